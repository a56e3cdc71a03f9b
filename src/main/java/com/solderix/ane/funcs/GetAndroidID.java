/*
 * Reads the device's ANDROID_ID secure setting and returns it as a string; any failure is logged
 * and null is returned.
 */
package com.solderix.ane.funcs;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class GetAndroidID implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
    		String id = Settings.Secure.getString( context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID );
    		result = FREObject.newObject( id );
    	} catch (Exception e) {
    		AndroidExtension.logError( "GetAndroidID: " + e.toString() );
    	}
        return result;
	}
	
}
