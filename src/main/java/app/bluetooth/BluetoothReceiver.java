/*
 * Receives Bluetooth system broadcasts for a BlueManager and turns them into calls on its
 * callback. Device-found events build the manager's foundDevices list: each new address whose name
 * passes the manager's name filter is added once and reported with 1 to onAddressList. The end of
 * discovery reports 0. A dropped link reports state 2 only for the manager's connected device;
 * bond, scan-mode, adapter-state and pairing events are only logged.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import app.cardswipe.BluetoothDeviceInfo;
import app.util.ByteUtils;

import java.util.List;

public class BluetoothReceiver extends BroadcastReceiver {
    public BlueManager manager;
    /**
     * Last device taken from a found or disconnect intent.
     */
    public BluetoothDevice device;
    
    public BluetoothReceiver(BlueManager mngr) {
        manager = mngr;
    }
    
    @Override
    public void onReceive(Context context,Intent intent) {
        String action = intent.getAction();
        Log.e("actionOnReceive", action);
        // Sits outside the else-if chain below; an intent carries one action, so no later branch
        // matches the same intent.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            manager.callback.onAddressList(0);
        }
        if(BluetoothDevice.ACTION_FOUND.equals(action)) {//搜索到远程蓝牙设备
            device =  intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A device already listed by address is ignored, so repeated found events add it only
            // once.
            if(ByteUtils.containsAddress(device.getAddress(), manager.foundDevices)) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("Found Device>>>");
            builder.append("Name::").append(device.getName()).append(">>>Address::");
            builder.append("getAddress::").append(device.getAddress());
            Log.d("BlueManager", builder.toString());

            Log.d("BlueManager", "fFilterMatch::true");

            if (ByteUtils.containsAddress(device.getAddress(), manager.foundDevices)) {
                return;
            }

            Log.d("BlueManager", "onDeviceDiscovered...");
            String deviceName = device.getName();

            // A device with no name is listed under its address with the colons removed, so the
            // name is never null past this point.
            if (deviceName == null) {
                Log.e("BlueManager", "设备名称为空...地址::" + device.getAddress());
                deviceName = device.getAddress().replace(":", "");
                Log.d("BlueManager", "获得设备名称::" + deviceName);
            }
            BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(deviceName, device.getAddress(), "");
            List<String> filterNames = manager.filterNames;

            // a device matches when its name contains one of the filter names, or when no filter is set
            boolean filterMatch = false;
            // An empty name fails even when no filter is set; matching is a case-sensitive
            // substring search.
            if (deviceName != null && deviceName.length() != 0) {
                if (filterNames == null) {
                    filterMatch = true;
                } else {
                    for (int i = 0; i < filterNames.size(); i++) {
                        if (deviceName.indexOf(filterNames.get(i)) != -1) {
                            filterMatch = true;
                            break;
                        }
                    }
                }
            }

            // Only matching devices are stored and reported; an unmatched device is not recorded
            // and is checked again on a later found event.
            if(filterMatch) {
                manager.foundDevices.add(deviceInfo);
                manager.callback.onAddressList(1);
            }
            
        } else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Log.d("BlueManager", "蓝牙连接断开");
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Disconnects are reported with state 2 only for the device recorded as connected.
            if (manager.connectedDevice != null && device.getAddress().equals(manager.connectedDevice.address)) {
                manager.callback.onStateChanged(2);
            }
        } else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            Log.d("BlueManager", "ACTION_BOND_STATE_CHANGED。。。");
        else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
            Log.d("BlueManager", "ACTION_SCAN_MODE_CHANGED");
        else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
        {
            // Defaults to 0 when the extra is absent; the value is only logged.
            int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            StringBuilder builder = new StringBuilder();
            builder.append("ACTION_STATE_CHANGED>>>bleState::");
            builder.append(bleState);
            Log.d("BlueManager", builder.toString());
        } else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
        {
            Log.d("BlueManager", "PAIRING_REQUEST...");
        }
    }
}
