/*
 * Scans for Bluetooth LE devices that advertise one fixed service and lists them in a bottom
 * sheet, below the devices already bonded to the phone. Picking a device saves its name and
 * address in AppPrefs, opens a connection through the app's BleManager and closes the sheet. The
 * scanner callbacks never touch the views themselves: broadcastDevice and the two stop methods
 * send app-scoped broadcasts, and the receiver updates bluetoothDevices, the adapter and the scan
 * controls. A Handler ends each scan 5000 ms after it starts. onCreateView must bind the views
 * before setupBluetooth registers the receiver, and onDestroy unregisters it.
 */
package com.calmevel.android.project.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.britevel.services.android.impl.communication.connection.ble.BleManager;

public class BottomSheetBleFragment extends BaseFullBottomSheetFragment {

    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;

    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;

    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Devices found by the current scan, which fill the adapter's "new" section; created only when
     * still null, so it is kept if setupBluetooth runs again on the same fragment instance.
     */
    private ArrayList<BluetoothDevice> bluetoothDevices;
    /**
     * onResume starts a new scan when this is set, and the scan-finished broadcast clears it.
     */
    private boolean discovering;

    /**
     * Gets the two app-defined actions sent by broadcastDevice and the stop methods. Because it is
     * registered without a Handler, onReceive runs on the main thread, so list and view updates
     * happen there rather than on a scan callback thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.bluetooth.device.action.Ble".equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Bonded devices are left out because setPairedDevices already shows them in the
                // paired section.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!bluetoothDevices.contains(device))
                        bluetoothDevices.add(device);

                    // Runs on every found broadcast, even for a repeated device, and rebuilds the
                    // new section as one header row plus every device in bluetoothDevices.
                    deviceAdapter.setNewDevices(bluetoothDevices);
                }
            } else if ("android.bluetooth.device.action.Dis".equals(action)) {
                // The scan has ended: restore the title, hide the progress bar and show the
                // container of the refresh button again.
                mDeviceListTitle.setText(getString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                discovering = false;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void setupBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth; onResume and onDestroy
        // check for that before use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);
        final IntentFilter filter = new IntentFilter();
        // Both actions are app-defined strings, and broadcastDevice and the stop methods send them
        // with this app's package set.
        filter.addAction("android.bluetooth.device.action.Ble");
        filter.addAction("android.bluetooth.device.action.Dis");
        // From Android 13 the receiver takes only this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        if (bluetoothDevices == null) bluetoothDevices = new ArrayList<>();
        // The touch handler decides whether the list or the bottom sheet gets a vertical drag.
        btDevicesListView.setOnTouchListener((view, event) -> onListTouch(view, event));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        // Pairs with the registration in setupBluetooth, which runs from onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final Object item = adapterView.getItemAtPosition(position);
            // Section header rows are Strings, so tapping a header does nothing.
            if (!(item instanceof BluetoothDevice))
                return;
            final int currentSdkVersion = Build.VERSION.SDK_INT;
            // Stops the scan with the same API that startScan used on this SDK level; bleScanner
            // stays null until a Lollipop-or-later scan has been started.
            if (currentSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if (bleScanner != null)
                    bleScanner.stopScan(scanCallback);
            } else {
                bluetoothAdapter.cancelDiscovery();
                if (currentSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }

            final BluetoothDevice selectedDevice = (BluetoothDevice) item;
            final FragmentActivity activity = getActivity();
            final AppPrefs prefs = AppPrefs.getInstance();
            prefs.setBluetoothDeviceName(selectedDevice.getName());
            prefs.setBluetoothDeviceAddress(selectedDevice.getAddress());
            BleManager manager = BaseApp.getInstance().getBleManager();
            if (currentSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The address is saved in AppPrefs first, then the connection is opened; below
                // JELLY_BEAN_MR2 only the preferences are updated.
                manager.openConnection(activity, selectedDevice.getAddress());
            }

            dismiss();
        }
    };

    /**
     * When the list is at its top (it cannot scroll up), the parent may intercept the touch, so a
     * downward drag moves the sheet; otherwise the list keeps the gesture and scrolls. Returning
     * false lets the list handle the event as usual.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        if (!btDevicesListView.canScrollVertically(-1)) {
            btDevicesListView.requestDisallowInterceptTouchEvent(false);
        } else {
            btDevicesListView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment; startScan
     * uses it to schedule the scan stop.
     */
    private Handler handler = new Handler();
    private BluetoothLeScanner bleScanner = null;

    /**
     * Only onScanResult acts. Because startScan sets the report delay to 0, results come one at a
     * time and not in batches.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            broadcastDevice(device);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> onLeScan(device, rssi, scanRecord);

    @OnClick(R.id.bt_scan_button)
    public void onClick(View v) {
        startScan();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the UI into its scanning state, empties the found list and starts an LE scan with the
     * API for this SDK level.
     */
    private void startScan() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        // Classic discovery is stopped first so it does not run alongside the LE scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Rows from the previous scan are dropped, so the list shows only this scan.
        bluetoothDevices.clear();
        deviceAdapter.setNewDevices(bluetoothDevices);
        final int currentSdkVersion = Build.VERSION.SDK_INT;
        if (currentSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (currentSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0).build();
                // Only advertisers of the single service UUID in this filter are reported; low
                // latency mode with no report delay gives each result as soon as it is seen.
                List<ScanFilter> scanFilters = new ArrayList<>();
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")).build());
                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                // The stop is posted before the scan starts, so a scan started here runs at most
                // about 5000 ms, which is five seconds, and then the scan-finished broadcast
                // resets the UI.
                handler.postDelayed(() -> stopBleScan(), 5000);
                bleScanner.startScan(scanFilters, settings, scanCallback);
            } else {
                handler.postDelayed(() -> stopLeScan(), 5000);
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }

