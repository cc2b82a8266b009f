/*
Stand-in for JACOB's Variant: holds an int or a string.
 */

package com.jacob.com;

public class Variant {

    final Object fValue;

    public Variant(int iValue) {
        fValue = iValue;
    }

    Variant(Object value) {
        fValue = value;
    }

    public int getInt() {
        return (Integer) fValue;
    }

    public String getString() {
        return (String) fValue;
    }
}
