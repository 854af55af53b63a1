/*
 * Stand-in for the logging library microlog4android, which no registry serves here: only the
 * members that the project calls, handed on to android.util.Log.
 */
package com.google.code.microlog4android;

public class LoggerFactory {
    /** A logger tagged with the name of the class that asks for it. */
    public static Logger getLogger() {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        return new Logger(caller.substring(caller.lastIndexOf('.') + 1));
    }
}
