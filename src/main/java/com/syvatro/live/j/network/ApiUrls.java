package com.syvatro.live.j.network;

import android.content.Context;

public class ApiUrls {

    /**
     * Entries run production, pre, test, dev, in the same order as apiUrls.
     */
    public static final String[] goatUrls = new String[] {
            "https://api.eduapp.example/goat/",
            "https://pre-api.eduapp.example/goat/",
            "https://api.test.eduapp.example/goat/",
            "https://dev-api.eduapp.example/goat/",
    };

    public static final String[] apiUrls = new String[]{
            "https://api.eduapp.example/",
            "https://pre-api.eduapp.example/",
            "https://test-api.eduapp.example/",
            "https://dev-api.eduapp.example/",
    };

    /**
     * System property holding a server address (e.g. "http://127.0.0.1:8080/"). When set, init
     * points every host here at that server instead of the given ones.
     */
    public static final String SERVER_PROPERTY = "app.server";

    private static String goatBaseUrl;
    private static String apiBaseUrl;

    /**
     * Null until init has run.
     */
    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public static String getGoatBaseUrl() {
        return goatBaseUrl;
    }

    public static String getBaseUrl() {
        return goatBaseUrl;
    }

    public static String getServerUrl() {
        return apiBaseUrl;
    }

    /**
     * Selects the production values, or the server named by SERVER_PROPERTY; context is not read.
     */
    public static void init(Context context){
        goatBaseUrl = host("https://api.eduapp.example/goat/", "goat/");
        apiBaseUrl = host("https://api.eduapp.example/", "");
    }

    /**
     * The given url, or serverPath on the server named by SERVER_PROPERTY when that is set.
     */
    public static String host(String url, String serverPath) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.endsWith("/") ? server + serverPath : server + "/" + serverPath;
    }

    public static String getTikuBaseUrl(){
        return host("https://static-cdn.mediacdn.example/resources/tiku/dist/", "resources/tiku/dist/");
    }

    public static String getTemplateBaseUrl() {
        return host("https://static-cdn.mediacdn.example/resources/templ/template/", "resources/templ/template/");
    }

    public static String getTemplateJsonName() {
        return "template.json";
    }


    public static String getTemplateFullName() {
        return "template_full.html";
    }
}
