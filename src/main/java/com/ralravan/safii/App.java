/*
 * Keeps one application-wide ObjectBox store and sets up the Prefs wrapper on launch, so
 * activities can reach the database through getBoxStore() and shared preferences through Prefs.
 */
package com.ralravan.safii;

import android.app.Application;
import android.content.Context;

import com.ralravan.safii.models.MyObjectBox;
import com.pixplicity.easyprefs.library.Prefs;

import io.objectbox.BoxStore;

public class App extends Application {
    BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The store is built before the Prefs setup, so it exists before any activity asks for it.
        initializeBoxStore();
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }



    public BoxStore getBoxStore() {
        // A store that exists but has been closed is rebuilt here, so callers get an open store
        // without reopening it themselves.
        if(boxStore != null) {
            if(boxStore.isClosed()){
                initializeBoxStore();
            }
        }
        return boxStore;
    }

    private void initializeBoxStore() {
        boxStore = MyObjectBox.builder().androidContext(this).build();
    }
}
