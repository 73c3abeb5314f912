package com.example.chaoyun.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.media.cache.ResourceUtils;

/**
 * Copies text (invitation codes, share links, keys) to the system clipboard.
 */
public class ClipboardUtils {

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
