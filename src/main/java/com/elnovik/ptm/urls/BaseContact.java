package com.elnovik.ptm.urls;

public class BaseContact {
    final protected static String getBaseUrlV2() {
        return "http://api.app.example/";
    }

    final protected static String getBaseUrlV1() {
        return "http://api.app.example/pig-server-service/restful/";
    }

    final protected static String getBaseUrlV1P8080() {
        return "http://api.app.example/pig-server-service/restful/";
    }

    final protected static String getBaseUrlV2P11000() {
        return "http://api.app.example/";
    }
}
