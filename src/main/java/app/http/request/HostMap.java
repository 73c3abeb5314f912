/*
 * An OkHttp interceptor that sends requests to other addresses by host, using the meta-data in the
 * app's manifest. target loads the application meta-data once into a static Bundle and looks up
 * "HOST:" plus the host. intercept replaces the URL's scheme, host and port with those of the
 * found address and sets Host to the host first named. With no entry, it passes the request on
 * unchanged.
 */
package app.http.request;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.example.chaoyun.WrapperApplication;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosts map of the app's setting: a request to a host that the manifest's meta-data
 * "HOST:<host>" names goes to the address given there (its scheme, host and port), with its path
 * and query, and keeps the host it named in its Host header. A host with no entry is reached as
 * named.
 */
public class HostMap implements Interceptor {

    /**
     * Filled on the first lookup and kept for the life of the process. When the app has no
     * meta-data or its package is not found, it is an empty Bundle, so it is never null after the
     * first call.
     */
    private static Bundle metaData;

    static String target(String host) {
        if (metaData == null) {
            try {
                ApplicationInfo info = WrapperApplication.getAppContext().getPackageManager()
                        .getApplicationInfo(WrapperApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData == null ? new Bundle() : info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                metaData = new Bundle();
            }
        }
        // For host a.b the key is "HOST:a.b". getString gives null when the key is missing or its
        // value is not a String.
        return metaData.getString("HOST:" + host);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String target = target(url.host());
        if (target == null) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException unless the meta-data value is a full http or
        // https URL. Only its scheme, host and port are used; its path and query are ignored.
        HttpUrl to = HttpUrl.get(target);
        return chain.proceed(request.newBuilder()
                .url(url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                .header("Host", url.host())
                .build());
    }
}
