/*
 * Tests for the prescribing history. It loads pages through `onLoadMore` and restarts on
 * `onRefresh`, using an `offset` query. It filters by typed text. Its consult-again button turns a
 * record into a cart, stored in `ACache` under the temporary shopping-car key, and opens the order
 * page. `open` must run first in each test, because it sets the shared fields `a` and `list` once
 * the first page has arrived.
 */
package com.seltalio.plugin.kangln.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The prescribing history, paged and searched; "再次咨询" turns a record into the order page's cart. */
public class PrescribeReCordActivityTest extends ServerTestBase {
    private PrescribeReCordActivity a;
    private RecyclerView list;

    @Test
    public void pagedSearchedAndConsultedAgain() {
        open();
        // The first page holds ten records; one more page adds two, for 12.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("李秀英", row(0, R.id.prescribere_name));
        a.onLoadMore(a.smart_layout);
        awaitRequests(2);
        assertEquals(12, list.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.search)).setText("陈建国");
        // Typing a name starts a third request on its own, narrowing the list to two records.
        awaitRequests(3);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("发热", row(0, R.id.prescribere_zhenduan));
        // Consulting again stores the record's goods and receiver as the cart, opens the order
        // page, and sets the track type to 3.
        kaiju(0);
        DBMedicineObj cart = (DBMedicineObj) ACache.get(App.get()).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
        assertEquals("对乙酰氨基酚片", cart.getList().get(1).getName());
        assertEquals("陈建国", cart.getInfo().getReceiverName());
        assertEquals(OrdnnanceWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, App.get().getTrackBean().getOrdonnanceType());

        ((EditText) a.findViewById(R.id.search)).setText("李秀英");
        awaitRequests(4);
        kaiju(0); // the record of 2024-05-13 has no goods
        assertEquals("药品数据丢失!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anEmptyPageIsAskedForAgainAndRefreshStartsOver() {
        open();
        for (int i = 2; i <= 4; i++) {
            // Calls `onLoadMore` directly, as the pull would; pages at offsets 2 and 3 are
            // requested, then 3 again.
            a.onLoadMore(a.smart_layout);
            awaitRequests(i);
        }
        assertEquals("没有可加载的数据", ShadowToast.getTextOfLatestToast());
        // The fourth request repeats offset 3 because that page came back empty, and the list
        // stays at 12.
        assertEquals("3", server.requests().get(3).getRequestUrl().queryParameter("offset"));
        assertEquals(12, list.getAdapter().getItemCount());
        a.onRefresh(a.smart_layout);
        awaitRequests(5);
        // Refresh restarts at offset 1 and replaces the rows, so the count drops back to 10.
        assertEquals("1", server.requests().get(4).getRequestUrl().queryParameter("offset"));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshLetsGoOfThePull() throws Exception {
        open();
        // The layout's first child stands in for the pulled content; an offset of 80 puts it in
        // the pulled-down state.
        View content = a.smart_layout.getChildAt(0);
        content.setTranslationY(80); // pulled down
        // With the server down, the refresh request fails and shows the failure toast.
        server.shutdown();
        a.onRefresh(a.smart_layout);
        await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // One second of looper time lets the layout animate back, so the pull is released to
        // offset 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTranslationY(), 0);
    }

    @Test
    public void cartMergesDuplicateIdsWithCountUpByOneEach() {
        // Deep copies keep the stored first order unchanged; the new order time puts the copy at
        // row 0, which `kaiju(0)` uses.
        JsonObject order = server.list("orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("orderTime", "2024-06-01 09:00");
        JsonArray goods = order.getAsJsonArray("goods");
        goods.add(goods.get(1).deepCopy()); // ids 1, 3, 3, 3 with counts 1, 2, 2, 2
        goods.add(goods.get(1).deepCopy());
        server.list("orders").add(order);
        open();
        kaiju(0);
        List<DBMedicineEntity> cart = ((DBMedicineObj) ACache.get(App.get())
                .getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY)).getList();
        // The four entries collapse to two ids. Id 1 keeps count 1. Id 3 starts at 2 and gains 1
        // for each of its two duplicates, giving 4 rather than the 6 that summing counts would
        // give.
        assertEquals(2, cart.size());
        assertEquals(1, cart.get(0).getCount());
        assertEquals(4, cart.get(1).getCount());
    }

    private void open() {
        a = Robolectric.buildActivity(PrescribeReCordActivity.class).setup().get();
        // Waits for the first page before looking up the list.
        awaitRequests(1);
        list = a.findViewById(R.id.recycler_view);
    }

    private String row(int position, int id) {
        // `findViewHolderForAdapterPosition` gives null for rows that are not bound, so only
        // visible positions can be read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void kaiju(int position) {
        // Clicks the row's consult-again button.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.prescribere_kaiju).performClick();
    }
}
