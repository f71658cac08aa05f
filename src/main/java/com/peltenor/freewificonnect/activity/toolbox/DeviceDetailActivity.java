/*
 * Shows and renames a network device looked up by the MAC address carried in the launching intent.
 * onCreate binds the views and then loads the device through handleIntent and renderView;
 * onNewIntent repeats the load when the activity is reused. Each text edit invalidates the options
 * menu, so onPrepareOptionsMenu enables Save only when the trimmed name is non-empty and differs
 * from deviceAssignedName. Saving stores the trimmed name on the device, persists it, and posts a
 * sticky DeviceNameChangedEvent and an analytics event.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.application.AppHelper;
import com.peltenor.freewificonnect.dao.NetworkDevice;
import com.peltenor.freewificonnect.events.network.DeviceNameChangedEvent;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.helper.StringUtils;
import com.peltenor.shared.view.CustomNativeAdvancedAdView;

import org.greenrobot.eventbus.EventBus;

public class DeviceDetailActivity extends BaseActivity
{
	/**
	 * getIntent and handleIntent must use this same key, or the MAC address is never found.
	 */
	private static final String	EXTRA_MAC_ADDRESS	= "mac_address";

	private EditText			deviceNameEdittext;
	private TextView			ipAddressText;
	private TextView			macAddressText;
	private TextView			vendorText;
	private TextView			wifiText;

	/**
	 * Baseline for the Save check; it is null when the device has no assigned name, so any
	 * non-blank text enables Save.
	 */
	String						deviceAssignedName	= null;

	/**
	 * Stays null until a device loads; while it is null, Save does nothing but still consumes the
	 * click.
	 */
	NetworkDevice				networkDevice		= null;

	public static Intent getIntent(final Context context, final String macAddress)
	{
		final Intent intent = new Intent(context, DeviceDetailActivity.class);
		intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
		return intent;
	}

	private void bindView()
	{
		this.deviceNameEdittext = (EditText) this.findViewById(R.id.device_name);
		// Only onTextChanged does work: each keystroke re-runs onPrepareOptionsMenu to refresh the
		// Save state.
		this.deviceNameEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable editable)
			{
		
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{
			
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
				DeviceDetailActivity.this.invalidateOptionsMenu();
			}
		});
		this.ipAddressText = (TextView) this.findViewById(R.id.ip_address);
		this.macAddressText = (TextView) this.findViewById(R.id.mac_address);
		this.vendorText = (TextView) this.findViewById(R.id.vendor);
		this.wifiText = (TextView) this.findViewById(R.id.wifi);
	}

	private void handleIntent(final Intent intent)
	{
		if (intent != null)
		{
			final String macAddress = intent.getStringExtra(EXTRA_MAC_ADDRESS);
			if (StringUtils.isNonEmpty(macAddress))
			{
				// If the extra is missing or empty, the current device is kept; if the lookup
				// returns null, networkDevice becomes null and the views keep their old content.
				this.renderView(this.networkDevice = NetworkDevice.loadByMacAddress(macAddress));
			}
		}
	}

	private void hideKeyboard()
	{
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.deviceNameEdittext.getWindowToken(),
				0);
	}

	private void renderView(final NetworkDevice networkDevice)
	{
		if (networkDevice != null)
		{
			// The user-assigned name wins over the discovered name in the edit field, and the
			// cursor is placed at the end of the text.
			if (StringUtils.isNonEmpty(networkDevice.getDeviceAssignedName()))
			{
				this.deviceNameEdittext.setText(networkDevice.getDeviceAssignedName());
				this.deviceNameEdittext.setSelection(networkDevice.getDeviceAssignedName().length());
			}
			else if (StringUtils.isNonEmpty(networkDevice.getDeviceName()))
			{
				this.deviceNameEdittext.setText(networkDevice.getDeviceName());
				this.deviceNameEdittext.setSelection(networkDevice.getDeviceName().length());
			}
			// The title uses only the discovered device name, falling back to the IP address,
			// never the assigned name.
			if (StringUtils.isNonEmpty(networkDevice.getDeviceName()))
			{
				this.setTitle(networkDevice.getDeviceName());
			}
			else
			{
				this.setTitle(networkDevice.getIpAddress());
			}
			// Stored even when null or empty, since onPrepareOptionsMenu compares the edited text
			// against it.
			this.deviceAssignedName = networkDevice.getDeviceAssignedName();
			this.ipAddressText.setText(networkDevice.getIpAddress());
			this.macAddressText.setText(networkDevice.getMacAddress());
			this.vendorText.setText(networkDevice.getVendorName());
			this.wifiText.setText(networkDevice.getWifiName());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.device_detail_activity);
		// Must come before handleIntent, because renderView writes into the views bound here.
		this.bindView();
		this.handleIntent(this.getIntent());
		AppHelper.renderAdView(this, (CustomNativeAdvancedAdView) this.findViewById(R.id.ad_view));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		this.handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		if (menuItem.getItemId() == R.id.save_menu)
		{
			if (this.networkDevice != null)
			{
				// Trimmed so the stored name matches the trimmed text that onPrepareOptionsMenu
				// compares.
				this.networkDevice.setDeviceAssignedName(this.deviceNameEdittext.getText().toString().trim());
				this.networkDevice.insert();
				// Refreshing the baseline before invalidating makes Save disabled until the next
				// edit, since the text now equals it.
				this.deviceAssignedName = this.networkDevice.getDeviceAssignedName();
				this.invalidateOptionsMenu();
				this.hideKeyboard();
				final DeviceNameChangedEvent event = new DeviceNameChangedEvent(this.networkDevice.getMacAddress(), this.networkDevice.getWifiName(), this.networkDevice
						.getDeviceAssignedName());
				// Keep the latest event stored so that later subscribers receive it too
				EventBus.getDefault().postSticky(event);
				AnalyticsHelper.trackEvent("network_scanner", "save", null);
			}
			// Returns true whether or not a device was loaded.
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		final MenuItem item = menu.findItem(R.id.save_menu);
		// Example: "  " trims to empty and disables Save; "Printer" with a saved "Printer"
		// disables it; "Printer 2" enables it.
		if (this.deviceNameEdittext.getText() == null || this.deviceNameEdittext.getText().toString().trim().isEmpty())
		{
			item.setEnabled(false);
		}
		else
		{
			item.setEnabled(!this.deviceNameEdittext.getText().toString().trim().equals(this.deviceAssignedName));
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
