/*
 * Tests for the prescription template list. Tapping a row opens its detail. The top bar leads to
 * the add screen. Each row's rename and delete go through an `AlertDialog`, and the server's
 * refusal messages appear as toasts. Two modes add a medicine id, passed as `mid`: mode 1 to the
 * template that is tapped, mode 2 on opening without any tap. Each step waits for the server
 * request count to grow by one before asserting.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Prescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template list, adding one, a row's rename and delete, and adding a medicine in mode 1 or 2. */
public class PrescriptionActivityTest extends ServerTestBase {

    @Test
    public void listOpenAddRenameDelete() {
        // Opening loads the templates in one request; there are three rows.
        PrescriptionActivity a = Robolectric.buildActivity(PrescriptionActivity.class).setup().get();
        awaitRequests(1);
        ListView list = a.findViewById(R.id.list_view);
        assertEquals("感冒常用", name(list, 0));
        assertEquals(3, list.getChildCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped first row opens the detail with template id 1.
        assertEquals(1, detail.<Prescription>getParcelableExtra("key_item").getId());

        click(a.findViewById(R.id.top_bar), "添加");
        PrescriptionAddActivity add = Robolectric.buildActivity(PrescriptionAddActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("  ");
        // A blank name is refused on the screen itself with a toast, before any request is made.
        add.findViewById(R.id.submit).performClick();
        assertEquals("处方模板名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText(" 咳嗽 ");
        // The name is trimmed before saving; the server stores it as template 4, and the add
        // screen finishes.
        add.findViewById(R.id.submit).performClick();
        awaitRequests(2);
        assertEquals("咳嗽", server.prescription(4).get("name").getAsString());
        assertTrue(add.isFinishing());

        // The rename is the third request and updates both the server record and the row.
        rename(list, 0, "感冒发热");
        awaitRequests(3);
        assertEquals("感冒发热", server.prescription(1).get("name").getAsString());
        assertEquals("感冒发热", name(list, 0));
        rename(list, 0, "  "); // refused by the server
        // The blank rename still makes a request, so this check is the server's; its message is
        // toasted and the row keeps its name.
        awaitRequests(4);
        assertEquals("处方名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("感冒发热", name(list, 0));

        // Deleting row 1 removes template 2 on the server and leaves two rows.
        delete(list, 1);
        awaitRequests(5);
        assertNull(server.prescription(2));
        assertEquals(2, list.getChildCount());

        server.list("prescriptions").remove(server.prescription(3)); // gone on the server: the delete is refused
        delete(list, 1);
        awaitRequests(6);
        // The server's refusal is toasted, and row 1 stays in the list.
        assertEquals("处方不存在: 3", ShadowToast.getTextOfLatestToast());
        assertEquals("高血压随访", name(list, 1));

        // With templates 2 and 3 already gone, removing 1 and 4 leaves the server empty, so a
        // fresh list shows the empty view.
        server.list("prescriptions").remove(server.prescription(1));
        server.list("prescriptions").remove(server.prescription(4));
        PrescriptionActivity empty = Robolectric.buildActivity(PrescriptionActivity.class).setup().get();
        awaitRequests(7);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void modeOneAddsToTheTappedTemplateModeTwoToTheLastOne() {
        PrescriptionActivity a = Robolectric.buildActivity(PrescriptionActivity.class,
                new Intent().putExtra("key_mode", 1).putExtra("mid", 5)).setup().get();
        awaitRequests(1);
        ListView list = a.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        awaitRequests(2);
        // Template 2's medicines [7,8,11] gain 5 at the end, and its detail opens next.
        assertEquals("[7,8,11,5]", server.prescription(2).get("medicines").toString());
        assertEquals(2, shadowOf(a).getNextStartedActivity().<Prescription>getParcelableExtra("key_item").getId());

        PrescriptionActivity b = Robolectric.buildActivity(PrescriptionActivity.class,
                new Intent().putExtra("key_mode", 2).putExtra("mid", 17)).setup().get();
        awaitRequests(4);
        assertEquals("[7,8,11,5,17]", server.prescription(2).get("medicines").toString());
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.<Prescription>getParcelableExtra("key_item").getId());
    }

    private static String name(ListView list, int row) {
        // Reads a laid-out row, so `row` must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    private static void rename(ListView list, int row, String name) {
        list.getChildAt(row).findViewById(R.id.re_name).performClick();
        // The rename button opens an `AlertDialog`; the latest dialog is the one to fill in and
        // confirm.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.prescription_edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void delete(ListView list, int row) {
        // The delete button asks for confirmation, which the positive button gives.
        list.getChildAt(row).findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void click(View bar, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects the views whose text matches; `get(0)` throws if none does, which fails the
        // test.
        bar.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
