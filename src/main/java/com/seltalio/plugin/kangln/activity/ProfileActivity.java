/*
 * Lets the user fill in a profile (name, gender, hospital, department, title), several photo sets
 * and a signature, then sends them through ApiService.profileV1. onCreate fills the form from the
 * cached User and uses its quaState to choose which rows show and which can be edited. Taps reach
 * onClick, which opens a wheel picker, another activity or the camera scanner; onActivityResult
 * then writes each returned value into the tag of the matching view. View tags are the form's real
 * storage: submit reads every value back from them, not from the shown text, so any path that
 * changes a field must set both. The agencyId field carries the scanned code from the scanner
 * result to the submit call.
 */
package com.seltalio.plugin.kangln.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.WebJopAction;
import com.seltalio.plugin.kangln.bean.Department;
import com.seltalio.plugin.kangln.bean.Dict;
import com.seltalio.plugin.kangln.bean.Info;
import com.seltalio.plugin.kangln.bean.User;
import com.seltalio.plugin.kangln.view.FontIconTextView;
import com.seltalio.plugin.kangln.zbar.CaptureActivity;
import com.drasarel.FinalHttp;
import com.drasarel.FinalKit;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.PermissionUtil;
import com.drasarel.util.T;
import com.drasarel.widget.TopBar;
import com.drasarel.widget.picker.WheelPicker;
import com.drasarel.xutils.util.LogUtil;
import com.google.common.collect.Lists;
import com.qihoo360.replugin.RePlugin;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.seltalio.plugin.kangln.view.ToastUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

