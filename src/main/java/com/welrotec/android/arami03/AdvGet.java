/*
 * Thread whose run() only sets the static AdvGetRun flag to 1, so any code that reads the flag
 * after start() can tell that run() has executed.
 */
package com.welrotec.android.arami03;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvGet extends Thread {

    public static ArrayList<HashMap<String, String>> mArrayList;

    private static String TAG = "myAd";
    public static int AdvGetRun = 0;
    String mJsonString;
    String result;

    @Override
    public void run() {
        AdvGetRun = 1;
    }

    public String getResult() {
        return result;
    }

    private String request(String urlStr) {
        return null;
    }

}
