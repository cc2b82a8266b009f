/*
Stand-in for JACOB's ActiveXComponent (JACOB needs Windows and its COM DLL): the program
id names the Java class of the COM object, here MonASPCOM.UCSMon, the monitor stand-in.
 */

package com.jacob.activeX;

public class ActiveXComponent {

    private final Object fObject;

    public ActiveXComponent(String sProgID) {
        try {
            fObject = Class.forName(sProgID).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create COM object " + sProgID, e);
        }
    }

    public Object getObject() {
        return fObject;
    }
}
