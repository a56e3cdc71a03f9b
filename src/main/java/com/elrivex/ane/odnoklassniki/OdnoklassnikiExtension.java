/*
 * AIR native extension entry point that keeps one shared context and the app id in static fields.
 * createContext hands out the lazily built context, dispose releases and clears it, and initAppId
 * records the id that the login function later uses to build its redirect address.
 */
package com.elrivex.ane.odnoklassniki;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class OdnoklassnikiExtension implements FREExtension {

    private static FREContext extContext;
	private static String appId = "";

    public static String getAppId() {
		return appId;
	}
	
    public static FREContext getContext() {
        if (extContext == null) {
            extContext = new OdnoklassnikiExtensionContext();
        }
        return extContext;
    }

    public static void initAppId(String value) {
        // The id is stored only while the field is still empty, so after one non-empty id is
        // stored, later calls with another id leave it unchanged.
        if (OdnoklassnikiExtension.appId.equals("")) {
            OdnoklassnikiExtension.appId = value;
        }
    }

    @Override
    public FREContext createContext(String extensionId) {
        return getContext();
    }

    @Override
    public void dispose() {
        if(extContext != null) {
            extContext.dispose();
            extContext = null;
        }
    }

    @Override
    public void initialize() {
    }
}
