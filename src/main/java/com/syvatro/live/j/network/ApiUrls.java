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

    /**
     * Always selects the production values; context is not read.
     */
    public static void init(Context context){
        goatBaseUrl = "https://api.eduapp.example/goat/";
        apiBaseUrl = "https://api.eduapp.example/";
    }

    public static String getTikuBaseUrl(){
        return "https://static-cdn.mediacdn.example/resources/tiku/dist/";
    }

    public static String getTemplateBaseUrl() {
        return "https://static-cdn.mediacdn.example/resources/templ/template/";
    }

    public static String getTemplateJsonName() {
        return "template.json";
    }


    public static String getTemplateFullName() {
        return "template_full.html";
    }
}
