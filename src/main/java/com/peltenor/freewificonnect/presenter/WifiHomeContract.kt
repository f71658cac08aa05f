/*
 * Declares the contract for the Wi-Fi home list screen. The presenter receives lifecycle, click,
 * refresh and map events, and the view renders grouped adapter data, refresh state, toasts, alerts
 * and a guide animation. Both sides build on the coroutine-scoped base contracts.
 */
package com.peltenor.freewificonnect.presenter

import android.content.DialogInterface
import android.content.Intent
import com.peltenor.freewificonnect.adapter.KeyType
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel

interface WifiHomeContract {
    interface Presenter: CoroutineContract.Presenter<View> {
        fun start()
        fun onItemClicked(tag: String?)
        fun onActivityStop()
        fun viewOnMapClicked()
        fun onRefresh()
        fun onActivityDestroyed()
    }

    interface View : CoroutineContract.View {
        /**
         * Data arrives grouped by KeyType, with each key mapping to its list of adapter items.
         */
        fun updateData(data: Map<KeyType, List<AdapterDataModel>>)
        /**
         * Callers may omit requestCode, and it is then -1.
         */
        fun startActivityForResult(intent: Intent, requestCode: Int = -1)
        fun setRefreshing(refreshing: Boolean)
        fun showToastMessage(messageId: Int)

        /**
         * The title, message and button labels are passed as Int ids, with a separate listener for
         * each button.
         */
        fun showAlertMessage(
            titleId: Int, messageId: Int, positiveBtnId: Int,
            positiveBtnListener: DialogInterface.OnClickListener,
            negativeBtnId: Int,
            negativeBtnListener: DialogInterface.OnClickListener
        )

        fun runGuideAnimation()
    }

}
