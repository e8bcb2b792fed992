package com.seltalio.plugin.kangln.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.util.QRCodeUtil;
import com.drasarel.FinalKit;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the doctor's QR code for a patient to scan. The content is the one PatientActivity keeps
 * under "my_qrcode"; the doctor's name is shown under it.
 */
public class QrcodeActivity extends BaseActivity {

    ImageView mQrcode;
    TextView mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mQrcode = findViewById(R.id.qrcode);
        mName = findViewById(R.id.name);

        String content = FinalKit.fetchString("my_qrcode");
        // Nothing is drawn while PatientActivity has not fetched the content yet.
        if (StringUtils.isNotBlank(content)) {
            String path = QRCodeUtil.createQRImage(content, 800, 800, null);
            mQrcode.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        mName.setText(App.get().getUsers().getName());
    }
}
