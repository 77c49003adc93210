/*
 * Launches the app through the superclass's launch() and checks every chart cell from cells(): its
 * image and its "dropDown" view must carry the same Item tag, the image must hold a state list
 * drawable, and the item's sound name must start with the cell name's first five letters. It then
 * checks the ad placeholder and the survey dialog, draws the window into a PNG, and presses a
 * vowel image to see its drawable change.
 */
package com.fenlelio.phonemicchart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.phonemicchart.R;
import com.fenlelio.phonemicchart.model.data.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's start: the launcher starts HomeActivity, which binds the chart, requests
 * the banner and shows the survey. The screen is drawn into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest extends LaunchedAppTest {

    @Test
    public void launcherStartsTheBoundChart() throws Exception {
        HomeActivity activity = launch().get();

        // A set keeps each Item once, so reaching 44 proves that no two cells share an Item.
        Set<Item> items = new HashSet<>();
        for (String cell : cells()) {
            ImageView image = image(activity, cell);
            Item item = (Item) image.getTag();
            assertSame(item, view(activity, "dropDown" + cell).getTag());
            assertTrue(image.getDrawable() instanceof StateListDrawable);
            // For "Vowels1" the prefix is "vowel", and for "Diphthongs5" it is "dipht"; a cell
            // name shorter than five characters would make substring throw.
            assertTrue(item.getImageSoundName().startsWith(cell.substring(0, 5).toLowerCase()));
            items.add(item);
        }
        assertEquals(44, items.size());
        // The third diphthong of the list goes to view 5.
        assertEquals("ʊə", ((Item) image(activity, "Diphthongs5").getTag()).getCharacter());

        // The cast works because the stubbed AdView extends TextView, and its loadAd sets the text
        // "Ad".
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        AlertDialog survey = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(survey.isShowing());
        assertTrue(survey.findViewById(R.id.tv_survey_now).isShown());

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw; native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist relative to the working directory, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The pressed state shows its own image.
        ImageView vowel = image(activity, "Vowels1");
        // getCurrent gives the child drawable for the current state, so pressing must select a
        // different child.
        Object normal = vowel.getDrawable().getCurrent();
        vowel.setPressed(true);
        assertNotSame(normal, vowel.getDrawable().getCurrent());
    }
}
