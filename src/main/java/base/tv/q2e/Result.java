package base.tv.q2e;

/**
 * Outcome of an HTTP request: the status code (-1 for an I/O error) and the response body (the
 * error body for a 4xx/5xx, the error message for an I/O error).
 */
public class Result {

    private int code;
    /**
     * HttpConnector passes an empty string here, not null, when a reply has no body.
     */
    private String value;

    public Result(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", value=" + value + "}";
    }
}
