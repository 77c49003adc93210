package com.fenlelio.phonemicchart.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import io.paperdb.Paper;

/**
 * Starts the app the way a phone's launcher does, from the manifest's launcher intent.
 */
public abstract class LaunchedAppTest {
    protected Application app;

    @Before
    public void resetStoredState() {
        app = RuntimeEnvironment.getApplication();
        Paper.init(app);
        Paper.book().destroy();
        ShadowLog.clear();
    }

    @SuppressWarnings("unchecked")
    protected ActivityController<HomeActivity> launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return (ActivityController<HomeActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    protected View view(Activity activity, String idName) {
        return activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /**
     * The analytics events that the app logged, one line each
     */
    protected List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }
}
