/*
 * Wraps one SharedPreferences file, named by the app_name string resource and opened in private
 * mode, and stores Serializable objects in it as Base64 text. putObject Java-serializes a value,
 * Base64-encodes it and saves it through putString. getObject reads the string back, decodes it
 * and deserializes it. The list and serializable helpers wrap these two and replace any exception
 * with a printed stack trace, and on reads with a null result.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import welnofen.filetransfer.syncdata.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 
 * Description : 此类顶层，存贮读取应用数据 
 */
public class PreferenceUtils {
	/**存储对象*/
	public static SharedPreferences preferences = null;

	/**
	 * The instance is cached in a static field on first use, so later calls ignore the context
	 * they pass in.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			String prefsName = context.getResources().getString(R.string.app_name);
			preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory values at once and writes to disk asynchronously, so a read
		// right after sees the new value.
		editor.apply();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static String getString(Context context, String key) {
		SharedPreferences sharedPreferences = getPreferences(context);
		// A missing key yields "", which getObject treats as no stored object.
		String value = sharedPreferences.getString(key, "");
		return value;
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = getPreferences(context);
		boolean value = sharedPreferences.getBoolean(key, defaultValue);
		return value;
	}
	
	/**
	 * 
	    * @Method Name: putList
	    * Description 保存列表
	    */
	public static void putList(Context context, String listKey, List<? extends Serializable> objectList) {
		try {
			putObject(context, listKey, objectList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	    * @Method Name: getList
	    * Description 获取列表
	    */
	public static  <E extends Serializable> List<E> getList(Context context, String listKey) {
		List<E> result = null;
		try {
			// A stored object that is not a List fails this cast and is caught, giving null. A
			// List with other element types passes, because E is erased.
			result = (List<E>) getObject(context, listKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	    * @Method Name: putSerializable
	    * Description 保存对象
	    * @param context
	    * @param objectKey
	    * @param object
	 */
	public static <T extends Serializable> void putSerializable(Context context, String objectKey, T object) {
		try {
			putObject(context, objectKey, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	    * @Method Name: getSerializable
	    * Description 获取对象
	    * @param context
	    * @param objectKey
	    * @return
	 */
	public static <T extends Serializable> T getSerializable(Context context, String objectKey) {
		T result = null;
		try {
			// T erases to Serializable, so a stored object of another class passes this cast and
			// fails only where the caller uses it as T.
			result = (T) getObject(context, objectKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	// Synchronized: callbacks on two threads save one shared object, and the later save must also
	// be the one stored last, not an older serialized copy stored after it.
	public static synchronized void putObject(Context context, String key, Object object) throws IOException {  

		// A null object writes nothing, so any earlier value under the key stays in place.
		if (object == null) {    
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		ObjectOutputStream oos = new ObjectOutputStream(baos);  
		oos.writeObject(object);
		// DEFAULT output contains line breaks. getObject decodes with the same flag, and the two
		// must stay matched.
		String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));  
		baos.close();
		oos.close();
		putString(context, key, productBase64);
	} 
	
	
	public static Object getObject(Context context, String key) throws IOException, ClassNotFoundException {  

		String wordBase64 = getString(context, key);
		// 将base64格式字符串还原成byte数组    
		if (TextUtils.isEmpty(wordBase64)) { //不可少，否则在下面会报java.io.StreamCorruptedException     
			return null;    
		}  
		// Malformed Base64 makes decode throw IllegalArgumentException. The wrapping getters catch
		// it and return null.
		byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);  
		ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);  
		ObjectInputStream ois = new ObjectInputStream(bais);   
		// 将byte数组转换成对象     
		Object obj = ois.readObject();    
		bais.close();
		ois.close();
		return obj; 
	}  
}
