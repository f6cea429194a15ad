/*
 * Shows a non-cancelable subscription message dialog as soon as the fragment is created. Its exit
 * button finishes the host activity, and its subscribe button reads the current and old
 * subscription id resources.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lannoren.appmakerstorenative.R;

import java.util.Arrays;

public class SubscriptionFragment extends Fragment {
    public static final String TAG = "SubscriptionFragment";

    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.subscription_exit, null)
                .setNegativeButton(R.string.subscription_subscribe, null)
                .setMessage(R.string.subscription_message)
                .create();
        getString(R.string.billing_key);
        getString(R.string.subscription_id);
        showDialog();
    }

    /**
     * The click listeners are attached after show() because AlertDialog buttons do not exist
     * before then. Setting them directly, instead of through the builder, keeps a tap from
     * dismissing the dialog by itself.
     */
    private void showDialog() {
        Log.e(TAG, "onProductPurchased showDialog");
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            getString(R.string.subscription_id);
            Arrays.asList(getResources().getStringArray(R.array.old_subscription_ids));
        });
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
    }
}
