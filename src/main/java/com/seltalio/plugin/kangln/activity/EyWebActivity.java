/*
 * Hosts a WebView that loads a URL taken from the launching Intent, or a fixed home page when
 * there is none, and sets the top bar title from an optional extra. Pages call back through
 * webHandlerUtil, which is registered as the JavaScript object doSomething and reports to this
 * activity as its EyWebLister. Many of these callbacks post a Message to myHandler, whose what
 * code selects the work done on the main thread. The back key and the top bar back button share
 * one rule: after a load error, finish; otherwise go back in history if possible, else call
 * onFinish. Several hooks are empty here so that subclasses in this package can fill them.
 */
package com.seltalio.plugin.kangln.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.util.webutil.EyWebHandlerUtil;
import com.drasarel.FinalKit;
import com.drasarel.widget.TopBar;
import com.drasarel.xutils.util.LogUtil;
import com.seltalio.plugin.kangln.view.ToastUtil;

public class EyWebActivity  extends BaseActivity implements EyWebHandlerUtil.EyWebLister,TopBar.onTopBarGoBackLister
		,TopBar.ActionClickListener {

	public static final String TAG = EyWebActivity.class.getSimpleName();
	/**
	 * These are the Intent extra keys for the URL and the title; openActivity writes them and
	 * onCreate reads them.
	 */
	public static String EXINTENT = "enwebactivity_ex_url";
	public static String TITLE_TAG = "eywabactivity_ex_title";

	TopBar mTopBar;
	WebView mWeb;

	protected EyWebHandlerUtil webHandlerUtil;
	/**
	 * The defaults are empty strings, so the isEmpty and equals checks need no null guard before
	 * onCreate assigns values.
	 */
	protected String web_url = "";
	protected String web_title = "";
	/**
	 * Holds the target for the top bar action; setTitleAction sets it and onActionClick reads it.
	 */
	protected  String action_url = "";
    /** 错误标记 */
	protected boolean loadError = false;

	void initfind(){
		mTopBar = findViewById(R.id.top_bar);
		mWeb = findViewById(R.id.product_webview);
	}

	protected void getLayout() {
		setContentView(R.layout.activity_product);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayout();
		initfind();

		// The URL is chosen in this order: the explicit URL extra, then the enwebactivity_xueshi
		// extra (only its presence matters), then the fixed home page.
		if(getIntent()!=null && getIntent().getStringExtra(EXINTENT)!=null){
			web_url = getIntent().getStringExtra(EXINTENT);
		}else if(getIntent()!=null && getIntent().getStringExtra("enwebactivity_xueshi")!=null){
			web_url = Const.getXueShiUrl(null);
		}else{web_url = "https://www.portal.example/html/newWechat.html#/home";}
		if(getIntent()!=null && getIntent().getStringExtra(TITLE_TAG)!=null){
			web_title = getIntent().getStringExtra(TITLE_TAG);
		}else{web_title = "";}

		// The helper must exist before init runs, because init registers it as the JavaScript
		// interface.
		webHandlerUtil = new EyWebHandlerUtil(this,mWeb);
		webHandlerUtil.setEyWebLister(this);
		mTopBar.setOnActionClickListener(this);
		mTopBar.setOnTopBarGoBackLister(this);
        // With no title extra, the top bar keeps its layout title until the page sends one through
        // setWebTitle.
        if(!web_title.isEmpty()){
            mTopBar.setTitle(web_title);
        }
		init();
	}

	/**
	 * A null URL shows an error toast instead of starting the activity.
	 */
	public static void openActivity(Context context, String url) {
        if(url!=null){
            Intent intent = new Intent(context, EyWebActivity.class);
            intent.putExtra(EXINTENT, url);
            context.startActivity(intent);
        }else{
            ToastUtil.showToast(context,"数据错误");
        }

	}

	/**
	 * Works like the two-argument form, and also carries remark as the title extra.
	 */
	public static void openActivity(Context context, String url,String remark) {
		if(url!=null){
			Intent intent = new Intent(context, EyWebActivity.class);
					intent.putExtra(EXINTENT, url);
					intent.putExtra(TITLE_TAG, remark);
			context.startActivity(intent);
		}else{
			ToastUtil.showToast(context,"数据错误");
		}
	}

	private void init() {

		mWeb.setWebViewClient(new WebViewClient(){
			// Both branches return true, so the WebView never navigates on its own. Own pages are
			// loaded explicitly, and a URL that no app can open is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other sites open outside, away from the page bridge and the token.
				if (Const.isOwnPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setStartWeb(view,url,favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setFinishWeb(view,url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				doReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient());

		// Android calls JavaScript interface methods on a background thread, so the callbacks
		// below that touch views post to myHandler instead of acting directly.
		mWeb.addJavascriptInterface(webHandlerUtil, "doSomething");

		WebSettings settings = mWeb.getSettings();
		String ua = settings.getUserAgentString();
		// A fixed app marker is appended to the user agent. For own pages the agent also carries
		// the stored access token and user phone, read from FinalKit under key_access_tokey and
		// key_user, as a query-style suffix. The log line below prints only the marker.
		settings.setUserAgentString(ua+"kln_android_" +
				"yishenghui" + (Const.isOwnPage(web_url) ? "?accessToken="+ FinalKit.fetchString("key_access_tokey")+
				"&userPhone="+FinalKit.fetchString("key_user") : ""));
		LogUtil.i("WEB_TAG:"+ua+"kln_android_yishenghui");
		settings.setJavaScriptEnabled(true);  //开启

		//关闭大视图模式
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);         //禁止缩放
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    //单列布局
		settings.setDomStorageEnabled(true);  //开启 DOM storage API 功能

		// This is called between the other settings so a subclass can change the cache mode; the
		// default never uses the cache.
		webCache(settings);

		settings.setAllowFileAccess(true);  //设置可以访问文件
		settings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
		settings.setBuiltInZoomControls(false); //设置是否可以缩放
		settings.setLoadWithOverviewMode(true);  //设置是否以概览模式加载页面，即按宽度缩小到屏幕大小
		settings.setLoadsImagesAutomatically(true);
		// The page loads last, after the clients, the interface and the settings are in place, so
		// the first page already has them.
		LoadUrl();
	}

	/**
	 * 缓存策略，子类可覆盖
	 */
	protected void webCache(WebSettings set){
		//缓存
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * A subclass can override this; by default it loads web_url.
	 */
	protected void LoadUrl() {
		LogUtil.d("EyWebActivity:"+web_url);
		mWeb.loadUrl(web_url);
	}

	@Override
	public void setWebTitle(String title) {
		// Each what code links a callback to one branch of myHandler: 1 back button, 2 title, 3
		// action text, 5 printer, 6 save, 7 product details, 8 print, 9 QR code, 10 SMS, 11 push.
		Message message = new Message();
		message.what = 2;
		message.obj = title;
		myHandler.sendMessage(message);
	}

	@Override
	public void goBack() {
        onFinish();
	}

	@Override
	public void deleteClean() {
		onDeleteClean();
	}

	@Override
	public void showBack(Boolean show) {
		Message message = new Message();
		message.what = 1;
		// The Boolean travels in arg1 as 1 or 0, and case 1 turns it back into a Boolean with arg1
		// > 0.
		message.arg1 = show ? 1 : 0;
		myHandler.sendMessage(message);
	}

	@Override
	public void setTitleAction(String action,String url){
		// The URL is stored at once, before the message is handled, so a later action tap already
		// sees it.
		action_url = url;
		Message message = new Message();
		message.what = 3;
		message.obj = action;
		myHandler.sendMessage(message);
	}

	@Override
	public void sendsms(String content) {
		Message message = new Message();
		message.what = 10;
		message.obj = content;
		myHandler.sendMessage(message);
	}

	void sendsmsv(String content){}

	@Override
	public void setStartWeb(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void setFinishWeb(WebView view, String url) {

	}

	@Override
	public void againWeb() {
		finish();
	}

	@Override
	public void doReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Nothing here clears this flag, so every later back press finishes the activity instead
		// of walking history behind the local error page.
		loadError = true;
		mWeb.loadUrl("file:///android_asset/web_erre.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, and it follows the same three-way rule as TopBarGoBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if(loadError){
                finish();
            }else if (mWeb.canGoBack()) {
                mWeb.goBack();
            } else {
                onFinish();
            }
			return true;
		}
		return false;
	}

	@Override
	public void TopBarGoBack() {
        if(loadError){
            finish();
        }else if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            onFinish();
        }
	}

	@Override
	public void showQRcode(String show) {
		Message message = new Message();
		message.what = 9;
		message.obj = show;
		myHandler.sendMessage(message);
	}

	void showQR(String url){}

	@Override
	public void Ord_DB_Save(String data) {
		// Null or empty data posts nothing.
		if(data!=null && !data.equals("")){
			Message message = new Message();
			message.what = 6;
			message.obj = data;
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void JobGoodsInfo(String id) {
		Message message = new Message();
		message.what = 7;
		message.obj = id;
		myHandler.sendMessage(message);
	}

	@Override
	public void Printing() {
		Message message = new Message();
		message.what = 5;
		myHandler.sendMessage(message);
	}

	@Override
	public void PrintAction(String data) {
		Message message = new Message();
		message.what = 8;
		message.obj = data;
		myHandler.sendMessage(message);
	}

	@Override
	public void pushAction(String data) {
		Message message = new Message();
		message.what = 11;
		message.obj = data;
		myHandler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mTopBar.setBackHideAndShow(msg.arg1 > 0);
                    break;
				case 2:
					mTopBar.setTitle(msg.obj.toString());
					break;
				case 3:
					mTopBar.setAction(msg.obj.toString());
					break;
				case 5:
					initPrinter();
					break;
				case 6:
					save(msg.obj.toString());
					break;
				case 7:
					// The product details URL is the goods-info base from Const with the page's id
					// appended.
					ProductDetailsActivity.openActivity(EyWebActivity.this, Const.getGoodsInfo()+msg.obj.toString());
					break;
				case 8:
					printings(msg.obj.toString());
					break;
                case 9:
                    this_showQRcode(msg.obj.toString());
                    break;
				case 10:
					this_sendsms(msg.obj.toString());
					break;
				case 11:
					this_pushAction(msg.obj.toString());
					break;
            }
			super.handleMessage(msg);
		}
	};

	/**
	 * These are the empty targets of handler cases 10, 9, 11, 5, 8 and 6; a subclass in this
	 * package can override them.
	 */
	void this_sendsms(String content){}

	void this_showQRcode(String url){}

	void this_pushAction(String data){}

	void initPrinter(){}

	void printings(String data){}

	/**
	 * This is the default exit when there is no history left; a subclass in this package can
	 * override it.
	 */
	void onFinish(){
		finish();
	}

	void onDeleteClean(){}

	void save(String data){}

	@Override
	public void onActionClick(View v, int position) {
		// Without a stored action URL the tap does nothing. Otherwise a new EyWebActivity opens on
		// the URL that Const builds from it.
		if(action_url!=null && !action_url.equals("")){
			EyWebActivity.openActivity(EyWebActivity.this, Const.getXueShiUrl(action_url));
		}
	}
}
