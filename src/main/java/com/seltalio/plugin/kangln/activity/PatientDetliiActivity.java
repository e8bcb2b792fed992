/*
 * Shows one patient passed in by PatientActivity and offers chat and commenting. onCreate reads
 * the Patient from the "key_item" extra and fills the avatar, name, gender, real name and region.
 * The base, archives and record views get this activity as listener, but onClick acts only on the
 * chat button. A returned result carrying "key_result" text is sent to the server as the patient's
 * comment and, on success, kept on the local Patient.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.WebJopAction;
import com.seltalio.plugin.kangln.bean.Patient;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.widget.TopBar;
import com.drasarel.widget.image.RoundedImageView;
import com.qihoo360.replugin.RePlugin;

public class PatientDetliiActivity extends BaseActivity implements View.OnClickListener{

    RoundedImageView mAvatar;
    TextView mName;
    TextView mGender;
    TextView mNickName;
    TextView mCity;
    TopBar mTopBar;
    TextView mBase;
    TextView mArchives;
    TextView mRecord;
    Patient patient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient);

        initview();

        // initview must run first so the views exist; every later use of patient, in the comment
        // call and in chat, relies on this extra being present.
        patient = getIntent().getParcelableExtra("key_item");
        Glide.with(this).load(App.getPath(patient.getAvatar())).asBitmap().into(mAvatar);
        mName.setText(patient.getName());
        mGender.setText(patient.getGenderName());
        mNickName.setText(patient.getRealName());
        // Joins the three region parts with single spaces, e.g. "A B C".
        mCity.setText(patient.getProvince()+" "+patient.getCity()+" "+patient.getDistrict());
    }

    void initview() {
        mTopBar = findViewById(R.id.top_bar);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mGender = findViewById(R.id.gender);
        mNickName = findViewById(R.id.nick_name);
        mCity = findViewById(R.id.city);
        mBase= findViewById(R.id.base);
        mArchives= findViewById(R.id.archives);
        mRecord= findViewById(R.id.record);

        findViewById(R.id.chat).setOnClickListener(this);


        mArchives.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mBase.setOnClickListener(this);
    }


    /**
     * Any request code is accepted; only RESULT_OK with data sends the comment. On success the
     * comment is stored on patient and the name view refreshed; otherwise the server's message is
     * shown as a long toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data!=null){
            final String content =data.getStringExtra("key_result");
            FinalHttp.with(ApiService.class)
                    .comment(patient.getUserId(),content)
                    .compose(FinalHttp.progress(false))
                    .subscribe(new FinalHttp.Callback<ResultObject>() {
                        @Override
                        public void onSuccess(ResultObject result) {
                            if (result.getCode() == ResultCode.SUCCESS) {
                                patient.setComment(content);
                                mName.setText(patient.getName());
                            }else{
                                com.drasarel.util.T.showLong(App.get(),result.getMsg());
                            }
                        }
                    });


        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getId() < 0) {
            return;
        }
        switch (v.getId()){
            case R.id.chat:
                // Chat opens through WebJopAction with the host context, passing the patient's
                // user id as a string and the patient's name.
                WebJopAction.Companion.IntentUtil(WebJopAction.Companion.getCHAT(),RePlugin.getHostContext(),String.valueOf(patient.getUserId()),patient.getName());
                break;
        }
    }
}
