/*
 * Runs runtime permission requests for an Activity, an androidx Fragment or a platform Fragment
 * passed as Object, and reports the outcome through a PermissionListener. An instance call to
 * requestPermissions stores the request code, listener and permissions, then does one of three
 * things: reports them as already granted, opens a system settings screen for a lone special
 * permission, or asks the system, going through a rationale prompt first when one is wanted. The
 * host must forward its onRequestPermissionsResult and onActivityResult calls to the same
 * instance, and both ignore codes other than the stored one. Denials marked "don't ask again" lead
 * to a prompt that opens the app's details settings. Other denials go to the listener's
 * checkGranted, which decides between onGranted and an optional toast taken from PermissionTips.
 */
package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

/**
 * 权限申请工具,支持 Activity、androidx Fragment 与 android.app.Fragment,
 * 特殊权限(悬浮窗、修改系统设置、安装未知应用)需单独申请
 */
public class PermissionRequester {

    /**
     * Asks the system for permissions from a screen that handles the answer itself in
     * onRequestPermissionsResult (the applyPermission side of PermissionUtils).
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Nothing is stored here, so an instance's onRequestPermissionsResult acts on this result
        // only if its stored request code happens to be the same.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The same from a fragment whose own onRequestPermissionsResult handles the answer. */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Uses the androidx Fragment's own request, so the answer is delivered to that fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Callbacks the instance drives. For handleDenied and showRationale, returning true hands the
     * prompt to the listener, which must then call onProceed or onCancel on the given
     * ActionCallback to continue the flow.
     */
    public interface PermissionListener {
        /**
         * 返回 false 时回调 {@link #onGranted(String[])},返回 true 时显示提示 toast
         */
        boolean checkGranted(String permissions[], int[] grantResults);


        /**
         * 用户选择不再提醒时处理,返回 false 则显示默认对话框
         */
        boolean handleDenied(String[] permissions, int[] grantResults, ActionCallback callback);

        /**
         * 解释为什么需要该权限,返回 false 则显示默认对话框
         */
        boolean showRationale(String[] permissions, int[] grantResults, ActionCallback callback);

        /**
         * 授予成功
         */
        void onGranted(String[] permissions);


    }

    /**
     * Texts for the default dialogs and the toast, shared by every request made through this
     * instance and replaceable one field at a time through the setters.
     */
    public PermissionTips tips = new PermissionTips();

    public PermissionTips getTips() {
        return tips;
    }

    /**
     * 窗口显示提示tips
     */
    public static class PermissionTips {
        /**
         * Title of the rationale dialog shown by handleDenied.
         */
        public String title;
        /**
         * Has no default, so handlePermissionResult shows no toast until a non-blank text is set.
         */
        public String toastMessage;
        /**
         * Used as the title of the dialog that offers to open the app's settings page after a
         * "don't ask again" denial.
         */
        public String tipMessage;

        public PermissionTips() {
            title = "您需要申请权限以继续";
            tipMessage = "需要打开设置页面去申请授权";
        }

        /**
         * Static getters read by the dialogs and the toast; they return the public fields as they
         * are.
         */
        public static String getTitle(PermissionTips tips) {
            return tips.title;
        }

        public static String getToastMessage(PermissionTips tips) {
            return tips.toastMessage;
        }

        public static String getSettingsMessage(PermissionTips tips) {
            return tips.tipMessage;
        }

        /**
         * Null, empty or whitespace-only input is ignored and the previous text is kept. Each
         * setter returns this, so calls chain, e.g.
         * getTips().setTitle("...").setToastMessage("...").
         */
        public PermissionTips setTitle(String title) {
            if (title != null && !title.trim().equals(""))
                this.title = title;
            return this;
        }

        /**
         * Same blank filter; setting any non-blank text turns on the toast shown when checkGranted
         * returns true.
         */
        public PermissionTips setToastMessage(String toastMessage) {
            if (toastMessage != null && !toastMessage.trim().equals(""))
                this.toastMessage = toastMessage;
            return this;
        }

