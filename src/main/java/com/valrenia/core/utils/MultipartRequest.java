/*
 * Volley POST request whose body is a multipart/form-data entity built with Apache HttpMime from
 * one file part plus optional text fields. The constructor builds the entity once.
 * getBodyContentType reads its boundary header, and getBody serialises it into memory through
 * CountingOutputStream, which reports bytes written to progressListener. The server reply is not
 * parsed as JSON but stored as a string under the key "response" and delivered to successListener.
 */
package com.valrenia.core.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.CharsetUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart/form-data POST request that uploads a file together with optional text fields
 * and reports the upload progress.
 */
public class MultipartRequest extends Request<JSONObject> {

    /**
     * Built once in the constructor and read by both getBodyContentType and getBody, so the
     * boundary in the header matches the one in the body.
     */
    HttpEntity httpEntity;
    MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
    private String fileFieldName = "files";
    /**
     * Supplied by the caller and used only as the denominator of the progress percent.
     */
    private long totalLength = 0;
    private String contentType = "image/gif";
    private final Response.Listener<JSONObject> successListener;
    private final File file;
    private final Map<String, String> textParams;
    private Map<String, String> headers;
    private final MultipartProgressListener progressListener;

    public interface MultipartProgressListener {
        void onProgress(long uploadedBytes, int progress);
    }

    /**
     * Creates a new multipart request.
     *
     * @param url             The URL to send the request to.
     * @param errorListener   The listener for REST response errors.
     * @param successListener The listener for REST response.
     * @param file            The file to add as multipart content.
     * @param textParams      The text fields to add as multipart content.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject>
            successListener, File file, long totalLength, Map<String, String> textParams, Map<String, String> headers,
                            String fileFieldName, MultipartProgressListener progressListener, String contentType) {

        super(Method.POST, url, errorListener);
        this.successListener = successListener;
        this.file = file;
        this.totalLength = totalLength;
        this.textParams = textParams;
        this.headers = headers;
        this.fileFieldName = fileFieldName;
        this.progressListener = progressListener;
        this.contentType = contentType;

        // BROWSER_COMPATIBLE writes only the minimal part headers (Content-Disposition and
        // Content-Type) that browsers send.
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            // If UTF-8 cannot be resolved the error is only printed, and the builder keeps its
            // default charset.
            entityBuilder.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The parts must be added before build() is called, since build() fixes the entity's
        // content.
        buildMultipartBody();

        httpEntity = entityBuilder.build();
    }

    private void buildMultipartBody() {

        // The file's own name becomes the filename in Content-Disposition, and contentType becomes
        // the part's Content-Type.
        entityBuilder.addPart(fileFieldName, new FileBody(file, ContentType.create(contentType), file.getName()));

        if (textParams != null) {
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                entityBuilder.addTextBody(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String getBodyContentType() {
        // Includes the multipart boundary, for example "multipart/form-data; boundary=...", which
        // the server needs to split the parts.
        return httpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The entire entity, file included, is copied into memory here, so progress tracks
            // bytes written to the buffer, not bytes sent over the network.
            httpEntity.writeTo(new CountingOutputStream(bos, totalLength, progressListener));

        } catch (IOException | OutOfMemoryError e) {
            // On an IOException or OutOfMemoryError the bytes written before the error are still
            // returned.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Caller-supplied headers replace Volley's defaults entirely rather than being merged with
        // them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifySuccess(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            System.out.println("Multipart Network Response " + new String(response.data, "UTF-8"));
            JSONObject jsonResponse = new JSONObject();
            // The raw body is decoded as UTF-8 and stored as a string, so the server's reply need
            // not be JSON.
            jsonResponse.put("response", new String(response.data, "UTF-8"));
            return Response.success(jsonResponse, getCacheEntry());

        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new VolleyError("Fuck this, this should not happen"));
        } catch (UnsupportedEncodingException e) {
            Logg.logError("ERROR","Response from Node is not parsable");
            e.printStackTrace();
            return Response.error(new VolleyError("Response from Node is not parsable"));
        }
    }

    /**
     * Calls the listener given to the constructor, which must not be null.
     */
    protected void notifySuccess(JSONObject json) {
        successListener.onResponse(json);
    }


    /**
     * Counts bytes passing through to the wrapped stream and reports a running total and percent
     * after each write.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final MultipartProgressListener progressListener;
        private long totalLength;
        private long bytesWritten;

        public CountingOutputStream(final OutputStream out, long totalLength,
                                    MultipartProgressListener listener) {
            super(out);
            this.totalLength = totalLength;
            this.progressListener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // The array write goes straight to the wrapped stream, not through write(int) as
            // FilterOutputStream would, so each byte is counted once and not in single-byte calls.
            out.write(buffer, offset, length);
            if (progressListener != null) {
                this.bytesWritten += length;
                // Counts every byte of the entity, part headers and boundaries included. For
                // example, 512 bytes against a totalLength of 2048 gives 25 percent.
                int progressPercent = (int) (bytesWritten * 100 / totalLength);
                progressListener.onProgress(bytesWritten, progressPercent);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            if (progressListener != null) {
                this.bytesWritten++;
                int progressPercent = (int) (bytesWritten * 100 / totalLength);
                progressListener.onProgress(bytesWritten, progressPercent);
            }
        }
    }
}
