/*
 * Serves a three-tab pager where positions 0, 1 and 2 give the Wi-Fi home, toolbox and settings
 * fragments, titled from string resources.
 */
package com.peltenor.freewificonnect.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.fragment.SettingsFragment
import com.peltenor.freewificonnect.fragment.ToolboxFragment
import com.peltenor.freewificonnect.fragment.WifiHomeFragment

/**
 * Passing BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the page on screen is resumed, while
 * other held pages stay at most started.
 */
class HomePagerAdapter(
    private val appContext: Context,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> {
                fragment = WifiHomeFragment()
            }
            1 -> {
                fragment = ToolboxFragment()
            }
            2 -> {
                fragment = SettingsFragment()
            }
        }
        // A position outside 0 to 2 leaves fragment null, so this throws NullPointerException.
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return appContext.getString(R.string.wifi_tab_name)
            }
            1 -> {
                return appContext.getString(R.string.toolbox_tab_name)
            }
            2 -> {
                return appContext.getString(R.string.action_settings)
            }
        }
        // Reached only for positions outside 0 to 2.
        return null
    }

    override fun getCount(): Int {
        // Must match the branches above, since the pager only requests positions 0 to count minus
        // 1.
        return 3
    }
}
