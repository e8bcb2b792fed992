/*
 * Tests SearchGoodsActivity, whose from extra decides what picks do. From the pharmacy tab they
 * merge into the cached cart and the cart icon opens the order page; from PharmacyActivity they go
 * back as the result. The add, ids and pullUp helpers come from PharmacyActivityTest. Request
 * counts are running totals: one on open, one per search and one per page pulled.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.seltalio.plugin.kangln.activity.PharmacyActivityTest.add;
import static com.seltalio.plugin.kangln.activity.PharmacyActivityTest.ids;
import static com.seltalio.plugin.kangln.activity.PharmacyActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching medicines; the cart's merge of one id (saveDB); paging back after an empty page. */
public class SearchGoodsActivityTest extends ServerTestBase {

    private SearchGoodsActivity open(String from) {
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        // One request is made on open, before any search.
        awaitRequests(1);
        return a;
    }

    private void search(Activity a, String name, int requests) {
        ((TextView) a.findViewById(R.id.search)).setText(name);
        awaitRequests(requests);
    }

    @Test
    public void fromThePharmacyTabFillsTheCachedCartAndOpensTheOrderPage() {
        DBMedicineEntity cached = new DBMedicineEntity();
        cached.setId(7);
        cached.setCount(2);
        DBMedicineObj cart = new DBMedicineObj();
        cart.setList(Lists.newArrayList(cached));
        // The cart starts with id 7 at count 2.
        ACache.get(App.get()).put(CacheConfig.SHOPPING_CAR_CACHE_KEY, cart);

        SearchGoodsActivity a = open("PharmacyFragment");
        ListView list = a.findViewById(R.id.medicine_list_view);
        search(a, "蒙脱石", 2);
        add(list, 0);
        search(a, "布洛芬", 3);
        add(list, 0);
        // Trace: the first search's top result is 7, which rises from 2 to 3, and the second adds
        // 1 at count 1, so the badge reads 3 + 1 = 4, padded with spaces.
        assertEquals(" 4 ", ((TextView) a.findViewById(R.id.pharmacy_rx_car_cunt_tv)).getText().toString());

        a.findViewById(R.id.pharmacy_rx_img_rl).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdnnanceWebActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(Const.getOrdinfoWeb(), order.getStringExtra(EyWebActivity.EXINTENT));
        // This route sets order type 1.
        assertEquals(1, App.get().getTrackBean().getOrdonnanceType());
        // The cached entry keeps its place and new ids follow it.
        assertEquals("[7x3, 1x1]", cart());
    }

    @Test
    public void twoMedicinesAddedTwiceEachAreCachedOnceEachWithCountTwo() {
        SearchGoodsActivity a = open("PharmacyFragment");
        ListView list = a.findViewById(R.id.medicine_list_view);
        search(a, "片", 2);
        // On this route a repeated id raises its count instead of adding an entry, so four adds
        // leave two entries with count 2.
        for (int position : new int[]{0, 1, 0, 1}) add(list, position);
        a.findViewById(R.id.pharmacy_rx_img_rl).performClick();
        // Ids are read from the list because they depend on the server's search results.
        int first = ((DBMedicineEntity) list.getItemAtPosition(0)).getId();
        int second = ((DBMedicineEntity) list.getItemAtPosition(1)).getId();
        assertEquals("[" + first + "x2, " + second + "x2]", cart());
    }

    /** The cached cart as id x count. */
    private static String cart() {
        List<String> saved = new ArrayList<>();
        for (DBMedicineEntity m : ((DBMedicineObj) ACache.get(App.get()).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY)).getList())
            saved.add(m.getId() + "x" + m.getCount());
        return saved.toString();
    }

    @Test
    public void fromAnotherScreenReturnsThePicks() {
        SearchGoodsActivity a = open("PharmacyActivity");
        ListView list = a.findViewById(R.id.medicine_list_view);
        search(a, "维生素", 2);
        add(list, 0);
        add(list, 0);
        // Here a repeat is refused with a toast, unlike the pharmacy-tab route, which raises the
        // count.
        assertEquals("不能重复添加哦", ShadowToast.getTextOfLatestToast());
        add(list, 1);
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The refused repeat is left out, so the result holds only the two distinct picks.
        assertEquals("[17, 18]", ids(shadowOf(a).getResultIntent()));
    }

    @Test
    public void searchPagesAndAsksForAnEmptyPageAgain() {
        SearchGoodsActivity a = open("PharmacyActivity");
        ListView list = a.findViewById(R.id.medicine_list_view);
        search(a, "片", 2);
        for (int i = 0; i < 3; i++) {
            pullUp(a.findViewById(R.id.pull_view_frame), list);
            // The search made 2 requests, so the pulls bring the totals to 3, 4 and 5.
            awaitRequests(3 + i);
        }
        assertEquals(12, list.getCount());
        List<String> pages = new ArrayList<>();
        // Requests 1 to 4 skip the open's request at index 0.
        for (RecordedRequest r : server.requests().subList(1, 5)) {
            assertEquals("片", r.getRequestUrl().queryParameter("productName"));
            pages.add(r.getRequestUrl().queryParameter("page"));
        }
        // The last pull asks for page 3 again rather than moving on to 4.
        assertEquals("[1, 2, 3, 3]", pages.toString());
    }
}
