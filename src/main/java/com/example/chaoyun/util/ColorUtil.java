package com.example.chaoyun.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The app's colours as "#RRGGBB" strings (fed to Color.parseColor and to html font tags). The
 * theme and tab colours come from the server configs (WrapperApplication.applyThemeConfig); until
 * then the defaults below apply.
 */
public class ColorUtil {

    private static String themeColor = "#1E88E5";
    private static String menuUnselectedColor = "#999999";
    private static String menuSelectedColor = "#1E88E5";

    /**
     * Takes app_theme_color, app_menu_un_selected, app_menu_selected and app_menu_bg. The menu
     * background is not kept: MainActivity paints the tab bar from the configs itself.
     */
    public static void setThemeColors(String theme, String menuUnselected, String menuSelected, String menuBackground) {
        themeColor = theme;
        menuUnselectedColor = menuUnselected;
        menuSelectedColor = menuSelected;
    }

    public static String getThemeColor() {
        return themeColor;
    }

    /**
     * Tab icon and title colour of an unselected tab.
     */
    public static String getNormalColor() {
        return menuUnselectedColor;
    }

    /**
     * Tab icon and title colour of the selected tab.
     */
    public static String getSelectedColor() {
        return menuSelectedColor;
    }

    /**
     * Warning red, e.g. an amount over its limit.
     */
    public static String getRedColor() {
        return "#FF0000";
    }

    /**
     * text HTML-escaped for Html.fromHtml, with every case-sensitive match of keyword (not empty)
     * in a font tag of colour: keyword "an" in "Dan" gives "D<font color='C'>an</font>".
     */
    public static String markKeyword(String text, String keyword, String colour) {
        String[] parts = text.split(Pattern.quote(keyword), -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = TextUtils.htmlEncode(parts[i]);
        }
        return TextUtils.join(String.format("<font color='%1$s'>%2$s</font>", colour, TextUtils.htmlEncode(keyword)), parts);
    }
}
