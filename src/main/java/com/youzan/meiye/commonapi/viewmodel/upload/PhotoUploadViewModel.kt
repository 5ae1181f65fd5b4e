/*
 * Uploads a list of local photo paths and publishes the results through LiveData. Each public
 * method subscribes a ProgressSubscriber to an observable from LogUploader, logList or logDetail,
 * and concatMap passes each value it emits to a Func1 as a token. That Func1 builds an Uploader
 * job for the same paths, with the token as its bucket, and toList gathers the job's responses
 * into one list. The subscriber then pairs the original paths with the values taken from those
 * responses. Every subscription is held in the base class's subscriptions collection.
 */
package com.youzan.meiye.commonapi.viewmodel.upload

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.network.LogUploader
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse
import com.youzan.mobile.zanuploader.http.response.QiniuResponse
import com.youzan.mobile.zanuploader.upload.UploadConfig
import com.youzan.mobile.zanuploader.upload.UploadJob
import com.youzan.mobile.zanuploader.upload.Uploader
import rx.Observable
import rx.functions.Func1

class PhotoUploadViewModel(activity: Activity) : BaseViewModel(activity) {
    // uploadPaths: second array are upload results
    val uploadPathsLiveData = MutableLiveData<Pair<Array<String>, Array<String>>>()
    /**
     * Only uploadPhotosWithResponses sets this: the first array is the requested paths in input
     * order, the second is each response's attachmentFullUrl.
     */
    val uploadUrlsLiveData = MutableLiveData<Pair<Array<String>, Array<String>>>()
    /**
     * Holds the same paths paired with the response data objects; it is set right after
     * uploadUrlsLiveData in the same callback.
     */
    val uploadResponsesLiveData = MutableLiveData<Pair<Array<String>, Array<QiniuResponse>>>()

    fun uploadPhotos(photoList: List<String>) {
        val subscriber = object : ProgressSubscriber<Any?>(activity) {
            override fun onNext(v: Any?) {
                // Because of toList upstream, v is the whole list of responses for one token, not
                // one response per photo.
                handleUploadResult(v as List<QiNiuUploadResponse>?)
            }

            fun handleUploadResult(list: List<QiNiuUploadResponse>?) {
                list?.let {
                    // Example: photoList [a, b] with two responses gives Pair([a, b], [urlA,
                    // urlB]), with the URLs in the order the response list holds them.
                    uploadPathsLiveData.setValue(Pair(photoList.toTypedArray(), list.map { it.data.attachmentFullUrl }.toTypedArray()))
                }
            }
        }
        // concatMap starts one upload of the whole photoList per value emitted by logList, and
        // runs them one after another.
        subscriptions.add(LogUploader("").logList
                .concatMap(PhotoUploadFunc(photoList))
                .subscribe(subscriber)
        )
    }

    fun uploadPhotosWithResponses(photoList: List<String>) {
        val subscriber = object : ProgressSubscriber<Any?>(activity) {
            override fun onNext(v: Any?) {
                handleUploadResult(v as List<QiNiuUploadResponse>?)
            }

            fun handleUploadResult(list: List<QiNiuUploadResponse>?) {
                list?.let {
                    uploadUrlsLiveData.setValue(Pair(photoList.toTypedArray(), list.map { it.data.attachmentFullUrl }.toTypedArray()))
                    uploadResponsesLiveData.setValue(Pair(photoList.toTypedArray(), list.map { it.data }.toTypedArray()))
                }
            }
        }
        // This follows the same flow as uploadPhotos, but uses logDetail and
        // PhotoSecondaryUploadFunc.
        subscriptions.add(LogUploader("").logDetail
                .concatMap(PhotoSecondaryUploadFunc(photoList))
                .subscribe(subscriber)
        )
    }

    /**
     * Casts the emitted value to String and uses it as the upload bucket.
     */
    private class PhotoUploadFunc(private val photoList: List<String>) : Func1<Any?, Observable<List<QiNiuUploadResponse>>?> {
        override fun call(token: Any?): Observable<List<QiNiuUploadResponse>>? {
            return createUploadObservable(token as String?)
        }

        fun createUploadObservable(pToken: String?): Observable<List<QiNiuUploadResponse>>? {

            // A new Uploader with default config is created on every call.
            val uploader = Uploader.create(UploadConfig.Builder().build())
            val builder = UploadJob.Builder()
                    .setBucket(pToken)
                    .setPaths(photoList)
                    .start()
            // toList waits for the upload observable to complete, so onNext receives a single list
            // holding every response.
            return uploader.upload(builder.build()).toList()
        }
    }

    /**
     * This differs from PhotoUploadFunc only in calling stop() rather than start() on the job
     * builder.
     */
    private class PhotoSecondaryUploadFunc(private val photoList: List<String>) : Func1<Any?, Observable<List<QiNiuUploadResponse>>?> {
        override fun call(token: Any?): Observable<List<QiNiuUploadResponse>>? {
            return createUploadObservable(token as String?)
        }

        fun createUploadObservable(pToken: String?): Observable<List<QiNiuUploadResponse>>? {

            val uploader = Uploader.create(UploadConfig.Builder().build())
            val builder = UploadJob.Builder()
                    .setBucket(pToken)
                    .setPaths(photoList)
                    .stop()
            return uploader.upload(builder.build()).toList()
        }
    }
}
