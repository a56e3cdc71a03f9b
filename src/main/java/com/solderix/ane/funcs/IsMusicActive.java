/*
 * Reports through the system audio service whether music is playing, as a boolean.
 */
package com.solderix.ane.funcs;

import android.content.Context;
import android.media.AudioManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.solderix.ane.AndroidExtension;

public class IsMusicActive implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// The audio lookup sits outside the try, so only the wrong-thread error from building the
		// result is caught and logged.
		AudioManager am = (AudioManager) context.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		boolean result = am.isMusicActive();
		FREObject resFRE = null;
		try {
			resFRE = FREObject.newObject(result);
		} catch (FREWrongThreadException e) {
			AndroidExtension.logError("IsMusicActive: " + e.toString());
		}
		return resFRE;
	}
	
}
