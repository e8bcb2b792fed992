/*
 * Checks the state App is in once Robolectric has started it: the host's signed-in doctor, the
 * token stored under key_token, and the kanglnInter binder registered with RePlugin. It then
 * checks that a request carries that same token in its x-access-token header. A second case signs
 * the host doctor out and expects initKlnData still to return a value.
 */
package com.seltalio.plugin.kangln;

import com.drasarel.FinalHttp;
import com.drasarel.FinalKit;
import com.qihoo360.replugin.RePlugin;
import com.seltalio.plugin.data.DataDebug;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The host starts the plug-in. */
public class AppStartTest extends ServerTestBase {

    @Test
    public void startReadsTheHostDoctorAndRegistersTheBinder() throws Exception {
        App app = App.get();
        assertEquals("周明远", app.getUsers().getName());
        assertNotNull(app.getHostUser());
        assertEquals(app.getUsers().getxAccessToken(), FinalKit.fetchString("key_token"));
        assertNotNull(KanglnInter.Stub.asInterface(RePlugin.fetchBinder("kangln", "kanglnInter")));

        FinalHttp.with(ApiService.class).patientList().subscribe();
        awaitRequests(1);
        assertEquals(app.getUsers().getxAccessToken(), server.requests().get(0).getHeader("x-access-token"));
    }

    @Test
    public void aHostWithoutASignedInDoctorDoesNotStopTheStart() {
        DataDebug.signIn("");
        assertNotNull(App.get().initKlnData());
    }
}
