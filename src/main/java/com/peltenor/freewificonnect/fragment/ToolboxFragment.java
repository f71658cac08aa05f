/*
 * Shows a vertical list of four network tools, with a native ad inserted into the list when the
 * device has a network connection and the app is not pro. onCreate builds the ad view and the
 * adapter and fixes whether the ad is shown; onCreateView attaches the adapter to a RecyclerView;
 * onResume asks for the ad to be rendered. The adapter converts each clicked row to a tool index,
 * skipping the ad row, and hands it to processClick, which opens the matching screen and logs an
 * analytics event. The order of the adapter's image and string arrays must match the tool index
 * constants.
 */
package com.peltenor.freewificonnect.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.toolbox.BonjourActivity;
import com.peltenor.freewificonnect.activity.toolbox.NetworkScannerActivity;
import com.peltenor.freewificonnect.activity.toolbox.RouterConfigurationActivity;
import com.peltenor.freewificonnect.activity.toolbox.WifiHotspotActivity;
import com.peltenor.freewificonnect.adapter.decoration.DividerItemDecoration;
import com.peltenor.freewificonnect.adapter.holders.AdViewHolder;
import com.peltenor.freewificonnect.application.AppHelper;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

public class ToolboxFragment extends Fragment {

    /**
     * Adapter row taken by the ad when ads are shown, which places it between the second and third
     * tools.
     */
    public static final int AD_POSITION = 2;

    /**
     * Tool indices passed to processClick; they also index imageIds and stringIds, so all three
     * must stay in the same order.
     */
    public static final int WIFI_HOTSPOT = 0;
    public static final int BONJOUR_BROWSER = 1;
    public static final int NETWORK_SCANNER = 2;
    public static final int ROUTER_CONFIGURATION = 3;

    private ToolboxAdapter mToolboxAdapter = null;
    /**
     * One ad view for the fragment's lifetime; the adapter reuses it in every ad holder and
     * onResume passes it to AppHelper.renderAdView.
     */
    private CustomNativeAdvancedAdView nativeExpressAdView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nativeExpressAdView = new CustomNativeAdvancedAdView(getActivity());

        mToolboxAdapter = new ToolboxAdapter(getActivity());
        mToolboxAdapter.setNativeExpressAdView(nativeExpressAdView);

        // Decided once, when the fragment is created; later changes in connectivity or pro status
        // do not add or remove the ad row here.
        boolean showAds = Utils.haveNetworkConnection() && !AppHelper.isPro();
        mToolboxAdapter.setShowAd(showAds);

        // The adapter passes a tool index already shifted past the ad row, so processClick can
        // switch directly on the tool constants.
        mToolboxAdapter.setOnItemClickListener((adapterView, view, position, id) -> processClick(position));
    }


    @Override
    public void onResume() {
        super.onResume();
        AppHelper.renderAdView(requireContext(), nativeExpressAdView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_toolbox, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.toolbox_grid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        DividerItemDecoration decoration = new DividerItemDecoration(
                ContextCompat.getDrawable(requireContext(), R.drawable.toolbox_divider));
        decoration.setSkipFirstPosition(false);
        decoration.setSkipLastPosition(true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mToolboxAdapter);

        return rootView;
    }


    private void processClick(int position) {
        switch (position) {
            case WIFI_HOTSPOT:
                Intent intent;
                // On API 26 and later the system wireless settings screen opens in place of the
                // app's own hotspot activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent(getActivity(), WifiHotspotActivity.class);
                }

                startActivity(intent);
                AnalyticsHelper.trackEvent("toolbox", "wifi_hotspot", null);
                break;

            case BONJOUR_BROWSER:
                startActivity(new Intent(getActivity(), BonjourActivity.class));
                AnalyticsHelper.trackEvent("toolbox", "bonjour_browser", null);
                break;

            case NETWORK_SCANNER:
                startActivity(new Intent(getActivity(), NetworkScannerActivity.class));
                AnalyticsHelper.trackEvent("toolbox", "network_scanner", null);
                break;

            case ROUTER_CONFIGURATION:
                startActivity(new Intent(getActivity(), RouterConfigurationActivity.class));
                AnalyticsHelper.trackEvent("toolbox", "configure_router", null);
                break;

            default:
                break;
        }
    }


    private static class ToolboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder to choose which
         * holder to build.
         */
        int TYPE_TOOL = 0;
        int TYPE_AD = 1;

        private final int[] imageIds = {
                R.drawable.ic_wifi_hotspot,
                R.drawable.ic_bonjour_browser,
                R.drawable.ic_network_scanner,
                R.drawable.ic_router_configuration
        };

        private final int[] stringIds = {
                R.string.tool_hotspot_title,
                R.string.bonjour_browser,
                R.string.network_scanner,
                R.string.router_configuration_text
        };
        private final LayoutInflater layoutInflater;

        private boolean showAd = false;
        private AdapterView.OnItemClickListener onItemClickListener;
        private CustomNativeAdvancedAdView nativeExpressAdView;


        static class ToolboxItemHolder extends RecyclerView.ViewHolder {
            ImageView toolImg;
            TextView toolName;

            ToolboxItemHolder(View itemView) {
                super(itemView);
                toolImg = itemView.findViewById(R.id.tool_img);
                toolName = itemView.findViewById(R.id.tool_name);
            }
        }


        ToolboxAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }


        void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }


        void setNativeExpressAdView(CustomNativeAdvancedAdView adView) {
            nativeExpressAdView = adView;
        }


        void setShowAd(boolean showAd) {
            this.showAd = showAd;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            if (viewType == TYPE_TOOL) {
                View itemView = layoutInflater.inflate(R.layout.toolbox_grid_item, parent, false);
                holder = new ToolboxItemHolder(itemView);
            } else {
                // The same ad view is wrapped by every ad holder, and a View can have only one
                // parent, so it is detached from any earlier parent before the new holder takes
                // it.
                if (nativeExpressAdView.getParent() != null) {
                    ((ViewGroup) nativeExpressAdView.getParent()).removeView(nativeExpressAdView);
                }
                holder = new AdViewHolder(nativeExpressAdView);
            }

            return holder;
        }


        @Override
        public int getItemViewType(int position) {
            return (showAd && position == AD_POSITION) ? TYPE_AD : TYPE_TOOL;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only tool rows are bound; ad holders are left as onCreateViewHolder made them.
            if (holder instanceof ToolboxItemHolder) {
                ToolboxItemHolder toolHolder = (ToolboxItemHolder) holder;
                toolHolder.toolName.setText(stringIds[getToolPosition(position)]);
                toolHolder.toolImg.setImageResource(imageIds[getToolPosition(position)]);

                // The position is read from the holder at click time rather than captured during
                // this bind, so the click reports the row's current position.
                holder.itemView.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(
                                null, view,
                                getToolPosition(holder.getAdapterPosition()),
                                getItemId(holder.getAdapterPosition())
                        );
                    }
                });
            }
        }


        // Maps an adapter position to a tool index, skipping the ad slot when ads are shown.
        private int getToolPosition(int position) {
            // Example with showAd true: rows 0 and 1 map to tools 0 and 1, row 2 is the ad, and
            // rows 3 and 4 map to tools 2 and 3; with showAd false each row maps to the same
            // index.
            return (showAd && position > ToolboxFragment.AD_POSITION) ? position - 1 : position;
        }


        @Override
        public int getItemCount() {
            // One extra row holds the ad, so the list has 5 rows with ads and 4 without.
            return showAd ? imageIds.length + 1 : imageIds.length;
        }


    }
}
