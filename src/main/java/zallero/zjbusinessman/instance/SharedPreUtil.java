/*
 * Keeps the logged-in user, the selected magazine ID and the purchase year in the preferences file
 * "SharedPreUtil", with static in-memory copies of each. initSharedPreference must run with a
 * Context before getInstance returns anything but null. Each put method writes and commits to
 * storage, then updates its static copy. Each get method returns the static copy and reads storage
 * only while that copy is null. The user is stored as the string that SerializableUtil makes from
 * a CustomInfoModel.
 */
package zallero.zjbusinessman.instance;

import android.content.Context;
import android.content.SharedPreferences;

import zallero.zjbusinessman.model.CustomInfoModel;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class SharedPreUtil {
    private SharedPreferences msp;

    /**
     * Stays null until initSharedPreference runs. Later calls keep the first instance and ignore
     * their Context.
     */
    private static SharedPreUtil s_SharedPreUtil; // 静态化
    /**
     * These static copies are shared across instances. Null means "not yet read from storage".
     */
    private static CustomInfoModel s_User = null; // 当前登录得到的用户

    public static final String KEY_Custom = "KEY_Custom";
    public static final String KEY_MagazineID = "KEY_MagazineID";
    public static final String KEY_BuyYear = "KEY_BuyYear";


    private static String s_buy_MagazineID = null;
    private static String s_buy_year = null;
    /**
     * 初始化这个缓存
     *
     * @param context
     */
    public static synchronized void initSharedPreference(Context context) {
        if (s_SharedPreUtil == null) {
            s_SharedPreUtil = new SharedPreUtil(context);
        }
    }

    /**
     * 取得这个缓存
     */
    public static synchronized SharedPreUtil getInstance() {
        return s_SharedPreUtil;
    }

    public SharedPreUtil(Context context) {
        msp = context.getSharedPreferences("SharedPreUtil",
                Context.MODE_APPEND);
    }

    /**
     * 获得本地的键值对
     *
     * @return
     */
    public SharedPreferences getSharedPref() {
        return this.msp;
    }

    /**
     * 保存用户类的参数
     *
     * @param customModel
     */
    public synchronized void putUser(CustomInfoModel customModel) {
        SharedPreferences.Editor editor = msp.edit();

        // If serialization throws, "" is stored, which overwrites any earlier user, yet s_User
        // still becomes customModel for this process.
        String str = "";
        try {
            str = SerializableUtil.obj2Str(customModel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString(KEY_Custom, str);
        // commit writes synchronously, so storage is updated before the static copy changes.
        editor.commit();
        s_User = customModel;
    }

    /**
     * 保存当前的刊物ID
     *
     * @param magazineID
     */
    public synchronized void putMagazineID(String magazineID) {
        SharedPreferences.Editor editor = msp.edit();
        editor.putString(KEY_MagazineID, magazineID);
        editor.commit();
        s_buy_MagazineID = magazineID;
    }

    /**
     * 保存购买年份
     *
     * @param buyYear
     */
    public synchronized void putBuyYear(String buyYear) {
        SharedPreferences.Editor editor = msp.edit();
        editor.putString(KEY_BuyYear, buyYear);
        editor.commit();
        s_buy_year = buyYear;
    }


    /**
     * 返回自己保存的用户类
     *
     * @return
     */
    public synchronized CustomInfoModel getUser() {
        if (s_User == null) {
            // Starts from a default user (customID -1) so this method never returns null. If
            // str2Obj returns null or throws an IOException, the default is kept and cached. A
            // CustomInfoModel with a changed serialVersionUID fails here with
            // InvalidClassException, which is an IOException.
            s_User = new CustomInfoModel();
            String str = msp.getString(KEY_Custom, "");
            try {
                Object o = SerializableUtil.str2Obj(str);
                if (o != null) {
                    s_User = (CustomInfoModel) o;
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s_User;
    }

    /**
     * 返回自己保存的当前刊物ID
     *
     * @return
     */
    public synchronized String getMagazineID() {
        // Returns "0" when no ID has been stored. Once read, the value stays cached until
        // putMagazineID replaces it.
        if (s_buy_MagazineID == null) {
            s_buy_MagazineID = msp
                    .getString(KEY_MagazineID, "0");

        }
        return s_buy_MagazineID;
    }

    /**
     * 返回自己保存的购买年份
     *
     * @return
     */
    public synchronized String getBuyYear() {
        // Returns "0" when no year has been stored, the same default as the magazine ID.
        if (s_buy_year == null) {
            s_buy_year = msp
                    .getString(KEY_BuyYear, "0");

        }
        return s_buy_year;
    }


    /**
     * 清除该用户信息
     */
    public synchronized void DeleteUser() {
        SharedPreferences.Editor editor = msp.edit();
        // Writes "" to the key but leaves it in place. Clearing s_User makes the next getUser read
        // storage again.
        editor.putString(KEY_Custom, "");
        editor.commit();
        s_User = null;
    }
}
