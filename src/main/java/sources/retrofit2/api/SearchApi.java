package sources.retrofit2.api;

import android.support.annotation.Nullable;

import io.reactivex.d_2;

import retrofit2.b.f;
import retrofit2.b.t;

import com.sina.vcomic.bean.listing.ComicSummaryPage;
import com.sina.vcomic.bean.listing.LinkBeanList;
import com.sina.vcomic.control.DisposableHost;

import sources.retrofit2.ApiClient;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultObserver;

public class SearchApi extends BaseApi {

    SearchService searchService = ApiClient.getRetrofit().X(SearchService.class);

    public SearchApi(@Nullable DisposableHost callback) {
        super(callback);
    }

    public io.reactivex.e.a_2 loadHotWords(ResultObserver<LinkBeanList> resultObserver) {
        return subscribe(searchService.getHotWords(), resultObserver);
    }

    public io.reactivex.e.a_2 search(ResultObserver<ComicSummaryPage> resultObserver, String word, int pageNum, int rowNum) {
        // The service takes page and row as strings, so the ints are converted first; for example,
        // pageNum 2 becomes "2".
        return subscribe(searchService.search(word, String.valueOf(pageNum),
                String.valueOf(rowNum)), resultObserver);
    }

    public interface SearchService {

        @f("home/hot_words")
        d_2<DataResponse<LinkBeanList>> getHotWords();

        /**
         * word is passed as given; an empty word is not filtered here.
         */
        @f("home/search")
        d_2<DataResponse<ComicSummaryPage>> search(@t("word") String word,
                @t("page_num") String page_num,
                @t("row_num") String row_num);
    }
}
