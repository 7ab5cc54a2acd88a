/*
 * Builds one shared Retrofit instance lazily and creates API service proxies from it. The first
 * getService call builds an OkHttp client whose interceptor adds the current access token to each
 * outgoing request. It then builds a Retrofit on the configured base URL with Gson conversion and
 * RxJava2 call adaptation, and later calls reuse that instance.
 */
package com.calmetra.book.model.http;

import com.calmetra.book.R;
import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.util.ContextHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：Retrofit + Gson + RxJava2，地址取自配置 api_base_url，每个请求带上登录令牌
 */
public class RetrofitClient {
    private static Retrofit sRetrofit;

    public static <T> T getService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * synchronized so that two threads calling getService at once cannot build two instances.
     */
    private static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // 令牌在登录、刷新后才有，所以每次请求时读取
                            String token = RuntimePool.Companion.getInstance().getAccessToken();
                            Request.Builder request = chain.request().newBuilder();
                            // With a null or empty token the request goes out unchanged, so calls
                            // made before login carry no AccessToken header.
                            if (token != null && !token.isEmpty()) {
                                request.header("AccessToken", token);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            // The base URL is read from string resources only once, so the cached instance keeps
            // the value read at that time.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(ContextHolder.getContext().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
