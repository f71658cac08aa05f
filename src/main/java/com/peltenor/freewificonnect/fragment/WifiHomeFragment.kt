/*
 * Shows a home list of Wi-Fi entries and acts as the passive view for WifiHomePresenter. The
 * presenter is built in onCreate, and onViewCreated wires the RecyclerView, map button and swipe
 * gesture to presenter calls. The fragment attaches itself to the presenter in onStart and
 * detaches in onStop. The presenter calls back through the contract methods to push list data,
 * refresh state, dialogs, toasts and activity launches, and each of those UI updates runs inside
 * launch. Activity results come back through one launcher and are handed to the presenter as its
 * OnActivityResultListener.
 */
package com.peltenor.freewificonnect.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.adapter.HomeWifiAdapter
import com.peltenor.freewificonnect.adapter.HomeWifiInteractionListener
import com.peltenor.freewificonnect.adapter.KeyType
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.common.Utils
import com.peltenor.freewificonnect.interfaces.OnActivityResultListener
import com.peltenor.freewificonnect.presenter.WifiHomeContract
import com.peltenor.freewificonnect.presenter.WifiHomePresenter
import com.peltenor.freewificonnect.repository.WifiHomeRepository
import com.peltenor.permissions.activity.PermissionActivity
import com.peltenor.shared.view.CustomNativeAdvancedAdView
import com.peltenor.view.ButteryProgressBar

import kotlinx.coroutines.launch

class WifiHomeFragment : Fragment(), WifiHomeContract.View, HomeWifiInteractionListener {
    private lateinit var activityResultListener: OnActivityResultListener
    private lateinit var adapter: HomeWifiAdapter
    private lateinit var presenter: WifiHomeContract.Presenter
    private lateinit var progressBar: View
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Registered as a field initializer so the launcher exists before the fragment is started, as
     * the Activity Result API requires. Every result is forwarded with its code and data intent to
     * activityResultListener, so that field must be set in onCreate before any launch.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result -> activityResultListener.onActivityResult(result.resultCode, result.data) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the host activity is a PermissionActivity,
        // which the presenter then receives.
        val activity = requireActivity() as PermissionActivity
        val repository = WifiHomeRepository()

        presenter = WifiHomePresenter(activity, repository)
        // The presenter must also implement OnActivityResultListener or this cast throws; that
        // same object then receives every result from activityResultLauncher.
        activityResultListener = presenter as OnActivityResultListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter cleanup is tied to the fragment's destruction, not to its view, so view
        // recreation alone does not trigger it.
        presenter.onActivityDestroyed()
    }

    override fun onItemClicked(tag: String?) {
        presenter.onItemClicked(tag)
    }

    override fun onStart() {
        super.onStart()
        presenter.assignView(this)
        // releaseView in onStop removed the LiveData observers; start() adds them again.
        presenter.start()

        // Every return to the foreground triggers a refresh, the same call the swipe gesture
        // makes.
        presenter.onRefresh()
    }

    override fun onStop() {
        super.onStop()
        // The view is detached before the presenter hears of the stop, mirroring assignView in
        // onStart.
        presenter.releaseView()
        presenter.onActivityStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.wifi_rv)
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_layout)
        // The progress bar is obtained from ButteryProgressBar with the activity rather than from
        // this layout; setRefreshing only toggles its visibility.
        progressBar = ButteryProgressBar.getInstance(requireActivity())
        val mapButton = view.findViewById<FloatingActionButton>(R.id.btn_view_on_map)

        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        adapter = HomeWifiAdapter(requireActivity(), this)
        recyclerView.adapter = adapter

        mapButton.setOnClickListener { presenter.viewOnMapClicked() }

        swipeRefreshLayout.setOnRefreshListener { presenter.onRefresh() }

        // onStart calls start() again, so on first display it runs at least twice.
        presenter.start()
    }

    override fun runGuideAnimation() {
        launch {
            val margin = resources.getDimensionPixelSize(R.dimen.radar_margin).toFloat()
            // Guide sequence: after a 1500 ms delay the list slides down by radar_margin over 500
            // ms. It then holds for 1000 ms, because wait animates from margin to the same margin,
            // and returns to 0 over 500 ms, about 3500 ms in all.
            val pullDown = ObjectAnimator.ofFloat(swipeRefreshLayout, View.TRANSLATION_Y, margin).apply {
                startDelay = 1500
                repeatCount = 0
                duration = 500
            }
            val wait = ObjectAnimator.ofFloat(swipeRefreshLayout, View.TRANSLATION_Y, margin).apply {
                repeatCount = 0
                duration = 1000
            }
            val pullUp = ObjectAnimator.ofFloat(swipeRefreshLayout, View.TRANSLATION_Y, 0f).apply {
                repeatCount = 0
                duration = 500
            }
            // Chaining pullDown before wait and wait before pullUp makes the three animators run
            // strictly one after another.
            AnimatorSet().apply {
                play(pullDown).before(wait)
                play(wait).before(pullUp)
                start()
            }
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        launch {
            swipeRefreshLayout.isRefreshing = refreshing

            // The swipe spinner and the separate progress bar are always switched to the same
            // state.
            if (refreshing) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun showAlertMessage(
        title: Int,
        message: Int,
        positiveBtnTitle: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeBtnTitle: Int,
        negativeListener: DialogInterface.OnClickListener
    ) {
        launch {
            AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnTitle, positiveListener)
                .setNegativeButton(negativeBtnTitle, negativeListener)
                .create().show()
        }
    }

    override fun showToastMessage(message: Int) {
        launch {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only -1 is special. Any other request code goes through activityResultLauncher and is not
     * passed on, so every result reaches the same listener.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // A request code of -1 means no result is expected
        if (requestCode == -1) {
            // No result callback fires on this path, so the presenter hears nothing back.
            startActivity(intent)
        } else {
            activityResultLauncher.launch(intent)
        }
    }

    override fun updateData(dataMap: Map<KeyType, List<AdapterDataModel>>) {
        launch {
            adapter.setData(dataMap)
            // The whole list is redrawn because no item-level change is reported.
            adapter.notifyDataSetChanged()

            val wifiList = dataMap[KeyType.DOWNLOADED_WIFI_ITEMS]
            val scannedList = dataMap[KeyType.SCANNED_WIFI_ITEMS]
            // Missing keys count as zero; for example, one downloaded and one scanned entry give
            // size 2, enough to allow the ad.
            val size = (wifiList?.size ?: 0) + (scannedList?.size ?: 0)

            view?.run {
                val adView = findViewById<CustomNativeAdvancedAdView>(R.id.home_ad_view)
                if (adView != null) {
                    // The ad renders only with at least two entries, a network connection and no
                    // pro status, and is hidden otherwise. Nothing happens if the layout lacks
                    // home_ad_view or the view is gone.
                    if (size >= 2 && Utils.haveNetworkConnection() && !AppHelper.isPro) {
                        AppHelper.renderAdView(requireActivity(), adView)
                    } else {
                        adView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
