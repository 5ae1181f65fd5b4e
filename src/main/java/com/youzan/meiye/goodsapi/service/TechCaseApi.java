package com.youzan.meiye.goodsapi.service;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseListEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Technician case (opus) search; the request JSON goes in the "json" query parameter and results
 * come back as a paged PagedListResponse.
 */
public interface TechCaseApi {

    @GET("mei/technician_opus/search_with_page")
    Observable<PlainResponse<PagedListResponse<TechCaseListEntity>>> searchTechCasesWithPage(
            @Query("json") String json);
}
