/*
 * Logs an exception at error level, tagged with this class's name, together with its stack trace.
 */
package com.elsarix.extension.googleidentity.utils;

import android.util.Log;

public class Errors
{
    private static final String TAG = Errors.class.getSimpleName();

    public static void handleException( Exception e )
    {
        Log.e( TAG, String.valueOf( e ), e );
    }
}
