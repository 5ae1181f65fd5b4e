/*
 * Sends print jobs and status queries over HTTP to a remote print service for one cloud printer,
 * named by a device number and key. createTask queries status through queryStatus, treats 0 as
 * ready, and records the outcome in the shared connected flag. checkStatus only goes to the
 * network while that flag is set, and otherwise reports 1. isSupported reads the flag and reset
 * clears it, so status polling reaches the service only after a task or check has found the
 * printer ready. Subclasses decide how a response is judged through isSuccess and mapStatus.
 */
package com.youzan.cashier.support.oem.tsf;

import android.support.annotation.WorkerThread;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintTask;
import com.youzan.cashier.support.network.RetrofitClient;
import com.youzan.cashier.support.network.api.PrinterApi;
import com.youzan.cashier.support.network.response.TSFDeviceResp;
import com.youzan.cashier.support.utils.RxUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TSFBasePrinter extends AbsPrinter implements PrintTask {

    /**
     * Set and cleared by the createTask and checkStatus pipelines and cleared by reset; it is the
     * only state that links those methods.
     */
    private boolean connected;
    protected final String deviceNo;
    protected final String key;

    public TSFBasePrinter(String deviceNo, String key) {
        super(IPrinter.PagerType.PAGER_WIDTH_58);
        this.deviceNo = deviceNo;
        this.key = key;
    }

    /**
     * Blocks on call.execute(), so it must run off the main thread. Returns 0 on success, and -1
     * for a non-2xx reply, a body the subclass rejects, or an IOException.
     */
    @WorkerThread
    protected int sendText(String text) {
        int result = 0;
        try {
            Call<TSFDeviceResp> call = RetrofitClient.createService(PrinterApi.class, "https://open.printcenter.cn/")
                    .addOrder(deviceNo, key, text, 1);
            Response<TSFDeviceResp> response = call.execute();
            if (response.isSuccessful()) {
                if (!isSuccess(response.body())) {
                    result = -1;
                }
            } else {
                result = -1;
            }
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    @Override
    public String getAddress() {
        return deviceNo;
    }

    public abstract boolean isSuccess(TSFDeviceResp resp);

    public abstract int mapStatus(TSFDeviceResp resp);

    @Override
    public Observable<?> createTask() {
        Observable<Integer> result = queryStatus()
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer status) {
                        // Set before the status test; a non-zero status emits an error here, which
                        // passes through the doOnError below and clears the flag again, so status
                        // 2 ends with connected false.
                        connected = true;
                        if (status == 0) {
                            return Observable.just(status);
                        }
                        return Observable.error(new Exception("connect failed"));
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        connected = false;
                    }
                }).compose(new RxUtils.IoMainTransformer<Integer>());
        return result;
    }

    @Override
    public Observable<Integer> checkStatus() {
        // The emitted value is the flag at assembly time, while the branch below reads the field
        // again when the flatMap runs.
        Observable<Integer> result = Observable.just(connected)
                .flatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean connected) {
                        Observable<Integer> status;
                        if (!TSFBasePrinter.this.connected) {
                            // Reports 1 when no successful task or check has marked the printer
                            // connected, without any network call.
                            status = Observable.just(1);
                        } else {
                            status = queryStatus().doOnNext(new Action1<Integer>() {
                                @Override
                                public void call(Integer status) {
                                    // Any status other than 0 drops the connection, so after
                                    // status 3 the next check returns 1 without querying.
                                    if (status == 0) {
                                        TSFBasePrinter.this.connected = true;
                                    } else {
                                        TSFBasePrinter.this.connected = false;
                                    }
                                }
                            }).doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TSFBasePrinter.this.connected = false;
                                }
                            });
                        }
                        return status;
                    }
                }).compose(new RxUtils.IoMainTransformer<Integer>());
        return result;
    }

    /**
     * Builds a new service instance on each call and adds no scheduling, so callers apply their
     * own.
     */
    public Observable<Integer> queryStatus() {
        return RetrofitClient.createService(PrinterApi.class, "https://open.printcenter.cn/")
                .queryPrinterStatus(deviceNo, key)
                .map(new Func1<TSFDeviceResp, Integer>() {
                    @Override
                    public Integer call(TSFDeviceResp resp) {
                        return mapStatus(resp);
                    }
                });
    }

    @Override
    public boolean isSupported() {
        // True only after a task or status check has seen status 0, and until an error, a non-zero
        // status or reset clears it.
        return connected;
    }

    @Override
    public void reset() {
        connected = false;
    }

}
