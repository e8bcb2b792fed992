/*
 * Drives PrescriptionDetailActivity through Robolectric against the test server. open sets the
 * prescription type over the plugin binder, launches template 1 and settles the main looper, then
 * stores the activity and its list in fields that every helper reads. add answers the medicine
 * chooser's for-result intent with the picks, and delete clicks a row's delete and confirms the
 * dialog. The tests compare id lists from the adapter and from the temporary cart cache, the save
 * button's enabled state, and the screen started on submit, which follows the type and the userId
 * extra.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.KanglnInter;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A template's medicines, added, deleted, saved and used for an order or a patient. */
@Config(qualifiers = "h1000dp")
public class PrescriptionDetailActivityTest extends ServerTestBase {
    /**
     * Set by open; every helper reads it, so open must run first in each test.
     */
    private PrescriptionDetailActivity a;
    /**
     * Rows are fetched with getChildAt, which only returns laid-out rows, so the rows must fit the
     * screen height set on the class.
     */
    private ListView list;

    @Test
    public void addDeleteSaveAndOrder() throws Exception {
        open(2, new Intent());
        // Template 1 loads as ids 1, 3, 6, and this is the name shown on its first row.
        assertEquals("布洛芬缓释胶囊", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("[1, 3, 6]", ids().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        // Save starts disabled because the list still matches what was loaded.
        assertFalse(a.findViewById(R.id.tv_save).isEnabled());

        // Adding 3 (already present) and 7, then deleting 1, gives 3, 6, 7: the repeated 3 is
        // merged and not listed twice.
        add(med(3, 1), med(7, 1));
        delete(1);
        assertEquals("[3, 6, 7]", ids().toString());

        a.findViewById(R.id.tv_save).performClick();
        // Two requests in total: the template load made by open, then the save.
        awaitRequests(2);
        // The server stores the saved ids as a JSON array; once saved, the list matches the server
        // again and save disables.
        assertEquals("[3,6,7]", server.prescription(1).get("medicines").toString());
        assertFalse(a.findViewById(R.id.tv_save).isEnabled());

        // With type 2 and no userId, submit copies the list into the temporary cart and starts the
        // order web page.
        a.findViewById(R.id.submit).performClick();
        assertEquals("[3, 6, 7]", ids(cart().getList()).toString());
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdnnanceWebActivity.class.getName(), order.getComponent().getClassName());
        // The track bean's order type equals the type passed to open.
        assertEquals(2, App.get().getTrackBean().getOrdonnanceType());
    }

    @Test
    public void sendToPatientCachesDuplicateIdsAsOneWithCountUpByOneEach() throws Exception {
        // A userId extra makes submit send the template to a patient instead of starting an order;
        // type 4 is set here.
        open(4, new Intent().putExtra("userId", 101));
        // Three picks of id 7 with counts 3, 5 and 5 leave one entry for 7, appended after the
        // template's 1, 3, 6, with a cached count of 5.
        add(med(7, 3), med(7, 5), med(7, 5));
        a.findViewById(R.id.submit).performClick();
        List<DBMedicineEntity> cached = cart().getList();
        assertEquals("[1, 3, 6, 7]", ids(cached).toString());
        assertEquals(5, cached.get(3).getCount());
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdnnanceWebSendImActivity.class.getName(), send.getComponent().getClassName());
        // The started intent uses the lowercase key userid, while the incoming extra is userId.
        assertEquals(101, send.getIntExtra("userid", 0));
        // The name given to the Prescription in open travels on as prescription_name.
        assertEquals("感冒常用", send.getStringExtra("prescription_name"));
    }

