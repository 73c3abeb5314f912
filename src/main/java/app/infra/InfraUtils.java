/*
 * Empty final class that declares no members and holds no behavior.
 */
package app.infra;

public final class InfraUtils {

}
