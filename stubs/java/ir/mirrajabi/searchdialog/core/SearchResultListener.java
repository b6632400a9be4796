// Stand-in for the searchdialog library's SearchResultListener: told which item was tapped, with the
// dialog (to dismiss it) and the item's position in the filtered list.
package ir.mirrajabi.searchdialog.core;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;

public interface SearchResultListener<T> {
    void onSelected(SimpleSearchDialogCompat<?> dialog, T item, int position);
}
