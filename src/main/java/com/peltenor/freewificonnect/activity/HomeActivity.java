/*
 * Inflates activity_home and adds HomeFragment to fragment_container_view only on first creation.
 * After a recreation the fragment manager restores the fragment itself, so this check keeps a
 * second copy from being stacked.
 */
package com.peltenor.freewificonnect.activity;

import android.os.Bundle;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.fragment.HomeFragment;

/**
 * The home screen: the toolbox grid of HomeFragment.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_view, new HomeFragment())
                    .commit();
        }
    }
}
