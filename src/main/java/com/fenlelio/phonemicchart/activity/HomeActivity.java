/*
 * Runs the home screen of a phonemic chart: it loads vowel, diphthong and consonant items from a
 * JSON asset (or from saved state) and binds each item to an image view and a matching drop-down
 * view. Tapping an image logs an analytics event and plays that item's raw sound. Tapping a
 * drop-down opens a popover with three example words, letters highlighted in red, each of which
 * plays its own sound. The screen also holds a help dialog (full-screen on phones, an alert on
 * tablets) around a web view page, a survey dialog re-armed through WorkManager, and a banner ad.
 * State shared across these paths includes the single mediaPlayer, the three option sound ids
 * written by the last popover, and the helpWebView and appVersionText fields that both help
 * dialogs overwrite; onCreate loads the data and obtains analytics before initViews binds tags and
 * listeners.
 */
package com.fenlelio.phonemicchart.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlelio.phonemicchart.R;
import com.fenlelio.phonemicchart.Worker;
import com.fenlelio.phonemicchart.constants.AppConstants;
import com.fenlelio.phonemicchart.json.JsonParser;
import com.fenlelio.phonemicchart.model.data.Item;
import com.fenlelio.phonemicchart.model.data.OptionLetterItem;
import com.fenlelio.phonemicchart.model.data.SoundsRightData;
import com.fenlelio.phonemicchart.popover.PopOverView;
import com.fenlelio.phonemicchart.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity itself is registered as click listener only on the help button; item images,
 * drop-downs and popover rows get the inner listener classes further down, which all reach back
 * into the activity's fields and helpers.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so both button handlers inside showSurveyDialog can dismiss it; replaced by
     * a new dialog on every showSurveyDialog call.
     */
    AlertDialog surveyDialog;
    /**
     * Parsed chart data; null until restoreSoundsData reads it from the saved bundle or
     * loadSoundsData parses the asset, and it stays null if parsing fails. It is written back into
     * the bundle in onSaveInstanceState.
     */
    private SoundsRightData soundsData;
    private AdView adView;
    private ImageView helpButton;
    private TextView appVersionText;
    /**
     * Phone help dialog, created lazily and reused across showings; the Done button sets it back
     * to null so the next request builds a fresh one, while the back key only dismisses it.
     */
    private HelpDialog helpDialog;
    /**
     * Points at the web view of whichever help dialog was built most recently; setupHelpWebView
     * and both back key listeners act on this field, not on a per-dialog reference.
     */
    private WebView helpWebView;
    /**
     * Tablet help dialog, rebuilt from scratch on each showTabletHelpDialog call.
     */
    private androidx.appcompat.app.AlertDialog helpAlertDialog;
    /**
     * At most one player exists at a time: every play path calls stopSound, which stops and
     * releases the old player, before creating the next one.
     */
    MediaPlayer mediaPlayer;
    private FirebaseAnalytics analytics;
    /**
     * Drop-down view N carries the same Item tag as vowelImageN, so the sound button and the
     * example popover for one cell refer to the same entry of the vowel list.
     */
    private View vowelDropDown1, vowelDropDown2, vowelDropDown3,
            vowelDropDown4, vowelDropDown5, vowelDropDown6, vowelDropDown7,
            vowelDropDown8, vowelDropDown9, vowelDropDown10, vowelDropDown11, vowelDropDown12;
    private ImageView vowelImage1, vowelImage2, vowelImage3,
            vowelImage4, vowelImage5, vowelImage6, vowelImage7, vowelImage8,
            vowelImage9, vowelImage10, vowelImage11, vowelImage12;
    /**
     * Raw resource ids of the three example words in the popover shown last; 0 means no resource
     * of that name was found. showExamplePopup overwrites them each time and
     * OptionSoundClickListener reads them at tap time.
     */
    private int soundIdOption1, soundIdOption2, soundIdOption3;
    //Diphthongs
    private View diphthongDropDown1, diphthongDropDown2, diphthongDropDown5,
            diphthongDropDown6, diphthongDropDown7, diphthongDropDown9,
            diphthongDropDown10, diphthongDropDown11;
    /**
     * Only eight diphthong cells exist, numbered 1, 2, 5, 6, 7, 9, 10 and 11; bindDiphthongTags
     * maps list positions 0 to 7 onto them in that order.
     */
    private ImageView diphthongImage1, diphthongImage2, diphthongImage5,
            diphthongImage6, diphthongImage7, diphthongImage9, diphthongImage10,
            diphthongImage11;
    //Consonants
    private View consonantDropDown1, consonantDropDown2, consonantDropDown3,
            consonantDropDown4, consonantDropDown5, consonantDropDown6,
            consonantDropDown7, consonantDropDown8, consonantDropDown9,
            consonantDropDown10, consonantDropDown11, consonantDropDown12,
            consonantDropDown13, consonantDropDown14, consonantDropDown15,
            consonantDropDown16, consonantDropDown17, consonantDropDown18,
            consonantDropDown19, consonantDropDown20, consonantDropDown21,
            consonantDropDown22, consonantDropDown23, consonantDropDown24;
    /**
     * Twenty-four consonant cells, paired by number with consonantDropDown1 to 24 and mapped to
     * list positions 0 to 23.
     */
    private ImageView consonantImage1, consonantImage2,
            consonantImage3, consonantImage4, consonantImage5, consonantImage6,
            consonantImage7, consonantImage8, consonantImage9, consonantImage10,
            consonantImage11, consonantImage12, consonantImage13, consonantImage14,
            consonantImage15, consonantImage16, consonantImage17, consonantImage18,
            consonantImage19, consonantImage20, consonantImage21, consonantImage22,
            consonantImage23, consonantImage24;

    /**
     * Diphthongs examples / words
     *
     * @param clickedView
     * @param tag
     */
    private void showDiphthongWords(View clickedView, String tag) {
        // The Item comes from the tag set by bindDiphthongTags; a drop-down that never got a tag,
        // for instance because the data failed to load, does nothing on click.
        Object viewTag = clickedView.getTag();
        if (viewTag != null && viewTag instanceof Item) {
            Item item = (Item) viewTag;

            // Guards against opening a popup window while the activity is being torn down; the tag
            // argument ends up in the popover rows' analytics label and the fixed text becomes
            // their category.
            if (!isFinishing()) {
                showExamplePopup(clickedView, item, tag, "Diphthongs_words");
            }
        }
    }

    /**
     * Bind vowels tags
     */
    private void bindVowelTags() {
        // When the list is non-empty it must hold at least twelve items, since positions 0 to 11
        // are read without a size check; an empty list, as returned when soundsData is null, skips
        // all vowel binding and leaves the views untagged.
        List<Item> vowels = getVowels();
        if (AppUtils.hasItems(vowels)) {
            bindItemImage(vowelImage1, vowels.get(0));
            bindItemImage(vowelImage2, vowels.get(1));
            bindItemImage(vowelImage3, vowels.get(2));
            bindItemImage(vowelImage4, vowels.get(3));
            bindItemImage(vowelImage5, vowels.get(4));
            bindItemImage(vowelImage6, vowels.get(5));
            bindItemImage(vowelImage7, vowels.get(6));
            bindItemImage(vowelImage8, vowels.get(7));
            bindItemImage(vowelImage9, vowels.get(8));
            bindItemImage(vowelImage10, vowels.get(9));
            bindItemImage(vowelImage11, vowels.get(10));
            bindItemImage(vowelImage12, vowels.get(11));

            // Drop-downs get the same Item objects as the images, which is what lets
            // showVowelWords find the example words for the tapped cell.
            vowelDropDown1.setTag(vowels.get(0));
            vowelDropDown2.setTag(vowels.get(1));
            vowelDropDown3.setTag(vowels.get(2));
            vowelDropDown4.setTag(vowels.get(3));
            vowelDropDown5.setTag(vowels.get(4));
            vowelDropDown6.setTag(vowels.get(5));
            vowelDropDown7.setTag(vowels.get(6));
            vowelDropDown8.setTag(vowels.get(7));
            vowelDropDown9.setTag(vowels.get(8));
            vowelDropDown10.setTag(vowels.get(9));
            vowelDropDown11.setTag(vowels.get(10));
            vowelDropDown12.setTag(vowels.get(11));
        }
    }

    /**
     * Vowels example / words
     *
     * @param clickedView
     * @param tag
     */
    private void showVowelWords(View clickedView, String tag) {
        Object viewTag = clickedView.getTag();
        if (viewTag != null && viewTag instanceof Item) {
            Item item = (Item) viewTag;

            if (!isFinishing()) {
                showExamplePopup(clickedView, item, tag, "Vowels_words");
            }
        }
    }

    /**
     * Does nothing when helpWebView is null, so callers must find and assign the web view first.
     * JavaScript is enabled and a client is installed that intercepts every navigation; both
     * overloads return true in every branch, so a clicked link never loads inside the help page
     * itself.
     */
    private void setupHelpWebView() {
        if (helpWebView != null) {
            helpWebView.getSettings().setJavaScriptEnabled(true);
            helpWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link tap makes the version label visible, on whichever help dialog last
                    // assigned appVersionText.
                    if (null != appVersionText)
                        appVersionText.setVisibility(View.VISIBLE);

                    // Send the feedback e-mail or open the clicked link in a browser
                    if (url.startsWith("mailto:")) {
                        // mailto links are not followed as a URL; the feedback email is composed
                        // here instead.
                        sendFeedbackEmail();

                        return true;
                    } else if (url.contains(AppConstants.JGWC_LINK)) {
                        //Open the link in browser
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        logAboutEvent("About_JGWC_android");
                        return true;
                    }

                    // All remaining links are first logged through the lookup table, then handed
                    // to an ACTION_VIEW intent started from the web view's own context.
                    openAboutLink(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);

                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Same handling as the String overload, but the Uri from the request is passed
                    // straight into the intent instead of being parsed again.
                    Uri url = request.getUrl();

                    if (null != appVersionText)
                        appVersionText.setVisibility(View.VISIBLE);

                    // Send the feedback e-mail or open the clicked link in a browser
                    if (url.toString().startsWith("mailto:")) {
                        sendFeedbackEmail();

                        return true;
                    } else if (url.toString().contains(AppConstants.JGWC_LINK)) {
                        //Open the link in browser
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(url);
                        startActivity(i);
                        logAboutEvent("About_JGWC_android");
                        return true;
                    }

                    openAboutLink(url.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    view.getContext().startActivity(intent);

                    return true;
                }


                // Builds an HTML body with the device model, the OS release and the display
                // language of the default locale; Html.fromHtml turns it into styled text for
                // EXTRA_TEXT. The message/rfc822 type limits the chooser to apps that handle mail,
                // and the chooser has no title.
                private void sendFeedbackEmail() {
                    String emailText = "<!DOCTYPE html><html><body><p>My feedback:<p>\n" +
                            "<p>&nbsp;</p>\n" +
                            "App Version: 2.0.8" +
                            "<br>Device model: " + AppUtils.getDeviceModel() + "<br>OS version: " + Build.VERSION.RELEASE +
                            "<br>Device Language: " + Locale.getDefault().getDisplayLanguage() + "<br></body></html>";

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");

                    String address = "feedback@support.example";
                    String subject = "Feedback on LearnEnglish Sounds Right";
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));
                    Intent intentPick = Intent.createChooser(emailIntent, null);
                    startActivity(intentPick);
                }

                // Matching is on the exact URL string, so a link differing by scheme or trailing
                // slash gets no event; an unmatched URL leaves analyticsKey null, hasText rejects
                // it and nothing is logged.
                private void openAboutLink(String url) {
                    String analyticsKey = null;
                    switch (url) {
                        case "http://learning.example/en/":
                            analyticsKey = "About_learnenglish";
                            break;
                        case "https://www.organisation.example/":
                            analyticsKey = "About_fenlelio";
                            break;
                        case "https://links.example/app-link-2":
                            analyticsKey = "About_LEP_android";
                            break;
                        case "https://links.example/app-link-1":
                            analyticsKey = "About_LEGUK_android";
                            break;
                        case "https://links.example/app-link-3":
                            analyticsKey = "About_LEGUS_android";
                            break;
                        case "http://redirect.example/app-link-4":
                            analyticsKey = "About_JGWC_android";
                            break;
                        case "https://www.facebook.com/ExamplePage/":
                            analyticsKey = "About_facebook";
                            break;
                    }
                    if (AppUtils.hasText(analyticsKey)) {
                        logAboutEvent(analyticsKey);
                    }
                }
            });
        }
    }

    /**
     * Binds all tags
     */
    private void bindAllTags() {
        // Each of the three binders reads its own list and checks it independently, so an empty
        // list in one group does not stop the others from binding.
        bindVowelTags();
        bindDiphthongTags();
        bindConsonantTags();
    }

    /**
     * Calling this with no player does nothing; nulling the field after release keeps later calls
     * from touching a released player.
     */
    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * StateListDrawable picks the first entry whose states match, so the pressed image is listed
     * first and the empty state set comes last as the fallback; a focused view shows the normal
     * image.
     */
    private StateListDrawable createPressedDrawable(int idNormal, int idPressed) {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(this, idPressed));
        drawable.addState(new int[]{android.R.attr.state_focused}, ContextCompat.getDrawable(this, idNormal));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(this, idNormal)); // default

        return drawable;
    }

    /**
     * Wraps text character in RED color
     *
     * @param text
     * @return {@link Spanned} wrapped text string
     */
    private Spanned formatHighlightedText(String text) {
        // Each underscore marks the character after it for a red font tag and is itself dropped.
        // Example "c_at": i=0 appends c; i=1 sees '_' with index 2 < 4, wraps 'a' and sets i=2,
        // which the loop then moves to 3; i=3 appends t, giving c<font color="#ff0000">a</font>t.
        // A trailing underscore has no next character and is kept as text; null or empty input
        // returns null.
        Spanned spannedText = null;
        if (AppUtils.hasText(text)) {
            char[] chars = text.toCharArray();
            String wrappedText = "";
            for (int i = 0; i < chars.length; i++) {
                int index = i + 1;
                if (chars[i] == '_' && index < chars.length) {
                    wrappedText += "<font color=\"#ff0000\">" + String.valueOf(chars[index]) + "</font>";
                    // Jumping i to index skips the character just wrapped, because the for loop
                    // advances i once more afterwards.
                    i = index;
                } else {
                    wrappedText += String.valueOf(chars[i]);
                }
            }

            spannedText = Html.fromHtml(wrappedText);
        }

        return spannedText;
    }

    /**
     * Gets list of consonants from sounds data
     *
     * @return
     */
    private List<Item> getConsonants() {
        // Returns the list held by soundsData, or a new empty list when no data was loaded;
        // callers test the result with hasItems before indexing into it.
        List<Item> consonants;
        if (soundsData != null) {
            consonants = soundsData.getConsonants();
        } else {
            consonants = new ArrayList<>();
        }

        return consonants;
    }

    /**
     * Gets list of diphthongs from sounds data
     *
     * @return
     */
    private List<Item> getDiphthongs() {
        List<Item> diphthongs;
        if (soundsData != null) {
            // The list comes from SoundsRightData.getDiphthongs(). A null soundsData yields an
            // empty list, which the bind methods skip.
            diphthongs = soundsData.getDiphthongs();
        } else {
            diphthongs = new ArrayList<>();
        }

        return diphthongs;
    }

    /**
     * Resolves a drawable by name at runtime; the result is 0 when no drawable of that name
     * exists, which bindItemImage checks before building the state drawable.
     */
    private int getDrawableId(String fileName) {
        return getResources().getIdentifier(fileName, "drawable", getPackageName());
    }

    /**
     * Gets list of vowels from sounds data
     *
     * @return
     */
    private List<Item> getVowels() {
        List<Item> vowels;
        if (soundsData != null) {
            vowels = soundsData.getVowels();
        } else {
            vowels = new ArrayList<>();
        }

        return vowels;
    }

    /**
     * Only the help button is registered with the activity as listener, so clicks from any other
     * id fall through without effect.
     */
    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.imageButton) {
            showHelpDialog();
        }
    }

    /**
     * Shows help dialog
     */
    private void showHelpDialog() {
        // The landscape_only boolean resource picks the dialog style; resource qualifiers decide
        // its value per device class.
        boolean isTablet = getResources().getBoolean(R.bool.landscape_only);
        if (isTablet) {
            showTabletHelpDialog();
        } else {
            showPhoneHelpDialog();
        }
    }

    /**
     * Finds identifies all the views and assign all found views to respective variables
     */
    private void findConsonantViews() {
        // Assigns the twenty-four consonant drop-down and image pairs; these fields must be set
        // before bindConsonantClicks and bindConsonantTags dereference them.
        consonantDropDown1 = findViewById(R.id.dropDownConsonants1);
        consonantImage1 = findViewById(R.id.imageConsonantsCharacter1);

        consonantDropDown2 = findViewById(R.id.dropDownConsonants2);
        consonantImage2 = findViewById(R.id.imageConsonantsCharacter2);

        consonantDropDown3 = findViewById(R.id.dropDownConsonants3);
        consonantImage3 = findViewById(R.id.imageConsonantsCharacter3);

        consonantDropDown4 = findViewById(R.id.dropDownConsonants4);
        consonantImage4 = findViewById(R.id.imageConsonantsCharacter4);

        consonantDropDown5 = findViewById(R.id.dropDownConsonants5);
        consonantImage5 = findViewById(R.id.imageConsonantsCharacter5);

        consonantDropDown6 = findViewById(R.id.dropDownConsonants6);
        consonantImage6 = findViewById(R.id.imageConsonantsCharacter6);

        consonantDropDown7 = findViewById(R.id.dropDownConsonants7);
        consonantImage7 = findViewById(R.id.imageConsonantsCharacter7);

        consonantDropDown8 = findViewById(R.id.dropDownConsonants8);
        consonantImage8 = findViewById(R.id.imageConsonantsCharacter8);

        consonantDropDown9 = findViewById(R.id.dropDownConsonants9);
        consonantImage9 = findViewById(R.id.imageConsonantsCharacter9);

        consonantDropDown10 = findViewById(R.id.dropDownConsonants10);
        consonantImage10 = findViewById(R.id.imageConsonantsCharacter10);

        consonantDropDown11 = findViewById(R.id.dropDownConsonants11);
        consonantImage11 = findViewById(R.id.imageConsonantsCharacter11);

        consonantDropDown12 = findViewById(R.id.dropDownConsonants12);
        consonantImage12 = findViewById(R.id.imageConsonantsCharacter12);

        consonantDropDown13 = findViewById(R.id.dropDownConsonants13);
        consonantImage13 = findViewById(R.id.imageConsonantsCharacter13);

        consonantDropDown14 = findViewById(R.id.dropDownConsonants14);
        consonantImage14 = findViewById(R.id.imageConsonantsCharacter14);

        consonantDropDown15 = findViewById(R.id.dropDownConsonants15);
        consonantImage15 = findViewById(R.id.imageConsonantsCharacter15);

        consonantDropDown16 = findViewById(R.id.dropDownConsonants16);
        consonantImage16 = findViewById(R.id.imageConsonantsCharacter16);

        consonantDropDown17 = findViewById(R.id.dropDownConsonants17);
        consonantImage17 = findViewById(R.id.imageConsonantsCharacter17);

        consonantDropDown18 = findViewById(R.id.dropDownConsonants18);
        consonantImage18 = findViewById(R.id.imageConsonantsCharacter18);

        consonantDropDown19 = findViewById(R.id.dropDownConsonants19);
        consonantImage19 = findViewById(R.id.imageConsonantsCharacter19);

        consonantDropDown20 = findViewById(R.id.dropDownConsonants20);
        consonantImage20 = findViewById(R.id.imageConsonantsCharacter20);

        consonantDropDown21 = findViewById(R.id.dropDownConsonants21);
        consonantImage21 = findViewById(R.id.imageConsonantsCharacter21);

        consonantDropDown22 = findViewById(R.id.dropDownConsonants22);
        consonantImage22 = findViewById(R.id.imageConsonantsCharacter22);

        consonantDropDown23 = findViewById(R.id.dropDownConsonants23);
        consonantImage23 = findViewById(R.id.imageConsonantsCharacter23);

        consonantDropDown24 = findViewById(R.id.dropDownConsonants24);
        consonantImage24 = findViewById(R.id.imageConsonantsCharacter24);
    }

    /**
     * Recreate saved sounds data from saved state
     *
     * @param savedInstanceState
     */
    private void restoreSoundsData(Bundle savedInstanceState) {
        // Prefers the parcel written by onSaveInstanceState under the same key; when there is no
        // bundle, or it holds no data for that key, the JSON asset is parsed instead.
        if (null != savedInstanceState) {
            soundsData = savedInstanceState.getParcelable("KEY_PARCEL_CONTENT_DATA");
        }

        if (soundsData == null) {
            loadSoundsData();
        }
    }

    /**
     * Finds diphthongs views and assigns to variables
     */
    private void findDiphthongViews() {
        // Ends by calling findConsonantViews, so one call assigns both the diphthong and the
        // consonant fields.
        diphthongDropDown1 = findViewById(R.id.dropDownDiphthongs1);
        diphthongImage1 = findViewById(R.id.imageDiphthongsCharacter1);

        diphthongDropDown2 = findViewById(R.id.dropDownDiphthongs2);
        diphthongImage2 = findViewById(R.id.imageDiphthongsCharacter2);

        diphthongDropDown5 = findViewById(R.id.dropDownDiphthongs5);
        diphthongImage5 = findViewById(R.id.imageDiphthongsCharacter5);

        diphthongDropDown6 = findViewById(R.id.dropDownDiphthongs6);
        diphthongImage6 = findViewById(R.id.imageDiphthongsCharacter6);

        diphthongDropDown7 = findViewById(R.id.dropDownDiphthongs7);
        diphthongImage7 = findViewById(R.id.imageDiphthongsCharacter7);

        diphthongDropDown9 = findViewById(R.id.dropDownDiphthongs9);
        diphthongImage9 = findViewById(R.id.imageDiphthongsCharacter9);

        diphthongDropDown10 = findViewById(R.id.dropDownDiphthongs10);
        diphthongImage10 = findViewById(R.id.imageDiphthongsCharacter10);

        diphthongDropDown11 = findViewById(R.id.dropDownDiphthongs11);
        diphthongImage11 = findViewById(R.id.imageDiphthongsCharacter11);

        findConsonantViews();
    }

    /**
     * Initialize views on screen
     */
    private void initViews() {
        // Ads are set up first, then every view field is found before bindAllClickListeners, which
        // dereferences those fields. findVowelViews already chains into findDiphthongViews and
        // findConsonantViews, and findViewById returns the same views on the later calls, so the
        // fields end up with the same values.
        initAds();
        findVowelViews();
        findDiphthongViews();
        findConsonantViews();
        bindAllClickListeners();
    }

    /**
     * Finds vowel views on the screen
     */
    private void findVowelViews() {
        // The help button is found and wired here, alongside the vowel cells.
        helpButton = findViewById(R.id.imageButton);
        helpButton.setOnClickListener(this);

        vowelDropDown1 = findViewById(R.id.dropDownVowels1);
        vowelImage1 = findViewById(R.id.imageVowelsCharacter1);

        vowelDropDown2 = findViewById(R.id.dropDownVowels2);
        vowelImage2 = findViewById(R.id.imageVowelsCharacter2);

        vowelDropDown3 = findViewById(R.id.dropDownVowels3);
        vowelImage3 = findViewById(R.id.imageVowelsCharacter3);

        vowelDropDown4 = findViewById(R.id.dropDownVowels4);
        vowelImage4 = findViewById(R.id.imageVowelsCharacter4);

        vowelDropDown5 = findViewById(R.id.dropDownVowels5);
        vowelImage5 = findViewById(R.id.imageVowelsCharacter5);

        vowelDropDown6 = findViewById(R.id.dropDownVowels6);
        vowelImage6 = findViewById(R.id.imageVowelsCharacter6);

        vowelDropDown7 = findViewById(R.id.dropDownVowels7);
        vowelImage7 = findViewById(R.id.imageVowelsCharacter7);

        vowelDropDown8 = findViewById(R.id.dropDownVowels8);
        vowelImage8 = findViewById(R.id.imageVowelsCharacter8);

        vowelDropDown9 = findViewById(R.id.dropDownVowels9);
        vowelImage9 = findViewById(R.id.imageVowelsCharacter9);

        vowelDropDown10 = findViewById(R.id.dropDownVowels10);
        vowelImage10 = findViewById(R.id.imageVowelsCharacter10);

        vowelDropDown11 = findViewById(R.id.dropDownVowels11);
        vowelImage11 = findViewById(R.id.imageVowelsCharacter11);

        vowelDropDown12 = findViewById(R.id.dropDownVowels12);
        vowelImage12 = findViewById(R.id.imageVowelsCharacter12);

        findDiphthongViews();
    }

    /**
     * Builds a label of prefix, underscore and the item's character, for example prefix "vowel"
     * and character x give "vowel_x", and sends it as a "Homescreen" event with the category as
     * EventAction. Views without an Item tag log nothing; analytics must already be set, which
     * onCreate does before views get listeners.
     */
    private void logItemEvent(View clickedView, String prefix, String category) {
        if (clickedView != null) {
            Object viewTag = clickedView.getTag();
            if (viewTag != null && viewTag instanceof Item) {
                Item item = (Item) viewTag;

                Bundle bundle = new Bundle();
                String label = prefix + "_" + item.getCharacter();
                Log.d("Event", label);

                bundle.putString("EventLabel", label);
                bundle.putString("EventAction", category);
                bundle.putString("EventCategory", "Homescreen");

                analytics.logEvent("Homescreen", bundle);
            }
        }
    }

    /**
     * Enqueues a one-time Worker with a 24-hour initial delay and watches its WorkInfo through
     * LiveData bound to this activity's lifecycle. When the work reaches SUCCEEDED while the
     * activity is alive, the survey dialog is shown again. Each call enqueues a new request;
     * nothing cancels an earlier one.
     */
    void scheduleSurveyWork() {
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(Worker.class);
        request.setInitialDelay(24, TimeUnit.HOURS);

        OneTimeWorkRequest workRequest = request.build();
        WorkManager.getInstance().enqueue(workRequest);

        WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workStatus) {
                // Other states, such as ENQUEUED or RUNNING, also reach this observer and are
                // ignored.
                if (workStatus.getState() == WorkInfo.State.SUCCEEDED) {
                    showSurveyDialog();
                }
            }
        });
    }

    /**
     * Same as scheduleSurveyWork but with a 48-hour delay; used after the user chooses to take the
     * survey.
     */
    void scheduleLongSurveyWork() {
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(Worker.class);
        request.setInitialDelay(48, TimeUnit.HOURS);

        OneTimeWorkRequest workRequest = request.build();
        WorkManager.getInstance().enqueue(workRequest);

        WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workStatus) {
                if (workStatus.getState() == WorkInfo.State.SUCCEEDED) {
                    showSurveyDialog();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through its two
     * buttons. The transparent window background lets the inflated layout supply its own shape.
     * Both buttons write false under "opendialog", which stops onCreate from showing the dialog on
     * later launches, and then rely on the scheduled work to bring it back.
     */
    void showSurveyDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_survey, null);
        surveyDialog = new AlertDialog.Builder(this).create();
        surveyDialog.setView(dialogView);
        surveyDialog.setCancelable(false);
        surveyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.tv_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button re-arms the survey for 24 hours and only closes the dialog.
                Paper.book().write("opendialog", false);
                scheduleSurveyWork();
                surveyDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_survey_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button re-arms the survey for 48 hours and opens WebviewActivity; the
                // dialog is dismissed before the new activity starts.
                Paper.book().write("opendialog", false);
                surveyDialog.dismiss();
                scheduleLongSurveyWork();
                Intent i = new Intent(HomeActivity.this, WebviewActivity.class);
                startActivity(i);
            }
        });
        surveyDialog.show();
    }

    /**
     * Logs a help-page link tap with the fixed action "About_us" under the same "Homescreen" event
     * name as the item events.
     */
    private void logAboutEvent(String key) {
        Log.d("Event_name", key);
        //Save this event to the Analytics
        Bundle bundle = new Bundle();

        bundle.putString("EventLabel", key);
        bundle.putString("EventAction", "About_us");
        bundle.putString("EventCategory", "Homescreen");

        analytics.logEvent("Homescreen", bundle);
    }

    /**
     * Note the mapping: the category argument is sent as EventAction and the action argument as
     * EventLabel; OptionSoundClickListener passes the two parts of its row tag in that order.
     */
    private void logEvent(String category, String action) {

        Log.d("Event", action);
        Bundle bundle = new Bundle();

        bundle.putString("EventLabel", action);
        bundle.putString("EventAction", category);
        bundle.putString("EventCategory", "Homescreen");

        analytics.logEvent("Homescreen", bundle);
    }

    /**
     * The dialog is created once and reused, keeping its web view and page state between showings
     * until the Done button nulls the field. On first creation the window is set to fill the
     * screen with a transparent background; Dialog.onCreate, and with it bindHelpDialogViews, runs
     * on the first show, which is when helpWebView gets assigned.
     */
    private void showPhoneHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new HelpDialog(this);
            helpDialog.setOnKeyListener(new HelpDialogBackKeyListener());
            Window window = helpDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // On the creation path the dialog is shown only if it has a window.
                if (!isFinishing()) {
                    helpDialog.show();
                }
            }
        } else {
            if (!isFinishing()) {
                helpDialog.show();
            }
        }
    }

    /**
     * Shows help dialog
     */
    private void showTabletHelpDialog() {
        // A new alert and layout are built on each call, so helpWebView and appVersionText are
        // reassigned to this dialog's views and the about page reloads from the asset each time.
        helpAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogView = inflater.inflate(R.layout.help_dialog_layout, null, false);

        TextView buttonDialogDone = alertDialogView.findViewById(R.id.button_dialog_done);
        appVersionText = alertDialogView.findViewById(R.id.textViewAppVersion);
        appVersionText.setText("Version: 2.0.8");
        buttonDialogDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpAlertDialog.dismiss();
            }
        });

        // The page is loaded before setupHelpWebView installs the client, so the client's link
        // handling applies to taps made by the user after the page is shown.
        helpWebView = alertDialogView.findViewById(R.id.helpWebView);
        helpWebView.loadUrl("file:///android_asset/about_android.html");
        setupHelpWebView();
        helpAlertDialog.setView(alertDialogView);
        helpAlertDialog.setOnKeyListener(new HelpAlertDialogKeyListener());
        if (!isFinishing()) {
            helpAlertDialog.show();
        }
        // Window attributes are read after show, once the dialog's window is set up, and the
        // dim-behind flag is added to darken the screen under the dialog.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = helpAlertDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            helpAlertDialog.getWindow().setAttributes(layoutParams);
            helpAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * The raw sound uses the same name as the item's drawables in bindItemImage; a name with no
     * matching raw resource gives 0, which playRawSound ignores.
     */
    private void playItemSound(View clickedView) {
        Object tag = clickedView.getTag();
        if (tag != null && tag instanceof Item) {
            Item item = (Item) tag;
            int resID = getResources().getIdentifier(item.getImageSoundName(), "raw", getPackageName());
            playRawSound(resID);
        }
    }

    /**
     * A resource id of 0 plays nothing and leaves any current sound running; otherwise the current
     * sound is stopped first. MediaPlayer.create returns null when the player cannot be created,
     * hence the check before start.
     */
    private void playRawSound(int resId) {
        if (resId != 0) {
            // Stopping mediaPlayer if it's currently playing
            stopSound();
            // Playing sound
            mediaPlayer = MediaPlayer.create(HomeActivity.this, resId);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Runs only when no data is present. The asset text is parsed by JsonParser into
     * SoundsRightData; on an IOException or empty text soundsData stays null, the getters then
     * return empty lists and no cell receives a tag.
     */
    private void loadSoundsData() {
        if (soundsData == null) {
            String jsonData = AppUtils.loadJsonFromAsset("soundsRightSoundMapping.json");
            if (AppUtils.hasText(jsonData)) {
                try {
                    soundsData = JsonParser.fromJson(jsonData, SoundsRightData.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers consonants click listeners
     */
    private void bindConsonantClicks() {
        // One listener instance serves all twenty-four images and another all twenty-four
        // drop-downs, because each handler reads the Item from the clicked view's tag rather than
        // holding its own state.
        ConsonantClickListener clickListener = new ConsonantClickListener();
        consonantImage1.setOnClickListener(clickListener);
        consonantImage2.setOnClickListener(clickListener);
        consonantImage3.setOnClickListener(clickListener);
        consonantImage4.setOnClickListener(clickListener);
        consonantImage5.setOnClickListener(clickListener);
        consonantImage6.setOnClickListener(clickListener);
        consonantImage7.setOnClickListener(clickListener);
        consonantImage8.setOnClickListener(clickListener);
        consonantImage9.setOnClickListener(clickListener);
        consonantImage10.setOnClickListener(clickListener);
        consonantImage11.setOnClickListener(clickListener);
        consonantImage12.setOnClickListener(clickListener);
        consonantImage13.setOnClickListener(clickListener);
        consonantImage14.setOnClickListener(clickListener);
        consonantImage15.setOnClickListener(clickListener);
        consonantImage16.setOnClickListener(clickListener);
        consonantImage17.setOnClickListener(clickListener);
        consonantImage18.setOnClickListener(clickListener);
        consonantImage19.setOnClickListener(clickListener);
        consonantImage20.setOnClickListener(clickListener);
        consonantImage21.setOnClickListener(clickListener);
        consonantImage22.setOnClickListener(clickListener);
        consonantImage23.setOnClickListener(clickListener);
        consonantImage24.setOnClickListener(clickListener);

        ConsonantExampleClickListener exampleClickListener = new ConsonantExampleClickListener();
        consonantDropDown1.setOnClickListener(exampleClickListener);
        consonantDropDown2.setOnClickListener(exampleClickListener);
        consonantDropDown3.setOnClickListener(exampleClickListener);
        consonantDropDown4.setOnClickListener(exampleClickListener);
        consonantDropDown5.setOnClickListener(exampleClickListener);
        consonantDropDown6.setOnClickListener(exampleClickListener);
        consonantDropDown7.setOnClickListener(exampleClickListener);
        consonantDropDown8.setOnClickListener(exampleClickListener);
        consonantDropDown9.setOnClickListener(exampleClickListener);
        consonantDropDown10.setOnClickListener(exampleClickListener);
        consonantDropDown11.setOnClickListener(exampleClickListener);
        consonantDropDown12.setOnClickListener(exampleClickListener);
        consonantDropDown13.setOnClickListener(exampleClickListener);
        consonantDropDown14.setOnClickListener(exampleClickListener);
        consonantDropDown15.setOnClickListener(exampleClickListener);
        consonantDropDown16.setOnClickListener(exampleClickListener);
        consonantDropDown17.setOnClickListener(exampleClickListener);
        consonantDropDown18.setOnClickListener(exampleClickListener);
        consonantDropDown19.setOnClickListener(exampleClickListener);
        consonantDropDown20.setOnClickListener(exampleClickListener);
        consonantDropDown21.setOnClickListener(exampleClickListener);
        consonantDropDown22.setOnClickListener(exampleClickListener);
        consonantDropDown23.setOnClickListener(exampleClickListener);
        consonantDropDown24.setOnClickListener(exampleClickListener);
    }

    /**
     * Registers click listeners for diphthongs views
     */
    private void bindDiphthongClicks() {
        // Diphthong images play and log the sound; diphthong drop-downs open the example popover.
        DiphthongClickListener clickListener = new DiphthongClickListener();
        diphthongImage1.setOnClickListener(clickListener);
        diphthongImage2.setOnClickListener(clickListener);
        diphthongImage5.setOnClickListener(clickListener);
        diphthongImage6.setOnClickListener(clickListener);
        diphthongImage7.setOnClickListener(clickListener);
        diphthongImage9.setOnClickListener(clickListener);
        diphthongImage10.setOnClickListener(clickListener);
        diphthongImage11.setOnClickListener(clickListener);

        DiphthongExampleClickListener diphthongExampleClickListener = new DiphthongExampleClickListener();
        diphthongDropDown1.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown2.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown5.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown6.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown7.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown9.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown10.setOnClickListener(diphthongExampleClickListener);
        diphthongDropDown11.setOnClickListener(diphthongExampleClickListener);
    }

    /**
     * Registers all click listeners for click on various views
     */
    private void bindAllClickListeners() {
        // Listeners read tags only at click time, so binding tags after the listeners here has the
        // same effect as binding them first.
        bindVowelClicks();
        bindDiphthongClicks();
        bindConsonantClicks();
        bindAllTags();
    }

    /**
     * Registers click listeners for vowel views
     */
    private void bindVowelClicks() {
        // Vowel images play and log the sound; vowel drop-downs open the example popover.
        VowelClickListener clickListener = new VowelClickListener();
        vowelImage1.setOnClickListener(clickListener);
        vowelImage2.setOnClickListener(clickListener);
        vowelImage3.setOnClickListener(clickListener);
        vowelImage4.setOnClickListener(clickListener);
        vowelImage5.setOnClickListener(clickListener);
        vowelImage6.setOnClickListener(clickListener);
        vowelImage7.setOnClickListener(clickListener);
        vowelImage8.setOnClickListener(clickListener);
        vowelImage9.setOnClickListener(clickListener);
        vowelImage10.setOnClickListener(clickListener);
        vowelImage11.setOnClickListener(clickListener);
        vowelImage12.setOnClickListener(clickListener);

        VowelExampleClickListener vowelExampleClickListener = new VowelExampleClickListener();
        vowelDropDown1.setOnClickListener(vowelExampleClickListener);
        vowelDropDown2.setOnClickListener(vowelExampleClickListener);
        vowelDropDown3.setOnClickListener(vowelExampleClickListener);
        vowelDropDown4.setOnClickListener(vowelExampleClickListener);
        vowelDropDown5.setOnClickListener(vowelExampleClickListener);
        vowelDropDown6.setOnClickListener(vowelExampleClickListener);
        vowelDropDown7.setOnClickListener(vowelExampleClickListener);
        vowelDropDown8.setOnClickListener(vowelExampleClickListener);
        vowelDropDown9.setOnClickListener(vowelExampleClickListener);
        vowelDropDown10.setOnClickListener(vowelExampleClickListener);
        vowelDropDown11.setOnClickListener(vowelExampleClickListener);
        vowelDropDown12.setOnClickListener(vowelExampleClickListener);
    }

    /**
     * The tag is set before any drawable lookup, so a click still finds its Item even when the
     * images are missing. For an item name n both n and n_pressed must exist as drawables; if
     * either lookup returns 0 the image keeps whatever drawable the layout gave it.
     */
    private void bindItemImage(ImageView imageView, Item item) {
        if (item != null && imageView != null) {
            imageView.setTag(item);
            int resourceID = getDrawableId(item.getImageSoundName());
            int resourcePressedID = getDrawableId(item.getImageSoundName() + "_" + "pressed");
            if (resourceID != 0 && resourcePressedID != 0) {
                StateListDrawable states = createPressedDrawable(resourceID, resourcePressedID);
                if (states != null)
                    imageView.setImageDrawable(states);
            }
        }
    }

    /**
     * The SDK is initialised with the application context and an ad request is loaded into the
     * banner; onPause, onResume and onDestroy forward the lifecycle to adView.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Load ads
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Binds all consonants tags
     */
    private void bindConsonantTags() {
        // A non-empty consonant list must hold at least twenty-four items, since positions 0 to 23
        // are read without a size check; an empty list skips all consonant binding.
        List<Item> consonants = getConsonants();
        if (AppUtils.hasItems(consonants)) {
            bindItemImage(consonantImage1, consonants.get(0));
            bindItemImage(consonantImage2, consonants.get(1));
            bindItemImage(consonantImage3, consonants.get(2));
            bindItemImage(consonantImage4, consonants.get(3));
            bindItemImage(consonantImage5, consonants.get(4));
            bindItemImage(consonantImage6, consonants.get(5));
            bindItemImage(consonantImage7, consonants.get(6));
            bindItemImage(consonantImage8, consonants.get(7));
            bindItemImage(consonantImage9, consonants.get(8));
            bindItemImage(consonantImage10, consonants.get(9));
            bindItemImage(consonantImage11, consonants.get(10));
            bindItemImage(consonantImage12, consonants.get(11));
            bindItemImage(consonantImage13, consonants.get(12));
            bindItemImage(consonantImage14, consonants.get(13));
            bindItemImage(consonantImage15, consonants.get(14));
            bindItemImage(consonantImage16, consonants.get(15));
            bindItemImage(consonantImage17, consonants.get(16));
            bindItemImage(consonantImage18, consonants.get(17));
            bindItemImage(consonantImage19, consonants.get(18));
            bindItemImage(consonantImage20, consonants.get(19));
            bindItemImage(consonantImage21, consonants.get(20));
            bindItemImage(consonantImage22, consonants.get(21));
            bindItemImage(consonantImage23, consonants.get(22));
            bindItemImage(consonantImage24, consonants.get(23));

            consonantDropDown1.setTag(consonants.get(0));
            consonantDropDown2.setTag(consonants.get(1));
            consonantDropDown3.setTag(consonants.get(2));
            consonantDropDown4.setTag(consonants.get(3));
            consonantDropDown5.setTag(consonants.get(4));
            consonantDropDown6.setTag(consonants.get(5));
            consonantDropDown7.setTag(consonants.get(6));
            consonantDropDown8.setTag(consonants.get(7));
            consonantDropDown9.setTag(consonants.get(8));
            consonantDropDown10.setTag(consonants.get(9));
            consonantDropDown11.setTag(consonants.get(10));
            consonantDropDown12.setTag(consonants.get(11));
            consonantDropDown13.setTag(consonants.get(12));
            consonantDropDown14.setTag(consonants.get(13));
            consonantDropDown15.setTag(consonants.get(14));
            consonantDropDown16.setTag(consonants.get(15));
            consonantDropDown17.setTag(consonants.get(16));
            consonantDropDown18.setTag(consonants.get(17));
            consonantDropDown19.setTag(consonants.get(18));
            consonantDropDown20.setTag(consonants.get(19));
            consonantDropDown21.setTag(consonants.get(20));
            consonantDropDown22.setTag(consonants.get(21));
            consonantDropDown23.setTag(consonants.get(22));
            consonantDropDown24.setTag(consonants.get(23));
        }
    }

    /**
     * Consonants words / examples
     *
     * @param clickedView
     * @param tag
     */
    private void showConsonantWords(View clickedView, String tag) {
        // Drop-downs without an Item tag do nothing; the popover's row tags carry
        // "Consonants_words" as the analytics category.
        Object viewTag = clickedView.getTag();
        if (viewTag != null && viewTag instanceof Item) {
            Item item = (Item) viewTag;

            if (!isFinishing()) {
                showExamplePopup(clickedView, item, tag, "Consonants_words");
            }
        }
    }

    /**
     * List positions map to the gapped view numbers in order: for example position 2 goes to
     * diphthongImage5 and position 5 to diphthongImage9. A non-empty list must hold at least eight
     * items.
     */
    private void bindDiphthongTags() {
        List<Item> diphthongs = getDiphthongs();
        if (AppUtils.hasItems(diphthongs)) {
            bindItemImage(diphthongImage1, diphthongs.get(0));
            bindItemImage(diphthongImage2, diphthongs.get(1));
            bindItemImage(diphthongImage5, diphthongs.get(2));
            bindItemImage(diphthongImage6, diphthongs.get(3));
            bindItemImage(diphthongImage7, diphthongs.get(4));
            bindItemImage(diphthongImage9, diphthongs.get(5));
            bindItemImage(diphthongImage10, diphthongs.get(6));
            bindItemImage(diphthongImage11, diphthongs.get(7));

            diphthongDropDown1.setTag(diphthongs.get(0));
            diphthongDropDown2.setTag(diphthongs.get(1));
            diphthongDropDown5.setTag(diphthongs.get(2));
            diphthongDropDown6.setTag(diphthongs.get(3));
            diphthongDropDown7.setTag(diphthongs.get(4));
            diphthongDropDown9.setTag(diphthongs.get(5));
            diphthongDropDown10.setTag(diphthongs.get(6));
            diphthongDropDown11.setTag(diphthongs.get(7));
        }
    }

    /**
     * Shows popup with example words
     *
     * @param viewAnchor
     * @param item
     * @param tag
     */
    public void showExamplePopup(View viewAnchor, Item item, String tag, String text) {
        // The popover is shown below the anchor with a 300 ms alpha fade in from 0 to 1 and out
        // from 1 to 0, closes on an outside touch and takes no focus. The three rows are filled
        // after show; they belong to the same content view, so the text set later still appears. A
        // non-empty option list must hold at least three entries.
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.pop_over_character_items_layout, null, false);
        List<OptionLetterItem> optionLetterList = item.getOptionLetter();

        if (!isFinishing()) {
            PopOverView mPopOverView = new PopOverView(this);

            mPopOverView.setContentView(contentView);
            mPopOverView.setAnchorView(viewAnchor);
            mPopOverView.setPosition(PopOverView.POSITION_BELOW);
            mPopOverView.setShowAnimation(300, 0.0f, 1.0f);
            mPopOverView.setDismissAnimation(300, 1.0f, 0.0f);
            mPopOverView.setCancelOnTouchOutside(true);
            mPopOverView.setFocusable(false);
            mPopOverView.setArrowOffset(0, 0);
            mPopOverView.setPopupOffset(0, 0);
            mPopOverView.setTriangleColor(ContextCompat.getColor(this, R.color.triangle_color));
            mPopOverView.show();
        }

        TextView textListItem1 = contentView.findViewById(R.id.textListItem1);
        TextView textListItem2 = contentView.findViewById(R.id.textListItem2);
        TextView textListItem3 = contentView.findViewById(R.id.textListItem3);

        // An empty or null option list leaves the rows blank with no click listeners.
        if (AppUtils.hasItems(optionLetterList)) {
            textListItem1.setText(formatHighlightedText(optionLetterList.get(0).getLetter()));
            textListItem2.setText(formatHighlightedText(optionLetterList.get(1).getLetter()));
            textListItem3.setText(formatHighlightedText(optionLetterList.get(2).getLetter()));

            // Each row tag is "category,prefix_character"; for example text "Vowels_words", tag
            // "vowel_exampleword" and character x give "Vowels_words,vowel_exampleword_x", which
            // OptionSoundClickListener splits at the comma for logEvent.
            textListItem1.setTag(text + "," + tag + "_" + item.getCharacter());
            textListItem2.setTag(text + "," + tag + "_" + item.getCharacter());
            textListItem3.setTag(text + "," + tag + "_" + item.getCharacter());

            // The ids go into activity fields rather than into the listeners, so opening another
            // popover replaces the sounds that any row will play.
            soundIdOption1 = getResources().getIdentifier(optionLetterList.get(0).getSound(), "raw", getPackageName());
            soundIdOption2 = getResources().getIdentifier(optionLetterList.get(1).getSound(), "raw", getPackageName());
            soundIdOption3 = getResources().getIdentifier(optionLetterList.get(2).getSound(), "raw", getPackageName());

            // A row whose sound name resolves to 0 gets no listener, so tapping it neither plays
            // nor logs.
            if (soundIdOption1 != 0) {
                textListItem1.setOnClickListener(new OptionSoundClickListener());
            }

            if (soundIdOption2 != 0) {
                textListItem2.setOnClickListener(new OptionSoundClickListener());
            }

            if (soundIdOption3 != 0) {
                textListItem3.setOnClickListener(new OptionSoundClickListener());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // unset.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_home);
        // Paper must be initialised before the read; "opendialog" defaults to true, so the survey
        // dialog appears on each launch until one of its buttons stores false.
        Paper.init(this);
        boolean isShowing = Paper.book().read("opendialog", true);

        if (isShowing) {
            showSurveyDialog();
        }

        /** Creates sound data **/
        restoreSoundsData(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Data is restored and analytics obtained before initViews, because the tag binding needs
        // soundsData and the click handlers call analytics.
        setupActivity();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy() so their windows are not leaked. The
        // ad view is destroyed and the sound player stopped to release their resources.
        if (adView != null) {
            adView.destroy();
        }

        stopSound();

        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }

        if (null != helpAlertDialog && helpAlertDialog.isShowing())
            helpAlertDialog.dismiss();

        super.onDestroy();
    }

    /**
     * The ad is paused before the activity pauses, mirroring onResume, where it resumes after
     * super.onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * soundsData is stored as a parcelable; if it was null, restoreSoundsData reads null back and
     * falls back to parsing the asset.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_PARCEL_CONTENT_DATA", soundsData);

        super.onSaveInstanceState(outState);
    }

    /**
     * Logs before playing, so the event is recorded even when no raw resource matches and nothing
     * plays.
     */
    private class ConsonantClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logItemEvent(v, "consonant", "Consonants");
            playItemSound(v);
        }
    }

    /**
     * Same flow as the consonant handler, with the diphthong prefix and category.
     */
    private class DiphthongClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logItemEvent(v, "diphthong", "Diphthongs");
            playItemSound(v);
        }
    }

    /**
     * Same flow as the consonant handler, with the vowel prefix and category.
     */
    private class VowelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logItemEvent(v, "vowel", "Vowels");
            playItemSound(v);
        }
    }

    /**
     * Dialog for showing instructions
     */
    private class HelpDialog extends Dialog {
        /**
         * Uses the app theme as the dialog style, and showPhoneHelpDialog stretches its window to
         * the full screen.
         */
        HelpDialog(Context context) {
            super(context, R.style.AppTheme);
        }

        /**
         * Find various views for help dialog
         */
        private void bindHelpDialogViews() {
            // These lookups run on the dialog's own content view, yet the results go into the
            // activity's appVersionText and helpWebView fields, which the tablet dialog path also
            // writes.
            TextView buttonDialogDone = findViewById(R.id.button_dialog_done);
            appVersionText = findViewById(R.id.textViewAppVersion);
            appVersionText.setText("Version: 2.0.8");

            buttonDialogDone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nulling the field after dismiss makes the next help request create a new
                    // dialog that reloads the about page.
                    helpDialog.dismiss();
                    helpDialog = null;
                }

            });
            // The local asset page is loaded, then setupHelpWebView installs the link-handling
            // client on this web view.
            helpWebView = findViewById(R.id.helpWebView);
            helpWebView.loadUrl("file:///android_asset/about_android.html");
            setupHelpWebView();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The no-title feature has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.help_dialog_layout);

            bindHelpDialogViews();
        }
    }

    /**
     * Returns true for every key event, so the dialog's default key handling never runs. Only a
     * back press on ACTION_DOWN acts: it walks the web view history back one page, and once there
     * is no history it dismisses the dialog.
     */
    private class HelpAlertDialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (helpWebView.canGoBack()) {
                    helpWebView.goBack();
                } else {
                    helpAlertDialog.dismiss();
                }
            }
            return true;
        }
    }

    /**
     * Key listener for back key events when dialog is open
     */
    private class HelpDialogBackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (helpWebView.canGoBack()) {
                    helpWebView.goBack();
                } else {
                    helpDialog.dismiss();
                }
            }
            return true;
        }

    }

    /**
     * Diphthongs example click listener
     */
    private class DiphthongExampleClickListener implements View.OnClickListener {
        /**
         * The "diphthong_exampleword" prefix ends up in the popover rows' analytics label.
         */
        @Override
        public void onClick(View clickedView) {
            showDiphthongWords(clickedView, "diphthong_exampleword");
        }
    }

    /**
     * Vowels example click listener
     */
    private class VowelExampleClickListener implements View.OnClickListener {
        /**
         * The "vowel_exampleword" prefix ends up in the popover rows' analytics label.
         */
        @Override
        public void onClick(View clickedView) {
            showVowelWords(clickedView, "vowel_exampleword");
        }
    }

    /**
     * Consonants example click listener
     */
    private class ConsonantExampleClickListener implements View.OnClickListener {
        /**
         * The "consonant_exampleword" prefix ends up in the popover rows' analytics label.
         */
        @Override
        public void onClick(View clickedView) {
            showConsonantWords(clickedView, "consonant_exampleword");
        }
    }

    /**
     * Shared by the three popover rows: it logs the row's tag, then picks which stored sound id to
     * play by the clicked view's id.
     */
    private class OptionSoundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
                String action = (String) tag;

                if (AppUtils.hasText(action)) {
                    String[] actions = action.split(",");
                    if (actions.length > 0) {
                        // The first part of the tag is the category and the second the label,
                        // passed in the order logEvent expects.
                        logEvent(actions[0], actions[1]);
                    }
                }
            }
            // Row ids other than the three text rows play nothing.
            switch (v.getId()) {
                case R.id.textListItem1:
                    playOption1();
                    break;
                case R.id.textListItem2:
                    playOption2();
                    break;
                case R.id.textListItem3:
                    playOption3();
                    break;
            }
        }

        /**
         * Follows the same stop-then-create pattern as playRawSound; there is no zero check here
         * because a row only gets this listener when its sound id was non-zero.
         */
        private void playOption1() {
            stopSound();
            mediaPlayer = MediaPlayer.create(HomeActivity.this, soundIdOption1);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        /**
         * Plays the second row's sound, using the id the latest popover stored.
         */
        private void playOption2() {
            stopSound();
            mediaPlayer = MediaPlayer.create(HomeActivity.this, soundIdOption2);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        /**
         * Plays the third row's sound, using the id the latest popover stored.
         */
        private void playOption3() {
            stopSound();
            mediaPlayer = MediaPlayer.create(HomeActivity.this, soundIdOption3);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }
}
