/*
 * Opens CommonActivity, waits for its list request, adds the first medicine and checks the
 * PrescriptionActivity intent that this starts. The shared helper does the list and intent checks,
 * and the test only varies the FORTAG extra and reads key_mode.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.widget.ListView;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.seltalio.plugin.kangln.activity.PharmacyActivityTest.add;
import static com.seltalio.plugin.kangln.activity.PharmacyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common medicines; add opens the templates screen in mode 1 (FORTAG true) or 2 (false). */
public class CommonActivityTest extends ServerTestBase {

    /**
     * requests is the running total the server must have answered, since server.requests() keeps
     * earlier activities' calls within a test. That is why the second call waits for 2.
     */
    private Intent addFirst(Intent open, int requests) {
        CommonActivity a = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        awaitRequests(requests);
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(10, list.getCount());
        assertEquals("苯磺酸氨氯地平片", text(list, 0));
        add(list, 0);
        Intent templates = shadowOf(a).getNextStartedActivity();
        assertEquals(PrescriptionActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals(13, templates.getIntExtra("mid", 0));
        assertTrue(templates.getBooleanExtra("common", false));
        return templates;
    }

    @Test
    public void listsCommonMedicinesAndAddsToATemplate() {
        assertEquals(1, addFirst(new Intent(), 1).getIntExtra("key_mode", 0));
        assertTrue(server.requests().get(0).getPath().contains("queryCommonUse"));
        // With no extra the first call got mode 1, so a missing FORTAG acts as true; an explicit
        // false gives mode 2.
        Intent notForTag = new Intent().putExtra(PharmacyActivity.FORTAG, false);
        assertEquals(2, addFirst(notForTag, 2).getIntExtra("key_mode", 0));
    }
}
