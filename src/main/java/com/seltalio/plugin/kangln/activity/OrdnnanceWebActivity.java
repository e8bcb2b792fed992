/*
 * Hosts a web page for a prescription order and ties its callbacks to a cached cart and a
 * Bluetooth printer. The overridden page callbacks save, onFinish and onDeleteClean cache the cart
 * or drop it. The cache key always comes from the tracked order type, and setFinishWeb hands the
 * cached cart back to the page after it loads. printings, this_sendsms and this_showQRcode store
 * their data in printerEntity and switch the top bar to its pending colours, and the two top bar
 * actions read that field. onCreate registers the Bluetooth receiver and onDestroy unregisters it;
 * the controller's callbacks set BT_TYPE, which initPrinter and the dialog buttons read.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.AppConfig;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.track.TrackListen;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;
import com.drasarel.widget.TopBar;
import com.google.gson.Gson;
import com.ysh.rn.printet.BluetoothController;
import com.ysh.rn.printet.BtService;
import com.ysh.rn.printet.bt.BtInterface;
import com.ysh.rn.printet.entity.OrderInfoEntity;
import com.seltalio.plugin.kangln.view.ToastUtil;

/**
 * Web page for a prescription order with a Bluetooth printer. A non-empty printerEntity means a
 * print, SMS or QR step has run and is waiting to be confirmed.
 */
public class OrdnnanceWebActivity extends EyWebActivity implements BtInterface, BluetoothController.PrinterInterface,TrackListen, TopBar.OnActionDoClickListener {
        @Override
        public void onActionClick(View v, int position) {
                // The left action does nothing while a print, SMS or QR step is pending. onDoclick
                // clears printerEntity to enable it again.
                if ("".equals(printerEntity)) {
                        // With no action_url, the page is told to clear its cart, the cached cart
                        // for this order type is removed and the activity closes. Otherwise a page
                        // is opened from the URL built out of action_url.
                        if (action_url == null || action_url.equals("")) {
                                mWeb.loadUrl(webHandlerUtil.Medic_clear());
                                removeCar();
                                finish();
                        } else {
                                openActivity(this, Const.getXueShiUrl(action_url));
                        }
                }
        }


//枚举蓝牙状态
        private int BT_NoOpen = 0;//蓝牙没打开
        /**
         * Possible values of BT_TYPE. They are only compared with each other, never shown.
         */
        private int BT_NoBind = 1;//没绑定蓝牙
        private int NO_BT = 2;//没蓝牙模块
        private int BT_Bind = 3;//已绑定蓝牙
//蓝牙参数
        private String BT_name = "";//蓝牙名称
        /**
         * Starts at BT_NoBind, so before any printer callback the dialog offers a new search.
         */
        private int BT_TYPE = BT_NoBind;//初始化默认未绑定


//状态判断
        boolean mBtEnable = true;
        /**
         * Set by printings, this_sendsms and this_showQRcode, and reset to empty only in
         * onDoclick. onActionClick and onDoclick compare it with the empty string, while onFinish
         * also treats null as not pending.
         */
        String printerEntity = "";


        @Override
        void save(String data) {//webview  提交
                // The parent's save runs first. Null or empty data stops here, so nothing is
                // cached and the activity stays open.
                super.save(data);
                if (data != null && !data.equals("")) {

                  // The page's JSON becomes the cart object that is cached next and kept in
                  // dbMedicineObj.
                  dbMedicineObj = new Gson().fromJson(data, DBMedicineObj.class);

                       // prescriptionDetail and kaiyaolishi orders go under the temporary key, and
                       // every other type goes under the main key. This is the same mapping
                       // setFinishWeb reads back and removeCar clears, so the three must change
                       // together.
                       switch (App.get().getTrackBean().getOrdonnanceType()){
                               case OrdnnanceWebActivity_for_prescriptionDetail:
                                       ACache.get(getBaseContext()).put(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY, dbMedicineObj);
                                               break;
                               case OrdnnanceWebActivity_for_kaiyaolishi:
                                       ACache.get(getBaseContext()).put(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY, dbMedicineObj);
                                       break;
                               default:
                                       ACache.get(getBaseContext()).put(CacheConfig.SHOPPING_CAR_CACHE_KEY, dbMedicineObj);
                                               break;

                       }
                        // The activity closes only after the cart has been cached, so it can be
                        // restored the next time this page loads.
                        finish();

                }


        }


