/*
 * Collects finger strokes into one Path that onDraw paints in black over a white background, and
 * turns the view into a PNG on submit(). Each touch change redraws the view through invalidate(),
 * and clear() resets the path. submit() draws the whole view into an ARGB_8888 bitmap the size of
 * the view and writes it to signature.png in the cache folder. It passes the absolute path to the
 * listener only when the write succeeded and a listener is set.
 */
package com.seltalio.plugin.kangln.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad the user signs on with a finger. submit() saves the signature as a PNG in the app's cache
 * folder and hands its path to the listener.
 */
public class SignatureView extends View {

    /**
     * Holds every stroke since the last clear(). Separate strokes stay unjoined because each
     * ACTION_DOWN starts a new sub-path with moveTo.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SubImageListenr listenr;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setListenr(SubImageListenr listenr) {
        this.listenr = listenr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            // Up, cancel and other actions return true without a redraw. Returning true for
            // ACTION_DOWN is what lets the MOVE events of the same gesture reach this view.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Saves what is drawn as a PNG and calls the listener with its path.
     */
    public void submit() {
        // Before layout, getWidth() and getHeight() are 0, and createBitmap rejects a zero size,
        // so submit() is only usable once the pad is shown.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The name is fixed, so each submit overwrites the previous signature file.
        File file = new File(getContext().getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (listenr != null) {
            listenr.doSubmit(file.getAbsolutePath());
        }
    }

    /**
     * Empties the pad.
     */
    public void clear() {
        path.reset();
        invalidate();
    }

    public interface SubImageListenr {
        void doSubmit(String path);
    }
}
