/*
Stand-in for JACOB's Dispatch: calls a COM object's property or method by name, handing
it on to the object's Invoke(String, Object[]) as IDispatch::Invoke would.
 */

package com.jacob.com;

import java.lang.reflect.Method;

public class Dispatch {

    public static void put(Object dispatch, String sName, Object value) {
        invoke(dispatch, sName, new Object[] { value });
    }

    public static Variant call(Object dispatch, String sName, Object... arrArgs) {
        Object[] arrValues = new Object[arrArgs.length];
        for (int i = 0; i < arrArgs.length; i++) {
            arrValues[i] = (arrArgs[i] instanceof Variant) ? ((Variant) arrArgs[i]).fValue : arrArgs[i];
        }
        return new Variant(invoke(dispatch, sName, arrValues));
    }

    private static Object invoke(Object dispatch, String sName, Object[] arrValues) {
        try {
            Method m = dispatch.getClass().getMethod("Invoke", String.class, Object[].class);
            return m.invoke(dispatch, sName, arrValues);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("COM call " + sName + " failed", e);
        }
    }
}
