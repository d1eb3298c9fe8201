package com.elnovik.ptm.urls;

public class BaseContact {
    // The system property ptm.host (host[:port]) points the app at another server, such as a stand-in on this machine.
    private static final String HOST = System.getProperty("ptm.host", "api.app.example");

    final protected static String getBaseUrlV2() {
        return "http://" + HOST + "/";
    }

    final protected static String getBaseUrlV1() {
        return "http://" + HOST + "/pig-server-service/restful/";
    }

    final protected static String getBaseUrlV1P8080() {
        return "http://" + HOST + "/pig-server-service/restful/";
    }

    final protected static String getBaseUrlV2P11000() {
        return "http://" + HOST + "/";
    }
}
