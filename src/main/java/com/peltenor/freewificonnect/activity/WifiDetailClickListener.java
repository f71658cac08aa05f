/*
 * Routes a click by kind: 0 goes to onWifiInfoClicked, 1 to onConnectButtonClicked, and any other
 * value, negatives included, to onBlockButtonClicked.
 */
package com.peltenor.freewificonnect.activity;

import android.view.View;

public final class WifiDetailClickListener implements View.OnClickListener
{
	public final WifiDetailActivity	activity;

	public final int					kind;

	public WifiDetailClickListener(final WifiDetailActivity activity, final int kind)
	{
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		final int kind = this.kind;
		if (kind != 0)
		{
			if (kind != 1)
			{
				WifiDetailActivity.onBlockButtonClicked(this.activity, view);
			}
			else
			{
				WifiDetailActivity.onConnectButtonClicked(this.activity, view);
			}
		}
		else
		{
			WifiDetailActivity.onWifiInfoClicked(this.activity, view);
		}
	}
}
