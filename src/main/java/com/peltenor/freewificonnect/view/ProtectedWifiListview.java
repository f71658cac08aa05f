/*
 * A collapsible section that shows an adapter's wifi networks as rows inside an inflated layout.
 * Clicking the header toggles the expanded flag, swaps the arrow icon and shows or hides the list
 * container. Rows are built lazily the first time the list opens while empty. setAdapter and
 * notifyDatasetChanged both clear the container before rebuilding. notifyDatasetChanged also
 * rewrites the title with the adapter's count, and it rebuilds rows only while the list is
 * visible.
 */
package com.peltenor.freewificonnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.dao.WifiModel;

public class ProtectedWifiListview extends LinearLayout {
    private LinearLayout protectedWifiListContainer;
    private TextView protectedWifiTitle;
    private LinearLayout expandableView;
    private ImageView icon;
    /**
     * Starts false, so the first click expands the list; the container's starting visibility comes
     * from the layout.
     */
    private boolean isExapnded = false;
    private BaseAdapter baseAdapter = null;

    public ProtectedWifiListview(Context context) {
        super(context);
    }

    public ProtectedWifiListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and child lookup happen only in this constructor, which is why other methods
        // null-check the container and title.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.protected_wifi_listview_layout, this);
        protectedWifiTitle = (TextView) findViewById(R.id.wifi_list_title);
        protectedWifiListContainer = (LinearLayout) findViewById(R.id.wifi_list);
        expandableView = (LinearLayout) findViewById(R.id.expandable_view);
        icon = (ImageView) findViewById(R.id.expand_icon);
        expandableView.setOnClickListener(onClickListener);
    }

    public void setAdapter(BaseAdapter adapter) {
        baseAdapter = adapter;
        if (protectedWifiListContainer != null) {
            // Clearing first stops rows from a previous adapter from staying beside the new ones;
            // this rebuilds even when collapsed and leaves the title unchanged.
            protectedWifiListContainer.removeAllViews();
            makeView();
        }
    }

    public void notifyDatasetChanged() {
        if (protectedWifiListContainer != null) {
            protectedWifiListContainer.removeAllViews();
            updateText();
            // While collapsed the container is left empty; the next expand sees zero children and
            // builds the rows.
            if (protectedWifiListContainer.getVisibility() == View.VISIBLE) {
                makeView();
            }
        }
    }

    public void setTitle(String title) {
        if (protectedWifiTitle != null) {
            protectedWifiTitle.setText(title);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            isExapnded = !isExapnded;
            icon.setImageResource(isExapnded?R.drawable.ic_arrow_up:R.drawable.ic_arrow_down);
            if (protectedWifiListContainer != null) {
                protectedWifiListContainer.setVisibility(isExapnded?
                        View.VISIBLE: View.GONE);
            }
            // The zero-children check keeps a re-expand from appending a second copy of rows
            // already built.
            if (isExapnded && protectedWifiListContainer != null && protectedWifiListContainer.getChildCount() == 0){
                makeView();
            }
        }
    };

    private void makeView() {
        if (baseAdapter != null ) {
            for (int i = 0; i < baseAdapter.getCount(); i++) {
                if (baseAdapter.getItem(i) instanceof WifiModel) { // Just for the safety
                    WifiModel wifiModel = (WifiModel) baseAdapter.getItem(i);
                    // The password check has no effect; every network is listed
                    if (wifiModel.getPassword() == null || wifiModel.getPassword().isEmpty()) {
                    }
                    // Passing null as convertView makes the adapter create a fresh row each time;
                    // items that are not WifiModel get no row, so the child count can be below
                    // getCount.
                    protectedWifiListContainer.addView(baseAdapter.getView(i, null, protectedWifiListContainer));
                }
            }
        }
    }

    private void updateText() {
        // Without an adapter the previous title text stays unchanged.
        if (baseAdapter != null) {
            // With 3 items, for example, the format string receives 3 as its argument.
            String displayText = getContext().getString(R.string.protected_wifi_count_text, baseAdapter.getCount());
            protectedWifiTitle.setText(displayText);
        }
    }

}
