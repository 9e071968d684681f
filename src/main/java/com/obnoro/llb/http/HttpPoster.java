/*
 * Sends a string body with HTTP POST through HttpURLConnection and returns the whole response body
 * as one string, or an empty string when the request fails before any line is read.
 */
package com.obnoro.llb.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 *  http数据提交类
 */
public class HttpPoster {
    /**
     * Lazily created and not synchronized; postRequest is static and needs no instance.
     */
    private static HttpPoster instance = null;

    /**
     * 获取单例
     * @return
     */
    public static HttpPoster getInstance() {
        if (instance == null) {
            instance = new HttpPoster();
        }
        return instance;
    }

    /**
     * post提交方式
     * @param urlString
     * @param data
     * @return
     */
    public static String postRequest(String urlString, String data) {
        PrintWriter out = null;
        BufferedReader in = null;
        // The result starts empty. A bad URL, a timeout, or an error status (for which
        // getInputStream throws) therefore returns "" or whatever lines were read before the
        // failure.
        String result = "";
        try {
            URL url = new URL(urlString);
            // 打开和URL之间的连接
            URLConnection conn = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
            // 设置通用的请求属性
            httpURLConnection.setRequestMethod("POST");
            // Connect and read are each limited to 30 s.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            // 发送POST请求必须设置如下两行
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(httpURLConnection.getOutputStream());
            // 发送请求参数
            out.print(data);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
