/*
 * Loads DepartmentPickerActivity against the server's hospitalDepart dictionary and reads both
 * lists back as text, with a star on a checked row. The left list holds the groups, with the first
 * one checked on open, and the right list holds that group's departments. Tapping a group moves
 * the check and rebuilds the right list. Tapping a department finishes the screen with RESULT_OK
 * and the Department under key_result.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Department;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups and departments from dict(hospitalDepart); a tap returns the department. */
public class DepartmentPickerActivityTest extends ServerTestBase {

    /** The rows shown, a checked one marked with *. */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter rather than taken from on-screen children, so the
            // text and check state come from the adapter even if the list has not laid its rows
            // out.
            CheckedTextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            rows.add(row.getText() + (row.isChecked() ? "*" : ""));
        }
        return rows;
    }

    @Test
    public void groupsAndDepartmentsShownAndATapReturnsTheDepartment() {
        DepartmentPickerActivity a = Robolectric.buildActivity(DepartmentPickerActivity.class).setup().get();
        awaitRequests(1);
        assertEquals("/rest/ds/app/info?types=hospitalDepart", server.requests().get(0).getPath());
        assertEquals("[内科*, 外科, 儿科, 皮肤科]", shown(a.mLeftList).toString());
        assertEquals("[心血管内科, 消化内科, 呼吸内科]", shown(a.mRightList).toString());

        // Position 1 is the second group, so the check moves to it and the right list shows only
        // its two departments.
        a.mLeftList.performItemClick(null, 1, 1);
        assertEquals("[内科, 外科*, 儿科, 皮肤科]", shown(a.mLeftList).toString());
        assertEquals("[普外科, 骨科]", shown(a.mRightList).toString());

        a.mRightList.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Department picked = shadowOf(a).getResultIntent().getParcelableExtra("key_result");
        assertEquals("骨科 gukewaike", picked.getName() + " " + picked.getCode());
    }
}
