package com.calmevel.android.project.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.gen.DaoMaster;
import com.calmevel.android.project.gen.DaoSession;
import com.calmevel.android.project.gen.MySQLiteOpenHelper;
import com.calmevel.android.project.http.modle.api.ApiService;
import com.calmevel.android.project.http.modle.entity.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * Entry to the cloud services and the local database.
 * <p>
 * Each get*APIService() is an ApiService on its own base address (main cloud = Global.serBackUp,
 * RTK, IoT, partner reports, BeiDou, video = Constants). All share one OkHttpClient, so the session
 * cookie set at login goes with every later call; cookies are also kept in the app's
 * SharedPreferences "cookies" so a session survives a restart.
 * <p>
 * One setting moves the whole cloud: {@link #setServer(String)} (initially the system property
 * "cloud.server", unset on a device). When set, every request, the absolute-URL ones included,
 * goes to that scheme, host and port with its path kept, and Global.serBackUp (which screens put
 * before their pages and images) takes the same value. Unset, the addresses the code names are used.
 */
public class BuildApi {

    private static final String DB_NAME = "ground.db";
    private static final String COOKIE_PREFS = "cookies";
    private static final String SER_BACK_UP = Global.serBackUp;

    private static volatile String server;
    private static final Map<String, ApiService> services = new ConcurrentHashMap<>();
    private static OkHttpClient client;
    private static DaoSession daoSession;

    static {
        setServer(System.getProperty("cloud.server"));
    }

    /**
     * Points every cloud request and Global.serBackUp at url ("http://host:port"); null returns to
     * the addresses the code names.
     */
    public static void setServer(String url) {
        server = url;
        Global.serBackUp = url != null ? url : SER_BACK_UP;
    }

    /** url moved to the configured server's scheme, host and port, path kept; url itself when none is set. */
    public static String at(String url) {
        String to = server;
        if (to == null) {
            return url;
        }
        HttpUrl target = HttpUrl.get(to);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public static ApiService getAPIService() {
        return service(SER_BACK_UP);
    }

    public static ApiService getRtkAPIService() {
        return service(Constants.rtkServerUrl);
    }

    public static ApiService getIotAPIService() {
        return service(Constants.iotUrl);
    }

    public static ApiService getRealAPIService() {
        return service(Constants.realUrl);
    }

    public static ApiService getBDAPIService() {
        return service(Constants.beiDouUrl);
    }

    public static ApiService getVideoAPIService() {
        return service(Constants.videoServer);
    }

    /**
     * The greenDAO session; the database is opened (and created or migrated) on the first call.
     */
    public static synchronized DaoSession getDbAPI() {
        if (daoSession == null) {
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(BaseApp.context(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    private static ApiService service(String baseUrl) {
        ApiService service = services.get(baseUrl);
        if (service == null) {
            // Scalars first, so String parts and bodies go out as plain text, not JSON strings.
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new Redirect())
                    .cookieJar(new SessionCookieJar())
                    .build();
        }
        return client;
    }

    /** Sends the request to the configured server, if any. */
    private static class Redirect implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(at(request.url().toString())).build());
        }
    }

    /**
     * Cookies by host, in memory and, once the app context exists, in SharedPreferences
     * (one string set per host).
     */
    private static class SessionCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> byHost = new ConcurrentHashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = load(url);
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    kept.add(cookie);
                }
            }
            byHost.put(url.host(), kept);
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                Set<String> texts = new HashSet<>();
                for (Cookie cookie : kept) {
                    texts.add(cookie.toString());
                }
                prefs.edit().putStringSet(url.host(), texts).apply();
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie cookie : load(url)) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }

        private List<Cookie> load(HttpUrl url) {
            List<Cookie> cookies = byHost.get(url.host());
            if (cookies == null) {
                cookies = new ArrayList<>();
                SharedPreferences prefs = prefs();
                if (prefs != null) {
                    for (String text : prefs.getStringSet(url.host(), new HashSet<String>())) {
                        Cookie cookie = Cookie.parse(url, text);
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
                byHost.put(url.host(), cookies);
            }
            return cookies;
        }

        private static SharedPreferences prefs() {
            Context context = BaseApp.getInstance() == null ? null : BaseApp.context();
            return context == null ? null : context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        }
    }
}
