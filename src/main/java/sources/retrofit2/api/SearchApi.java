/*
 * Fetches hot search words and runs paged comic searches. Both methods build a request through
 * SearchService and hand it to BaseApi.subscribe for io scheduling, main-thread delivery through
 * ResultTransformer and registration with the host.
 */
package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.sina.vcomic.bean.listing.ComicSummaryPage;
import com.sina.vcomic.bean.listing.LinkBeanList;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class SearchApi extends BaseApi {

    /**
     * Built once per SearchApi instance from ApiClient's Retrofit.
     */
    SearchService searchService = ApiClient.getRetrofit().create(SearchService.class);

    public SearchApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public DisposableSubscriber loadHotWords(ResultObserver<LinkBeanList> resultObserver) {
        return subscribe(searchService.getHotWords(), resultObserver);
    }

    public DisposableSubscriber search(ResultObserver<ComicSummaryPage> resultObserver, String word, int pageNum, int rowNum) {
        // The page and row counts are converted to strings, because the service declares them as
        // String; pageNum 2 and rowNum 20 become page_num=2&row_num=20.
        return subscribe(searchService.search(word, String.valueOf(pageNum),
                String.valueOf(rowNum)), resultObserver);
    }

    public interface SearchService {

        @GET("home/hot_words")
        Flowable<DataResponse<LinkBeanList>> getHotWords();

        /**
         * word is URL-encoded by Retrofit as a query value, so spaces and non-ASCII text can be
         * passed as is.
         */
        @GET("home/search")
        Flowable<DataResponse<ComicSummaryPage>> search(@Query("word") String word,
                @Query("page_num") String page_num,
                @Query("row_num") String row_num);
    }
}
