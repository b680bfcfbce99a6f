/*
 * Get and set pairs, prefixed realmGet$ and realmSet$, for each field of a message record: type,
 * id, category, read flag, creation time, app id, link, title and subtitle.
 */
package io.realm;

public interface MsgRealmObjRealmProxyInterface {
    int realmGet$msgType();
    void realmSet$msgType(int value);
    String realmGet$msgId();
    void realmSet$msgId(String value);
    int realmGet$msgCategory();
    void realmSet$msgCategory(int value);
    /**
     * The read flag is an int rather than a boolean, so callers set and compare numbers.
     */
    int realmGet$isRead();
    void realmSet$isRead(int value);
    long realmGet$createTime();
    void realmSet$createTime(long value);
    String realmGet$appId();
    void realmSet$appId(String value);
    String realmGet$link();
    void realmSet$link(String value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$subTitle();
    void realmSet$subTitle(String value);
}
