package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What a controller needs of its extension context: the AIR activity, and a way to send an event
 * with its data to ActionScript.
 */
public interface IExtensionContext
{
    Activity getActivity();

    void dispatchEvent( String event, String data );
}
