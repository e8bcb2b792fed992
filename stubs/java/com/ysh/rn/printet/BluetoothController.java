// Stand-in for BluetoothController of the Bluetooth printer library (com.ysh.rn.printet), written from this project's callers.
package com.ysh.rn.printet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.seltalio.plugin.kangln.AppConfig;

/**
 * Reports the state of the phone's Bluetooth and its paired printer.
 */
public class BluetoothController {

    /** Told the state found by init(). */
    public interface PrinterInterface {
        void NoBT();

        void BT_NoOpen();

        void BT_NoBind();

        void BT_Bind(String name, String address);
    }

    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private PrinterInterface printerInterface;

    public BluetoothController(Activity activity) {
    }

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public BluetoothAdapter getmAdapter() {
        return mAdapter;
    }

    /** Reports no adapter, adapter off, a paired printer, or none paired. */
    public void init() {
        if (mAdapter == null) {
            printerInterface.NoBT();
        } else if (!mAdapter.isEnabled()) {
            printerInterface.BT_NoOpen();
        } else {
            BluetoothDevice printer = findPrinter(mAdapter);
            if (printer != null) {
                printerInterface.BT_Bind(printer.getName(), printer.getAddress());
            } else {
                printerInterface.BT_NoBind();
            }
        }
    }

    /** The paired device whose name starts with the printer prefix, or null. */
    static BluetoothDevice findPrinter(BluetoothAdapter adapter) {
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getName() != null && device.getName().startsWith(AppConfig.config.PRINTER.getPrinter())) {
                return device;
            }
        }
        return null;
    }
}
