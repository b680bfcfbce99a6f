/*
 * Plain holder pairing an HTTP status code with the response body text.
 */
package cn.com.chinatelecom.account.lib.response.http;

/**
 * http 响应（状态码与响应体）
 */
public class HttpResponse {
    public int statusCode;
    public String body;
}
