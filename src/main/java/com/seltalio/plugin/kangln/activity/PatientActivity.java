/*
 * Shows the signed-in user's patient list with a letter index and a name search, and shows and
 * shares the user's own QR code. onCreate binds the views and listeners, works out the cached QR
 * image path from the stored QR text, attaches the adapter and then calls load, and load runs
 * again on every restart. mAllList keeps the full server list while mList, which backs the
 * adapter, holds the current search result, so a search filters locally with no network call.
 * onResume shows the cached QR image or rebuilds it from server data, and the add and share
 * buttons branch on the user's qualification state.
 */
package com.seltalio.plugin.kangln.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.adapter.PatientAdapter;
import com.seltalio.plugin.kangln.bean.Info;
import com.seltalio.plugin.kangln.bean.Patient;
import com.seltalio.plugin.kangln.bean.User;
import com.seltalio.plugin.kangln.util.QRCodeUtil;
import com.seltalio.plugin.kangln.view.FontIconEditText;
import com.drasarel.FinalHttp;
import com.drasarel.FinalKit;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.MD5Util;
import com.drasarel.widget.LetterBar;
import com.drasarel.widget.TopBar;
import com.drasarel.widget.image.SquaredImageView;
import com.drasarel.xutils.util.LogUtil;
import com.google.common.collect.Lists;
import com.qihoo360.replugin.RePlugin;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Acts as its own key, item-click and click listener; initview attaches it to the search field,
 * the list and the add and weixin buttons.
 */
public class PatientActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener {

    TopBar mTopBar;
    FontIconEditText mSearch;
    TextView mAdd;
    TextView mWeixin;
    TextView mGroup;
    ListView mListView;
    LetterBar mLetterBar;
    TextView mLetterBarHit;
    TextView mEmptyView;
    Context context;

    SquaredImageView mQrcode;
    View mQrcodeContainer;


    /**
     * Backs the adapter and holds only what is on screen, either the whole list or a search
     * result.
     */
    List<Patient> mList = Lists.newArrayList();
    /**
     * Full copy of the last successful server list; searches filter from here, so clearing mList
     * never loses patients.
     */
    List<Patient> mAllList = Lists.newArrayList();
    PatientAdapter mPatientAdapter;

    /**
     * QR text as stored under "my_qrcode"; path is the image file built from it.
     */
    String content;
    String path;



    /**
     * Must run after setContentView, because each lookup searches the inflated fg_patient layout;
     * mTopBar and mGroup are looked up but get no listener here.
     */
    void initview() {
        mTopBar = findViewById(R.id.top_bar);
        mSearch = findViewById(R.id.search);
        mAdd = findViewById(R.id.add);
        mWeixin = findViewById(R.id.weixin);
        mGroup = findViewById(R.id.group);
        mListView = findViewById(R.id.list_view);
        mLetterBar = findViewById(R.id.letter_bar);
        mLetterBarHit = findViewById(R.id.letter_bar_hit);
        mEmptyView = findViewById(R.id.empty_view);

        mQrcode = findViewById(R.id.qrcode);
        mQrcodeContainer = findViewById(R.id.qrcode_container);
        mListView.setOnItemClickListener(this);
        mSearch.setOnKeyListener(this);
        mAdd.setOnClickListener(this);
        mWeixin.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the search field can take focus, and pans
        // rather than resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.fg_patient);


        context = this;
        initview();

        // The file name is the MD5 of the QR text, so changed text maps to a different file and a
        // stale image is not reused.
        content = FinalKit.fetchString("my_qrcode");
        path = FinalKit.getDiskCacheDir("qrcode") + MD5Util.getMD5(content) + ".jpg";

        // initData must come before load, since load's callback notifies mPatientAdapter, which
        // initData creates.
        initData();
        load();
    }

