/*
 * Holds the scope sets and options given at construction and hands the same objects back;
 * getScopes alone builds something new, a union of the required scopes and every API's scopes.
 */
package libs.play.services.core.common.internal;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import libs.play.services.core.common.api.Api;
import libs.play.services.core.signin.ClientOptions;

/** What the clients of an API client are made with: the scopes (required and per API) and the sign-in options. */
public class ClientFactory {

    /** The scopes one API asks for. */
    public static final class ApiScopes {
        public final Set<Scope> scopes;

        public ApiScopes(Set<Scope> scopes) {
            this.scopes = scopes;
        }
    }

    public final Set<Scope> requiredScopes;
    public final Map<Api<?>, ApiScopes> apiScopes;
    public final ClientOptions options;
    /**
     * null until setSessionId, which boxes the int it is given.
     */
    public Integer sessionId;

    public ClientFactory(Set<Scope> requiredScopes, Map<Api<?>, ApiScopes> apiScopes, ClientOptions options) {
        this.requiredScopes = requiredScopes;
        this.apiScopes = apiScopes;
        this.options = options;
    }

    public Set<Scope> getRequiredScopes() {
        return requiredScopes;
    }

    public Map<Api<?>, ApiScopes> getApiScopes() {
        return apiScopes;
    }

    /** The required scopes and those of every API. */
    public Set<Scope> getScopes() {
        // A new set on each call, so changes to it never reach the fields. Required {a} with API
        // scopes {b} and {a, c} gives {a, b, c}.
        Set<Scope> all = new HashSet<>(requiredScopes);
        for (ApiScopes scopes : apiScopes.values()) {
            all.addAll(scopes.scopes);
        }
        return all;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public ClientOptions getOptions() {
        return options;
    }
}
