/*
 * Declares what the home screen presenter needs from its view (an update popup, the auto-connect
 * switch and a progress bar) and the load, switch and start events the view sends to it.
 */
package com.peltenor.freewificonnect.presenter

/**
 * Contract definition for the WIFI home page
 */
interface WifiHomeScreenContract {
    interface View : CoroutineContract.View {

        fun showAppUpdatePopup()

        fun setupAppModeSwitch(isActive: Boolean)
        fun showProgressBar()
        fun hideProgressBar()

    }

    interface Presenter :  CoroutineContract.Presenter<View> {
        fun onViewLoaded()
        fun onSwitchCheckChange(isChecked: Boolean)
        fun start()
    }
}
