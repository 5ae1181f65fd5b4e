/*
 * Fetches paged technician case results through a Retrofit TechCaseApi that is built once, when
 * the class is loaded. Each call turns the request object into JSON and hands back the server's
 * stream with its outer PlainResponse wrapper removed.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.service.TechCaseApi;
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseListEntity;
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseRequest;
import com.youzan.mobile.zannet.NetServiceFactory;

import rx.Observable;

public class TechCaseRepository {

    /**
     * Shared by every call to getTechCaseList; it is created during static initialisation, so a
     * failure here surfaces as a class-initialisation error.
     */
    private static TechCaseApi api =
            NetServiceFactory.getInstance().createRetrofit("https://gateway.example/api/gw/")
                    .create(TechCaseApi.class);

    /**
     * The ResponseTransformer step turns Observable<PlainResponse<PagedListResponse<...>>> into
     * the bare PagedListResponse stream that this method returns.
     */
    public static Observable<PagedListResponse<TechCaseListEntity>> getTechCaseList(TechCaseRequest request) {
        return api.searchTechCasesWithPage(JsonUtil.toJson(request)).compose(new ResponseTransformer());
    }
}
