/*
 * Variant of the order page that empties both top bar setters, so the bar keeps the parent
 * layout's state, and that adds a push step for the order. When the page's push callback arrives,
 * this_pushAction checks the user id and prescription name from the launch intent and then the
 * data. Only if every check passes does it parse the order and send a prescription notice through
 * ApiService. openActivity stores the user id and prescription name under USERID and PRESC_NAME,
 * and this_pushAction reads them back.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.bean.OrdnnancePushBean;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.google.gson.Gson;
import com.seltalio.plugin.kangln.view.ToastUtil;

public class OrdnnanceWebSendImActivity extends OrdnnanceWebActivity {

        @Override
        protected void setTopBarPending() {

        }

        @Override
        protected void setTopBarIdle() {
        }

        @Override
        void this_pushAction(String data) {
                super.this_pushAction(data);
                // The checks run in order and the first failure shows its own toast and stops. A
                // missing user id reads as 0 and fails the check for a positive id.
                if (getIntent() == null) {
                        ToastUtil.showToast(this, "数据错误：getintent 为NULL");
                } else if (getIntent().getIntExtra(USERID, 0) <= 0) {
                        ToastUtil.showToast(this, "数据错误：userid 为0");
                } else if (TextUtils.isEmpty(getIntent().getStringExtra(PRESC_NAME))) {
                        ToastUtil.showToast(this, "数据错误：prescName 为NULL");
                } else if (TextUtils.isEmpty(data)) {
                        ToastUtil.showToast(this, "数据错误：data 为NULL");
                } else {

                        // data is known to be non-empty here, but the parse can still yield null,
                        // and that case shows the order-information error instead of sending.
                        OrdnnancePushBean bean = new Gson().fromJson(data, OrdnnancePushBean.class);
                        if (bean == null) {
                                ToastUtil.showToast(this, "数据错误：订单信息错误");
                        } else
                                FinalHttp.with(ApiService.class).sendPatientPrescriptionNotice(getIntent().getIntExtra(USERID, 0), getIntent().getStringExtra(PRESC_NAME), bean.getOrderId()).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject<String>>() {
                                        @Override
                                        public void onSuccess(ResultObject<String> stringResultObject) {
                                                // Only a SUCCESS result code shows the success toast
                                                // and builds the summary text; any other code does
                                                // nothing.
                                                if (stringResultObject.getCode() == ResultCode.SUCCESS) {
                                                        ToastUtil.showToast(OrdnnanceWebSendImActivity.this, "订单推送成功");
                                                        // The text is the prescription name and a blank
                                                        // line, followed by one line per item. For example,
                                                        // the name A and an item X with count 2 give A, a
                                                        // blank line, then X, two tabs and x2.
                                                        StringBuffer stringBuffer=new StringBuffer(getIntent().getStringExtra(PRESC_NAME)).append("\n\n");

                                                        for (OrdnnancePushBean.OrdnnanPushEnvn s:bean.getList()
                                                             ) {
                                                                // Null items and items without a name are left out
                                                                // of the text.
                                                                if (s!=null&&s.getName()!=null){
                                                                  stringBuffer.append(s.getName()+"\t\tx"+s.getCount()).append("\n");
                                                                }
                                                        }

                                                }
                                        }
                                });
                }
        }



        /**
         * Intent extra keys shared by openActivity, which writes them, and this_pushAction, which
         * reads them.
         */
        private static final String USERID = "userid";
        private static final String PRESC_NAME = "prescription_name";

        public static void openActivity(Context context, String openUrl, String remark, int userId, String prescName) {
                // Works like the parent's openActivity and also adds the user id and prescription
                // name. A null URL only shows a toast.
                if (openUrl != null) {
                        Intent intent = new Intent(context, OrdnnanceWebSendImActivity.class);
                        intent.putExtra(EXINTENT, openUrl);
                        intent.putExtra(TITLE_TAG, remark);
                        intent.putExtra(USERID, userId);
                        intent.putExtra(PRESC_NAME, prescName);
                        context.startActivity(intent);
                } else {
                        ToastUtil.showToast(context, "数据错误");
                }
        }

}
