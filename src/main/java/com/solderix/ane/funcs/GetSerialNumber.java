/*
 * Returns the hardware serial number as a string, choosing the API by SDK level; any exception is
 * logged and null is returned.
 */
package com.solderix.ane.funcs;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class GetSerialNumber implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            String serial_string = null;
            // From Android P the getSerial method is used, from Gingerbread the SERIAL field, and
            // below that the value stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial_string = Build.getSerial();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serial_string = Build.SERIAL;
            }
            result = FREObject.newObject(serial_string);
        } catch (Exception e) {
            AndroidExtension.logError("GetSerialNumber: " + e.toString());
        }
        return result;
    }

}
