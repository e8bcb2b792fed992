/*
 * Tests CaptureActivity by pushing synthetic frames through the shadow camera's preview callback.
 * With the flag extra, the decoded code is returned at once with key_bind true and no request.
 * Without it, the screen asks the server to bind the agency and returns key_bind as the server
 * answers. A frame with no code leaves the screen open for the next frame.
 */
package com.seltalio.plugin.kangln.zbar;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltalio.plugin.data.DataDebug;
import com.seltalio.plugin.kangln.ServerTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agency QR code read from a camera frame, handed back or bound. */
public class CaptureActivityTest extends ServerTestBase {

    private static CaptureActivity open(boolean flag) {
        Intent intent = new Intent();
        // Only true is put; without the flag the extra is absent.
        if (flag) intent.putExtra(CaptureActivity.CAPTURE_REQUEST_TAG, true);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** Hands the camera an NV21 frame of its preview size showing this code (blank when null). */
    private static void frame(CaptureActivity a, String code) throws Exception {
        Camera camera = a.mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by half as many interleaved chroma bytes, so
        // width * height * 3 / 2; for example, 640x480 gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 in the chroma bytes means no colour, so the image is grey built from luma alone.
        Arrays.fill(nv21, (byte) 128);
        BitMatrix qr = code == null ? null
                : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = qr != null && qr.get(x, y) ? 0 : (byte) 255;
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void withTheFlagTheScannedCodeIsReturned() throws Exception {
        CaptureActivity a = open(true);
        frame(a, null); // no code: the next frame is tried
        assertFalse(a.isFinishing());
        frame(a, "A1002");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("A1002", shadowOf(a).getResultIntent().getStringExtra(CaptureActivity.CAPTURE_REQUEST_TAG));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("key_bind", false));
        assertEquals(0, server.requests().size());
    }

    @Test
    public void withoutTheFlagTheAgencyIsBoundAsTheServerAnswers() throws Exception {
        // Signed in with no agency bound, so a later bindAgency of true can only come from this
        // scan.
        DataDebug.signIn(server.doctor().toString().replace("\"bindAgency\":true", "\"bindAgency\":false"));
        CaptureActivity a = open(false);
        frame(a, "A1003");
        awaitRequests(1);
        assertTrue(server.doctor().get("bindAgency").getAsBoolean());
        assertEquals("A1003", shadowOf(a).getResultIntent().getStringExtra(CaptureActivity.CAPTURE_REQUEST_TAG));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("key_bind", false));
        assertTrue(a.isFinishing());

        // A9999 is a code the server does not bind; the screen still finishes, with key_bind
        // false.
        CaptureActivity unknown = open(false);
        frame(unknown, "A9999");
        awaitRequests(2);
        // The default is true, so false shows the extra was set to false.
        assertFalse(shadowOf(unknown).getResultIntent().getBooleanExtra("key_bind", true));
        assertTrue(unknown.isFinishing());
    }
}
