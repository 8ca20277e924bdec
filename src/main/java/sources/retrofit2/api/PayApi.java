package sources.retrofit2.api;

import android.support.annotation.Nullable;

import com.sina.vcomic.bean.pay.CheckOrderBean;
import com.sina.vcomic.bean.pay.PayOrderBean;
import com.sina.vcomic.control.DisposableHost;

import io.reactivex.d_2;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;
import retrofit2.b.s;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * Order creation and order lookup for whole comics and for single chapters.
 */
public class PayApi extends BaseApi {

    private PayService payService = ApiClient.getRetrofit().X(PayService.class);

    public PayApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public io.reactivex.e.a_2 createComicOrder(ResultObserver<PayOrderBean> resultObserver, String comicId, String sinaUid,
            String payType) {
        // payType must not be null, since equals is called on it. Only "1" leaves out client_ip;
        // any other value sends the fixed address below.
        if (payType.equals("1")) {
            return subscribe(payService.createComicOrder(comicId, sinaUid, payType),
                    resultObserver);
        }
        return subscribe(payService.createComicOrderWithIp(comicId, sinaUid, payType,
                "203.0.113.1"),
                resultObserver);
    }

    /**
     * chapterIds travels as one chapter_ids string.
     */
    public io.reactivex.e.a_2 createChapterOrder(ResultObserver<PayOrderBean> resultObserver,
            String chapterIds, String sinaUid, String payType) {
        if (payType.equals("1")) {
            return subscribe(payService.createChapterOrder(chapterIds, sinaUid, payType),
                    resultObserver);
        }
        // Same split as createComicOrder: both variants post to order_chapter/create_order and
        // differ only in client_ip.
        return subscribe(payService.createChapterOrderWithIp(chapterIds, sinaUid, payType,
                "203.0.113.1"),
                resultObserver);
    }

    public io.reactivex.e.a_2 loadOrderInfo(ResultObserver<CheckOrderBean> resultObserver, String orderMode, String ordeNo,
            String sinaUid) {
        return subscribe(payService.getOrderInfo(orderMode, ordeNo, sinaUid), resultObserver);
    }

    public interface PayService {
        @e
        @o("order_comic/create_order")
        d_2<DataResponse<PayOrderBean>> createComicOrder(@c("comic_id") String comicId,
                @c("sina_uid") String sinaUid, @c("pay_type") String payType);

        @e
        @o("order_comic/create_order")
        d_2<DataResponse<PayOrderBean>> createComicOrderWithIp(@c("comic_id") String comicId,
                @c("sina_uid") String sinaUid, @c("pay_type") String payType, @c("client_ip") String clientIp);

        @e
        @o("order_chapter/create_order")
        d_2<DataResponse<PayOrderBean>> createChapterOrder(@c("chapter_ids") String chapterIds,
                @c("sina_uid") String sinaUid, @c("pay_type") String payType);

        @e
        @o("order_chapter/create_order")
        d_2<DataResponse<PayOrderBean>> createChapterOrderWithIp(@c("chapter_ids") String chapterIds,
                @c("sina_uid") String sinaUid, @c("pay_type") String payType, @c("client_ip") String clientIp);

        /**
         * order_mode becomes the first path segment; for example, "order_chapter" gives
         * order_chapter/order_info.
         */
        @e
        @o("{order_mode}/order_info")
        d_2<DataResponse<CheckOrderBean>> getOrderInfo(@s("order_mode") String orderMode,
                @c("order_no") String orderNo, @c("sina_uid") String sinaUid);
    }
}
