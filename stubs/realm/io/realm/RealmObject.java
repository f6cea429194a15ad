/*
 * Stand-in for Realm's RealmObject (see Realm.java): the base of stored models; it remembers the
 * store it was put in.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public void deleteFromRealm() {
        if (realm != null) {
            realm.remove(this);
            realm = null;
        }
    }
}
