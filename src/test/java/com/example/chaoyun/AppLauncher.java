/*
 * Runs the app on a simulated phone. main hands the actions to the run test in Robolectric's
 * sandbox, which starts BackendServer, fits out the phone, opens the launcher activity and
 * performs each action, each followed by settle(). The screens deque holds the activity
 * controllers, top first. open(), covered() and settle() move their lifecycles as a phone does:
 * the new screen is resumed and focused, the one below paused then stopped, and a finished one
 * destroyed with its result handed back. settle() lets app time pass, waits out background
 * threads, follows started activities and prints the windows.
 */
package com.example.chaoyun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the host's part. Starts the backend stand-in (stubs/server), runs the manifest's LAUNCHER
 * activity under Robolectric on a phone (its screen size, a camera, storage, the app's sounds playable, the
 * permissions the user grants), prints what the screen shows (view ids, texts, the dialogs, popups and toast) and
 * performs the actions given as arguments, in order, following into each activity the app starts, handing each
 * result back to the screen that asked for it and answering permission requests as a user taps them:
 *   click:ID_OR_TEXT   long:ID_OR_TEXT   type:ID=TEXT   type:ID=code:PHONE   ime:ID   back   deny   shot:FILE.png
 *   wait:MILLIS   swipe:ID_OR_TEXT=up|down|left|right   home   (ID_OR_TEXT#N: the N-th in reading order)
 * A tap, press, swipe or typing reaches only a view the user can touch, as a finger does.
 * and what else a phone has or gets (Phone: its camera roll, camera app, address book, WeChat):
 *   scan:TEXT   contacts:NAME=PHONE,...   push:JSON   notification:N   network:off   network:on   js:NAME.METHOD=ARG
 *   im:FROM=TEXT (a seed user's message to this phone's user)
 * It prints what the app hands to the phone: notifications, intents for other apps, web views' URLs, the clipboard.
 *   mvn -q test-compile exec:java@run -Dapp.args="click:tv_agree type:et_phone=13800000000"
 * -Dapp.config.KEY=VALUE sets a key of the backend stand-in's app configs for the run (VALUE in JSON),
 * -Dapp.store.PATH=VALUE a field of a named record of its store; neither sets a purchase, licence or expiry state.
 * Don't pass -Dexec.args: exec-maven-plugin would hand it to the android-prep execution too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    // the runtime permissions that the manifest may declare: a phone grants them only when the user allows them
    private static final Set<String> RUNTIME = Set.of(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    /**
     * The action that Activity.requestPermissions starts. system() answers it instead of opening a
     * screen, reading the permission names from its extra.
     */
    private static final String ASK_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    // the app's HTTP log (OkGo's logging interceptor) would bury the screens: warnings only
    private static final java.util.logging.Logger HTTP_LOG = java.util.logging.Logger.getLogger("OkGo ");

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The level is set on the logger held in the static field. LogManager keeps loggers only
        // weakly, so a logger fetched and then dropped could lose the setting.
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        // Actions are joined with newlines here and split on them again in run(). An action can
        // therefore hold spaces or '=', but not a line break.
        String acts = String.join("\n", args);
        // the test below runs in Robolectric's sandbox class loader (its own copy of this class): pass via a property
        System.setProperty("app.actions", acts);
        // Runs just the run method, through the Robolectric runner named in @RunWith.
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, "run"));
        // An AssertionError with a message is one of the launcher's own reports, such as an
        // activity not built or no LAUNCHER activity, and prints alone. Anything else prints its
        // full stack trace.
        for (Failure f : r.getFailures()) System.err.println(f.getMessage() != null && f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace());
        // The exit status is 0 only when run passed. System.exit also ends the JVM while server or
        // IM threads are still alive.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The app's task, top screen first (push and peek); peekLast is the task's base. Every
     * controller here has been created and not yet destroyed. The top one is resumed unless the
     * app is in the background or something covers it.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    // how each screen was started: the request code and intent its result goes back with
    private final Map<Activity, ShadowActivity.IntentForResult> startedFor = new HashMap<>();
    // the toasts printed so far; the windows of the screen last printed, and the dialogs and popups shown since then,
    // each with what it showed when last seen
    private int toasts;
    /**
     * Top first, as windows() gives them. watch() notes only windows not in this list, so the
     * screen just printed is not noted again.
     */
    private List<View> printed = List.of();
    /**
     * Insertion order keeps the 'shown meanwhile' reports in the order the windows first showed.
     * Each value is replaced by the latest dump of its window.
     */
    private final Map<View, String> seen = new java.util.LinkedHashMap<>();
    /**
     * Set by the deny action and cleared by the next permission request, so it answers exactly one
     * request.
     */
    private boolean denyNext;
    // the home key put the app in the background (its screens stopped)
    private boolean background;
    // the screen whose window has the focus: the top one once it shows, none while another covers it or in the background
    private ActivityController<? extends Activity> focused;
    // the window a finger went down on: the rest of its gesture goes there
    private View fingerOn;
    // the screen's picture, drawn as time passes
    private Bitmap drawn;
    // single-top starts made while that screen was on top and not finishing: a phone's system takes a start when the
    // app makes it, so such a start goes to that screen even if it finishes right after (e.g. the login's back)
    private final Set<Intent> toLiveTop = java.util.Collections.newSetFromMap(new IdentityHashMap<>());

    // the graphics mode lays out and draws the lists' rows as a phone does
    @Test
    @Config(qualifiers = "w360dp-h780dp", shadows = {AppLauncher.PhonePermissions.class, AppLauncher.MediaScanner.class, AppLauncher.PhoneDisplay.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void run() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        startServer(ctx);
        phone(ctx);
        // Sees each start as the app makes it, before settle() follows it. A start of the current
        // screen's own class, made while that screen is not finishing, is kept for open().
        // Returning null lets the start go ahead as usual.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (!screens.isEmpty() && !current().isFinishing() && intent.getComponent() != null
                        && current().getClass().getName().equals(intent.getComponent().getClassName())) toLiveTop.add(intent);
                return null;
            }
        });
        // Resolved from the manifest through the package manager, taking the first match. The
        // class name is then set, so open() does not query again.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        launch.setClassName(ctx, found.get(0).activityInfo.name);
        open(launch);
        // The first screen is printed before any action runs.
        settle();
        String acts = System.getProperty("app.actions", "");
        // An empty property means no actions. Splitting it would give one empty action, which
        // would count as unknown.
        for (String act : acts.isEmpty() ? List.<String>of() : Arrays.asList(acts.split("\n"))) {
            System.out.println("=== " + act);
            if (act.startsWith("click:")) {
                // find() returns null, after printing why, when the user could not reach the view.
                // The action is then skipped and the run goes on.
                View v = find(act.substring(6));
                if (v != null) touch(v, false);
            } else if (act.startsWith("long:")) {
                View v = find(act.substring(5));
                if (v != null) touch(v, true);
            } else if (act.startsWith("swipe:")) {
                // Split at the first '=' only. A missing direction becomes empty, and swipe()
                // rejects it.
                String[] kv = act.substring(6).split("=", 2);
                View v = find(kv[0]);
                if (v != null) swipe(v, kv.length > 1 ? kv[1] : "");
            } else if (act.startsWith("type:")) {
                // Split at the first '=' only, so type:et_note=a=b types a=b. With no '=', the
                // text is empty and the field is cleared.
                String[] kv = act.substring(5).split("=", 2);
                String text = kv.length > 1 ? kv[1] : "";
                if (text.startsWith("code:")) {
                    // the SMS the backend stand-in sent to that phone
                    String phone = text.substring(5);
                    // null until the backend has sent that number a code. Using code: before the
                    // app asks for one stops the run.
                    text = backend.BackendServer.lastCode(phone);
                    if (text == null) throw new IllegalArgumentException("no SMS code sent to " + phone + " yet");
                }
                TextView v = field(kv[0]);
                // The whole text is set in one step through setText, so text watchers see one
                // change. Neither focus nor the keyboard takes part.
                if (v != null) v.setText(text);
            } else if (act.startsWith("ime:")) {
                // the keyboard's action key: the action the field asks for, or done
                TextView v = field(act.substring(4));
                if (v != null) {
                    // IME_MASK_ACTION strips the flags from the field's options:
                    // actionSearch|flagNoExtractUi leaves IME_ACTION_SEARCH. A field that names no
                    // action (0) gets DONE.
                    int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                }
            } else if (act.equals("deny")) {
                denyNext = true;
            } else if (act.equals("back")) {
                key(KeyEvent.KEYCODE_BACK);
            } else if (act.equals("home")) {
                // the phone's home screen covers the app: its top screen is left and stopped; a screen the app starts
                // (e.g. from its notification) brings it back
                if (background) System.out.println("--- the app is in the background already");
                else covered(screens.peek().userLeaving());
                background = true;
            } else if (act.startsWith("shot:")) {
                shot(act.substring(5));
            } else if (act.startsWith("wait:")) {
                // the app's clock and real time pass together (the servers' and the IM stand-in's threads run on real time)
                for (long left = Long.parseLong(act.substring(5)); left > 0; left -= 100) {
                    ShadowLooper.idleMainLooper(Math.min(left, 100), java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(Math.min(left, 100));
                }
            } else if (act.startsWith("scan:")) {
                scan(act.substring(5));
            } else if (act.startsWith("contacts:")) {
                contacts(act.substring(9));
            } else if (act.startsWith("push:")) {
                push(act.substring(5));
            } else if (act.startsWith("notification:")) {
                tapNotification(Integer.parseInt(act.substring(13)));
            } else if (act.equals("network:off") || act.equals("network:on")) {
                network(act.endsWith("on"));
            } else if (act.startsWith("js:")) {
                js(act.substring(3));
            } else if (act.startsWith("im:")) {
                im(act.substring(3));
            } else {
                // A mistyped action ends the run: main prints this exception's trace and exits
                // with status 1.
                throw new IllegalArgumentException("unknown action " + act + " (click:, long:, swipe:, type:, ime:, deny, back, home, shot:, wait:,"
                        + " scan:, contacts:, push:, notification:, network:, js:, im:)");
            }
            // Every action, even a skipped one, is followed by settle(), which prints the screen
            // the action leaves.
            settle();
        }
    }

    /**
     * Only a manifest with HOST meta-data gets BackendServer, started on that URL's port; without
     * it, no -D setting is applied either. Each app.config. key, with its 11-character prefix cut,
     * is added to the configs object. Each app.store. key, with 10 characters cut, is set by path.
     * Both kinds of value are parsed as JSON, and any key seedKept refuses is skipped.
     */
    private static void startServer(Context ctx) throws Exception {
        ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        String host = info.metaData == null ? null : info.metaData.getString("HOST");
        if (host == null) return;
        backend.BackendServer.start(Uri.parse(host).getPort());
        // the run's app configs (the backend's admin settings), e.g. -Dapp.config.out_ad_platform=1, and store values,
        // e.g. -Dapp.store.settings.login_captcha=1
        for (String key : System.getProperties().stringPropertyNames())
            if (key.startsWith("app.config.") && !seedKept(key))
                backend.BackendServer.store().object("configs").add(key.substring(11), com.google.gson.JsonParser.parseString(System.getProperty(key)));
            else if (key.startsWith("app.store.") && !seedKept(key))
                backend.BackendServer.store().set(key.substring(10), com.google.gson.JsonParser.parseString(System.getProperty(key)));
    }

    // what a phone has: external storage (all-files access off until the user turns it on), a camera, the app's
    // sounds playable (each raw resource that is a sound, with its length)
    private static void phone(Application app) throws Exception {
        // an app's process runs with CloseGuard's stack tracking off (ActivityThread.main): a resource left open is logged in a line
        dalvik.system.CloseGuard.setEnabled(false);
        // Registers an external storage directory, so the app's storage calls find one.
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ERRORED is how all-files access reads while it is off. system() switches it to
        // MODE_ALLOWED when the settings page opens and the manifest declares the permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // One camera for both camera APIs: camera2's CameraManager gets id 0, and the old Camera
        // API gets index 0.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // (a sound played from its resource file, e.g. the scanner's beep, is known by that file and the offset in it)
        DataSource.setFileDescriptorTransform((fd, offset) -> fileOf(fd) + "@" + offset);
        // Each field of R.raw holds a resource id. A resource that soundLength cannot read (-1) is
        // skipped. Every sound is registered twice: by its android.resource URI and by its file
        // descriptor.
        for (Field raw : R.raw.class.getFields()) {
            int ms;
            // The BufferedInputStream supplies the mark and reset that
            // AudioSystem.getAudioInputStream needs to try its readers on the stream.
            try (InputStream in = new BufferedInputStream(app.getResources().openRawResource(raw.getInt(null)))) {
                ms = soundLength(in);
            }
            if (ms < 0) continue;
            // MediaInfo takes the duration in ms and a preparation delay, here 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
            try (android.content.res.AssetFileDescriptor file = app.getResources().openRawResourceFd(raw.getInt(null))) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()),
                        new ShadowMediaPlayer.MediaInfo(ms, 0));
            }
        }
        Phone.install(app);
        clipboard(app);
    }

    // a sound's length in ms: a WAV (or another format Java reads) or an Ogg Vorbis file (its last granule over its
    // rate); -1 for what is not a sound
    private static int soundLength(InputStream in) throws java.io.IOException {
        try {
            AudioInputStream sound = AudioSystem.getAudioInputStream(in);
            // Frames over frames per second, in ms: 22050 frames at 44100 frames a second give
            // 500.
            return (int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException notWav) {
            byte[] b = in.readAllBytes();
            // An Ogg page header is 27 bytes long, and its byte 26 counts the segment-table bytes
            // that follow. The first packet therefore starts at 27 plus that count: with 3
            // segments, at byte 30. A file of 27 bytes or less gets 0 here and fails the checks
            // below.
            int id = b.length > 27 ? 27 + (b[26] & 0xff) : 0;
            // The first packet must be Vorbis' identification header: a type byte followed by the
            // six letters vorbis.
            if (b.length < id + 16 || !new String(b, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("OggS")
                    || !new String(b, id + 1, 6, java.nio.charset.StandardCharsets.ISO_8859_1).equals("vorbis")) return -1;
            java.nio.ByteBuffer le = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // ISO-8859-1 maps each byte to one char, so the index of the last OggS is the byte
            // offset of the last page.
            int last = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).lastIndexOf("OggS");
            // The last page's granule position (8 bytes at offset 6) counts samples, and the rate
            // is the 4 bytes at offset 12 of the identification header. For example, 88200 samples
            // over 44100 gives 2000 ms.
            return (int) (le.getLong(last + 6) * 1000 / le.getInt(id + 12));
        }
    }

    // the file a descriptor has open (Linux's /proc)
    private static String fileOf(java.io.FileDescriptor fd) {
        try {
            // The descriptor's number sits in FileDescriptor's private fd field, read by
            // reflection. Resolving /proc/self/fd/N needs a /proc file system, and any failure
            // ends in IllegalStateException.
            Field number = java.io.FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return java.nio.file.Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("no file behind " + fd, e);
        }
    }

    /** A phone keeps one permission state: the package manager tells the app's runtime permissions as granted only once the user allowed them. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PhonePermissions extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String permission, String pkg) {
            Application app = RuntimeEnvironment.getApplication();
            int declared = super.checkPermission(permission, pkg);
            return declared != PackageManager.PERMISSION_GRANTED || !pkg.equals(app.getPackageName()) || !RUNTIME.contains(permission)
                    ? declared : app.checkPermission(permission, Process.myPid(), Process.myUid());
        }
    }

    /** MediaScannerConnection.scanFile scans the files as a phone's does (Robolectric's own only notes them): into the phone's media store. */
    @Implements(android.media.MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            org.robolectric.shadow.api.Shadow.directlyOn(android.media.MediaScannerConnection.class, "scanFile",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class, context),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(String[].class, paths),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(String[].class, mimeTypes),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.media.MediaScannerConnection.OnScanCompletedListener.class, callback));
        }
    }

    // the system's answer to what the app started that is not one of its screens: a permission request as the user
    // taps it (allow, or deny after the action deny), all-files access turned on in its settings page
    private boolean system(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (ASK_PERMISSIONS.equals(intent.getAction())) {
            String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[asked.length];
            // Every permission in one request gets the same answer: all granted, or all denied
            // after a deny action.
            Arrays.fill(results, denyNext ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            // The grant is made on the shadow application, which PhonePermissions reads, so later
            // permission checks agree with the results handed back.
            if (!denyNext) shadowOf(app).grantPermissions(asked);
            // the platform's split permission: allowing WRITE_EXTERNAL_STORAGE allows READ_EXTERNAL_STORAGE with it
            if (!denyNext && Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            System.out.println("--- asks for " + String.join(", ", asked) + ": " + (denyNext ? "denied" : "allowed"));
            denyNext = false;
            // the system's dialog covers the screen while it is shown
            ActivityController<? extends Activity> c = screens.peek();
            // The result arrives while the screen is paused and unfocused. Resume and focus come
            // after it, so onResume already sees the new grant.
            c.pause();
            focus(false);
            shadowOf(c.get()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            c.resume();
            focus(true);
            return true;
        }
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
            // This goes through PhonePermissions. MANAGE_EXTERNAL_STORAGE is not in RUNTIME, so
            // the answer is the manifest's.
            boolean declared = app.getPackageManager().checkPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, app.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
            // the page covers the app while the user turns the access on, then back returns to the app
            covered(screens.peek());
            if (declared) shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            System.out.println("--- the settings page for all-files access: " + (declared ? "turned on" : "the manifest does not declare it"));
            // restart() runs onRestart and onStart on the screen that covered() stopped, then
            // resume brings it back on top.
            screens.peek().restart().resume();
            focus(true);
            return true;
        }
        // outside() returns false only for an intent into the app itself, which settle() then
        // opens as a screen.
        return outside(intent);
    }

    private Activity open(Intent intent) {
        // An intent without a component is resolved by the package manager, taking the first
        // match. If nothing resolves it, only the start is printed and null goes back.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (r.isEmpty()) { System.out.println("--- started, not an activity of the app: " + intent); return null; }
            name = r.get(0).activityInfo.name;
        }
        name = aliased(name);
        Class<? extends Activity> cls;
        try {
            // A class named in the manifest but missing from the class path fails the run with a
            // message that main prints on its own.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("activity " + name + " is not built yet");
        }
        // Single-top reuse: an intent with FLAG_ACTIVITY_SINGLE_TOP for the top screen's own class
        // goes to that screen's onNewIntent. This holds if the top is not finishing, or if the
        // monitor saw the start while the top was still live; remove also drops that record. A
        // screen that starts itself single-top and finishes right after therefore gets the intent,
        // and no second copy is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !screens.isEmpty() && current().getClass() == cls
                && (toLiveTop.remove(intent) || !current().isFinishing())) {
            // from the background the screen comes back to the front with it
            if (background) screens.peek().restart();
            screens.peek().newIntent(TestSupport.parcelled(intent));
            if (background) screens.peek().resume();
            background = false;
            focus(true);
            return null;
        }
        // a new task that clears the old one closes the screens there, as on a phone
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Pops every screen. Only the first one popped, the top, is covered, since the ones below
        // are already stopped; in the background the top is stopped too. From a stack of three,
        // all three are destroyed, and the new screen becomes the task's base.
        for (boolean top = true; (intent.getFlags() & clearTask) == clearTask && !screens.isEmpty(); top = false) {
            ActivityController<? extends Activity> closed = screens.pop();
            startedFor.remove(closed.get());
            if (top && !background) covered(closed);
            closed.destroy();
            System.out.println("--- closed " + closed.get().getClass().getName() + " (the new task clears it)");
        }
        // A cap of 30 open screens turns an app that keeps starting screens into a failed run
        // instead of an endless loop.
        if (screens.size() >= 30) throw new AssertionError("the app keeps starting screens (" + screens.size() + " open), now " + intent);
        // the screen it covers is paused, and stopped once the new one shows (from the background: the app comes back
        // with the new one, the one below stays stopped)
        ActivityController<? extends Activity> below = background ? null : screens.peek(), c = Robolectric.buildActivity(cls, TestSupport.parcelled(intent));
        if (below != null) below.pause();
        screens.push(c);
        background = false;
        // (setup(), the new window taking the focus as it shows: the window manager's word of it comes before what the
        // window's first layout posts runs)
        c.create().start().postCreate(null).resume();
        // postAtFrontOfQueue puts the focus ahead of every runnable already queued. It runs only
        // when the looper next idles, after visible() below.
        new android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue(() -> moveFocus(true));
        c.visible().topActivityResumed(true);
        // The screen below stops only after the new one is visible, so its onStop comes after the
        // new screen's onResume.
        if (below != null) below.stop();
        return c.get();
    }

    // the window focus as a phone's window manager moves it: to the top screen's window once that shows (true), from
    // the window that has it (false) when another screen covers it or the app goes to the background
    private void focus(boolean top) {
        moveFocus(top);
        // (the windows hear of it before what comes next)
        ShadowLooper.idleMainLooper();
    }

    // the top screen left for what covers it (another screen, the phone's home, another app): paused, its window's
    // focus taken, stopped
    private void covered(ActivityController<? extends Activity> c) {
        c.pause();
        focus(false);
        c.stop();
    }

    // the window manager's word of the move to each window's view root, which hands it on on the main looper
    private void moveFocus(boolean top) {
        // The target is the top screen. There is none while in the background, with no screens
        // left, or when the top is finishing.
        ActivityController<? extends Activity> to = top && !background && !screens.isEmpty() && !current().isFinishing() ? screens.peek() : null;
        if (to == focused) return;
        // The old holder goes first and is told it lost the focus (c == to is false); then the new
        // one is told it gained it. A destroyed screen, or one with no decor view yet, is skipped.
        for (ActivityController<?> c : new ActivityController<?>[] {focused, to}) {
            View window = c == null || c.get().isDestroyed() ? null : c.get().getWindow().peekDecorView();
            // Only the root whose view is the screen's decor gets the call; dialogs and popups
            // under the same token keep their own focus.
            for (ViewRootImpl r : window == null ? List.<ViewRootImpl>of() : WindowManagerGlobal.getInstance().getRootViews(c.get().getActivityToken()))
                if (r.getView() == window) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(r)).callWindowFocusChanged(c == to);
        }
        focused = to;
    }

    // runs what is due, follows the activities the app starts and drops the finished ones, then prints the screen
    private void settle() {
        // At most 20 rounds of four 100 ms frames, 8 s of app time. A round spent waiting on
        // busy() does not count (i--). Over the whole call, at most 200 such waits of 50 ms, 10 s
        // of real time, are allowed.
        for (int i = 0, waits = 0; i < 20; i++) {
            // a moment passes, as between a user's taps: scrolls and animations run to their end
            // (a view's scroll moves when it is drawn, so the screen is drawn at its size as time passes, with its
            // dialogs and popups; what shows meanwhile is printed)
            for (int frame = 0; frame < 4; frame++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (!screens.isEmpty() && !background) screen();
                watch();
            }
            if (busy() && waits++ < 200) {
                try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
                i--;
                continue;
            }
            // what the app started meanwhile, in order (Robolectric hands it out last first)
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Robolectric gives the newest start first, so adding each at index 0 restores the
            // app's order. A then B started come out B, A and are handled A, B.
            for (ShadowActivity.IntentForResult r; !screens.isEmpty() && (r = shadowOf(current()).getNextStartedActivityForResult()) != null; )
                started.add(0, r);
            for (ShadowActivity.IntentForResult r : started) {
                // system() answers permission requests, the settings page and starts meant for
                // other apps. Only the rest become screens, each remembered with its request for
                // the result.
                if (system(r.intent)) continue;
                System.out.println("--- starts " + r.intent);
                Activity opened = open(r.intent);
                if (opened != null) startedFor.put(opened, r);
            }
            // Another round follows, so a newly opened screen's own work runs before anything is
            // printed.
            if (!started.isEmpty()) continue;
            // Only the top screen is checked in each round. A finishing screen below is handled
            // once it comes to the top.
            if (!screens.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                System.out.println("--- finished " + done.get().getClass().getName());
                if (!background) covered(done);
                done.destroy();
                ShadowActivity.IntentForResult asked = startedFor.remove(done.get());
                if (!screens.isEmpty()) {
                    // The screen below gets onRestart and onStart, then its onActivityResult, then
                    // onResume, so onResume can use the result. A start made without a result has
                    // request code -1 and gets nothing back.
                    if (!background) screens.peek().restart();
                    // the result goes back to the screen that started this one for it (onActivityResult)
                    if (asked != null && asked.requestCode >= 0) {
                        System.out.println("--- result " + shadowOf(done.get()).getResultCode() + " to " + current().getClass().getName());
                        shadowOf(current()).receiveResult(asked.intent, shadowOf(done.get()).getResultCode(), TestSupport.parcelled(shadowOf(done.get()).getResultIntent()));
                    }
                    if (!background) screens.peek().resume();
                    focus(true);
                }
                continue;
            }
            // an IM sync (every 2 s of the app's time) runs before a logged-in screen is read
            if (i < 5 && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) continue;
            break;
        }
        // In the background, or with no screens left, nothing counts as shown, so every dialog
        // noted meanwhile prints as gone.
        List<View> shown = screens.isEmpty() || background ? List.of() : windows();
        // the dialogs and popups that showed meanwhile and are gone from the screen now
        for (Map.Entry<View, String> w : seen.entrySet())
            if (!shown.contains(w.getKey())) System.out.print("=== " + kind(w.getKey()) + ", shown meanwhile\n" + w.getValue());
        seen.clear();
        printed = shown;
        if (screens.isEmpty()) { System.out.println("=== (no activity left: the app closed)"); return; }
        Activity a = current();
        if (background) {
            System.out.println("=== (the app is in the background: " + a.getClass().getName() + " stopped)");
            handedToPhone();
            return;
        }
        System.out.println("=== " + a.getClass().getName() + " \u2014 " + a.getTitle());
        // windows() is top first, so counting down prints the screen's own window first,
        // unindented and without a heading. Each dialog or popup above it follows, indented under
        // its kind.
        for (int w = shown.size() - 1; w >= 0; w--) {
            if (w < shown.size() - 1) System.out.println("=== " + kind(shown.get(w)));
            StringBuilder out = new StringBuilder();
            dump(shown.get(w), w < shown.size() - 1 ? "  " : "", out);
            System.out.print(out);
        }
        handedToPhone();
    }

    // what shows now: each new toast is printed, and each dialog or popup noted with what it shows
    private void watch() {
        // The keyboard is checked first, so a hide caused by a lost focus is reported before the
        // windows are read.
        keyboard();
        List<android.widget.Toast> made = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < made.size(); toasts++) {
            android.widget.Toast t = made.get(toasts);
            // The toast's text is read from its shadow's private text field. A toast built from a
            // view has no text there and prints the texts in that view instead.
            String text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(t), "text");
            // a toast of the app's own view: the texts it shows
            System.out.println("=== toast \"" + (text != null || t.getView() == null ? text : texts(t.getView())) + "\"");
        }
        if (screens.isEmpty() || background) return;
        List<View> shown = windows();
        // Loops over a copy of the keys, since entries are removed while looping. Each window gone
        // since it was noted is reported once, with its last dump.
        for (View w : new ArrayList<>(seen.keySet()))
            if (!shown.contains(w)) System.out.print("=== " + kind(w) + ", shown meanwhile\n" + seen.remove(w));
        // The last window, the screen's own, is left out, as is any window already in the last
        // printed screen. A window that is still shown gets its dump refreshed.
        for (View w : shown.subList(0, shown.size() - 1)) {
            if (printed.contains(w)) continue;
            StringBuilder out = new StringBuilder();
            dump(w, "  ", out);
            seen.put(w, out.toString());
        }
    }

    // the soft keyboard: it shows for a field that takes focus (the app, or a tap on the field, asks for it), and hides
    // when the app asks, on back, or once the window that takes keys has no field in focus (in the background too);
    // while it shows, the windows' visible area ends above it (PhoneDisplay), and they are laid out again for it, so
    // their global layout listeners hear of it
    private static final int KEYBOARD_DP = 300;
    /**
     * The keyboard state last reported, so each show or hide prints once.
     */
    private boolean keyboard;

    private void keyboard() {
        Application app = RuntimeEnvironment.getApplication();
        android.view.inputmethod.InputMethodManager imm = app.getSystemService(android.view.inputmethod.InputMethodManager.class);
        // In the background or with no screens, window is null, so a visible keyboard is told to
        // hide with a null token.
        View window = background || screens.isEmpty() ? null : keyWindow();
        View field = window == null ? null : window.findFocus();
        // Hides a shown keyboard when the key window has no focused view that edits text, e.g.
        // after the field lost its focus.
        if (shadowOf(imm).isSoftInputVisible() && (field == null || !field.onCheckIsTextEditor()))
            imm.hideSoftInputFromWindow(window == null ? null : window.getWindowToken(), 0);
        boolean shown = shadowOf(imm).isSoftInputVisible();
        if (shown == keyboard) return;
        System.out.println("--- the keyboard " + (shown ? "shows" : "hides"));
        keyboard = shown;
        android.util.DisplayMetrics d = app.getResources().getDisplayMetrics();
        // keyboardTop is the display's height less 300 dp: 780 px at density 1 gives 480. 0 means
        // no keyboard.
        PhoneDisplay.keyboardTop = shown ? d.heightPixels - (int) (KEYBOARD_DP * d.density) : 0;
        // Requesting layout on every window makes their global layout listeners run with the new
        // visible frame.
        if (window != null) for (View w : windows()) w.requestLayout();
    }

    /**
     * A window's visible area ends above the keyboard while it shows, as on a phone (Robolectric's
     * View.getWindowVisibleDisplayFrame gives the display's size, which this keeps for any other caller).
     */
    @Implements(android.view.Display.class)
    public static class PhoneDisplay extends org.robolectric.shadows.ShadowDisplay {
        /**
         * Screen y, in pixels, where the keyboard begins; 0 while it is hidden. keyboard() writes
         * it on the test thread, and getRectSize reads it.
         */
        static int keyboardTop;
        @org.robolectric.annotation.RealObject
        private android.view.Display display;

        @Implementation
        protected void getRectSize(Rect outSize) {
            org.robolectric.shadow.api.Shadow.directlyOn(display, android.view.Display.class, "getRectSize",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Rect.class, outSize));
            // StackWalker looks for getWindowVisibleDisplayFrame anywhere up the calling stack.
            // Only when it is there, and a keyboard shows, is the bottom cut to the keyboard's
            // top.
            if (keyboardTop > 0 && StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getMethodName().equals("getWindowVisibleDisplayFrame"))))
                outSize.bottom = Math.min(outSize.bottom, keyboardTop);
        }
    }

    /**
     * Depth first: a TextView gives its text, a group its children's texts joined by spaces, and
     * any other view an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(s.length() > 0 ? " " : "").append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString().trim();
    }

    /**
     * Application window types, such as a dialog's, lie below FIRST_SUB_WINDOW; sub-window types,
     * such as a popup's, start there.
     */
    private static String kind(View window) {
        return type(window) < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "dialog" : "popup";
    }

    // the app's requests run on OkGo's threads, the IM stand-in's on its own thread; their answers come back to the
    // main looper (one that came after the last frame is still due there)
    private static boolean busy() {
        // Busy while OkGo's dispatcher has calls running or queued, while the main looper has work
        // due now, or while an IM login is in progress.
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        if (requests.runningCallsCount() + requests.queuedCallsCount() > 0 || !ShadowLooper.shadowMainLooper().isIdle()
                || V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINING) return true;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("im-stand-in") && t.getState() != Thread.State.WAITING) return true;
        // the picker's threads reading the media store and copying what was picked, the image loader's decoding
        // pictures, AsyncTask's (compressing a picked picture): busy unless waiting for a task
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().matches("(io|cpu)-pool-\\d+-thread-\\d+|glide-[a-z-]+-thread-\\d+|AsyncTask #\\d+")
                    && Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask"))) return true;
        return false;
    }

    // a finger on the view: down at the middle of its shown part, up after a moment (a long press holds it past the
    // long-press time); the touch goes to what is there, e.g. a row's overlay over the found label
    private void touch(View v, boolean hold) {
        // The finger lands at the middle of the part of the view that shows, offset by where its
        // window sits. A visible rect from 100 to 200 in a window at x 30 gives x 180.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int[] at = place(v.getRootView());
        float x = at[0] + r.exactCenterX(), y = at[1] + r.exactCenterY();
        long down = android.os.SystemClock.uptimeMillis();
        boolean taken = finger(MotionEvent.ACTION_DOWN, down, x, y);
        // mFirstTouchTarget is read right after the down, while the view groups still hold it. If
        // nothing took the down, the found view is reported instead.
        View took = taken ? taker(fingerOn) : v;
        // A press lasts 100 ms of app time. A long press lasts the long-press timeout plus 100 ms,
        // so the long-press runnable has fired before the up.
        ShadowLooper.idleMainLooper(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        finger(MotionEvent.ACTION_UP, down, x, y);
        System.out.println("--- " + (hold ? "long press on " : "clicks ") + name(took) + " (" + taken + ")");
    }

    // a finger's swipe over the view's shown part: from its middle a quarter of its height or width in 180 ms (a list
    // scrolls on, a wheel turns with its fling, a pager turns a page)
    private void swipe(View v, String way) {
        // dx and dy are each -1, 0 or 1, and they are equal only when both are 0, that is, for an
        // unknown direction.
        int dx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0, dy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
        if (dx == dy) throw new IllegalArgumentException("swipe " + way + ": up, down, left or right");
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int[] at = place(v.getRootView());
        // Each of the six moves goes 1/24 of the view's height or width, a quarter in all. A 480
        // px high list swiped up moves 20 px a step, 120 px by the up.
        float x = at[0] + r.exactCenterX(), y = at[1] + r.exactCenterY(), step = (dx != 0 ? r.width() : r.height()) / 24f;
        long down = android.os.SystemClock.uptimeMillis();
        boolean taken = finger(MotionEvent.ACTION_DOWN, down, x, y);
        // Six moves 30 ms apart make the 180 ms. The up comes at the last move's point with no
        // pause.
        for (int i = 1; i <= 6; i++) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
            finger(MotionEvent.ACTION_MOVE, down, x + dx * step * i, y + dy * step * i);
        }
        finger(MotionEvent.ACTION_UP, down, x + dx * step * 6, y + dy * step * 6);
        System.out.println("--- swipes " + way + " on " + name(v) + " (" + taken + ")");
    }

    // a finger's event on the screen goes to the window that takes a touch there (its down picks it for the whole
    // gesture): the top one that holds the point, or one that takes every touch (a dialog, a focusable popup); the
    // windows above it that watch for touches outside them hear of its down
    private boolean finger(int action, long down, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            fingerOn = windowAt(x, y);
            // windows() is top first, so the loop stops at the target. Only windows above it can
            // be told of an outside touch.
            for (View w : windows()) {
                if (w == fingerOn) break;
                if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0)
                    send(w, MotionEvent.ACTION_OUTSIDE, down, x, y);
            }
        }
        // With no window under the finger, every event of the gesture is dropped and reported as
        // not taken.
        return fingerOn != null && send(fingerOn, action, down, x, y);
    }

    private static boolean send(View window, int action, long down, float x, float y) {
        int[] at = place(window);
        // Screen coordinates become window coordinates by subtracting the window's place. Every
        // event keeps the down's time, which ties the gesture together, and is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        boolean taken = window.dispatchTouchEvent(e);
        e.recycle();
        return taken;
    }

    // the window that takes a touch at that point of the screen
    private View windowAt(float x, float y) {
        for (View w : windows()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            // NOT_TOUCHABLE windows are passed over, so touches fall through to the window below.
            if ((p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            // A window takes the point if its bounds hold it. It takes a point anywhere if it is
            // touch-modal, meaning both NOT_TOUCH_MODAL and NOT_FOCUSABLE are unset. A window with
            // neither flag therefore takes a tap beside its own bounds.
            int[] at = place(w);
            // a window that is not focusable is not touch-modal either
            if (x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight()
                    || (p.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) return w;
        }
        return null;
    }

    // the view that took a finger's down: down the touch targets each view group of the window keeps for it
    private static View taker(View v) {
        // Follows each group's first touch target down to its child. It stops at a view that is
        // not a group, or at a group that has no touch target.
        for (Object t; v instanceof ViewGroup && (t = org.robolectric.util.ReflectionHelpers.getField(v, "mFirstTouchTarget")) != null; )
            v = org.robolectric.util.ReflectionHelpers.getField(t, "child");
        return v;
    }

    // a key as a phone sends it: down and up through the focused window, the top one that takes keys (there a
    // dialog's or a focused view's key listener has it first, then the screen's own, e.g. onBackPressed)
    private void key(int code) {
        // In the background a key does nothing in the app; it is only reported.
        if (background) { System.out.println("--- the app is in the background: the key goes to the phone's home screen"); return; }
        // the keyboard, while it shows, takes the back key: it hides
        if (code == KeyEvent.KEYCODE_BACK && keyboard) {
            RuntimeEnvironment.getApplication().getSystemService(android.view.inputmethod.InputMethodManager.class).hideSoftInputFromWindow(keyWindow().getWindowToken(), 0);
            keyboard();
            return;
        }
        long t = android.os.SystemClock.uptimeMillis();
        keyWindow().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        keyWindow().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
    }

    // the focused window: the top one that takes keys
    private View keyWindow() {
        // Top first, the first window without NOT_FOCUSABLE. If every shown window has that flag,
        // the screen's decor view is used.
        for (View w : windows())
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return w;
        return current().getWindow().getDecorView();
    }

    /**
     * A view's class name, plus its id's entry name when there is one. An id with no resource name
     * is left out.
     */
    private static String name(View v) {
        String s = v.getClass().getSimpleName();
        try { return v.getId() == View.NO_ID ? s : s + " #" + v.getResources().getResourceEntryName(v.getId()); }
        catch (Resources.NotFoundException e) { return s; }
    }

    // the windows of the current screen, top-most first: its popups and dialogs, then its own. As a phone stacks them:
    // the screen's own below its dialogs (by their type, then in the order they came, though a dialog came before the
    // screen showed), a popup right above the window it belongs to
    private List<View> windows() {
        List<View> roots = new ArrayList<>(), popups = new ArrayList<>();
        // All root views under the current screen's token are split into sub-windows (popups) and
        // the rest (the screen's own window and its dialogs).
        for (ViewRootImpl r : WindowManagerGlobal.getInstance().getRootViews(current().getActivityToken()))
            if (r.getView() != null) (type(r.getView()) >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type(r.getView()) <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? popups : roots).add(r.getView());
        // List.sort is stable, so windows of the same type keep the order getRootViews gave them.
        roots.sort(java.util.Comparator.comparingInt(AppLauncher::type));
        for (View p : popups) {
            // Finds the popup's parent by window token, then steps past the windows after it that
            // carry the same token, the earlier popups of that parent, so a later popup goes above
            // them. [screen, dialog] with a popup on the screen gives [screen, popup, dialog]. A
            // popup whose parent is not found goes on top.
            int at = 0;
            while (at < roots.size() && roots.get(at).getWindowToken() != ((WindowManager.LayoutParams) p.getLayoutParams()).token) at++;
            while (++at < roots.size() && ((WindowManager.LayoutParams) roots.get(at).getLayoutParams()).token == ((WindowManager.LayoutParams) p.getLayoutParams()).token) { }
            roots.add(Math.min(at, roots.size()), p);
        }
        // Hidden windows are dropped and the list is turned top first. An empty list falls back to
        // the decor view, so callers get a window.
        roots.removeIf(w -> !w.isShown());
        java.util.Collections.reverse(roots);
        if (roots.isEmpty()) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    // where a phone puts the window on the screen: by its gravity, moved by its x and y (the host leaves a dialog at
    // the top left)
    private static int[] place(View window) {
        // Gravity.apply places the window within the display's rect. A centered 300 × 200 window
        // with x and y 0 on a 360 × 780 display sits at 30, 290.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
        android.util.DisplayMetrics d = window.getResources().getDisplayMetrics();
        Rect at = new Rect();
        android.view.Gravity.apply(p.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, d.widthPixels, d.heightPixels), p.x, p.y, at);
        return new int[] {at.left, at.top};
    }

    private static int type(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    /**
     * null when the user can't reach the view; an exception when the reached view is not a
     * TextView.
     */
    private TextView field(String key) {
        View v = find(key);
        if (v != null && !(v instanceof TextView)) throw new IllegalArgumentException(key + " is not a text field");
        return (TextView) v;
    }

    private Activity current() {
        // Every caller needs a screen. With none left, this fails with a message instead of
        // returning null.
        if (screens.isEmpty()) throw new IllegalStateException("no activity left");
        return screens.peek().get();
    }

    // the view the user means by an id name or a shown text (or the hint of an empty field), KEY#N the N-th of them
    // in reading order, the top window's first. The user can touch it only where it shows: shown with all its
    // parents, not on a pager's page beside the shown one, inside the window once a scrolling parent has brought it
    // into sight (as a user's swipe does), and with no dialog or popup over it that takes the touch there. Else
    // prints why the user can't reach it, and gives null.
    private View find(String key) {
        // The pattern is greedy, so only the last #digits counts: a#b#2 means the second a#b.
        // Without a suffix, n is 1.
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        if (nth.matches()) key = nth.group(1);
        String why = null;
        View v = null;
        if (background) why = "the app is in the background";
        else {
            Context ctx = current();
            // 0 when no id has that name; the key then matches by text only.
            int id = ctx.getResources().getIdentifier(key, "id", ctx.getPackageName());
            List<View> found = new ArrayList<>(), shown = new ArrayList<>();
            for (View root : windows()) {
                List<View> in = new ArrayList<>();
                matches(root, id, key, in);
                // Within each window, matches are ordered top to bottom, then left to right, by
                // position in the window. The order of windows() puts the top window's matches
                // first.
                in.sort(java.util.Comparator.comparingInt((View f) -> where(f)[1]).thenComparingInt(f -> where(f)[0]));
                found.addAll(in);
            }
            for (View f : found) if (f.isShown() && !besidePage(f)) shown.add(f);
            // The reason comes from the first failing check. Either nothing is found; or none is
            // shown (if the first found is itself shown, it sits on a hidden pager page); or fewer
            // are shown than n.
            if (found.isEmpty()) why = "nothing has that id or text";
            else if (shown.isEmpty()) why = found.get(0).isShown() ? "it is on a pager's page beside the shown one" : "it is not shown";
            else if (shown.size() < n) why = "only " + shown.size() + " shown";
            else v = shown.get(n - 1);
        }
        Rect r = new Rect();
        if (v != null && (!v.getGlobalVisibleRect(r) || r.width() < v.getWidth() || r.height() < v.getHeight())) {
            // A view only partly in sight asks its scrolling parents to bring the whole of it in
            // at once, and is then checked again.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (!v.getGlobalVisibleRect(r)) why = v.getWidth() == 0 || v.getHeight() == 0 ? "it has no size" : "it lies outside the window";
        }
        if (why == null) {
            int[] at = place(v.getRootView());
            // The window that would take a touch at the view's middle must be the view's own.
            // Otherwise a dialog or popup over it, or having no touchable window, stops the
            // action.
            View w = windowAt(at[0] + r.exactCenterX(), at[1] + r.exactCenterY());
            if (w != v.getRootView()) why = w == null ? "its window takes no touch" : "a " + kind(w) + " covers it";
        }
        if (why == null) return v;
        System.out.println("--- the user can't reach " + key + (n > 1 ? " #" + n : "") + ": " + why);
        return null;
    }

    // the views with that id, or showing that text (or an empty field's hint)
    private static void matches(View v, int id, String text, List<View> found) {
        // An empty field matches by its hint, a filled one by its text only. The text must equal
        // the key exactly; contentEquals compares characters and ignores spans.
        CharSequence shown = !(v instanceof TextView) ? null : ((TextView) v).length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
        // An id of 0 (no such name) matches nothing.
        if (id != 0 && v.getId() == id || shown != null && text.contentEquals(shown)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) matches(((ViewGroup) v).getChildAt(i), id, text, found);
    }

    private static int[] where(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    // on a page of a pager that is out of sight (a swipe turns the pager to it)
    private static boolean besidePage(View v) {
        // Each ancestor that is a direct child of a ViewPager is a page. A page with no visible
        // rect is out of sight.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent())
            if (c.getParent() instanceof androidx.viewpager.widget.ViewPager && !c.getGlobalVisibleRect(new Rect())) return true;
        return false;
    }
    // the screen drawn at its size: each window at its place, a dialog's dimming over what is below it
    private Bitmap screen() {
        android.util.DisplayMetrics d = current().getResources().getDisplayMetrics();
        if (drawn == null || drawn.getWidth() != d.widthPixels || drawn.getHeight() != d.heightPixels)
            drawn = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(drawn);
        c.drawColor(android.graphics.Color.BLACK);
        List<View> shown = windows();
        // From the bottom window up, since windows() is top first.
        for (int w = shown.size() - 1; w >= 0; w--) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) shown.get(w).getLayoutParams();
            // A dimming window darkens everything drawn so far before it is drawn itself: a
            // dimAmount of 0.6 gives alpha 153.
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(android.graphics.Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            int[] at = place(shown.get(w));
            c.save();
            c.translate(at[0], at[1]);
            shown.get(w).draw(c);
            c.restore();
        }
        return drawn;
    }

    private void shot(String file) throws Exception {
        // The picture is drawn anew at the moment of the action, not taken from the last frame.
        Bitmap b = screen();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- picture of the screen in " + file);
    }

    static void dump(View v, String indent, StringBuilder out) {
        // what is on the screen: shown, and inside the window (not a pager's pages beside the current one)
        if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof View && !v.getGlobalVisibleRect(new Rect())) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { s.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Resources.NotFoundException e) { s.append(" #").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
        // a field's hint, or the one an empty text shows in its place
        if (v instanceof TextView && ((TextView) v).getHint() != null && (v instanceof EditText || ((TextView) v).length() == 0))
            s.append(" (hint \"").append(((TextView) v).getHint()).append("\")");
        if (v.isClickable() && !(v instanceof ViewGroup)) s.append(" [clickable]");
        // Only texts, images, views with ids and groups with children get a line. A plain view
        // with no id and an empty group print nothing.
        if (v instanceof TextView || v instanceof ImageView || v.getId() != View.NO_ID
                || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
            out.append(s).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
    }

    // ---- what else a phone has, and what the app hands to it (Phone holds the camera roll, camera app, address book, WeChat)

    // a purchase, licence or expiry state, or whether a paid service is needed, stays as the seed has it: the advertiser
    // membership's adver_* keys, the memberships (vip, expiry), the paid real-name check's *auth* keys, the live licence
    private static boolean seedKept(String key) {
        // Matched anywhere in the lower-cased property name. -Dapp.config.VIP_PRICE holds vip and
        // is refused, and app.store.users refuses every store path under users.
        String k = key.toLowerCase(java.util.Locale.ROOT);
        for (String kept : new String[] {"adver_", "auth", "vip", "expire", "licen", "app.store.users"})
            if (k.contains(kept)) {
                System.out.println("--- -D" + key + " is not set: a purchase, licence or expiry state stays as the seed has it");
                return true;
            }
        return false;
    }

    // a component that the manifest names with an activity-alias (WeChat calls back the app package's wxapi activities) is its target
    private static String aliased(String name) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            android.content.pm.ActivityInfo info = app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, name), 0);
            // For an alias, the package manager's ActivityInfo names the real class in
            // targetActivity. For a plain class targetActivity is null, and the name stays.
            return info.targetActivity != null ? info.targetActivity : name;
        } catch (PackageManager.NameNotFoundException notInTheManifest) {
            return name;
        }
    }

    // what the app hands to another app, or to one the phone does not have, is printed; the camera app and WeChat answer theirs
    private boolean outside(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The target package is the component's, or the first activity that resolves the intent.
        // It is null when nothing on the phone takes the intent.
        String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        if (to == null) {
            List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(intent, 0);
            to = r.isEmpty() ? null : r.get(0).activityInfo.packageName;
        }
        // An intent for the app's own package returns false, so settle() opens it as a screen.
        if (app.getPackageName().equals(to)) return false;
        System.out.println("--- hands to " + (to == null ? "no app on the phone" : to) + ": " + describe(intent));
        if (Phone.CAMERA_APP.equals(to)) {
            // the camera app covers the app while the user takes the picture, then hands it back
            ActivityController<? extends Activity> c = screens.peek();
            // For the camera app, the screen is covered and Phone.capture gives back the picture's
            // intent. The screen is then restarted, handed the result and resumed, as when one of
            // its own screens returns.
            covered(c);
            Intent taken;
            try {
                taken = Phone.capture(app, intent);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            c.restart();
            shadowOf(c.get()).receiveResult(intent, Activity.RESULT_OK, taken);
            c.resume();
            focus(true);
        } else if (Phone.WECHAT.equals(to)) {
            Phone.wechat(app, intent);
        }
        return true;
    }

    // an intent as another app reads it: action, data, type, the component, the extras (an intent in them too)
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder();
        if (intent.getAction() != null) s.append(" act=").append(intent.getAction());
        if (intent.getData() != null) s.append(" dat=").append(intent.getData());
        if (intent.getType() != null) s.append(" typ=").append(intent.getType());
        if (intent.getComponent() != null) s.append(" cmp=").append(intent.getComponent().flattenToShortString());
        android.os.Bundle extras = intent.getExtras();
        // Keys are sorted by a TreeSet, so the same intent always prints the same way. Byte arrays
        // show only their length; other arrays show their elements.
        if (extras != null)
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                Object v = extras.get(key);
                s.append(' ').append(key).append('=').append(v instanceof Intent ? "{" + describe((Intent) v) + "}"
                        : v instanceof byte[] ? "(" + ((byte[]) v).length + " bytes)" : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
            }
        return s.toString().trim();
    }

    // the text the app puts on the clipboard is printed
    private static void clipboard(Application app) {
        android.content.ClipboardManager board = app.getSystemService(android.content.ClipboardManager.class);
        // Fires on every change of the primary clip; only the first item's text, coerced if
        // needed, is printed.
        board.addPrimaryClipChangedListener(() -> System.out.println("--- the clipboard holds \""
                + board.getPrimaryClip().getItemAt(0).coerceToText(app) + "\""));
    }

    // after each action: the services the app started run (the system starts them), the phone's task list tells whether
    // the app is in front, the notifications it posted and what its web views load are printed
    private void handedToPhone() {
        // Runs after every printed screen, the background one included. Web views are checked only
        // while a screen shows.
        services();
        tasks();
        notifications();
        if (!screens.isEmpty() && !background) for (View root : windows()) webViews(root);
        wechatServer();
    }

    /**
     * Grows across all services, so every start gets a fresh id, the first being 1.
     */
    private int startId;

    private void services() {
        Application app = RuntimeEnvironment.getApplication();
        // Each started intent is taken once from the shadow application. The service is resolved
        // by component or through the manifest, and one that nothing provides is only reported.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveService(started, 0);
            String name = started.getComponent() != null ? started.getComponent().getClassName() : r == null ? null : r.serviceInfo.name;
            if (name == null) {
                System.out.println("--- no service on the phone takes " + describe(started));
                continue;
            }
            System.out.println("--- the system starts the service " + name);
            try {
                // A new service instance is built for every start. It is created, then given
                // onStartCommand with flags 0 and the next id.
                Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("service " + name + " is not built", e);
            }
        }
    }

    // the phone's running tasks and process: the app's task while it has screens, in front while its top screen is started
    private void tasks() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is in front unless the top screen's lifecycle is below STARTED. A screen that is
        // not a LifecycleOwner counts as in front.
        boolean front = !screens.isEmpty() && (!(current() instanceof androidx.lifecycle.LifecycleOwner) || ((androidx.lifecycle.LifecycleOwner) current())
                .getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED));
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // When the app is not in front, the launcher's task comes first, so a check of the top
        // task sees the phone's home.
        if (!front) {
            android.app.ActivityManager.RunningTaskInfo home = new android.app.ActivityManager.RunningTaskInfo();
            home.baseActivity = home.topActivity = new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
            tasks.add(home);
        }
        if (!screens.isEmpty()) {
            android.app.ActivityManager.RunningTaskInfo ours = new android.app.ActivityManager.RunningTaskInfo();
            // The task's base is the bottom of the deque, and its top is the current screen.
            ours.baseActivity = screens.peekLast().get().getComponentName();
            ours.topActivity = current().getComponentName();
            ours.numActivities = screens.size();
            tasks.add(ours);
        }
        org.robolectric.shadows.ShadowActivityManager system = shadowOf(app.getSystemService(android.app.ActivityManager.class));
        system.setTasks(tasks);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = front ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        system.setProcesses(List.of(process));
    }

    // the notifications in the phone's shade, numbered as they are first shown (notification:N taps one)
    private final Map<Integer, android.app.Notification> posted = new HashMap<>();
    /**
     * posted numbers notifications from 1 in the order first seen and never reuses a number. shown
     * is an identity set: the same Notification object posted again keeps its number, while a new
     * object under the same id gets a new one.
     */
    private final Set<android.app.Notification> shown = java.util.Collections.newSetFromMap(new IdentityHashMap<>());

    private void notifications() {
        android.app.NotificationManager shade = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification n : shade.getActiveNotifications()) {
            if (!shown.add(n.getNotification())) continue;
            posted.put(posted.size() + 1, n.getNotification());
            android.os.Bundle text = n.getNotification().extras;
            System.out.println("=== notification " + posted.size() + ": \"" + text.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                    + text.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
        }
    }

    // notification:N: the user taps it in the shade: its intent is sent (an auto-cancel one leaves the shade)
    private void tapNotification(int number) throws Exception {
        android.app.NotificationManager shade = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        // Matched by identity with the numbered Notification. An auto-cancel one is removed before
        // its intent is sent; one without a content intent is only removed.
        for (android.service.notification.StatusBarNotification n : shade.getActiveNotifications())
            if (n.getNotification() == posted.get(number)) {
                System.out.println("--- taps notification " + number);
                if ((n.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) shade.cancel(n.getTag(), n.getId());
                if (n.getNotification().contentIntent != null) n.getNotification().contentIntent.send();
                return;
            }
        // A number never given, or one whose notification has left the shade, ends the run.
        throw new IllegalArgumentException("no notification " + number + " in the shade");
    }

    // what each web view on the screen loads (a page, a page's HTML at its base URL or, with none, the HTML itself, a
    // script the app runs in it)
    private final Map<android.webkit.WebView, String[]> loaded = new java.util.WeakHashMap<>();

    /**
     * loaded has weak keys, so web views of destroyed screens drop out. Each value holds the five
     * loads last printed for that view.
     */
    private void webViews(View v) {
        if (v instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) v);
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
            org.robolectric.shadows.ShadowWebView.LoadData html = web.getLastLoadData();
            // Five slots: the URL; the base URL of HTML loaded with one; that HTML, when the base
            // URL is null; HTML from loadData; and the last script run.
            String[] now = {web.getLastLoadedUrl(), data == null ? null : data.baseUrl, data == null || data.baseUrl != null ? null : data.data,
                    html == null ? null : html.data, web.getLastEvaluatedJavascript()};
            String[] before = loaded.getOrDefault(v, new String[now.length]);
            String[] what = {"loads ", "loads its page's HTML at ", "loads the HTML ", "loads the HTML ", "runs the script "};
            // Only slots that changed print, so a page that stays loaded is reported once per web
            // view.
            for (int i = 0; i < now.length; i++)
                if (now[i] != null && !now[i].equals(before[i])) System.out.println("--- web view " + what[i] + now[i]);
            loaded.put((android.webkit.WebView) v, now);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i));
    }

    // WeChat's sign-in server (api.weixin.qq.com, which the app names) is not reachable from here: the phone's network
    // takes the app's requests to it to the backend stand-in, which answers in its place
    private static void wechatServer() {
        okhttp3.OkHttpClient client = com.lzy.okgo.OkGo.getInstance().getOkHttpClient();
        // The check on the current interceptors keeps later calls from stacking copies, so the
        // client is rebuilt only once.
        for (okhttp3.Interceptor i : client.interceptors()) if (i instanceof WeChatServer) return;
        com.lzy.okgo.OkGo.getInstance().setClient(client.newBuilder().addInterceptor(new WeChatServer()).build());
    }

    private static final class WeChatServer implements okhttp3.Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            okhttp3.Request asked = chain.request();
            // Only that exact host is moved, to the backend's scheme, host and port, with path and
            // query kept. Any other request goes on unchanged.
            if (!asked.url().host().equals("api.weixin.qq.com")) return chain.proceed(asked);
            okhttp3.HttpUrl server = okhttp3.HttpUrl.get(backend.BackendServer.store().host);
            return chain.proceed(asked.newBuilder().url(asked.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
        }
    }

    // scan:TEXT: the camera sees a QR code of TEXT: the shown scanner's preview frames (and the camera app's pictures) carry it
    private final Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private void scan(String text) throws Exception {
        // Set before the search, so the camera app's pictures carry the code even when no scanner
        // shows.
        Phone.scene = text;
        System.out.println("--- the camera sees a QR code of " + text);
        com.journeyapps.barcodescanner.CameraPreview preview = null;
        // Takes the first shown CameraPreview, top window first. With none, only the camera app
        // sees the code.
        for (View root : windows()) if (preview == null) preview = scanner(root);
        if (preview == null) return;
        surfaces(preview);
        // the scanner opens the camera and starts its preview on its own thread
        Camera camera = null;
        // Up to 50 rounds of 100 ms, five seconds, for the scanner's thread to open the camera and
        // start previewing.
        for (int wait = 0; wait < 50 && ((camera = previewCamera(preview)) == null || !shadowOf(camera).isPreviewing()); wait++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        if (camera == null || !shadowOf(camera).isPreviewing()) throw new AssertionError("the scanner's camera shows no preview");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = Phone.previewFrame(size.width, size.height);
        // frame after frame, until the scanner has read it
        for (int n = 0; n < 30 && !current().isFinishing(); n++) {
            shadowOf(camera).invokePreviewCallback(frame);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static com.journeyapps.barcodescanner.CameraPreview scanner(View v) {
        if (v instanceof com.journeyapps.barcodescanner.CameraPreview && v.isShown()) return (com.journeyapps.barcodescanner.CameraPreview) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.journeyapps.barcodescanner.CameraPreview found = scanner(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static Camera previewCamera(com.journeyapps.barcodescanner.CameraPreview preview) throws Exception {
        com.journeyapps.barcodescanner.camera.CameraInstance instance = preview.getCameraInstance();
        if (instance == null) return null;
        // The Camera sits in CameraInstance's private cameraManager field, read by reflection. No
        // instance yet means no camera.
        Field manager = com.journeyapps.barcodescanner.camera.CameraInstance.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        return ((com.journeyapps.barcodescanner.camera.CameraManager) manager.get(instance)).getCamera();
    }

    // a shown SurfaceView or TextureView gets its surface, as the phone's window gives it one (the camera preview draws there)
    private void surfaces(View v) {
        // surfaced is a weak set of views that already got their surface, so each view's callbacks
        // run once.
        if (v instanceof android.view.SurfaceView && v.isShown() && surfaced.add(v)) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            // Iterates over a copy of the callbacks, since the list may change while they run.
            // Each callback gets surfaceCreated, then surfaceChanged at the view's size.
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBX_8888, v.getWidth(), v.getHeight());
            }
        } else if (v instanceof android.view.TextureView && v.isShown() && surfaced.add(v)) {
            android.view.TextureView view = (android.view.TextureView) v;
            // The texture is set on the view before the listener hears of it, so getSurfaceTexture
            // already returns it inside onSurfaceTextureAvailable.
            android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
            view.setSurfaceTexture(texture);
            if (view.getSurfaceTextureListener() != null) view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
    }

    // contacts:NAME=PHONE,...: entries of the phone's address book
    private static void contacts(String entries) {
        for (String entry : entries.split(",")) {
            String[] kv = entry.split("=", 2);
            // Split at the first '=', so a missing phone is stored as empty. Entries add to the
            // earlier ones; nothing is removed.
            Phone.CONTACTS.add(new String[] {kv[0], kv.length > 1 ? kv[1] : ""});
        }
        System.out.println("--- the address book holds " + Phone.CONTACTS.size() + " entries");
    }

    // push:JSON: the push server holds the message for this phone's device token, as a sender's console has it do; the
    // push SDK pulls it (every 2 s) and hands it to the app
    private static void push(String json) throws Exception {
        // The device token the push SDK registered, the key the server holds the message under.
        String token = WrapperApplication.getDeviceToken();
        if (token == null) throw new IllegalStateException("the push SDK has not registered this phone yet");
        backend.Store store = backend.BackendServer.store();
        com.google.gson.JsonObject held = backend.Store.obj("device_token", token, "message", com.google.gson.JsonParser.parseString(json));
        // The store is shared with the server threads, so its tables are touched only while
        // holding its lock.
        synchronized (store) {
            store.table("push_messages").add(held);
        }
        System.out.println("--- the push server holds a message for this phone");
        // Waits up to five seconds for the SDK to take the message, seen as that same object gone
        // from the table, then 100 ms more for the app to handle it.
        for (int wait = 0; wait < 50; wait++) {
            synchronized (store) {
                if (store.table("push_messages").stream().noneMatch(m -> m == held)) break;
            }
            Thread.sleep(100);
        }
        Thread.sleep(100);
    }

    // network:off / network:on: the phone loses its connection or gets it back (mobile data), and says so to the app
    private static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        // Mobile data follows the on state; Wi-Fi is always disconnected.
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(on ? android.net.NetworkInfo.DetailedState.CONNECTED
                : android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, on);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, false);
        // (no active network leaves the phone with none: its radios are then told again)
        shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        System.out.println("--- the phone " + (on ? "has its connection back (mobile data)" : "loses its connection"));
        // The connectivity broadcast tells receivers of the change, with EXTRA_NO_CONNECTIVITY
        // true when the connection is off.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    // js:NAME.METHOD=ARG: the shown page's script calls the web view's JavaScript interface NAME (ARG the one string
    // argument, or a JSON array of them), on the web view's bridge thread as on a phone
    private void js(String call) throws Exception {
        String[] kv = call.split("=", 2);
        // The last dot splits name from method, so a name may hold dots: a.b.save calls save on
        // interface a.b.
        int dot = kv[0].lastIndexOf('.');
        String name = kv[0].substring(0, dot), method = kv[0].substring(dot + 1), arg = kv.length > 1 ? kv[1] : "";
        Object bridge = null;
        for (View root : windows()) if (bridge == null) bridge = jsInterface(root, name);
        if (bridge == null) {
            System.out.println("--- no web view on the screen has the script interface " + name);
            return;
        }
        // A JSON array gives several string arguments; anything else gives one.
        // js:app.pay=["1","2"] passes 1 and 2.
        Object[] args = arg.startsWith("[") ? new com.google.gson.Gson().fromJson(arg, String[].class) : new Object[] {arg};
        java.lang.reflect.Method m = null;
        // Only public methods with @JavascriptInterface and the right name and argument count
        // qualify. If several do, the last one found is used.
        for (java.lang.reflect.Method candidate : bridge.getClass().getMethods())
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(android.webkit.JavascriptInterface.class)) m = candidate;
        if (m == null) throw new IllegalArgumentException(name + " has no method " + method + " for " + args.length + " argument(s)");
        System.out.println("--- the page calls " + name + "." + method);
        Object target = bridge;
        java.lang.reflect.Method page = m;
        Throwable[] failed = new Throwable[1];
        // The call runs on its own thread and is joined before returning. A method that throws
        // fails the run with its cause.
        Thread t = new Thread(() -> {
            try {
                page.invoke(target, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                failed[0] = e.getCause();
            } catch (IllegalAccessException e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        t.start();
        t.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }

    private static Object jsInterface(View v, String name) {
        // Depth first, the first shown WebView that has an interface of that name.
        if (v instanceof android.webkit.WebView && v.isShown()) {
            Object bridge = shadowOf((android.webkit.WebView) v).getJavascriptInterface(name);
            if (bridge != null) return bridge;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Object found = jsInterface(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    // im:FROM=TEXT: a seed user (FROM: the phone number or user id) sends this phone's user a chat message from that
    // user's own phone: its IM client (ImPhones' second one) logs in with the sig the backend hands that user and sends it
    private void im(String message) {
        String[] kv = message.split("=", 2);
        backend.Store store = backend.BackendServer.store();
        com.google.gson.JsonObject from;
        synchronized (store) {
            // Looked up by phone first, then by user id, while holding the store's lock.
            from = store.find("users", "phone", kv[0]);
            if (from == null) from = store.find("users", "user_id", kv[0]);
        }
        if (from == null) throw new IllegalArgumentException("no seed user " + kv[0]);
        String to = V2TIMManager.getInstance().getLoginUser(), sender = backend.Store.s(from, "user_id");
        if (to == null) throw new IllegalStateException("this phone's user is not logged in to the IM");
        boolean[] done = new boolean[1];
        com.tencent.imsdk.v2.V2TIMCallback logged = new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(sender + "'s IM login fails: " + code + " " + desc);
            }
        };
        // the other phone's calls go to its client; meanwhile (its answers come on the main looper) the app's are its own
        com.tencent.imsdk.v2.ImPhones.switchPhone();
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 0, new com.tencent.imsdk.v2.V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login(sender, "usersig-" + sender, logged);
        com.tencent.imsdk.v2.ImPhones.switchPhone();
        // imWait runs the main looper, where the login callback comes. done is then reset, so the
        // send can reuse it.
        imWait(done, "log in");
        done[0] = false;
        com.tencent.imsdk.v2.ImPhones.switchPhone();
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(kv.length > 1 ? kv[1] : ""), to, null, 0, false, null,
                new com.tencent.imsdk.v2.V2TIMSendCallback<com.tencent.imsdk.v2.V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(com.tencent.imsdk.v2.V2TIMMessage sent) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(sender + "'s message is not sent: " + code + " " + desc);
                    }
                });
        com.tencent.imsdk.v2.ImPhones.switchPhone();
        imWait(done, "send");
        System.out.println("--- " + backend.Store.s(from, "nick_name") + " (" + sender + ") sends this phone's user " + to + " \"" + (kv.length > 1 ? kv[1] : "") + "\"");
    }

    private static void imWait(boolean[] done, String what) {
        // Up to 100 rounds of 100 ms app time and 50 ms real sleep, 10 s and 5 s in all. The
        // callbacks set done on the main looper.
        for (int wait = 0; wait < 100 && !done[0]; wait++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        if (!done[0]) throw new AssertionError("the other phone's IM does not " + what);
    }
}
