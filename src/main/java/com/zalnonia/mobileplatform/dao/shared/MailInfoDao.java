/*
 * Holds mail account settings in the private "email_info" preferences file under the key constants
 * below; the login screens write them after a successful connection check.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.content.Context;

public class MailInfoDao extends BaseShared {

    //邮箱账户
    public static final String MAIL_AU="mail_au";
    //邮箱密码
    public static final String MAIL_AP="mail_ap";
    //邮箱服务器地址
    public static final String SERVER_HOST="server_host";
    /**
     * Written as a boolean, so unlike the String keys it is not encrypted.
     */
    public static final String MAIL_SSL="mail_ssl";
    public static final String MAIL_TYPE="mail_type";
    public static final String IMAGE_TWOCODE="image_twocode";
    public static final String HOST_URL="host_url";

    private final String file_email = "email_info";

    public MailInfoDao(Context context) {
        pref = context.getSharedPreferences(file_email, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

}
