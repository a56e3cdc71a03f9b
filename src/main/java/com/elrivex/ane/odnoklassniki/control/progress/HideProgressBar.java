/*
 * Extension function that hides and dismisses the progress dialog. A fresh wrapper works here
 * because the dialog lives in the wrapper's static field, so this reaches the dialog that
 * ShowProgressBar or a login opened.
 */
package com.elrivex.ane.odnoklassniki.control.progress;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class HideProgressBar implements FREFunction {

	//--------------------------------------
	//  INSTANCE METHODS
	//--------------------------------------

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		ProgressBarWrapper progressBarWrapper = new ProgressBarWrapper();
		progressBarWrapper.hide();
        progressBarWrapper.delete();
		
		return null;
	}	

}
