package com.lannoren.appmakerstorenative.data.network

import android.app.Activity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse
import com.lannoren.appmakerstorenative.utils.Toaster
import retrofit.RetrofitError

/**
 * Listener of an AppSpiceManager request; a failure shows the server's error, or a general one,
 * to the user.
 */
abstract class BaseErrorRequestListener<T>(private val activity: Activity?) {

    abstract fun onRequestSuccess(result: T)

    open fun onRequestFailure(e: Exception) {
        val serverError = (e as? RetrofitError)?.let {
            runCatching { (it.getBodyAs(ErrorResponse::class.java) as? ErrorResponse)?.error }.getOrNull()
        }
        if (serverError.isNullOrEmpty()) {
            Toaster.showError(activity, R.string.error_request_error)
        } else {
            Toaster.showError(activity, serverError)
        }
    }
}