     @Override
        void onFinish() {//webview  结束
                // While a step is pending, the user must confirm it before the cart is dropped.
                // Otherwise the page is asked to save through Medic_save.
                if (printerEntity != null && !printerEntity.equals("")) {
                        showConfirmDialog(this);
                } else {//不调用打印
                       mWeb.loadUrl(webHandlerUtil.Medic_save());
                }
        }



        @Override
        void onDeleteClean() {
                // After the parent's handling, the cached cart for this order type is removed and
                // the activity closes.
                super.onDeleteClean();
                removeCar();
                finish();

        }


        @Override
        protected void webCache(WebSettings settings) {

        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
                // The idle top bar and its listener are set up here. The controller is created
                // with this activity as its printer callback before the receiver is registered,
                // because btStatusChanged calls bluetoothController.init.
                super.onCreate(savedInstanceState);
                setTopBarIdle();
                mTopBar.setOnActionDoClickListener(this);
                bluetoothController = new BluetoothController(this);
                bluetoothController.setPrinterInterface(this);
                // The six actions match the six branches in mBtReceiver. An action left out of the
                // filter never reaches its branch.
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                // Registered once per creation and unregistered in onDestroy.
                registerReceiver(mBtReceiver, filter);
        }

        /**
         * Once the page has loaded it gets the cart cached under the key of the order type, the
         * same key that save and removeCar use.
         */
        @Override
        public void setFinishWeb(WebView webView, String url) {
                super.setFinishWeb(webView, url);
                int type = App.get().getTrackBean().getOrdonnanceType();
                Object car = ACache.get(this).getAsObject(type == OrdnnanceWebActivity_for_prescriptionDetail || type == OrdnnanceWebActivity_for_kaiyaolishi ? CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY : CacheConfig.SHOPPING_CAR_CACHE_KEY);
                // When nothing is cached under the key, the page is not initialised with a cart.
                if (car != null) {
                        mWeb.loadUrl(webHandlerUtil.Medic_init(new Gson().toJson(car)));
                }
        }


//  广播监听

        private DBMedicineObj dbMedicineObj;

        /**
         * Sends each Bluetooth broadcast to one BtInterface method by its action. A null intent or
         * an empty action is ignored. Of these methods only btStatusChanged does any work.
         */
        protected BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                        if (null != intent) {
                                String action = intent.getAction();
                                if (!TextUtils.isEmpty(action)) {
                                        //开始查找
                                        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                                                btStartDiscovery(intent);
                                        }
                                        //查找结束
                                        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                                                btFinishDiscovery(intent);
                                        }
                                        //本地蓝牙状态发送变化
                                        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                                                btStatusChanged(intent);
                                        }
                                        //发现设备
                                        else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                                                btFoundDevice(intent);
                                        }
                                        //远程bond变化
                                        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                                                btBondStatusChange(intent);
                                        }
                                        //用来建立配对
                                        else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                                                btPairingRequest(intent);
                                        }
                                }
                        }

                }
        };


        /**
         * Created in onCreate. btStatusChanged, initPrinter and printer all use it, so none of
         * them may run before onCreate.
         */
        BluetoothController bluetoothController;

