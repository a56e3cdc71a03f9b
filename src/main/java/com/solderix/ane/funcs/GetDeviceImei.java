/*
 * Reads the device's telephony identifier and hands it back to the AIR caller as a string object.
 * The Android release decides which telephony call is used, and any failure is logged instead of
 * thrown.
 */
package com.solderix.ane.funcs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class GetDeviceImei implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String result_string;
			AndroidExtension.logInfo("GetDeviceImei: Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
			// getImei exists only from API 26 (O), so older releases fall back to getDeviceId.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				result_string = telephonyManager.getImei();
			} else {
				result_string = telephonyManager.getDeviceId();
			}
			AndroidExtension.logInfo("GetDeviceImei: result " + result_string);
			result = FREObject.newObject(result_string);
		} catch (Exception e) {
			// Any exception, such as a SecurityException from the telephony calls, ends here, and
			// the method returns the null set at the start.
			AndroidExtension.logError("GetDeviceImei: " + e.toString());
		}
		return result;
	}
	
}
