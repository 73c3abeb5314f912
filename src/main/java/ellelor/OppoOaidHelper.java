/*
 * Fetches an ID from a remote open-ID service. When the connection binds, it wraps the binder with
 * OpenIdService.Stub.asInterface, checks that the provider package is installed, and passes
 * getIdByKey("OUID") to the listener. getIdByKey identifies this app to the service by its package
 * name and a lowercase hex SHA-1 of its first signing certificate. It returns "" unless available
 * is true, which this class never sets, so the owner must set it before the connection fires.
 */
package ellelor;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class OppoOaidHelper {
    public boolean available;
    public Context context;
    public OaidListener listener;
    public OpenIdService service;

    public OppoOaidHelper(Context context, OaidListener listener) {
        this.context = context;
        this.listener = listener;
    }
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                OppoOaidHelper.this.service = OpenIdService.Stub.asInterface(service);
                // Every getIdByKey call repeats the install check and makes another remote call;
                // the listener receives the second call's result.
                if (isServiceInstalled()) {
                    String message = "MSA OPPO supported, oaid:" + getIdByKey("OUID");
                    if (listener != null) {
                        listener.onOaidObtained(getIdByKey("OUID"));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Returns "" when the provider is missing or available is false. A missing package or
     * signature leaves signKey as "", and the service is still queried with that empty key.
     * service must already be set by onServiceConnected, or the final line throws a
     * NullPointerException.
     */
    public final String getIdByKey(String key) {
        if (!isServiceInstalled() || !available) {
            return "";
        } else {
            String signKey = "";
            String packageName = context.getPackageName();
            Signature[] signatures = null;
            try {
                // GET_SIGNATURES fills the signatures array; only the first entry is hashed.
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = pkgInfo.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (signatures != null && signatures.length > 0) {
                byte[] digest = signatures[0].toByteArray();
                try {
                    // If SHA1 is unavailable, NoSuchAlgorithmException is caught below and signKey
                    // stays empty.
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    if (md == null) {
                        return "";
                    }
                    byte[] data = md.digest(digest);
                    StringBuilder builder = new StringBuilder();
                    for (byte b : data) {
                        // Each byte becomes exactly two lowercase hex digits. Masking with 0xFF
                        // drops sign extension, and OR 0x100 forces three digits whose leading 1
                        // is cut off. For byte -6: 0xFA | 0x100 = 0x1FA, giving "1fa" and then
                        // "fa". For byte 5: 0x105 gives "105" and then "05". The 20-byte SHA-1
                        // therefore yields 40 characters.
                        builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                    }
                    signKey = builder.toString();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            return service.getOpenId(packageName, signKey, key);
        }
    }

    /**
     * 判断oppo手机是否兼容加载SDK获取唯一标识
     */
    public final boolean isServiceInstalled() {
        // True only when the provider package is found with a positive version code:
        // getLongVersionCode on API 28 and later, the int versionCode below that. A
        // NameNotFoundException from getPackageInfo is caught and yields false.
        boolean isServiceInstalled = false;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return false;
            }

            PackageInfo pkgInfo = manager.getPackageInfo("com.heytap.openid", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (pkgInfo != null && pkgInfo.getLongVersionCode() >= 1) {
                    isServiceInstalled = true;
                }
            } else {
                if (pkgInfo != null && pkgInfo.versionCode > 0) {
                    isServiceInstalled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isServiceInstalled;
    }
}
