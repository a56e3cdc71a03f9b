/*
 * Maps the function names the runtime calls to the native function objects that handle them.
 * dispose does nothing, so the context holds no state beyond the map it hands out.
 */
package com.solderix.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.solderix.ane.funcs.CheckPermission;
import com.solderix.ane.funcs.GetAccountIdentity;
import com.solderix.ane.funcs.GetAndroidID;
import com.solderix.ane.funcs.GetDeviceImei;
import com.solderix.ane.funcs.GetDistributionAppStoreName;
import com.solderix.ane.funcs.GetSerialNumber;
import com.solderix.ane.funcs.GetVersionCode;
import com.solderix.ane.funcs.IsMusicActive;
import com.solderix.ane.funcs.OpenMarket;
import com.solderix.ane.net.IsNetworkConnected;

import java.util.HashMap;
import java.util.Map;

public class AndroidExtensionContext extends FREContext
{
	
	@Override
	public void dispose() {
		
	}
	
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		// Builds a fresh map with new function objects on each call; the keys must match exactly
		// the names the caller uses, and a repeated key would replace the earlier entry.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getVersionCode", new GetVersionCode());
		functions.put("getAndroidID", new GetAndroidID());
		functions.put("getAccountIdentity", new GetAccountIdentity());
		functions.put("getSerialNumber", new GetSerialNumber());
		functions.put("getDeviceImei", new GetDeviceImei());
		functions.put("isMusicActive", new IsMusicActive());
		functions.put("openMarket", new OpenMarket());
		functions.put("getDistributionAppStoreName", new GetDistributionAppStoreName());
		functions.put("isNetworkConnected", new IsNetworkConnected());
		functions.put("checkPermission", new CheckPermission());
		return functions;
	}
	
}
