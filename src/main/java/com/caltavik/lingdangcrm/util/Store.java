/*
 * Keeps app settings and login data in one SharedPreferences file named after the package. Plain
 * strings go through saveVal and getVal. Objects are stored either as Java-serialized bytes in
 * Base64 or as Gson JSON, both as strings under a key, and each must be read back with its
 * matching getObject overload. Every writer and getVal is synchronized on the class, and every
 * writer commits before returning, so the value is written synchronously when the call ends.
 */
package com.caltavik.lingdangcrm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltavik.framework.util.GsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Store
 */
public class Store {

    // 判断是首次开启软件
    public static final String FIRST_COME = "first_come_1";
    public static final String LOGIN_FLG = "login_flg";
    public static final String APPNAME = "appname";                 // 应用程序的代号
    public static final String BASE_URL = "base_url";               // 企业网站地址
    public static final String USER_INFO = "user_info";             // 用户属性
    public static final String USER_NAME = "user_name";             // 用户名
    public static final String CORPORATE_ACCOUNT = "corporate_account";         // 企业账户
    public static final String PASSW = "passw";                     // 用户密码
    public static final String LOGIN_PWD = "YES";
    public static final String PROCESS_EXIT = "NO";                     // 是否关闭程序

    public static final String APPVERSION = "";                     // 软件当前的版本
    public static final String ENTERPISE_URL = "";                 // 个人版的地址
    public static final String INDEX_MODULE = "index_module";       //首页 显示模块(是否有人员的过滤权限)

    /**
     * Every helper below calls this, so all keys share one file; the package name comes from the
     * application context.
     */
    public static SharedPreferences getBaseShared(Context ctx) {
        String name = ctx.getApplicationContext().getPackageName();
        return ctx.getSharedPreferences(name, Context.MODE_APPEND);
    }

    /**
     * 存储简单的属性值
     */
    public static synchronized void saveVal(Context ctx, String key, String val) {
        SharedPreferences shre = getBaseShared(ctx);
        SharedPreferences.Editor editor = shre.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * 获取简单的属性值
     */
    public static synchronized String getVal(Context ctx, String key) {
        SharedPreferences shre = getBaseShared(ctx);
        // A missing key reads as the empty string.
        return shre.getString(key, "");
    }

    /**
     * 存储复杂的属性值
     */
    public static synchronized boolean saveObject(Context ctx, String key,
                                                  Object object) throws IOException {
        if (object == null) {
            return false;
        }
        SharedPreferences sp = getBaseShared(ctx);
        SharedPreferences.Editor ed = sp.edit();
        //Android对象存储时需要将对象包装成Base64的字符串存储
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);

            // The object must be Serializable. If writing fails, nothing is put, the old value
            // stays and false is returned.
            String objectBase64 = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            ed.putString(key, objectBase64);
        } catch (Exception ex) {
            return false;
        } finally {
            if (oos != null) {
                oos.close();
            }
            if (baos != null) {
                baos.close();
            }
        }

        // commit runs only after the encoded string was put, and its result is what the caller
        // gets.
        return ed.commit();
    }

    /**
     * 获取复杂的属性值
     */
    public static Object getObject(Context ctx, String key) throws IOException {
        // Reads a value written by the three-argument saveObject. A missing key, bad Base64 or
        // bytes that do not deserialize all end in the catch and return null. The caller must cast
        // the result.
        SharedPreferences sp = getBaseShared(ctx);
        String objectBase64 = sp.getString(key, "");
        try {
            byte[] base64Bytes = Base64.decodeBase64(objectBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 存储通过Gson 转换的对象
     */
    public static synchronized boolean saveObject(Context ctx, String key,
                                                  Object object, Class<?> clazz) throws IOException {
        if (object == null) {
            return false;
        }

        // Serializes with the given class as the type and returns true once saveVal has committed.
        // saveVal gives no result, so a failed commit is not reported.
        saveVal(ctx, key, GsonUtil.getGson().toJson(object, clazz));
        return true;
    }

    /**
     * 获取通过Gson 转换的对象
     */
    public static Object getObject(Context ctx, String key, Class<?> clazz)
            throws IOException, ClassNotFoundException {
        // Parses whatever string getVal returns as JSON for clazz. A value saved in Base64 form
        // under the same key does not match this format.
        return GsonUtil.getGson().fromJson(getVal(ctx, key),
                clazz);
    }

}
