/*
 * Makes views and presenters coroutine scopes: a view's coroutines run on the main dispatcher and
 * a presenter's on the IO dispatcher, while attaching and detaching views goes through the base
 * presenter's view property.
 */
package com.peltenor.freewificonnect.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

interface CoroutineContract {

    interface View : BaseContract.View, CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = getJob() + Dispatchers.Main

        /**
         * A new Job is built on every call, so each read of coroutineContext pairs a fresh Job
         * with the dispatcher.
         */
        private fun getJob(): Job {
            return Job()
        }
    }

    interface Presenter <T: View>: BaseContract.Presenter<T>, CoroutineScope {
        override var view: T?
        override val coroutineContext: CoroutineContext
            get() = getJob() + Dispatchers.IO

        override fun assignView(view: T) {
            super.assignView(view)
        }

        override fun releaseView() {
            getJob().cancel()
            super.releaseView()
        }

        private fun getJob(): Job {
            return Job()
        }
    }
}
