/*
 * Logs a String.format message at debug level under the given tag.
 */
package com.elsarix.extension.googleidentity.utils;

import android.util.Log;

public class Logger
{
    public static void d( String tag, String message, Object... args )
    {
        Log.d( tag, String.format( message, args ) );
    }
}
