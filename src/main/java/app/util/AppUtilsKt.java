package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import h6.a1_2;
import h6.d1_2;
import h6.g1_2;
import h6.h0_2;
import h6.r0_2;
import h6.u0_2;

import kotlinx.coroutines.CoroutineStart;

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


    public static long bytesToLong(byte[] b) {
        // Little-endian: b[0] is the least significant byte, so {1,0,0,0,0,0,0,0} gives 1. Masking
        // with 0xff before the shift stops negative bytes from sign-extending into higher bits.
        // Only b[0..7] are read; a shorter array throws ArrayIndexOutOfBoundsException.
        return ((((long) b[0] & 0xff) << 0) |
                (((long) b[1] & 0xff) << 8) |
                (((long) b[2] & 0xff) << 16) |
                (((long) b[3] & 0xff) << 24) |
                (((long) b[4] & 0xff) << 32) |
                (((long) b[5] & 0xff) << 40) |
                (((long) b[6] & 0xff) << 48) |
                (((long) b[7] & 0xff) << 56));
    }

    public static byte[] longToBytes(long a) {
        byte[] result = new byte[8];
        // This mirrors bytesToLong, so bytesToLong(longToBytes(x)) == x for every long.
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

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前时间转成 格式化日期
     */
    @NotNull
    public static String currentDateFormatted(String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    /**
     * 返回当前时间【gmt时间】
     */
    public static String gmtDateTimeNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The time is formatted in GMT, not the device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 时间 比较
     */
    public static int compareDateStrings(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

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
            // An unparseable or null string ends up here, and the method returns 0, the same value
            // as for equal dates.
            exception.printStackTrace();
        }
        return 0;
    }

    public static void hideKeyboard(d.h_2 activityAttr) {
        // Check if no view has focus:
        @Nullable
        View view = activityAttr.getCurrentFocus();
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
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        try {
            // Only a JSON object passes; a JSON array such as "[1]" makes the constructor throw,
            // so it returns false.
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
        // Addresses longer than 31 characters are rejected before the regex runs. matches() then
        // requires the whole string to fit the pattern.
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
            String IDADDRESS_PATTERN = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            // 判断ip地址是否与正则表达式匹配
            Pattern pattern = Pattern.compile(IDADDRESS_PATTERN);
            // find() allows a partial match, so the split-and-parse check below must also pass.
            // Each of exactly four parts must parse as an int from 0 to 255.
            Matcher matcher = pattern.matcher(value);
            // 返回判断信息
            rs = matcher.find();
            // 正则判断是否是数字和点
            if (rs) {
                // String.split treats its argument as a regular expression.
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
        Matcher mat = pat.matcher(url.trim());
        isUrl = mat.matches();//判断是否匹配
        return isUrl;
    }

    /**
     * 将对象转换成 json 字符串
     */
    public static String toJson(Object obj) {
        x3.h_2 mJsonParser = new x3.h_2();
        // A null object has no runtime class, so it takes a separate path through x3.o_2.a.
        if (obj == null) {
            StringWriter writer = new StringWriter();
            try {
                mJsonParser.g(x3.o_2.a, mJsonParser.e(writer));
            } catch (IOException e) {
                // The IOException is rethrown wrapped in the unchecked x3.n_2, so callers need no
                // throws clause.
                throw new x3.n_2(e, 0);
            }
            return writer.toString();
        }

        Class<?> classOfT = obj.getClass();
        StringWriter writer = new StringWriter();
        try {
            mJsonParser.f(obj, classOfT, mJsonParser.e(writer));
        } catch (IOException e) {
            throw new x3.n_2(e, 0);
        }
        return writer.toString();
    }

    /**
     * 显示土丝
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * json 字符串转成 Map
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values come back as org.json returns them: nested JSONObject and JSONArray stay
                // unconverted, and JSON null becomes JSONObject.NULL.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Invalid or null input yields null, not an empty map.
        return null;
    }

    /**
     * 从 start 开始复制 length 个字节
     */
    public static byte[] copyOfRange(byte[] src, int start, int length) {
        // The third argument is a length, not an end index as in Arrays.copyOfRange. A range past
        // the end of src throws IndexOutOfBoundsException, and a negative length throws
        // NegativeArraySizeException.
        byte[] dest = new byte[length];
        System.arraycopy(src, start, dest, 0, length);
        return dest;
    }

    public static final void throwOnFailure(Object obj) {
        // Only values built by createFailure are rethrown here; any other object, including null,
        // passes through silently.
        if (obj instanceof t5.e_2.a_2) {
            throw sneakyRethrow(((t5.e_2.a_2) obj).e);
        }
    }

    @NotNull
    public static final <T> v5.d_2<t5.j_2> createCoroutine(
            @NotNull b6.l_2<? super v5.d_2<? super T>, ? extends Object> block,
            @NotNull v5.d_2<? super T> completion) {
        v5.f_2 context;
        // A block that is an x5.a_2 is rejected here, while createCoroutineWithReceiver delegates
        // to it instead.
        if (!(block instanceof x5.a_2)) {
            context = completion.d();

            if (context == v5.g_2.e) {
                return (v5.d_2<t5.j_2>) (v5.d_2) new x5.g_2((v5.d_2) completion) {
                    public int label;

                    @Nullable
                    @Override
                    public Object h(@NotNull Object result) {
                        // The label moves forward before throwOnFailure runs, so a failed result
                        // still advances the state. The first call runs the block, the second
                        // returns its result, and any later call throws.
                        switch (label) {
                            case 0:
                                label = 1;
                                AppUtilsKt.throwOnFailure(result);
                                c6.m_2.a(block, 1);
                                return ((b6.l_2<v5.d_2<? super T>, Object>) block).T(this);
                            case 1:
                                label = 2;
                                AppUtilsKt.throwOnFailure(result);
                                return result;
                            default:
                                throw new IllegalStateException(
                                        "This coroutine had already completed".toString());
                        }
                    }
                };
            }

            // This is used whenever the completion's context is anything other than v5.g_2.e, and
            // that context is passed along.
            return (v5.d_2<t5.j_2>) (v5.d_2) new x5.c_2((v5.d_2) completion, context) {
                public int label;

                @Nullable
                @Override
                public Object h(@NotNull Object result) {
                    switch (label) {
                        case 0:
                            label = 1;
                            AppUtilsKt.throwOnFailure(result);
                            c6.m_2.a(block, 1);
                            return ((b6.l_2<v5.d_2<? super T>, Object>) block).T(this);
                        case 1:
                            label = 2;
                            AppUtilsKt.throwOnFailure(result);
                            return result;
                        default:
                            throw new IllegalStateException("This coroutine had already completed".toString());
                    }
                }
            };
        } else {
            throw new UnsupportedOperationException("create(Continuation) has not been overridden");
        }
    }

    @NotNull
    public static final <T> v5.d_2<T> intercepted(@NotNull v5.d_2<? super T> continuation) {
        u.e_2.h(continuation, "<this>");

        x5.c_2 impl;
        if (continuation instanceof x5.c_2) {
            impl = (x5.c_2) continuation;
        } else {
            impl = null;
        }

        // The result is cached in impl.g, so the interceptor is looked up at most once per
        // continuation. Without an interceptor, impl itself is cached. A continuation that is not
        // an x5.c_2 is returned unchanged.
        if (impl != null) {
            continuation = impl.g;
            if (continuation == null) {
                v5.f_2 context = impl.f;
                u.e_2.f(context);
                v5.e_2 interceptor = context.get(v5.e_2.a_2.a);

                if (interceptor == null) {
                    continuation = impl;
                } else {
                    continuation = interceptor.B(impl);
                }

                impl.g = (v5.d_2<Object>) continuation;
            }
        }

        return (v5.d_2<T>) continuation;
    }

    /**
     * 创建 协程
     */
    @NotNull
    public static u0_2 launchCoroutine(
            @NotNull h6.y_2 $this$launch,
            v5.f_2 context,
            CoroutineStart start,
            b6.p_2 function2,
            int index,
            Object o) {
        // Bit 1 of index replaces the passed context with v5.g_2.e.
        if ((index & 1) != 0) {
            context = v5.g_2.e;
        }

        if ((index & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        } else {
            start = null;
        }

        u.e_2.i($this$launch, "$this$launch");
        u.e_2.i(context, "context");
        u.e_2.i(start, "start");

        // 合并作用域上下文与传入的上下文
        v5.f_2 combined = $this$launch.b().plus(context);
        v5.f_2 newContext;
        if (h6.a0_2.a) {
            newContext = combined.plus(new h6.w_2(h6.t_2.a.incrementAndGet()));
        } else {
            newContext = combined;
        }
        h6.u_2 dispatcher = h0_2.a;
        // h0_2.a is added only when the combined context has no element under the v5.e_2.a_2.a
        // key. This keeps a dispatcher already present in the scope or the caller's context.
        if (combined != dispatcher) {
            if (combined.get(v5.e_2.a_2.a) == null) {
                newContext = newContext.plus(dispatcher);
            }
        }

        // A lazy start builds the a1_2 variant; otherwise g1_2 is created with true.
        g1_2 coroutine = start.isLazy() ? new a1_2(newContext, function2) : new g1_2(newContext, true);

        // 关联父 Job
        u0_2 parent = coroutine.g.get(u0_2.b);
        // A coroutine may be attached to a parent only once; an existing handle fails with "Check
        // failed.".
        if (coroutine.parentHandle != null) {
            throw new IllegalStateException("Check failed.".toString());
        }
        if (parent != null) {
            parent.start();
            h6.i_2 handle = coroutine.parentHandle = parent.W(coroutine);
            // If the coroutine is no longer in the r0_2 state after attaching, the handle's b() is
            // called and parentHandle is replaced with d1_2.e.
            if (!(coroutine.p() instanceof r0_2)) {
                handle.b();
                coroutine.parentHandle = d1_2.e;
            }
        } else {
            coroutine.parentHandle = d1_2.e;
        }

        // The body starts only after the parent link is settled, so the parent sees the child
        // before it runs.
        start.invoke(function2, coroutine, coroutine);
        return coroutine;
    }


    public static final void addSuppressedException(Throwable $this$addSuppressed, Throwable exception) {
        // A throwable cannot suppress itself, so that case is skipped.
        if ($this$addSuppressed != exception) {
            y5.b_2.a.a($this$addSuppressed, exception);
        }
    }

    /**
     * 返回 给 定 base 的 2 到 36 之间 的 radix 值。
     */
    public static final int checkRadix(int radix) {
        // Valid radixes are 2 to 36 inclusive.
        if (2 <= radix ? radix < 37 : false) {
            return radix;
        } else {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new d6.c_2(2, 36));
        }
    }

    @NotNull
    public static final Object createFailure(@NotNull Throwable exception) {
        u.e_2.h(exception, "exception");
        return new t5.e_2.a_2 (exception);
    }

    public static final int floorMod(int $this$floorMod, int other) {
        // For a positive divisor this moves Java's negative remainder into range, so -7 and 3 give
        // -1 + 3 = 2. A zero divisor throws ArithmeticException.
        int r = $this$floorMod % other;
        return r < 0 ? r + other : r;
    }

    /**
     * The generic cast is erased at runtime, so a checked exception escapes without being
     * declared. The method never returns normally; the return type only lets callers write "throw
     * sneakyRethrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    public static final boolean charsEqualIgnoreCase(char a, char b, boolean ignoreCase) {
        if (a == b) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else {
            char upperCaseA = Character.toUpperCase(a);
            char upperCaseB = Character.toUpperCase(b);
            // Both upper- and lower-case forms are compared because some characters' case mappings
            // are not one-to-one.
            return upperCaseA == upperCaseB || Character.toLowerCase(upperCaseA) == Character.toLowerCase(upperCaseB);
        }
    }

    /**
     * 获取基本类型对应的包装类
     */
    @NotNull
    public static final <T> Class<T> wrapperClassOf(@NotNull e6.b_2<T> $this$wrapperClassOf) {
        u.e_2.h($this$wrapperClassOf, "<this>");

        Class type = ((c6.b_2) $this$wrapperClassOf).a();
        // Reference types are returned as they are; each primitive, including void, maps to its
        // wrapper class.
        if (!type.isPrimitive()) {
            return type;
        }
        switch (type.getName()) {
            case "boolean":
                type = Boolean.class;
                break;
            case "char":
                type = Character.class;
                break;
            case "byte":
                type = Byte.class;
                break;
            case "short":
                type = Short.class;
                break;
            case "int":
                type = Integer.class;
                break;
            case "float":
                type = Float.class;
                break;
            case "long":
                type = Long.class;
                break;
            case "double":
                type = Double.class;
                break;
            case "void":
                type = Void.class;
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * 创建 协程
     */
    @NotNull
    public static final <R, T> v5.d_2<t5.j_2> createCoroutineWithReceiver(
            @NotNull b6.p_2<? super R, ? super v5.d_2<? super T>, ? extends Object> function2,
            R receiver, @NotNull v5.d_2<? super T> completion) {
        v5.d_2 created;
        v5.f_2 context;
        // An x5.a_2 instance builds its own continuation via g(receiver, completion) and skips the
        // labelled state machine below.
        if (!(function2 instanceof x5.a_2)) {
            context = completion.d();
            if (context == v5.g_2.e) {
                created = new x5.g_2((v5.d_2) completion) {
                    public int label;

                    @Nullable
                    @Override
                    public Object h(@NotNull Object result) {
                        switch (label) {
                            case 0:
                                label = 1;
                                AppUtilsKt.throwOnFailure(result);
                                c6.m_2.a(function2, 2);
                                return ((b6.p_2<R, v5.d_2<? super T>, Object>) function2).H(receiver, this);
                            case 1:
                                label = 2;
                                AppUtilsKt.throwOnFailure(result);
                                return result;
                            default:
                                throw new IllegalStateException(
                                        "This coroutine had already completed".toString());
                        }
                    }
                };
            } else {
                created = new x5.c_2((v5.d_2) completion, context) {
                    public int label;

                    @Nullable
                    @Override
                    public Object h(@NotNull Object result) {
                        switch (label) {
                            case 0:
                                label = 1;
                                AppUtilsKt.throwOnFailure(result);
                                c6.m_2.a(function2, 2);
                                return ((b6.p_2<R, v5.d_2<? super T>, Object>) function2).H(receiver, this);
                            case 1:
                                label = 2;
                                AppUtilsKt.throwOnFailure(result);
                                return result;
                            default:
                                throw new IllegalStateException(
                                        "This coroutine had already completed".toString());
                        }
                    }
                };
            }
            return (v5.d_2<t5.j_2>) created;
        } else {
            return ((x5.a_2) function2).g(receiver, completion);
        }
    }


    public static final long minLong(long a, long b) {
        return a < b ? a : b;
    }

    public static final int nextCapacity(int $this$nextCapacity) {
        // Negative sizes are returned unchanged, sizes 0 to 2 grow by one, sizes below 2^30 become
        // size / 0.75 + 1 truncated, and anything larger becomes Integer.MAX_VALUE. For example,
        // 12 gives 12 / 0.75 + 1 = 17.
        $this$nextCapacity = $this$nextCapacity >= 0 ? ($this$nextCapacity < 3 ? $this$nextCapacity + 1 : ($this$nextCapacity < 1073741824 ? (int) ((float) $this$nextCapacity / 0.75f + 1.0f) : Integer.MAX_VALUE)) : $this$nextCapacity;
        return $this$nextCapacity;
    }

}
