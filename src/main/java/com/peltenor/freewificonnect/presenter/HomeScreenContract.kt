/*
 * Pairs home-screen presenter and view interfaces, each extending its CoroutineContract
 * counterpart: the presenter takes start, switch and load events; the view offers switch, pager,
 * progress-bar and update-popup calls.
 */
package com.peltenor.freewificonnect.presenter

interface HomeScreenContract {

    interface Presenter : CoroutineContract.Presenter<View> {

        fun start()

        fun onSwitchCheckChange(isChecked: Boolean)

        fun onViewLoaded()

    }

    interface View : CoroutineContract.View {

        fun setupAppModeSwitch(enabled: Boolean)

        fun setViewPagerAdapter()

        fun showProgressBar()

        fun hideProgressBar()

        fun showAppUpdatePopup()

    }
}
