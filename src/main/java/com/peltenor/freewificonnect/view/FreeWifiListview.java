/*
 * Builds a vertical list of Wi-Fi rows straight from an adapter, showing either every item or only
 * the first few, and shows a view-all button when items are left out. Setting or refreshing the
 * adapter empties the container and rebuilds every row through makeView. The button passes the
 * list type to the registered listener.
 */
package com.peltenor.freewificonnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.dao.WifiModel;

public class FreeWifiListview extends LinearLayout {

    private TextView viewAllBtn;
    private TextView openWifiTitle;
    private LinearLayout openWifiListContainer;
    /**
     * Starts true and is only cleared by setMaxVisibleCount, after which maxVisibleCount caps the
     * number of rows.
     */
    private boolean showAll = true;
    private int maxVisibleCount = 0;
    private BaseAdapter adapter;
    private String listType = null;    // passed to the view-all listener to tell the lists apart

    private OnViewAllClickListener viewAllOnClickListener = null;

    /**
     * This constructor skips initView, so the child views stay null and setAdapter,
     * notifyDatasetChanged and setTitle do nothing; only the attribute-set constructor builds the
     * layout.
     */
    public FreeWifiListview(Context context) {
        super(context);
    }

    public FreeWifiListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.free_wifi_listview_layout, this);
        openWifiTitle = findViewById(R.id.wifi_list_title);
        openWifiListContainer = findViewById(R.id.wifi_list);
        viewAllBtn = findViewById(R.id.view_all_btn);
        viewAllBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewAllOnClickListener != null) {
                    viewAllOnClickListener.onClick(listType);
                }
            }
        });
    }


    private void makeView() {
        if (adapter == null) {
            return;
        }

        // Example: with a cap of 3 and 5 items, showM is 3 and the button shows; with 2 items
        // showM is 2 and it hides; a cap of 0 shows no rows.
        int showM = showAll ? adapter.getCount() : Math.min(maxVisibleCount, adapter.getCount());
        for (int i = 0; i < showM; i++) {
            // Items that are not WifiModel are skipped but still count toward showM, so fewer rows
            // than showM can appear.
            if (adapter.getItem(i) instanceof WifiModel) {
                WifiModel openWifi = (WifiModel) adapter.getItem(i);

                String pwd = openWifi.getPassword();
                if (pwd != null) {
                    boolean isOpen = pwd.isEmpty();
                }
                // Passing null as convertView makes the adapter create a fresh row for every item.
                openWifiListContainer.addView(adapter.getView(i, null, openWifiListContainer));
            }
        }

        if (showM < adapter.getCount()) {
            viewAllBtn.setVisibility(VISIBLE);
        } else {
            viewAllBtn.setVisibility(GONE);
        }

    }


    public void notifyDatasetChanged() {
        if (openWifiListContainer != null) {
            // makeView only appends rows, so the container is emptied first, or every refresh
            // would duplicate the list.
            openWifiListContainer.removeAllViews();
            makeView();
        }
    }


    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (openWifiListContainer != null) {
            openWifiListContainer.removeAllViews();
            makeView();
        }
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setMaxVisibleCount(int count) {
        maxVisibleCount = count;
        showAll = false;
    }


    public void setTitle(String title) {
        if (openWifiTitle != null) {
            openWifiTitle.setText(title);
        }
    }


    public void setViewAllOnClickListener(OnViewAllClickListener l) {
        viewAllOnClickListener = l;
    }

    public interface OnViewAllClickListener {
        void onClick(String type);
    }
}
