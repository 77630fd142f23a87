/*
 * Static helpers with no shared state, each usable on its own. They cover little-endian conversion
 * between a long and 8 bytes, byte-range copying and dp-to-pixel scaling. Others format and
 * compare "yyyy-MM-dd HH:mm:ss" dates, hide the soft keyboard, show long toasts, check email, IPv4
 * and URL strings by regex, and convert JSON via Gson and org.json. Each call builds its own
 * formatter, Pattern or Gson, so no call order is required.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;

import welnofen.filetransfer.syncdata.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtilsKt {


    /**
     * Reads b as little-endian, with b[0] as the least significant byte. Masking with 0xff stops
     * sign extension, so byte -1 adds 0xff instead of setting every higher bit. b needs at least 8
     * elements, and extra ones are ignored; e.g. {1,1,0,0,0,0,0,0} gives 257.
     */
    public static long bytesToLong(byte[] b) {
        return ((((long) b[0] & 0xff) << 0) |
                (((long) b[1] & 0xff) << 8) |
                (((long) b[2] & 0xff) << 16) |
                (((long) b[3] & 0xff) << 24) |
                (((long) b[4] & 0xff) << 32) |
                (((long) b[5] & 0xff) << 40) |
                (((long) b[6] & 0xff) << 48) |
                (((long) b[7] & 0xff) << 56));
    }

    /**
     * Inverse of bytesToLong, also little-endian: 257 gives {1,1,0,0,0,0,0,0}. For negative input
     * the arithmetic shift carries the sign into the high bytes, so -1 gives eight 0xff bytes.
     */
    public static byte[] longToBytes(long a) {
        byte[] result = new byte[8];
        result[0] = (byte) ((a >> 0) & 0xff);
        result[1] = (byte) ((a >> 8) & 0xff);
        result[2] = (byte) ((a >> 16) & 0xff);
        result[3] = (byte) ((a >> 24) & 0xff);
        result[4] = (byte) ((a >> 32) & 0xff);
        result[5] = (byte) ((a >> 40) & 0xff);
        result[6] = (byte) ((a >> 48) & 0xff);
        result[7] = (byte) ((a >> 56) & 0xff);
        return result;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at density
     * 2.75 is 27.5 + 0.5, giving 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前时间转成 格式化日期
     */
    @NotNull
    public static String currentDateFormatted(String format) {
        // Uses the device's default time zone and locale; an invalid pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    /**
     * 返回当前时间【gmt时间】
     */
    public static String gmtDateTimeNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting in GMT makes the result differ from local time by the device's offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 时间 比较
     */
    public static int compareDateStrings(String date1, String date2) {
        // Returns 1, -1 or 0 as date1 is later than, earlier than or equal to date2, to the
        // second. A string that fails to parse is caught and also yields 0, so 0 alone does not
        // prove the two are equal.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date dateTime1 = df.parse(date1);
            Date dateTime2 = df.parse(date2);

            if (dateTime1 != null && dateTime2 != null) {
                if (dateTime1.getTime() > dateTime2.getTime()) {
                    return 1;
                } else if (dateTime1.getTime() < dateTime2.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public static void hideKeyboard(android.app.Activity activityAttr) {
        // Check if no view has focus:
        @Nullable
        View view = activityAttr.getCurrentFocus();
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activityAttr.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 判断是否是Json 字符串
     */
    public static boolean isJson(String src) {
        // Only a JSON object passes; a top-level array such as "[1]" fails JSONObject parsing and
        // returns false, as do null and empty input.
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        try {
            new JSONObject(src);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否是有效email
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (email.length() > 31) {
            return false;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isIpAddress(Context context, String value) {
        int start = 7;
        int end = 15;
        boolean rs = false;
        if (value.length() < start || value.length() > end) {
            return false;
        }
        if (!TextUtils.isEmpty(value)) {
            // 定义正则表达式
            String IP_ADDRESS_PATTERN = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            // 判断ip地址是否与正则表达式匹配
            Pattern pattern = Pattern.compile(IP_ADDRESS_PATTERN);
            Matcher matcher = pattern.matcher(value);
            // 返回判断信息
            rs = matcher.find();
            // 正则判断是否是数字和点
            if (rs) {
                // find() accepts a match anywhere in value, so the split on a separator read from
                // string resources must also give exactly four parts. Each part must parse to an
                // int from 0 to 255; a non-numeric part throws and is caught as false.
                String[] valueArray = value.split(context.getResources().getString(R.string.str_point_udid));
                if (valueArray.length == 4) {
                    try {
                        for (String s : valueArray) {
                            if (Integer.parseInt(s) < 0 || Integer.parseInt(s) > 255) {
                                return false;
                            }
                        }
                    } catch (Exception ignored) {
                        return false;
                    }
                } else
                    return false;
            }
        }

        return rs;
    }

    /**
     * 验证是否是有效url
     */
    public static boolean isUrl(String url) {
        boolean isUrl;
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式
        Pattern pat = Pattern.compile(regex);//比对
        // The whole trimmed string must match, and a null url throws. Path segments may not
        // contain commas, semicolons or CJK ideographs.
        Matcher mat = pat.matcher(url.trim());
        isUrl = mat.matches();//判断是否匹配
        return isUrl;
    }

    /**
     * 将对象转换成 json 字符串
     */
    public static String toJson(Object obj) {
        Gson mJsonParser = new Gson();
        // A null object has no runtime class, so it takes a separate path through JsonNull.
        if (obj == null) {
            StringWriter writer = new StringWriter();
            try {
                mJsonParser.toJson(JsonNull.INSTANCE, mJsonParser.newJsonWriter(writer));
            } catch (IOException e) {
                // The IOException is rethrown wrapped in the unchecked JsonIOException, so callers need no
                // throws clause.
                throw new JsonIOException(e);
            }
            return writer.toString();
        }

        // Uses the runtime class, not the declared type, so a subclass passed as Object has its
        // own fields serialized too.
        Class<?> classOfT = obj.getClass();
        StringWriter writer = new StringWriter();
        try {
            mJsonParser.toJson(obj, classOfT, mJsonParser.newJsonWriter(writer));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return writer.toString();
    }

    /**
     * 显示土丝
     */
    public static void showToast(Context context, String msg) {
        // A toast must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * json 字符串转成 Map
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        try {
            // Copies top-level entries only. Nested objects and arrays stay as org.json values,
            // and JSON null appears as JSONObject.NULL. "{}" gives an empty map, while any parse
            // error is printed and returns null, so callers must check for null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * 从 start 开始复制 length 个字节
     */
    public static byte[] copyOfRange(byte[] src, int start, int length) {
        // length is a count, not an end index as in Arrays.copyOfRange: copyOfRange(src, 2, 3)
        // copies src[2] through src[4]. A negative length or a range past the end of src throws.
        byte[] dest = new byte[length];
        System.arraycopy(src, start, dest, 0, length);
        return dest;
    }
}
