package com.example.chaoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Starts the backend stand-in (stubs/server), runs the manifest's LAUNCHER
 * activity under Robolectric, prints what the screen shows (view ids, texts, the dialog and toast shown) and
 * performs the actions given as arguments, in order, following into each activity the app starts:
 *   click:ID_OR_TEXT   type:ID=TEXT   back   shot:FILE.png   wait:MILLIS
 *   mvn -q test-compile exec:java@run -Dapp.args="click:tv_agree type:et_phone=13800000000"
 * Don't pass -Dexec.args: exec-maven-plugin would hand it to the android-prep execution too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    // the app's HTTP log (OkGo's logging interceptor) would bury the screens: warnings only
    private static final java.util.logging.Logger HTTP_LOG = java.util.logging.Logger.getLogger("OkGo ");

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        String acts = String.join("\n", args);
        if (acts.contains("shot:")) System.setProperty("robolectric.graphicsMode", "NATIVE");
        // the test below runs in Robolectric's sandbox class loader (its own copy of this class): pass via a property
        System.setProperty("app.actions", acts);
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        for (Failure f : r.getFailures()) System.err.println(f.getMessage() != null && f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        startServer(ctx);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        launch.setClassName(ctx, found.get(0).activityInfo.name);
        open(launch);
        settle();
        String acts = System.getProperty("app.actions", "");
        for (String act : acts.isEmpty() ? List.<String>of() : Arrays.asList(acts.split("\n"))) {
            System.out.println("=== " + act);
            if (act.startsWith("click:")) {
                View v = find(act.substring(6));
                View target = v;
                while (target != null && !target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                View clicked = target != null && target.isClickable() ? target : v;
                System.out.println("--- clicks " + clicked.getClass().getSimpleName() + " (" + clicked.performClick() + ")");
            } else if (act.startsWith("type:")) {
                String[] kv = act.substring(5).split("=", 2);
                View v = find(kv[0]);
                if (!(v instanceof TextView)) throw new IllegalArgumentException(kv[0] + " is not a text field");
                ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
            } else if (act.equals("back")) {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.onBackPressed();
                else current().onBackPressed();
            } else if (act.startsWith("shot:")) {
                shot(act.substring(5));
            } else if (act.startsWith("wait:")) {
                ShadowLooper.idleMainLooper(Long.parseLong(act.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException("unknown action " + act + " (click:, type:, back, shot:, wait:)");
            }
            settle();
        }
    }

    private static void startServer(Context ctx) throws Exception {
        ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        String host = info.metaData == null ? null : info.metaData.getString("HOST");
        if (host == null) return;
        try {
            Class.forName("backend.BackendServer").getMethod("start", int.class).invoke(null, Uri.parse(host).getPort());
        } catch (ClassNotFoundException e) {
            System.out.println("(no backend stand-in in stubs/server yet)");
        }
    }

    private void open(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (r.isEmpty()) { System.out.println("--- started, not an activity of the app: " + intent); return; }
            name = r.get(0).activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("activity " + name + " is not built yet");
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        screens.push(c);
        c.setup();
    }

    // runs what is due, follows the activities the app starts and drops the finished ones, then prints the screen
    private void settle() {
        for (int i = 0, waits = 0; i < 20; i++) {
            // a moment passes, as between a user's taps: scrolls and animations run to their end
            // (a view's scroll moves when it is drawn, so the screen is drawn as time passes)
            for (int frame = 0; frame < 4; frame++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (!screens.isEmpty()) current().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            // the app's requests run on OkGo's threads; their answers come back to the main looper
            okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
            if (requests.runningCallsCount() + requests.queuedCallsCount() > 0 && waits++ < 200) {
                try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
                i--;
                continue;
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) { System.out.println("--- starts " + next); open(next); continue; }
            if (!screens.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                System.out.println("--- finished " + done.get().getClass().getName());
                done.pause().stop().destroy();
                if (!screens.isEmpty()) screens.peek().restart().resume();
                continue;
            }
            break;
        }
        if (screens.isEmpty()) { System.out.println("=== (no activity left: the app closed)"); return; }
        Activity a = current();
        System.out.println("=== " + a.getClass().getName() + " \u2014 " + a.getTitle());
        dump(a.getWindow().getDecorView(), "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("=== dialog");
            dump(d.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("=== toast \"" + toast + "\"");
        lastToast = toast;
    }

    private Activity current() {
        if (screens.isEmpty()) throw new IllegalStateException("no activity left");
        return screens.peek().get();
    }

    // a view by id name, else the first shown one whose text is the given text; the dialog first
    private View find(String key) {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        Context ctx = current();
        int id = ctx.getResources().getIdentifier(key, "id", ctx.getPackageName());
        for (View root : roots) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
            v = byText(root, key);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("nothing shown with id or text " + key);
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof View && !v.getGlobalVisibleRect(new Rect())) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private void shot(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- picture of the screen in " + file);
    }

    static void dump(View v, String indent) {
        // what is on the screen: shown, and inside the window (not a pager's pages beside the current one)
        if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof View && !v.getGlobalVisibleRect(new Rect())) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { s.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Resources.NotFoundException e) { s.append(" #").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof EditText && ((EditText) v).getHint() != null) s.append(" (hint \"").append(((EditText) v).getHint()).append("\")");
        if (v.isClickable() && !(v instanceof ViewGroup)) s.append(" [clickable]");
        if (v instanceof TextView || v instanceof ImageView || v.getId() != View.NO_ID
                || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
            System.out.println(s);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
