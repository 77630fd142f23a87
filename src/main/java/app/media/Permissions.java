/*
 * Holds the permission groups the app asks for as fixed arrays of Android permission names, plus
 * process-wide boolean flags. Every member is static, so all code shares one copy; the arrays are
 * final references, and the flags start false and can be set from anywhere.
 */
package app.media;

import android.Manifest;

/**
 * 应用权限分组定义和全局静态状态标志。
 */
public class Permissions {
    /**
     * 存储权限（读写外部存储）
     */
    public static final String[] storagePermissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 联系人权限（读写通讯录、读取账户）
     */
    public static final String[] contactPermissions =
            {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * 电话权限（读取手机状态）
     */
    public static final String[] phonePermissions =
            {Manifest.permission.READ_PHONE_STATE};

    /**
     * 短信权限（读取短信）
     */
    public static final String[] smsPermissions =
            {Manifest.permission.READ_SMS};

    // ── 全局运行时状态标志 ────────────────────────────────────────────
    // 这些是静态变量，整个 App 共享一份。

    public static boolean storageRequestPending = false;

    /**
     * Like storageRequestPending, these are plain static fields without synchronization, so every
     * reader and writer in the process sees one shared value.
     */
    public static boolean contactRequestPending = false;

    public static boolean callRequestPending = false;

    public static boolean messageRequestPending = false;
}
