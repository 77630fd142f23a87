/*
 * Builds one shared OkHttpClient on first use and hands the same instance to every later caller.
 * The client has ten-second connect, read and write timeouts, retries failed connections, checks
 * hostnames through SafeHostnameVerifier, and adds an interceptor that reads serverSetting on each
 * request, so a base URL set after the client is built still redirects calls.
 */
package app.util;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HttpClientHolder {
    /**
     * The one setting for the servers: when the system property "syncdata.server" holds a base
     * URL (e.g. http://127.0.0.1:8080), every request goes to it instead of the host in the code.
     */
    public static String serverSetting() {
        return System.getProperty("syncdata.server");
    }

    /**
     * Written once, under the class lock in getHttpClient; volatile so a thread that skips the
     * lock sees a fully built client.
     */
    public static volatile OkHttpClient httpClientInstance;

    public static OkHttpClient getHttpClient() {
        // Double-checked locking: the outer test avoids locking once the client exists, and the
        // inner test stops two threads that both saw null from building two clients.
        if (httpClientInstance == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClientInstance == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.readTimeout(10L, TimeUnit.SECONDS);
                    builder.writeTimeout(10L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    builder.hostnameVerifier(new SafeHostnameVerifier());
                    builder.addInterceptor(chain -> {
                        // HttpUrl.get throws for a value that is not a valid http or https URL, so
                        // a malformed property makes the request fail.
                        HttpUrl server = serverSetting() == null ? null : HttpUrl.get(serverSetting());
                        if (server == null) {
                            return chain.proceed(chain.request());
                        }
                        // Only scheme, host and port are replaced; path, query and headers carry
                        // over, so a request for path /a with query b=1 keeps both and goes to the
                        // configured server.
                        HttpUrl url = chain.request().url().newBuilder()
                                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                        return chain.proceed(chain.request().newBuilder().url(url).build());
                    });

                    httpClientInstance = builder.build();
                }
            }
        }
        return httpClientInstance;
    }

    /**
     * Null or empty hostnames are rejected before OkHostnameVerifier is asked.
     */
    public static class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean verified;
            if (TextUtils.isEmpty(hostname)) {
                verified = false;
            } else {
                verified = OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }

            return verified;
        }
    }
}
