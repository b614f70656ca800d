/*
 * Builds the Dagger component when the application is created and keeps it in a static field,
 * which screens read through getAppComponent.
 */
package com.elsanix;

import android.app.Application;

public class App extends Application {

    public static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.factory().create(this);
    }
}
