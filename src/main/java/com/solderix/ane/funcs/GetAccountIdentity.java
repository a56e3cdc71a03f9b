/*
 * Returns the name of the first device account whose type is com.google, compared without regard
 * to case, or null when none matches or the lookup throws.
 */
package com.solderix.ane.funcs;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class GetAccountIdentity implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		AndroidExtension.logError("GetAccountIdentity execute");
		try {
			AccountManager am = AccountManager.get(context.getActivity());
			Account[] accounts = am.getAccounts();
			for (Account account : accounts) {
				if (account.type.equalsIgnoreCase("com.google")) {
					AndroidExtension.logInfo("GetAccountIdentity, result account name: " + account.name );
					result = FREObject.newObject(account.name);
					// Returns at the first match, so with several Google accounts only the
					// earliest one in the returned array is reported and the not-found warning is
					// skipped.
					return result;
				}
			}
		} catch (Exception e) {
			AndroidExtension.logError("GetAccountIdentity: " + e.toString());
		}
		AndroidExtension.logWarn("GetAccountIdentity, account not found");
		return result;
	}
	
}
