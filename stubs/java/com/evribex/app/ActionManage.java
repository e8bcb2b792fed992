// Stand-in for the host app's ActionManage: the host screens the plug-in opens by reflection.
package com.evribex.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

/**
 * WebJopAction loads this class from the host class loader and calls the methods of its first
 * nested class, so it has exactly one.
 */
public class ActionManage {

    public static class Action {

        public Action() {
        }

        /** Opens the host's private chat with the user of this id and name. */
        public void doIntentPrivateChat(Context context, String id, String name) {
            Intent intent = hostIntent(context, "com.evribex.app.chat.PrivateChatActivity");
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            context.startActivity(intent);
        }

        /** Opens the host's user info screen. */
        public void doUserInfo() {
            Context context = RePlugin.getHostContext();
            context.startActivity(hostIntent(context, "com.evribex.app.user.UserInfoActivity"));
        }

        private static Intent hostIntent(Context context, String className) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
