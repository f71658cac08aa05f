package com.peltenor.freewificonnect.presenter

/**
 * Contract for the map view.
 */
interface WifiMapScreeenContract {
    interface View : BaseContract.View

    /**
     * This presenter has no coroutine scope. It only attaches and releases its view.
     */
    interface Presenter : BaseContract.Presenter<View>
}
