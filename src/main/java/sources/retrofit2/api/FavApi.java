/*
 * Handles favourites and reading history: listing favourites, reading the history and adding or
 * removing a favourite comic. Each method builds a request through FavService and hands it to
 * BaseApi.subscribe, so it runs on the io scheduler, is delivered on the main thread, passes
 * through ResultTransformer and is registered with the host when one was given.
 */
package sources.retrofit2.api;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.sina.vcomic.bean.a.FavoriteListParser;
import com.sina.vcomic.bean.a.FavoriteListParserExt;
import com.sina.vcomic.bean.a.HistoryBean2;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class FavApi extends BaseApi {

    /**
     * Built once per FavApi instance from ApiClient's Retrofit.
     */
    FavService favService = ApiClient.getRetrofit().create(FavService.class);

    public FavApi(DisposableHost callback) {
        super(callback);
    }

    public DisposableSubscriber loadFavList(ResultObserver<FavoriteListParser> resultObserver) {
        return subscribe(favService.getFavList(), resultObserver);
    }

    public DisposableSubscriber loadReadHistory(ResultObserver<HistoryBean2> resultObserver) {
        return subscribe(favService.getReadHistory(), resultObserver);
    }

    /**
     * Uses the same comic/del_fav form POST as removeFav; the two differ only in the type the
     * response is parsed into, RawResultParser here and FavoriteListParserExt there.
     */
    public DisposableSubscriber deleteFav(ResultObserver<RawResultParser> resultObserver, String comicId) {
        return subscribe(favService.deleteFav(comicId), resultObserver);
    }

    /**
     * The comic id is posted to comic/fav_comic as the comic_id form field.
     */
    public DisposableSubscriber addFav(ResultObserver<FavoriteListParserExt> resultObserver, String comicId) {
        return subscribe(favService.addFav(comicId), resultObserver);
    }

    public DisposableSubscriber removeFav(ResultObserver<FavoriteListParserExt> resultObserver, String comicId) {
        return subscribe(favService.removeFav(comicId), resultObserver);
    }

    public interface FavService {

        @GET("comic/fav_list")
        Flowable<DataResponse<FavoriteListParser>> getFavList();


        @GET("comic/read_history")
        Flowable<DataResponse<HistoryBean2>> getReadHistory();

        @FormUrlEncoded
        @POST("comic/del_fav")
        Flowable<DataResponse<RawResultParser>> deleteFav(@Field("comic_id") String comicId);

        @FormUrlEncoded
        @POST("comic/fav_comic")
        Flowable<DataResponse<FavoriteListParserExt>> addFav(@Field("comic_id") String comicId);

        /**
         * Shares the path and field with deleteFav; only the declared response type differs.
         */
        @FormUrlEncoded
        @POST("comic/del_fav")
        Flowable<DataResponse<FavoriteListParserExt>> removeFav(@Field("comic_id") String comicId);
    }
}