    private void broadcastDevice(BluetoothDevice device){
        // Devices without a name are not listed. A device seen several times is broadcast each
        // time, and the receiver removes the duplicates.
        if (device.getName() != null) {
            final Intent broadcastIntent = new Intent("android.bluetooth.device.action.Ble");
            broadcastIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            // If the fragment is no longer attached, the result is dropped.
            if (getActivity() != null) {
                broadcastIntent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Stops the Lollipop-or-later scan and then broadcasts the finish action, so the receiver can
     * restore the title, the progress bar and the refresh button.
     */
    private void stopBleScan() {
        bleScanner.stopScan(scanCallback);
        final Intent broadcastIntent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            broadcastIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(broadcastIntent);
        }
    }

    private void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        broadcastDevice(device);
    }

    private void stopLeScan() {
        // Stops the scan started with startLeScan, which needs the same callback instance, and
        // then broadcasts the finish action.
        bluetoothAdapter.stopLeScan(leScanCallback);
        final Intent broadcastIntent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            broadcastIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(broadcastIntent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        int height = DensityUtil.getWindowHeight(getActivity());
        setTopOffset(500);
        // The sheet first opens to half the window height; for example, a 1920 px window gives a
        // peek of 960 px.
        setPeekHeight(height / 2);
        // Binding must come before setupBluetooth, which uses btDevicesListView.
        ButterKnife.bind(this, view);
        setupBluetooth();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paired section is rebuilt on each resume. Before any device has been found, the new
        // section stays empty, so only the paired rows are shown.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(pairedDevices);

            if (!bluetoothDevices.isEmpty())
                deviceAdapter.setNewDevices(bluetoothDevices);

            if (discovering)
                startScan();

        } else {
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 111 is matched in onActivityResult, which closes the sheet if the user
            // cancels; a null adapter also ends up here.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // The user declined to enable Bluetooth, so the sheet closes.
                if (resultCode == Activity.RESULT_CANCELED)
                    dismiss();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Shows two sections, each starting with a String header row: pairedItems first, then
     * newItems. getItem maps a list position across both lists.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {
        private final List<Object> pairedItems, newItems;
        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            super(context, 0);
            this.pairedItems = new ArrayList<Object>();
            this.newItems = new ArrayList<Object>();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedItems.size() + newItems.size();
        }

        @Override
        public Object getItem(int position) {
            final int pairedDeviceCount = pairedItems.size();
            // Example: pairedItems holds [header, A, B] and newItems holds [header, C]. getCount
            // returns 5; position 1 gives A; position 3 gives 3 - 3 = index 0 of newItems, its
            // header; position 4 gives C.
            return position < pairedDeviceCount ? pairedItems.get(position) : newItems.get(position
                    - pairedDeviceCount
            );
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Object item = getItem(position);

            TextView viewHolder;
            if (item instanceof String) {
                // Paired/new device liste title
                viewHolder = view == null || view.getId() != R.id.title_bluetooth_devices
                        ? (TextView) inflater
                        .inflate(R.layout.list_device_title, parent, false) : (TextView) view;

                viewHolder.setText(item.toString());
            } else {
                // Liste device item
                viewHolder = view == null || view.getId() != R.id.bluetooth_device_info
                        ? (TextView) inflater
                        .inflate(R.layout.list_device_name, parent, false) : (TextView) view;

                final BluetoothDevice device = (BluetoothDevice) item;
                // Two lines, the name and then the address; a null name is printed as the text
                // "null" by string concatenation.
                viewHolder.setText(device.getName() + "\n" + device.getAddress());
            }

            return viewHolder;
        }

        /**
         * An empty list gives a single "no device" header row; otherwise a header row followed by
         * the devices. The device references are copied into newItems, so later changes to the
         * caller's list only show after another call.
         */
        public void setNewDevices(List<BluetoothDevice> devices) {
            newItems.clear();
            if (devices.isEmpty()) {
                newItems.add(BaseApp.getResString(R.string.no_device));
            } else {
                newItems.add(BaseApp.getResString(R.string.other_device));
                newItems.addAll(devices);
            }
            notifyDataSetChanged();
        }

        /**
         * Same layout as setNewDevices, with the paired headers: an empty collection gives a
         * single "no paired device" row.
         */
        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedItems.clear();
            if (devices.isEmpty()) {
                pairedItems.add(BaseApp.getResString(R.string.no_device_pair));
            } else {
                pairedItems.add(BaseApp.getResString(R.string.device_pair));
                pairedItems.addAll(devices);
            }

            notifyDataSetChanged();
        }
    }

}
