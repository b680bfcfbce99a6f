/*
 * Keeps OkHttp cookies in one in-memory list: responses replace cookies of the same name, domain
 * and path, and each request gets every unexpired cookie whose domain, path and secure flag match
 * its URL.
 */
package com.raltavex.okhttputil.Cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存 Cookie 管理：同一应用内所有请求共用，按 域名/路径 匹配，过期的不再发送。
 */
public class CookieJar implements okhttp3.CookieJar {

    private final CookieStore cookieStore = new CookieStore();

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public static class CookieStore {

        private final List<Cookie> cookies = new ArrayList<>();

        synchronized void add(List<Cookie> newCookies) {
            for (Cookie cookie : newCookies) {
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    // A new cookie first removes any stored one with the same identity, so a
                    // response sending an already-expired cookie deletes the stored one without
                    // adding anything.
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        }

        public synchronized List<Cookie> getCookies() {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                // Expired cookies are pruned on each read, and a copy is returned so callers
                // iterate outside the lock.
                if (it.next().expiresAt() <= System.currentTimeMillis()) {
                    it.remove();
                }
            }
            return new ArrayList<>(cookies);
        }

        public synchronized void removeAll() {
            cookies.clear();
        }
    }
}
