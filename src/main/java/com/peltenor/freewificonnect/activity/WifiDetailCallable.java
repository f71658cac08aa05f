/*
 * Called as a task: kind 0 runs connectToNetworkTask and any other value runs forgetNetworkTask,
 * returning that task's result.
 */
package com.peltenor.freewificonnect.activity;

import java.util.concurrent.Callable;

public final class WifiDetailCallable implements Callable
{
	public final WifiDetailActivity	activity;
	public final int				kind;

	public WifiDetailCallable(final WifiDetailActivity activity, final int kind)
	{
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object call()
	{
		return this.kind == 0 ? WifiDetailActivity.connectToNetworkTask(this.activity) : WifiDetailActivity.forgetNetworkTask(this.activity);
	}
}
