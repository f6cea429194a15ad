package com.lannoren.appmakerstorenative.data.gadget_item;

/**
 * A gadget item with its server id.
 */
public interface RealmItem {
    long getId();
}
