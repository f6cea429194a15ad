package com.lannoren.appmakerstorenative.data.network

/**
 * One call to the storefront API, run by AppSpiceManager off the main thread.
 */
fun interface ApiRequest<T> {
    fun loadDataFromNetwork(api: LannorenApi): T
}
