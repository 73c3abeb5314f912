/*
 * Holds a public, mutable header map that build returns as it is, not as a copy, so entries added
 * to headers after build still appear in the returned map.
 */
package app.net.request;

import androidx.collection.ArrayMap;

/**
 * The HTTP headers of a request (postData's second argument). The app adds none of its own: the
 * session travels in the cookie and the token in the params, so the map starts empty.
 */
public class CategoryRequest {

    public ArrayMap<String, String> headers = new ArrayMap<>();

    public ArrayMap<String, String> build() {
        return headers;
    }
}
