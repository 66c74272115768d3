/*
 * Shows a dialog with one Bluetooth device list split into two sections, bonded devices and
 * devices found by a discovery scan, and stores the tapped device in AppPrefs before calling
 * BaseApp.connectToDrone. onCreateDialog binds the views and calls initBluetooth, which builds the
 * list adapter and registers discoveryReceiver. onResume then fills the paired section and either
 * restarts a pending scan or asks the user to enable Bluetooth. startScan, the receiver and
 * onResume share the newDevices list and the discovering flag. onDestroy cancels discovery and
 * unregisters the receiver.
 */
package com.calmevel.android.project.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class BottomDialogFragment extends DialogFragment {


    /**
     * These four views are set by ButterKnife.bind in onCreateDialog, so they are null until the
     * dialog is built; scanning hides and shows the parent of mRefreshDeviceList, not the button
     * itself.
     */
    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;

    /**
     * Set in initBluetooth and null when the device has no Bluetooth adapter; onResume and
     * onDestroy check for null before using it.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter;

    /**
     * Holds the result of startDiscovery and is cleared when a scan really ends; onResume uses it
     * to start the scan again after the dialog was paused mid-scan.
     */
    private boolean discovering;
    /**
     * Unbonded devices found in the current scan, kept across pauses; the adapter receives copies
     * of its entries through setNewDevices.
     */
    private ArrayList<BluetoothDevice> newDevices;

    /**
     * Must run after ButterKnife.bind because it uses btDevicesListView. newDevices is created
     * only when still null, so a list from an earlier call is kept.
     */
    private void initBluetooth() {
        // Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        // Register for broadcasts when a device is discovered or discovery finishes
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity, so the matching unregisterReceiver in onDestroy also goes
        // through getActivity().
        getActivity().registerReceiver(discoveryReceiver, filter);

        if (newDevices == null) {
            newDevices = new ArrayList<>();
        }
    }

    /**
     * Puts the UI into the scanning state, empties the found list and starts a fresh discovery.
     * When a running scan is cancelled here, its ACTION_DISCOVERY_FINISHED is dropped by the
     * isDiscovering check in discoveryReceiver because the new scan is already running.
     */
    private void startScan() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));

        // Stop current discovery
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        // Passing the emptied list leaves the found section showing only the no_device heading
        // until a device arrives.
        newDevices.clear();
        deviceAdapter.setNewDevices(newDevices);

        // Start discovery
        discovering = bluetoothAdapter.startDiscovery();
    }

    /**
     * Gets the two actions added in initBluetooth and runs on the main thread, so it updates views
     * directly.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // a bluetooth device was found
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices already show in the paired section, so only unbonded ones are
                // added, once each. Each find rebuilds the new-device section from the whole list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && !newDevices.contains(device)) {
                    newDevices.add(device);
                    // Example: after two unbonded devices are found, the found section becomes the
                    // other_device heading plus those two, which is three rows after the paired
                    // section.
                    deviceAdapter.setNewDevices(newDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // scan finished; the end of a scan cancelled by a restart is ignored
                if (bluetoothAdapter.isDiscovering())
                    return;
                // Returns to the idle state: select_device title, progress bar hidden, scan button
                // container shown again.
                mDeviceListTitle.setText(BaseApp.getResString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                // Cleared so that a later onResume does not start another scan.
                discovering = false;
            }
        }
    };

    /**
     * Taps from both sections arrive here. Headings are Strings, so the instanceof check skips
     * them. For a device, discovery is cancelled, its name and address are saved in AppPrefs,
     * BaseApp.connectToDrone is called with the activity, and the dialog closes.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object device = parent.getItemAtPosition(position);
            if (!(device instanceof BluetoothDevice))
                return;

            bluetoothAdapter.cancelDiscovery();
            BluetoothDevice btDevice = (BluetoothDevice) device;

            FragmentActivity activity = getActivity();

            AppPrefs appPrefs = AppPrefs.getInstance();
            appPrefs.setBluetoothDeviceName(btDevice.getName());
            appPrefs.setBluetoothDeviceAddress(btDevice.getAddress());
            BaseApp.connectToDrone(activity);
            dismiss();
        }
    };

    /**
     * Backs the single ListView with two lists joined end to end, paired first. Each list begins
     * with a String heading followed by BluetoothDevice entries. getCount and getItem are
     * overridden, so the ArrayAdapter's own storage, created empty by super(context, 0), holds no
     * rows.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {

        private final List<Object> pairedDevices = new ArrayList<>();
        private final List<Object> newDevices = new ArrayList<>();
        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Example: two bonded devices and an empty scan give (1 + 2) + 1 = 4 rows. Before
            // either setter runs, both lists are empty and the count is 0.
            return pairedDevices.size() + newDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Example: with pairedDevices of size 3 (heading plus two devices), position 2 is the
            // second bonded device and position 4 maps to newDevices index 1, the first found
            // device.
            int paired = pairedDevices.size();
            if (position < paired)
                return pairedDevices.get(position);
            else return newDevices.get(position - paired);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);
            TextView view;

            // Headings and device rows use different layouts, so a recycled convertView is reused
            // only when its id matches the layout this row needs. Otherwise a new view is
            // inflated.
            if (item instanceof String) { // section item
                if (convertView != null && convertView.getId() == R.id.title_bluetooth_devices)
                    view = (TextView) convertView;
                else //noinspection ConstantConditions
                    view = (TextView) inflater.inflate(R.layout.list_device_title, parent, false);
                //noinspection ConstantConditions
                view.setText(item.toString());
            } else { // bluetooth device name
                if (convertView != null && convertView.getId() == R.id.bluetooth_device_info)
                    view = (TextView) convertView;
                else //noinspection ConstantConditions
                    view = (TextView) inflater.inflate(R.layout.list_device_name, parent, false);
                BluetoothDevice device = (BluetoothDevice) item;
                view.setText(device.getName() + "\n" + device.getAddress());
            }

            return view;
        }

        /**
         * Rebuilds the found section. An empty input leaves only the no_device heading; otherwise
         * the other_device heading is followed by every given device. Entries are copied, so later
         * changes to the caller's list show only after another call.
         */
        public void setNewDevices(List<BluetoothDevice> devices) {
            newDevices.clear();

            if (devices.isEmpty())
                newDevices.add(BaseApp.getResString(R.string.no_device));
            else {
                newDevices.add(BaseApp.getResString(R.string.other_device));
                newDevices.addAll(devices);
            }

            // Makes the ListView query getCount and getItem again.
            notifyDataSetChanged();
        }

        /**
         * Same pattern for the bonded section, with no_device_pair or device_pair as its heading.
         */
        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedDevices.clear();

            if (devices.isEmpty())
                pairedDevices.add(BaseApp.getResString(R.string.no_device_pair));
            else {
                pairedDevices.add(BaseApp.getResString(R.string.device_pair));
                pairedDevices.addAll(devices);
            }

            notifyDataSetChanged();
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();

        // Dialog
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView on a Dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_sheet);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_background_white));

        // Binding needs the content view set just above, and initBluetooth needs the bound views,
        // so this order is required.
        ButterKnife.bind(this, dialog);

        // Init BT
        initBluetooth();



        return dialog;
    }

    /**
     * 111 is the request code that onResume passes with the enable-Bluetooth prompt. A declined
     * prompt closes the dialog; any other code goes to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // handle bluetooth activation result
            case 111:
                if (resultCode == Activity.RESULT_CANCELED)
                    dismiss();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }




    /**
     * ButterKnife routes clicks on bt_scan_button here through the debouncing listener set in
     * BottomDialogFragment_ViewBinding.
     */
    @OnClick(R.id.bt_scan_button)
    public void onClick(View view) {
        startScan();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }

    /**
     * Stops any running discovery and unregisters the receiver that initBluetooth registered on
     * the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        getActivity().unregisterReceiver(discoveryReceiver);
    }

    /**
     * With Bluetooth on, the bonded section is rebuilt every time. The found section is restored
     * only if a scan found something; otherwise it stays empty with no heading. A scan still
     * flagged as discovering is restarted from scratch. With Bluetooth off or missing, the user is
     * asked to enable it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh the devices list
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Populate paired devices
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(pairedDevices);
            if (!newDevices.isEmpty())
                deviceAdapter.setNewDevices(newDevices);
            if (discovering)
                startScan();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 111);
        }
    }

}
