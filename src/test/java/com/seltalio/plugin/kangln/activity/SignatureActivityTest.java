/*
 * Tests SignatureActivity with native graphics, so touches on the pad produce real pixels. A down,
 * move and up sequence draws a stroke, and submit uploads the image and returns its server path as
 * key_result. inked decodes the upload and looks for any pixel whose red channel is below 100,
 * which tells a drawn stroke apart from a cleared pad.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor signs, the signature is compressed, uploaded and its path handed back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest extends ServerTestBase {

    private static void stroke(View pad, int action, float x, float y) {
        // One single-pointer event at x, y with both times set to 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Whether the uploaded image holds a dark pixel. */
    private boolean inked(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.red(bitmap.getPixel(x, y)) < 100) return true;
        return false;
    }

    @Test
    public void drawnSignatureIsCompressedUploadedAndReturned() {
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        View pad = a.findViewById(R.id.sign_view);
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 20);
        stroke(pad, MotionEvent.ACTION_MOVE, 200, 120);
        stroke(pad, MotionEvent.ACTION_UP, 200, 120);
        a.findViewById(R.id.sign_view_sub).performClick();
        awaitRequests(1);

        // The returned path is the key under which the server stored the upload.
        String path = shadowOf(a).getResultIntent().getStringExtra("key_result");
        byte[] uploaded = server.uploads().get(path);
        assertEquals((byte) 0xFF, uploaded[0]); // the JPEG of the compressed copy
        assertEquals((byte) 0xD8, uploaded[1]);
        // The stroke from (20, 20) to (200, 120) is still visible after compression.
        assertTrue(inked(uploaded));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void clearEmptiesThePad() {
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        View pad = a.findViewById(R.id.sign_view);
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 20);
        stroke(pad, MotionEvent.ACTION_MOVE, 200, 120);
        // Clear drops the unfinished stroke, which got no ACTION_UP, and submit still uploads an
        // image, now with no ink.
        a.findViewById(R.id.sign_view_rv).performClick();
        a.findViewById(R.id.sign_view_sub).performClick();
        awaitRequests(1);
        assertFalse(inked(server.uploads().get(shadowOf(a).getResultIntent().getStringExtra("key_result"))));
    }
}
