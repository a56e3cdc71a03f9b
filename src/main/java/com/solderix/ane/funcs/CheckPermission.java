/*
 * Checks whether the app holds the permission named in the first argument and returns the int code
 * from ContextCompat; a null name or any exception is logged and yields null.
 */
package com.solderix.ane.funcs;

import android.support.v4.content.ContextCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class CheckPermission implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
            String permission = args[0].getAsString();
            if (permission != null) {
                // Returns the raw code, PERMISSION_GRANTED or PERMISSION_DENIED, leaving the
                // comparison to the caller.
                int res = ContextCompat.checkSelfPermission(context.getActivity(), permission);
                result = FREObject.newObject(res);
            } else {
                AndroidExtension.logError("CheckPermission: permission null");
            }
        } catch (Exception e) {
            AndroidExtension.logError("CheckPermission: " + e.toString());
        }
		return result;
	}
	
}
