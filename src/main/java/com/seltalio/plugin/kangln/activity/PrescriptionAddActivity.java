/*
 * Collects a name and asks the server to create a prescription template with it. The name is
 * trimmed and rejected when blank. On a success code the screen finishes; any other code shows the
 * server's message and keeps the form open.
 */
package com.seltalio.plugin.kangln.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.R;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.widget.TopBar;

import org.apache.commons.lang3.StringUtils;

public class PrescriptionAddActivity extends BaseActivity {

    TopBar mTopBar;
    EditText mName;
    TextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_add);
        mTopBar = findViewById(R.id.top_bar);
        mName = findViewById(R.id.name);
        mSubmit = findViewById(R.id.submit);


        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a name made only of spaces counts as blank and is never
                // sent.
                String name = mName.getText().toString().trim();
                if (StringUtils.isBlank(name)) {
                    T.showLong(getBaseContext(), "处方模板名称不能为空!");
                    return;
                }

                // Nothing else guards against repeated taps, so each tap that passes the blank
                // check sends its own add request.
                FinalHttp.with(ApiService.class).prescriptionAdd(name).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject>() {
                    @Override
                    public void onSuccess(ResultObject result) {
                        if (result.getCode() == ResultCode.SUCCESS)
                            finish();
                        else
                            T.showLong(getBaseContext(), result.getMsg());
                    }
                });
            }
        });
    }
}
