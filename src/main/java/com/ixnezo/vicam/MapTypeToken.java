/*
 * Gson type token that lets JSON objects parse into Map<String, Object>.
 */
package com.ixnezo.vicam;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Object>> {
}
