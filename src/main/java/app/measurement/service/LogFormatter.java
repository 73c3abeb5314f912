/*
 * Turns bundles, events, parameter names and user property names into log text. Every formatter
 * returns null for null input. When verbose logging is off, each one falls back to toString or
 * returns the name unchanged. In verbose mode, names go through translateName, which looks them up
 * in paired short and full name tables and caches the decorated strings in one shared
 * AtomicReference per table. formatEvent and formatConditionalEvent build on formatEventName and
 * formatEventParams, and formatEventParams passes its bundle on to formatBundle, so the verbose
 * check runs again at each level.
 */
package app.measurement.service;

import com.google.android.gms.common.internal.Preconditions;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzai;

import java.util.concurrent.atomic.AtomicReference;

public final class LogFormatter extends MeasurementComponent {
    /**
     * These caches are filled lazily, one per name table, and shared by every instance;
     * translateName guards each one by synchronizing on the reference itself.
     */
    public static final AtomicReference<String[]> eventNameTable = new AtomicReference<>();
    public static final AtomicReference<String[]> eventParamTable = new AtomicReference<>();
    public static final AtomicReference<String[]> userPropertyTable = new AtomicReference<>();

    public LogFormatter(MeasurementHost host) {
        super(host);
    }

    // Maps a short name to "fullName(shortName)", caching each result by index.
    @Nullable
    public static String translateName(String name, String[] shortNames, String[] fullNames, AtomicReference<String[]> cache) {
        Preconditions.checkNotNull(shortNames);
        Preconditions.checkNotNull(fullNames);
        Preconditions.checkNotNull(cache);
        boolean sameLength;
        if (shortNames.length == fullNames.length) {
            sameLength = true;
        } else {
            sameLength = false;
        }

        // The two tables pair entries by index, and the cache array is sized from fullNames, so a
        // length mismatch would misalign names or index past the cache.
        Preconditions.checkArgument(sameLength);
        int index = 0;

        // This is a linear scan where the first matching short name wins. For example, if
        // shortNames[i] were "a" and fullNames[i] "alpha", input "a" would give "alpha(a)". A name
        // missing from the table falls through and comes back as it was.
        while(index < shortNames.length) {
            if (ScaleMode.stringsEqual(name, shortNames[index])) {
                // Holding the lock while creating the array and filling a slot means concurrent
                // callers build each decorated string at most once and all read the same array.
                synchronized(cache) {
                    String[] translated = cache.get();
                    if (translated == null) {
                        translated = new String[fullNames.length];
                        cache.set(translated);
                    }

                    if (translated[index] == null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(fullNames[index]);
                        builder.append("(");
                        builder.append(shortNames[index]);
                        builder.append(")");
                        translated[index] = builder.toString();
                    }

                    return translated[index];
                }
            }

            ++index;
        }

        return name;
    }

    /**
     * Verbose formatting needs both the host's permission for verbose logging and a logger
     * loggable at level 3. checkInitialized runs on every call that reaches this check.
     */
    private final boolean isVerbose() {
        this.checkInitialized();
        return host.isVerboseLoggingAllowed() && host.getLogger().isLoggable(3);
    }

    @Nullable
    public final String formatBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else if (!this.isVerbose()) {
            return bundle.toString();
        } else {
            StringBuilder builder = new StringBuilder();

            // The result looks like "Bundle[{a=1, b=2}]": the first key opens the bracket and each
            // later key is preceded by ", ".
            for (String key : bundle.keySet()) {
                if (builder.length() != 0) {
                    builder.append(", ");
                } else {
                    builder.append("Bundle[{");
                }

                builder.append(this.formatParamName(key));
                builder.append("=");
                // Only the keys are translated; each value is appended through its own string
                // form.
                builder.append(bundle.get(key));
            }

            builder.append("}]");
            return builder.toString();
        }
    }

    @Nullable
    public final String formatConditionalEvent(zzai event) {
        if (event == null) {
            return null;
        } else if (!this.isVerbose()) {
            return event.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("origin=");
            // The origin field is written raw, while the name and params are run through the name
            // translators.
            builder.append(event.OooOoo0);
            builder.append(",name=");
            builder.append(this.formatEventName(event.OooOoO));
            builder.append(",params=");
            builder.append(this.formatEventParams(event.OooOoOO));
            return builder.toString();
        }
    }

    @Nullable
    public final String formatEvent(EventData event) {
        if (event == null) {
            return null;
        } else if (!this.isVerbose()) {
            return event.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Event{appId='");
            builder.append(event.appId);
            builder.append("', name='");
            builder.append(this.formatEventName(event.name));
            builder.append("', params=");
            builder.append(this.formatEventParams(event.params));
            builder.append("}");
            return builder.toString();
        }
    }

    @Nullable
    private final String formatEventParams(zzah params) {
        if (params == null) {
            return null;
        } else if (!this.isVerbose()) {
            return params.toString();
        } else {
            // The params are turned into a Bundle so that each key gets param-name translation
            // from formatBundle.
            return this.formatBundle(params.OoooooO());
        }
    }

    @Nullable
    public final String formatEventName(String name) {
        if (name == null) {
            return null;
        } else if (!this.isVerbose()) {
            return name;
        } else {
            return translateName(name, EventNameTable.SHORT_NAMES, EventNameTable.FULL_NAMES, eventNameTable);
        }
    }

    @Nullable
    public final String formatParamName(String name) {
        if (name == null) {
            return null;
        } else if (!this.isVerbose()) {
            return name;
        } else {
            return translateName(name, ParamNameTable.SHORT_NAMES, ParamNameTable.FULL_NAMES, eventParamTable);
        }
    }

    @Nullable
    public final String formatUserPropertyName(String name) {
        if (name == null) {
            return null;
        } else if (!this.isVerbose()) {
            return name;
        } else if (name.startsWith("_exp_")) {
            StringBuilder builder = new StringBuilder();
            builder.append("experiment_id(");
            builder.append(name);
            builder.append(")");
            return builder.toString();
        } else {
            return translateName(name, UserPropertyNameTable.SHORT_NAMES, UserPropertyNameTable.FULL_NAMES, userPropertyTable);
        }
    }

    @Override
    public final boolean isDebugEnabled() {
        return false;
    }
}
