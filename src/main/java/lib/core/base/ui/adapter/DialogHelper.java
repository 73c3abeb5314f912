/*
 * Has a single method, so a caller can pass it as a lambda.
 */
package lib.core.base.ui.adapter;

/**
 * Fills a view inflated by getHelperView/createHelperView (an empty view, a header, a footer)
 * through the ViewHelper2 that wraps it.
 */
public interface DialogHelper {
    void help(ViewHelper2 helper);
}