        public PermissionTips setTipMessage(String tipMessage) {
            if (tipMessage != null && !tipMessage.trim().equals(""))
                this.tipMessage = tipMessage;
            return this;
        }
    }

    /**
     * State of the latest request, written by requestPermissions and read when the host forwards
     * results. requestCode filters out other results, and listener is dereferenced without a null
     * check, so results must not be forwarded before a request has been made.
     */
    public int requestCode;
    /**
     * Last computed results; onActivityResult refreshes it after the user returns from a settings
     * screen.
     */
    public int[] grantResults;
    public PermissionListener listener;
    /**
     * Kept so onActivityResult, which receives no permission list, can recheck the same
     * permissions.
     */
    public String[] permissions;

    /**
     * 对话框或自定义提示的用户选择回调
     */
    public interface ActionCallback {
        /**
         * 点击允许
         */
        void onProceed();

        /**
         * 拒绝授予权限
         */
        void onCancel();
    }

    /**
     * Arguments are checked before any state changes, so a rejected call leaves the previous
     * request's code, listener and permissions in place. dispatchRequest then decides whether the
     * system needs to be asked at all.
     */
    @SuppressLint("NewApi")
    public void requestPermissions(Object ctx, int requestCode, PermissionListener listener, String... permissions) {
        String message = "请求权限:" + TextUtils.join(",", permissions);
        checkArguments(ctx, listener, permissions);
        this.requestCode = requestCode;
        this.listener = listener;
        this.permissions = permissions;
        dispatchRequest(ctx, this.listener);
    }

