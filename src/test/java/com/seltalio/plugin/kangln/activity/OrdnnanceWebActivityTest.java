/*
 * Runs OrdnnanceWebActivity, the order page, against a cart that ACache keeps under one of two
 * keys. The order type on App's track bean picks the key: type 1 uses SHOPPING_CAR_CACHE_KEY and
 * other types use the temporary key. Once the page has loaded, the cart is pushed in as
 * javascript:MEDIC_INIT(json). The bridge saves the cart back, and the top bar's left action
 * clears it. After an SMS, QR code or print step, back asks for confirmation until the page is
 * updated, and printing goes over Bluetooth to a bonded printer through BtService.
 */
package com.seltalio.plugin.kangln.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;
import com.seltalio.plugin.kangln.util.webutil.EyWebHandlerUtil;
import com.ysh.rn.printet.BtService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Set;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.seltalio.plugin.kangln.cache.CacheConfig.SHOPPING_CAR_CACHE_KEY;
import static com.seltalio.plugin.kangln.cache.CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order page, its cart, its pending step and the Bluetooth printer. */
public class OrdnnanceWebActivityTest extends ServerTestBase {
    /**
     * Message of the non-cancelable dialog that back raises after a send, scan or print step.
     */
    private static final String CONFIRM = "请确认是否发送短信、扫描、打印成功";
    /**
     * Seeds and reads the carts that the activity loads and saves, through the App context.
     */
    private final ACache cache = ACache.get(App.get());

    private static OrdnnanceWebActivity open() {
        return Robolectric.buildActivity(OrdnnanceWebActivity.class,
                new Intent().putExtra(EyWebActivity.EXINTENT, "http://h5.portal.example/order/index.html")).setup().get();
    }

