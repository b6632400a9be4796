// Stand-in for the searchdialog library's Searchable: an item the search dialog lists by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
