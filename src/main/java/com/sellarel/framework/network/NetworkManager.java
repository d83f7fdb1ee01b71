/*
 * Keeps one lazily built Retrofit for the current base URL and one OkHttpClient shared by every
 * Retrofit it builds. create goes through getRetrofit, which rebuilds Retrofit whenever
 * ApiUrlProvider reports a different base URL. Services made earlier stay bound to the Retrofit
 * they came from. The synchronized getter stops two threads from building two clients or two
 * Retrofits at once.
 */
package com.sellarel.framework.network;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Makes the Retrofit services (DoctorServiceApi, MemberApi ...). Every service posts to the
 * server named by {@link ApiUrlProvider#getBaseUrl()}; answers are read by
 * {@link EnvelopeConverterFactory}. Calls return cold rx Observables: apply
 * {@link #transformer()} to run them on the io scheduler and observe them on the main thread.
 */
public class NetworkManager {

    private static final Gson GSON = new Gson();

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;
    private static OkHttpClient client;

    private static synchronized Retrofit getRetrofit() {
        // Retrofit resolves the services' "/..." paths against the root of this URL.
        String baseUrl = ApiUrlProvider.getBaseUrl() + "/";
        // Compared as strings, so a base URL change between calls builds a new Retrofit but reuses
        // the same client and its connections.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new EnvelopeConverterFactory(GSON))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /** Same as {@link #create(Class)}. */
    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> transformer() {
        // A new transformer on each call lets T be inferred separately at each compose site.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
