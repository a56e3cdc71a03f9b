/*
 * Extension function that opens an indeterminate progress dialog over the current activity, styled
 * with the app's transparent dialog theme, through the shared ProgressBarWrapper dialog.
 */
package com.elrivex.ane.odnoklassniki.control.progress;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowProgressBar implements FREFunction {

	//--------------------------------------
	//  INSTANCE METHODS
	//--------------------------------------

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		Activity activity = context.getActivity();
		// The style is looked up by its resource name through the AIR context and passed to the
		// dialog constructor as its theme.
		int style = context.getResourceId("style.TransparentDialog");
		
		ProgressBarWrapper progressBarWrapper = new ProgressBarWrapper();
        progressBarWrapper.create(activity, style);
        progressBarWrapper.show();

		return null;
	}
	
}
