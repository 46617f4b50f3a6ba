/*
 * Collects the fields of one HTTP log entry through setters and an extras map, then renders them
 * through toString as a single JSON-like line. The LEVEL_ and TYPE_ constants are the string
 * values meant for the level and type fields. setLevel and setType do not check their arguments
 * against these constants. toString prints null strings as empty quotes and nests the extras map,
 * pre-escaped by mapToString, inside a quoted string.
 */
package com.syvatro.live.domain.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Http 日志 Bean
 */
public class HttpLogBean {

    public static final String LEVEL_ERROR = "error";

    public static final String LEVEL_WARN = "warn";

    public static final String LEVEL_INFO = "info";

    public static final String TYPE_NATIVE = "native";

    public static final String TYPE_IM = "im";

    public static final String TYPE_PLAYER = "player";

    public static final String TYPE_NETWORK = "network";

    /**
     * Starts empty and grows through addExtra; a repeated key replaces the earlier value.
     */
    private Map<String, String> extras = new HashMap<>();

    private String level;

    private String type;

    private String msg;

    private int code;

    /**
     * Boxed so it can stay null until setErrcode is called. getErrcode gives 0 while it is null.
     */
    private Integer errcode;

    private long costms;

    private String uri;

    private String reqBody;

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public int getCode() {
        return code;
    }

    public long getCostms() {
        return costms;
    }

    public int getErrcode() {
        return errcode == null ? 0 : errcode;
    }

    public String getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }

    public String getReqBody() {
        return reqBody;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCostms(long costms) {
        this.costms = costms;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReqBody(String reqBody) {
        this.reqBody = reqBody;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns "" when there are no extras. This early return also means the first it.next() below
     * always has an entry to read.
     */
    private String mapToString() {
        Iterator<Map.Entry<String, String>> it = extras.entrySet().iterator();
        if (!it.hasNext()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('{');
        // Emits each pair as \"key\": \"value\", with ", " only between pairs. For example, a=1
        // gives {\"a\": \"1\"}. The order of pairs follows HashMap iteration.
        while (true) {
            Map.Entry<String, String> map = it.next();
            String key = map.getKey();
            String value = map.getValue();

            // Writes backslash-quote rather than a bare quote, because the whole result is later
            // placed inside the quoted "extras" value in toString.
            stringBuilder.append("\\\"");
            stringBuilder.append(key);
            stringBuilder.append("\\\"");
            stringBuilder.append(':');
            stringBuilder.append(' ');
            stringBuilder.append("\\\"");
            stringBuilder.append(value);
            stringBuilder.append("\\\"");

            if (!it.hasNext()) {
                return stringBuilder.append('}').toString();
            }
            stringBuilder.append(',');
            stringBuilder.append(' ');
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"level\": \"").append(level == null ? "" : level).append('"');
        sb.append(", \"type\": \"").append(type == null ? "" : type).append('"');
        sb.append(", \"msg\": \"").append(msg == null ? "" : msg).append('"');
        sb.append(", \"code\": ").append(code);
        // Appends the boxed field directly, so an unset errcode prints as null here while
        // getErrcode returns 0.
        sb.append(", \"errcode\": ").append(errcode);
        sb.append(", \"costms\": ").append(costms);
        sb.append(", \"uri\": \"").append(uri == null ? "" : uri).append('"');
        sb.append(", \"reqBody\": \"").append(reqBody == null ? "" : reqBody).append('"');
        // Wraps the mapToString output in quotes. With no extras this gives "extras": "".
        sb.append(", \"extras\": \"").append(mapToString()).append("\"");
        sb.append("}");
        return sb.toString();
    }
}
