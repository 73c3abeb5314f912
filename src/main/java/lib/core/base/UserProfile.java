/*
 * Plain mutable holder for a user's nickname and avatar URL.
 */
package lib.core.base;

public class UserProfile {
    public String nickname;
    public String avatarUrl;
}
