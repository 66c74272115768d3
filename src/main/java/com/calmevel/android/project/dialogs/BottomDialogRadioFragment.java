/*
 * A dialog that lists the phone's paired Bluetooth devices and, on request, runs a five-second BLE
 * scan for devices advertising one service UUID, then passes the tapped device's address to a
 * listener and closes. Scan callbacks do not touch the list: each named device is re-sent as a
 * package-scoped "Ble" broadcast, and deviceReceiver adds it to newDevices and refreshes the
 * adapter. The timed stop sends a "Dis" broadcast that puts the title, spinner and refresh button
 * back to idle. onCreateDialog binds the views and calls initBluetooth, which must run before
 * onResume, because onResume uses deviceAdapter and newDevices.
 */
package com.calmevel.android.project.dialogs;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener;

/**
 * Callers set an IBlueAddressListener with setBlueAddressListener; if none is set, a tap on a
 * device only closes the dialog.
 */
public class BottomDialogRadioFragment extends DialogFragment {
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;
    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    /**
     * When true, onResume starts a new scan; the "Dis" broadcast sets it back to false.
     */
    private boolean scanning;
    /**
     * Found devices that are not bonded, in the order first seen; created in initBluetooth and
     * emptied at the start of each scan.
     */
    private ArrayList<BluetoothDevice> newDevices;
    private BluetoothDeviceAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private IBlueAddressListener addressListener;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            // Header rows are Strings, so a tap on a header does nothing.
            if (!(object instanceof BluetoothDevice)) {
                return;
            }
            final BluetoothDevice bluetoothDevice = (BluetoothDevice) object;

