package com.drasarel;

import android.app.Activity;
import android.app.ProgressDialog;

import com.drasarel.base.BaseApplication;
import com.drasarel.xutils.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Retrofit services over one OkHttp client that sends the headers set here with every request.
 */
public class FinalHttp {

    private static String sBaseUrl;
    private static final Map<String, String> sHeaders = new ConcurrentHashMap<>();

    private static final HttpLoggingInterceptor sLogging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtil.d(message);
        }
    });

    // The headers are read when each request goes out, so a header added later applies to later requests.
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : sHeaders.entrySet())
                        builder.header(header.getKey(), header.getValue());
                    return chain.proceed(builder.build());
                }
            })
            .addInterceptor(sLogging)
            .build();

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setDebug(HttpLoggingInterceptor.Level level) {
        sLogging.setLevel(level);
    }

    /**
     * Sets a header for every later request; the same name replaces the earlier value.
     */
    public static void addHeader(String name, String value) {
        sHeaders.put(name, value);
    }

    /**
     * A service on the current base URL.
     */
    public static <T> T with(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(sBaseUrl)
                .client(sClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Request on the io scheduler, result on the main thread; with show a progress dialog stays over
     * the activity in front until the request ends.
     */
    public static <T> Observable.Transformer<T, T> progress(final boolean show) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                Observable<T> observable = source.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                if (!show)
                    return observable;
                final ProgressDialog[] dialog = new ProgressDialog[1];
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Activity activity = BaseApplication.get().getTopActivity();
                        if (activity != null)
                            dialog[0] = ProgressDialog.show(activity, null, "加载中...");
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (dialog[0] != null)
                            dialog[0].dismiss();
                    }
                });
            }
        };
    }

    /**
     * onSuccess for each result, onFinish once at the end; a failure is told to the user, then finishes.
     */
    public abstract static class Callback<T> extends Subscriber<T> {

        public abstract void onSuccess(T t);

        public void onFinish() {
        }

        @Override
        public void onNext(T t) {
            onSuccess(t);
        }

        @Override
        public void onCompleted() {
            onFinish();
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e("request failed: " + e);
            com.drasarel.util.T.showShort(BaseApplication.get(), "请求失败，请稍后重试");
            onFinish();
        }
    }
}
