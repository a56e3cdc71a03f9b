package com.elsarix.core;

import android.content.Intent;

import com.adobe.air.IAIROKActivityResultCallback;

/**
 * Base for controllers that receive the AIR activity's results once registered with
 * AndroidActivityWrapper. Subclasses override what they handle.
 */
public abstract class ActivityStateListener
        implements IAIROKActivityResultCallback
{
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    }
}
