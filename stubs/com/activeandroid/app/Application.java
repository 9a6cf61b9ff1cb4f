/*
 * Stand-in for the ActiveAndroid ORM, which no registry here serves: the application class
 * that the manifest names; it opens the database.
 */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Unlike ActiveAndroid's, there is no onTerminate that disposes the database.
 */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
