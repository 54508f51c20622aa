/*
 * Plain holder of an upload request that Gson fills from matching JSON keys. There are no setters,
 * and any key absent from the JSON leaves its field null.
 */
package request;

import java.util.Map;

/**
 * The JS side's upload, read by Gson: {"url", "header": {...}, "name", "filePath"}; the file at
 * the local path filePath is sent as the form field name.
 */
public class UploadParam {
    private String url;
    private Map<String, String> header;
    private String name;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
