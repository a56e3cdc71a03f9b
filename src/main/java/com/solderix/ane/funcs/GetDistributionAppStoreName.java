/*
 * Returns the package name of the installer the package manager records for this app, which shows
 * which store delivered it; null is returned on failure.
 */
package com.solderix.ane.funcs;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class GetDistributionAppStoreName implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        String marketName;
        try {
            Activity activity = context.getActivity();
            String packageName = activity.getPackageName();
            // The value can be null when no installer is recorded, as for sideloaded builds; that
            // null is passed on rather than treated as an error.
            marketName = activity.getPackageManager().getInstallerPackageName(packageName);
            AndroidExtension.logInfo("GetDistributionAppStoreName: marketName: " + marketName);
            result = FREObject.newObject(marketName);
        } catch (Exception e) {
            AndroidExtension.logError("GetDistributionAppStoreName: " + e.toString());
        }
        return result;
    }

}
