/*
 * Keeps per-user app state in one private SharedPreferences file: an auth token stored
 * AES-encrypted as Base64, a plain push token, user info and configuration serialized to JSON with
 * Gson, and a chat permission flag. A single eagerly created instance is shared through
 * getInstance. Saving or reading the auth token also copies the plain token into UserSession, so
 * the in-memory session follows the stored one.
 */
package com.lanvaren.app.util.showoff.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.model.configuration.ConfigurationData;
import com.lanvaren.app.model.user.UserInfoData;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SessionManager {

    private static SessionManager instance = new SessionManager();

    /**
     * crypt uses only the first 16 UTF-8 bytes of this value, and a shorter value is padded with
     * zero bytes.
     */
    String secretKey = "YOUR_SECRET_KEY_";


    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    // region ::: Tokens

    public void saveToken(Context context, String token) {
        // Runs before the null check, so a null context still updates the in-memory session but
        // stores nothing.
        UserSession.getInstance().setAuthToken(token);

        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            String cryptToken = crypt(token, true);
            editor.putString("TokenKey", cryptToken);
        } catch (Exception e) {
            e.printStackTrace();
            // Putting null removes any earlier stored token, so a failed encryption leaves no
            // stale value behind.
            editor.putString("TokenKey", null);
        }
        editor.apply();
    }

    public String getToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String token = preferences.getString("TokenKey", null);
        if (token != null) {
            try {
                // The stored value is Base64 ciphertext. If decoding or decryption fails, this
                // returns null and leaves UserSession untouched.
                token = crypt(token, false);
                UserSession.getInstance().setAuthToken(token);
                return token;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // endregion

    // region ::: PushToken

    public String getPushToken(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Stored and returned as plain text, unlike the auth token.
        return preferences.getString("PushTokenKey", null);
    }

    public void savePushToken(Context context, String token) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PushTokenKey", token);
        editor.apply();
    }

    // endregion

    // region ::: UserInfo

    public void saveUserInfo(Context context, UserInfoData userInfo) {
        String userInfoJson = new Gson().toJson(userInfo);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UserInfoKey", userInfoJson);
        editor.apply();
    }

    public UserInfoData getUserInfo(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String userInfoJson = preferences.getString("UserInfoKey", null);
        // Gson returns null for a null string, so when nothing has been saved this returns null
        // instead of throwing.
        return new Gson().fromJson(userInfoJson, UserInfoData.class);
    }

    // endregion

    // region ::: Configuration

    public void saveConfiguration(Context context, ConfigurationData configurationData) {
        String userInfoJson = new Gson().toJson(configurationData);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ConfigurationKey", userInfoJson);
        editor.apply();
    }

    public ConfigurationData getConfiguration(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String userInfoJson = preferences.getString("ConfigurationKey", null);
        // As with getUserInfo, this yields null when no configuration has been saved.
        return new Gson().fromJson(userInfoJson, ConfigurationData.class);
    }

    // endregion

    // region ::: Chat Permission

    public void saveChatPermissions(Context context, boolean hasPermissions) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ChatPermissions", hasPermissions);
        editor.apply();
    }

    // endregion

    // region ::: Cipher

    // Encrypts to a Base64 string, or decrypts a Base64 string back to plain text
    private String crypt(String token, boolean encrypt) throws Exception {
        if (token == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The key is always exactly 16 bytes (AES-128). Longer secrets are cut to 16 bytes and
        // shorter ones keep zeros at the end.
        byte[] keyBytes = new byte[16];
        byte[] b = secretKey.getBytes("UTF-8");
        int len = b.length;
        int exLen = keyBytes.length;
        if (len > exLen) {
            len = exLen;
        }
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        // The same 16 bytes serve as the IV, so encryption and decryption derive identical
        // parameters from the secret alone and no IV is stored.
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] results = encrypt ?
                token.getBytes("UTF-8") :
                Base64.decode(token, Base64.DEFAULT);
        byte[] result = cipher.doFinal(results);
        // Base64.DEFAULT output ends with a line break, and decoding with the same flag reads it
        // back, so stored tokens round-trip.
        return encrypt ? Base64.encodeToString(result, Base64.DEFAULT) : new String(result, "UTF-8");
    }

    // endregion

}
