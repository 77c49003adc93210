/*
 * Tests the survey flow through HomeActivity's surveyDialog field, WorkManager and the Paper key
 * "opendialog". Before each test, WorkManager is replaced by a test instance, so queued work can
 * be inspected and its delay forced. reminder() finds the single job tagged with Worker's class
 * name and checks its delay. answerSurvey() launches the app, clicks one dialog button, and checks
 * that the dialog closes and that false was stored. The page test builds WebviewActivity on its
 * own and reads the URL its WebView loaded.
 */
package com.fenlelio.phonemicchart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fenlelio.phonemicchart.R;
import com.fenlelio.phonemicchart.Worker;
import com.fenlelio.phonemicchart.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

/**
 * The survey dialog, its reminder and the survey page.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest extends LaunchedAppTest {

    /**
     * This must run before launch(), so the reminder the activity queues lands in the test
     * instance; SynchronousExecutor runs work on the calling thread.
     */
    @Before
    public void useTestWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Exactly one tagged job is required, so a duplicate reminder fails the test; for 24 hours the
     * expected delay is 86,400,000 ms.
     */
    private WorkInfo reminder(long hours) throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(Worker.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(TimeUnit.HOURS.toMillis(hours), work.get(0).getInitialDelayMillis());
        return work.get(0);
    }

    /**
     * Starts the app and answers its survey dialog with the given button
     */
    private HomeActivity answerSurvey(int button) throws Exception {
        HomeActivity activity = launch().get();
        AlertDialog survey = activity.surveyDialog;
        survey.findViewById(button).performClick();
        assertFalse(survey.isShowing());
        // The default here is true, so the check passes only if false was actually written.
        assertFalse(Paper.book().read("opendialog", true));
        return activity;
    }

    @Test
    public void notNowRemindsInADayAndTheReminderShowsTheSurveyAgain() throws Exception {
        HomeActivity activity = answerSurvey(R.id.tv_now);
        AlertDialog survey = activity.surveyDialog;
        WorkInfo work = reminder(24);
        // Marking the delay as met runs the worker at once, and idling the main looper lets the UI
        // work it posted, such as showing the new dialog, complete.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder builds a new dialog object rather than reshowing the old one.
        assertNotSame(survey, activity.surveyDialog);
        assertTrue(activity.surveyDialog.isShowing());
        // The default here is false, so true must have been stored again.
        assertTrue(Paper.book().read("opendialog", false));
    }

    @Test
    public void surveyNowRemindsInTwoDaysAndOpensTheSurveyPage() throws Exception {
        answerSurvey(R.id.tv_survey_now);
        reminder(48);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void surveyPageShowsTheSurvey() {
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        // This assumes the WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.SURVEY_LINK, shadowOf(web).getLastLoadedUrl());
    }
}
