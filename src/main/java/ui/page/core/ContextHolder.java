/*
 * Code that needs a Context can get one from any view that implements this.
 */
package ui.page.core;

import android.content.Context;

/**
 * A presenter view that is neither an Activity nor a Fragment but can give a Context.
 */
public interface ContextHolder {
    Context getContext();
}
