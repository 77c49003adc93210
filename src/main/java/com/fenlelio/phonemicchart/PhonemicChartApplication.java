/*
 * Sets up process-wide pieces before any screen opens: AppUtils gets the application context
 * first, so later asset reads work, then WorkManager is set up with a default configuration.
 */
package com.fenlelio.phonemicchart;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.fenlelio.phonemicchart.utils.AppUtils;

/**
 * Starts the app: initialises WorkManager for the survey reminder and hands AppUtils the
 * application context that it reads the assets with.
 */
public class PhonemicChartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any call to AppUtils.loadJsonFromAsset, which reads through the stored
        // context.
        AppUtils.init(this);
        // WorkManager is a process-wide singleton, so it is initialised once only.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
    }
}
