/*
 * Keeps the running Application in a static field set in onCreate, so code holding no Context can
 * reach it.
 */
package com.altetro.yjtchat;

import android.app.Application;
import android.content.Context;

public class YjtApplication extends Application {

    private static YjtApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return instance;
    }
}
