/*
 * Lets the user draw a signature, uploads the saved image and returns the server's string to the
 * caller. onCreate binds the views and registers the activity as the signature view's listener.
 * The path that arrives in doSubmit is compressed and uploaded as image/png. A non-empty response
 * goes back in the result Intent under "key_result" with RESULT_OK and the activity finishes; a
 * null or empty one clears the pad so the user can sign again.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.util.SignatureView;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.xutils.util.LogUtil;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Serves as both the signature view's submit listener and the click handler for the submit and
 * reset buttons.
 */
public class SignatureActivity extends BaseActivity implements SignatureView.SubImageListenr, View.OnClickListener {
  SignatureView sign_view;
  TextView sign_view_sub;
  TextView sign_view_rv;
  private File mFile;

  void init() {
    sign_view = findViewById(R.id.sign_view);
    sign_view_sub = findViewById(R.id.sign_view_sub);
    sign_view_rv = findViewById(R.id.sign_view_rv);
    findViewById(R.id.sign_view_sub).setOnClickListener(this);
    findViewById(R.id.sign_view_rv).setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signature);
    init();
    // Must run after init, because sign_view stays null until findViewById assigns it there.
    sign_view.setListenr(this);
  }

  private void showFiles() {

    LogUtil.d("SIGN_PATH: " + mFile.toString());
    // The upload runs only for a non-empty path.
    if (mFile != null && !mFile.toString().equals("")) {
      // The compressed copy replaces mFile, so the upload sends the compressed file instead of the
      // drawn one.
      mFile = CompressHelper.getDefault(getBaseContext()).compressToFile(mFile);
      FinalHttp.with(ApiService.class).upload(RequestBody.create(MediaType.parse("image/png"), mFile))
          .compose(FinalHttp.<ResultObject<String>>progress(true))
          .subscribe(new FinalHttp.Callback<ResultObject<String>>() {
            @Override
            public void onSuccess(ResultObject<String> results) {
              LogUtil.d("SIGN-IMAGE: " + results.getData());
              if (results.getData() != null && !results.getData().equals("")) {
                Intent intent = new Intent();
                intent.putExtra("key_result", results.getData());
                setResult(RESULT_OK, intent);
                finish();
              } else {
                sign_view.clear();
              }
            }
          });
    }
  }

  @Override
  public void doSubmit(String path) {
    // Called through the SubImageListenr interface registered in onCreate, with the path of the
    // saved drawing.
    mFile = new File(path);
    showFiles();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.sign_view_sub:
        sign_view.submit();
        break;
      case R.id.sign_view_rv:
        // Reset only clears the pad and leaves mFile as it was.
        sign_view.clear();
        break;
    }
  }
}
