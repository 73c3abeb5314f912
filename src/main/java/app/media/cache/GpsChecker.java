/*
 * Static helpers used by many screens: system-service checks for location, network and
 * notifications; the app's language, set and read through the matching LANGUAGES and
 * LANGUAGE_NAMES tables; and string and number helpers for phone masking, keyword filtering and
 * page counts. The network, notification and language-name checks get their Context from
 * ResourceUtils.getContext, while the others take one from the caller. The two constant tables are
 * the only state.
 */
package app.media.cache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;
import java.util.Locale;

/**
 * Device and text checks the screens share: location provider, network and notification state,
 * the app language, phone masking, chat word filtering and paging.
 */
public class GpsChecker {

    /**
     * The languages of SelectedLanguageActivity's list, by position, with the names it shows.
     */
    private static final Locale[] LANGUAGES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
    /**
     * Indexed in step with LANGUAGES; currentLanguageName always returns one of these entries.
     */
    private static final String[] LANGUAGE_NAMES = {"简体中文", "繁軆中文", "English"};

    /**
     * Whether a location provider (e.g. LocationManager.GPS_PROVIDER) is switched on.
     */
    public static boolean isProviderEnabled(Context context, String provider) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(provider);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ResourceUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(ResourceUtils.getContext()).areNotificationsEnabled();
    }

    /**
     * Switches the app to the language at position (0 simplified Chinese, 1 traditional Chinese,
     * 2 English); screens built afterwards use it.
     */
    public static void applyLocale(Activity activity, int position) {
        // position must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException before
        // any setting is changed.
        Locale locale = LANGUAGES[position];
        Locale.setDefault(locale);
        // Both the activity's resources and the application's resources are updated, so lookups
        // through the application context (ResourceUtils.getContext) follow the new language too.
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The name of the app's current language as the language list shows it.
     */
    public static String currentLanguageName() {
        Locale locale = ResourceUtils.getContext().getResources().getConfiguration().locale;
        // Any language other than zh or en gets the simplified Chinese name, e.g. fr gives
        // LANGUAGE_NAMES[0].
        if (!"zh".equals(locale.getLanguage())) {
            return "en".equals(locale.getLanguage()) ? LANGUAGE_NAMES[2] : LANGUAGE_NAMES[0];
        }
        // Script Hant or region TW, HK or MO means traditional, e.g. zh_TW gives LANGUAGE_NAMES[1]
        // and zh_CN gives LANGUAGE_NAMES[0].
        boolean traditional = "Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
        return traditional ? LANGUAGE_NAMES[1] : LANGUAGE_NAMES[0];
    }

    /**
     * The middle four digits of a mobile number hidden, e.g. "13812345678" gives "138****5678".
     * A number shorter than seven digits is shown as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // The first three and last four characters are kept with four stars between them. Digits
        // are not checked, so any string of seven or more characters is cut this way.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Every keyword in text replaced by as many '*', e.g. "bad" in "so bad" gives "so ***". The
     * keywords are null until the room's list has loaded; the text then goes out as it is.
     */
    public static String filterSensitiveWords(String text, List<String> keywords) {
        if (keywords == null) {
            return text;
        }
        for (String keyword : keywords) {
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < keyword.length(); i++) stars.append('*');
            // Keywords are applied in list order to text that earlier keywords have already
            // changed, so one keyword's stars can hide a later one: keywords "ab" then "abc" on
            // "abc" give "**c".
            text = text.replace(keyword, stars);
        }
        return text;
    }

    /**
     * Pages needed for total items at pageSize a page, e.g. 25 items at 10 give 3.
     */
    public static int getPageCount(int total, int pageSize) {
        // Ceiling division: adding pageSize - 1 rounds any remainder up, so 25 + 9 = 34 and 34 /
        // 10 = 3, while 0 items give 0 pages. pageSize must be above zero.
        return (total + pageSize - 1) / pageSize;
    }
}
