/*
 * Loads the editable detail of a goods item and saves its pictures back. The goods type picks the
 * backend on both paths: 1 goes to GoodsDetailApi and any other value goes to GoodsProductApi,
 * with the store's deptId read from AccountManager for loading. Loading publishes the detail to
 * detailResult. uploadPictures uploads the local pictures, merges them with the remote ones into
 * the given detail and picture list, saves the detail and publishes the save response to
 * pictureResult. Both chains are added to the inherited subscriptions.
 */
package com.youzan.meiye.goods.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.commonapi.network.LogUploader;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.api.GoodsProductApi;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadConfig;
import com.youzan.mobile.zanuploader.upload.UploadJob;
import com.youzan.mobile.zanuploader.upload.Uploader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * 商品编辑
 */
public class GoodsDetailViewModel extends BaseViewModel {

    private MutableLiveData<GoodsDetail> detailResult = new MutableLiveData();
    /**
     * Receives the raw response of the save that ends uploadPictures, not the pictures themselves.
     */
    private MutableLiveData<Object> pictureResult = new MutableLiveData();

    public GoodsDetailViewModel(Activity activity) {
        super(activity);
    }

    public LiveData<GoodsDetail> getDetail() {
        return detailResult;
    }

    /**
     * Any goodsType other than 1, including 0 or a negative value, is loaded through the product
     * API.
     */
    public void loadDetail(long goodsId, int goodsType) {
        long deptId = AccountManager.getInstance().getStore().getDeptId();
        Observable<GoodsDetail> result;
        if (goodsType == 1) {
            result = GoodsDetailApi.getGoodsDetail(deptId, goodsId);
        } else {
            result = GoodsProductApi.getGoodsDetail(deptId, goodsId);
        }
        subscriptions.add(result.subscribe(new ProgressSubscriber<GoodsDetail>(activity) {
            @Override
            public void onNext(GoodsDetail goodsDetail) {
                updateDetail(goodsDetail);
            }

            public void updateDetail(GoodsDetail goodsDetail) {
                detailResult.setValue(goodsDetail);
            }

            @Override
            public void onError(NetException e) {
                // The base subscriber's error handling runs first, and the message is then also
                // published for the view.
                super.onError(e);
                networkErrorLiveData.setValue(e.getMessage());
            }
        }));
    }

    public LiveData<Object> getPictures() {
        return pictureResult;
    }

    /**
     * Mutates both arguments: after a successful upload, allPictures is cleared and refilled and
     * goodsDetail.goodsPictureList is replaced, so allPictures must be a mutable list.
     */
    public void uploadPictures(GoodsDetail goodsDetail, List<GoodsDetail.GoodsPicture> allPictures, int goodsType) {
        List<String> urls = new ArrayList<>();
        List<GoodsDetail.GoodsPicture> remotePictures = new ArrayList<>();
        for (GoodsDetail.GoodsPicture picture : allPictures) {
            if (!isRemoteUrl(picture.imageUrl)) {
                urls.add(picture.imageUrl);
            } else {
                remotePictures.add(picture);
            }
        }
        // Each item emitted by getLogFiles is cast to String and used as the upload bucket, and
        // flatMap starts one upload-and-save for each such item.
        subscriptions.add(new LogUploader("")
                .getLogFiles()
                .flatMap(new Func1<Object, Observable<List<GoodsDetail.GoodsPicture>>>() {
                    @Override
                    public Observable<List<GoodsDetail.GoodsPicture>> call(Object o) {
                        return uploadPicture((String) o);
                    }

                    public Observable<List<GoodsDetail.GoodsPicture>> uploadPicture(String bucket) {
                        // toList gathers all upload responses into one list, so a single save
                        // follows the whole batch.
                        return Uploader.create(new UploadConfig.Builder().build())
                                .upload(new UploadJob.Builder().setBucket(bucket).setPaths(urls).build())
                                .toList()
                                .map(new Func1<List<QiNiuUploadResponse>, List<GoodsDetail.GoodsPicture>>() {
                                    @Override
                                    public List<GoodsDetail.GoodsPicture> call(List<QiNiuUploadResponse> responseList) {
                                        return toPictureList(responseList);
                                    }

                                    public List<GoodsDetail.GoodsPicture> toPictureList(List<QiNiuUploadResponse> responseList) {
                                        List<GoodsDetail.GoodsPicture> resultList = new ArrayList<>();
                                        if (responseList != null) {
                                            for (QiNiuUploadResponse uploadResponse : responseList) {
                                                // Responses without data are dropped, so a picture
                                                // whose upload returned no data is missing from the
                                                // saved list instead of failing the chain.
                                                if (uploadResponse.data != null) {
                                                    GoodsDetail.GoodsPicture picture = new GoodsDetail.GoodsPicture();
                                                    picture.imageUrl = uploadResponse.data.attachmentFullUrl;
                                                    picture.width = uploadResponse.data.width;
                                                    picture.height = uploadResponse.data.height;
                                                    resultList.add(picture);
                                                }
                                            }
                                        }
                                        return resultList;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<List<GoodsDetail.GoodsPicture>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(List<GoodsDetail.GoodsPicture> pictures) {
                        return savePictures(pictures);
                    }

                    public Observable<Object> savePictures(List<GoodsDetail.GoodsPicture> pictures) {
                        // Uploaded pictures are appended after the kept remote ones, so the order
                        // can change. Continuing the example, the saved list is [a, c, b'], where
                        // b' is the uploaded copy of /sdcard/b.
                        remotePictures.addAll(pictures);
                        allPictures.clear();
                        allPictures.addAll(remotePictures);
                        // The detail now holds the same list instance as remotePictures.
                        goodsDetail.goodsPictureList = remotePictures;
                        if (goodsType == 1) { // 服务
                            return GoodsDetailApi.saveGoodsDetail(goodsDetail);
                        } else {
                            return GoodsProductApi.saveGoodsDetail(goodsDetail);
                        }
                    }


                })
                .subscribe(new ProgressSubscriber<Object>(activity) {
                    @Override
                    public void onNext(Object o) {
                        pictureResult.setValue(o);
                    }

                    // Only the base subscriber handling runs here; unlike loadDetail, no message
                    // is published to networkErrorLiveData.
                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                    }
                }));
    }

    private boolean isRemoteUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

}
