/*
 * Parser that keeps the JSON value it receives as is, of whatever type, with no conversion.
 */
package sources.retrofit2.response;

public class RawResponse implements Parser {

    public Object value;

    @Override
    public Object parse(Object json, Object[] objs) throws Exception {
        return parseValue(json, objs);
    }

    public RawResponse parseValue(Object json, Object... objs) throws Exception {
        value = json;
        return this;
    }

    @Override
    public String toString() {
        // value is null until parse has run, so toString needs a prior parse.
        return value.toString();
    }
}
