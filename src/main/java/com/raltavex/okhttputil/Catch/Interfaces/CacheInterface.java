/*
 * Contract for a key-based cache that stores strings or streams, appends to entries and looks them
 * up.
 */
package com.raltavex.okhttputil.Catch.Interfaces;

import java.io.InputStream;

public interface CacheInterface {
    void put(String key, String value);

    void put(String key, InputStream source);

    void append(String key, InputStream source);

    String getString(String key);

    InputStream getStream(String key);

    boolean containsKey(String key);
}
