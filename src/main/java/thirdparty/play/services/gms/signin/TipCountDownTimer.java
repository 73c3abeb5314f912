/*
 * SignInClients builds the only shown implementation, and in it connect and requestSignIn both
 * report failure instead of answering through the callbacks.
 */
package thirdparty.play.services.gms.signin;

import thirdparty.play.services.gms.signin.internal.ClientBase;

/** A sign-in client: connects, then is asked to sign in and answers through the callbacks. */
public interface TipCountDownTimer {
    void connect();

    void disconnect();

    void requestSignIn(ClientBase callbacks);
}
