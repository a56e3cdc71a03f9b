// Stand-in for the Adobe AIR runtime's FREExtension, which no registry serves: the runtime creates
// the extension, calls initialize, asks it for a context, and calls dispose when it unloads it.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String extId);

    void dispose();
}
