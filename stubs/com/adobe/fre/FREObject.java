// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed across to Java. It
// holds the Java value that it was made from: a String, Boolean or Integer, null, or for an
// ActionScript object a map of its properties (FREObjects or plain values).
package com.adobe.fre;

import java.util.Map;

public class FREObject {
    private final Object value;

    public FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public Object getValue() {
        return value;
    }

    public String getAsString() {
        return as(String.class);
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    /** The named property of an ActionScript object. */
    public FREObject getProperty(String name) {
        Object property = ((Map<?, ?>) as(Map.class)).get(name);
        return property instanceof FREObject ? (FREObject) property : new FREObject(property);
    }

    private <T> T as(Class<T> type) {
        if (value != null && !type.isInstance(value)) {
            throw new IllegalStateException("type mismatch: " + value.getClass().getSimpleName() + " is no " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
