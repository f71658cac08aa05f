/*
 * Shows one Wi-Fi row with an icon, name, state text and share button, inflated from a layout in
 * the attribute-set constructor. Registering a click listener swaps the icon for the share button.
 * The row's WifiModel is stored as the button's tag, so the listener can read it back from the
 * clicked view.
 */
package com.peltenor.freewificonnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.dao.WifiModel;

public class WifiItemView extends RelativeLayout {
    private ImageView mImageView = null;
    private Button mBtnShare = null;
    private TextView mTvName = null;
    private TextView mTvState = null;

    public WifiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wifi_list_item, this);
        mImageView = findViewById(R.id.img_wifi_icon);
        mBtnShare = findViewById(R.id.btn_share_wifi);
        mTvName = findViewById(R.id.tv_wifi_name);
        mTvState = findViewById(R.id.tv_wifi_state);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        // Once a listener is set, the icon stays hidden; nothing in this class shows it again.
        mImageView.setVisibility(GONE);
        mBtnShare.setVisibility(VISIBLE);
        mBtnShare.setOnClickListener(onClickListener);
    }

    public void setState(String status) {
        // The state text becomes visible only once a status is set.
        mTvState.setVisibility(View.VISIBLE);
        mTvState.setText(status);
    }

    public void setWifiModel(WifiModel model) {
        mBtnShare.setTag(model);
    }

}
