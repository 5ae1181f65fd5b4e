/*
 * Connects to a SunMi electronic scale service over AIDL and republishes each weight it reports as
 * a stream of gram readings. connect wraps the AidlConnection's observable. Every item that
 * observable emits rebinds the ScaleInterface from the current binder and registers a
 * ScaleCallback. The callback's weights go into a shared serialized subject, which observeWeight
 * maps to WeightReading objects. Status checks, connection checks and disconnect all defer to the
 * same AidlConnection.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.os.RemoteException;
import android.util.Log;

import com.sunmi.electronicscaleservice.ScaleCallback;
import com.sunmi.electronicscaleservice.ScaleInterface;
import com.youzan.cashier.support.core.AidlConnection;
import com.youzan.cashier.support.core.ConnectableDevice;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.NormalWeightDevice;
import com.youzan.cashier.support.core.WeightUnit;
import com.youzan.cashier.support.utils.RxUtils;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class SunMiAidlWeightDevice extends NormalWeightDevice implements ConnectableDevice {
    private final AidlConnection connection;
    /**
     * Wrapping the PublishSubject makes concurrent onNext calls emit one at a time; subscribers
     * see only readings pushed after they subscribe, with no replay.
     */
    private transient SerializedSubject<Integer, Integer> weightSubject;

    private ScaleInterface service;

    public SunMiAidlWeightDevice(AidlConnection connection) {
        this.connection = connection;
        initWeightSubject();
    }


    /**
     * Creates the subject once; the null check and synchronization keep repeated calls from
     * replacing a subject that subscribers already hold.
     */
    private synchronized void initWeightSubject() {
        if (weightSubject == null) {
            weightSubject = new SerializedSubject<>(PublishSubject.create());
        }
    }

    /**
     * The weights the service reports, in grams.
     */
    @Override
    public Observable<WeightReading> observeWeight() {
        // Each int reading becomes an exact BigDecimal, e.g. 1250 becomes a reading of 1250 in
        // WeightUnit.G.
        return weightSubject.map(new Func1<Integer, WeightReading>() {
            @Override
            public WeightReading call(Integer grams) {
                return new WeightReading(new BigDecimal(grams), WeightUnit.G);
            }
        });
    }

    @Override
    public String getName() {
        return "SunMi 秤";
    }

    private void requestScaleData() {
        Log.i("SunMiAidlWeightDevice", "getScaleData");
        // bindService throws DeviceException when no interface is available, so the call fails
        // before service is used; DeviceException is unchecked, since neither method declares it.
        bindService();
        if (service != null) {
            try {
                service.getData(new ScaleCallback.Stub() {
                    @Override
                    public void getData(int weight, int tare, int status) throws RemoteException {
                        Log.i("SunMiAidlWeightDevice", "weight = " + weight);
                        // Only weight is forwarded; tare and status from the callback are not
                        // used.
                        weightSubject.onNext(weight);
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException is only printed, so the connect stream's item still passes
                // through without scale data.
                e.printStackTrace();
            }
        } else {
            Log.i("SunMiAidlWeightDevice", "getService is null");
            throw new DeviceException(1, "aidl is disconnected");
        }
    }

    private ScaleInterface bindService() {
        // The interface is looked up again from the connection's current binder on every call,
        // overwriting the cached service field.
        service = ScaleInterface.Stub.asInterface(connection.getBinder());
        if (service == null) {
            throw new DeviceException(1, "aidl is disconnected");
        }
        return service;
    }

    @Override
    public Observable<?> connect() {
        Observable connectObservable = connection.connect();
        Log.d("SunMiAidlWeightDevice", "connect");
        return connectObservable
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Log.d("SunMiAidlWeightDevice", "doOnNext");
                        // A DeviceException thrown here is delivered to the subscriber of connect
                        // as onError, as RxJava does for exceptions in doOnNext.
                        requestScaleData();
                    }
                });
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public Observable<Integer> queryStatus() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // 0: connected, 1: disconnected
                return isConnected()
                        ? 0
                        : 1;
            }
        }).compose(new RxUtils.SchedulerTransformer());
    }

}
