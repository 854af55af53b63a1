/*
 * Stand-in for the logging library microlog4android, which no registry serves here: only the
 * members that the project calls, handed on to android.util.Log.
 */
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void trace(Object message) {
        Log.v(tag, String.valueOf(message));
    }
}
