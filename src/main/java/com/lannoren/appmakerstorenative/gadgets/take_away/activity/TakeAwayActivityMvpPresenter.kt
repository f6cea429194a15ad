/*
 * The presenter contract for the take-away host screen: attach, two load calls, detach.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

interface TakeAwayActivityMvpPresenter {
    fun attachView(view: TakeAwayActivityView)

    fun onMainFragmentLoaded()

    fun viewIsReady()

    fun detachView()
}
