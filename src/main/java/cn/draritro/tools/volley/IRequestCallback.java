/*
 * Receives the outcome of a request: the response text, or the Volley error.
 */
package cn.draritro.tools.volley;

import com.android.volley.VolleyError;

public interface IRequestCallback {
    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
