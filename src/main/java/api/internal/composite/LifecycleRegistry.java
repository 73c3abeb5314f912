/*
 * A process-wide weak set of GoogleApi instances: an API drops out once nothing references it.
 * Readers iterate while synchronized on the set, as getResolutionIntent does.
 */
package api.internal.composite;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import libs.play.services.core.common.api.GoogleApi;

/** The APIs made so far, for the manager to find by key. */
public final class LifecycleRegistry {
    public static final Set<GoogleApi<?>> apis = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static void register(GoogleApi<?> api) {
        apis.add(api);
    }
}
