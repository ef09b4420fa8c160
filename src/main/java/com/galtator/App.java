/*
 * Keeps the running Application in a static field from onCreate onward and writes debug logs under
 * the tag "App".
 */
package com.galtator;

import android.app.Application;
import android.util.Log;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static void Log(String message) {
        Log.d("App", message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
