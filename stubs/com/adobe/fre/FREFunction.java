// Stand-in for the Adobe AIR runtime's FREFunction: a native function that ActionScript calls by
// the name under which its context's function map holds it.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
