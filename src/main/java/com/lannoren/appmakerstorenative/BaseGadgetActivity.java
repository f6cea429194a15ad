/*
 * A base host for a gadget's screens. onCreate reads the gadget id from the start intent's bundle.
 * onPostCreate then looks that gadget up in the content realm and passes it to initGadget, which
 * sets the title. Subclasses call loadBundleFragment to place the named fragment in
 * R.id.container, and onGadgetChildSelected swaps in each later fragment.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmLong;
import com.lannoren.appmakerstorenative.managers.RealmUtils;

import java.util.List;

/**
 * Hosts a gadget's fragments in R.id.container: the one named in the start intent, with the
 * intent's bundle as its arguments, then each child the gadget opens.
 */
public class BaseGadgetActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_NAME = "extra_fragment_name";
    public static final String EXTRA_BUNDLE = "extra_bundle";

    /**
     * Bundle.getLong returns 0 when gadget_id is absent. The value also stays 0 when the intent
     * has no bundle at all, so the lookup in onPostCreate then searches for id 0.
     */
    protected long mGadgetId;
    protected boolean mPoppingBackStack;

    public static Intent getStartIntent(Context context, String fragmentName, Bundle bundle, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            mGadgetId = bundle.getLong("gadget_id");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the subclass's whole onCreate, so the layout and toolbar exist when
        // initGadget sets the title. If the gadget is not in the realm, the title is left as it
        // was.
        RealmGadget gadget = RealmUtils.getContentRealm().where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
        if (gadget != null) {
            initGadget(gadget);
        }
    }

    public long getGadgetId() {
        return mGadgetId;
    }

    protected void applyTheme() {
        setTheme(R.style.AppTheme);
    }

    protected void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The base UI is the layout itself; nothing more is set up here.
     */
    protected void initBaseUI() {
    }

    protected void loadBundleFragment(Bundle savedState) {
        String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
        // When state is being restored, the fragment manager brings the fragment back itself, and
        // a fresh replace would throw away the restored fragment and its state. With no fragment
        // name, there is nothing to show.
        if (savedState != null || fragmentName == null) {
            return;
        }
        // The fragment factory finds the class by name, so the name must be a fully qualified
        // Fragment class. commitNow makes the fragment present before this method returns.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_BUNDLE));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    public void initGadget(RealmGadget gadget) {
        setTitle(gadget.getTitle());
    }

    public void onGadgetChildSelected(Fragment fragment, boolean addToBackStack, List<RealmLong> subGadgetIds) {
        // Without addToBackStack, back leaves the activity instead of returning to the previous
        // fragment. This commit runs later, unlike the commitNow used for the first fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void setPoppingBackStack(boolean poppingBackStack) {
        mPoppingBackStack = poppingBackStack;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
