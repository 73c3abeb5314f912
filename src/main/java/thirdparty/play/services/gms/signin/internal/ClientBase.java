/*
 * Subclasses receive the response object that a client hands back after requestSignIn.
 */
package thirdparty.play.services.gms.signin.internal;

import com.google.android.gms.signin.internal.zak;

/** Hears a sign-in client's answer. */
public abstract class ClientBase {
    public abstract void onSignInResponse(zak response);
}
