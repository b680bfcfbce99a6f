/*
 * Serializable holder for a request: a URL, an argument map whose null values are skipped when a
 * query string is built, a header map, and a post flag that starts false. Adding an argument or
 * header under an existing key replaces the old value.
 */
package com.zalnonia.mobileplatform.network.download;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestPacket implements Serializable {
    public static final int POST = 1000;
    public static final int GET = 1001;
    public Map<String, Object> arguments = new HashMap<String, Object>();
    public Map<String,String> headers = new HashMap<String,String>();
    public String url;

    /**
     * GET or POST
     */
    private boolean isPost = false;

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean isPost) {
        this.isPost = isPost;
    }

    public void addArgument(String key, Object value) {
        arguments.put(key, value);
    }
    public void addHeader(String key,String value){
        headers.put(key,value);
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }
    public String getHeader(String key){
        return headers.get(key);
    }
}
