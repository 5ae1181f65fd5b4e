/*
 * Lets Retrofit service methods return RxJava 1 Observable, Single or Completable. Observable<T>
 * runs the call and emits the decoded body, or an HttpException for a non-success status.
 * Observable<NetCacheResponse<T>> tries the network and, on any failure, reads a body stored for
 * the same request; after a network success the body is written back through RequestCache. Single
 * and Completable are built as Observables and converted at the end. The cache and the merger are
 * filled in by Dagger in the constructor, before Retrofit can call get.
 */
package com.youzan.mobile.zannet.subscribe;

import android.util.Log;

import com.youzan.mobile.zannet.exception.HttpException;
import com.youzan.mobile.zannet.injection.DaggerSubscribeComponent;
import com.youzan.mobile.zannet.response.NetCacheResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;

/**
 * {@link CallAdapter} 工厂
 * <p>
 * 支持返回Observable<T>,Observable<NetCacheResponse<T>>
 */
@SuppressWarnings("unchecked")
public class NetCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Used only by CacheCallAdapter, to load and save bodies keyed by request.
     */
    @Inject
    RequestCache requestCache;
    /**
     * Builds the OnSubscribe that orders the network-then-cache reads.
     */
    @Inject
    ResponseMerger merger;

    public NetCallAdapterFactory() {
        // Injection happens here, so both fields are set once construction returns.
        DaggerSubscribeComponent.create().inject(this);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Example: for Observable<NetCacheResponse<User>> this is Observable.class.
        Class<?> rawReturnType = getRawType(returnType);

        // 提取类全路径名，这样可以避免找不到类的情况
        String className = rawReturnType.getCanonicalName();

        // rxjava1.Single
        boolean isSingle = "rx.Single".equals(className);
        // rxjava1.Completable
        boolean isCompletable = "rx.Completable".equals(className);


        // 主要处理平台总含有rx的api，如果是其他的api则不处理
        if (rawReturnType != Observable.class && !isSingle && !isCompletable) {
            // Returning null tells Retrofit this factory does not handle the return type, so the
            // next factory is tried.
            return null;
        }

        // 针对Completable，无需携带任何泛型参数
        if (!isCompletable) {
            // A raw Observable or Single gives no body type to decode, so it is rejected here.
            if (!(returnType instanceof ParameterizedType)) {
                String name = isSingle ? "Single" : "Observable";
                throw new IllegalStateException(
                        name
                                + " return type must be parameterized"
                                + " as "
                                + name
                                + "<Foo> or "
                                + name
                                + "<? extends Foo>");
            }
        }


        // A Completable has no type argument, so its body is read as Void.
        final CallAdapter<Object, Observable<?>> adapter = isCompletable
                ? new SingleCallAdapter(Void.class)
                : (CallAdapter<Object, Observable<?>>) createAdapter(returnType, annotations, retrofit);
        // A plain Observable needs no wrapping.
        if (!isSingle && !isCompletable) {
            return adapter;
        }
        // The method returns a Single or a Completable, so the Observable is turned into it.
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Observable<?> observable = adapter.adapt(call);
                // Example: Single<User> is first built as an Observable of User by createAdapter
                // and then turned into a Single here.
                return isSingle ? observable.toSingle() : observable.toCompletable();
            }
        };
    }

    /**
     * 创建具体的执行适配器
     * 缓存方式的请求执行流程：
     * 1.先请求服务器，成功则把数据送到缓存,返回给上层
     * 2.请求失败时读取本地缓存
     */
    private CallAdapter<?, Observable<?>> createAdapter(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The upper bound is used, so Observable<? extends Foo> gives Foo.
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);

        Class<?> rawObservableType = getRawType(observableType);
        // 提供两种方式，一种直接返回网络数据， 另一种返回 {networkData,cacheData}

        if (rawObservableType == NetCacheResponse.class) {
            Type cacheType = ((ParameterizedType) observableType).getActualTypeArguments()[0];
            Log.d("cp:RxCache", "NetCacheResponse<T>  T:" + cacheType);
            // responseType becomes User rather than NetCacheResponse<User>, so Retrofit's
            // converters decode the body as User.
            return new CacheCallAdapter(cacheType, annotations, retrofit, requestCache);
        }

        // Example: Observable<User> gives a SingleCallAdapter whose responseType is User.
        return new SingleCallAdapter(observableType);
    }

    /**
     * 缓存读取Adapter
     */
    private final class CacheCallAdapter implements CallAdapter<Object, Observable<?>> {

        private final Type type;
        private final Annotation[] annotations;
        private final Retrofit retrofit;
        /**
         * The same store both reads and writes, so a saved body can be found again under its
         * request key.
         */
        private final RequestCache requestCache;

        CacheCallAdapter(Type type, Annotation[] annotations, Retrofit retrofit, RequestCache requestCache) {
            this.type = type;
            this.annotations = annotations;
            this.retrofit = retrofit;
            this.requestCache = requestCache;
        }

        @Override
        public Type responseType() {
            return type;
        }

        @Override
        public Observable<?> adapt(Call<Object> call) {
            return adaptCached(call);
        }

        private <T> Observable<NetCacheResponse<T>> adaptCached(Call<T> call) {
            // Taken once from the adapted call, so the cache read and the cache write use the same
            // request key.
            final Request request = call.request();
            //--------------加入缓存策略，先请求网络,失败时从磁盘读取--------
            //1.read cache
            Observable<NetCacheResponse<T>> cache = Observable.create(new Observable.OnSubscribe<NetCacheResponse<T>>() {
                @Override
                public void call(Subscriber<? super NetCacheResponse<T>> subscriber) {
                    // The converter is looked up on each subscription, so a cache read is only
                    // attempted when the network has failed.
                    Converter<ResponseBody, T> converter = responseConverter(retrofit, type, annotations);
                    T cacheValue = readBody(request, converter, requestCache);
                    if (!subscriber.isUnsubscribed()) {
                        //缓存命中，数据回调
                        if (cacheValue != null) {
                            // A hit emits a value marked fromCache; a miss signals onError(null),
                            // and the merger replaces that null with the network error.
                            subscriber.onNext(new NetCacheResponse<>(true, cacheValue));
                            //缓存返回需要主动发射完成信号
                            subscriber.onCompleted();
                        } else {
                            //缓存未命中
                            subscriber.onError(null);
                        }
                    }
                }
            });
            //2.write cache
            rx.functions.Action1<NetCacheResponse<T>> write = new rx.functions.Action1<NetCacheResponse<T>>() {
                @Override
                public void call(NetCacheResponse<T> response) {
                    // A successful call with an empty body yields a null response.data, and that
                    // null value is still passed on to the converter.
                    if (response != null) {
                        T cacheValue = response.data;
                        // The value is encoded back to bytes with the request-body converter; a
                        // type without one makes this call throw, and the merger then leaves the
                        // cache as it was.
                        Converter<T, RequestBody> converter = requestConverter(retrofit, type, annotations);
                        writeBody(request, cacheValue, converter, requestCache);
                    }
                }
            };
            //3.get from network
            Observable<NetCacheResponse<T>> source = Observable.create(new CallOnSubscribe<T>(call)).flatMap(new rx.functions.Func1<Response<T>, Observable<NetCacheResponse<T>>>() {
                @Override
                public Observable<NetCacheResponse<T>> call(Response<T> response) {
                    // A non-success status becomes an HttpException here, which makes the merger
                    // fall back to the cache, the same as a network exception.
                    if (response.isSuccessful()) {
                        //封装下，标记是网络调用
                        NetCacheResponse<T> netCacheResponse = new NetCacheResponse<>(false, response.body());
                        return Observable.just(netCacheResponse);
                    } else {
                        return Observable.error(new HttpException(response.message(), response.code()));
                    }
                }
            });

                // The merger's OnSubscribe subscribes to source and only touches cache when source
                // fails.
                return Observable.create(merger.merge(cache, source,write));
        }

    }

    /**
     * 网络请求执行适配
     */
    private static final class SingleCallAdapter implements CallAdapter<Object, Observable<?>> {

        /**
         * The body type that Retrofit decodes into; for Completable it is Void.
         */
        private final Type type;

        SingleCallAdapter(Type type) {
            this.type = type;
        }

        @Override
        public Type responseType() {
            return type;
        }

        @Override
        public Observable<?> adapt(Call<Object> call) {
            return adaptBody(call);
        }

        private <R> Observable<R> adaptBody(Call<R> call) {
            // The lift turns each Response into its body, or into an HttpException for a
            // non-success status.
            return Observable.create(new CallOnSubscribe<R>(call))
                    .lift(ResponseUnwrapOperator.<R>getInstance());
        }
    }

    //-------read write ---------------

    /**
     * 加载缓存body
     */
    private static <T> T readBody(Request request, Converter<ResponseBody, T> converter, RequestCache requestCache) {
        // Returns null both when nothing is stored and when conversion throws an IOException; the
        // cache observable treats both as a miss.
        T result = null;
        ResponseBody cacheBody = requestCache.loadBody(request);
        if (cacheBody != null) {
            try {
                result = converter.convert(cacheBody);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 存入缓存body
     */
    private static <T> void writeBody(Request request, T value, Converter<T, RequestBody> converter, RequestCache requestCache) {
        // The value is re-encoded with the request-body converter and written into a Buffer, which
        // saveBody reads to its end.
        try {
            Buffer buffer = new Buffer();
            converter.convert(value).writeTo(buffer);
            requestCache.saveBody(request, buffer);
        } catch (IOException e) {
            // An IOException is only printed, so a failed write loses the cache update without
            // reaching the subscriber.
            e.printStackTrace();
        }
    }

    private static <T> Converter<ResponseBody, T> responseConverter(Retrofit retrofit, Type type, Annotation[] annotations) {
        // Gives the same converter Retrofit would use for this body type, so cached bytes decode
        // like network bytes.
        return retrofit.responseBodyConverter(type, annotations);
    }

    private static <T> Converter<T, RequestBody> requestConverter(Retrofit retrofit, Type type, Annotation[] annotations) {
        // There are no parameter annotations here; the method's annotations are passed as method
        // annotations.
        return retrofit.requestBodyConverter(type, new Annotation[0], annotations);
    }

    /**
     * Examples: List<String> gives List, List<String>[] gives the List[] class, ? extends Foo
     * gives Foo, and a type variable gives Object.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            // Type is a normal class.
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            Type rawType = parameterizedType.getRawType();
            if (!(rawType instanceof Class)) {
                throw new IllegalArgumentException();
            }
            return (Class<?>) rawType;
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // An empty array of the raw component type is built only to get its array Class.
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // We could use the variable's bounds, but that won't work if there are multiple.
            // Having a raw type that's more general than necessary is okay.
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        // A null type reaches this point and is reported as "null".
        String className = type == null ? "null" : type.getClass().getName();
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                + "GenericArrayType, but <" + type + "> is of type " + className);
    }

    /**
     * 请求发起
     */
    public static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        /**
         * Each subscription clones this call, because a Retrofit Call can execute only once.
         */
        private final Call<T> call;

        public CallOnSubscribe(Call<T> call) {
            this.call = call;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            // Since Call is a one-shot type, clone it for each new subscriber.
            Call<T> call = this.call.clone();
            RequestArbiter<T> arbiter = new RequestArbiter<>(call, subscriber);
            // Added as a subscription so that unsubscribing cancels the HTTP call.
            subscriber.add(arbiter);
            // Setting the producer leads to request(n), which runs the call synchronously on the
            // requesting thread.
            subscriber.setProducer(arbiter);
        }
    }

    /**
     * The AtomicBoolean state records whether the call has already been executed.
     */
    private static final class RequestArbiter<T> extends AtomicBoolean implements Producer, Subscription {
        private final Call<T> call;
        private final Subscriber<? super Response<T>> subscriber;

        RequestArbiter(Call<T> call, Subscriber<? super Response<T>> subscriber) {
            this.call = call;
            this.subscriber = subscriber;
        }

        @Override
        public void request(long n) {
            if (n < 0) {
                throw new IllegalArgumentException("n < 0: " + n);
            }
            if (n == 0) {
                return; // Nothing to do when requesting 0.
            }
            // The flag flips only once, so repeated or concurrent requests execute the call a
            // single time.
            if (!compareAndSet(false, true)) {
                return; // Request already made.
            }

            try {
                // This blocks until a response arrives. Non-success statuses still arrive as a
                // Response, and only I/O or conversion failures throw.
                Response<T> response = call.execute();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            } catch (Throwable t) {
                // Errors that RxJava treats as fatal are rethrown rather than sent to onError.
                rx.exceptions.Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }

            // Completion follows the single onNext, so subscribers see exactly one value and then
            // completion.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void unsubscribe() {
            call.cancel();
        }

        @Override
        public boolean isUnsubscribed() {
            // Unsubscribed state is tied to the call's cancel state, so cancelling the call
            // elsewhere also counts as unsubscribed.
            return call.isCanceled();
        }
    }
}
