/*
 * Tests for the patient list screen. It loads patients from the test server and shows them sorted.
 * It jumps through a letter bar and filters by name or remark on Enter. A tapped row opens the
 * detail screen. The screen also builds the doctor's QR code, with the avatar in its centre, from
 * one server request and saves it to a file that later visits reuse. Sharing writes that image out
 * and opens the host's share screen once storage permission is granted. The add and share buttons
 * route by the doctor's `quaState`. Native graphics mode gives bitmaps real pixels, so ZXing can
 * decode them.
 */
package com.seltalio.plugin.kangln.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seltalio.plugin.data.DataDebug;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Patient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient list, my QR code, the add and share buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientActivityTest extends ServerTestBase {
    /**
     * Waits until `mAllList` is filled, that is, until the patient request has been answered.
     */
    private PatientActivity open() {
        PatientActivity a = Robolectric.buildActivity(PatientActivity.class).setup().get();
        await(() -> a.mAllList.size() > 0);
        return a;
    }

    /**
     * Builds each row through the adapter instead of reading laid-out children, so rows below the
     * visible area are counted too.
     */
    private static List<String> shown(PatientActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.mListView.getCount(); i++)
            names.add(((TextView) a.mListView.getAdapter().getView(i, null, a.mListView).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * The search runs on the Enter key event, so setting the text alone is not enough here.
     */
    private static void search(PatientActivity a, String keyword) {
        a.mSearch.setText(keyword);
        a.mSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listSearchLetterBarAndTapOpenThePatient() {
        PatientActivity a = open();
        assertEquals("[阿杰, 方阿姨, 老何, 李李, 林老师, 王一, 吴桐, 张三丰]", shown(a).toString());

        // the letter bar's L (12th of A..Z #) selects the first of the two L patients
        float y = (11 + 0.5f) / 27 * a.mLetterBar.getHeight();
        a.mLetterBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the list out
        // Position 3 in the list shown above is the first row the L touch should bring to the top.
        assertEquals(3, a.mListView.getFirstVisiblePosition());

        search(a, "老"); // in the name or in the remark
        assertEquals("[老何, 林老师]", shown(a).toString());
        // Position 1 of the filtered list, whose patient has user id 105.
        a.mListView.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientDetliiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, ((Patient) next.getParcelableExtra("key_item")).getUserId());

        // A keyword with no match hides the list and shows the empty view instead.
        search(a, "赵");
        assertEquals(View.VISIBLE, a.mEmptyView.getVisibility());
        assertEquals(View.GONE, a.mListView.getVisibility());
    }

    @Test
    public void qrCodeIsBuiltWithTheAvatarKeptAndReused() throws Exception {
        PatientActivity first = open();
        await(() -> first.mQrcode.getDrawable() != null);
        // The first visit fetches the user detail and the QR code in one request with two `types`
        // parameters.
        assertTrue(server.requests().stream().anyMatch(r -> r.getPath().endsWith("/info?types=userDetail&types=myQRCode")));
        // `path` is the file where the built QR image was saved, so decoding it checks the file on
        // disk, not only the view.
        Bitmap qr = BitmapFactory.decodeFile(first.path);
        assertEquals("doctor:2001:周明远", scan(qr));
        int centre = qr.getPixel(400, 400); // the avatar, red, in the middle
        // The red channel must be above 200 and the green below 60; the hex value goes into the
        // failure message.
        assertTrue(Integer.toHexString(centre), (centre >> 16 & 0xff) > 200 && (centre >> 8 & 0xff) < 60);

        // the next visit shows the kept file without asking the server
        PatientActivity second = open();
        // Both opens together made only three requests, and the second reused the same file path,
        // so the QR request was not repeated.
        awaitRequests(3);
        assertEquals(3, server.requests().size());
        assertEquals(first.path, second.path);
        await(() -> second.mQrcode.getDrawable() != null);
    }

    @Test
    public void aRefusedQrRequestIsNotShownAsAFailedOne() {
        // The signed-in token now differs from the one the plug-in sends, so the server refuses
        // the QR request.
        JsonObject doctor = JsonParser.parseString(DataDebug.getDoctorJson()).getAsJsonObject();
        doctor.addProperty("xAccessToken", "tok-2001-renewed"); // the plug-in still sends the old token
        DataDebug.signIn(doctor.toString());
        Robolectric.buildActivity(PatientActivity.class).setup();
        // After both requests are answered, no toast means the refusal was not reported as a
        // failure.
        awaitRequests(2);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** What a QR scanner reads in the image. */
    private static String scan(Bitmap image) throws Exception {
        // Copies the ARGB pixels into a luminance source; `QRCodeReader.decode` throws when no
        // code is found, so an unreadable image fails the test instead of returning null.
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void weixinSavesTheQrAndOpensTheHostShareScreen() throws Exception {
        PatientActivity a = open();
        await(() -> a.mQrcode.getDrawable() != null);
        ShadowActivity shadow = shadowOf(a);
        a.mWeixin.performClick(); // no storage permission: nothing saved or shared
        // A real-time pause gives any background save a chance to run before checking that nothing
        // was started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());

        // Once the permission is granted, the same click saves the image and opens the share
        // screen.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.mWeixin.performClick();
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        // The share screen is a host class addressed inside this app's package.
        assertEquals(a.getPackageName() + "/com.evribex.app.wxapi.WXShareEmptyActivity", share.getComponent().flattenToString());
        // The saved image's location travels as a `uri` string extra; decoding that file shows it
        // holds the same QR code.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals("doctor:2001:周明远", scan(saved));
    }

    /** The screen the last click opened, by simple name, or "-". */
    private static String started(PatientActivity a) {
        // Pops the intent, so each call reports only the click just made; the greedy regex strips
        // everything up to the last dot.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? "-" : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void addAndWeixinFollowTheQuaState() {
        StringBuilder opened = new StringBuilder();
        // For each `quaState` from 0 to 4, the loop signs in a modified doctor. `initKlnData`
        // re-reads it before the screen opens, and the loop then records what add and share
        // opened.
        for (int quaState = 0; quaState <= 4; quaState++) {
            JsonObject doctor = JsonParser.parseString(DataDebug.getDoctorJson()).getAsJsonObject();
            doctor.addProperty("quaState", quaState);
            DataDebug.signIn(doctor.toString());
            App.get().initKlnData();
            PatientActivity a = open();
            a.mAdd.performClick();
            opened.append(quaState).append(":").append(started(a));
            a.mWeixin.performClick(); // no storage permission here
            opened.append(",").append(started(a)).append(" ");
        }
        // States 0 to 2 send both buttons to `AuthActivity`. State 3 opens `QrcodeActivity` for
        // add, but share opens nothing without permission. State 4 opens nothing for either
        // button.
        assertEquals("0:AuthActivity,AuthActivity 1:AuthActivity,AuthActivity 2:AuthActivity,AuthActivity "
                + "3:QrcodeActivity,- 4:-,- ", opened.toString());
    }
}
