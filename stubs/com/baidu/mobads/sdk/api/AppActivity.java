// Stand-in for the Baidu mobads SDK landing-page activity: only keeps the title-bar theme the
// app sets (no landing page is ever opened, as no ad is shown).
package com.baidu.mobads.sdk.api;

public class AppActivity {

    /**
     * The theme is dropped here, not kept, unlike the Baidu SDK, which applies it to its
     * landing-page title bar.
     */
    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
