/*
 * Checks two routes into ProductDetailsActivity: tapping the first medicine row in CommonActivity,
 * which carries product 13 once its one request has returned, and calling JobGoodsInfo with id 7
 * on an EyWebActivity's web handler. assertOpensProduct builds each started intent into a live
 * activity and expects its web view to load the goods-info base URL with the id appended.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The product page, opened from a medicine row and from a web page's JobGoodsInfo. */
public class ProductDetailsActivityTest extends ServerTestBase {

    private static void assertOpensProduct(Intent started, String id) {
        assertEquals(ProductDetailsActivity.class.getName(), started.getComponent().getClassName());
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.product_webview);
        // The id is concatenated directly after Const.getGoodsInfo(), with no separator added
        // here.
        assertEquals(Const.getGoodsInfo() + id, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void opensFromAMedicineRowAndFromThePage() {
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
        awaitRequests(1);
        ListView list = common.findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.i_medicine_rl).performClick();
        assertOpensProduct(shadowOf(common).getNextStartedActivity(), "13");

        EyWebActivity web = Robolectric.buildActivity(EyWebActivity.class,
                new Intent().putExtra(EyWebActivity.EXINTENT, Const.getOrdinfoWeb())).setup().get();
        web.webHandlerUtil.JobGoodsInfo("7");
        // Idling the main looper runs any work the call posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensProduct(shadowOf(web).getNextStartedActivity(), "7");
    }
}
