/*
 * Holds a presenter's optional view reference: assignView stores it, and releaseView clears it to
 * null.
 */
package com.peltenor.freewificonnect.presenter

interface BaseContract {
    interface View
    interface Presenter <T: View> {
        var view: T?
        fun assignView(view: T) {
            this.view = view
        }
        fun releaseView() {
            view = null
        }
    }
}
