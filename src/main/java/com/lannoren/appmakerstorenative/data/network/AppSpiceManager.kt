package com.lannoren.appmakerstorenative.data.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs requests against the api on its own threads (one at a time when singleThread) and hands
 * each result or error to its listener on the main thread, until shouldStop.
 */
class AppSpiceManager(singleThread: Boolean) {
    private val executor: ExecutorService =
        if (singleThread) Executors.newSingleThreadExecutor() else Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var api: LannorenApi? = null
    @Volatile
    private var stopped = false

    fun start(api: LannorenApi) {
        this.api = api
    }

    fun <T> execute(request: ApiRequest<T>, listener: BaseErrorRequestListener<T>) {
        val api = api ?: throw IllegalStateException("AppSpiceManager is not started")
        executor.execute {
            val outcome = try {
                val result = request.loadDataFromNetwork(api)
                Runnable { listener.onRequestSuccess(result) }
            } catch (e: Exception) {
                Runnable { listener.onRequestFailure(e) }
            }
            mainHandler.post { if (!stopped) outcome.run() }
        }
    }

    fun shouldStop() {
        stopped = true
        executor.shutdown()
    }
}
