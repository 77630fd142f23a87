package app.util;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HttpClientHolder {
    public static volatile u6.v_2 httpClientInstance;

    /**
     * Built once, with double-checked locking. The field is volatile so other threads see the
     * finished client. All three timeouts are 10 seconds.
     */
    public static u6.v_2 getHttpClient() {
        if (httpClientInstance == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClientInstance == null) {
                    u6.v_2.b_2 builder = new u6.v_2.b_2();
                    builder.s = v6.c_2.d("timeout", 10L, TimeUnit.SECONDS);
                    builder.t = v6.c_2.d("timeout", 10L, TimeUnit.SECONDS);
                    builder.u = v6.c_2.d("timeout", 10L, TimeUnit.SECONDS);
                    builder.r = true;
                    builder.j = new SafeHostnameVerifier();

                    httpClientInstance = new u6.v_2(builder);
                }
            }
        }
        return httpClientInstance;
    }

    /**
     * Null or empty hostnames are rejected before d7.c_2.a is asked.
     */
    public static class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean verified;
            if (TextUtils.isEmpty(hostname)) {
                verified = false;
            } else {
                verified = d7.c_2.a.verify(hostname, session);
            }

            return verified;
        }
    }
}