// 蓝牙回调接口

            /**
             * 查找开始
             *
             * @param intent
             */
        @Override
        public void btStartDiscovery(Intent intent) {

        }

            /**
             * 查找完毕
             *
             * @param intent
             */
        @Override
        public void btFinishDiscovery(Intent intent) {

        }

            /**
             * 蓝牙状态发生变化
             *
             * @param intent
             */
            @Override
        public void btStatusChanged(Intent intent) {
                // The PrinterInterface callbacks below are what set BT_TYPE. This re-runs init on
                // every adapter state change.
                bluetoothController.init();
        }

            /**
             * 发现设备
             *
             * @param intent
             */
        @Override
        public void btFoundDevice(Intent intent) {
        }

            /**
             * 远程绑定状态变化
             *
             * @param intent
             */
        @Override
        public void btBondStatusChange(Intent intent) {
        }

            /**
             * 配对请求
             *
             * @param intent
             */
        @Override
        public void btPairingRequest(Intent intent) {
        }


//  按蓝牙状态显示对应提示框
        @Override
        void initPrinter(){
                super.initPrinter();
                bluetoothController.init();
                // The dialog is chosen from BT_TYPE as it stands right after init(). With no
                // callback yet it is still BT_NoBind. Only the BT_NoBind and BT_Bind dialogs get a
                // positive button.
                if (BT_TYPE == NO_BT) {
                        // The NO_BT and BT_NoOpen dialogs have only a negative button without a
                        // listener, so tapping it just closes the dialog.
                        showNoticeDialog(this, R.layout.bt_dlg, null, "我知道了", "提示", "您的手机蓝牙不可用");

                } else if (BT_TYPE == BT_NoOpen) {

                        showNoticeDialog(this, R.layout.bt_dlg, null, "我知道了", "请先打开蓝牙功能", "请在手机设置—蓝牙—中打开蓝牙开关才可连接打印机");
                } else if (BT_TYPE == BT_NoBind) {
                        // Here ns is null, so the only button is 重新搜索, and it opens
                        // SearchBluetoothActivity.
                        showNoticeDialog(this, R.layout.bt_dlg, "重新搜索", null, "请选择打印机", "未搜索到任何设备");
                } else if (BT_TYPE == BT_Bind) {
                        // The message shows BT_name. 打印 asks the page to confirm printing, and
                        // 重新绑定 opens the device search.
                        showNoticeDialog(this, R.layout.bt_dlg, "打印", "重新绑定", "蓝牙名称", BT_name);

                }

        }

        @Override
        void printings(String data) {
                // The data is kept as the pending step and the top bar switches to pending before
                // printing starts. The data becomes the title of a new OrderInfoEntity handed to
                // printer.
                super.printings(data);
                printerEntity=data;
                setTopBarPending();
                OrderInfoEntity orderInfoEntity=new OrderInfoEntity();
                orderInfoEntity.setTitle(printerEntity);
                printer(orderInfoEntity);
        }

        @Override
        void this_sendsms(String data ) {
                // An SMS step only marks the page as pending and changes the top bar; nothing is
                // printed.
                super.this_sendsms(data);
                printerEntity=data;
                setTopBarPending();
        }

        @Override
        void this_showQRcode(String data) {
                // A QR step behaves like the SMS step: it marks the page as pending and changes
                // the top bar without printing.
                super.this_showQRcode(data);
                printerEntity=data;
                setTopBarPending();
        }
