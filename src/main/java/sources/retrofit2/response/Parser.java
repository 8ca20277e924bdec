package sources.retrofit2.response;

/**
 * 自定义实体转化的接口
 *
 * 所有的自定义的 Bean 必须实现这个接口才能被解析
 */

public interface Parser<T> {

    /**
     * The implementations shown fill their own fields from json and return themselves.
     */
    T parse(Object json, Object... objs) throws Exception;

}
