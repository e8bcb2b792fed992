package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.User;
import com.drasarel.FinalKit;

/**
 * Tells the doctor the state of the qualification review (quaState 0 to 3) and leads to
 * ProfileActivity, where the profile is filled in and sent for review.
 */
public class AuthActivity extends BaseActivity {

    TextView mState;
    TextView mMsg;
    TextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        mState = findViewById(R.id.state);
        mMsg = findViewById(R.id.msg);
        mSubmit = findViewById(R.id.submit);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), ProfileActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume: a submit on the profile screen replaces the user in App.
        User user = App.get().getUsers();
        mMsg.setVisibility(View.GONE);
        switch (user.getQuaState()) {
            case 0:
                mState.setText("您还未进行资质认证，认证后即可使用此功能");
                mSubmit.setText("去认证");
                break;
            case 1:
                mState.setText("您的资质认证正在审核中，请耐心等待");
                mSubmit.setText("查看认证信息");
                break;
            case 2:
                mState.setText("您的资质认证未通过");
                mMsg.setText(FinalKit.getString(R.string.app_msg, user.getNotApproveReason()));
                mMsg.setVisibility(View.VISIBLE);
                mSubmit.setText("重新认证");
                break;
            case 3:
                mState.setText("您已通过资质认证");
                mSubmit.setText("查看认证信息");
                break;
        }
    }
}
