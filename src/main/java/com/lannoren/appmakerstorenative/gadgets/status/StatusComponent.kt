/*
 * Keeps one gadget's current status in a BehaviorSubject and lets the user change it from a list
 * dialog. Construction starts a spice manager on the given api and at once asks for the current
 * status. A new subscriber gets the latest status right away. showDialog fetches all statuses and
 * lists their titles; a tap hands that status to selectStatus. selectStatus posts the status's id
 * and publishes the status only after the post succeeds.
 */
package com.lannoren.appmakerstorenative.gadgets.status

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.network.LannorenApi
import com.lannoren.appmakerstorenative.gadgets.status.model.CurrentStatus
import com.lannoren.appmakerstorenative.gadgets.status.model.StatusListResponse
import io.reactivex.subjects.BehaviorSubject

/**
 * The status gadget's state: behaviorSubject holds the current status, fetched when created and
 * replaced by the one chosen in showDialog once the server has it.
 */
class StatusComponent(api: LannorenApi, private val gadgetId: Long) {

    val behaviorSubject: BehaviorSubject<CurrentStatus> = BehaviorSubject.create()

    /**
     * Property initialisers and init blocks run in declaration order, so the manager is started
     * before the init block below uses it.
     */
    private val spiceManager = AppSpiceManager(true).also { it.start(api) }

    init {
        // On failure nothing is published here, so the subject stays empty until a later fetch or
        // selection succeeds.
        spiceManager.execute(ApiRequest { it.getCurrentStatus(gadgetId) }, object : BaseErrorRequestListener<CurrentStatus>(null) {
            override fun onRequestSuccess(result: CurrentStatus) {
                behaviorSubject.onNext(result)
            }
        })
    }

    fun showDialog(context: Context) {
        spiceManager.execute(ApiRequest { it.getAllStatuses(gadgetId) },
            object : BaseErrorRequestListener<StatusListResponse>(context as? Activity) {
                override fun onRequestSuccess(result: StatusListResponse) {
                    // A reply with no list becomes an empty one, which gives a dialog with no
                    // rows.
                    val statuses = result.statuses.orEmpty()
                    // The tapped row's index matches statuses, because the titles were mapped from
                    // that list in the same order.
                    AlertDialog.Builder(context)
                        .setItems(statuses.map { it.title }.toTypedArray()) { _, which -> selectStatus(context, statuses[which]) }
                        .show()
                }
            })
    }

    private fun selectStatus(context: Context, status: CurrentStatus) {
        val body = JsonObject()
        body.addProperty("status_id", status.id)
        spiceManager.execute(ApiRequest { it.setSelectedStatus(gadgetId, body) },
            object : BaseErrorRequestListener<Any?>(context as? Activity) {
                override fun onRequestSuccess(result: Any?) {
                    // Publishes the local status object, not the server's reply, and only after
                    // the post has succeeded.
                    behaviorSubject.onNext(status)
                }
            })
    }
}
