/*
 * Plain mutable bundle of page settings: host activity, titles, URL, type and tag.
 */
package lib.core.base;

import android.app.Activity;

public class PageConfig {
    public Activity activity;
    public String title;
    public String subtitle;
    public String url;
    public int pageType;
    public String tag;
}
