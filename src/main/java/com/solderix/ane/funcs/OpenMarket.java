/*
 * Opens the link given as the first argument with a view intent, typically a store page, and
 * always returns null.
 */
package com.solderix.ane.funcs;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class OpenMarket implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String marketLink = null;
        try {
            marketLink = args[0].getAsString();
        } catch (Exception e) {
            // A bad argument shows a toast and leaves the link null, so nothing is opened.
            Toast.makeText(context.getActivity(), "Open market error", Toast.LENGTH_LONG).show();

        }
        if (marketLink != null) {
            AndroidExtension.logInfo("Open market link: " + marketLink);
            try {
                context.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
            } catch (Exception e) {
                // A failed launch, such as no app able to handle the link, shows the same toast.
                Toast.makeText(context.getActivity(), "Open market error", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

}
