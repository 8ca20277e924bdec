/*
 * Creates purchase orders for a whole comic or for chapters and queries an existing order. Both
 * create methods choose between two server calls by payType: "1" sends comic or chapter ids, uid
 * and pay type, while any other value also sends a fixed client_ip form field. The chosen Flowable
 * goes through BaseApi.subscribe, so it runs on the io scheduler, is delivered on the main thread
 * via ResultTransformer and is registered with the host when one exists.
 */
package sources.retrofit2.api;

import android.support.annotation.Nullable;

import com.sina.vcomic.bean.pay.CheckOrderBean;
import com.sina.vcomic.bean.pay.PayOrderBean;
import com.sina.vcomic.control.DisposableHost;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class PayApi extends BaseApi {

    /**
     * Built once per PayApi instance from ApiClient's Retrofit.
     */
    private PayService payService = ApiClient.getRetrofit().create(PayService.class);

    public PayApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public DisposableSubscriber createComicOrder(ResultObserver<PayOrderBean> resultObserver, String comicId, String sinaUid,
            String payType) {
        // payType must be non-null, since equals is called on it. "1" selects the three-field
        // request; for example "2" selects the variant that adds a client_ip field.
        if (payType.equals("1")) {
            return subscribe(payService.createComicOrder(comicId, sinaUid, payType),
                    resultObserver);
        }
        return subscribe(payService.createComicOrderWithIp(comicId, sinaUid, payType,
                "203.0.113.1"),
                resultObserver);
    }

    /**
     * chapterIds is sent as one chapter_ids string, so several chapters go in a single order.
     */
    public DisposableSubscriber createChapterOrder(ResultObserver<PayOrderBean> resultObserver,
            String chapterIds, String sinaUid, String payType) {
        if (payType.equals("1")) {
            return subscribe(payService.createChapterOrder(chapterIds, sinaUid, payType),
                    resultObserver);
        }
        return subscribe(payService.createChapterOrderWithIp(chapterIds, sinaUid, payType,
                "203.0.113.1"),
                resultObserver);
    }

    /**
     * orderMode becomes the first path segment, so "order_comic" queries order_comic/order_info
     * and "order_chapter" queries order_chapter/order_info.
     */
    public DisposableSubscriber loadOrderInfo(ResultObserver<CheckOrderBean> resultObserver, String orderMode, String ordeNo,
            String sinaUid) {
        return subscribe(payService.getOrderInfo(orderMode, ordeNo, sinaUid), resultObserver);
    }

    public interface PayService {
        @FormUrlEncoded
        @POST("order_comic/create_order")
        Flowable<DataResponse<PayOrderBean>> createComicOrder(@Field("comic_id") String comicId,
                @Field("sina_uid") String sinaUid, @Field("pay_type") String payType);

        /**
         * Same path as createComicOrder; the extra client_ip field is the only difference.
         */
        @FormUrlEncoded
        @POST("order_comic/create_order")
        Flowable<DataResponse<PayOrderBean>> createComicOrderWithIp(@Field("comic_id") String comicId,
                @Field("sina_uid") String sinaUid, @Field("pay_type") String payType, @Field("client_ip") String clientIp);

        @FormUrlEncoded
        @POST("order_chapter/create_order")
        Flowable<DataResponse<PayOrderBean>> createChapterOrder(@Field("chapter_ids") String chapterIds,
                @Field("sina_uid") String sinaUid, @Field("pay_type") String payType);

        @FormUrlEncoded
        @POST("order_chapter/create_order")
        Flowable<DataResponse<PayOrderBean>> createChapterOrderWithIp(@Field("chapter_ids") String chapterIds,
                @Field("sina_uid") String sinaUid, @Field("pay_type") String payType, @Field("client_ip") String clientIp);

        /**
         * Mixes a path parameter with form fields: the order number and uid go in the body.
         */
        @FormUrlEncoded
        @POST("{order_mode}/order_info")
        Flowable<DataResponse<CheckOrderBean>> getOrderInfo(@Path("order_mode") String orderMode,
                @Field("order_no") String orderNo, @Field("sina_uid") String sinaUid);
    }
}
