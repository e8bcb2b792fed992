/*
 * Tests SearchBluetoothActivity on a shadow Bluetooth adapter. Bonded devices and ACTION_FOUND
 * broadcasts feed the list, but only PRN-01 and PRN-02 are listed: Headset and Phone stay out, and
 * PRN-01 appears once although it is both bonded and found. Tapping a printer bonds it, stops
 * discovery and finishes the screen. The order web page's Printing call then shows a dialog for
 * the bound printer.
 */
package com.seltalio.plugin.kangln.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.util.webutil.EyWebHandlerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printer search finds printers and pairs the tapped one. */
public class SearchBluetoothActivityTest extends ServerTestBase {

    private static BluetoothDevice device(String name, String address) {
        // Shadow devices are identified by address, and the name is set on the shadow.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void found(BluetoothDevice device) {
        // Broadcast through the app, and the main looper idled, so the activity's receiver has run
        // before the list is read.
        App.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsPrintersAndPairsTheTappedOne() {
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setEnabled(true);
        BluetoothDevice paired = device("PRN-01", "00:11:22:33:44:01");
        bt.setBondedDevices(Set.of(paired, device("Headset", "00:11:22:33:44:02")));

        SearchBluetoothActivity a = Robolectric.buildActivity(SearchBluetoothActivity.class).setup().get();
        // Building the activity starts discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice printer = device("PRN-02", "00:11:22:33:44:03");
        found(printer);
        found(device("Phone", "00:11:22:33:44:04"));
        // PRN-01 is already bonded, so finding it again adds no second row.
        found(device("PRN-01", "00:11:22:33:44:01"));
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("PRN-01", list.getAdapter().getItem(0));
        assertEquals("PRN-02", list.getAdapter().getItem(1));

        // Lets createBond succeed on the shadow, so the tap leaves the device BOND_BONDED.
        shadowOf(printer).setCreatedBond(true);
        // Position 1 is PRN-02, the printer that was found but not bonded.
        list.performItemClick(null, 1, 1);
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(a.isFinishing());

        // The phone now lists the new printer as paired: the order page finds it bound.
        bt.setBondedDevices(Set.of(printer));
        OrdnnanceWebActivity order = Robolectric.buildActivity(OrdnnanceWebActivity.class,
                new Intent().putExtra(EyWebActivity.EXINTENT, "http://h5.portal.example/order/index.html")).setup().get();
        ((EyWebHandlerUtil) shadowOf(order.mWeb).getJavascriptInterface("doSomething")).Printing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("康乐宁_02", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_tv)).getText().toString());
    }
}
