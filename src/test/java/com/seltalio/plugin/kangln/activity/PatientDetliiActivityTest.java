/*
 * Tests the patient detail screen. It shows the fields of the server's first patient. It saves the
 * remark editor's result to the server and then shows it as the name. Its chat button opens the
 * host's private chat, addressed by user id and remark.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Patient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The patient's fields, a remark saved and shown as the name, chat through the host. */
public class PatientDetliiActivityTest extends ServerTestBase {

    @Test
    public void fieldsShownRemarkSavedAndChatOpened() {
        // The `Patient` is parsed from the server's stored record, so the shown fields and the
        // later saved remark refer to the same entry.
        Intent intent = new Intent().putExtra("key_item", new Gson().fromJson(server.list("patients").get(0), Patient.class));
        PatientDetliiActivity a = Robolectric.buildActivity(PatientDetliiActivity.class, intent).setup().get();
        // Name, gender, nickname and city, joined with spaces; the city text itself holds three
        // space-separated parts.
        assertEquals("阿杰 男 陈建国 上海市 上海市 浦东新区", a.mName.getText() + " " + a.mGender.getText() + " "
                + a.mNickName.getText() + " " + a.mCity.getText());

        // the remark editor's result
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("key_result", "陈先生"));
        // The name changes only after the save round trip, hence the polling.
        await(() -> a.mName.getText().toString().equals("陈先生"));
        // The remark was stored on the server as the patient's `comment`.
        assertEquals("陈先生", server.list("patients").get(0).getAsJsonObject().get("comment").getAsString());

        a.findViewById(R.id.chat).performClick();
        // The chat is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evribex.app.chat.PrivateChatActivity", chat.getComponent().getClassName());
        // The chat is addressed by user id 101 and shows the new remark as its name.
        assertEquals("101 陈先生", chat.getStringExtra("id") + " " + chat.getStringExtra("name"));
    }
}
