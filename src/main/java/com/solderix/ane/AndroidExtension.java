/*
 * Entry point for the extension: the runtime asks it for a context, and it hands back one shared
 * AndroidExtensionContext created lazily and held in a static field. It also offers static logging
 * helpers that write to the Android log under a settable tag, all gated by a single switch.
 */
package com.solderix.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AndroidExtension implements FREExtension
{
	
	private static FREContext extContext;
	
	
	
	public AndroidExtension()
	{
		super();
	}
	
	public void initialize()
	{
		
	}
	
	/**
	 * Ignores the extension ID; every call returns the same shared context.
	 */
	public FREContext createContext( String extId )
	{
		return getContext();
	}
	
	public static FREContext getContext()
	{
		if ( extContext == null )
		{
			extContext = new AndroidExtensionContext();
		}
		return extContext;
	}
	
	public void dispose()
	{
		if ( extContext != null )
		{
			extContext.dispose();
		}
	}
	
	
	
	private static String logTag = AndroidExtension.class.getSimpleName();
	private static Boolean logEnabled = true;
	
	public static void logError( String s )
	{
		if ( logEnabled ) {
			Log.e( logTag, s );
		}
	}
	
	public static void logInfo( String s )
	{
		if ( logEnabled ) {
			Log.i( logTag, s );
		}
	}
	
	public static void logWarn( String s )
	{
		if ( logEnabled ) {
			Log.w( logTag, s );
		}
	}
	
	
	public static void setLogEnabled( Boolean v ) {
		logEnabled = v;
	}
	
	
	public static void setLogTag( String v ) {
		logTag = v;
	}
	
}
