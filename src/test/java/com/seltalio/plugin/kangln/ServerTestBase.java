package com.seltalio.plugin.kangln;

import android.os.Looper;

import com.drasarel.FinalHttp;
import com.seltalio.plugin.data.DataDebug;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts App from the manifest before each test; this points the plug-in at a fresh API
 * server stand-in (also its image host) and puts the host's doctor back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        FinalHttp.setBaseUrl(server.url());
        Const.IMAGE_HOST = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        DataDebug.reset();
    }

    /** Runs the main looper until the condition holds; requests answer on io threads. */
    protected static void await(BooleanSupplier done) {
        long limit = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < limit);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has answered n requests in all, then lets their results reach the screen. */
    protected void awaitRequests(int n) {
        await(() -> server.requests().size() >= n);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
