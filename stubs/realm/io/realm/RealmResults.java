/*
 * Stand-in for Realm's RealmResults (see Realm.java): a live list that its store reloads after
 * each transaction, with change listeners called on the main looper.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.rows = query.find();
    }

    /**
     * Always true in this stub because rows are filled at construction; Realm's load blocks until
     * an async query has finished.
     */
    public boolean load() {
        return true;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public boolean deleteAllFromRealm() {
        for (E row : new ArrayList<>(rows)) {
            row.deleteFromRealm();
        }
        reload();
        return true;
    }

    void reload() {
        rows = query.find();
    }

    void postChange() {
        Realm.post(() -> {
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        });
    }
}