// 监听不同状态加载不同Dlg




        public void showNoticeDialog(Activity context, int resid, String ys, String ns, String title, String msg) {

                // resid must inflate to a RelativeLayout that holds a TextView with the id bt_tv.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                RelativeLayout dialogView = (RelativeLayout) context.getLayoutInflater().inflate(resid, null);
                final TextView mes = dialogView.findViewById(R.id.bt_tv);

                builder.setView(dialogView);

                // A null msg hides the text view, so only the title and the buttons remain.
                if (msg != null) {
                        mes.setText(msg);
                } else mes.setVisibility(View.GONE);

                // A null ys leaves the dialog without a positive button.
                if (ys != null) {

                        builder.setPositiveButton(ys, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        // BT_TYPE is read at click time, not when the dialog was
                                        // built.
                                        if (BT_TYPE == NO_BT || BT_TYPE == BT_NoOpen) {

                                        } else if (BT_TYPE == BT_NoBind) {
                                              startActivity(new Intent(getBaseContext(),SearchBluetoothActivity.class));
                                        }else if (BT_TYPE == BT_Bind) {

                                                mWeb.loadUrl(webHandlerUtil.ConfirmPrinting());
                                        }
                                }
                        });

                }
                // The title is shown as the dialog message, not as a dialog title.
                if (title != null) {
                        builder.setMessage(title);
                }
                if (ns != null) {
                        // Unlike the positive button, this checks BT_TYPE when the dialog is
                        // built. In the BT_Bind state the button opens the search; in any other
                        // state it only closes the dialog.
                        if (BT_TYPE==BT_Bind){
                                builder.setNegativeButton(ns, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // The message turns blue, and then the search screen
                                                // opens for a new binding.
                                                mes.setTextColor(getResources().getColor(R.color.app_blue));
                                                startActivity(new Intent(getBaseContext(),SearchBluetoothActivity.class));
                                        }
                                });
                        }else {
                                builder.setNegativeButton(ns,null);
                        }

                }

                builder.show();

        }

        /**
         * The dialog cannot be cancelled, so back or outside taps do not close it. Only 确认 drops
         * the cart and closes; 取消 keeps the page with printerEntity still set.
         */
        private void showConfirmDialog(Activity context) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                RelativeLayout dialogView = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.dlog_ord_finsh, null);
                String mes = "请确认是否发送短信、扫描、打印成功";
                String mes_y = "确认";
                String mes_n = "取消";
                builder.setMessage(mes);

                builder.setPositiveButton(mes_y, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // The cart for the current order type is removed before the
                                // activity closes, so setFinishWeb will not restore it later.
                                removeCar();
                                finish();

                        }
                });



                builder.setNegativeButton(mes_n, null);

                builder.setCancelable(false);
                builder.show();

        }

        private void removeCar() {
                        // zhijiekaiyao and the default case clear the main key, and
                        // prescriptionDetail and kaiyaolishi clear the temporary key. This mirrors
                        // the mapping used by save.
                        switch (App.get().getTrackBean().getOrdonnanceType()){
                        case OrdnnanceWebActivity_for_zhijiekaiyao:
                                ACache.get(this).remove(CacheConfig.SHOPPING_CAR_CACHE_KEY);
                                break;
                                case OrdnnanceWebActivity_for_prescriptionDetail:
                                        ACache.get(this).remove(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
                                        break;
                        case OrdnnanceWebActivity_for_kaiyaolishi:
                                ACache.get(this).remove(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
                                break;
                        default:
                        ACache.get(this).remove(CacheConfig.SHOPPING_CAR_CACHE_KEY);
                        break;
                }
        }


        public static void openActivity(Context context,String openUrl,String remark) {
                // The URL and the title, which may be null, go into the extras. A null URL shows a
                // toast and starts nothing.
                if (openUrl!=null){
                        Intent intent=new Intent(context,OrdnnanceWebActivity.class);
                        intent.putExtra(EXINTENT,openUrl);
                        intent.putExtra(TITLE_TAG,remark);
                        context.startActivity(intent);
                } else {
                        ToastUtil.showToast(context,"数据错误");
                }
        }


// 判断蓝牙状态
        @Override
        public void NoBT() {//没蓝牙模块

                ToastUtil.showToast(this, "该设备没有蓝牙模块");
                // This state is final for BT_TYPE until another controller callback overwrites it.
                // initPrinter and the dialog listeners read whichever value was set last.
                mBtEnable = false;
                BT_TYPE = NO_BT;
        }

        @Override
        public void BT_NoOpen() {//蓝牙未打开
                ToastUtil.showToast(this, "蓝牙未打开");
                BT_TYPE = BT_NoOpen;
        }

        @Override
        public void BT_NoBind() {//已开启未绑定
                ToastUtil.showToast(this, "尚未绑定蓝牙设备");
                BT_TYPE = BT_NoBind;
        }

        @Override
        public void BT_Bind(String name, String devices) {//已绑定
                // The device name loses its first n characters, where n is the length of the
                // configured printer string; a fixed prefix is put in front. For example, n = 3
                // and the name ABC12 give the prefix followed by 12. The name must be at least n
                // characters long.
                ToastUtil.showToast(this, "已绑定蓝牙：康乐宁_" + name.substring(AppConfig.config.PRINTER.getPrinter().length()));
                BT_TYPE = BT_Bind;
                // This label becomes the message of the BT_Bind dialog.
                BT_name = "康乐宁_" + name.substring(AppConfig.config.PRINTER.getPrinter().length());
        }

        private void printer(OrderInfoEntity jo) {
                // While the adapter is off only enable() is requested and this entity is not
                // printed, so printing has to be triggered again.
                if (bluetoothController.getmAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                        // enable only requests that the adapter be turned on.
                        bluetoothController.getmAdapter().enable();
                        ToastUtil.showToast(getBaseContext(), "蓝牙被关闭请打开...");
                } else {
                        ToastUtil.showToast(getBaseContext(), "开始打印...");
                        // The entity travels in the intent extra, which compiles only because
                        // OrderInfoEntity is Serializable or Parcelable. BtService receives it
                        // under the action action_print_test.
                        Intent i = new Intent(getApplicationContext(), BtService.class);
                        i.setAction("action_print_test");
                        i.putExtra("action_print_entity", jo);
                        startService(i);
                }

        }

//InterFace

        @Override
        public void onDoclick(View view, int position) {
                // The right action only acts while a step is pending. It clears printerEntity,
                // asks the page to update and restores the idle top bar.
                if (!"".equals(printerEntity)) {
                        printerEntity = "";
                        mWeb.loadUrl(webHandlerUtil.Medic_update());
                        setTopBarIdle();

                }
        }

        @Override
        protected void onDestroy() {
                // The receiver registered in onCreate is released. The temporary cart is dropped
                // for every order type, so a prescriptionDetail or kaiyaolishi cart never outlives
                // the activity, while the main key is kept.
                super.onDestroy();
                unregisterReceiver(mBtReceiver);
                ACache.get(this).remove(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
        }

        /**
         * prescriptionDetail and kaiyaolishi orders label the left action 取消, and other types
         * label it 清空; the right action is always 更新. The idle colours are app_red and
         * app_main_line.
         */
        protected void setTopBarIdle(){
                switch (App.get().getTrackBean().getOrdonnanceType()){
                case OrdnnanceWebActivity_for_prescriptionDetail:
                        mTopBar.setActionBars("取消", "更新", getResources().getColor(R.color.app_red), getResources().getColor(R.color.app_main_line));
                        break;
                case OrdnnanceWebActivity_for_kaiyaolishi:
                        mTopBar.setActionBars("取消", "更新", getResources().getColor(R.color.app_red), getResources().getColor(R.color.app_main_line));
                        break;
                default:
                        mTopBar.setActionBars("清空", "更新", getResources().getColor(R.color.app_red), getResources().getColor(R.color.app_main_line));
                        break;
        }

        }
        /**
         * The labels stay as in setTopBarIdle and only the colours change, to app_main_line and
         * app_main_color. Subclasses can override this method, and the one in
         * OrdnnanceWebSendImActivity does nothing.
         */
        protected void setTopBarPending(){
                switch (App.get().getTrackBean().getOrdonnanceType()){
                        case OrdnnanceWebActivity_for_prescriptionDetail:
                                mTopBar.setActionBars("取消", "更新", getResources().getColor(R.color.app_main_line), getResources().getColor(R.color.app_main_color));
                                break;
                        case OrdnnanceWebActivity_for_kaiyaolishi:
                                mTopBar.setActionBars("取消", "更新", getResources().getColor(R.color.app_main_line), getResources().getColor(R.color.app_main_color));
                                break;
                default:
                        mTopBar.setActionBars("清空", "更新", getResources().getColor(R.color.app_main_line), getResources().getColor(R.color.app_main_color));
                        break;
        }

        }

}