    private static EyWebHandlerUtil page(OrdnnanceWebActivity a) {
        return (EyWebHandlerUtil) shadowOf(a.mWeb).getJavascriptInterface("doSomething");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(OrdnnanceWebActivity a) {
        return shadowOf(a.mWeb).getLastLoadedUrl();
    }

    /** The top bar's left (0) or right (1) action, clicked. */
    private static void action(OrdnnanceWebActivity a, int i) {
        ((ViewGroup) a.mTopBar.getChildAt(2)).getChildAt(i).performClick();
    }

    private static void back(OrdnnanceWebActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static DBMedicineObj cart(String name) {
        DBMedicineObj cart = new DBMedicineObj();
        cart.setModelName(name);
        return cart;
    }

    /**
     * Returns only the model name, or null when the key is empty; the tests tell the two carts
     * apart this way.
     */
    private String cached(String key) {
        Object cart = cache.getAsObject(key);
        return cart == null ? null : ((DBMedicineObj) cart).getModelName();
    }

    /**
     * The name given here decides whether the device is offered as a printer.
     */
    private static BluetoothDevice device(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The latest dialog, checked for its title and (when given) its text. */
    private static AlertDialog dialog(String title, String text) {
        // The title sits in the standard message view and the detail text in the custom bt_tv
        // view.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        if (text != null) assertEquals(text, ((TextView) d.findViewById(R.id.bt_tv)).getText().toString());
        return d;
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /**
     * Wraps available() so a BooleanSupplier can poll it, since the supplier cannot throw checked
     * exceptions.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cartGoesToThePageItPrintsAndConfirmDropsIt() throws Exception {
        App.get().getTrackBean().setOrdonnanceType(1);
        cache.put(SHOPPING_CAR_CACHE_KEY, cart("感冒方"));
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setEnabled(true);
        BluetoothDevice printer = device("PRN-07", "00:11:22:33:44:07");
        bt.setBondedDevices(Set.of(printer));

        OrdnnanceWebActivity a = open();
        // Called by hand because the shadow WebView loads nothing; this is the call that injects
        // the cart.
        shadowOf(a.mWeb).getWebViewClient().onPageFinished(a.mWeb, last(a));
        assertEquals("javascript:MEDIC_INIT(" + new Gson().toJson(cart("感冒方")) + ")", last(a));

        page(a).PrintAction("处方笺");
        idle();
        // PrintAction only asks for BtService to start. The test builds the service from that
        // captured intent and runs one command, and the print job then writes to the bonded
        // device's RFCOMM socket.
        Robolectric.buildService(BtService.class, shadowOf(App.get()).getNextStartedService()).create().startCommand(0, 1);
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        byte[] title = "处方笺".getBytes("GBK");
        // The bytes arrive later, so the loop polls the socket's sink. They start with ESC @ (0x1B
        // 0x40, the ESC/POS reset) and are followed by the GBK-encoded title.
        await(() -> available(sink) >= 2 + title.length);
        assertArrayEquals(new byte[]{0x1B, 0x40}, sink.readNBytes(2));
        assertArrayEquals(title, sink.readNBytes(title.length));

        back(a);
        AlertDialog d = dialog(CONFIRM, null);
        assertFalse(shadowOf(d).isCancelable());
        click(d, BUTTON_POSITIVE);
        assertNull(cached(SHOPPING_CAR_CACHE_KEY));
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderTypeChoosesTheCartKeyOfInitSaveAndClear() {
        // Type 1 uses the main key, and types 2 and 3 both use the temporary key. The other key is
        // filled as well, to prove it is left untouched.
        for (int type = 1; type <= 3; type++) {
            String key = type == 1 ? SHOPPING_CAR_CACHE_KEY : SHOPPING_CAR_CACHE_KEY_TEMPORARY;
            String other = type == 1 ? SHOPPING_CAR_CACHE_KEY_TEMPORARY : SHOPPING_CAR_CACHE_KEY;
            App.get().getTrackBean().setOrdonnanceType(type);
            cache.put(key, cart("本方"));
            cache.put(other, cart("他方"));

            OrdnnanceWebActivity a = open();
            shadowOf(a.mWeb).getWebViewClient().onPageFinished(a.mWeb, last(a));
            assertTrue(last(a).contains("本方"));
            // Saving writes the new cart under the type's key and also closes the page.
            page(a).Ord_DB_Save(new Gson().toJson(cart("新方")));
            idle();
            assertEquals("新方", cached(key));
            assertEquals("他方", cached(other));
            assertTrue(a.isFinishing());

            OrdnnanceWebActivity b = open();
            // Clear empties only this type's key, tells the page through MEDIC_CLEAR and closes.
            action(b, 0);
            assertEquals("javascript:MEDIC_CLEAR()", last(b));
            assertNull(cached(key));
            assertEquals("他方", cached(other));
            assertTrue(b.isFinishing());
        }
    }

    @Test
    public void pendingStepHoldsClearAndBackUntilUpdate() {
        App.get().getTrackBean().setOrdonnanceType(1);
        cache.put(SHOPPING_CAR_CACHE_KEY, cart("感冒方"));
        OrdnnanceWebActivity a = open();
        page(a).sendsms("13800000000");
        idle();
        // While a step is pending, clear is held back: the cart survives and back raises the
        // confirm dialog, and cancelling keeps the page open.
        action(a, 0);
        back(a);
        AlertDialog d = dialog(CONFIRM, null);
        click(d, BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        assertEquals("感冒方", cached(SHOPPING_CAR_CACHE_KEY));

        // The right action sends MEDIC_UPDATE. From then on, back asks the page to save through
        // ANDROID_SAVE instead of raising another dialog, so the latest dialog is still the
        // earlier one.
        action(a, 1);
        assertEquals("javascript:MEDIC_UPDATE()", last(a));
        back(a);
        assertEquals("javascript:ANDROID_SAVE()", last(a));
        assertSame(d, ShadowDialog.getLatestDialog());

        // A new step, here the QR code, makes the order pending again, so back raises a fresh
        // dialog.
        page(a).showQRcode("http://h5.portal.example/qr");
        idle();
        back(a);
        assertNotSame(d, dialog(CONFIRM, null));
    }

    @Test
    public void printerDialogFollowsTheBluetoothState() {
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setEnabled(false);
        OrdnnanceWebActivity a = open();
        page(a).Printing();
        idle();
        dialog("请先打开蓝牙功能", "请在手机设置—蓝牙—中打开蓝牙开关才可连接打印机");

        bt.setEnabled(true);
        // A bonded device with a name that is not a printer's is not offered, and the positive
        // button opens SearchBluetoothActivity instead.
        bt.setBondedDevices(Set.of(device("Headset", "00:11:22:33:44:01")));
        page(a).Printing();
        idle();
        click(dialog("请选择打印机", "未搜索到任何设备"), BUTTON_POSITIVE);
        assertEquals(SearchBluetoothActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        bt.setBondedDevices(Set.of(device("PRN-07", "00:11:22:33:44:07")));
        // A state-change broadcast makes the app check the bonded devices again. PRN-07 is then
        // taken as the printer and announced under a display name that keeps its number 07.
        App.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertEquals("已绑定蓝牙：康乐宁_07", ShadowToast.getTextOfLatestToast());
        page(a).Printing();
        idle();
        // With a printer known, confirming hands printing over to the page through
        // ConfirmPrinting.
        click(dialog("蓝牙名称", "康乐宁_07"), BUTTON_POSITIVE);
        assertEquals("javascript:ConfirmPrinting()", last(a));

        // This static switch makes Bluetooth unsupported for the rest of the test, and the dialog
        // then only says it is unavailable.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        OrdnnanceWebActivity b = open();
        page(b).Printing();
        idle();
        dialog("提示", "您的手机蓝牙不可用");
    }
}
