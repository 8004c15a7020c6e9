/*
 * Application subclass that creates one NoteService and keeps it and the application context in
 * static fields for app-wide access.
 */
package com.zenvanex.yunkeep.utils;

import android.app.Application;
import android.content.Context;

import com.zenvanex.yunkeep.db.NoteService;

public class NoteServiceAppliction extends Application {

    private static NoteService service;
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        service = new NoteService(getApplicationContext());
        context = getApplicationContext();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static NoteService getService() {
        return service;
    }

    public static Context getContext() {
        return context;
    }
}
