/*
 * Drives the launched chart screen under Robolectric: tapping a cell plays its raw sound and logs
 * an analytics event, a drop-down opens a popup of three example words with the marked letters in
 * red, and a touch outside fades the popup away. Other tests cover names with no raw resource,
 * unreadable JSON or a missing asset, and getting the chart data back after recreation, both in
 * memory and through a parcelled Bundle.
 */
package com.fenlelio.phonemicchart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlelio.phonemicchart.R;
import com.fenlelio.phonemicchart.json.JsonParser;
import com.fenlelio.phonemicchart.model.data.Item;
import com.fenlelio.phonemicchart.model.data.OptionLetterItem;
import com.fenlelio.phonemicchart.model.data.SoundsRightData;
import com.fenlelio.phonemicchart.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * The chart's sounds, example words and saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest extends LaunchedAppTest {

    @Before
    public void registerMedia() {
        // Robolectric's MediaPlayer needs media info for each data source; answering every source
        // with a 500 ms track and no preparation delay lets any raw sound play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Passes only when the screen's current player is playing and its source is the named raw
     * resource, given as an android.resource address with the numeric id.
     */
    private void assertPlaying(HomeActivity activity, String rawName) {
        MediaPlayer player = activity.mediaPlayer;
        assertTrue(player.isPlaying());
        int id = app.getResources().getIdentifier(rawName, "raw", app.getPackageName());
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                shadowOf(player).getDataSource());
    }

    private PopupWindow popup() {
        // The newest popup window opened in this test, or null if there is none.
        return shadowOf(app).getLatestPopupWindow();
    }

    private TextView word(int row) {
        // Rows 1 and 2 have their own ids; any other number means row 3.
        return popup().getContentView().findViewById(row == 1 ? R.id.textListItem1
                : row == 2 ? R.id.textListItem2 : R.id.textListItem3);
    }

    @Test
    public void tappingAPhonemePlaysItsSoundAndLogsIt() throws Exception {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity activity = controller.get();
        // Each row holds the cell, the expected raw name, the event label and the event action;
        // the label joins the group with the phonemic symbol, while the raw name uses a plain
        // spelling.
        String[][] taps = {{"Vowels1", "vowel_ii", "vowel_iː", "Vowels"},
                {"Diphthongs5", "diphthong_ua", "diphthong_ʊə", "Diphthongs"},
                {"Consonants24", "consonant_y", "consonant_j", "Consonants"}};
        for (String[] tap : taps) {
            image(activity, tap[0]).performClick();
            assertPlaying(activity, tap[1]);
            assertLastEvent(tap[2], tap[3]);
        }
        MediaPlayer player = activity.mediaPlayer;
        // Destroying the screen must release its player, which leaves the shadow in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void dropDownShowsTheExampleWordsBelowIt() throws Exception {
        HomeActivity activity = launch().get();
        View dropDown = view(activity, "dropDownVowels1");
        dropDown.performClick();

        assertTrue(popup().isShowing());
        assertEquals("sheep", word(1).getText().toString());
        assertEquals("sea", word(2).getText().toString());
        assertEquals("me", word(3).getText().toString());
        // Only the letters marked with '_' in the data are coloured, so the red spans of sheep,
        // joined in order, give ee.
        Spanned sheep = (Spanned) word(1).getText();
        StringBuilder red = new StringBuilder();
        for (ForegroundColorSpan span : sheep.getSpans(0, sheep.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.RED, span.getForegroundColor());
            red.append(sheep, sheep.getSpanStart(span), sheep.getSpanEnd(span));
        }
        assertEquals("ee", red.toString());

        View window = popup().getContentView().getRootView();
        int[] anchor = new int[2];
        dropDown.getLocationInWindow(anchor);
        // The popup window's top is at or below the drop-down's bottom, so the default below
        // position was used.
        assertTrue(((WindowManager.LayoutParams) window.getLayoutParams()).y >= anchor[1] + dropDown.getHeight());
    }

    @Test
    public void tappingAnExampleWordPlaysItAndLogsIt() throws Exception {
        HomeActivity activity = launch().get();
        // Row 2 of each popup is tapped: its own raw sound must play, the event label adds
        // exampleword to the group, and the action is the group plus _words.
        String[][] taps = {{"dropDownVowels1", "word_sea", "vowel_exampleword_iː", "Vowels_words"},
                {"dropDownDiphthongs5", "word_pure", "diphthong_exampleword_ʊə", "Diphthongs_words"},
                {"dropDownConsonants24", "word_yellow", "consonant_exampleword_j", "Consonants_words"}};
        for (String[] tap : taps) {
            view(activity, tap[0]).performClick();
            word(2).performClick();
            assertPlaying(activity, tap[1]);
            assertLastEvent(tap[2], tap[3]);
        }
    }

    @Test
    public void popupClosesOnATouchOutside() throws Exception {
        HomeActivity activity = launch().get();
        view(activity, "dropDownConsonants1").performClick();
        View window = popup().getContentView().getRootView();
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        // A window receives ACTION_OUTSIDE events only when it carries this flag, so the check
        // shows that outside touches were turned on.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);

        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        // The window closes only when the fade-out ends, so the clock runs 400 ms ahead; a fade
        // longer than that would fail this check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(popup().isShowing());
    }

    @Test
    public void dropDownWithoutAnItemShowsNoPopup() throws Exception {
        HomeActivity activity = launch().get();
        View dropDown = view(activity, "dropDownVowels2");
        // With no Item in its tag the drop-down has nothing to show, and no popup window is
        // created at all.
        dropDown.setTag(null);
        dropDown.performClick();
        assertNull(popup());
    }

    @Test
    public void namesWithoutARawSoundPlayNothing() throws Exception {
        HomeActivity activity = launch().get();
        image(activity, "Vowels1").performClick();
        MediaPlayer playing = activity.mediaPlayer;

        // Three identical words fill the popup's three rows, all naming sounds that have no raw
        // resource.
        String word = "{\"letter\":\"_x\",\"sound\":\"no_such_word\"}";
        Item unknown = (Item) JsonParser.fromJson("{\"character\":\"x\",\"imageSoundName\":\"no_such_sound\","
                + "\"optionLetter\":[" + word + "," + word + "," + word + "]}", Item.class);
        image(activity, "Vowels2").setTag(unknown);
        image(activity, "Vowels2").performClick();
        // The failed lookup must leave the earlier player in place and still playing, neither
        // stopped nor replaced.
        assertSame(playing, activity.mediaPlayer);
        assertTrue(playing.isPlaying());

        View dropDown = view(activity, "dropDownVowels2");
        dropDown.setTag(unknown);
        dropDown.performClick();
        // A word with no raw sound gets no click listener at all.
        assertFalse(word(1).hasOnClickListeners());
    }

    @Test
    public void unreadableDataGivesNoSounds() {
        // Truncated JSON raises Jackson's parse error, which is an IOException.
        assertThrows(IOException.class, () -> JsonParser.fromJson("{\"vowels\":[", SoundsRightData.class));
        // This works because the test application ran onCreate, so AppUtils already holds a
        // context.
        assertNull(AppUtils.loadJsonFromAsset("missing.json"));
    }

    @Test
    public void recreationBringsTheSoundsBackFromTheSavedState() throws Exception {
        ActivityController<HomeActivity> controller = launch();
        Object vowel = image(controller.get(), "Vowels1").getTag();
        // An in-process recreate hands the saved Bundle over without parcelling it, so the very
        // same Item object comes back.
        controller.recreate();
        assertSame(vowel, image(controller.get(), "Vowels1").getTag());

        // The system parcels the saved state when it ends the process.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, the unparcelled Bundle can't find the model classes'
        // CREATOR fields.
        restored.setClassLoader(SoundsRightData.class.getClassLoader());
        HomeActivity activity = launch(restored).get();
        // After a real parcel round trip the objects differ, so every cell is compared by its text
        // form.
        for (String cell : cells()) {
            assertEquals(describe(image(controller.get(), cell).getTag()), describe(image(activity, cell).getTag()));
        }
    }

    private static String describe(Object tag) {
        // Joins the symbol, the sound name and each word as letter=sound, covering every field the
        // parcel carries.
        Item item = (Item) tag;
        StringBuilder text = new StringBuilder(item.getCharacter() + " " + item.getImageSoundName());
        for (OptionLetterItem word : item.getOptionLetter()) {
            text.append(' ').append(word.getLetter()).append('=').append(word.getSound());
        }
        return text.toString();
    }
}
