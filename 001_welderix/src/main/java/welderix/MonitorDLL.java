/*
 * Wraps a single COM object created from a fixed ProgID and exposes its methods as typed Java
 * calls through JACOB's Dispatch. The constructor sets two properties, calls LoadMonitor and
 * records in fMonOK whether it returned 0. Every public method checks that flag first and, when it
 * is false, returns without touching COM: an empty string for text results, 0 for AddMonitor and
 * FreeMonitor, and -1 for SendMessage, SendMessageID and GetKeyOption. Most string getters share
 * the private CallByName overloads, which differ only in the argument shapes they pack, while
 * StrToUTF and the int-returning methods call Dispatch directly.
 */
package welderix;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public final class MonitorDLL {
    /**
     * ProgID that ActiveXComponent resolves when the constructor creates the object.
     */
    private final static String COM_OBJ_NAME = "MonASPCOM.UCSMon";
        
    private ActiveXComponent  fMonCOM = null;
    /**
     * Dispatch target taken from fMonCOM; all property puts and method calls go through it.
     */
    private Object fControl = null;
    /**
     * Set once from the LoadMonitor result and read by every public method as its gate.
     */
    private final boolean fMonOK; 

    /**
     * Both properties are put before LoadMonitor is invoked, so the load runs with the DLL path
     * and output directory already assigned. Only an int result of exactly 0 counts as success;
     * any other value leaves the object in fallback mode for its lifetime, since the flag is final
     * and nothing calls LoadMonitor again.
     */
    public MonitorDLL(String sMonDLLPath, String sOutPutDir) {
        fMonCOM = new ActiveXComponent(COM_OBJ_NAME);
        fControl = fMonCOM.getObject();
        Variant result;                
        Dispatch.put(fControl, "MonDLLPath",  sMonDLLPath);        
        Dispatch.put(fControl, "OutPutDir",  sOutPutDir);
        result = Dispatch.call(fControl,"LoadMonitor");                 
        fMonOK = (result.getInt() == 0);        
    }
    
    /**
     * Each overload returns the COM result read with getString after the fMonOK check. Java picks
     * the overload from the argument types; int arguments are wrapped in Variant here, while
     * String arguments are passed as they are.
     */
    private final String CallByName(String sName) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        result = Dispatch.call(fControl, sName);            
        return result.getString();
    }

    private final String CallByName(String sName, int iData) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        Variant v;
        v = new Variant(iData);
        result = Dispatch.call(fControl, sName, v);            
        return result.getString();
    }
    
    private final String CallByName(String sName, int iData, int iData1) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        Variant v;
        v = new Variant(iData);
        Variant v1; 
        v1 = new Variant(iData1);        
        result = Dispatch.call(fControl, sName, v, v1);            
        return result.getString();
    }
    
    
    /**
     * Arguments go out as iID, iData, iData1 even though the Variants are built in another order;
     * GetHallPlanID(5, 1, 2) sends 5, 1, 2.
     */
    private final String CallByName(String sName, int iID, int iData, int iData1) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        Variant v; 
        v = new Variant(iData);
        Variant v1; 
        v1 = new Variant(iData1);        
        Variant vID; 
        vID = new Variant(iID);        
        result = Dispatch.call(fControl, sName, vID, v, v1);
        return result.getString();
    }
    
    private final String CallByName(String sName, String s1, String s2) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        
        result = Dispatch.call(fControl, sName, s1, s2);
        return result.getString();
    }
    
    /**
     * ID-first form of the two-string call, used by GetOrderID with the table number and waiter.
     */
    private final String CallByName(String sName, int iID, String s1, String s2   ) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result; 
        Variant vID; 
        vID = new Variant(iID);
        
        result = Dispatch.call(fControl, sName, vID, s1, s2);
        return result.getString();
    }
    
    private final String CallByName(String sName, String s1) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result;         
        result = Dispatch.call(fControl, sName, s1);        
        return result.getString();
    }
    
    private final String CallByName(String sName, int iID, String s1) {
        if (!fMonOK) {
            return new String("");
        }
        Variant result;         
        Variant vID; 
        vID = new Variant(iID);
        
        result = Dispatch.call(fControl, sName, vID, s1);        
        return result.getString();
    }
    
    public final void SetRefr(String sRefr) {
        CallByName("SetRefr", sRefr);
    }
            
    /**
     * Reads the COM result with getInt; 0 is also the value returned when the monitor did not
     * load.
     */
    public final int AddMonitor(String sPath) {
        if (!fMonOK) {
            return 0;
        }
        Variant result; 
        
        result = Dispatch.call(fControl, "AddMonitor", sPath);
        return result.getInt();
    }
    
    /**
     * Dispatches FreeMonitorID, not FreeMonitor, with the ID wrapped in a Variant.
     */
    public final int FreeMonitor(int iID) {
        if (!fMonOK) {
            return 0;
        }
        Variant result; 
        Variant vID; 
        vID = new Variant(iID);
        
        result = Dispatch.call(fControl, "FreeMonitorID", vID);
        return result.getInt();
    } 
    
    public final String GetCashDate() {
        return CallByName("GetCashDate");
    }
    
    public final String GetCashDateID(int iID) {
        return CallByName("GetCashDateID", iID);
    }
    
    public final String GetPeriod() {
        return CallByName("GetPeriod");
    }
    
    public final String GetPeriodID(int iID) {
        return CallByName("GetPeriodID", iID);
    }
    
    public final String GetOrders() {
        return CallByName("GetOrders");
    }
    
    public final String GetOrdersID(int iID) {
        return CallByName("GetOrdersID", iID);
    }
    
    public final String GetBalance() {
        return CallByName("GetBalance");
    }
    
    public final String GetBalanceID(int iID) {
        return CallByName("GetBalanceID", iID);
    }
    
    public final String GetOpenSum() {
        return CallByName("GetOpenSum");        
    }
    
    public final String GetOpenSumID(int iID) {
        return CallByName("GetOpenSumID", iID);        
    }
    
    public final String GetWtSum() {
        return CallByName("GetWtSum");        
    }
    
    public final String GetWtSumID(int iID) {
        return CallByName("GetWtSumID", iID);        
    }
    
    public final String GetDishes() {
        return CallByName("GetDishes");        
    }
    
    public final String GetDishesID(int iID) {
        return CallByName("GetDishesID", iID);        
    }
    
    public final String GetHallPlans() {
        return CallByName("GetHallPlans");        
    }
    
    public final String GetHallPlansID(int iID) {
        return CallByName("GetHallPlansID", iID);       
    }
    
    /**
     * iType takes the single int slot, so GetMoney(3) calls COM GetMoney with the one argument 3.
     */
    public final String GetMoney(int iType) {
        return CallByName("GetMoney", iType);        
    }
    
    /**
     * Uses the two-int overload, sending iID then iType; GetHallTablesID uses the same overload
     * with iID then iIndex.
     */
    public final String GetMoneyID(int iID, int iType) {
        return CallByName("GetMoneyID", iID, iType);        
    }
    
    public final String GetPrintServ() {        
        return CallByName("GetPrintServ");
    }
    
    public final String GetPrintServID(int iID) {        
        return CallByName("GetPrintServID", iID);
    }
    
    public final String GetOrder(String strTableNo, String strWaiter) {        
        return CallByName("GetOrder", strTableNo, strWaiter);
    }
    
    public final String GetOrderID(int iID, String strTableNo, String strWaiter) {        
        return CallByName("GetOrderID", iID, strTableNo, strWaiter);
    }
    
    public final String GetCheckList() {            
        return CallByName("GetCheckList");        
    }
    
    public final String GetCheckListID(int iID) {            
        return CallByName("GetCheckListID", iID);        
    }
    
    public final String GetCheck(String strNo) {            
        return CallByName("GetCheck", strNo);        
    }
    
    public final String GetCheckID(int iID,String strNo) {            
        return CallByName("GetCheckID", iID, strNo);        
    }
    
    public final String GetPlan() {            
        return CallByName("GetPlan");        
    }
    
    public final String GetPlanID(int iID) {            
        return CallByName("GetPlanID", iID);        
    }
    
    public final String GetHallPlan(int iCompress, int iIndex) {            
        return CallByName("GetHallPlan", iCompress, iIndex);        
    }
    
    public final String GetHallPlanID(int iID, int iCompress, int iIndex) {            
        return CallByName("GetHallPlanID", iID , iCompress, iIndex);        
    }
    
    /**
     * Uses the one-int overload like the ID getters, so COM receives only the hall index.
     */
    public final String GetHallTables( int iIndex) {            
        return CallByName("GetHallTables",  iIndex);        
    }
    
    public final String GetHallTablesID(int iID, int iIndex) {            
        return CallByName("GetHallTablesID", iID, iIndex);        
    }
    
    public final String GetStuff() {            
        return CallByName("GetStuff");        
    }
    
    public final String GetStuffID(int iID) {            
        return CallByName("GetStuffID", iID);        
    }
    
    public final String GetRegStuff() {            
        return CallByName("GetRegStuff");        
    }
    
    public final String GetRegStuffID(int iID) {            
        return CallByName("GetRegStuffID", iID);        
    }
    
    
    /**
     * The int code is sent first as a Variant, then the message string; the result is read with
     * getInt.
     */
    public final  int SendMessage(int iSifr, String sMsg) {
        if (!fMonOK) {
            return -1;
        }
        Variant result; 
        Variant v; 
        
        v = new Variant(iSifr);        
        result = Dispatch.call(fControl, "SendMessage", v, sMsg);
        return result.getInt();
    }
    
    public final int SendMessageID(int iID, int iSifr, String sMsg) {
        if (!fMonOK) {
            return -1;
        }
        Variant result; 
        Variant v1; 
        Variant vID;
        
        v1 = new Variant(iSifr);               
        vID = new Variant(iID);        
        result = Dispatch.call(fControl, "SendMessageID", vID,  v1, sMsg);
        return result.getInt();
    }
    
    /**
     * Sends the int selector and the source string to the COM StrToUTF and returns its string
     * result, or an empty string when the monitor did not load.
     */
    public final String StrToUTF(int iUTF, String SrcStr) {
        if (!fMonOK) {
            return new String("");
        }
        Variant v1; 
        Variant result;
        v1 = new Variant(iUTF);
        
        result = Dispatch.call(fControl, "StrToUTF", v1, SrcStr);
        return result.getString();
    }
    
    /**
     * The COM method name is GetKeyOptions, plural, unlike this Java method's name.
     */
    public final int GetKeyOption(int iType) {
        if (!fMonOK) {
            return -1;
        }
        Variant v1; 
        Variant result;
        v1 = new Variant(iType);
        
        result = Dispatch.call(fControl, "GetKeyOptions", v1);
        return result.getInt();
    }
}
