/*
 * Keeps a context, a listener and a parsed content URI for an identity provider; this class runs
 * no query itself.
 */
package ellelor;

import android.content.Context;
import android.net.Uri;

public final class NubiaOaidHelper {
    public Context context;
    public OaidListener listener;
    public Uri uri = Uri.parse("content://cn.nubia.identity/identity");

    public NubiaOaidHelper(Context context, OaidListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
