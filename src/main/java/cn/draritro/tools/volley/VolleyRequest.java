/*
 * Sends HTTP POST requests through the shared Volley queue held by VolleySingleton and passes the
 * outcome to an optional IRequestCallback. post sends a URL-encoded form built from the given map
 * and sets a 10-second timeout. postFile sends one file as a FileEntity named "file", together
 * with extra data, in a MultipartRequest. Both methods queue on the application context and skip
 * the callback when it is null.
 */
package cn.draritro.tools.volley;

import android.content.Context;
import android.util.Log;

import cn.draritro.tools.LogUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequest {


    public static void post(final Context context, String url,
                            final HashMap<String, String> map,
                            final IRequestCallback requestCallback) {

        // On success the raw response body string goes straight to the callback.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (requestCallback != null) {
                            requestCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestCallback != null) {
                            // Errors with no networkResponse, such as a timeout or no connection,
                            // reach the callback as null instead of the VolleyError, so callers
                            // must handle a null argument.
                            if (error.networkResponse != null) {
                                LogUtils.d("postByVolley onErrorResponse = " + error.networkResponse.statusCode);
                                requestCallback.onErrorResponse(error);
                            } else {
                                LogUtils.d("postByVolley onErrorResponse is null ");
                                requestCallback.onErrorResponse(null);

                            }


                        }

                    }
                }
        ) {
            // Only Content-Type is sent, matching the URL-encoded form body. A new header map is
            // built on every call.
            public Map<String, String> getHeaders() {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", getBodyContentType());
                return headerMap;
            }

            @Override
            protected HashMap<String, String> getParams() {
                // Volley form-encodes the returned map into the request body. A null or empty map
                // sends no body.
                return map;
            }
        };

        // Starts with a 10,000 ms timeout per attempt and keeps Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the application context, so the long-lived queue keeps no reference to an Activity.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Used only by post; postFile sets no retry policy here.
     */
    private static final int MAX_TIMEOUT = 10 * 1000;

    public static void postFile(Context context, String url, File mFile, Map<String, Object> mData,
                                final IRequestCallback requestCallback) {
        // A missing file is logged and the method returns without calling the callback.
        if (!mFile.exists()) {
            LogUtils.e("文件不存在取消post！！");
            return;
        }
        Log.d("kkk_tools", "上传文件...");
        FileEntity mFileEntity = new FileEntity();
        mFileEntity.mName = "file";
        // The part takes the file's own name as its file name, while the field name stays fixed as
        // "file".
        mFileEntity.mFileName = mFile.getName();
        mFileEntity.mFile = mFile;


        MultipartRequest mr = new MultipartRequest(url, mData, mFileEntity,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("kkk_tools", "post file result : " + response);
                        if (requestCallback != null) {
                            requestCallback.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike post, this passes the VolleyError on as it is, even when it has no
                // networkResponse.
                if (requestCallback != null) {
                    requestCallback.onErrorResponse(error);
                }
            }
        });

        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(mr);


    }

}