    @Test
    public void chooserIdsMergedAndSaveEnabledOnlyWhenTheIdsChanged() throws Exception {
        // Save tracks whether the set of ids differs from the loaded 1, 3, 6, not whether any edit
        // happened.
        open(2, new Intent());
        View save = a.findViewById(R.id.tv_save);
        // 6 is already present, so both picks of 6 are dropped and only 7 is appended.
        add(med(6, 1), med(6, 1), med(7, 1));
        assertEquals("[1, 3, 6, 7]", ids().toString());
        assertTrue(save.isEnabled());
        // Removing 7 restores exactly 1, 3, 6, so save disables even though edits were made.
        delete(7);
        assertFalse(save.isEnabled());
        delete(1);
        add(med(7, 1));
        // Swapping 1 for 7 gives 3, 6, 7, a different set, so save enables.
        assertTrue(save.isEnabled());
        delete(7);
        add(med(1, 1));
        // The list is now 3, 6, 1: the loaded ids in another order, and save stays disabled, so
        // order is ignored.
        assertFalse(save.isEnabled());
        add(med(7, 1));
        delete(1);
        // Adding 7 and then deleting 1 leaves 3, 6, 7.
        assertEquals("[3, 6, 7]", ids().toString());
        assertTrue(save.isEnabled());
    }

    @Test
    public void aTemplateGoneFromTheServerShowsTheServersMessage() {
        Prescription p = new Prescription();
        p.setId(99);
        // Id 99 is not a template the server holds; only the load request is made and no list is
        // built.
        Robolectric.buildActivity(PrescriptionDetailActivity.class, new Intent().putExtra("key_item", p)).setup();
        awaitRequests(1);
        // The toast shows the server's error text, which carries the missing id.
        assertEquals("处方不存在: 99", ShadowToast.getTextOfLatestToast());
    }

    /** The host sets the prescription type through the binder, then the template is opened. */
    private void open(int type, Intent intent) throws Exception {
        // Set before the activity is built; the tests check that submit's target screen and the
        // track bean's order type follow this value.
        KanglnInter.Stub.asInterface(RePlugin.fetchBinder("kangln", "kanglnInter")).setPrescriptionType(type);
        Prescription p = new Prescription();
        p.setId(1);
        p.setName("感冒常用");
        // setClass fills in the bare intent; key_item carries the Prescription whose id the screen
        // loads.
        intent.setClass(App.get(), PrescriptionDetailActivity.class).putExtra("key_item", p);
        a = Robolectric.buildActivity(PrescriptionDetailActivity.class, intent).setup().get();
        awaitRequests(1);
        // Advancing the looper one second runs posted and delayed main-thread tasks due in that
        // time, so the list is laid out before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = a.findViewById(R.id.list_view);
    }

    /** The top bar's add opens the medicine chooser, which returns the picks. */
    private void add(DBMedicineEntity... picked) {
        ArrayList<View> found = new ArrayList<>();
        // Found by its visible text inside the top bar; the first match is clicked.
        a.findViewById(R.id.top_bar).findViewsWithText(found, "添加", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The chooser is never really started: its for-result intent is taken from the shadow and
        // answered directly.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PharmacyActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The picks go back as a serializable ArrayList under currentMedicineList, the key the
        // screen reads on RESULT_OK.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("currentMedicineList", new ArrayList<>(Arrays.asList(picked))));
        shadowOf(getMainLooper()).idle();
    }

    private void delete(int id) {
        // The row index comes from the adapter's id order, so the id must be present: a missing id
        // gives index -1, getChildAt returns null and the click throws.
        list.getChildAt(ids().indexOf(id)).findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private List<Integer> ids() {
        // Reads the adapter field directly, so ids come out in displayed order.
        return ids(a.mMedicineAdapter.getList());
    }

    private static List<Integer> ids(List<DBMedicineEntity> l) {
        List<Integer> out = new ArrayList<>();
        for (DBMedicineEntity m : l) out.add(m.getId());
        return out;
    }

    private static DBMedicineEntity med(int id, int count) {
        DBMedicineEntity m = new DBMedicineEntity();
        m.setId(id);
        m.setCount(count);
        return m;
    }

    private static DBMedicineObj cart() {
        // Submit fills this temporary cart key in both modes, order and send to patient.
        return (DBMedicineObj) ACache.get(App.get()).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
    }
}
