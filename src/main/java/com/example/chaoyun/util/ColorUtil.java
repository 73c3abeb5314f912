package com.example.chaoyun.util;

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
}
