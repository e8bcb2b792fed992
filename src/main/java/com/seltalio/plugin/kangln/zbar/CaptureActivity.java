package com.seltalio.plugin.kangln.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.BaseActivity;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.xutils.util.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans an agency QR code from the camera preview. With CAPTURE_REQUEST_TAG set to true the code is
 * only handed back; without it (a certified doctor) the agency is bound here first. Either way
 * the code comes back under CAPTURE_REQUEST_TAG and "key_bind" tells whether it counts as bound.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Key of the request flag (boolean extra) and of the scanned code in the result.
     */
    public static final String CAPTURE_REQUEST_TAG = "CatTureQustTag";

    SurfaceHolder mHolder;
    boolean hasSurface;
    Camera mCamera;
    QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        mCamera.setPreviewCallback(this);
        // The preview starts once the surface exists; it may already be there after a pause.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            LogUtil.e("相机预览失败" + e.getMessage());
        }
        mCamera.startPreview();
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Each preview frame is NV21; its luminance plane (the first width*height bytes) is searched
     * for a QR code. A frame without one is dropped and the next one tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            mReader.reset();
        }
        closeCamera();
        onCode(text);
    }

    private void onCode(final String text) {
        if (getIntent().getBooleanExtra(CAPTURE_REQUEST_TAG, false)) {
            setResult(RESULT_OK, new Intent().putExtra(CAPTURE_REQUEST_TAG, text).putExtra("key_bind", true));
            finish();
            return;
        }
        FinalHttp.with(ApiService.class).bindAgency(text).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject>() {
            @Override
            public void onSuccess(ResultObject result) {
                boolean bind = result.getCode() == ResultCode.SUCCESS;
                if (!bind) {
                    T.showLong(getBaseContext(), result.getMsg());
                }
                setResult(RESULT_OK, new Intent().putExtra(CAPTURE_REQUEST_TAG, text).putExtra("key_bind", bind));
            }

            @Override
            public void onFinish() {
                // Closes after the answer; after a failed request no result is set (cancelled).
                super.onFinish();
                finish();
            }
        });
    }
}
