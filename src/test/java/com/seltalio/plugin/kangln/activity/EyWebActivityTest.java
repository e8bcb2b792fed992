/*
 * Opens EyWebActivity on the URL passed under EXINTENT and drives it through the WebView's shadow:
 * the JavaScript bridge registered as doSomething, the WebViewClient and the back key. Bridge
 * calls change the top bar only once the main looper idles, so the test idles before checking the
 * bar. Other cases cover back inside the page history, the bundled error page, and a user agent
 * that carries the access token only on the app's own site. They also check that links to other
 * hosts leave the app through an ACTION_VIEW intent.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.util.webutil.EyWebHandlerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page and its bridge doSomething. */
public class EyWebActivityTest extends ServerTestBase {

    private static EyWebActivity open(String url) {
        return Robolectric.buildActivity(EyWebActivity.class,
                new Intent().putExtra(EyWebActivity.EXINTENT, url)).setup().get();
    }

    /** The top bar's back button (0), title (1), and the action row (2) holding the title action. */
    private static TextView bar(EyWebActivity a, int i) {
        // A child that is a ViewGroup is the action row, whose first child holds the action text;
        // the other children are read as they are.
        View v = a.mTopBar.getChildAt(i);
        return (TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v);
    }

    @Test
    public void pageSetsTitleBackButtonAndAction() {
        EyWebActivity a = open("http://h5.portal.example/news.html");
        ShadowWebView web = shadowOf(a.mWeb);
        assertEquals("http://h5.portal.example/news.html", web.getLastLoadedUrl());

        EyWebHandlerUtil page = (EyWebHandlerUtil) web.getJavascriptInterface("doSomething");
        page.titleName("学术资讯");
        // showBack takes the strings "true" and "false", not a boolean.
        page.showBack("false");
        page.navName("分享", "share/1.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学术资讯", bar(a, 1).getText().toString());
        assertEquals(View.GONE, bar(a, 0).getVisibility());
        assertEquals("分享", bar(a, 2).getText().toString());
        assertEquals(View.VISIBLE, bar(a, 2).getVisibility());

        page.showBack("true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar(a, 0).getVisibility());

        // The action's target is resolved with Const.getXueShiUrl and opened in a new
        // EyWebActivity rather than loaded in place.
        bar(a, 2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Const.getXueShiUrl("share/1.html"), next.getStringExtra(EyWebActivity.EXINTENT));
    }

    @Test
    public void backGoesBackInThePageThenClosesAndLoadErrorShowsTheErrorPage() throws Exception {
        EyWebActivity a = open("http://h5.portal.example/a.html");
        // With history present, the bar's back button and the back key each go back in the page,
        // two goBack calls in all, and the screen stays open.
        shadowOf(a.mWeb).setCanGoBack(true);
        bar(a, 0).performClick();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(a.mWeb).getGoBackInvocations());
        assertFalse(a.isFinishing());

        // After a load error the bundled error page is shown. Back then closes the screen instead
        // of making a third goBack call, although the shadow still reports history.
        shadowOf(a.mWeb).getWebViewClient().onReceivedError(a.mWeb, -2, "offline", "http://h5.portal.example/a.html");
        assertEquals("file:///android_asset/web_erre.html", shadowOf(a.mWeb).getLastLoadedUrl());
        try (InputStream page = a.getAssets().open("web_erre.html")) {
            assertTrue(page.read() != -1);
        }
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(a.mWeb).getGoBackInvocations());
        assertTrue(a.isFinishing());

        // Without history, the bar's back button closes the screen at once.
        EyWebActivity b = open("http://h5.portal.example/b.html");
        bar(b, 0).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void onlyTheOwnSiteGetsTheTokenAndOpensInTheScreen() {
        EyWebActivity own = open(Const.getXueShiUrl(null));
        // Only the own site's user agent ends with the token and phone query; any other site gets
        // the plain app tag.
        assertTrue(own.mWeb.getSettings().getUserAgentString().endsWith("yishenghui?accessToken=acc-2001-5e19&userPhone=13800000001"));
        EyWebActivity other = open("https://news.example.org/a.html");
        assertTrue(other.mWeb.getSettings().getUserAgentString().endsWith("kln_android_yishenghui"));

        WebViewClient client = shadowOf(own.mWeb).getWebViewClient();
        // A link to the own site's host loads inside this WebView, while a link to another host
        // leaves as an ACTION_VIEW intent and is not loaded here.
        client.shouldOverrideUrlLoading(own.mWeb, "https://h5.portal.example/b.html");
        client.shouldOverrideUrlLoading(own.mWeb, "https://news.example.org/b.html");
        assertEquals("https://h5.portal.example/b.html", shadowOf(own.mWeb).getLastLoadedUrl());
        Intent outside = shadowOf(own).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example.org/b.html", outside.getDataString());
    }
}
