/*
 * Publishes the outcome of three express-delivery requests to the UI through LiveData: submitting
 * a shipment, loading logistics tracking, and fetching express company data. Each request method
 * subscribes to an ExpressService observable with a ProgressSubscriber tied to the activity and
 * adds that subscription to the inherited subscriptions collection. Results go out with setValue,
 * which LiveData accepts only on the main thread. Error callbacks run the base handler first and
 * then publish a failure marker (false or null), so observers are notified on failure as well as
 * on success.
 */
package com.youzan.meiye.order.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.model.express.ExpressCompany;
import com.youzan.meiye.core.model.express.ExpressLogisticsInfo;
import com.youzan.meiye.order.express.ExpressService;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class ExpressViewModel extends BaseViewModel {

    public ExpressViewModel(@NonNull Activity activity) {
        super(activity);
    }
    /**
     * Holds the tracking result of the last loadLogistics call; null means that request failed.
     */
    private MutableLiveData<ExpressLogisticsInfo> logisticsLiveData = new MutableLiveData<>();
    private MutableLiveData<ExpressCompany> companyLiveData = new MutableLiveData<>();
    /**
     * True or false from submitDelivery, or false after a network error.
     */
    private MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public LiveData<ExpressLogisticsInfo> getLogisticsLiveData() {
        return logisticsLiveData;
    }
    public LiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }
    /**
     * Success publishes the Boolean from the server unchanged. A NetException publishes false, so
     * an observer of getResultLiveData sees false both when the server rejects the delivery and
     * when the request fails.
     */
    public void updateExpress(long orderNumber, String expressNo, String expressCompany, String expressValue, int expressPrice) {
        subscriptions.add(ExpressService.submitDelivery(orderNumber ,expressNo,expressCompany,expressValue,expressPrice)
                .subscribe(new ProgressSubscriber<Boolean>(activity) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        postResult(aBoolean);
                    }
                    public void postResult(@NonNull Boolean aBoolean) {
                        resultLiveData.setValue(aBoolean);
                    }
                    @Override
                    public void onError(NetException ex) {
                        // The base handler runs before the marker is set, so its error display
                        // happens before observers react to the false value.
                        super.onError(ex);
                        resultLiveData.setValue(false);
                    }
                }));
    }
    /**
     * The arguments go to queryDeliveryInfo in the opposite order from this method's parameters:
     * express number first, then order number.
     */
    public void loadLogistics(long orderNo, String expressNumber) {
        subscriptions.add(ExpressService.queryDeliveryInfo(expressNumber, orderNo)
                .subscribe(new ProgressSubscriber<ExpressLogisticsInfo>(activity) {
                    @Override
                    public void onNext(ExpressLogisticsInfo expressLogisticsInfo) {
                        postLogisticsInfo(expressLogisticsInfo);
                    }

                    public void postLogisticsInfo(@Nullable ExpressLogisticsInfo expressLogisticsInfo) {
                        logisticsLiveData.setValue(expressLogisticsInfo);
                    }

                    @Override
                    public void onError(NetException ex) {
                        super.onError(ex);
                        // Observers must null-check the value, because null is how a failed query
                        // is reported.
                        logisticsLiveData.setValue(null);
                    }
                }));
    }
    /**
     * Each value the companies observable emits replaces the current one in companyLiveData, so
     * observers end up holding only the last company emitted.
     */
    public void fetchCompanies() {
        subscriptions.add(ExpressService.queryExpressCompanies().subscribe(new ProgressSubscriber<ExpressCompany>(activity) {
            @Override
            public void onNext(ExpressCompany company) {
                postCompany(company);
            }

            public void postCompany(@NonNull ExpressCompany companies) {
                companyLiveData.setValue(companies);
            }

            @Override
            public void onError(NetException ex) {
                super.onError(ex);
                // On failure the LiveData is set to null, so observers of getCompanyLiveData must
                // handle a null value.
                companyLiveData.setValue(null);
            }

        }));
    }
    public LiveData<ExpressCompany> getCompanyLiveData() {
        return companyLiveData;
    }
}