    void initData() {
        mLetterBar.setHitView(mLetterBarHit);
        mLetterBar.setOnTouchingLetterChangedListener(new LetterBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                //该字母首次出现的位置
                int position = mPatientAdapter.getPositionForSection(s.charAt(0));
                // A negative position means no patient starts with that letter, and the list stays
                // where it is. Otherwise the section's first patient is selected.
                if (position >= 0) {
                    mListView.setSelection(position);
                }
            }
        });
        // The adapter wraps mList itself, so every later change to mList shows after
        // notifyDataSetChanged.
        mListView.setAdapter(mPatientAdapter = new PatientAdapter(mList));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen after it was stopped fetches the list again, so changes made in
        // other screens appear.
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached image is reused only when stored text exists and its file is on disk;
        // otherwise userDetail and myQRCode are requested together in one dict call.
        if (StringUtils.isNotBlank(content) && new File(path).exists()) {
            Glide.with(context).load(path).into(mQrcode);
        } else {
            FinalHttp.with(ApiService.class)
                    .dict(Lists.newArrayList("userDetail", "myQRCode"))
                    .compose(FinalHttp.progress(false))
                    .subscribe(new FinalHttp.Callback<ResultObject<Info>>() {
                        @Override
                        public void onSuccess(ResultObject<Info> result) {
                            // Like the list, only a success result carries data.
                            if (result.getCode() != ResultCode.SUCCESS) return;
                            Info info = result.getData();
                            final User user = info.getUserDetail();
                            content = info.getMyQRCode();
                            // Saving the new text lets the next onCreate compute the path to
                            // check.
                            FinalKit.putString("my_qrcode", content);
                            // The avatar is fetched as a bitmap and passed to createQRImage with
                            // the text at 800 by 800; path becomes whatever file that returns, and
                            // that file is then shown.
                            Glide.with(context).load(App.getPath(user.getAvatar()))
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    path = QRCodeUtil.createQRImage(content,
                                            800,
                                            800,
                                            resource);
                                    Glide.with(context).load(path).into(mQrcode);
                                }
                            });
                        }
                    });

        }

    }

    /**
     * On success both lists are replaced by the server data, the list is shown and the search box
     * is emptied so the screen matches the unfiltered list; for example 5 returned patients leave
     * 5 in each list. Any other result code leaves lists and views unchanged.
     */
    private void load() {
        FinalHttp.with(ApiService.class)
                .patientList()
                .compose(FinalHttp.progress(false))
                .subscribe(new FinalHttp.Callback<ResultObject<List<Patient>>>() {
                    @Override
                    public void onSuccess(ResultObject<List<Patient>> result) {
                        if (result.getCode() == ResultCode.SUCCESS) {
                            mAllList.clear();
                            mAllList.addAll(result.getData());
                            mList.clear();
                            mList.addAll(result.getData());
                            mPatientAdapter.notifyDataSetChanged();

                            mEmptyView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mSearch.setText("");
                        }
                    }
                });
    }

    /**
     * Enter rebuilds mList from mAllList by case-insensitive substring match on the name: keyword
     * "li" keeps "Li Ming" and "Ali" but drops "Wang". An empty keyword matches every patient with
     * a non-null name. Returning true consumes Enter so the field gets no newline.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handle = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //更新搜索结果
            mList.clear();
            String keyword = mSearch.getText().toString().trim();
            for (Patient patient: mAllList){
                if(StringUtils.containsIgnoreCase(patient.getName(),keyword)){
                    mList.add(patient);
                }
            }
            mPatientAdapter.notifyDataSetChanged();

            // No match swaps the list for the empty view.
            if (mList.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            handle = true;
        }
        return handle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList, the list as filtered on screen; the Patient travels as the
        // "key_item" extra that PatientDetliiActivity reads back.
        Intent intent = new Intent(context, PatientDetliiActivity.class);
        intent.putExtra("key_item", mList.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ignores a null view or one without an id.
        if (v == null || v.getId() < 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.add:
                // A missing user makes the button do nothing. States 0, 1 and 2 open AuthActivity,
                // 3 opens QrcodeActivity, and any other value is only logged.
                User user = App.get().getUsers();
                if(user != null) {
                    switch (user.getQuaState()) {
                        case 0:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(context, QrcodeActivity.class));
                            break;
                        default:
                            LogUtil.e("参数错误" + user.getQuaState());
                    }
                }
                break;
            case R.id.weixin:
                // Same state rules as the add button, except that state 3 starts sharing the QR
                // code.
                User user2 = App.get().getUsers();
                if(user2 != null){
                    switch (user2.getQuaState()) {
                        case 0:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(context, AuthActivity.class));
                            break;
                        case 3:
                            // Sharing writes a file, so saveAndShare runs only once storage
                            // permission is granted; a refusal does nothing.
                            RxPermissions.getInstance(context)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                saveAndShare();
                                            }
                                        }
                                    });
                            break;

                        default:
                            LogUtil.e("参数错误" + user2.getQuaState());
                            break;
                    }
                }


                break;
        }
    }

    /**
     * Renders the QR container to a bitmap through the view's drawing cache, writes it as a PNG to
     * the qrcode cache folder, adds it to the system gallery and hands its file URI to a share
     * screen in the host app.
     */
    private void saveAndShare() {
        // The view is drawn where it lives, on the main thread.
        Observable.just(mQrcodeContainer).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<View, Observable<Uri>>() {
                    @Override
                    public Observable<Uri> call(View v) {
                        v.setDrawingCacheEnabled(true);
                        Bitmap bmp = v.getDrawingCache();

                        Canvas canvas = new Canvas(bmp);
                        v.draw(canvas);

                        File appDir = FinalKit.getDiskCacheFile("qrcode");
                        // Naming by the current milliseconds gives each share its own file instead
                        // of overwriting the last.
                        String fileName = System.currentTimeMillis() + ".png";
                        File file = new File(appDir, fileName);

                        // A file that could not be written is neither added to the gallery nor
                        // shared.
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return Observable.empty();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Observable.empty();
                        }

                        // 其次把文件插入到系统图库
                        try {
                            // A failed gallery insert is only logged; the file was written, so
                            // sharing still goes ahead.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    file.getAbsolutePath(), fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(Uri.parse("file://" + file.getAbsolutePath()));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri uri) {
                        Intent intent = new Intent();
                        intent.putExtra("uri", uri.toString());
                        // The target is named by class within the host app's package, taken from
                        // RePlugin's host context; the URI goes as a string extra under "uri".
                        intent.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(), "com.evribex.app.wxapi.WXShareEmptyActivity"));
                        startActivity(intent);
                    }
                });
    }
}
