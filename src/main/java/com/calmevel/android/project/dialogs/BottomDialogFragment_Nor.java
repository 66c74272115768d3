/*
 * Shows a full-width dialog pinned to the bottom of the screen, with separate lists and titles for
 * bonded Bluetooth devices and for devices found by discovery. onCreateDialog binds the views and
 * calls initBluetooth, which creates one adapter per list and registers discoveryReceiver.
 * onResume refills the bonded list or asks for Bluetooth to be enabled. The scan button runs
 * startScan, after which the receiver adds found devices to newAdapter and restores the idle UI
 * when the scan ends. A row tap cancels discovery and closes the dialog, and onDestroy unregisters
 * the receiver.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;

import java.util.Set;

public class BottomDialogFragment_Nor extends DialogFragment {

    /**
     * One adapter per ListView; both lists share itemClickListener.
     */
    private BluetoothDeviceAdapter pairedAdapter;
    private BluetoothDeviceAdapter newAdapter;

    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.title_new_devices)
    TextView mNewDevicesTitle;
    @BindView(R.id.title_paired_devices)
    TextView mPairedDevicesTitle;
    @BindView(R.id.button_scan)
    ImageView scanButton;

    @BindView(R.id.new_devices)
    ListView newDevicesListView;
    @BindView(R.id.paired_devices)
    ListView pairedListView;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * The titles' layout text, captured in initBluetooth before any code overwrites it, so it can
     * be put back after a no-device message has replaced it.
     */
    private CharSequence newDevicesTitleText;
    private CharSequence pairedDevicesTitleText;
    /**
     * Request code for the enable-Bluetooth prompt, checked in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 111;

    /**
     * Inner adapter that shows each device as its name above its address in item_bottom_list rows.
     */
    public class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice> {
        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            super(context, R.layout.item_bottom_list);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // A new row gets a holder whose label is looked up once. A recycled row reuses the
            // holder from its tag, which works because every row this adapter inflates is
            // item_bottom_list.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bottom_list, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BluetoothDevice device = getItem(position);
            holder.label.setText(device.getName() + "\n" + device.getAddress());

            return convertView;
        }


    }

    /**
     * Shows the progress bar and a scanning title, then restores the new-devices title in case an
     * earlier scan replaced it with the no-device text. It then stops any running scan, empties
     * the found list and starts discovery.
     */
    private void startScan() {
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText("扫描设备中");
        mNewDevicesTitle.setVisibility(View.VISIBLE);
        mNewDevicesTitle.setText(newDevicesTitleText);


        // Stop current discovery
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        // Emptying newAdapter also resets the duplicate check in discoveryReceiver for this scan.
        newAdapter.clear();
        // Start discovery
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Must run after ButterKnife.bind, because it reads the initial text of the bound title views
     * and attaches adapters to the bound lists. The receiver is registered on the activity and
     * unregistered in onDestroy.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        newDevicesTitleText = mNewDevicesTitle.getText();
        pairedDevicesTitleText = mPairedDevicesTitle.getText();
        // Initialize array adapters. One for already paired devices and one for newly discovered devices
        pairedAdapter = new BluetoothDeviceAdapter(getActivity());
        newAdapter = new BluetoothDeviceAdapter(getActivity());
        pairedListView.setAdapter(pairedAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);
        newDevicesListView.setAdapter(newAdapter);
        newDevicesListView.setOnItemClickListener(itemClickListener);
        // Register for broadcasts when a device is discovered or discovery finishes
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(discoveryReceiver, filter);


    }

    /**
     * A declined enable prompt closes the dialog; other request codes go to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // handle bluetooth activation result
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_CANCELED)
                    dismiss();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Context context = getActivity();

        // Dialog
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        // Must come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_sheet_2);
        dialog.setCanceledOnTouchOutside(true);

        // Set window size and position
        Window dialogWindow = dialog.getWindow();
        // BOTTOM gravity with MATCH_PARENT width turns the window into a full-width strip at the
        // screen bottom. The change applies only once setAttributes is called.
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        // noinspection SuspiciousNameCombination
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(windowParams);

        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_background_white));

        // Needs the content view set above, and initBluetooth needs these bindings, so the order
        // matters.
        ButterKnife.bind(this, dialog);

        // Init BT
        initBluetooth();
        return dialog;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the button's container takes no space until
     * discoveryReceiver shows it again at scan end.
     */
    @OnClick(R.id.button_scan)
    public void onClick(View view) {
        startScan();
        ((View) scanButton.getParent()).setVisibility(View.GONE);
    }

    /**
     * Gets the two actions added in initBluetooth on the main thread and updates views directly.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // a bluetooth device was found
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices already appear in the paired list; a device is listed once.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && newAdapter.getPosition(device) < 0) {
                    // ArrayAdapter.add notifies the ListView itself, so the row appears at once.
                    newAdapter.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // scan finished; the end of a scan cancelled by a restart is ignored
                if (bluetoothAdapter.isDiscovering())
                    return;
                // Returns to the idle state: new title, progress bar hidden, scan button container
                // shown.
                mDeviceListTitle.setText("选择要连接的设备");
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                ((View) scanButton.getParent()).setVisibility(View.VISIBLE);

                // If nothing was found, the new-devices title is replaced by a fixed message; the
                // next startScan puts the saved title back.
                if(newAdapter.getCount() == 0){
                    mNewDevicesTitle.setText("没有找到设备");
                }
            }
        }
    };

    /**
     * Stops any running discovery and unregisters the receiver that initBluetooth registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        getActivity().unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The paired list is rebuilt on every resume. If Bluetooth is off or missing, the user is
        // asked to enable it instead.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Clearing before refilling keeps the list from growing on each resume. Example: three
            // bonded devices give a visible title with its layout text and three rows. With none,
            // the title text is replaced and the list stays empty.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            pairedAdapter.clear();
            if (pairedDevices.size() > 0) {
                mPairedDevicesTitle.setVisibility(View.VISIBLE);
                mPairedDevicesTitle.setText(pairedDevicesTitleText);
                for (BluetoothDevice device : pairedDevices) {
                    pairedAdapter.add(device);
                }
            } else {
                mPairedDevicesTitle.setText("没有已配对设备");
            }
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Both lists route taps here. Any tap stops discovery and closes the dialog; the tapped row is
     * not read.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bluetoothAdapter.cancelDiscovery();

            dismiss();
        }
    };

    /**
     * Keeps each row's label so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView label;
    }

}
