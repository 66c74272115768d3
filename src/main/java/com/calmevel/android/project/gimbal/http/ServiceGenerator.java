/*
 * Creates Retrofit proxies for the camera's CGI interface. It uses RxJava2 adapters so calls
 * return Observables, and the scalars converter so bodies arrive as plain strings.
 */
package com.calmevel.android.project.gimbal.http;

import com.calmevel.android.project.gimbal.setting.CameraipConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {
    /**
     * Read once at class load; createService reads the camera address again instead of using this
     * constant.
     */
    public static final String API_BASE_URL = CameraipConfig.X30_HTTP;

    private static Retrofit.Builder builder
            = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create());

    /**
     * One client shared by every created service, so they all share its connection pool.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        // Each call builds a new Retrofit instance from the shared builder, at the camera address
        // of that moment (CameraipConfig.X30_HTTP).
        Retrofit retrofit = builder.baseUrl(CameraipConfig.X30_HTTP).client(httpClient).build();
        return retrofit.create(serviceClass);
    }
}
