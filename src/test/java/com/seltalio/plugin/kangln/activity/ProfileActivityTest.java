/*
 * Tests ProfileActivity for a doctor built by signIn, which resets the debug data, overlays the
 * given fields on its doctor JSON and reloads the app's data before the screen opens. pick replays
 * the server-filled dialog pickers, and result replays the screens started for a result. Submit
 * either toasts the first missing field or sends the profile, which the server records. quaState 0
 * to 3 decides the title, whether the fields and submit are editable, and where the sign and scan
 * buttons lead; the simple extra drops the photo and signature checks.
 */
package com.seltalio.plugin.kangln.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltalio.plugin.data.DataDebug;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.ServerTestBase;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Department;
import com.seltalio.plugin.kangln.zbar.CaptureActivity;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, its submit checks and its quaState branches. */
public class ProfileActivityTest extends ServerTestBase {

    /** Signs in the file's doctor with these fields changed (a lenient JSON object). */
    static void signIn(String changes) {
        // Reset first, so each signIn starts from the same base doctor and not from an earlier
        // test's edits.
        DataDebug.reset();
        JsonObject doctor = JsonParser.parseString(DataDebug.getDoctorJson()).getAsJsonObject();
        // Each key in changes replaces the same key in the doctor, and keys not named keep their
        // base values; the lenient parser accepts the unquoted keys and single quotes the tests
        // use.
        for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(changes).getAsJsonObject().entrySet())
            doctor.add(e.getKey(), e.getValue());
        DataDebug.signIn(doctor.toString());
        // Must follow signIn so the app's data matches the new doctor before a screen is opened.
        App.get().initKlnData();
    }

    private static ProfileActivity open(boolean simple) {
        return Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("simple", simple)).setup().get();
    }

    /** Opens the picker, waits for the server's items, chooses one and confirms. */
    private void pick(Activity a, int id, int position) {
        a.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first child is taken to be its ListView.
        ListView list = (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // The items come from the server, so the adapter is missing until they arrive; this waits
        // until it is set.
        await(() -> list.getAdapter() != null);
        // The position also serves as the row id.
        list.performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, checks the screen it opens and hands the result back. */
    private static void result(Activity a, int id, String opened, Intent data) {
        a.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Compared by class name, so targets in other packages, such as the upload screen, can be
        // checked too.
        assertEquals(opened, started.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static Intent photos(String urls) {
        // The upload screen's result is a single path string under photos.
        return new Intent().putExtra("photos", urls);
    }

    private static Department department(String code) {
        Department d = new Department("普外科");
        d.setCode(code);
        return d;
    }

    @Test
    public void fillAndSubmitSendsTheProfileForReview() {
        // quaState 0 with gender, department and title empty and no agency bound, so every field
        // has to be filled before submit.
        signIn("{quaState: 0, gender: '', hospitalDepart: null, doctorTitle: null, bindAgency: false}");
        ProfileActivity a = open(false);
        // Position 1 of the server's gender list; the server later records female.
        pick(a, R.id.gender, 1);
        // The department comes back as a Department, and its code puwaike is what gets sent.
        result(a, R.id.department, DepartmentPickerActivity.class.getName(), new Intent().putExtra("key_result", department("puwaike")));
        // Position 1 of the titles is recorded as code fuzhurenyishi.
        pick(a, R.id.title, 1);
        String upload = "com.evribex.app.photo.UploadPhotoActivity";
        // All four certificate views open the same upload screen, and each returned path lands in
        // its own field.
        result(a, R.id.certificate, upload, photos("upload/qcPicture"));
        result(a, R.id.certificate_self_id, upload, photos("upload/idCardPicture"));
        result(a, R.id.certificate_job_id, upload, photos("upload/workCardPicture"));
        result(a, R.id.certificate_self_img, upload, photos("upload/selfiePicture"));
        result(a, R.id.bind_sign, SignatureActivity.class.getName(), new Intent().putExtra("key_result", "upload/autographUrl"));
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA);
        result(a, R.id.qrcode, CaptureActivity.class.getName(),
                new Intent().putExtra(CaptureActivity.CAPTURE_REQUEST_TAG, "A1002").putExtra("key_bind", true));
        assertEquals("已扫描", a.mBind.getText().toString());

        a.findViewById(R.id.submit).performClick();
        // Three requests: the gender and title dictionaries fetched by the pickers, then the
        // submit.
        awaitRequests(3);
        JsonObject doctor = server.doctor();
        // Submitting moves quaState from 0 to 1.
        assertEquals(1, doctor.get("quaState").getAsInt());
        assertEquals("female", doctor.get("gender").getAsString());
        assertEquals("puwaike", doctor.getAsJsonObject("hospitalDepart").get("code").getAsString());
        assertEquals("fuzhurenyishi", doctor.getAsJsonObject("doctorTitle").get("code").getAsString());
        for (String k : new String[]{"qcPicture", "idCardPicture", "workCardPicture", "selfiePicture", "autographUrl"})
            assertEquals("upload/" + k, doctor.get(k).getAsString());
        assertTrue(doctor.get("bindAgency").getAsBoolean());
        // On success the user info screen is started from the application and the profile screen
        // finishes.
        assertEquals("com.evribex.app.user.UserInfoActivity",
                shadowOf(App.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitRequiresEachFieldAndSimpleModeNoPhotosOrSignature() {
        // name is cleared too, so the first check to fail is the name.
        signIn("{quaState: 0, name: '', gender: '', hospitalDepart: null, doctorTitle: null}");
        ProfileActivity a = open(false);
        // Toasts in the order submit checks the fields; each pass clicks submit, expects the next
        // toast, then fills that field, so the two arrays must stay aligned.
        String[] toasts = {"真实姓名不能为空!", "请选择性别!", "请选择科室!", "请选择职称!", "认证照片不能为空!", "签名不能为空！", "身份证图片不能为空！"};
        Runnable[] fills = {
                () -> a.mName.setText("李安"),
                () -> pick(a, R.id.gender, 0),
                () -> a.onActivityResult(284, Activity.RESULT_OK, new Intent().putExtra("key_result", department("erke"))),
                () -> pick(a, R.id.title, 0),
                () -> a.onActivityResult(290, Activity.RESULT_OK, photos("upload/qc.png")),
                () -> a.onActivityResult(302, Activity.RESULT_OK, new Intent().putExtra("key_result", "upload/sign.png")),
                () -> a.onActivityResult(286, Activity.RESULT_OK, photos("upload/id.png"))};
        for (int i = 0; i < toasts.length; i++) {
            a.findViewById(R.id.submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            fills[i].run();
        }
        // No submit request is sent while any field is missing.
        assertEquals(2, server.requests().size()); // the two dictionaries only

        signIn("{quaState: 0}"); // every field but the photos and the signature
        // Simple mode skips the photo and signature checks, so this submit goes through.
        open(true).findViewById(R.id.submit).performClick();
        awaitRequests(3);
        // Index 2 is the third request overall, the submit after the earlier pass's two dictionary
        // requests.
        HttpUrl sent = server.requests().get(2).getRequestUrl();
        assertEquals("/rest/ds/app/fillBaseInfoV1", sent.encodedPath());
        // Missing images are sent as empty query values, not left out.
        assertEquals("", sent.queryParameter("qcPicture"));
        assertEquals("", sent.queryParameter("autographUrl"));
        assertEquals("", sent.queryParameter("idCardPicture"));
    }

    @Test
    public void quaStateSetsTitleSubmitEditingAndTheSignAndScanButtons() {
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA);
        // Indexed by quaState 0 to 3: the title, the screen the sign button starts (null for
        // none), and the screen the scan button starts.
        String[] titles = {"资料完善", "认证信息", "认证信息", "资料完善"};
        String[] signs = {SignatureActivity.class.getName(), AuthActivity.class.getName(), SignatureActivity.class.getName(), null};
        String[] scans = {CaptureActivity.class.getName(), AuthActivity.class.getName(), CaptureActivity.class.getName(), CaptureActivity.class.getName()};
        for (int state = 0; state <= 3; state++) {
            signIn("{quaState: " + state + "}");
            ProfileActivity a = open(false);
            // Only states 0 and 2 show submit and keep the fields enabled.
            boolean editable = state == 0 || state == 2;
            ArrayList<View> found = new ArrayList<>();
            a.mTopBar.findViewsWithText(found, titles[state], View.FIND_VIEWS_WITH_TEXT);
            assertFalse("title " + state, found.isEmpty());
            assertEquals(editable, a.mSubmit.getVisibility() == View.VISIBLE);
            assertEquals(editable, a.mGender.isEnabled());
            assertEquals(editable, a.mCertificate.isEnabled());

            a.findViewById(R.id.bind_sign).performClick();
            Intent sign = shadowOf(a).getNextStartedActivity();
            // At state 3 the sign click starts nothing; at state 1 both sign and scan lead to
            // AuthActivity.
            assertEquals(signs[state], sign == null ? null : sign.getComponent().getClassName());
            a.findViewById(R.id.qrcode).performClick();
            Intent scan = shadowOf(a).getNextStartedActivity();
            assertEquals(scans[state], scan.getComponent().getClassName());
            // The capture screen gets the flag only for states 0 and 2; without it the capture
            // screen binds the agency itself.
            assertEquals(state != 1 && state != 3, scan.getBooleanExtra(CaptureActivity.CAPTURE_REQUEST_TAG, false));
            // Each click started at most one screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
