/*
 * Opens AuthActivity once for each quaState from 0 to 3, each time after signing in a doctor whose
 * profile JSON carries that state and a rejection reason. The expected state text and button label
 * are looked up by the state index. The message with the reason must show only for state 2, and
 * the button must open ProfileActivity in every state.
 */
package com.seltalio.plugin.kangln.activity;

import android.view.View;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The certification notice shows the doctor's state and leads to the profile. */
public class AuthActivityTest extends ServerTestBase {

    @Test
    public void showsTheStateOfEachQuaStateAndOpensTheProfile() {
        String[] states = {"您还未进行资质认证，认证后即可使用此功能", "您的资质认证正在审核中，请耐心等待", "您的资质认证未通过", "您已通过资质认证"};
        String[] buttons = {"去认证", "查看认证信息", "重新认证", "查看认证信息"};
        // The reason is present for every state, so the checks prove that the screen hides it for
        // states 0, 1 and 3, not that it is missing.
        for (int state = 0; state <= 3; state++) {
            ProfileActivityTest.signIn("{quaState: " + state + ", notApproveReason: '照片模糊'}");
            AuthActivity a = Robolectric.buildActivity(AuthActivity.class).setup().get();
            assertEquals(states[state], a.mState.getText().toString());
            assertEquals(state == 2, a.mMsg.getVisibility() == View.VISIBLE);
            assertEquals(state == 2, a.mMsg.getText().toString().contains("照片模糊"));
            TextView submit = a.findViewById(R.id.submit);
            assertEquals(buttons[state], submit.getText().toString());
            submit.performClick();
            assertEquals(ProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
