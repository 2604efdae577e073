/*
 * Application subclass that installs MultiDex support as soon as the app process creates its
 * application object.
 */
package org.selnenix.controlcenter.homewatcher;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplicationStart extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
    }
}
