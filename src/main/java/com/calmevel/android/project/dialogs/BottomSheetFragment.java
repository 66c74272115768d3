/*
 * Lists bonded Bluetooth devices and the devices found by classic discovery in a bottom sheet.
 * Picking a device saves its name and address in AppPrefs, asks BaseApp to connect and closes the
 * sheet. The system's ACTION_FOUND and ACTION_DISCOVERY_FINISHED broadcasts go to the receiver,
 * which grows bluetoothDevices, refreshes the adapter and resets the scan controls. discovering
 * holds the result of startDiscovery, so onResume can start discovery again if it was running.
 */
package com.calmevel.android.project.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class BottomSheetFragment extends BaseFullBottomSheetFragment {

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
     * Devices found by the current discovery; created only once, so it is kept if setupBluetooth
     * runs again on the same instance.
     */
    private ArrayList<BluetoothDevice> bluetoothDevices;
    /**
     * True after startDiscovery succeeds and until the finished broadcast arrives; onResume starts
     * discovery again when it is set.
     */
    private boolean discovering;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Bonded devices are skipped because the paired section already shows them. A
                // device already in the list is not added again.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !bluetoothDevices.contains(device)) {
                    bluetoothDevices.add(device);
                    deviceAdapter.setNewDevices(bluetoothDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // startDiscovery cancels a discovery that is still running before it starts a new
                // one, so a finished broadcast from the old run can arrive while the new run is
                // active; this check keeps the UI in its scanning state.
                if (bluetoothAdapter.isDiscovering())
                    return;
                mDeviceListTitle.setText(getString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) mRefreshDeviceList.getParent()).setVisibility(View.VISIBLE);
                discovering = false;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void setupBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);
        final IntentFilter filter = new IntentFilter();
        // These are system broadcasts sent during classic discovery, so no code in this class
        // sends them.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(receiver, filter);
        if(bluetoothDevices == null) bluetoothDevices = new ArrayList<>();
        btDevicesListView.setOnTouchListener((view, event) -> onListTouch(view, event));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        getActivity().unregisterReceiver(receiver);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final Object item = adapterView.getItemAtPosition(position);
            if (!(item instanceof BluetoothDevice))
                return;

            // Discovery is stopped before connecting, because on Android a running discovery slows
            // down new connections.
            bluetoothAdapter.cancelDiscovery();
            final BluetoothDevice selectedDevice = (BluetoothDevice) item;
            final FragmentActivity activity = getActivity();
            final AppPrefs prefs = AppPrefs.getInstance();
            prefs.setBluetoothDeviceName(selectedDevice.getName());
            prefs.setBluetoothDeviceAddress(selectedDevice.getAddress());
            // The saved name and address are set first, so BaseApp.connectToDrone gets the chosen
            // device from AppPrefs when it connects.
            BaseApp.connectToDrone(activity);
            dismiss();
        }
    };

    /**
     * When the list is at its top, the parent may take the drag, so the sheet moves; otherwise the
     * list scrolls. Returning false leaves normal list handling in place.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        if (!btDevicesListView.canScrollVertically(-1)) {
            btDevicesListView.requestDisallowInterceptTouchEvent(false);
        } else {
            btDevicesListView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    @OnClick(R.id.bt_scan_button)
    public void onClick(View v) {
        startDiscovery();
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the UI into its scanning state and starts a fresh classic discovery; results come later
     * through the receiver.
     */
    private void startDiscovery() {
        ((View) mRefreshDeviceList.getParent()).setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Only the backing list is cleared here; the adapter's rows are rebuilt on the next
        // ACTION_FOUND.
        bluetoothDevices.clear();
        // startDiscovery returns false when it cannot start; discovering is then false, so
        // onResume will not retry.
        discovering = bluetoothAdapter.startDiscovery();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        int height = DensityUtil.getWindowHeight(getActivity());
        // Half the window height; for example, a 1600 px window gives an 800 px peek.
        setPeekHeight(height / 2);
        // Views must be bound before setupBluetooth, which uses btDevicesListView.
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
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // The paired section is rebuilt on every resume, so a device paired while the app was
            // paused shows up.
            deviceAdapter.setPairedDevices(pairedDevices);

            if(!bluetoothDevices.isEmpty())
                deviceAdapter.setNewDevices(bluetoothDevices);

            if(discovering)
                startDiscovery();

        } else {
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Shown when the adapter is missing or turned off; request code 111 is handled in
            // onActivityResult.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // Bluetooth stays off, so the sheet closes.
                if (resultCode == Activity.RESULT_CANCELED)
                    dismiss();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The same two-section adapter as in BottomSheetBleFragment: paired rows first, then new rows,
     * each section starting with a String header.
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
            // Example: paired [header, A] and new [header] give a count of 3; position 2 maps to
            // newItems index 0.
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
                viewHolder.setText(device.getName() + "\n" + device.getAddress());
            }

            return viewHolder;
        }

        /**
         * An empty list gives one "no device" row; otherwise a header row followed by every
         * device, and then the list is redrawn.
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
