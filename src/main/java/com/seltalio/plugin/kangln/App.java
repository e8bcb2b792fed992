/*
 * Application class that holds process-wide session state and sets up networking when the process
 * starts. onCreate sets the base URL, registers a plugin binder, then reads user JSON from other
 * plugins over RePlugin binders. initKlnData stores that user's tokens through FinalKit before
 * calling setHttpHead, which reads key_token back into the request headers, so the order of these
 * steps matters.
 */
package com.seltalio.plugin.kangln;

import android.os.IBinder;
import android.os.RemoteException;

import com.seltalio.plugin.data.KanglnUser;
import com.seltalio.plugin.kangln.activity.track.TrackBean;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.seltalio.plugin.kangln.bean.User;
import com.seltalio.plugin.kangln.bean.UserPersonalData1;
import com.seltalio.plugin.kangln.util.OSUtil;
import com.drasarel.FinalHttp;
import com.drasarel.FinalKit;
import com.drasarel.base.BaseApplication;
import com.drasarel.xutils.util.LogUtil;
import com.google.gson.Gson;
import com.qihoo360.replugin.RePlugin;
import com.ysh.rn.printet.base.AppInfo;

import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;

public class App extends BaseApplication {

    public static App get() {
        return (App) BaseApplication.get();
    }
    public User users;

    public User getUsers() {
        return users;
    }

    public void setUsers(User users) {
        this.users = users;
    }

    private TrackBean trackBean = new TrackBean();

    public TrackBean getTrackBean() {
        return trackBean;
    }

    public void setTrackBean(TrackBean trackBean) {
        this.trackBean = trackBean;
    }

    private Prescription prescription;

    public Prescription getPrescription() {
        return prescription;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }


    /**
     * 取图片全路径
     */
    public static String getPath(String path) {
        // Worked example: "img/a.png;img/b.png" keeps only "img/a.png" and returns it with
        // Const.IMAGE_HOST prefixed. Null or blank input returns null.
        if (StringUtils.isBlank(path))
            return null;
        else if (path.contains(";")) {
            String[] data = path.split(";");
            path = data[0];
        }
        StringBuilder url = new StringBuilder(path);
        // The "http" prefix test also matches "https", so absolute web URLs and file URIs are
        // returned unchanged.
        if (path.toLowerCase().startsWith("http") ||
                path.toLowerCase().startsWith("file:"))
            return path;

        if (path.startsWith("/"))
            url = new StringBuilder(url.substring(0));
        url.insert(0, Const.IMAGE_HOST);
        return url.toString();
    }

    public static void setHttpHead() {
        // A missing or empty stored token still sends the header, with an empty value.
        if (FinalKit.fetchString("key_token") != null && !FinalKit.fetchString("key_token").equals("")) {
            FinalHttp.addHeader("x-access-token", FinalKit.fetchString("key_token"));
        } else {
            FinalHttp.addHeader("x-access-token", "");
        }

        FinalHttp.addHeader("appVersion", OSUtil.getAppVersionName(App.get().getApplicationContext()));
        FinalHttp.addHeader("appVersionCode", OSUtil.getAppVersionCode(App.get().getApplicationContext()) + "");
        FinalHttp.addHeader("Content-Type", "application/json; charset=UTF-8");
        FinalHttp.addHeader("os", "android");
        FinalHttp.addHeader("osLang", "zh");
        FinalHttp.addHeader("osVersion", android.os.Build.VERSION.RELEASE);
        FinalHttp.addHeader("phoneModel", android.os.Build.MODEL);
        String osType="android";
        Map<String,String> map=OSUtil.getDeviceInfo();
        String osBrand=map.get("BRAND");
        String phoneModel=map.get("MODEL");
        // osType is the model name when it contains "mi" in any case; for example, the model "MI
        // 8" gives "MI 8". Otherwise it is a non-blank brand, else "android".
        if(phoneModel.toLowerCase().contains("mi")){
            osType=phoneModel;
        }else{
           if(StringUtils.isNotBlank(osBrand)){
              osType=osBrand;
           }else {
              osType="android";
           }
        }
        FinalHttp.addHeader("osType",osType);
    }





    @Override
    public void onCreate() {
        super.onCreate();
        FinalHttp.setBaseUrl("http://app-api.example/");
        FinalHttp.setDebug(HttpLoggingInterceptor.Level.HEADERS);
        AppInfo.init(this.getApplicationContext());
        RePlugin.registerPluginBinder("kanglnInter", new KanglnInterImpr());
        initKlnData();
        initHostData();


    }

    public User initKlnData() {
        User user;
        try {
            // On RemoteException or any RuntimeException, a new empty User is returned, and fields
            // stored before the failure stay as they were.
            IBinder binder = RePlugin.fetchBinder("data-debug", "kangln");
            KanglnUser userinfo = KanglnUser.Stub.asInterface(binder);
            LogUtil.d("康乐宁数据填充流");
            setUsers(new Gson().fromJson(userinfo.getUser(), User.class));
            LogUtil.d("康乐宁数据填充成功" + getUsers().toString());
            FinalKit.putString("key_user", getUsers().getPhone());
            FinalKit.putString("key_token", getUsers().getxAccessToken());

            FinalKit.putString("key_im_token", getUsers().getRongCloudToken());
            FinalKit.putString("key_access_tokey", getUsers().getAccessToken());
            setHttpHead();
            // The JSON is parsed a second time, so the returned User is a separate object from the
            // one kept in users.
            user = new Gson().fromJson(userinfo.getUser(), User.class);

        } catch (RemoteException | RuntimeException e) {
            e.printStackTrace();
            LogUtil.d("康乐宁数据填充失败1");
            user = new User();
        }
        return user;

    }

    private UserPersonalData1 user;

    public UserPersonalData1 getHostUser() {
        return user;
    }

    public void setHostUser(UserPersonalData1 user) {
        this.user = user;
    }

    /***
     * 远程数据拿取
     */
    private void initHostData() {
        // On any caught failure, the host user stays as it was, null if never set.
        try {
           IBinder binder = RePlugin.fetchBinder("data-debug", "userpersonal");
           com.seltalio.plugin.data.User userinfo = com.seltalio.plugin.data.User.Stub.asInterface(binder);
           String debug = userinfo.getUser();
           LogUtil.d("宿主数据填充流" + debug);
            setHostUser(new Gson().fromJson(debug, UserPersonalData1.class));
            LogUtil.d("宿主数据填充成功" + getHostUser().toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (RuntimeException | NoClassDefFoundError failure){
            LogUtil.d("宿主数据填充失败");
        }



    }
}
