/*
 * Returns the device's Android SDK API level as an integer; if creating the result fails it prints
 * the stack trace and returns null.
 */
package com.solderix.ane.funcs;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetVersionCode implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject(Build.VERSION.SDK_INT);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
