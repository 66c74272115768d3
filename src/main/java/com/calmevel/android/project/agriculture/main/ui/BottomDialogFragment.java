/*
 * A dialog that lists bluetooth devices. When one is picked, it saves the device's name and
 * address in AppPrefs, asks BaseApp to connect, and closes. onCreateDialog builds the dialog,
 * binds the views, and calls setupBluetooth, which creates the list adapter and registers the
 * discovery receiver. onResume then asks for bluetooth to be enabled if needed, fills the paired
 * section, and restarts a scan that was marked running. The receiver gathers found devices into
 * foundDevices, which feeds the adapter's second section. onDestroy cancels discovery and
 * unregisters the receiver.
 */
package com.calmevel.android.project.agriculture.main.ui;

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

    /** Request code for the bluetooth enable prompt. */
    private static final int BT_REQUEST_CODE = 111;

    /**
     * Shows two sections in one list: paired devices first, then newly found ones. Each section
     * starts with a String row that acts as its header or empty-state text, followed by
     * BluetoothDevice rows.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {
        private final LayoutInflater inflater;
        private final List<Object> pairedItems = new ArrayList<Object>();
        private final List<Object> newItems = new ArrayList<Object>();

        public BluetoothDeviceAdapter(Context context) {
            // we pass 0 as the View resource because without a 'group' View we can't inflate
            // in the constructor and instead override getView().
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Header rows are counted too. For example, two paired devices and an empty scan give
            // 3 + 1 = 4 rows. Until setNewDevices is called, the found section adds nothing.
            return pairedItems.size() + newItems.size();
        }

        @Override
        public Object getItem(int position) {
            final int pairedSize = pairedItems.size();
            // Positions below the paired section's size index into it, and later positions are
            // shifted down. With pairedItems of size 3, position 4 maps to newItems index 1.
            return position < pairedSize ? pairedItems.get(position) : newItems.get(position - pairedSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);
            final TextView view;

            // String rows use the title layout and every other row is treated as a device. A
            // recycled view is reused only when its id shows it came from the matching layout,
            // because both row kinds share one list.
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

                final BluetoothDevice device = (BluetoothDevice) item;
                view.setText(device.getName() + '\n' + device.getAddress());
            }
            return view;
        }

        /**
         * Rebuilds the found section from scratch. An empty list gives a single placeholder row;
         * otherwise there is a header row followed by the devices in list order.
         */
        public void setNewDevices(List<BluetoothDevice> devices) {
            newItems.clear();

            if (devices.isEmpty()) {
                newItems.add("没有找到设备");
            } else {
                newItems.add("其他可用设备");
                newItems.addAll(devices);
            }

            notifyDataSetChanged();
        }

        /**
         * Follows the same rule as setNewDevices for the paired section: a placeholder row when
         * empty, otherwise a header row and then the devices.
         */
        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedItems.clear();

            if (devices.isEmpty()) {
                pairedItems.add("没有已配对设备");
            } else {
                pairedItems.add("已配对的设备");
                pairedItems.addAll(devices);
            }

            notifyDataSetChanged();
        }
    }

    private BluetoothAdapter bluetoothAdapter;

    /**
     * True while a scan started by startScan is expected to run. The finished broadcast clears it,
     * and onResume rescans when it is still set.
     */
    private boolean discovering;


    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;

    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;

    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;



    /**
     * Created once in setupBluetooth and kept across resumes. It holds only unbonded devices, with
     * no duplicates.
     */
    private ArrayList<BluetoothDevice> foundDevices;

    private BluetoothDeviceAdapter deviceAdapter;

    /**
     * Receiver for bluetooth device discovery.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here because onResume already lists them in the
                // paired section.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // Already bonded devices do not show here.
                } else {
                    // contains depends on BluetoothDevice equality, so repeated broadcasts for the
                    // same device add nothing.
                    if (!foundDevices.contains(device)) {
                        foundDevices.add(device);
                        deviceAdapter.setNewDevices(foundDevices);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ended: the spinner gives way to the scan button again. The flag is
                // cleared so onResume does not rescan. The end of a scan cancelled by a restart
                // is ignored.
                if (bluetoothAdapter.isDiscovering())
                    return;
                mDeviceListTitle.setText("选择要连接的设备");
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                discovering = false;
            }
        }
    };

    private void setupBluetooth() {
        // Can be null on hardware without bluetooth. onResume checks for null before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity, so it has to be unregistered there, which onDestroy does.
        getActivity().registerReceiver(discoveryReceiver, discoveryFilter);

        // An existing list is kept so that results survive a second setup.
        if (foundDevices == null) {
            foundDevices = new ArrayList<>();
        }
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Header and placeholder rows are Strings, so clicks on them do nothing.
            if (!(item instanceof BluetoothDevice))
                return;

            // Discovery is stopped before the chosen device is saved and the connection is
            // requested.
            bluetoothAdapter.cancelDiscovery();
            final BluetoothDevice device = (BluetoothDevice) item;

            final FragmentActivity activity = getActivity();

            final AppPrefs prefs = AppPrefs.getInstance();
            prefs.setBluetoothDeviceName(device.getName());
            prefs.setBluetoothDeviceAddress(device.getAddress());

            BaseApp.connectToDrone(activity);
            // The picker closes right after handing the connection off to BaseApp.
            dismiss();
        }
    };


    /**
     * Hides the scan button's container and shows the spinner. The receiver restores both when
     * ACTION_DISCOVERY_FINISHED arrives.
     */
    private void startScan() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText("扫描设备中");

        // Cancelling a running scan produces a finished broadcast. By the time it arrives a new
        // discovery is running, so the receiver ignores it.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Clearing the list makes the found section show only its placeholder row until new
        // devices arrive.
        foundDevices.clear();
        deviceAdapter.setNewDevices(foundDevices);
        // startDiscovery returns false when the scan cannot start, and that result also sets
        // discovering to false.
        discovering = bluetoothAdapter.startDiscovery();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // This is the result of the enable prompt sent from onResume.
            case BT_REQUEST_CODE:
                // Finish if the user denied bluetooth access.
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismiss();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_sheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.dialog_background_white));
        // Must run before setupBluetooth, which sets the adapter on btDevicesListView.
        ButterKnife.bind(this, dialog);

        // Running setup here means deviceAdapter and foundDevices exist by the time onResume reads
        // them.
        setupBluetooth();
        return dialog;
    }



    @OnClick(R.id.bt_scan_button)
    public void onClick(View view) {
        // The scan button always starts a fresh scan, clearing earlier results.
        startScan();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        // Matches the registration in setupBluetooth.
        getActivity().unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make sure bluetooth is available and enabled.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // Bluetooth is not available on the device OR not enabled
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BT_REQUEST_CODE);
        } else {
            // Every resume reloads the paired section and reapplies any found devices kept from
            // before.
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(bondedDevices);

            if (!foundDevices.isEmpty())
                deviceAdapter.setNewDevices(foundDevices);

            // Restarts a scan that was still marked running when the dialog was left, which clears
            // the earlier found list.
            if (discovering)
                startScan();
        }
    }
}
