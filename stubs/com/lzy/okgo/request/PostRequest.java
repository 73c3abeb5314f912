// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a POST with a form, multipart or JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * Not generic, unlike OkGo's PostRequest<T>.
 */
public class PostRequest extends BodyRequest {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