    /**
     * Must be called from the host's onRequestPermissionsResult with the same ctx. A negative
     * summary (-1 for all, -2 for some) means at least one permission was denied with "don't ask
     * again", and those cases are offered the app settings page instead of a new request.
     */
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(Object ctx, int reqCode, String[] permissions, int[] grantResults) {

        String message = "onRequestPermissionsResult:" + TextUtils.join(",", permissions) + ",result" + "=" + TextUtils.join(",", Arrays.asList(grantResults));

        // Drops results with another request code, and null or empty permission arrays, before any
        // listener call.
        if (reqCode != requestCode || permissions == null || permissions.length == 0) return;

        // allGranted returns false for an empty array, so only a non-empty, fully granted result
        // reaches onGranted here.
        if (allGranted(grantResults)) {
            String grantedMessage = "all permission granted:" + TextUtils.join(",", permissions);
            listener.onGranted(permissions);
            return;
        }

        // Example: CAMERA denied with "don't ask again" and LOCATION denied normally give denials
        // {true,false} and a summary of -2. The settings path is then taken even though LOCATION
        // could still be asked.
        boolean[] denialState = computeDenials(ctx, permissions, grantResults);
        int denialResult = summarizeDenials(denialState);
        if (denialResult < 0) { //不再询问
            // A true return means the listener shows its own prompt and must later call onProceed
            // or onCancel. False falls through to the default dialog.
            if (!listener.handleDenied(permissions, grantResults, new ActionCallback() {
                @Override
                public void onProceed() {
                    // Opens app details with the same request code, so the user's return arrives
                    // in onActivityResult and is rechecked there.
                    openAppSettings(ctx, reqCode);
                }

                @Override
                public void onCancel() {
                    // Cancelling passes the original denial results to checkGranted.
                    invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                }
            })) {
                // Default prompt used when the listener returns false. The positive button opens
                // app settings; the negative button and a cancel by back or outside touch both go
                // to handlePermissionResult.
                new AlertDialog.Builder(getContext(ctx))
                        .setTitle(PermissionTips.getSettingsMessage(getTips()))
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(ctx, reqCode);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                            }

                        })
                        .create().show();
            }

        } else {
            // Only plain denials (summary 0) come here, and the listener's checkGranted decides
            // whether they still count as success.
            handlePermissionResult(ctx, permissions, grantResults);
        }
    }

    /**
     * Must be called from the host's onActivityResult. resultCode and data are not read; the
     * outcome is recomputed from the current permission state.
     */
    public void onActivityResult(Object ctx, int reqCode, int resultCode, Intent data) {
        if (reqCode != requestCode) return;
        Context context = getContext(ctx);
        // Ordinary permissions come back from the app details page opened by openAppSettings.
        // Their state is rechecked with checkPermission through computeGrantResults.
        if (!isSingleSpecialPermission(this.permissions)) {
            grantResults = computeGrantResults(ctx, this.permissions);
            if (isAllGranted(this.permissions, grantResults)) {
                listener.onGranted(this.permissions);
            } else {
                handlePermissionResult(ctx, this.permissions, grantResults);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.permissions.length == 0) {
                Log.e("PermissionUtils", "permissions.length is illegal");
                return;
            }
            String permission = this.permissions[0];
            if (isWriteSettingsPermission(permission)) {
                grantResults = computeGrantResults(ctx, this.permissions);
                // Decides with canWriteSettings directly. grantResults is still refreshed first,
                // so getGrantResults and handlePermissionResult see the current value.
                if (canWriteSettings(context)) {
                    listener.onGranted(this.permissions);
                } else {
                    handlePermissionResult(ctx, this.permissions, grantResults);
                }
            } else if (isOverlayPermission(permission)) {
                grantResults = computeGrantResults(ctx, this.permissions);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (canDrawOverlays(context)) {
                        listener.onGranted(this.permissions);
                    } else {
                        handlePermissionResult(ctx, this.permissions, grantResults);
                    }
                }
            } else if (isInstallPermission(permission)) {
                grantResults = computeGrantResults(ctx, this.permissions);
                // Below Android 8.0 canInstallPackages returns true, so this branch reports
                // onGranted there.
                if (canInstallPackages(context)) {
                    listener.onGranted(this.permissions);
                } else {
                    handlePermissionResult(ctx, this.permissions, grantResults);
                }
            } else {
                String message = "unknown permission request:" + permission;
            }
        }
    }

    /**
     * Static accessors and forwarders that the anonymous callbacks use to reach this instance's
     * state and private methods.
     */
    public static int getRequestCode(PermissionRequester requester) {
        return requester.requestCode;
    }

    public static int[] getGrantResults(PermissionRequester requester) {
        return requester.grantResults;
    }

    public static void invokeHandleResult(PermissionRequester requester, Object ctx, String[] permissions, int[] grantResults) {
        requester.handlePermissionResult(ctx, permissions, grantResults);
    }

    public static void invokeRequestPermissions(PermissionRequester requester, Object ctx, int requestCode, String[] permissions) {
        requester.doRequestPermissions(ctx, requestCode, permissions);
    }

    /**
     * When all permissions are granted, onGranted is called at once; otherwise handleResults picks
     * a settings screen or a request. Below Android 6.0 computeGrantResults reports every
     * permission as granted, so the first branch is always taken there.
     */
    private void dispatchRequest(Object ctx, PermissionListener listener) {
        grantResults = computeGrantResults(ctx, permissions);
        if (isAllGranted(permissions, grantResults)) { //全部拥有了
            listener.onGranted(permissions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handleResults(ctx, permissions, grantResults);
        }
    }

    /**
     * Returns false at the first entry that is not granted and true otherwise, including for an
     * empty array. computeGrantResults never hands it an empty array, because it throws first.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        boolean granted = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return granted;
            }
        }
        granted = true;
        return granted;
    }

    /**
     * Throws for null or empty input. Below Android 6.0 every entry is PERMISSION_GRANTED without
     * any check. Special permissions are mapped onto the same GRANTED/DENIED codes through their
     * settings queries, e.g. {SYSTEM_ALERT_WINDOW} with overlays off gives {PERMISSION_DENIED}.
     */
    public int[] computeGrantResults(Object ctx, String[] permissions) {
        if (permissions == null || permissions.length == 0)
            throw new IllegalArgumentException("请至少申请一个权限");
        int[] grantResults = new int[permissions.length];
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            return grantResults;
        }
        Context context = getContext(ctx);
        int index = 0;
        for (String permission : permissions) {
            if (isWriteSettingsPermission(permission)) {
                grantResults[index] = canWriteSettings(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else if (isOverlayPermission(permission)) {
                grantResults[index] = canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else if (isInstallPermission(permission)) {
                grantResults[index] = canInstallPackages(context) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else {
                grantResults[index] = checkPermission(context, permission);
            }
            index++;
        }
        return grantResults;
    }

    /**
     * Checks the permission for this process's pid and uid, giving PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    private int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 标记每个权限是否已被拒绝且不再显示申请说明
     *
     * @param ctx          可能是Activity 或 Fragment
     * @param permissions 权限申请集合
     * @param grantResults 授权结果,可为 null
     * @return 权限集合为空时返回 null
     */
    @RequiresApi(api = 23)
    private boolean[] computeDenials(Object ctx, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length == 0) return null;
        boolean[] notShowAgain = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // A permission is marked when the system wants no rationale and it is still denied.
            // The result is checked too, because a granted permission also gets no rationale. With
            // null grantResults, every permission lacking a rationale is marked.
            boolean noRationale = !shouldShowRationale(ctx, permissions[i]);
            if (noRationale && (grantResults == null || grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                String message = "this permission is set no tip again:" + permissions[i];
                notShowAgain[i] = true;
            } else {
                notShowAgain[i] = false;
            }
        }
        return notShowAgain;
    }


    /**
     * @return -1:全部不再提醒,-2:部分不再提醒,0:没有不再提醒的权限
     */
    @RequiresApi(api = 23)
    private int summarizeDenials(boolean[] denials) {
        // PERMISSION_GRANTED is 0, the same value as "none marked".
        if (denials == null || denials.length == 0) return PackageManager.PERMISSION_GRANTED;
        int tipState = 0;
        int noTipAgain = 0;
        // Examples: {true,true} leaves tipState at 0 and returns -1; {true,false} returns -2;
        // {false,false} returns 0.
        for (int i = 0; i < denials.length; i++) {
            if (denials[i]) { //用户选择不再提醒
                noTipAgain = -1;
            } else {
                tipState = 1;
            }
        }

        if (tipState != 0 && noTipAgain == -1) {
            //一部分不再提醒,一部分仍可提醒
            return -2;
        }
        return noTipAgain;
    }

    /**
     * Returns true as soon as one permission wants a rationale, so a single such permission puts
     * the whole group through the rationale prompt.
     */
    @RequiresApi(api = 23)
    private boolean anyShouldShowRationale(Object ctx, String[] permissions) {
        if (permissions == null || permissions.length == 0) return false;
        for (int i = 0; i < permissions.length; i++) {
            if (shouldShowRationale(ctx, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A lone special permission goes to its settings screen. Anything else has no special
     * permission, given checkArguments, and goes through handleDenied.
     */
    @RequiresApi(api = 23)
    private void handleResults(Object ctx, String[] permissions, int[] grantResults) {
        if (isSingleSpecialPermission(permissions)) {
            handleSpecialPermission(ctx, permissions[0]);
        } else {
            handleDenied(ctx, permissions, grantResults);
        }
    }

    /**
     * Only a one-element array can match, in line with checkArguments, which rejects special
     * permissions in larger arrays.
     */
    private boolean isSingleSpecialPermission(String[] permissions) {
        return permissions.length == 1 && isSpecialPermission(permissions[0]);
    }

    private boolean isSpecialPermission(String permission) {
        return isOverlayPermission(permission) ||
                isWriteSettingsPermission(permission) ||
                isInstallPermission(permission);
    }

    /**
     * 未拥有特殊权限时打开对应的设置页面
     *
     * @param ctx 可能是Activity或Fragment
     * @return 是否已经拥有权限
     */
    @RequiresApi(api = 23)
    public boolean handleSpecialPermission(Object ctx, String permission) {
        // Starts the matching settings screen for result with the stored request code, so the
        // answer comes back through onActivityResult. The write-settings and install screens get
        // this app's package URI; the overlay screen is started without one. Returns true without
        // starting anything when the permission is already held, and for the install permission
        // below Android 8.0.
        boolean hasGranted = true;
        Context context = getContext(ctx);
        if (isWriteSettingsPermission(permission)) {
            if (!canWriteSettings(context)) {
                hasGranted = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResultSafely(ctx, intent, requestCode);
            }
        } else if (isOverlayPermission(permission)) {
            if (!canDrawOverlays(context)) {
                hasGranted = false;
                Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResultSafely(ctx, overlayIntent, requestCode);
            }
        } else if (isInstallPermission(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!canInstallPackages(context)) {
                    hasGranted = false;
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent unknownSourcesIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageUri);
                    startActivityForResultSafely(ctx, unknownSourcesIntent, requestCode);
                }
            }
        } else {
            throw new IllegalArgumentException("unsupported special permission.");
        }
        return hasGranted;
    }

    /**
     * Asks whichever of the three host types ctx is; any other object throws.
     */
    @RequiresApi(api = 23)
    private boolean shouldShowRationale(Object ctx, String permission) {
        if (ctx instanceof Activity) {
            return ((Activity) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof Fragment) {
            return ((Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof android.app.Fragment) {
            return ((android.app.Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        }
        throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }

    /**
     * Reached only when something is missing. If any permission wants a rationale, the listener
     * gets the first chance to explain; otherwise the system is asked directly with the stored
     * request code.
     */
    @TargetApi(23)
    private void handleDenied(final Object ctx, final String[] permissions, final int[] grantResults) {
        if (anyShouldShowRationale(ctx, permissions)) {
            // Returning true means the listener shows its own prompt. onProceed re-requests all
            // the permissions with the stored code, and onCancel passes the pre-request results to
            // checkGranted.
            if (listener.showRationale(permissions, grantResults, new ActionCallback() {
                @Override
                public void onProceed() {
                    Log.i("PermissionUtils", "proceed:用户同意去授权");
                    invokeRequestPermissions(PermissionRequester.this, ctx, getRequestCode(PermissionRequester.this), permissions);
                }

                @Override
                public void onCancel() {
                    Log.i("PermissionUtils", "cancel: 用户不同意去授1权");
                    invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                }
            })
            ) return;

            // Default rationale dialog, titled from PermissionTips.title; dismissing it counts as
            // a cancel.
            new AlertDialog.Builder(getContext(ctx))
                    .setTitle(PermissionTips.getTitle(getTips()))
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invokeRequestPermissions(PermissionRequester.this, ctx, getRequestCode(PermissionRequester.this), permissions);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                            invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                            invokeHandleResult(PermissionRequester.this, ctx, permissions, grantResults);
                        }
                    })
                    .create().show();
        } else {
            // With no rationale wanted, the request goes straight to the system. A "don't ask
            // again" state is detected afterwards in onRequestPermissionsResult.
            doRequestPermissions(ctx, this.requestCode, permissions);
        }

    }


    /**
     * Thin wrappers over the system queries for the three special permissions.
     */
    @RequiresApi(api = 23)
    private boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Below Android 8.0 returns true without asking the system, so the install permission counts
     * as granted there.
     */
    private boolean canInstallPackages(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    @RequiresApi(api = 23)
    private boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * All permissions go in a single system request under the given code. The answer reaches the
     * host's onRequestPermissionsResult, which must forward it to this instance.
     */
    @RequiresApi(api = 23)
    private void doRequestPermissions(Object ctx, int requestCode, String... permissions) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof Fragment) {
            ((Fragment) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof android.app.Fragment) {
            ((android.app.Fragment) ctx).requestPermissions(permissions, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * Checked in order: ctx not null, ctx type, listener not null, at least one permission, no
     * special permission mixed with others. E.g. {CAMERA, SYSTEM_ALERT_WINDOW} throws, while
     * {SYSTEM_ALERT_WINDOW} alone passes.
     */
    private void checkArguments(Object ctx, PermissionListener listener, String[] permissions) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx cannot be null");
        }
        boolean isFragOrActivity = (ctx instanceof Activity) || (ctx instanceof Fragment) || (ctx instanceof android.app.Fragment);
        if (!isFragOrActivity) {
            throw new IllegalArgumentException("ctx must be Fragment or Activity");
        }
        if (listener == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("you must apply one permission at least");
        }
        if (permissions.length > 1) {
            for (String permission : permissions) {
                if (isSpecialPermission(permission)) {
                    throw new IllegalArgumentException("特殊权限只能单独申请(如悬浮窗,修改系统设置等)");
                }
            }
        }
    }

    /**
     * The three special permissions are matched by exact string equality with the Manifest
     * constants, so a null argument yields false.
     */
    private boolean isInstallPermission(String permission) {
        return Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    private boolean isWriteSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }


    private boolean isOverlayPermission(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    /**
     * checkGranted's return is read in reverse. False means treat the request as granted and call
     * onGranted. True means it stays denied, and a toast is shown only if a non-blank toast text
     * was set.
     */
    private void handlePermissionResult(Object ctx, String[] permissions, int[] grantResults) {
        if (!listener.checkGranted(permissions, grantResults)) {
            listener.onGranted(permissions);
        } else {
            String message = PermissionTips.getToastMessage(getTips());
            if (!TextUtils.isEmpty(message))
                Toast.makeText(getContext(ctx), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For either fragment type the context is the hosting activity returned by getActivity.
     */
    private Context getContext(Object activityOrFragment) {
        Context context;
        if (activityOrFragment instanceof Activity) {
            context = (Context) activityOrFragment;
        } else if (activityOrFragment instanceof Fragment) {
            context = ((Fragment) activityOrFragment).getActivity();
        } else if (activityOrFragment instanceof android.app.Fragment) {
            context = ((android.app.Fragment) activityOrFragment).getActivity();
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
        return context;
    }

    /**
     * Unlike isAllGranted, a null or empty array counts as not granted here.
     */
    public boolean allGranted(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 特殊权限
     */
    private void startActivityForResultSafely(Object activityOrFragment, Intent intent, int requestCode) {
        // Same three-way dispatch as doRequestPermissions, so the result is delivered through the
        // onActivityResult of the object that started the screen.
        if (activityOrFragment instanceof Activity) {
            ((Activity) activityOrFragment).startActivityForResult(intent, requestCode);
        } else if (activityOrFragment instanceof Fragment) {
            ((Fragment) activityOrFragment).startActivityForResult(intent, requestCode);
        } else if (activityOrFragment instanceof android.app.Fragment) {
            ((android.app.Fragment) activityOrFragment).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * 打开应用详情设置页
     */
    public void openAppSettings(Object activityCtx, int requestCode) {
        // Opens this app's details page in system settings for result under the given code. The
        // return is handled by the non-special branch of onActivityResult.
        Context context = getContext(activityCtx);
        Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
        Intent action = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        if (activityCtx instanceof Activity) {
            ((Activity) activityCtx).startActivityForResult(action, requestCode);
        } else if (activityCtx instanceof android.app.Fragment) {
            ((android.app.Fragment) activityCtx).startActivityForResult(action, requestCode);
        } else if (activityCtx instanceof Fragment) {
            ((Fragment) activityCtx).startActivityForResult(action, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }

    }

}
