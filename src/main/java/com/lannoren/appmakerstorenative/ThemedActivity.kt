package com.lannoren.appmakerstorenative

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

/**
 * Hosts any one fragment, named in its start intent; the fragment's setResult and finish reach
 * the caller.
 */
class ThemedActivity : BaseGadgetActivity() {

    companion object {
        fun getStartIntent(activity: Activity?, fragmentName: String, bundle: Bundle): Intent =
            BaseGadgetActivity.getStartIntent(activity!!, fragmentName, bundle, ThemedActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        initToolbar()
        loadBundleFragment(savedInstanceState)
    }
}
