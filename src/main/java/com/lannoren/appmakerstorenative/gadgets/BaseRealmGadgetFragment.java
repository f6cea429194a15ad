/*
 * Base class for gadget screens. It looks up rows in the fragment's realm by gadget id: the gadget
 * itself for the activity title, and a single gadget item. It switches the progress and empty
 * views, shows error toasts, and hands child fragments to the host activity. Subclasses register
 * their Rx subscriptions through addDisposable, and all of them are cancelled together in
 * onDestroyView.
 */
package com.lannoren.appmakerstorenative.gadgets;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.BaseGadgetActivity;
import com.lannoren.appmakerstorenative.data.gadget_item.RealmGadgetItem;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmLong;
import com.lannoren.appmakerstorenative.utils.Toaster;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * A gadget's screen: its gadget id comes in the "gadget_id" argument; progress and empty state use
 * the android:id/progress and android:id/empty views of its layout; children open in the host
 * BaseGadgetActivity.
 */
public class BaseRealmGadgetFragment extends BaseAppFragment {
    /**
     * Cleared rather than disposed in onDestroyView, so the same container keeps accepting
     * subscriptions if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public long getGadgetId() {
        Bundle arguments = getArguments();
        // Returns 0 both when the fragment has no arguments and when the "gadget_id" key is
        // absent, so such a fragment queries gadget 0.
        return arguments == null ? 0 : arguments.getLong("gadget_id");
    }

    public void setDefaultTitle() {
        // The title is left unchanged when no RealmGadget has this id or the fragment is not
        // attached to an activity.
        RealmGadget gadget = getRealm().where(RealmGadget.class).equalTo("id", getGadgetId()).findFirst();
        if (gadget != null && getActivity() != null) {
            getActivity().setTitle(gadget.getTitle());
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void startProgress() {
        // Hides the empty view while loading, so the two views are never shown together from these
        // calls.
        setVisible(android.R.id.progress, true);
        setVisible(android.R.id.empty, false);
    }

    public void stopProgress(boolean isEmpty) {
        setVisible(android.R.id.progress, false);
        // Progress is always hidden here, and the empty view shows only when isEmpty is true.
        setVisible(android.R.id.empty, isEmpty);
    }

    private void setVisible(int id, boolean visible) {
        // getView is null before the view exists and after it is destroyed, and findViewById is
        // null for a layout without the id. Both cases skip the change, so layouts lacking these
        // views still work.
        View view = getView() == null ? null : getView().findViewById(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showError(int resId) {
        Toaster.showError(getActivity(), resId);
    }

    public void showError(String message) {
        Toaster.showError(getActivity(), message);
    }

    public RealmGadgetItem getGadgetItem(long gadgetId, long itemId) {
        // Matches both gadgetId and id, so an item with the same id under another gadget is not
        // returned. Returns null when nothing matches.
        return getRealm().where(RealmGadgetItem.class)
                .equalTo("gadgetId", gadgetId)
                .equalTo("id", itemId)
                .findFirst();
    }

    public void openChildFragment(Fragment fragment, boolean addToBackStack) {
        // Passes null sub-gadget ids to the three-argument form.
        openChildFragment(fragment, addToBackStack, null);
    }

    public void openChildFragment(Fragment fragment, boolean addToBackStack, List<RealmLong> subGadgetIds) {
        ((BaseGadgetActivity) requireActivity()).onGadgetChildSelected(fragment, addToBackStack, subGadgetIds);
    }

    /**
     * Nothing in this app has root sub-gadgets yet.
     */
    public void initRootSubgadgets() {
    }

    @Override
    public void onDestroyView() {
        // Cancels this view's subscriptions before the parent tears the view down, so no result
        // reaches a view that is gone.
        disposables.clear();
        super.onDestroyView();
    }
}
