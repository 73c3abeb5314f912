/*
 * Collects stateless Android helpers: dp-to-pixel conversion, network classification, whitespace
 * removal, RSA encryption to Base64 with an embedded public key, file reading, device identifier
 * lookup, NV21 rotation and a Base64 check. getDeviceIdentifier chooses between getImei and
 * getAndroidId by API level and permission. isBase64 relies on removeWhitespace to compare the two
 * encodings.
 */
package app.face.sdk.util;

import app.infra.support.Logger;

import app.core.common.util.RsaUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.webank.normal.tools.secure.GetEncryptKeyException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 获取网络类型
     *
     * @param context
     * @return 网络类型字符串
     */
    public static String getNetworkType(Context context) {
        // A null context gives an empty string, which differs from the "NETWORN_NONE" result
        // returned when no usable network is found.
        if (null == context) {
            Logger.error("Utils", "传入的context为空！");
            return "";
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return "NETWORN_NONE";
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (null == info || !info.isAvailable()) {
            return "NETWORN_NONE";
        }
        // Wi-Fi is checked first, so a connected or connecting Wi-Fi link is reported even while
        // mobile data is also up.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiInfo) {
            State state = wifiInfo.getState();
            if (null != state) {
                if (state == State.CONNECTED || state == State.CONNECTING) {
                    return "NETWORN_WIFI";
                }
            }
        }

        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != networkInfo) {
            State mobileState = networkInfo.getState();
            String networkName = networkInfo.getSubtypeName();
            if (null != mobileState) {
                if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
                    // The generation is read from the active network's subtype, not from the
                    // mobile NetworkInfo fetched above. That NetworkInfo's subtype name is used
                    // only in the default branch.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "NETWORN_2G";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "NETWORN_3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "NETWORN_4G";
                        // An unlisted subtype whose name is none of the three below is reported as
                        // "NETWORN_MOBILE".
                        default:
                            // 部分3G信号需按网络名称识别
                            if (networkName.equalsIgnoreCase("TD-SCDMA")
                                    || networkName.equalsIgnoreCase("WCDMA")
                                    || networkName.equalsIgnoreCase("CDMA2000")) {
                                return "NETWORN_3G";
                            } else {
                                return "NETWORN_MOBILE";
                            }
                    }
                }
            }
        }

        // Reached when an active network was reported but neither Wi-Fi nor mobile is connected or
        // connecting.
        return "NETWORN_NONE";
    }

    public static String removeWhitespace(String data) {
        if (data == null) {
            return "";
        } else {
            // Deletes every whitespace run; for example, "a b" followed by a tab and "c" becomes
            // "abc". The pattern is compiled again on every call.
            Pattern p = Pattern.compile("\\s+|\\t|\\r|\\n");
            Matcher m = p.matcher(data);
            String output = m.replaceAll("");
            return output;
        }
    }

    public static String rsaEncryptToBase64(byte[] data) throws GetEncryptKeyException {
        try {
            RsaUtils rsaUtil = new RsaUtils();
            rsaUtil.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2OXYSHK17mwXtXP2G0yowfGOG3aYplI/hpc6FnZTl5PjGzZFzCnxi68XAKEtKkmkCDTCvSE13kbRxzw0nyMqEIbKgIZmg8K7G3ylCTUCJPVy8qNZh7WQ7piqSK4aQ74ibby1Jtw8MqWsd41kV5v48lkm1bc596dZcfMBM0KEqlRuMD8uwIzPCVI+rVjLduogMPRQNsV6aLsWLRnFzTTWb2mSXWvhZKQWU/g+XQGE6H1t+NKSJVGdj26F3Q5dzEcZyDzhpbuEWKmCZugmMjXxWjLj6XeuTvvWrAsKzwulOAHZ9nMibBZj6hnLhGbTEFKMtXe9P8jUmEPzRmd6nxVG5wIDAQAB");
            // Any failure in key setup or encryption is printed and turned into the
            // GetEncryptKeyException below. That throw is reached only when the try block does not
            // return.
            byte[] encrypt = rsaUtil.encrypt(data);
            // Base64.DEFAULT inserts line breaks into long output and ends it with a newline, so a
            // caller that needs a single line must strip them.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new GetEncryptKeyException();

    }

    public static byte[] readFileBytes(String srcPath) throws Exception {
        byte[] data = new byte[]{};
        // An empty path or a missing file returns an empty array rather than throwing; read errors
        // still propagate to the caller.
        if (TextUtils.isEmpty(srcPath)) {
            return data;
        }

        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return data;
        }
        FileInputStream fis = new FileInputStream(srcFile);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
        // Reads in 1024-byte chunks and writes only the tempB bytes actually read, so a short
        // final read adds no stale bytes.
        byte[] bytes = new byte[1024];
        int tempB = 0;
        while (true) {
            if ((tempB = fis.read(bytes)) == -1) {
                break;
            }
            byteArrayOutputStream.write(bytes, 0, tempB);
            byteArrayOutputStream.flush();
        }
        byteArrayOutputStream.close();
        fis.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static String getDeviceIdentifier(Context context) {
        String deviceIdentifier = "";

        // Above API 28 only the Android ID is used. From API 23 to 28, the IMEI is used when
        // READ_PHONE_STATE is granted, otherwise the Android ID; in that range an empty IMEI is
        // returned as it is, with no fallback. Below API 23 the IMEI is tried first and the
        // Android ID is the fallback. The result can be empty.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            deviceIdentifier = getAndroidId(context);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                deviceIdentifier = getAndroidId(context);
            } else {
                deviceIdentifier = getImei(context);
            }
        } else {
            deviceIdentifier = getImei(context);
            if (TextUtils.isEmpty(deviceIdentifier)) {
                deviceIdentifier = getAndroidId(context);
            }
        }
        return deviceIdentifier;
    }

    /**
     * 逆时针旋转 Nv21 格式数据 90 度
     *
     * @param data
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public static byte[] rotateNv21Clockwise(byte[] data, int imageWidth, int imageHeight) {
        // The output holds W*H luma bytes plus W*H/2 chroma bytes, the same size as the input.
        // Width and height are expected to be even, as they are in NV21 frames.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // For luma, input column x becomes output row W-1-x and input row y becomes output column
        // y. The output is therefore H wide and W tall, turned 90 degrees counterclockwise. With
        // W=4 and H=2, the first bytes are data[3], data[7], data[2], data[6].
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }
        // Chroma is copied as interleaved V/U pairs (offset x-1, then x), walking pairs from the
        // right edge, so each pair keeps its order. With W=4 and H=2, yuv[8..9] takes
        // data[10..11], then yuv[10..11] takes data[8..9].
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
                i++;
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x)];
                i++;
            }
        }
        return yuv;
    }

    public static boolean isBase64(String base64Data) {
        Logger.debug("Utils", "start check isBase64");
        try {
            Logger.debug("Utils", "start Base64");
            // Decodes and re-encodes the input, then compares both with whitespace removed, so
            // line breaks in the input do not matter. For example, "YWJj" decodes to "abc" and
            // re-encodes to "YWJj" plus a newline, which strips to a match and returns true. Input
            // that the decoder rejects throws IllegalArgumentException and gives false.
            String encoded = Base64.encodeToString(Base64.decode(base64Data, Base64.DEFAULT), Base64.DEFAULT);
            Logger.debug("Utils", "end Base64");

            Logger.debug("Utils", "start replaceBlank");
            base64Data = removeWhitespace(base64Data);
            encoded = removeWhitespace(encoded);
            Logger.debug("Utils", "end replaceBlank");

            return encoded.equals(base64Data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getImei(Context context) {
        Logger.debug("Utils", "getIMEI");
        String deviceId = "";
        try {
            // Any exception from the telephony lookup is logged and gives an empty string, and so
            // does an empty ID.
            deviceId = ((TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
            Logger.error("Utils", "getDeviceId() exception:" + e.getMessage());
            return "";
        }

        return "";
    }

    public static String getAndroidId(Context context) {
        Logger.debug("Utils", "getAndroidId");
        String aid = "";
        try {
            aid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(aid)) {
                // The "AID-" prefix lets callers tell this value apart from an IMEI; an empty or
                // failed lookup gives "".
                return "AID-" + aid;
            }
        } catch (Exception e) {
            Logger.error("Utils", "get AndroidId exception:" + e.getMessage());
        }
        return "";
    }
}
