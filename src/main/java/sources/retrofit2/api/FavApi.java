package sources.retrofit2.api;

import io.reactivex.d_2;

import retrofit2.b.c;
import retrofit2.b.f;
import retrofit2.b.e;
import retrofit2.b.o;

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
     * Field initializers run after super(callback), so each FavApi builds its own service when
     * constructed.
     */
    FavService favService = ApiClient.getRetrofit().X(FavService.class);

    public FavApi(DisposableHost callback) {
        super(callback);
    }

    public io.reactivex.e.a_2 loadFavList(ResultObserver<FavoriteListParser> resultObserver) {
        return subscribe(favService.getFavList(), resultObserver);
    }

    public io.reactivex.e.a_2 loadReadHistory(ResultObserver<HistoryBean2> resultObserver) {
        return subscribe(favService.getReadHistory(), resultObserver);
    }

    public io.reactivex.e.a_2 deleteFav(ResultObserver<RawResultParser> resultObserver, String comicId) {
        return subscribe(favService.deleteFav(comicId), resultObserver);
    }

    /**
     * comicId is sent as comic_id exactly as given; nothing here checks it for null or empty.
     */
    public io.reactivex.e.a_2 addFav(ResultObserver<FavoriteListParserExt> resultObserver, String comicId) {
        return subscribe(favService.addFav(comicId), resultObserver);
    }

    /**
     * Posts to the same comic/del_fav path as deleteFav; only the declared result type differs,
     * FavoriteListParserExt instead of RawResultParser.
     */
    public io.reactivex.e.a_2 removeFav(ResultObserver<FavoriteListParserExt> resultObserver, String comicId) {
        return subscribe(favService.removeFav(comicId), resultObserver);
    }

    public interface FavService {

        @f("comic/fav_list")
        d_2<DataResponse<FavoriteListParser>> getFavList();


        @f("comic/read_history")
        d_2<DataResponse<HistoryBean2>> getReadHistory();

        /**
         * deleteFav and removeFav share this path and the comic_id field.
         */
        @e
        @o("comic/del_fav")
        d_2<DataResponse<RawResultParser>> deleteFav(@c("comic_id") String comicId);

        @e
        @o("comic/fav_comic")
        d_2<DataResponse<FavoriteListParserExt>> addFav(@c("comic_id") String comicId);

        @e
        @o("comic/del_fav")
        d_2<DataResponse<FavoriteListParserExt>> removeFav(@c("comic_id") String comicId);
    }
}
