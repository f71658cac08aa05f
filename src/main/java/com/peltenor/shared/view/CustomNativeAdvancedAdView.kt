/*
 * Shows a Google Mobile Ads native ad in one of two NativeAdView layouts, both inflated from one
 * layout resource: an app-install layout or a content layout. Each constructor inflates the layout
 * and keeps both NativeAdView children. Each render method shows its own child and hides the
 * other, fills that child's asset views from the ad, and then registers the ad with it. Both
 * render methods return at once on a null ad, so whatever was shown before stays as it was.
 */
package com.peltenor.shared.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.peltenor.shared.R

class CustomNativeAdvancedAdView : LinearLayout {

    /**
     * Assigned in initView, which every constructor calls; the casts there throw if either id is
     * missing or is not a NativeAdView.
     */
    private lateinit var nativeContentAdView : NativeAdView
    private lateinit var nativeAppInstallAdView : NativeAdView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context){
        // Inflating with this as root adds the layout's views as children of this LinearLayout, so
        // the findViewById calls below can find them.
        View.inflate(context, R.layout.custom_native_ad_view, this)
        nativeContentAdView = findViewById<View>(R.id.ad_content_ad_id) as NativeAdView
        nativeAppInstallAdView = findViewById<View>(R.id.ad_install_ad_id) as NativeAdView
    }

    fun renderAppInstallAd(nativeAppInstallAd: NativeAd?){
        if(nativeAppInstallAd == null){
            return
        }
        nativeAppInstallAdView.visibility = View.VISIBLE
        nativeContentAdView.visibility = View.GONE

        // Setup view reference
        nativeAppInstallAdView.headlineView = nativeAppInstallAdView.findViewById(R.id.appinstall_headline)
        // Each asset view is registered on the NativeAdView before setNativeAd runs at the end, so
        // the SDK knows which child view holds which asset.
        nativeAppInstallAdView.callToActionView = nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action)
        nativeAppInstallAdView.iconView = nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon)
        nativeAppInstallAdView.priceView = nativeAppInstallAdView.findViewById(R.id.appinstall_price)
        nativeAppInstallAdView.starRatingView = nativeAppInstallAdView.findViewById(R.id.appinstall_stars)
        nativeAppInstallAdView.storeView = nativeAppInstallAdView.findViewById(R.id.appinstall_store)

        (nativeAppInstallAdView.headlineView as TextView).text = nativeAppInstallAd.headline
        (nativeAppInstallAdView.callToActionView as Button).text = nativeAppInstallAd.callToAction
        (nativeAppInstallAdView.iconView as ImageView).setImageDrawable(nativeAppInstallAd.icon?.drawable)

        // A null price or store makes that view INVISIBLE rather than GONE, so it keeps its space
        // and the layout does not shift.
        if(nativeAppInstallAd.price == null) {
            nativeAppInstallAdView.priceView?.visibility = View.INVISIBLE
        } else{
            nativeAppInstallAdView.priceView?.visibility = View.VISIBLE
            (nativeAppInstallAdView.priceView as TextView).text = nativeAppInstallAd.price
        }
        if(nativeAppInstallAd.store == null) {
            nativeAppInstallAdView.storeView?.visibility = View.INVISIBLE
        } else{
            nativeAppInstallAdView.storeView?.visibility = View.VISIBLE
            (nativeAppInstallAdView.storeView as TextView).text = nativeAppInstallAd.store
        }

        // A rating of exactly 0.0 is treated like a missing one. For example, 4.5 sets the bar to
        // 4.5f and shows it, while 0.0 or null hides the bar.
        if((nativeAppInstallAd.starRating != null) && (nativeAppInstallAd.starRating != 0.0)){
            (nativeAppInstallAdView.starRatingView as RatingBar).rating = nativeAppInstallAd.starRating!!.toFloat()
            nativeAppInstallAdView.starRatingView?.visibility = View.VISIBLE
        } else{
            nativeAppInstallAdView.starRatingView?.visibility = View.INVISIBLE
        }

        // Called last, after all the asset views are registered and filled.
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd)
    }

    fun renderContentAd(nativeContentAd: NativeAd?){
        if(nativeContentAd == null){
            return
        }

        // Swaps visibility the other way from renderAppInstallAd, so only the kind of ad rendered
        // most recently is visible.
        nativeAppInstallAdView.visibility = View.GONE
        nativeContentAdView.visibility = View.VISIBLE

        // Setup view reference
        nativeContentAdView.headlineView = nativeContentAdView.findViewById(R.id.contentad_headline)
        nativeContentAdView.callToActionView = nativeContentAdView.findViewById(R.id.contentad_call_to_action)
        // The logo view is registered as the icon view. The advertiser view is bound only in this
        // content path.
        nativeContentAdView.iconView = nativeContentAdView.findViewById(R.id.contentad_logo)
        nativeContentAdView.advertiserView = nativeContentAdView.findViewById(R.id.contentad_advertiser)

        (nativeContentAdView.headlineView as TextView).text = nativeContentAd.headline
        (nativeContentAdView.callToActionView as TextView).text = nativeContentAd.callToAction
        (nativeContentAdView.advertiserView as TextView).text = nativeContentAd.advertiser
        val icon = nativeContentAd.icon
        // Unlike the app-install path, which sets a null drawable when there is no icon, a missing
        // icon here hides the logo view but keeps its space.
        if(icon == null){
            nativeContentAdView.iconView?.visibility = View.INVISIBLE
        } else{
            (nativeContentAdView.iconView as ImageView).setImageDrawable(icon.drawable)
            nativeContentAdView.iconView?.visibility = View.VISIBLE
        }

        nativeContentAdView.setNativeAd(nativeContentAd)
    }
}
