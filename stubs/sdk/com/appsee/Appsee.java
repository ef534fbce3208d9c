// Stand-in for the Appsee session-recording SDK: nothing is recorded.
package com.appsee;

public class Appsee {

    public static void start(String apiKey) {
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void stop() {
    }
}
