/*
 * Tests for the medicine picker. It filters by category and by typed search text, and refuses
 * duplicate adds. Its cart popup can delete single rows or clear everything. Confirming returns
 * the chosen medicines as a serialized list under `currentMedicineList`. Picks returned from the
 * search screen are merged by id. A page that comes back empty is requested again on the next
 * pull. The static helpers read visible rows by offsetting with the first visible position, and
 * `pullUp`, `text` and `add` are package-visible.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Choosing medicines; the merge of the search screen's picks; paging back after an empty page. */
public class PharmacyActivityTest extends ServerTestBase {

    /**
     * Blocks until the three startup requests have been answered, so the lists are filled before
     * any assertion.
     */
    private PharmacyActivity open(Intent intent) {
        PharmacyActivity a = Robolectric.buildActivity(PharmacyActivity.class, intent).setup().get();
        awaitRequests(3); // the categories, the list on resume, the list of the category "全部"
        return a;
    }

    @Test
    public void choosesByCategoryAndSearchAndReturnsTheSelection() {
        PharmacyActivity a = open(new Intent());
        // `全部` comes first, then the server's categories, six entries in all.
        ListView types = a.findViewById(R.id.type_list_view);
        assertEquals("全部", text(types, 0));
        assertEquals("消化系统", text(types, 2));
        assertEquals(6, types.getCount());

        // Tapping the third category sends a fourth request whose `productId` is 2.
        types.performItemClick(types.getChildAt(2), 2, 2);
        awaitRequests(4);
        assertEquals("2", server.requests().get(3).getRequestUrl().queryParameter("productId"));
        ListView list = a.findViewById(R.id.medicine_list_view);
        assertEquals("蒙脱石散", text(list, 0));
        assertEquals(5, list.getCount());

        ((TextView) a.findViewById(R.id.search)).setText("维生素");
        // Typing alone starts the search request; no key press is needed.
        awaitRequests(5);
        assertEquals("维生素C片", text(list, 0));
        assertEquals(3, list.getCount());

        // The same row twice gives the duplicate toast, and the count stays at one until a
        // different row is added.
        add(list, 0);
        add(list, 0);
        assertEquals("不能重复添加哦", ShadowToast.getTextOfLatestToast());
        add(list, 1);
        TextView sum = a.findViewById(R.id.tv_sum);
        assertEquals("2", sum.getText().toString());

        // Opens the cart popup; deleting its first row drops the count from 2 to 1.
        a.findViewById(R.id.ll_sum).performClick();
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        LinearLayout goods = pop.findViewById(R.id.ll_goods);
        goods.getChildAt(0).findViewById(R.id.del).performClick();
        assertEquals("1", sum.getText().toString());
        pop.findViewById(R.id.tv_pop_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Only the medicine with id 18, from row 1, is left in the result.
        assertEquals("[18]", ids(shadowOf(a).getResultIntent()));
    }

    @Test
    public void clearsTheSelectionAndMergesTheSearchScreensPicksById() {
        PharmacyActivity a = open(new Intent());
        add(a.findViewById(R.id.medicine_list_view), 0);
        a.findViewById(R.id.ll_sum).performClick();
        // The popup's right-hand action empties the cart.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("已全部清空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing chosen does not finish the screen.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.search_goods_tv).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchGoodsActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search screen is told which screen opened it through the `from` extra.
        assertEquals("PharmacyActivity", search.intent.getStringExtra("from"));
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, picks(1, 5));
        // The two results, [1, 5] and [5, 7, 1], merge by id into three medicines, in the order
        // each id was first seen.
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, picks(5, 7, 1));
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_sum)).getText().toString());
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[1, 5, 7]", ids(shadowOf(a).getResultIntent()));
    }

    @Test
    public void anEmptyPageIsAskedForAgainOnTheNextPull() {
        PharmacyActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.medicine_list_view);
        for (int i = 0; i < 4; i++) {
            // Four pulls, each waiting for its own request: pages 2, 3 and 4 are asked for, then
            // page 4 again.
            pullUp(a.findViewById(R.id.pull_view_frame), list);
            awaitRequests(4 + i);
        }
        assertEquals(25, list.getCount());
        List<String> pages = new ArrayList<>();
        for (RecordedRequest r : server.requests().subList(3, 7)) pages.add(r.getRequestUrl().queryParameter("page"));
        // Page 4 came back empty, so the next pull asked for 4 again instead of moving on to 5.
        assertEquals("[2, 3, 4, 4]", pages.toString());
    }

    @Test
    public void linksToCommonMedicinesAndTemplates() {
        ActivityController<PharmacyActivity> screen = Robolectric.buildActivity(PharmacyActivity.class,
                new Intent().putExtra(PharmacyActivity.FORTAG, false)).setup();
        awaitRequests(3);
        PharmacyActivity a = screen.get();
        a.findViewById(R.id.common).performClick();
        Intent common = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), common.getComponent().getClassName());
        // Defaulting to `true` means a missing extra would also fail the assertion.
        assertFalse(common.getBooleanExtra(PharmacyActivity.FORTAG, true));
        screen.pause().resume(); // back from common medicines, the mode is the same
        // Resuming reloads the list, which is the fourth request.
        awaitRequests(4);
        a.findViewById(R.id.common).performClick();
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra(PharmacyActivity.FORTAG, true));
        a.findViewById(R.id.prescription).performClick();
        assertEquals(PrescriptionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user's pull up at the end of the list. */
    static void pullUp(PtrFrameLayout frame, ListView list) {
        // Scrolls to the last row and drains the looper, so the list is at its end before the drag
        // starts.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A 200 px upward drag (from y 300 to y 100) over 100 ms, which the pull frame reads as a
        // load-more pull.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    static String text(ListView list, int position) {
        // `getChildAt` indexes only laid-out rows, so the adapter position is shifted by the first
        // visible one; a row off screen gives null, and the call throws.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static void add(ListView list, int position) {
        // Clicks the row's add button, using the same visible-row offset as `text`.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.add).performClick();
    }

    static String ids(Intent result) {
        List<Integer> ids = new ArrayList<>();
        // Only the ids of the returned entities are compared, in list order.
        for (Object m : (List<?>) result.getSerializableExtra("currentMedicineList")) ids.add(((DBMedicineEntity) m).getId());
        return ids.toString();
    }

    /**
     * Builds entities with only an id set, shaped like the search screen's result.
     */
    private static Intent picks(int... ids) {
        ArrayList<DBMedicineEntity> list = new ArrayList<>();
        for (int id : ids) {
            DBMedicineEntity m = new DBMedicineEntity();
            m.setId(id);
            list.add(m);
        }
        return new Intent().putExtra("currentMedicineList", list);
    }
}
