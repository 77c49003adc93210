/*
 * Base for the app's screens; a subclass must call setupActivity itself to hide the action bar.
 */
package com.fenlelio.phonemicchart.activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * The screen carries its own header, so the theme's action bar is hidden
     */
    protected void setupActivity() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
