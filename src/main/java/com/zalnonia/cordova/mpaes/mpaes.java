/*
 * Passes string and binary encryption and decryption from the web page to NXSafeImpl, creating a
 * new cipher instance on every call. The first argument is required for every action and is
 * checked before the action name is examined.
 */
package com.zalnonia.cordova.mpaes;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class mpaes extends CordovaPlugin {
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        NXSafeImpl aesCipher = new NXSafeImpl();
        // Because this check runs before dispatch, a missing first argument is reported as an
        // error even for an unknown action.
        if (args == null || args.get(0) == null) {
            callbackContext.error("加密值不能为空");
            return false;
        }
        try {
            if (action.equals("aesEncryptString")) {
                String codeString = args.getString(0);
                String enString = aesCipher.encrypt(codeString);
                callbackContext.success(enString);
                return true;
            } else if (action.equals("aesDecryptString")) {
                String codeString = args.getString(0);
                String deString = aesCipher.decrypt(codeString);
                callbackContext.success(deString);
                return true;
            } else if (action.equals("aesEncryptData")) {
                // Binary input is encrypted straight from the decoded ArrayBuffer, and the result
                // comes back as a string.
                byte[] data = args.getArrayBuffer(0);
                String enString = aesCipher.encrypt(data);
                callbackContext.success(enString);
                return true;
            } else if (action.equals("aesDecryptData")) {
                byte[] data = args.getArrayBuffer(0);
                // The bytes are turned into a String with the platform default charset and given
                // to the string decrypt, so the input is treated as text, the same form the
                // encrypt calls return.
                String deString = aesCipher.decrypt(new String(data));
                callbackContext.success(deString);
                return true;
            }
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
        return false;
    }



}
