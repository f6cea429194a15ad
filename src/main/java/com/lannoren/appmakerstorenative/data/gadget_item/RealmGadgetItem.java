/*
 * A realm record of a gadget item: its own id, the gadget it belongs to, and the ids of the
 * gadgets it opens, each held in a RealmLong.
 */
package com.lannoren.appmakerstorenative.data.gadget_item;

import com.lannoren.appmakerstorenative.data.realm.RealmLong;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * An item of a gadget that opens sub-gadgets.
 */
public class RealmGadgetItem extends RealmObject {
    private long id;
    private long gadgetId;
    private RealmList<RealmLong> subGadgetIds;

    public RealmList<RealmLong> getSubGadgetIds() {
        return subGadgetIds;
    }
}