            // Discovery and the LE scan are stopped before the address is handed on, so the picked
            // device is not still being scanned for while the caller connects.
            bluetoothAdapter.cancelDiscovery();
            // From Lollipop the scan runs through bleScanner, which stays null until startScan has
            // run, hence the null check; older versions stop the adapter's own LE scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bleScanner != null) {
                    bleScanner.stopScan(scanCallback);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }

            if (addressListener!=null){
                addressListener.onGetAddress(bluetoothDevice.getAddress());
            }
            dismiss();
        }
    };

    /**
     * Both actions are custom strings sent only by this class with the package set, so this
     * receiver is the one place where scan results and scan end change the list and the UI.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Bonded devices are skipped because they already appear in the paired section;
            // contains() keeps a device that advertises many times to a single row.
            if ("android.bluetooth.device.action.Ble".equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!newDevices.contains(device)) {
                        newDevices.add(device);
                    }
                    // The adapter is refreshed even for a repeated device, and the found section
                    // is rebuilt each time from the whole list.
                    deviceAdapter.setNewDevices(newDevices);
                }
            } else if ("android.bluetooth.device.action.Dis".equals(action)) {
                // The "Dis" action marks the end of a scan: the title returns to the select
                // prompt, the spinner hides and the refresh button's container shows again.
                mDeviceListTitle
                        .setText(BaseApp.getResString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                scanning = false;
            }
        }
    };

    /**
     * Run by mHandler five seconds after startScan on Lollipop and later; if the fragment is
     * detached by then, the scan still stops but no broadcast is sent.
     */
    private void stopBleScan() {
        bleScanner.stopScan(scanCallback);
        final Intent intent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Does the same as stopBleScan for the pre-Lollipop adapter scan.
     */
    private void stopLeScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        final Intent intent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Puts the UI into scanning state, empties the found section, starts a scan and posts its stop
     * to mHandler.
     */
    private void startScan() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // After a scan that found two devices, this gives setNewDevices an empty list, so the
        // found section shrinks to the single no-device header.
        newDevices.clear();
        deviceAdapter.setNewDevices(newDevices);

        // Below API 18 neither branch runs, so no scan starts and no stop is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 扫描模式
                ScanSettings settings = new ScanSettings.Builder()
                        // 精准扫描
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0L)
                        .build();

                // Only advertisements that carry this service UUID are reported.
                List<ScanFilter> scanFilters = new ArrayList<>();

                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"))
                        .build();
                scanFilters.add(scanFilter);

                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                // The Handler was created on the thread that built the fragment, so the stop runs
                // there after 5 * 1000 ms, which is five seconds.
                mHandler.postDelayed(() -> stopBleScan(), 5 * 1000);
                bleScanner.startScan(scanFilters, settings, scanCallback);
            } else {
                mHandler.postDelayed(() -> stopLeScan(), 5 * 1000);
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }

    private Handler mHandler = new Handler();

    /**
     * Set in startScan on Lollipop and later; null before the first scan.
     */
    private BluetoothLeScanner bleScanner = null;


    /**
     * Only onScanResult does work; with a report delay of 0, results come one at a time through
     * it, and failures go to the superclass only.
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

    /**
     * Pre-Lollipop callback; rssi and scanRecord are dropped in onLeDeviceFound, and only the
     * device goes on.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback =
            (device, rssi, scanRecord) -> onLeDeviceFound(device, rssi, scanRecord);

    private void onLeDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        broadcastDevice(device);
    }

    // Only devices that report a name are passed on to the receiver
    private void broadcastDevice(final BluetoothDevice device) {
        if (device.getName() != null) {
            // Setting the package keeps the intent inside this app; if getActivity() is null
            // because the fragment is detached, the result is dropped.
            final Intent intent = new Intent("android.bluetooth.device.action.Ble");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            if (getActivity() != null) {
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Needs the views already bound, since it sets btDevicesListView's adapter. getDefaultAdapter
     * returns null on hardware without Bluetooth, a case onResume checks.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.Ble");
        intentFilter.addAction("android.bluetooth.device.action.Dis");
        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED means broadcasts from
        // other apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(deviceReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED); else getActivity().registerReceiver(deviceReceiver, intentFilter);

        // The list is created only once, so one that already holds devices is kept if this runs
        // again.
        if (newDevices == null) {
            newDevices = new ArrayList<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 111 is the request code used in onResume. RESULT_CANCELED means the user declined
            // to enable Bluetooth, so the dialog closes.
            case 111:
                if (resultCode == Activity.RESULT_CANCELED) { // Bluetooth not enabled.
                    dismiss();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The generated binding calls this on each tap of the refresh button.
     */
    @OnClick(R.id.bt_scan_button)
    public void onClick(View v) {
        startScan();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a plain Dialog with no title from the bottom-sheet layout; ButterKnife.bind must come
     * before initBluetooth, which reads the bound list view.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_sheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_background_white));
        ButterKnife.bind(this, dialog);
        initBluetooth();
        return dialog;
    }

    /**
     * Cancels classic discovery and unregisters the receiver that initBluetooth registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        getActivity().unregisterReceiver(deviceReceiver);
    }

    /**
     * Runs each time the dialog comes back to the front, including after the enable-Bluetooth
     * screen. If Bluetooth is off or missing, request 111 asks to turn it on; otherwise the paired
     * section is refilled from the bonded set and earlier found devices are shown again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 111);

        } else {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(pairedDevices);
            // With an empty list this call is skipped, so the found section stays empty, without
            // even a header, until a scan starts.
            if (!newDevices.isEmpty()) {
                deviceAdapter.setNewDevices(newDevices);
            }

            if (scanning) {
                startScan();
            }
        }
    }

    /**
     * Holds two sections as Object lists, each with a String header first. It overrides getCount
     * and getItem, so the ArrayAdapter's own storage, created empty with resource 0, is not used;
     * getView builds the rows itself.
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
            return pairedDevices.size() + newDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // With a paired header plus 2 devices, pairedCount = 3. Position 3 is then the
            // found-devices header, and position 4 is its first device.
            final int pairedCount = pairedDevices.size();
            if (position < pairedCount) {
                return pairedDevices.get(position);
            }
            return newDevices.get(position - pairedCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its id matches the row type, so a header view
            // never ends up as a device row or the reverse.
            Object item = getItem(position);
            TextView view;
            if (item instanceof String) {
                if (convertView != null && convertView.getId() == R.id.title_bluetooth_devices) {
                    view = (TextView) convertView;
                } else {
                    view = (TextView) inflater.inflate(R.layout.list_device_title, parent, false);
                }

                view.setText(item.toString());
            } else {
                if (convertView != null && convertView.getId() == R.id.bluetooth_device_info) {
                    view = (TextView) convertView;
                } else {
                    view = (TextView) inflater.inflate(R.layout.list_device_name, parent, false);
                }

                BluetoothDevice dev = (BluetoothDevice) item;
                // Device rows show the name and, on a second line, the address.
                view.setText(dev.getName() + "\n" + dev.getAddress());
            }

            return view;
        }

        /**
         * Replaces the found section with a header and then the devices; an empty list gives only
         * the no-device header. The devices are copied, so later changes to the caller's list show
         * only after the next call.
         */
        public void setNewDevices(List<BluetoothDevice> devices) {
            newDevices.clear();
            if (devices.isEmpty()) {
                newDevices.add(BaseApp.getResString(R.string.no_device));
            } else {
                newDevices.add(BaseApp.getResString(R.string.other_device));
                newDevices.addAll(devices);
            }

            notifyDataSetChanged();
        }

        /**
         * Takes any collection, such as the bonded Set, and its iteration order sets the row
         * order.
         */
        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedDevices.clear();
            if (devices.isEmpty()) {
                pairedDevices.add(BaseApp.getResString(R.string.no_device_pair));
            } else {
                pairedDevices.add(BaseApp.getResString(R.string.device_pair));
                pairedDevices.addAll(devices);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the listener that itemClickListener hands the picked device's address to.
     */
    public void setBlueAddressListener(IBlueAddressListener listener) {
        addressListener = listener;
    }
}
