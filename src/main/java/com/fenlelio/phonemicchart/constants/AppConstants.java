/*
 * Web addresses the app opens: one is matched against clicked help links, the other is loaded by
 * the survey screen.
 */
package com.fenlelio.phonemicchart.constants;

public class AppConstants {
    /**
     * The help page's JGWC link. Any clicked address containing it opens in a browser.
     */
    public static final String JGWC_LINK = "http://redirect.example/app-link-4";
    /**
     * The survey page that WebviewActivity shows
     */
    public static final String SURVEY_LINK = "https://survey.example/phonemic-chart";
}
