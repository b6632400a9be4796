package com.ixnezo.vicam;

import android.content.Context;
import android.widget.Filter;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;

/**
 * Search dialog the app uses to pick a team: the library's dialog with a search field and a list.
 */
public class SimpleSearchDialogCompatCustom<T extends Searchable> extends SimpleSearchDialogCompat<T> {

    /**
     * Passes every argument to the library dialog unchanged, so its behavior is exactly the
     * library's.
     */
    public SimpleSearchDialogCompatCustom(Context context, String title, String searchHint, Filter filter,
                                          ArrayList<T> items, SearchResultListener<T> searchResultListener) {
        super(context, title, searchHint, filter, items, searchResultListener);
    }
}
