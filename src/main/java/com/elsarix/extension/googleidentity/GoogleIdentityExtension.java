package com.elsarix.extension.googleidentity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * AIR extension entry point. Each createContext call gives a new context; AIR disposes each.
 */
public class GoogleIdentityExtension
        implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String extId )
    {
        return new GoogleIdentityContext();
    }

    @Override
    public void dispose()
    {
    }
}
