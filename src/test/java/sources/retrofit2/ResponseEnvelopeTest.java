/*
 * Runs hand-written JSON bodies through the project's GsonConverterFactory into
 * DataResponse<LinkBeanList>, then through ResultTransformer inside an RxJava Flowable, and checks
 * what reaches the subscriber. convert builds the body converter for that generic type, and check
 * applies the transformer and subscribes a TestSubscriber. A data array is read into
 * LinkBeanList.links, and a successful answer can be found afterwards in BeanCache.
 */
package sources.retrofit2;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.sina.vcomic.bean.listing.LinkBeanList;
import com.sina.vcomic.util.BeanCache;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;
import sources.retrofit2.converter.GsonConverterFactory;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.DataResponse;
import sources.retrofit2.subscriber.ResultTransformer;

/**
 * The server's envelope {code, message, data}: only code 1 hands the data on, anything else
 * becomes an ApiException; a cached bean's answer is kept for offline use.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {

    @SuppressWarnings("unchecked")
    private static DataResponse<LinkBeanList> convert(String body) throws Exception {
        // The TypeToken subclass keeps the generic type DataResponse<LinkBeanList> at runtime,
        // which the converter needs to map data into LinkBeanList; no annotations and no Retrofit
        // instance are passed.
        return (DataResponse<LinkBeanList>) GsonConverterFactory.create()
                .responseBodyConverter(new TypeToken<DataResponse<LinkBeanList>>() { }.getType(),
                        new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @SuppressWarnings("unchecked")
    private static TestSubscriber<DataResponse<LinkBeanList>> check(Flowable<DataResponse<LinkBeanList>> answer) {
        return answer.compose(ResultTransformer.getInstance()).test();
    }

    @Test
    public void successHandsOnTheDataAndKeepsItForOffline() throws Exception {
        // Here data is a bare JSON array, yet it ends up in LinkBeanList.links, so the converter
        // reads such an array into the bean's list.
        DataResponse<LinkBeanList> answer = convert(
                "{\"code\":1,\"message\":\"ok\",\"data\":[{\"title\":\"海贼\",\"object_id\":\"7\"}]}");
        check(Flowable.just(answer)).assertComplete();
        assertEquals("海贼", answer.data.links.get(0).title);

        // BeanCache is filled as a side effect of this successful answer; reading it by class
        // gives back the same links.
        LinkBeanList offline = BeanCache.get(LinkBeanList.class);
        assertEquals("7", offline.links.get(0).object_id);
    }

    @Test
    public void anotherCodeBecomesAnApiErrorWithTheServersCodeAndMessage() throws Exception {
        DataResponse<LinkBeanList> answer = convert("{\"code\":3,\"message\":\"已经赞过\",\"data\":{}}");
        ApiException error = (ApiException) check(Flowable.just(answer)).errors().get(0);
        // A code other than 1 gives type 3 and copies the server's code and message into the
        // exception; with code 3 here, type and code both read 3.
        assertEquals(3, error.type);
        assertEquals(3, error.code);
        assertEquals("已经赞过", error.getMessage());
    }

    @Test
    public void anHttpErrorCarriesTheStatus() {
        HttpException http = new HttpException(Response.error(404,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        // An HTTP failure also gets type 3, with the HTTP status 404 as its code instead of an
        // envelope code.
        ApiException error = (ApiException) check(Flowable.error(http)).errors().get(0);
        assertEquals(3, error.type);
        assertEquals(404, error.code);
    }
}
