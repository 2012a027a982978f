package com.dalvetor.weishangdaren.common;

/**
 * Robolectric uses this in place of MyApplication in every test (a class named Test + the application's name,
 * in the same package). Robolectric calls onTerminate() after each test, and MyApplication.onTerminate() ends the
 * process with System.exit(0); here it only finishes the screens.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onTerminate() {
        for (android.app.Activity activity : activitys) {
            activity.finish();
        }
    }
}
