/*
 * Wraps android.util.Log at each level under one fixed tag. Each message gets a prefix naming the
 * file, line and method of the caller. toast shows a short Toast. Every method first checks
 * isDebug, which returns true, so all of them always run.
 */
package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class CoreLog {
    private static final String LOG_NAME = "#CoreLog#";

    public static void e(String msg) {
        if (isDebug()) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // Index 3 skips the stack-walking frames and this method to reach the code that called
            // it. A further wrapper around these methods would get its own location reported, not
            // its caller's. An example prefix is "Foo.java(42) bar".
            int line = ste[3].getLineNumber();
            String what = ste[3].getFileName() + "(" + line + ") "
                    + ste[3].getMethodName();
            Log.e(LOG_NAME, what + ": " + msg);
        }
    }

    public static void d(String msg) {
        if (isDebug()) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            int line = ste[3].getLineNumber();
            String what = ste[3].getFileName() + "(" + line + ") "
                    + ste[3].getMethodName();
            Log.d(LOG_NAME, what + ": " + msg);
        }
    }

    public static void w(String msg) {
        if (isDebug()) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            int line = ste[3].getLineNumber();
            String what = ste[3].getFileName() + "(" + line + ") "
                    + ste[3].getMethodName();
            Log.w(LOG_NAME, what + ": " + msg);
        }
    }

    public static void i(String msg) {
        if (isDebug()) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            int line = ste[3].getLineNumber();
            String what = ste[3].getFileName() + "(" + line + ") "
                    + ste[3].getMethodName();
            Log.i(LOG_NAME, what + ": " + msg);
        }
    }

    public static void v(String msg) {
        if (isDebug()) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            int line = ste[3].getLineNumber();
            String what = ste[3].getFileName() + "(" + line + ") "
                    + ste[3].getMethodName();
            Log.v(LOG_NAME, what + ": " + msg);
        }
    }

    /**
     * Shows nothing for a null context. Any exception from building or showing the toast is
     * swallowed.
     */
    public static void toast(Context c, CharSequence message) {
        if (isDebug()) {
            try {
                if (c != null) {
                    Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * All the logging and toast methods check this first, and it is a constant true.
     */
    public static boolean isDebug() {
        return true;
    }
}
