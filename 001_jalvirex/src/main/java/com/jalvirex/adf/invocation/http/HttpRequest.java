/*
 * Sends a form-encoded POST and returns the whole response body as bytes, or null after a logged
 * non-200 status or IOException; any opened connection is disconnected in finally.
 */
package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求，需要在子线程中调用.
 */
public class HttpRequest {

    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT = 15000;

    /**
     * 以表单方式POST参数
     *
     * @return 应答内容，无应答（连接失败或状态码非200）时为null
     */
    public byte[] post(String url, Parameter parameter) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Builds name=value pairs in the Parameter's insertion order, URL-encoded as UTF-8:
            // {q: "a b", n: "1"} gives q=a+b&n=1.
            for (Map.Entry<String, String> entry : parameter.getParameters().entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15000 ms; a timeout surfaces as an IOException and yields null.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(CHARSET));
            // Closing the output stream finishes the body before the response code is read.
            out.close();
            // Any status but 200, including other 2xx codes such as 204, is treated as a failure.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                Logger.info(HttpRequest.class, "请求失败，状态码：" + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            while ((length = in.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            in.close();
            return result.toByteArray();
        } catch (IOException e) {
            Logger.info(HttpRequest.class, "请求失败：" + e.getMessage());
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
