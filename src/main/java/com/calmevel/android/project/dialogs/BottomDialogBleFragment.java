/*
 * Shows a dialog that lists paired Bluetooth devices and devices found by a timed BLE scan. A tap
 * stores the chosen device in app preferences and opens a BLE connection to it. Scan callbacks
 * never touch the list: each named device is sent as an app-local broadcast, and a receiver
 * registered in initBluetooth adds it. A second broadcast, sent when the scan timer fires, resets
 * the title, progress bar and refresh button. initBluetooth runs from onCreateDialog after the
 * views are bound, so the adapter, device list and receiver exist before onResume fills the paired
 * section.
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

import org.britevel.services.android.impl.communication.connection.ble.BleManager;

public class BottomDialogBleFragment extends DialogFragment {
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;
    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    /**
     * Shared by the receiver, onResume and startScan, and created in initBluetooth.
     */
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * The default adapter. It is null on hardware without Bluetooth, which onResume treats the
     * same as Bluetooth being off.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * 是否处在扫描中的标志位
     */
    private boolean scanning;

    /**
     * Unbonded devices from the current scan, in order of discovery. Cleared at each scan start
     * and kept across onResume so the found section can be restored.
     */
    private ArrayList<BluetoothDevice> newDevices;
    /**
     * Receives two app-local actions: the Ble action carries one found device, and the Dis action
     * marks the end of a scan.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.bluetooth.device.action.Ble".equals(action)) {
                final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices already appear in the paired section, so only unbonded ones are
                // added. A repeat report of a listed device is not added again, but the adapter is
                // still refreshed.
                if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!newDevices.contains(btDevice))
                        newDevices.add(btDevice);
                    deviceAdapter.setNewDevices(newDevices);
                }
            } else if ("android.bluetooth.device.action.Dis".equals(action)) {
                // The scan is over, so the select title returns, the progress bar hides and the
                // refresh button shows again.
                mDeviceListTitle.setText(BaseApp.getResString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                scanning = false;
            }
        }
    };
    private final AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Header rows are Strings, so taps on them return here.
            final Object clickedItem = adapterView.getItemAtPosition(position);
            if (!(clickedItem instanceof BluetoothDevice)) {
                return;
            }

            // Ends any classic discovery and LE scan before connecting.
            bluetoothAdapter.cancelDiscovery();
            // Stops the LE scan using the same API level split that startScan used to start it. On
            // API 21+ this happens only if a scanner was obtained.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (leScanner != null) {
                    leScanner.stopScan(scanCallback);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }

            final BluetoothDevice device = (BluetoothDevice) clickedItem;
            final FragmentActivity activity = getActivity();

            AppPrefs appPrefs = AppPrefs.getInstance();
            appPrefs.setBluetoothDeviceName(device.getName());
            appPrefs.setBluetoothDeviceAddress(device.getAddress());

            BleManager bleManager = BaseApp.getInstance().getBleManager();
            // openConnection receives only the address. Below API 18 no connection is attempted,
            // but the dialog still closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bleManager.openConnection(activity,device.getAddress());
            }
            // 点击完成后应该把当前状态取消掉
            dismiss();
        }
    };

    /**
     * 点击更新
     */
    @OnClick(R.id.bt_scan_button)
    public void onClick(View view) {
        // Each tap starts a fresh scan and discards the devices found by the previous one.
        startScan();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        Dialog mBottomSheetDialog = new Dialog(activity);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog标题栏
        // Content must be set before ButterKnife.bind finds views in it. initBluetooth must follow
        // the bind because it configures the bound list view.
        mBottomSheetDialog.setContentView(R.layout.fragment_bottom_sheet);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_background_white));
        ButterKnife.bind(this,mBottomSheetDialog);
        initBluetooth();
        return mBottomSheetDialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any classic discovery still running, then unregisters the receiver registered in
        // initBluetooth.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        getActivity().unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If Bluetooth is missing or off, asks the system to enable it with request code 111 and
        // leaves the list untouched until a later resume.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 111);
            return;
        }

        final Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // Re-read on each resume, so devices paired while the dialog was in the background appear.
        deviceAdapter.setPairedDevices(pairedDevices);

        // Take care of the devices if any. Otherwise, the arrayAdapter will be
        // empty.
        if (!newDevices.isEmpty()) {
            deviceAdapter.setNewDevices(newDevices);
        }

        if (scanning) {
            startScan();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // Declining the enable request closes the dialog. On success, the next onResume
                // fills the list.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Bluetooth was not enabled.
                    dismiss();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 开始扫描
     */
    private void startScan() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        // Classic discovery is cancelled so that only the LE scan runs.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // The found section is emptied and redrawn with its no-device header before new results
        // arrive.
        newDevices.clear();
        deviceAdapter.setNewDevices(newDevices);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //判断系统 通过版本号
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+, low-latency mode with report delay 0 delivers results through
                // onScanResult as they are seen. The filter keeps only devices advertising the one
                // given service UUID.
                ScanSettings settings =
                        new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .setReportDelay(0)
                                .build();
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(new ScanFilter.Builder().
                        setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")).build());

                leScanner = bluetoothAdapter.getBluetoothLeScanner();

                // The stop is posted before the scan starts. After SCAN_PERIOD (5000 ms),
                // stopBleScan ends the scan and sends the Dis broadcast.
                handler.postDelayed(() -> stopBleScan(), SCAN_PERIOD);
                leScanner.startScan(filters, settings, scanCallback);
            } else {
                // API >= 18
                handler.postDelayed(() -> stopLegacyScan(), SCAN_PERIOD);
                // Below API 21 the older adapter LE scan runs with no filter and is stopped by
                // stopLegacyScan after the same period.
                bluetoothAdapter.startLeScan(leScanCallback);
            }

        }


    }

    // 停止扫描的时间,5秒之后,停止扫描
    private static final long SCAN_PERIOD = 5000;
    /**
     * Created without a looper argument, so the delayed stop runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Kept so the scanner that started the scan can stop it in stopBleScan and in the click
     * listener.
     */
    private BluetoothLeScanner leScanner = null;
    /**
     * API >= 18
     * 停止扫描 老代码 不推荐使用
     */
    private void stopLegacyScan() {
        // Sends the Dis action limited to this app's package. The broadcast is skipped when no
        // activity is attached, but the scan is still stopped.
        bluetoothAdapter.stopLeScan(leScanCallback);
        final Intent intent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Only onScanResult forwards a device. Batch results and scan failures go to the base class
     * only.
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
     * Legacy callback for API 18 to 20. It ignores signal strength and scan record and forwards
     * the device like the newer callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> onLeScan(device, rssi, scanRecord);
    private void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        broadcastDevice(device);
    }

    // 广播设备信息
    private void broadcastDevice(BluetoothDevice device) {
        // Devices whose name is null are dropped here and are not broadcast.
        String name = device.getName();
        if(name!=null){
            final Intent intent = new Intent("android.bluetooth.device.action.Ble");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            // The package restriction keeps the broadcast inside this app. With no activity
            // attached, the device is discarded.
            if (getActivity() != null) {
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }
        }

    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        final FragmentActivity activity = getActivity();
        // The adapter and click listener are attached to the list view here, before any data
        // arrives.
        deviceAdapter = new BluetoothDeviceAdapter(activity);
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(deviceClickListener);

        //注册一个broadcastReceiver接收扫描的信息
        final IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction("android.bluetooth.device.action.Ble");
        discoveryFilter.addAction("android.bluetooth.device.action.Dis");

        //注册广播
        // From Android 13 the receiver takes only this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(discoveryReceiver, discoveryFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(discoveryReceiver, discoveryFilter);
        }

        // Created only if absent, so a list from an earlier call is kept.
        if (newDevices == null) {
            newDevices = new ArrayList<>();
        }
    }
    // 关闭BLE扫描
    private void stopBleScan() {
        leScanner.stopScan(scanCallback);
        final Intent intent = new Intent("android.bluetooth.device.action.Dis");
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }
    /**
     * Its own ArrayAdapter storage goes unused; getCount and getItem read pairedItems then
     * newItems, each starting with a header string. With pairedItems = [header, A, B] and newItems
     * = [header, C], getCount is 5. Position 3 maps to newItems.get(0), the found header, and
     * position 4 maps to C.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {

        private final LayoutInflater inflater;

        /**
         * Holds the devices that have been paired in the past.
         */
        private final List<Object> pairedItems = new ArrayList<Object>();

        /**
         * Holds all of the new devices that we find in our search
         */
        private final List<Object> newItems = new ArrayList<Object>();

        public BluetoothDeviceAdapter(Context context) {
            super(context, 0);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedItems.size() + newItems.size();
        }

        @Override
        public Object getItem(int position) {
            final int pairedLength = pairedItems.size();
            return position < pairedLength ? pairedItems.get(position) : newItems.get(position - pairedLength);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header rows and device rows use different layouts. A recycled view is reused only if
            // its id matches the wanted layout; otherwise a new row is inflated.
            final Object item = getItem(position);
            final TextView rowView;

            if (item instanceof String) {
                if (convertView == null || convertView.getId() != R.id.title_bluetooth_devices) {
                    rowView = (TextView) inflater.inflate(R.layout.list_device_title, parent, false);
                } else {
                    rowView = (TextView) convertView;
                }
                rowView.setText(item.toString());
            } else {
                if (convertView == null || convertView.getId() != R.id.bluetooth_device_info) {
                    rowView = (TextView) inflater.inflate(R.layout.list_device_name, parent, false);
                } else {
                    rowView = (TextView) convertView;
                }

                final BluetoothDevice device = (BluetoothDevice) item;
                rowView.setText(device.getName() + "\n" + device.getAddress());
            }
            return rowView;
        }

        /**
         * Replaces the found section with a single no-device header when the list is empty, or
         * else the other-devices header followed by the devices, then redraws the list.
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
         * Builds the paired section the same way, using the paired header strings.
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
