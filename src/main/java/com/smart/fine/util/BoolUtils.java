/*
 * Runs one of two callbacks depending on a boolean. with() stores the value in one shared instance
 * and on() reads it, so no other with() may come between the two calls.
 */
package com.smart.fine.util;

/**
 * boolean utils
 */
public class BoolUtils {

    private static final BoolUtils BOOL_UTILS = new BoolUtils();
    private boolean result;

    private BoolUtils(){}

    public static BoolUtils with(boolean result){
        BOOL_UTILS.result = result;
        return BOOL_UTILS;
    }

    public void on(Callback callback) {
        if(result){
            callback.onTrue();
        }else{
            callback.onFalse();
        }
    }

    public interface Callback {
        void onTrue();
        void onFalse();
    }

    /**
     * Extend this to override only the branch of interest; the other branch does nothing.
     */
    public static class Adapter implements Callback {
        @Override public void onTrue() {}
        @Override public void onFalse() {}
    }
}
