/*
 * Stand-in for Realm's RealmList (see Realm.java): a plain list whose RealmObject items are
 * stored with their owner.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
