/*
 * Shared base for the screen tests: before each test it wipes the Paper book and the log, so
 * stored flags and earlier events don't leak in, and launch starts whichever activity the manifest
 * names as launcher, optionally with saved state. Helpers map chart cell names to view ids and
 * read analytics events back from the log.
 */
package com.fenlelio.phonemicchart.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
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
        // Clearing the book drops the survey flag and any other value stored by an earlier test.
        Paper.book().destroy();
        ShadowLog.clear();
    }

    protected ActivityController<HomeActivity> launch() throws ClassNotFoundException {
        return launch(null);
    }

    /**
     * @param savedState the state that the system hands a recreated screen, or null
     */
    @SuppressWarnings("unchecked")
    protected ActivityController<HomeActivity> launch(Bundle savedState) throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest, and the cast below assumes it is HomeActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<HomeActivity> controller =
                (ActivityController<HomeActivity>) Robolectric.buildActivity(launcher, intent);
        // setup runs create, start and resume and makes the screen visible; a given Bundle is
        // passed in as saved state.
        return savedState == null ? controller.setup() : controller.setup(savedState);
    }

    /**
     * Each cell of the chart: "Vowels1" names the views imageVowelsCharacter1 and dropDownVowels1
     */
    protected static List<String> cells() {
        List<String> cells = new ArrayList<>();
        // Gives 12 vowels, 8 diphthongs at only the listed numbers, and 24 consonants: 44 cells,
        // ordered by number.
        for (int n = 1; n <= 24; n++) {
            if (n <= 12) {
                cells.add("Vowels" + n);
            }
            if (List.of(1, 2, 5, 6, 7, 9, 10, 11).contains(n)) {
                cells.add("Diphthongs" + n);
            }
            cells.add("Consonants" + n);
        }
        return cells;
    }

    protected View view(Activity activity, String idName) {
        return activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    protected ImageView image(Activity activity, String cell) {
        // The run of digits gets Character put in front of it: Consonants24 becomes
        // imageConsonantsCharacter24.
        return (ImageView) view(activity, "image" + cell.replaceAll("(\\d+)", "Character$1"));
    }

    /**
     * The analytics events that the app logged, one line each
     */
    protected List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }

    protected void assertLastEvent(String label, String action) {
        List<String> events = events();
        // Throws when nothing was logged, since the list is then empty.
        String event = events.get(events.size() - 1);
        assertTrue(event, event.startsWith("Homescreen ") && event.contains(" EventLabel=" + label)
                && event.contains(" EventAction=" + action));
    }
}
