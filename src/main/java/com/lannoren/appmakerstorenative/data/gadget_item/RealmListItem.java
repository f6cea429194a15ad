package com.lannoren.appmakerstorenative.data.gadget_item;

/**
 * What a row of a gadget's item list shows.
 */
public interface RealmListItem {
    String getTitle();
}
