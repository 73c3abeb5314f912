/*
 * DEFAULT is the single shared instance, and it carries no fields.
 */
package libs.play.services.core.signin;

/** The options a sign-in client is made with (none are used here). */
public final class ClientOptions {
    public static final ClientOptions DEFAULT = new ClientOptions();
}
