// Stand-in for the Baidu mobads SDK: colour themes of the SDK's landing-page title bar.
package com.baidu.mobads.sdk.api;

public class ActionBarColorTheme {

    public static final ActionBarColorTheme ACTION_BAR_BLUE_THEME =
            new ActionBarColorTheme(0xFF3C76FF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF3C76FF);

    private final int closeColor;
    private final int titleColor;
    private final int progressColor;
    private final int backgroundColor;

    private ActionBarColorTheme(int closeColor, int titleColor, int progressColor, int backgroundColor) {
        this.closeColor = closeColor;
        this.titleColor = titleColor;
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
    }
}
