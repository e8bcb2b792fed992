/*
 * Keeps a static handle to the running application and tracks the front activity through lifecycle
 * callbacks registered in onCreate. The handle is set in the constructor, so get() works from then
 * on, even before onCreate runs. The front activity is tracked only after onCreate has registered
 * the callbacks. FinalHttp.progress reads getTopActivity to place its dialog.
 */
package com.drasarel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The framework's application: gives the running instance and keeps the activity in front.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private Activity mTopActivity;

    public BaseApplication() {
        sInstance = this;
    }

    public static BaseApplication get() {
        return sInstance;
    }

    /**
     * The activity last created or resumed and not yet destroyed, or null.
     */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the field, so destroying an activity behind it
                // leaves the front one in place. Once the front one is destroyed, the field stays
                // null until another activity is created or resumed.
                if (mTopActivity == activity)
                    mTopActivity = null;
            }
        });
    }
}
