/*
 * Shows one wifi network on a map and looks up networks in the visible area as the camera moves.
 * The map arrives asynchronously through initilizeMap or handleMapReady, while the network may
 * arrive before or after through setData; whichever comes second calls updateWithData, which moves
 * the camera and draws the marker. The location layer, marker and camera listener are set up only
 * when fine or coarse location permission is granted.
 */
package com.peltenor.freewificonnect.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.asynctask.GetWifiInBoundsAsyncTask;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.view.ButteryProgressBar;

import java.util.List;

public class WifiDetailMapFragment extends MapFragment {

    private GoogleMap mGoogleMap = null;
    private WifiModel mCurrentWifiModel = null;
    /**
     * Every camera move shows the progress bar and starts a new lookup for the visible bounds on
     * the thread pool, so lookups can overlap; each one hides the bar when it finishes.
     */
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            final ButteryProgressBar progressBar = ButteryProgressBar.getInstance(getActivity());
            progressBar.setVisibility(View.VISIBLE);
            Log.e("onCameraChange", " Camera Changed to position " + cameraPosition);
            LatLngBounds latLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            new GetWifiInBoundsAsyncTask() {
                @Override
                public void onPostExecute(List<WifiModel> wifiModels) {
                    super.onPostExecute(wifiModels);
                    progressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLngBounds);
        }
    };

    /**
     * Static entry used by MapReadyDispatcher in mode 0, reaching the private onMapReady.
     */
    public static void handleMapReady(WifiDetailMapFragment fragment, GoogleMap googleMap) {
        fragment.onMapReady(googleMap);
    }

    private void onMapReady(GoogleMap googleMap){
        // The map is stored even when null, so setData then only keeps the model and initilizeMap
        // can request a map again.
        mGoogleMap = googleMap;
        if (googleMap == null)
        {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            {
                // Without either permission nothing more is set up, even if setData already
                // supplied a network; setMyLocationEnabled throws SecurityException when neither
                // is granted.
                return;
            }

            mGoogleMap.setMyLocationEnabled(true);
            updateWithData();
            mGoogleMap.setOnCameraChangeListener(mOnCameraChangeListener);
        }
    }

    private void updateWithData() {
        if (mCurrentWifiModel != null)
        {
            moveToWifiLocation();
            MarkerOptions options = new MarkerOptions();
            // Build the marker icon from the drawable resource
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_wifi_map_pointer_new));
            // Unboxing requires the model to hold both coordinates; a missing one throws
            // NullPointerException.
            double wifiLatitude = mCurrentWifiModel.getLatitude();
            double wifiLongitude = mCurrentWifiModel.getLongitude();
            LatLng latLng = new LatLng(wifiLatitude, wifiLongitude);
            options.position(latLng);
            mGoogleMap.addMarker(options);
        }
    }

    public void initilizeMap(){
        // Only requests a map when none is held; the callback then runs onMapReady.
        if (mGoogleMap == null){
            getMapAsync(this::onMapReady);
        }
    }

    public void moveToWifiLocation(){
        if (mCurrentWifiModel != null && mGoogleMap != null){
            double wifiLatitude = mCurrentWifiModel.getLatitude();
            double wifiLongitude = mCurrentWifiModel.getLongitude();
            LatLng latLng = new LatLng(wifiLatitude, wifiLongitude);
            // Zoom 14 with no tilt or bearing, centred on the network.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0)));
        }
    }

    public void setData(WifiModel model) {
        mCurrentWifiModel = model;
        // Before the map is ready only the model is kept; onMapReady draws it later.
        if (mGoogleMap != null )
            updateWithData();
    }
}
