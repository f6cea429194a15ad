/*
 * Gives a fragment a request runner, made on first use and stopped in onDestroy, and access to the
 * content realm. getSpiceManager needs the fragment attached, because it reads the application's
 * api through requireContext.
 */
package com.lannoren.appmakerstorenative;

import androidx.fragment.app.Fragment;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.managers.RealmUtils;

import io.realm.Realm;

/**
 * A fragment with a request runner of its own, stopped with the fragment, and the content realm.
 */
public class BaseAppFragment extends Fragment {
    private AppSpiceManager spiceManager;

    public AppSpiceManager getSpiceManager() {
        if (spiceManager == null) {
            spiceManager = new AppSpiceManager(false);
            spiceManager.start(AMSApplication.get(requireContext()).getApiComponent().getApi());
        }
        return spiceManager;
    }

    public Realm getRealm() {
        return RealmUtils.getContentRealm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runner is stopped only if one was made. After shouldStop, any result still queued is
        // dropped, not delivered.
        if (spiceManager != null) {
            spiceManager.shouldStop();
        }
    }
}
