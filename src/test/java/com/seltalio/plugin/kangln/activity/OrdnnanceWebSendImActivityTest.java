/*
 * Tests for the order-sending web page, driven through its `openActivity` entry and its JavaScript
 * bridge. `push` starts the page the way a caller would. It then hands a string to the bridge's
 * `pushAction` and drains the main looper. The tests then read the latest toast and what the
 * shared test server recorded. A valid push leaves exactly one notice on the server. Each bad
 * input only toasts and reaches the server not at all.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.util.webutil.EyWebHandlerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order page pushes the order to the patient. */
public class OrdnnanceWebSendImActivityTest extends ServerTestBase {

    /**
     * One order with `orderId` 5001 and a one-item list; the expected notice keeps only `orderId`
     * from it, so the item list never reaches the server.
     */
    private static final String ORDER = "{\"orderId\":5001,\"list\":[{\"name\":\"阿莫西林胶囊\",\"count\":2}]}";

    /** Opens the page as openActivity asks for it, then lets the page push data. */
    private static void push(int userId, String prescName, String data) {
        // A bare activity acts only as the caller, so its shadow records the intent that
        // `openActivity` starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrdnnanceWebSendImActivity.openActivity(from, "http://h5.portal.example/order/index.html#/?type=send", null, userId, prescName);
        // `getNextStartedActivity` pops the intent, so building from it gives the page exactly the
        // extras `openActivity` set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrdnnanceWebSendImActivity a = Robolectric.buildActivity(OrdnnanceWebSendImActivity.class, intent).setup().get();
        ((EyWebHandlerUtil) shadowOf(a.mWeb).getJavascriptInterface("doSomething")).pushAction(data);
        // Runs work posted to the main thread, so the refusal toasts can be read right after
        // `push` returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushSendsTheNoticeToThePatient() {
        push(101, "感冒方", ORDER);
        // Polls, because the success toast does not appear synchronously with `push`.
        await(() -> "订单推送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.notices().size());
        // The notice is built from three inputs: `userId`, the prescription name sent as `name`,
        // and `orderId` taken from the pushed JSON.
        assertEquals("{\"userId\":101,\"name\":\"感冒方\",\"orderId\":5001}", server.notices().get(0).toString());
    }

    @Test
    public void pushWithoutUserNameOrDataIsRefused() {
        // Each input is refused in turn: a zero user id, an empty name, empty data, and the
        // literal `"null"`, which does not parse into an order.
        push(0, "感冒方", ORDER);
        assertEquals("数据错误：userid 为0", ShadowToast.getTextOfLatestToast());
        push(101, "", ORDER);
        assertEquals("数据错误：prescName 为NULL", ShadowToast.getTextOfLatestToast());
        push(101, "感冒方", "");
        assertEquals("数据错误：data 为NULL", ShadowToast.getTextOfLatestToast());
        push(101, "感冒方", "null");
        assertEquals("数据错误：订单信息错误", ShadowToast.getTextOfLatestToast());
        // None of the four refusals sent anything to the server.
        assertTrue(server.requests().isEmpty());
    }
}
