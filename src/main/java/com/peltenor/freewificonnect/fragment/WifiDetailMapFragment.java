package com.peltenor.freewificonnect.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.internal.l0_2;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.asynctask.GetWifiInBoundsAsyncTask;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.view.ButteryProgressBar;

import java.util.List;

import l6.e_2;
import l6.f_2;

import m6.g_2;

/**
 * Shows one WifiModel on a map. setData may be called before or after the map is ready; the marker
 * is drawn once both are present.
 */
public class WifiDetailMapFragment extends f_2 {

    private e_2 mGoogleMap = null;
    private WifiModel mCurrentWifiModel = null;
    private l6.b_2 mOnCameraChangeListener = new l6.b_2() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            final ButteryProgressBar progressBar = ButteryProgressBar.getInstance(getActivity());
            progressBar.setVisibility(View.VISIBLE);
            Log.e("onCameraChange", " Camera Changed to position " + cameraPosition);
            LatLngBounds latLngBounds = mGoogleMap.d().r().e;
            // Runs on the thread pool, so tasks from successive camera moves can overlap. The
            // first task to finish hides the shared progress bar.
            new GetWifiInBoundsAsyncTask() {
                @Override
                public void onPostExecute(List<WifiModel> mWifiModelList) {
                    super.onPostExecute(mWifiModelList);
                    progressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLngBounds);
        }
    };

    public static void handleMapReady(WifiDetailMapFragment fragment, e_2 googleMap) {
        fragment.onMapReady(googleMap);
    }

    /**
     * The map is stored before the checks below. Once it is non-null, initilizeMap does not
     * request it again, even when the permission check returns early.
     */
    private void onMapReady(e_2 googleMap){
        mGoogleMap = googleMap;
        if (googleMap == null)
        {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Without either location permission, no marker or camera listener is added here.
            // setData can still draw the marker later.
            if ((h0.c_2.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (h0.c_2.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            {
                return;
            }

            mGoogleMap.f();
            updateWithData();
            mGoogleMap.g(mOnCameraChangeListener);
        }
    }

    private void updateWithData() {
        if (mCurrentWifiModel != null)
        {
            moveToWifiLocation();
            n6.f_2 options = new n6.f_2();
            n6.b_2 icon;
            // Build the marker icon from the drawable resource
            try {
                zzi descriptorFactory = g_2.i;
                l0_2.k(descriptorFactory, "IBitmapDescriptorFactory is not initialized");
                e6.b_2 iconWrapper = descriptorFactory.zzk(R.drawable.ic_wifi_map_pointer_new);
                icon = new n6.b_2(iconWrapper);
            } catch (RemoteException e) {
                // Rethrown unchecked so that callers need not declare RemoteException.
                throw new RuntimeRemoteException(e);
            }
            options.d = icon;
            // Both coordinates are unboxed here, so a null latitude or longitude throws
            // NullPointerException.
            double wifiLatitude = mCurrentWifiModel.getLatitude();
            double wifiLongitude = mCurrentWifiModel.getLongitude();
            LatLng mLatLng = new LatLng(wifiLatitude, wifiLongitude);
            options.a = mLatLng;
            mGoogleMap.a(options);
        }
    }

    public void initilizeMap(){
        if (mGoogleMap == null){
            // Mode 0 makes MapReadyDispatcher call back into this fragment.
            getMapAsync(new MapReadyDispatcher(this, 0));
        }
    }

    public void moveToWifiLocation(){
        if (mCurrentWifiModel != null && mGoogleMap != null){
            double wifiLatitude = mCurrentWifiModel.getLatitude();
            double wifiLongitude = mCurrentWifiModel.getLongitude();
            LatLng mLatLng = new LatLng(wifiLatitude, wifiLongitude);
            // Zoom level 14, with tilt 0 and bearing 0.
            mGoogleMap.b(n8.b_2.p(new CameraPosition(mLatLng, 14, 0, 0)));
        }
    }

    public void setData(WifiModel model) {
        mCurrentWifiModel = model;
        if (mGoogleMap != null )
            updateWithData();
    }
}
