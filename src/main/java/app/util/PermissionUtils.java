/*
 * Answers runtime-permission questions through PackageManager and records the answers in AppState.
 * hasAllPermissions checks each name with hasPermission, and refreshPermissionState uses it to set
 * the contacts and storage flags. shouldRequestPermission keeps a per-permission flag in
 * PreferenceUtils so it can tell a first request apart from later ones.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Objects;

import app.state.AppState;
import permission.PermissionBaseActivity;

/**
 * 
 * Description :权限工具类
  */
public class PermissionUtils {
	/**
	 * 
	    * @Method Name: hasPermission
	    * Description 判断是否有某项权限
	    * @param context
	    * @param permName 权限名
	    * @return true:已经拥有该权限
	 */
	public static boolean hasPermission(Context context, String permName) {
		// If the package lookup fails, packageName stays null and requireNonNull below throws
		// NullPointerException instead of returning false.
		String packageName = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permName, Objects.requireNonNull(packageName))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	    * @Method Name: shouldRequestPermission
	    * Description 首次调用时记录并返回 true，之后返回系统的 shouldShowRequestPermissionRationale 结果（API 23 以下为 false）
	 */
	public static boolean shouldRequestPermission(PermissionBaseActivity activity, String permName) {
		boolean shouldRequest;
		// The stored flag is true once a request has been recorded, so firstTimeRequest is false
		// on the first call. For android.permission.CAMERA the key is
		// "KEY_PERMISSION_SYSTEM_REQUEST:android.permission.CAMERA": the first call returns true
		// and stores true, and later calls return the rationale result.
		boolean firstTimeRequest = PreferenceUtils.getBoolean(activity, "KEY_PERMISSION_SYSTEM_REQUEST:" + permName, false);
		if (firstTimeRequest) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				shouldRequest = activity.shouldShowRequestPermissionRationale(permName);
			} else {
				shouldRequest = false;
			}
		} else {
			shouldRequest = true;
			PreferenceUtils.putBoolean(activity, "KEY_PERMISSION_SYSTEM_REQUEST:" + permName, true);
		}
		return shouldRequest;
	}
	
	/**
	 * 
	    * @Method Name: hasAllPermissions
	    * Description 判断是否拥有所有权限
	    * @param context
	    * @param permissions 权限列表
	    * @return
	 */
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		// Every permission is checked even after one fails, and an empty array yields true because
		// no false is ever added.
		ArrayList<Boolean> permStatus = new ArrayList<Boolean>();
		for (String permission : permissions) {
			permStatus.add(hasPermission(context, permission));
		}
		if (permStatus.contains(false)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 
	    * @Method Name: refreshPermissionState
	    * Description 刷新权限状态
	    * @param context
	 */
	public static void refreshPermissionState(Context context) {
		// Below API 23, permissions are granted at install time, so both flags are set true
		// without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AppState.contactsGranted = true;
		} else {
			AppState.contactsGranted = hasAllPermissions(context, AppState.contactPermissions);
		}
		// Always true on API < 23.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AppState.storageGranted = true;
		} else {
			AppState.storageGranted = hasAllPermissions(context, AppState.storagePermissions);
		}
	}


}
