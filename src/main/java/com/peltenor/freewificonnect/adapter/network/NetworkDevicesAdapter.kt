package com.peltenor.freewificonnect.adapter.network

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.toolbox.DeviceDetailActivity
import com.peltenor.freewificonnect.helper.StringUtils
import com.peltenor.freewificonnect.model.network.NetworkDeviceModel

/**
 * Shows the devices of the list it is given. While enabled, a row opens the device's detail screen
 * and a device found on the network is drawn in full; otherwise rows are dimmed and do nothing.
 */
class NetworkDevicesAdapter(
    private val context: Context,
    private val devices: MutableList<NetworkDeviceModel>
) : RecyclerView.Adapter<NetworkDevicesAdapter.DeviceViewHolder>() {

    var enabled = false

    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.network_device_item, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        // The name the user gave wins over the host name, which wins over the address.
        holder.name.text = when {
            StringUtils.isNonEmpty(device.deviceAssignedName) -> device.deviceAssignedName
            StringUtils.isNonEmpty(device.deviceName) -> device.deviceName
            else -> device.ipAddress
        }
        holder.ipAddress.text = device.ipAddress
        holder.macAddress.text = device.macAddress
        holder.vendor.text = device.vendorName
        holder.itemView.alpha = if (enabled && device.isEnabled) 1f else 0.5f
        holder.itemView.isEnabled = enabled
        holder.itemView.setOnClickListener {
            context.startActivity(DeviceDetailActivity.getIntent(context, device.macAddress))
        }
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.device_name)
        val ipAddress: TextView = view.findViewById(R.id.device_ip_address)
        val macAddress: TextView = view.findViewById(R.id.device_mac_address)
        val vendor: TextView = view.findViewById(R.id.device_vendor)
    }
}
