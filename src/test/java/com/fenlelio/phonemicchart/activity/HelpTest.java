/*
 * Opens the help dialog from the chart screen and checks it on phone and tablet layouts: the
 * bundled page, back handling inside the page, reuse or rebuilding of the dialog, and closing with
 * the screen. It also feeds help links straight to the page's WebViewClient through both
 * shouldOverrideUrlLoading overloads, checking which intent starts and which analytics event is
 * logged, and checks that the banner follows the screen's lifecycle.
 */
package com.fenlelio.phonemicchart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlelio.phonemicchart.R;
import com.fenlelio.phonemicchart.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The help dialog, its links, and the screen's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends LaunchedAppTest {
    private static final String HELP_PAGE = "file:///android_asset/about_android.html";

    private Dialog openHelp(HomeActivity activity) {
        // imageButton opens help, and the newest dialog is taken to be the help dialog.
        activity.findViewById(R.id.imageButton).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        return help;
    }

    private static void pressBack(Dialog dialog) {
        // Only a key-down is sent, so the dialog's back handling has to act on ACTION_DOWN for
        // these checks to pass.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void phoneShowsFullScreenHelp() throws Exception {
        HomeActivity activity = launch().get();
        Dialog help = openHelp(activity);
        assertFalse(help instanceof AlertDialog);
        // On a phone the dialog spans the full width instead of using an alert dialog's size.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, help.getWindow().getAttributes().width);
        WebView page = help.findViewById(R.id.helpWebView);
        assertEquals(HELP_PAGE, shadowOf(page).getLastLoadedUrl());
        TextView version = help.findViewById(R.id.textViewAppVersion);
        assertEquals("Version: 2.0.8", version.getText().toString());
        // The version line starts hidden; the link test later finds it visible.
        assertEquals(View.GONE, version.getVisibility());

        // With history in the page, back steps the page back once and leaves the dialog open; with
        // none, back closes the dialog.
        shadowOf(page).setCanGoBack(true);
        pressBack(help);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(help.isShowing());
        shadowOf(page).setCanGoBack(false);
        pressBack(help);
        assertFalse(help.isShowing());

        // The phone layout keeps one dialog and shows it again on the next tap.
        assertSame(help, openHelp(activity));
        help.findViewById(R.id.button_dialog_done).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsHelpInAnAlertDialog() throws Exception {
        ActivityController<HomeActivity> controller = launch();
        Dialog help = openHelp(controller.get());
        assertTrue(help instanceof AlertDialog);
        WebView page = help.findViewById(R.id.helpWebView);
        assertEquals(HELP_PAGE, shadowOf(page).getLastLoadedUrl());
        assertEquals("Version: 2.0.8", ((TextView) help.findViewById(R.id.textViewAppVersion)).getText().toString());
        pressBack(help);
        assertFalse(help.isShowing());

        Dialog again = openHelp(controller.get());
        // Unlike the phone layout, the tablet layout builds a new dialog each time.
        assertNotSame(help, again);
        again.findViewById(R.id.button_dialog_done).performClick();
        assertFalse(again.isShowing());

        Dialog open = openHelp(controller.get());
        // Destroying the screen must dismiss an open dialog too.
        controller.pause().stop().destroy();
        assertFalse(open.isShowing());
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET with a user gesture, enough for the request overload to read
        // the address.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void helpLinksOpenMailOrBrowserAndLogTheirEvents() throws Exception {
        Dialog help = openHelp(launch().get());
        WebView page = help.findViewById(R.id.helpWebView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Each row holds the clicked address, the expected intent action and the expected event
        // label, or null for none. The last two addresses differ only by a trailing slash, and
        // only the one with the slash logs an event, so the match is on the exact text.
        String[][] links = {{"mailto:feedback@support.example", Intent.ACTION_CHOOSER, null},
                {AppConstants.JGWC_LINK, Intent.ACTION_VIEW, "About_JGWC_android"},
                {"https://www.organisation.example/", Intent.ACTION_VIEW, "About_fenlelio"},
                {"https://www.organisation.example", Intent.ACTION_VIEW, null}};
        // Devices from API 24 call the request overload, older ones the String one.
        for (boolean request : new boolean[]{true, false}) {
            for (String[] link : links) {
                // Cleared for each link so the empty-events check sees only what this link caused.
                ShadowLog.clear();
                // Every link must return true, so the WebView never loads any of them itself.
                assertTrue(request ? client.shouldOverrideUrlLoading(page, request(link[0]))
                        : client.shouldOverrideUrlLoading(page, link[0]));
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(link[1], started.getAction());
                if (link[2] == null) {
                    assertTrue(events().isEmpty());
                } else {
                    assertLastEvent(link[2], "About_us");
                }
                // Web links start a VIEW intent with the same address; the mail link starts a
                // chooser that wraps the mail intent, whose recipient, subject and body carry the
                // feedback details.
                if (link[1].equals(Intent.ACTION_VIEW)) {
                    assertEquals(link[0], started.getDataString());
                } else {
                    Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
                    assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback"));
                    String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
                    assertTrue(body, body.contains("Device model: " + Build.MANUFACTURER + " " + Build.MODEL));
                    assertTrue(body, body.contains("OS version: " + Build.VERSION.RELEASE));
                }
            }
        }
        // By the end of the link checks the version line is visible.
        assertEquals(View.VISIBLE, help.findViewById(R.id.textViewAppVersion).getVisibility());
    }

    @Test
    public void bannerAndHelpFollowTheScreen() throws Exception {
        ActivityController<HomeActivity> controller = launch();
        Dialog help = openHelp(controller.get());
        ShadowLog.clear();
        // The expected list has no stop entry: the banner is paused, resumed, paused again and
        // destroyed, and comparing the exact list rules out any extra calls.
        controller.pause().resume().pause().stop().destroy();
        List<String> banner = ShadowLog.getLogsForTag("AdView").stream().map(log -> log.msg)
                .collect(Collectors.toList());
        assertEquals(List.of("pause", "resume", "pause", "destroy"), banner);
        assertFalse(help.isShowing());
    }
}
