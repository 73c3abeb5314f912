/*
 * Returns the phone field of whatever member CacheStore.loadMember gives back.
 */
package app.media.cache;

import com.example.chaoyun.util.CacheStore;

/**
 * Details of the signed-in account from the cached member.
 */
public class AccountCache {

    public static String getPhone() {
        return CacheStore.loadMember().phone;
    }
}
