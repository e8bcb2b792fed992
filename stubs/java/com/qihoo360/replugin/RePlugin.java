// Stand-in for the RePlugin host API (com.qihoo360.replugin), written from this project's callers.
package com.qihoo360.replugin;

import android.content.Context;
import android.os.IBinder;

import com.drasarel.base.BaseApplication;
import com.seltalio.plugin.data.DataDebug;
import com.seltalio.plugin.data.KanglnUser;
import com.seltalio.plugin.data.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The host side the plug-in talks to. Host and plug-in share one process here: the host context
 * is the application, the host classes are on the plug-in's class path.
 */
public class RePlugin {

    /** Binders by name: the plug-in's own and those of the host's data-debug plug-in. */
    private static final Map<String, IBinder> BINDERS = new HashMap<>();

    static {
        BINDERS.put("kangln", new KanglnUser.Stub() {
            @Override
            public String getUser() {
                return DataDebug.getDoctorJson();
            }
        });
        BINDERS.put("userpersonal", new User.Stub() {
            @Override
            public String getUser() {
                return DataDebug.getPersonalJson();
            }
        });
    }

    public static void registerPluginBinder(String name, IBinder binder) {
        BINDERS.put(name, binder);
    }

    /** The binder registered under name (names are unique across the plug-ins here). */
    public static IBinder fetchBinder(String plugin, String name) {
        return BINDERS.get(name);
    }

    public static Context getHostContext() {
        return BaseApplication.get();
    }

    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }
}
