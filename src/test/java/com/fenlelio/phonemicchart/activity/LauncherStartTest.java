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
 * Job 1, and the app's start: the launcher starts HomeActivity, which binds the chart, requests
 * the banner and shows the survey. The screen is drawn into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest extends LaunchedAppTest {

    @Test
    public void launcherStartsTheBoundChart() throws Exception {
        HomeActivity activity = launch().get();

        Set<Item> items = new HashSet<>();
        String[] kinds = {"Vowels", "Diphthongs", "Consonants"};
        int[][] numbers = {{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, {1, 2, 5, 6, 7, 9, 10, 11},
                {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24}};
        for (int kind = 0; kind < kinds.length; kind++) {
            for (int n : numbers[kind]) {
                ImageView image = (ImageView) view(activity, "image" + kinds[kind] + "Character" + n);
                Item item = (Item) image.getTag();
                assertSame(item, view(activity, "dropDown" + kinds[kind] + n).getTag());
                assertTrue(image.getDrawable() instanceof StateListDrawable);
                assertTrue(item.getImageSoundName().startsWith(kinds[kind].toLowerCase().substring(0, 5)));
                items.add(item);
            }
        }
        assertEquals(44, items.size());
        // The third diphthong of the list goes to view 5.
        assertEquals("ʊə", ((Item) view(activity, "imageDiphthongsCharacter5").getTag()).getCharacter());

        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        AlertDialog survey = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(survey.isShowing());
        assertTrue(survey.findViewById(R.id.tv_survey_now).isShown());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The pressed state shows its own image.
        ImageView vowel = (ImageView) view(activity, "imageVowelsCharacter1");
        Object normal = vowel.getDrawable().getCurrent();
        vowel.setPressed(true);
        assertNotSame(normal, vowel.getDrawable().getCurrent());
    }
}
