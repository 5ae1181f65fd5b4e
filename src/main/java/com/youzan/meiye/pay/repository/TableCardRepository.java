package com.youzan.meiye.pay.repository;

import com.youzan.meiye.base.network.NetSZServiceFactory;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.payapi.model.TableCardPayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Payments made at a table card (the shop's QR code on the table): the buyer pays there, and the
 * cashier either waits for the payment of the order or binds one of the payments not yet bound to
 * an order.
 */
public class TableCardRepository {

    /** The table-card requests (no other file of the tree holds them). */
    public interface TableCardService {
        /** The table-card payment made for an order, or null while there is none. */
        @GET("mei/pay/seller/table_card/get_pay_result")
        Observable<PlainResponse<TableCardPayResult>> getPayResult(@Query("json") String json);

        /** One page of the table-card payments no order has yet, newest first. */
        @GET("mei/pay/seller/table_card/list_unbound")
        Observable<PlainResponse<List<TableCardPayResult>>> listUnbound(@Query("json") String json);

        /** Binds a table-card payment to an order; answers with the payment as bound. */
        @GET("mei/pay/seller/table_card/bind")
        Observable<PlainResponse<TableCardPayResult>> bind(@Query("json") String json);
    }

    /**
     * One service instance serves all three requests.
     */
    private final TableCardService service = NetSZServiceFactory.create(TableCardService.class);

    public Observable<TableCardPayResult> queryPayResult(String orderNo) {
        // Each request sends its parameters as one JSON string in the "json" query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // The transformer turns the PlainResponse into its TableCardPayResult.
        return service.getPayResult(JsonUtil.toJson(params)).compose(new PlainNetTransformer<TableCardPayResult>());
    }

    /**
     * The order number goes along with the page, so the list is asked for in the context of that
     * order.
     */
    public Observable<List<TableCardPayResult>> queryPage(String orderNo, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        return service.listUnbound(JsonUtil.toJson(params)).compose(new PlainNetTransformer<List<TableCardPayResult>>());
    }

    public Observable<TableCardPayResult> bind(String tableCardOrderNo, String orderNo) {
        Map<String, Object> params = new HashMap<>();
        // tableCardOrderNo is the table-card payment's own number, not the order's.
        params.put("tableCardOrderNo", tableCardOrderNo);
        params.put("orderNo", orderNo);
        return service.bind(JsonUtil.toJson(params)).compose(new PlainNetTransformer<TableCardPayResult>());
    }
}
