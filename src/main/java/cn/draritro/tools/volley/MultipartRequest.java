/*
 * Builds a multipart/form-data POST body in memory and reads the answer back as text.
 * getBodyContentType and getBody both use the one boundary created per instance, so the header and
 * the part separators always match. Volley runs parseNetworkResponse on its network thread, then
 * calls deliverResponse, which hands the decoded string to the listener given at construction.
 */
package cn.draritro.tools.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST: each field, then the file under its field name and file name.
 */
public class MultipartRequest extends Request<String> {
    /**
     * The boundary is made once per request. A fresh random UUID makes it unlikely that the
     * boundary also occurs inside a field value or inside the file bytes.
     */
    private final String boundary = "----" + UUID.randomUUID().toString();
    private final Map<String, Object> mData;
    private final FileEntity mFileEntity;
    private final Response.Listener<String> mListener;

    public MultipartRequest(String url, Map<String, Object> data, FileEntity fileEntity,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mData = data;
        mFileEntity = fileEntity;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each map entry becomes one part: a separator line, a disposition line naming the
            // key, a blank line, the value's string form, then CRLF. For uid mapped to 42, the
            // part reads --boundary, name="uid", a blank line, then 42. Parts follow the map's own
            // iteration order.
            for (Map.Entry<String, Object> entry : mData.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
            }
            // The file part takes its field name and file name from the FileEntity and declares
            // the bytes as application/octet-stream.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mFileEntity.mName
                    + "\"; filename=\"" + mFileEntity.mFileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
            // The whole file is copied into memory in 4096-byte chunks, so the body grows by the
            // file's full size.
            FileInputStream in = new FileInputStream(mFileEntity.mFile);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // The leading CRLF ends the file bytes, and the two dashes after the boundary mark the
            // end of the form.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
            return out.toByteArray();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a read failure, such as a file that does
            // not exist, is wrapped in one.
            throw new AuthFailureError("multipart body", e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The bytes are decoded with the charset named in the response headers. An unsupported
            // charset name falls back to the platform default on the catch branch.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
