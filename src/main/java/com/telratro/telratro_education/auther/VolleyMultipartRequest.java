/*
 * Builds a multipart/form-data body from string fields and binary file parts, sends it through
 * Volley and hands the unparsed NetworkResponse to the listener. getBody writes each getParams()
 * entry as a text part, then each getByteData() entry as an octet-stream part. Each part opens
 * with the boundary line, and the body ends with the closing boundary. Callers override getParams
 * and getByteData to supply content; either may return null to skip its section.
 */
package com.telratro.telratro_education.auther;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request that sends multipart/form-data: the text fields of getParams() and the file
 * parts of getByteData(). The raw NetworkResponse is delivered (callers read response.data).
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Fixed per instance from its creation time; the header and every delimiter in the body read
     * this same field, so they always agree.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Volley's default getParams returns null, so this check allows a request that carries
        // only files.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Example: key "name" and value "Ana" give the delimiter line, the
                // Content-Disposition line naming "name", the text/plain line, an empty line, then
                // Ana and CRLF.
                write(bos, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart dataPart = entry.getValue();
                write(bos, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataPart.getFileName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n");
                // The file bytes are copied as is, with no encoding; the CRLF written next
                // separates them from the following delimiter.
                bos.write(dataPart.getContent(), 0, dataPart.getContent().length);
                write(bos, "\r\n");
            }
        }
        // Closing delimiter is the boundary followed by two dashes; it is written even when both
        // maps are null, and the body is then this line alone.
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) {
        // All text parts, field names and file names are encoded as UTF-8.
        byte[] bytes = text.getBytes(UTF_8);
        bos.write(bytes, 0, bytes.length);
    }

    /**
     * The file parts, by form field name. Callers override it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null by default, so a request built without overriding this sends no file parts.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Cache headers are parsed from the response; any exception there becomes a
            // ParseError, which goes to the error listener instead of a success.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Reached only on success; failures go to the ErrorListener given to the superclass.
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and its bytes.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        /**
         * Keeps the array reference as given; getContent returns that same array.
         */
        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
