package com.calmevel.android.project.tupdate;

import com.calmevel.android.project.tupdate.model.UpdateParser;

import okhttp3.HttpUrl;

/**
 * Where the version file is and how to read it (set once by TUpdate.init).
 * <p>
 * Like the cloud API (BuildApi.setServer), the address can be moved with one setting:
 * {@link #setServer(String)}, initially the system property "cloud.server" (unset on a device).
 * When set, the version file is fetched from that scheme, host and port with the configured
 * path kept; unset, the configured address is used as it is.
 */
public class UpdateConfig {

    private static final UpdateConfig CONFIG = new UpdateConfig();
    private static volatile String server = System.getProperty("cloud.server");

    private String url;
    private UpdateParser jsonParser;

    private UpdateConfig() {
    }

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    /** "http://host:port" that every version-file request goes to; null for the configured one. */
    public static void setServer(String serverUrl) {
        server = serverUrl;
    }

    public static String getServer() {
        return server;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser parser) {
        this.jsonParser = parser;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UpdateParser getJsonParser() {
        return jsonParser;
    }

    /** The address actually fetched: the configured URL, moved to the server when one is set. */
    public String getCheckUrl() {
        return redirect(url, server);
    }

    static String redirect(String url, String to) {
        if (url == null || to == null || to.isEmpty()) {
            return url;
        }
        HttpUrl source = HttpUrl.get(url);
        HttpUrl target = HttpUrl.get(to);
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
