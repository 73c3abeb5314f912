/*
 * Derives a device identifier from IMEI, Wi-Fi MAC and Android ID and caches it in private
 * SharedPreferences. The load methods write into the shared static fields and swallow every
 * exception, leaving those fields empty or unchanged. computeDeviceId calls the loaders in order
 * and blanks whichever of IMEI and MAC fails validation. It then hashes the remaining source with
 * md5 and stores the result, so later calls return the cached value.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {

  public static String imei = "";
  public static String macAddress = "";
  public static String androidId = "";
  public static String deviceId = "";

  public DeviceIdUtil() {
  }

  public static String loadImei(Context context) {
    try {
      imei = DeviceInfo.getDeviceId(context);
    } catch (Exception e) {
      ;
    }

    return imei;
  }

  /**
   * Appends 4096-character chunks until read returns -1. The reader is not closed here; the caller
   * closes it.
   */
  public static String readAll(Reader reader) throws IOException {
    StringBuilder builder = new StringBuilder();
    char[] buffer = new char[4096];

    int count;
    while ((count = reader.read(buffer)) >= 0) {
      builder.append(buffer, 0, count);
    }

    return builder.toString();
  }

  /**
   * Rejects null, empty, a fifteen-zero string and "null" in any letter case.
   */
  public static boolean isValidId(String value) {
    return value != null && !"".equals(value) && !"000000000000000".equals(value) && !"NULL".equals(value.toUpperCase());
  }

  /**
   * Tries each source only when the previous one gave no valid address: WifiManager, then the
   * wlan0 sysfs address through a shell command, then the eth0 sysfs file.
   */
  public static String loadMacAddress(Context context) {
    macAddress = "";

    try {
      macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    } catch (Exception e) {
      ;
    }

    if (!isValidMac(macAddress)) {
      macAddress = "";

      try {
        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
        InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
        LineNumberReader lineReader = new LineNumberReader(streamReader);
        String line = "";

        // only the first line of the command output is used
        while (true) {
          // line starts as "", so this check passes once; the loop always ends after the first
          // readLine.
          if (line == null) {
            break;
          }

          line = lineReader.readLine();
          if (line != null) {
            macAddress = line.trim();
            break;
          }
        }
      } catch (Exception e) {
        ;
      }

      if (!isValidMac(macAddress)) {
        macAddress = "";

        try {
          FileReader fileReader = new FileReader("/sys/class/net/eth0/address");
          String content = readAll(fileReader);
          fileReader.close();
          // Keeps the first 17 characters, upper-cased. Shorter content throws, which leaves
          // macAddress empty.
          macAddress = content.toUpperCase().substring(0, 17);
        } catch (Exception e) {
          ;
        }
      }
    }

    return macAddress;
  }

  public static String loadAndroidId(Context context) {
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    } catch (Exception e) {
      ;
    }

    return androidId;
  }

  /**
   * The broadcast form is compared ignoring case, while the two zero-based forms must match
   * exactly.
   */
  public static boolean isValidMac(String value) {
    return value != null && !"".equals(value) && !"FF:FF:FF:FF:FF:FF".equals(value.toUpperCase()) && !"02:00:00:00:00:00".equals(value) && !"00:00:00:00:00:00".equals(value) && !"NULL".equals(value.toUpperCase());
  }

  /**
   * Produces 32 lowercase hex characters, padding single-digit bytes, so 0x0a gives "0a", not "a".
   * A null value throws NullPointerException, which computeDeviceId catches, leaving the id empty
   * and uncached.
   */
  public static String md5(String value) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(value.getBytes("UTF-8"));
      byte[] hash = digest.digest();
      StringBuffer hex = new StringBuffer();

      for (int i = 0; i < hash.length; ++i) {
        if (Integer.toHexString(255 & hash[i]).length() == 1) {
          hex.append("0");
        }

        hex.append(Integer.toHexString(255 & hash[i]));
      }

      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      return "";
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  // returns the cached id, or stores the MD5 of IMEI + MAC (or of the Android ID when both are invalid)
  public static String computeDeviceId(Context context) {
    // Reset first, so any exception below returns "" instead of an id from an earlier call.
    deviceId = "";

    try {
      SharedPreferences prefs = context.getSharedPreferences("345764sgwery_abw_90219891", Context.MODE_PRIVATE);
      deviceId = prefs.getString("ddd1.0.0", "");
      if ("".equals(deviceId)) {
        loadImei(context);
        loadMacAddress(context);
        loadAndroidId(context);
        // For example, a valid IMEI with an invalid MAC hashes just the IMEI, because the MAC is
        // blanked. When both are invalid, only the Android ID is hashed.
        boolean imeiValid = isValidId(imei) ? true : false;
        if (!imeiValid) {
          imei = "";
        }

        boolean macValid = isValidMac(macAddress) ? true : false;
        if (!macValid) {
          macAddress = "";
        }

        String source;
        if (imeiValid || macValid) {
          source = imei + macAddress;
        } else {
          source = androidId;
        }

        deviceId = md5(source);
        SharedPreferences.Editor editor = context.getSharedPreferences("345764sgwery_abw_90219891", Context.MODE_PRIVATE).edit();
        editor.putString("ddd1.0.0", deviceId);
        // commit writes synchronously, so the id is saved before returning and later calls skip
        // the hardware lookups.
        editor.commit();
      }
    } catch (Exception e) {
      ;
    }

    return deviceId;
  }
}
