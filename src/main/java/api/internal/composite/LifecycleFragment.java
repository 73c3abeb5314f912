/*
 * Attaches one headless support fragment to a FragmentActivity and fans its lifecycle events out
 * to LifecycleCallbacks registered under string tags. getFragment finds or creates the fragment
 * for an activity. Each lifecycle method records a numeric state and then calls every callback,
 * and addCallback uses that state to post a catch-up replay for callbacks added after creation.
 * Saved instance state is split into one nested Bundle per tag, so each callback sees only its
 * own.
 */
package api.internal.composite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import shaded.playservices.core.base.platform.handler.MainHandler;

public final class LifecycleFragment extends Fragment implements com.google.android.gms.common.api.internal.LifecycleFragment {
    /**
     * Keys are weak and values are WeakReferences, so this cache keeps neither activities nor
     * fragments alive; a cleared reference falls back to the fragment manager lookup.
     */
    public static WeakHashMap<FragmentActivity, WeakReference<LifecycleFragment>> fragmentsByActivity = new WeakHashMap<>();
    public Map<String, LifecycleCallback> callbacks = new ArrayMap<>();
    // 0 = none, 1 = created, 2 = started, 3 = resumed, 4 = stopped, 5 = destroyed
    public int state = 0;
    public Bundle savedState;

    public static int getState(LifecycleFragment lifecycleFragment) {
        return lifecycleFragment.state;
    }

    public static LifecycleFragment getFragment(FragmentActivity fragmentActivity) {
        LifecycleFragment fragment;
        WeakReference<LifecycleFragment> weakReference = fragmentsByActivity.get(fragmentActivity);
        if (weakReference != null && (fragment = weakReference.get()) != null) {
            return fragment;
        }
        LifecycleFragment lifecycleFragment;
        try {
            // Finds a fragment already added under the fixed tag, for instance after the weak
            // cache entry was lost; a fragment of another type under that tag becomes an
            // IllegalStateException.
            lifecycleFragment = (LifecycleFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag("SupportLifecycleFragmentImpl");
        } catch (ClassCastException e) {
            throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl", e);
        }
        // A fragment that is being removed is not reused; a fresh one is added with
        // commitAllowingStateLoss, so the add does not throw if the activity has already saved its
        // state.
        if (lifecycleFragment == null || lifecycleFragment.isRemoving()) {
            lifecycleFragment = new LifecycleFragment();
            fragmentActivity.getSupportFragmentManager().beginTransaction().add(lifecycleFragment, "SupportLifecycleFragmentImpl").commitAllowingStateLoss();
        }
        fragmentsByActivity.put(fragmentActivity, new WeakReference<>(lifecycleFragment));
        return lifecycleFragment;
    }

    public static Bundle getSavedState(LifecycleFragment lifecycleFragment) {
        return lifecycleFragment.savedState;
    }

    @Override
    public final void addCallback(String tag, @NonNull LifecycleCallback lifecycleCallback) {
        if (this.callbacks.containsKey(tag)) {
            // The 59 extra capacity is the length of the two fixed message parts, 27 plus 32
            // characters.
            StringBuilder sb = new StringBuilder(String.valueOf(tag).length() + 59);
            sb.append("LifecycleCallback with tag ");
            sb.append(tag);
            sb.append(" already added to this fragment.");
            throw new IllegalArgumentException(sb.toString());
        }
        this.callbacks.put(tag, lifecycleCallback);
        // A callback added after onCreate has missed earlier events, so a LifecycleCallbackTask is
        // posted to replay them; the replay runs later on the main thread and reads the state at
        // that time.
        if (this.state > 0) {
            new MainHandler(Looper.getMainLooper()).post(new LifecycleCallbackTask(this, lifecycleCallback, tag));
        }
    }

    @Override
    public final <T extends LifecycleCallback> T getCallbackOrNull(String tag, Class<T> cls) {
        // Class.cast passes a missing entry through as null and throws ClassCastException when the
        // stored callback has another type.
        return cls.cast(this.callbacks.get(tag));
    }

    @Override
    public final boolean isStarted() {
        // True for states 2 to 5, so it stays true after onStop and onDestroy.
        return this.state >= 2;
    }

    @Override
    public final boolean isCreated() {
        return this.state > 0;
    }

    @Override
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        super.dump(prefix, fileDescriptor, printWriter, args);
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().dump(prefix, fileDescriptor, printWriter, args);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The state and bundle are stored before callbacks run, so replays posted from addCallback
        // can read the saved per-tag Bundle.
        this.state = 1;
        this.savedState = bundle;
        for (Map.Entry<String, LifecycleCallback> entry : this.callbacks.entrySet()) {
            entry.getValue().onCreate(bundle != null ? bundle.getBundle(entry.getKey()) : null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.state = 5;
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().onDestroy();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.state = 3;
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle == null) {
            return;
        }
        for (Map.Entry<String, LifecycleCallback> entry : this.callbacks.entrySet()) {
            // Each callback writes into its own empty Bundle, which is stored under the callback's
            // tag to match the getBundle lookup in onCreate.
            Bundle callbackState = new Bundle();
            entry.getValue().onSaveInstanceState(callbackState);
            bundle.putBundle(entry.getKey(), callbackState);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.state = 2;
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.state = 4;
        Iterator<LifecycleCallback> it = this.callbacks.values().iterator();
        while (it.hasNext()) {
            it.next().onStop();
        }
    }

    @Override
    public final Activity getLifecycleActivity() {
        return getActivity();
    }
}
