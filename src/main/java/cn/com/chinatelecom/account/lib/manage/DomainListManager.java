/*
 * Keeps a cached domain allow-list configuration and checks URLs against it. fetchDomainList
 * requests the configuration through AccountApi, encrypts its params and stores them under the
 * "domaindata" preference. loadDomainModel decrypts that entry back into a DomailListModel with
 * result 0 and the JSON as params, or returns a new model when it cannot. isDomainDataValid treats
 * the cache as valid only while its "timestamp" lies in the future, and fetchDomainListAsync
 * starts a pool-thread fetch only when it does not. isDomainAllowed reads pageDomainList or
 * getMobileDomainList from the model's params and matches the URL host by exact name or by
 * subdomain.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.ParamCipher;
import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;
import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名限制类
 */
public class DomainListManager extends BaseManager {
    /**
     * 配置是否在有效期内（context为null时视为有效）
     */
    public static boolean isDomainDataValid(Context context) {
        // With a null context the method returns true without reading any cache.
        boolean ok = true;
        if (context != null) {
            DomailListModel model = loadDomainModel(context);
            // loadDomainModel sets result to 0 only after it decrypts and parses the data, so this
            // branch runs only for cached JSON.
            if (model != null && model.result == 0) {
                try {
                    JSONObject json = new JSONObject(model.params);
                    if (json != null) {
                        // getLong throws when the field is missing, and the catch below then makes
                        // the data invalid. A timestamp one second ahead of now counts as valid.
                        long time = json.getLong("timestamp");//毫秒
                        if (time > System.currentTimeMillis()) {
                            return ok;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Reached for a missing, undecryptable, unparsable or expired cache.
            ok = false;
        }
        return ok;
    }

    /**
     * 加载本地缓存的配置
     *
     * @param context 环境
     * @return model
     */
    public static DomailListModel loadDomainModel(Context context) {
        DomailListModel model = null;
        if (context == null) {
            model = new DomailListModel();
        } else {
            String domainData = DefaultShared.getString(context, "domaindata", "");
            if (!TextUtils.isEmpty(domainData)) {
                try {
                    domainData = ParamCipher.decrypt(domainData, "YOUR_CONFIG_KEY");
                    // Empty decryption output gives a new model rather than null.
                    if (TextUtils.isEmpty(domainData)) {
                        model = new DomailListModel();
                        return model;
                    }
                    // Invalid JSON throws, the exception is swallowed, and the code falls through
                    // to a new model.
                    JSONObject json = new JSONObject(domainData);
                    if (json != null) {
                        model = new DomailListModel();
                        model.result = 0;
                        model.msg = "success";
                        model.params = json.toString();
                        return model;
                    }
                } catch (Exception e) {
                }
            }
            model = new DomailListModel();
        }
        return model;
    }

    /**
     * 异步拉取配置文件
     *
     * @param context   环境
     * @param appId     appId
     * @param appSecret appSecret
     */
    public static void fetchDomainListAsync(final Context context, final String appId, final String appSecret) {
        // Skips the fetch when any input is missing or the cache is still valid, so repeated calls
        // stay cheap.
        if (context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            if (!isDomainDataValid(context)) {
                runOnPool(new Runnable() {
                    @Override
                    public void run() {
                        fetchDomainList(context, appId, appSecret);
                    }
                });
            }
        }
    }

    /**
     * 拉取配置文件
     *
     * @param context   环境
     * @param appId     appId
     * @param appSecret appSecret
     */
    public static void fetchDomainList(Context context, String appId, String appSecret) {
        // Without a network the fetch is skipped silently and the old cache is kept.
        if (OnlineTypeUtil.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                try {
                    DomailListModel model = AccountApi.requestDomainList(context, appId, appSecret);
                    // Only a result-0 response overwrites the cache; failures and exceptions leave
                    // it unchanged.
                    if (model != null && model.result == 0) {
                        String new_params = model.params;
                        // Uses the same key as the decrypt in loadDomainModel, so the stored value
                        // can be read back there.
                        new_params = ParamCipher.encrypt(new_params, "YOUR_CONFIG_KEY");
                        if (!TextUtils.isEmpty(new_params)) {
                            DefaultShared.putString(context, "domaindata", new_params);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * url是否在指定的域名中
     *
     * @param curl  url
     * @param model 配置
     * @param page  true 使用页面域名列表，false 使用取号域名列表
     * @return true 表示url的域名在列表中（页面列表为空时也为true）
     */
    public static boolean isDomainAllowed(String curl, DomailListModel model, boolean page) {
        try {
            if (model != null) {
                if (!TextUtils.isEmpty(curl)) {
                    URL url = new URL(curl);
                    if (url != null) {
                        String host = url.getHost();
                        //白名单域名列表
                        JSONObject json = new JSONObject(model.params);
                        String key = page ? "pageDomainList" : "getMobileDomainList";
                        JSONArray list = json.optJSONArray(key);
                        // An empty or missing page list allows every URL, while an empty mobile
                        // list falls through to false.
                        if (list == null || list.length() < 1) {
                            if(page) {
                                return true;
                            }
                        } else {
                            if(!TextUtils.isEmpty(host)) {
                                for (int i = 0; i < list.length(); i++) {
                                    String domain = list.optString(i);
                                    if (!TextUtils.isEmpty(domain)&&hostMatches(host, domain)) {
                                        return true;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result for a null model, empty or malformed URL, unparsable params, or a host
        // with no matching entry.
        return false;
    }

    /**
     * 主机名是否为该域名本身或其子域名
     */
    private static boolean hostMatches(String host, String domain) {
        // Lowercases both sides and trims the domain, so "A.Example.COM" matches "example.com".
        String h = host.toLowerCase(Locale.US);
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.isEmpty()) {
            return false;
        }
        // A leading dot, as in ".example.com", matches "a.example.com" and "example.com" itself.
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        // The added dot keeps "myexample.com" from matching "example.com".
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * 解密内置字符串
     *
     * @return 解密结果，失败时为空串
     */
    public static String decryptEmbeddedString() {
        // Stays empty if decryption throws.
        String result = "";
        try {
            String encoded = "FE2CC0D8B3C173816A22FD947AAD7D13C54E9C0BF81C7A8EEB71F8A3B86F4677A0248BA13A7FF202363159F338B25854694B6D675764C054E24403CDF5DB9BA73F2E817513432EED3CE1E9FD7BD454A936934BF5A82CE305BD54B6CEAEBE553336D6DB4DD413B85058EA831B90D3A97C1FDEF5BA7D495B4B38749F55DAA436B88CD2B5FF5E68FDBB14F7D41FC889EC39F74A1E5D47E355EA12608BE4B1D1D8784D3E85B1FF5F29C73B2837CF12E801303D20C85E84807E0894FF1F5D4B52A65A9DA1E1D7226D2B6571DF0CCFA1F7487AE383C977E155B71DBDF28CFB4BA6AFA9628C48BFE507784506E4762835F2DC7F66CEE2AA0000E0FD1301CEEF8D19FA353D41178BE44B4E664261642BF1363A86AB34D2393EDFD11A23A5918AD49E5D08C6EF77335E36D16B82652B1E";
            result = ParamCipher.decrypt(encoded, "YOUR_CONFIG_KEY");
        } catch (Exception e) {
        }
        return result;
    }

}
