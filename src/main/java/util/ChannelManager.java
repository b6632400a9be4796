/*
 * Keeps the selected channel as Gson JSON under the "channel" key of the default shared
 * preferences. Its methods read, save and remove that entry and return the saved channel's id.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import base.tv.entities.Channel;

import com.google.gson.Gson;

public class ChannelManager {
    public static Channel getActualChannel(Context context){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String channelJson= prefs.getString("channel","");
        // Returns null when nothing is saved or the stored JSON parses to null.
        if(!channelJson.isEmpty()){
            Channel savedChannel=new Gson().fromJson(channelJson,Channel.class);

            if (savedChannel!=null){
                return savedChannel;
            }
        }

    return null;
    }

    public static void deleteActualChannel(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=prefs.edit();
        editor.remove("channel");
        editor.apply();
    }


    public static boolean saveActualChannel(Channel channel, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String channelJson=new Gson().toJson(channel);
        if (channelJson!=null && !channelJson.isEmpty()){
            // apply() writes to disk in the background, so true is returned before the value is
            // persisted.
            prefs.edit().putString("channel",channelJson).apply();
            return true;
        }else {
            return false;
        }
    }

    public static long getActualChannelId( Context context ){
       Channel channel= getActualChannel(context);


       // -1 stands for no saved channel.
       return channel==null? -1 :channel.getId();
    }
}
