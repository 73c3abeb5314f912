// Stand-in for OkGo's PutRequest (com.lzy.okgo.request): a PUT with a form, multipart or JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PutRequest extends BodyRequest {

    /**
     * Not generic, unlike OkGo's PutRequest<T>.
     */
    public PutRequest(String url) {
        super(url, "PUT");
    }
}
