/*
 * Plain holder of a request that Gson fills field by field from matching JSON keys. There are no
 * setters, and a key missing from the JSON leaves its field null, so header and data may be null.
 */
package cn.zenronix.networkplugin;

import java.util.Map;

/**
 * The JS side's request, read by Gson: {"url", "method", "header": {...}, "data": {...}}.
 */
public class RequestParam {
    private String url;
    private String method;
    private Map<String, String> header;
    private Map<String, String> data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getData() {
        return data;
    }
}
