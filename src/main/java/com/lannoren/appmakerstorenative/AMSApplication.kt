package com.lannoren.appmakerstorenative

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lannoren.appmakerstorenative.data.network.ApiComponent
import com.lannoren.appmakerstorenative.gadgets.status.StatusComponent
import io.realm.Realm

class AMSApplication : Application() {

    companion object {
        private lateinit var app: AMSApplication

        @JvmStatic
        fun getApp(): AMSApplication = app

        @JvmStatic
        fun get(context: Context): AMSApplication = context.applicationContext as AMSApplication
    }

    lateinit var apiComponent: ApiComponent
        private set

    /**
     * The extras of the last take-away start, restored when a payment returns with data.
     */
    var intentExtras: Bundle? = null

    /**
     * Created once the app content names a status gadget.
     */
    var statusComponent: StatusComponent? = null

    override fun onCreate() {
        super.onCreate()
        app = this
        Realm.init(this)
        apiComponent = ApiComponent()
    }
}
