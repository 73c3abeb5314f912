/*
 * Builds body-less requests: buildCall applies the assembled URL and method with no body, tags the
 * request with a TextHolder log label from the config's formatter, and creates the call on the
 * shared client.
 */
package app.http.request;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class RequestBuilder extends BaseRequest<RequestBuilder> {

    public RequestBuilder(WeHttp client, String type, String url) {
        super(client, type, url);
    }

    @Override
    public Call buildCall() {
        HttpUrl httpUrl = buildRequest().build();
        // The inner build() that supplies the tag runs after url and method are already applied,
        // so it has the URL it requires.
        requestBuilder.url(httpUrl)
                .method(method, null)
                .tag(TextHolder.class, new TextHolder(this.client.getOrCreateConfig().getLogFormatter()
                        .OooO00o(httpUrl, requestBuilder.build().tag())));
        return this.client.getClient().newCall(requestBuilder.build());
    }

}