/**
 * 完善资料页面
 * simple == true 时不显示资质认证、二维码和签名
 * 认证状态为 1、2 时标题变为认证信息
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    // 请求资质证书
    private static final int REQ_PROFILE = 290;
    // 请求科室选择
    private static final int REQ_PROFILE_DEPART = 284;
    // 请求医院选择
    private static final int REQ_PROFILE_HOSPI = 282;
    // 二维码，绑定三种状态的值
    private static final int REQ_PROFILE_BIND = 303;
    //请求代签名
    private static final int REQ_HAND_SIGN = 302;
    //收集信息
    private static final int REQ_CERTIFICATE_JOB = 293;
    /**
     * Request codes for the hand-held ID slot and the selfie slot. The eight request codes in this
     * class are all different, and onActivityResult relies on that to send each result to one
     * slot.
     */
    private static final int REQ_CERTIFICATE_SELF_ID = 286;
    private static final int REQ_CERTIFICATE_SELF_IMG = 297;

    /**
     * Set once when the activity object is built, before onCreate runs. It may be null: onCreate
     * then stops before filling any field, and onClick treats a null user as state 0.
     */
    User user = App.get().initKlnData();

    /**
     * For each photo slot, the cert_ view shows the first path of the slot's semicolon-joined
     * string and the image_ view shows the second.
     */
    ImageView cert_certificate_self_id,//手持身份证
            image_certificate_self_id;

    /**
     * The frame is the tap target, and its tag holds the raw semicolon-joined path string that
     * submit sends as it stands.
     */
    FrameLayout certificate_self_id;//手持身份证

    ImageView cert_certificate_job_id,//工牌&名片
            image_certificate_job_id;

    FrameLayout certificate_job_id;

    ImageView cert_certificate_self_img,//自拍照
            image_certificate_self_img;

    FrameLayout certificate_self_img;


    /**
     * The picker rows keep their chosen object (a Dict, or a Department for the department row) in
     * the view tag. Submit casts these tags back, so a tag of another type would fail the cast
     * there.
     */
    EditText mName;
    TextView mGender;
    TextView mHospital;
    TextView mDepartment;
    TextView mTitle;
    ImageView mImage;
    ImageView mCert;

    TextView msg_title;

    /**
     * Qualification photo slot; its tag is the string sent as qcPicture, and mImage and mCert
     * preview its first two paths.
     */
    FrameLayout mCertificate;
    FontIconTextView mMsg;
    TopBar mTopBar;
    /**
     * The tag holds the bind label from the user's state (states 1 and 2 only). It is shown again
     * when the scanner returns without a binding.
     */
    TextView mBind;
    TextView mSubmit;
    /**
     * Its tag holds the signature URL. A null or empty tag blocks a non-simple submit.
     */
    TextView bind_sign;//代签
    LinearLayout bind_sign_ll;
    //扫码可见性
    LinearLayout mQrcode;
    // 认证二维码数据

    private String agencyId;


    /**
     * Placeholder labels inside the photo slots. They are cleared whenever a picture is loaded
     * into the matching slot.
     */
    TextView tv_shenfenzheng;
    TextView tv_zigezheng;
    TextView tv_gongpaizhao;
    TextView tv_zipaizhao;


    /**
     * Looks up every view and registers this activity as the click listener. It must run after
     * setContentView; before that, findViewById finds no views and every field stays null.
     */
    void init() {
        tv_shenfenzheng = findViewById(R.id.tv_shenfenzheng);
        tv_zigezheng = findViewById(R.id.tv_zigezheng);
        tv_gongpaizhao = findViewById(R.id.tv_gongpaizhao);
        tv_zipaizhao = findViewById(R.id.tv_zipaizhao);


        mName = findViewById(R.id.name);
        mGender = findViewById(R.id.gender);
        mHospital = findViewById(R.id.hospital);
        mDepartment = findViewById(R.id.department);
        mTitle = findViewById(R.id.title);
        mImage = findViewById(R.id.image);
        mCert = findViewById(R.id.cert);
        mCertificate = findViewById(R.id.certificate);
        mMsg = findViewById(R.id.msg);
        mTopBar = findViewById(R.id.top_bar);
        mBind = findViewById(R.id.bind);
        mSubmit = findViewById(R.id.submit);
        bind_sign = findViewById(R.id.bind_sign);
        bind_sign_ll = findViewById(R.id.bind_sign_ll);
        mQrcode = findViewById(R.id.qrcode);


        certificate_self_id = findViewById(R.id.certificate_self_id);
        cert_certificate_self_id = findViewById(R.id.cert_certificate_self_id);//手持身份证
        image_certificate_self_id = findViewById(R.id.image_certificate_self_id);

        certificate_job_id = findViewById(R.id.certificate_job_id);//工牌&名片
        cert_certificate_job_id = findViewById(R.id.cert_certificate_job_id);
        image_certificate_job_id = findViewById(R.id.image_certificate_job_id);

        certificate_self_img = findViewById(R.id.certificate_self_img);//自拍照
        cert_certificate_self_img = findViewById(R.id.cert_certificate_self_img);
        image_certificate_self_img = findViewById(R.id.image_certificate_self_img);

        msg_title = findViewById(R.id.msg_title);


        // Each registered view is later told apart by its id in onClick.
        findViewById(R.id.gender).setOnClickListener(this);
        findViewById(R.id.hospital).setOnClickListener(this);
        findViewById(R.id.department).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.certificate).setOnClickListener(this);
        findViewById(R.id.qrcode).setOnClickListener(this);
        findViewById(R.id.bind_sign).setOnClickListener(this);

        certificate_self_id.setOnClickListener(this);
        certificate_job_id.setOnClickListener(this);
        certificate_self_img.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Views must be bound before the simple/full branch below touches them.
        init();
        // The same flag is read again in submit, where it decides whether empty photo and
        // signature values may be sent.
        boolean simple = getIntent().getBooleanExtra("simple", false);
        // Simple mode hides the QR, qualification and signature rows. Full mode shows them and at
        // first disables every field.
        if (simple)
        {
            mQrcode.setVisibility(View.GONE);
            mCertificate.setVisibility(View.GONE);
            bind_sign_ll.setVisibility(View.GONE);
            mTopBar.setTitle("资料完善");
            mSubmit.setText("提交");
        } else {
            mTopBar.setTitle("资料完善");
            mSubmit.setText("提交认证");
            mQrcode.setVisibility(View.VISIBLE);
            mCertificate.setVisibility(View.VISIBLE);
            bind_sign_ll.setVisibility(View.VISIBLE);
            // When a user exists, the enabled state set here is overwritten further down by the
            // editable flag. So these disables only last when user is null.
            mGender.setEnabled(false);
            mHospital.setEnabled(false);
            mDepartment.setEnabled(false);
            mTitle.setEnabled(false);
            mName.setEnabled(false);
        }
        // Without a cached user the form stays empty, and submit will stop at the first missing
        // field.
        if (null == user) return;
        if (null != user) {
            mName.setText(user.getName());
            // A rejection reason, when present, is formatted into the message area.
            if (!StringUtils.isBlank(user.getNotApproveReason())) {
                mMsg.setText(FinalKit.getString(R.string.app_msg, user.getNotApproveReason()));
            }
            boolean editable = true;//资料是否可编辑
            // State 0 is first entry, 1 is read-only with pictures, 2 is editable with pictures,
            // and 3 hides submit and leaves everything read-only. Any other value keeps editable
            // true and leaves title and submit as onCreate set them.
            switch (user.getQuaState()) {
                case 0:
                    mTopBar.setTitle("资料完善");
                    mSubmit.setVisibility(View.VISIBLE);
                    editable = true;

                    //已有值的项不再显示
                    if (user.getName() != null && !"".equals(user.getName())) {
                        findViewById(R.id.name_ll).setVisibility(View.GONE);
                    }
                    // The row hides only for the exact lowercase codes, while the prefill below
                    // ignores case. So "Male" keeps the row visible but still fills it with the
                    // male entry.
                    if (user.getGender() != null && ("male".equals(user.getGender()) || "female".equals(user.getGender()))) {
                        findViewById(R.id.gender_ll).setVisibility(View.GONE);
                    }
                    if (user.getHospitalId() != null && !"".equals(user.getHospitalId())) {
                        findViewById(R.id.hospital_ll).setVisibility(View.GONE);
                    }
                    if (user.getHospitalDepart() != null && user.getHospitalDepart().getCode() != null && !"".equals(user.getHospitalDepart().getCode())) {
                        findViewById(R.id.department_ll).setVisibility(View.GONE);
                    }
                    if (user.getDoctorTitle() != null && user.getDoctorTitle().getCode() != null && !"".equals(user.getDoctorTitle().getCode())) {
                        findViewById(R.id.title_ll).setVisibility(View.GONE);
                    }


                    // A host-user value that differs from what getEmpty returns counts as present.
                    // The slot is then hidden and its tag is preset, so submit still passes its
                    // check and sends that value.
                    if (App.get() != null && App.get().getHostUser() != null) {
                        if (!App.get().getHostUser().getEmpty().equals(App.get().getHostUser().getAutographUrl())) {
                            bind_sign_ll.setVisibility(View.GONE);
                            bind_sign.setTag(App.get().getHostUser().getAutographUrl());
                        }
                        if (!App.get().getHostUser().getEmpty().equals(App.get().getHostUser().getIdCardPicture())) {
                            certificate_self_id.setVisibility(View.GONE);
                            certificate_self_id.setTag(App.get().getHostUser().getIdCardPicture());
                        }
                        if (!App.get().getHostUser().getEmpty().equals(App.get().getHostUser().getQcPicture())) {
                            mCertificate.setVisibility(View.GONE);
                            mCertificate.setTag(App.get().getHostUser().getQcPicture());
                        }

                        if (!App.get().getHostUser().getEmpty().equals(App.get().getHostUser().getAuthImage())) {
                            // The auth image string holds the selfie first and the work card
                            // second. For example, "a;b" presets the selfie tag to "a" and the job
                            // tag to "b", while "a" alone presets only the selfie.
                            String[] path = App.get().getHostUser().getAuthImage().split(";");
                            if (path.length > 0) {
                                certificate_self_img.setVisibility(View.GONE);
                                certificate_self_img.setTag(path[0]);
                            }
                        }
                        if (!App.get().getHostUser().getEmpty().equals(App.get().getHostUser().getAuthImage())) {
                            String[] path = App.get().getHostUser().getAuthImage().split(";");
                            if (path.length > 1) {
                                certificate_job_id.setVisibility(View.GONE);
                                certificate_job_id.setTag(path[1]);
                            }
                        }

                    }


                    break;
                // Read-only view: submit is hidden and each picture set is loaded for display
                // only.
                case 1:
                    mTopBar.setTitle("认证信息");
                    mSubmit.setVisibility(View.GONE);
                    editable = false;

                    msg_title.setVisibility(View.VISIBLE);
                    // The tag keeps the whole string, and only the first two paths are shown. For
                    // example, with "p1;p2;p3", p1 goes to mImage, p2 to mCert, and p3 stays only
                    // in the tag.
                    if (StringUtils.isNotBlank(user.getQcPicture())) {
                        mCertificate.setTag(user.getQcPicture());
                        String[] path = user.getQcPicture().split(";");
                        if (path.length > 0) {
                            tv_zigezheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(mImage);
                        }
                        if (path.length > 1) {
                            tv_zigezheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(mCert);
                        }
                    }
                    if (StringUtils.isNotBlank(user.getIdCardPicture())) {
                        certificate_self_id.setTag(user.getIdCardPicture());
                        String[] path = user.getIdCardPicture().split(";");
                        if (path.length > 0) {
                            tv_shenfenzheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_id);
                        }
                        if (path.length > 1) {
                            tv_shenfenzheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_id);
                        }
                    }
                    if (StringUtils.isNotBlank(user.getWorkCardPicture())) {
                        certificate_job_id.setTag(user.getWorkCardPicture());
                        String[] path = user.getWorkCardPicture().split(";");
                        if (path.length > 0) {
                            tv_gongpaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_job_id);
                        }
                        if (path.length > 1) {
                            tv_gongpaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_job_id);
                        }
                    }

                    if (StringUtils.isNotBlank(user.getSelfiePicture())) {
                        certificate_self_img.setTag(user.getSelfiePicture());
                        String[] path = user.getSelfiePicture().split(";");
                        if (path.length > 0) {
                            tv_zipaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_img);
                        }
                        if (path.length > 1) {
                            tv_zipaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_img);
                        }
                    }
                    // The tag keeps the same label so that a scan which does not bind can put it
                    // back.
                    mBind.setText(user.isBind() ? "已绑定" : "未绑定");
                    mBind.setTag(user.isBind() ? "已绑定" : "未绑定");

                    // A non-empty URL gives the blue "filled" label and an empty one the grey
                    // "empty" label. A null URL leaves the row and its tag untouched.
                    if (user.getAutographUrl() != null) {
                        setTextViewColor(bind_sign, !user.getAutographUrl().isEmpty(), user.getAutographUrl().isEmpty() ? "未填写" : "已填写");
                        bind_sign.setTag(user.getAutographUrl());
                    }

                    break;
                // Same picture and label loading as state 1, but submit stays visible and the
                // fields stay editable, so the user can change and send again.
                case 2:
                    mTopBar.setTitle("认证信息");
                    mSubmit.setVisibility(View.VISIBLE);
                    editable = true;
                    if (StringUtils.isNotBlank(user.getQcPicture())) {
                        mCertificate.setTag(user.getQcPicture());
                        String[] path = user.getQcPicture().split(";");
                        if (path.length > 0) {
                            tv_zigezheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(mImage);
                        }
                        if (path.length > 1) {
                            tv_zigezheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(mCert);
                        }
                    }
                    if (StringUtils.isNotBlank(user.getIdCardPicture())) {
                        certificate_self_id.setTag(user.getIdCardPicture());
                        String[] path = user.getIdCardPicture().split(";");
                        if (path.length > 0) {
                            tv_shenfenzheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_id);
                        }
                        if (path.length > 1) {
                            tv_shenfenzheng.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_id);
                        }
                    }
                    if (StringUtils.isNotBlank(user.getWorkCardPicture())) {
                        certificate_job_id.setTag(user.getWorkCardPicture());
                        String[] path = user.getWorkCardPicture().split(";");
                        if (path.length > 0) {
                            tv_gongpaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_job_id);
                        }
                        if (path.length > 1) {
                            tv_gongpaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_job_id);
                        }
                    }
                    if (StringUtils.isNotBlank(user.getSelfiePicture())) {
                        certificate_self_img.setTag(user.getSelfiePicture());
                        String[] path = user.getSelfiePicture().split(";");
                        if (path.length > 0) {
                            tv_zipaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_img);
                        }
                        if (path.length > 1) {
                            tv_zipaizhao.setText("");
                            Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_img);
                        }
                    }
                    mBind.setText(user.isBind() ? "已绑定" : "未绑定");
                    mBind.setTag(user.isBind() ? "已绑定" : "未绑定");

                    if (user.getAutographUrl() != null) {
                        setTextViewColor(bind_sign, !user.getAutographUrl().isEmpty(), user.getAutographUrl().isEmpty() ? "未填写" : "已填写");
                        bind_sign.setTag(user.getAutographUrl());
                    }

                    break;
                // The title is not changed, no pictures are loaded and the bind label is not set;
                // only submit and editing are switched off.
                case 3:
                    mSubmit.setVisibility(View.GONE);
                    editable = false;
                    break;
            }
            // Hospital and name stay disabled in every state; editable only governs the other pickers,
            // the photo slots, the signature and the QR scan.
            mGender.setEnabled(editable);
            mHospital.setEnabled(false);
            mDepartment.setEnabled(editable);
            mTitle.setEnabled(editable);
            mName.setEnabled(false);
            // A disabled view does not deliver clicks. In states 1 and 3 none of these slots opens
            // a picker, the upload page, the signature page or the scanner.
            mCertificate.setEnabled(editable);
            findViewById(R.id.bind_sign).setEnabled(editable);
            findViewById(R.id.qrcode).setEnabled(editable);

            certificate_self_id.setEnabled(editable);
            certificate_job_id.setEnabled(editable);
            certificate_self_img.setEnabled(editable);


            // The gender tag is set only for "male" or "female", ignoring case. Any other value
            // leaves the tag null, so submit asks for a gender until one is picked.
            Dict gender = new Dict();

            if ("male".equalsIgnoreCase(user.getGender())) {
                gender.setValue("男");
                gender.setCode(user.getGender());
                mGender.setText(gender.toString());
                mGender.setTag(gender);
            } else if ("female".equalsIgnoreCase(user.getGender())) {
                gender.setValue("女");
                gender.setCode(user.getGender());
                mGender.setText(gender.toString());
                mGender.setTag(gender);
            }

            // The hospital tag is always set, even with a null id. Submit therefore checks the
            // Dict's code, not just whether the tag exists.
            Dict hospital = new Dict();
            hospital.setCode(user.getHospitalId());
            hospital.setValue(user.getHospital());
            mHospital.setText(hospital.getValue());
            mHospital.setTag(hospital);

            // The department row keeps the user's Department object and the title row a Dict.
            // These are the types submit casts back to.
            if (user.getHospitalDepart() != null) {
                mDepartment.setText(user.getHospitalDepart().getName());
                mDepartment.setTag(user.getHospitalDepart());
            }
            if (user.getDoctorTitle() != null) {
                mTitle.setText(user.getDoctorTitle().toString());
                mTitle.setTag(user.getDoctorTitle());
            }

        }
    }

    /**
     * 为其他点击事件设置返回页面及处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("工作牌证件回调1");
        // Only RESULT_OK and the custom code 1004 are accepted; a cancelled or empty result
        // leaves every field and tag as it was.
        if (null == data || !(RESULT_OK == resultCode || 1004 == resultCode)) return;
        // Shared by the hospital case only; the other cases read their own extras.
        Dict result;
        switch (requestCode) {
            case REQ_PROFILE_HOSPI:
                // Pickers return their choice as a Parcelable under "key_result": a Dict for the
                // hospital and a Department for the department.
                result = data.getParcelableExtra("key_result");
                mHospital.setText(result.toString());
                mHospital.setTag(result);
                break;
            case REQ_PROFILE_DEPART:
                Department department = data.getParcelableExtra("key_result");
                mDepartment.setText(department.toString());
                mDepartment.setTag(department);
                break;
            case REQ_PROFILE:
                // The tag is overwritten even when the extra is null, so a result without photos
                // clears the previous value. In full mode, submit then reports the missing
                // picture.
                String urls = data.getStringExtra("photos");
                mCertificate.setTag(urls);
                if (StringUtils.isNotBlank(urls)) {
                    String[] path = urls.split(";");
                    if (path.length > 0) {
                        tv_zigezheng.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[0])).into(mImage);
                    }
                    if (path.length > 1) {
                        tv_zigezheng.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[1])).into(mCert);
                    }
                }
                break;
            case REQ_CERTIFICATE_JOB:
                LogUtil.d("工作牌证件回调2");
                // Same handling as the qualification slot; the paths go into the work-card
                // previews.
                String urls_job = data.getStringExtra("photos");
                LogUtil.d("工作牌证件回调3");
                certificate_job_id.setTag(urls_job);
                if (StringUtils.isNotBlank(urls_job)) {
                    String[] path = urls_job.split(";");
                    if (path.length > 0) {
                        Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_job_id);
                    }
                    if (path.length > 1) {
                        Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_job_id);
                    }
                }
                break;
            case REQ_CERTIFICATE_SELF_ID:
                // Hand-held ID result: the tag takes the returned string, and up to two paths are
                // previewed.
                String urls_id = data.getStringExtra("photos");
                certificate_self_id.setTag(urls_id);
                if (StringUtils.isNotBlank(urls_id)) {
                    String[] path = urls_id.split(";");
                    if (path.length > 0) {
                        tv_shenfenzheng.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_id);
                    }
                    if (path.length > 1) {
                        tv_shenfenzheng.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_id);
                    }
                }
                break;
            case REQ_CERTIFICATE_SELF_IMG:
                // Selfie result: stored and previewed like the other photo slots.
                String urls_self = data.getStringExtra("photos");
                certificate_self_img.setTag(urls_self);
                if (StringUtils.isNotBlank(urls_self)) {
                    String[] path = urls_self.split(";");//自己拍摄的照片
                    if (path.length > 0) {
                        tv_zipaizhao.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[0])).into(cert_certificate_self_img);
                    }
                    if (path.length > 1) {
                        tv_zipaizhao.setText("");
                        Glide.with(getBaseContext()).load(App.getPath(path[1])).into(image_certificate_self_img);
                    }
                }
                break;
            case REQ_HAND_SIGN:
                // A missing URL stores an empty tag and the grey label. In full mode submit then
                // reports the missing signature.
                if (data != null && data.getStringExtra("key_result") != null) {
                    String msgUrl = data.getStringExtra("key_result");
                    bind_sign.setTag(msgUrl);
                    setTextViewColor(bind_sign, true, "已填写");
                } else {
                    bind_sign.setTag("");
                    setTextViewColor(bind_sign, false, "未填写");
                }
                break;
            case REQ_PROFILE_BIND:
                // The scanned code is stored in agencyId whether or not the binding succeeded, and
                // it replaces any earlier value.
                boolean bound = data.getBooleanExtra("key_bind", false);
                String code = data.getStringExtra(CaptureActivity.CAPTURE_REQUEST_TAG);
                if (user != null && user.getQuaState() == 3) {
                    // In state 3 a binding shows as bound, and in other states as scanned. Without
                    // a binding the label goes back to the tag text saved in onCreate.
                    mBind.setText(bound ? "已绑定" : (String) mBind.getTag());
                } else {
                    mBind.setText(bound ? "已扫描" : (String) mBind.getTag());
                }
                agencyId = code;
                break;
        }
    }

    /**
     * filled picks the colour only: blue for a filled value, grey for an empty one.
     */
    private void setTextViewColor(TextView tv, boolean filled, String content) {
        // Text is set first; the colour then applies to that same text.
        tv.setText(content);
        tv.setTextColor(filled ? getResources().getColor(R.color.app_blue) : getResources().getColor(R.color.app_grad_9797));
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. Ids without a case here, such as the hospital row, do nothing.
        switch (v.getId()) {
            case R.id.gender: //性别
                // The provider fetches the "gender" dictionary from the server each time the
                // picker asks for data. The list appears only after a successful response.
                WheelPicker.with(1,
                        new WheelPicker.Provider() {
                            @Override
                            public void provide(int index, Object obj, final WheelPicker picker) {
                                FinalHttp.with(ApiService.class)
                                        .dict(Lists.newArrayList("gender"))
                                        .compose(FinalHttp.progress(false))
                                        .subscribe(new FinalHttp.Callback<ResultObject<Info>>() {
                                            @Override
                                            public void onSuccess(ResultObject<Info> result) {
                                                picker.setData(result.getData().getGender());
                                            }
                                        });
                            }
                        }, this)
                        .setCallback(new WheelPicker.Callback<Dict>() {
                            @Override
                            public void onResult(List<Dict> result) {
                                // An empty selection keeps the previous tag and text.
                                if (!result.isEmpty()) {
                                    Dict dict = result.get(0);
                                    mGender.setTag(dict);
                                    mGender.setText(dict.toString());
                                }
                            }
                        })
                        .setTitle("选择性别")
                        .show(this);
                break;
            case R.id.department: //科室
                // The chosen department comes back in onActivityResult under REQ_PROFILE_DEPART.
                Intent departmentIntent = new Intent(getBaseContext(), DepartmentPickerActivity.class);
                startActivityForResult(departmentIntent, REQ_PROFILE_DEPART);
                break;
            case R.id.title: //职称
                // Same flow as gender, using the "doctorTitle" dictionary.
                WheelPicker.with(1,
                        new WheelPicker.Provider() {
                            @Override
                            public void provide(int index, Object obj, final WheelPicker picker) {
                                FinalHttp.with(ApiService.class)
                                        .dict(Lists.newArrayList("doctorTitle"))
                                        .compose(FinalHttp.progress(false))
                                        .subscribe(new FinalHttp.Callback<ResultObject<Info>>() {
                                            @Override
                                            public void onSuccess(ResultObject<Info> result) {
                                                picker.setData(result.getData().getDoctorTitle());
                                            }
                                        });
                            }
                        }, this)
                        .setCallback(new WheelPicker.Callback<Dict>() {
                            @Override
                            public void onResult(List<Dict> result) {
                                // Only the first selected entry is used; an empty result changes
                                // nothing.
                                if (!result.isEmpty()) {
                                    Dict dict = result.get(0);
                                    mTitle.setTag(dict);
                                    mTitle.setText(dict.toString());
                                }
                            }
                        })
                        .setTitle("选择职称")
                        .show(this);
                break;
            case R.id.certificate://证书
                // Opens the host app's photo upload page by component name, using the host package
                // from RePlugin. All four photo slots open this same page and differ only in the
                // request code, which decides the slot the returned "photos" string goes to.
                Intent certificateIntent = new Intent();
                certificateIntent.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(),
                        "com.evribex.app.photo.UploadPhotoActivity"));
                startActivityForResult(certificateIntent, REQ_PROFILE);
                break;
            case R.id.certificate_self_id:
                Intent certificateIntentIdSelf = new Intent();
                certificateIntentIdSelf.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(),
                        "com.evribex.app.photo.UploadPhotoActivity"));
                startActivityForResult(certificateIntentIdSelf, REQ_CERTIFICATE_SELF_ID);
                break;
            case R.id.certificate_job_id:
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(),
                        "com.evribex.app.photo.UploadPhotoActivity"));
                startActivityForResult(intent, REQ_CERTIFICATE_JOB);
                break;
            case R.id.certificate_self_img://自拍照
                Intent intentImage = new Intent();
                intentImage.setComponent(new ComponentName(RePlugin.getHostContext().getPackageName(),
                        "com.evribex.app.photo.UploadPhotoActivity"));
                startActivityForResult(intentImage, REQ_CERTIFICATE_SELF_IMG);
                break;

            case R.id.bind_sign: //代签手写
                // State 1 opens the auth page instead of signing. State 3 and any other value do
                // nothing. Without a user the page is filled in as in state 0.
                switch (user == null ? 0 : user.getQuaState()) {
                    case 0:
                        // The signature page returns its URL under REQ_HAND_SIGN.
                        startActivityForResult(new Intent(ProfileActivity.this, SignatureActivity.class), REQ_HAND_SIGN);
                        break;
                    case 1:
                        // Opens the auth page with no result expected.
                        startActivity(new Intent(getBaseContext(), AuthActivity.class));
                        break;
                    case 2:
                        startActivityForResult(new Intent(ProfileActivity.this, SignatureActivity.class), REQ_HAND_SIGN);
                        break;
                }
                break;

            case R.id.qrcode://扫一扫
                //请求相机权限
                RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if (!PermissionUtil.with(ProfileActivity.this).check(Manifest.permission.CAMERA)) {
                                ToastUtil.showToast(ProfileActivity.this, "您已关闭相机权限，请在设置中开启");
                                return;
                            }
                            Intent bindIntent = new Intent(getBaseContext(), CaptureActivity.class);
                            // States 0 and 2 open the scanner with CAPTURE_REQUEST_TAG set to true, and
                            // state 3 opens it without the flag. State 1 goes to the auth page
                            // instead. Without a user the page is filled in as in state 0.
                            switch (user == null ? 0 : user.getQuaState()) {
                                case 0:
                                    bindIntent.putExtra(CaptureActivity.CAPTURE_REQUEST_TAG, true);
                                    startActivityForResult(bindIntent, REQ_PROFILE_BIND);
                                    break;
                                case 1:
                                    startActivity(new Intent(getBaseContext(), AuthActivity.class));
                                    break;
                                case 2:
                                    bindIntent.putExtra(CaptureActivity.CAPTURE_REQUEST_TAG, true);
                                    startActivityForResult(bindIntent, REQ_PROFILE_BIND);
                                    break;
                                case 3:
                                    startActivityForResult(bindIntent, REQ_PROFILE_BIND);
                                    break;
                            }

                        }

                    }
                });

                break;
            case R.id.submit:
                // Checks run in order: name, gender, hospital, department, title, then pictures
                // and signature. The first failure shows a message and returns, so nothing is
                // sent.
                final String name = mName.getText().toString().trim();//姓名
                if (StringUtils.isBlank(name)) {
                    T.showLong(getBaseContext(), "真实姓名不能为空!");
                    return;
                }
                // The tag comes either from the user's gender in onCreate or from the wheel
                // picker.
                final Dict gender = (Dict) mGender.getTag();//性别
                if (null == gender) {
                    T.showLong(getBaseContext(), "请选择性别!");
                    return;
                }
                // A null tag gives a null id, which the blank check below treats as missing.
                final String hospitalId = mHospital.getTag() == null ? null : ((Dict) mHospital.getTag()).getCode();
                if (StringUtils.isBlank(hospitalId)) {
                    T.showLong(getBaseContext(), "请选择医院!");
                    return;
                }
                // Set from the user in onCreate or from the department picker result.
                final Department depart = (Department) mDepartment.getTag();
                if (null == depart) {
                    T.showLong(getBaseContext(), "请选择科室!");
                    return;
                }
                final Dict title = (Dict) mTitle.getTag();
                if (null == title) {
                    T.showLong(getBaseContext(), "请选择职称!");
                    return;
                }
                // Here only a null tag stops a full-mode submit. An empty string passes, while the
                // signature and ID checks below also reject the empty string. In simple mode a
                // null becomes empty.
                String qcPicture = (String) mCertificate.getTag();
                if (qcPicture == null) {
                    if (!getIntent().getBooleanExtra("simple", false)) {
                        T.showLong(getBaseContext(), "认证照片不能为空!");
                        return;
                    }
                    qcPicture = "";
                }
                // Filled by the signature result, or in state 0 by the host user's stored
                // signature.
                String signUrl = (String) bind_sign.getTag();//手写签名需要判定是否为空
                if (signUrl == null || signUrl.equals("")) {
                    if (!getIntent().getBooleanExtra("simple", false)) {
                        T.showLong(getBaseContext(), "签名不能为空！");
                        return;
                    }
                    signUrl = "";
                }
                // The account phone comes from the host user and is sent empty when missing.
                String phone = "";//账号
                if (App.get().getHostUser() != null && App.get().getHostUser().getPhone() != null) {
                    phone = App.get().getHostUser().getPhone();
                }
                // The ID value may come from the upload result, the user's saved pictures or the
                // host user's saved value.
                String signID = (String) certificate_self_id.getTag();//身份证手持
                if (signID == null || signID.equals("")) {
                    if (!getIntent().getBooleanExtra("simple", false)) {
                        T.showLong(getBaseContext(), "身份证图片不能为空！");
                        return;
                    }
                    signID = "";
                }

                // An empty work-card or selfie value never stops the submit. In simple mode it
                // becomes empty; in full mode it is sent as it stands, which may be null.
                String workCardPicture = (String) certificate_job_id.getTag();//工作证件
                if (workCardPicture == null || workCardPicture.equals("")) {
                    if (getIntent().getBooleanExtra("simple", false)) {
                        workCardPicture = "";
                    }
                }
                String selfiePicture = (String) certificate_self_img.getTag();//自拍
                if (selfiePicture == null || selfiePicture.equals("")) {
                    if (getIntent().getBooleanExtra("simple", false)) {
                        selfiePicture = "";
                    }
                }
                // Logs every submitted value joined by "=", in the same order as the request
                // arguments.
                LogUtil.d("康乐宁数据：" + name + "=" + gender.getCode() + "=" + hospitalId
                        + "=" + depart.getCode() + "=" + title.getCode() + "=" + qcPicture + "=" + agencyId +
                        "=" + signUrl + "=" + phone + "=" + signID + "=" + workCardPicture + "=" + selfiePicture + "========");
                // Arguments follow a fixed order, with agencyId coming from the last scan (null if
                // none). Only codes are sent for gender, department and title, and only the id for
                // the hospital.
                FinalHttp.with(ApiService.class)
                        .profileV1(name, gender.getCode(), hospitalId, depart.getCode(), title.getCode(), qcPicture, agencyId,
                                signUrl, phone, signID, workCardPicture, selfiePicture)
                        .compose(FinalHttp.progress(true))
                        .subscribe(new FinalHttp.Callback<ResultObject<User>>() {
                            @Override
                            public void onSuccess(ResultObject<User> result) {
                                // On success the returned user replaces the cached one, the host
                                // is sent the user-info action and the page closes. Any other code
                                // leaves the page open and shows the server message.
                                if (result.getCode() == ResultCode.SUCCESS) {
                                    ToastUtil.showToast(getBaseContext(), "提交成功,等待审核!");
                                    App.get().setUsers(result.getData());
                                    WebJopAction.Companion.IntentUtil(WebJopAction.Companion.getHOST_USER_INFO());
                                    finish();
                                } else {
                                    T.showLong(getBaseContext(), result.getMsg());
                                }
                            }
                        });
                break;
        }
    }


}
