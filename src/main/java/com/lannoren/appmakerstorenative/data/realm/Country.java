/*
 * A realm record of a country keyed by its iso2 code, with a name and a phone code. CountryList
 * gives an ArrayList type for holding several of them.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class Country extends RealmObject {
    @PrimaryKey
    private String iso2;
    private String name;
    private String phoneCode;

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public static class CountryList extends ArrayList<Country> {
    }
}
