// Stand-in for the Adobe AIR runtime's FREWrongThreadException, thrown by the runtime's object
// calls when they are made off the thread that may make them.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
