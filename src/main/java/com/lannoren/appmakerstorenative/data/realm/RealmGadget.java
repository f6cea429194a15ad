/*
 * A realm record of a gadget, keyed by id. MainActivity compares type with the four TYPE constants
 * to choose the screen, and uses the first status gadget to make the status component. The
 * settings and the list of radio items are stored with the gadget.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A gadget of the app; type tells which screen opens it.
 */
public class RealmGadget extends RealmObject {
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_STATUS = "status";
    public static final String TYPE_SOCIAL_FEED = "social_feed";
    public static final String TYPE_TAKE_AWAY = "take_away";

    @PrimaryKey
    private long id;
    private String title;
    private String type;
    private boolean showBottomBar;
    /**
     * Starts as a new unmanaged settings object, so getSettings on a gadget built in code returns
     * non-null until something replaces it.
     */
    private RealmGadgetSettings settings = new RealmGadgetSettings();
    private RealmList<RealmRadioItem> radioItems;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getShowBottomBar() {
        return showBottomBar;
    }

    public RealmGadgetSettings getSettings() {
        return settings;
    }
}
