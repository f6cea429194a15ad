/*
 * A realm record of one radio station, keyed by id, with its title and two stream addresses, url
 * and urlOgg.
 */
package com.lannoren.appmakerstorenative.data.gadget_item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A radio station of a radio gadget.
 */
public class RealmRadioItem extends RealmObject implements RealmItem, RealmListItem {
    /**
     * Because id is the primary key, insertOrUpdate replaces a station that has the same id
     * instead of adding a second one.
     */
    @PrimaryKey
    private long id;
    private long gadgetId;
    private String title;
    private String url;
    private String urlOgg;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlOgg() {
        return urlOgg;
    }
}
