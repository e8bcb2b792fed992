package com.seltalio.plugin.kangln.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.AppConfig;
import com.seltalio.plugin.kangln.R;
import com.google.common.collect.Lists;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Searches for Bluetooth printers (names that start with the printer prefix), lists them with the
 * ones already paired, and pairs the one tapped, so that the order page finds it bound.
 */
public class SearchBluetoothActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView mListView;
    TextView mEmptyView;

    BluetoothAdapter mAdapter;
    List<BluetoothDevice> mDevices = Lists.newArrayList();
    ArrayAdapter<String> mNames;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else {
                // Discovery finished: the empty view now says that nothing was found.
                mEmptyView.setText("未找到打印机");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bluetooth);
        mListView = findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_view);

        mListView.setAdapter(mNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : mAdapter.getBondedDevices()) {
            add(device);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        mAdapter.startDiscovery();
    }

    /**
     * Lists a printer once; a device may be reported more than once, and a paired one found again.
     */
    void add(BluetoothDevice device) {
        if (StringUtils.startsWith(device.getName(), AppConfig.config.PRINTER.getPrinter()) && !mDevices.contains(device)) {
            mDevices.add(device);
            mNames.add(device.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.cancelDiscovery();
        mDevices.get(position).createBond();
        finish();
    }

    @Override
    protected void onDestroy() {
        mAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
