/*
 * Wraps the Apache HttpClient for GET and form POST requests, checks responses for status 200, and
 * reads their bodies as UTF-8 text. It also reports whether any network connection is up. Each
 * request builds a fresh client with a 10-second connect timeout and a 45-second read timeout.
 * getResponseText goes through readEntity, which uses isResponseOk, so a body is read only from a
 * 200 response and anything else yields null.
 */
package com.pelvobex.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    private static final String logTag = HttpHelper.class.getSimpleName();

    /**
     * Returns null for a null response, a non-200 status, a missing entity, or a parse or I/O
     * error while reading the body.
     */
    private static String readEntity(HttpResponse httpResponse, String charset) {
        HttpEntity entity = null;
        if (isResponseOk(httpResponse))
            entity = httpResponse.getEntity();
        if (!CommonUtil.notNull(entity))
            return null;
        String result;
        try {
            result = EntityUtils.toString(entity, charset);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null without sending anything when url is null or empty. Network errors from execute
     * propagate as IOException.
     */
    public static HttpResponse httpGet(String url, String userAgent) throws IOException {
        HttpResponse httpResponse = null;
        if (CommonUtil.isNotEmpty(url)) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 45000);
            HttpClient client = new DefaultHttpClient(params);
            HttpGet httpGet = new HttpGet(url);
            // The agent string is sent under the header name "User-Agent1", and only when it is
            // non-empty.
            if (CommonUtil.isNotEmpty(userAgent))
                httpGet.addHeader("User-Agent1", userAgent);
            httpResponse = client.execute(httpGet);
        }
        return httpResponse;
    }

    /**
     * Needs both a non-empty url and a non-empty list, or it returns null without sending; the
     * list becomes a URL-encoded form body.
     */
    public static HttpResponse httpPost(String url, List post, String userAgent) throws IOException {
        HttpResponse httpResponse = null;
        if (CommonUtil.isNotEmpty(url) && CommonUtil.isNotEmpty(post)) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 45000);
            HttpClient client = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(url);
            if (CommonUtil.isNotEmpty(userAgent))
                httpPost.addHeader("User-Agent1", userAgent);
            httpPost.setEntity(new UrlEncodedFormEntity(post));
            httpResponse = client.execute(httpPost);
        }
        return httpResponse;
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is connected. It returns false
     * when the service is missing or the array is null.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean b = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager)
            b = false;
        else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (null != networkInfos) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].isConnected()) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Only status code 200 gives true. A null response gives false, and exceptions while reading
     * the status line are printed and also give false.
     */
    public static boolean isResponseOk(HttpResponse httpResponse) {
        boolean b = false;
        try {
            if (CommonUtil.notNull(httpResponse)) {
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    b = true;
                    String logTag = HttpHelper.logTag;
                } else {
                    String logTag = HttpHelper.logTag;
                    new StringBuilder("发送失败:")
                    .append(httpResponse.getStatusLine().toString());
                }
            } else {
                String logTag = HttpHelper.logTag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getResponseText(HttpResponse httpResponse) {
        return readEntity(httpResponse, "UTF-8");
    }
}
