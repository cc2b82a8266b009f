/*
 * Loads user name and password pairs and monitor paths from XML resources into in-memory vectors,
 * and forwards every data query to a MonitorDLL created in the constructor. ReadUsers fills the
 * list that TestUserPWD and both count methods read, so a credential check can only succeed after
 * a read has stored at least one pair. ReadMonitorInfos fills the public farrMonitorInfos list on
 * its own. All other public methods pass their arguments unchanged to the MonitorDLL method of the
 * same name, so their results, including the fallback values used when the COM monitor did not
 * load, come from there.
 */
package welderix;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Monitor {
    String fsState;
    MonitorDLL fDLL;
    
    /**
     * Private, so code outside the class can only build a Monitor through the constructor that
     * also creates the DLL wrapper.
     */
    private  Monitor(){}  

    /**
     * Creating the MonitorDLL starts the COM object and its LoadMonitor call here, so a nonzero
     * load result is not reported by the constructor but turns every forwarding method into its
     * fallback result.
     */
    public Monitor(String sDLL, String sRepPath) {
        
        fDLL = new MonitorDLL(sDLL, sRepPath);
    }
    
    // ============== User info ===============================================================
    private class UserInfo {
        public String fsUser; 
        public String fsPWD;
        
        public UserInfo(String sUser, String sPWD) {
            fsUser=sUser;
            fsPWD=sPWD;
        }
    };

    /**
     * Only appended to, so each ReadUsers call adds to the entries of earlier calls, and a user
     * listed twice is stored twice.
     */
    private Vector farrUsers = new Vector();
    
    /**
     * Returns false when the resource does not load or holds no USER elements; otherwise true even
     * if nothing qualified. For example, three USER elements where one lacks PWD add two entries
     * and still return true.
     */
    public boolean ReadUsers(String sFile)
    {         
        XMLFile xmlDoc = new XMLFile();
        int iCount;
        if (!xmlDoc.LoadResXML(sFile)) {
            return false;
        }
        NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("USER");  
        if ((list == null) || (list.getLength() == 0)) {
            return false;
        }
        iCount = list.getLength();
        UserInfo ui;                
        for(int i = 0; i<iCount; i++) {
            ui = null;
            Node currNode = list.item(i);
            NamedNodeMap parmap = currNode.getAttributes();
            String sName = new String("");
            String sPWD = new String("");
            Node theParNode; 
            theParNode = parmap.getNamedItem("UN");                       
            if (theParNode != null) {
                sName = theParNode.getNodeValue(); 
            }
            theParNode = parmap.getNamedItem("PWD");
            if (theParNode != null) {
                sPWD = theParNode.getNodeValue();
            }               
            // An element with UN or PWD missing or empty is skipped rather than stored with a
            // blank field.
            if ((sName.length() > 0) && (sPWD.length() > 0)) {
                ui = new UserInfo(sName, sPWD);
                farrUsers.addElement(ui);                                    
            }                                
        }             
        return true;
    }

    /**
     * Linear scan with case-sensitive equals on both fields; with an empty list every check fails.
     * A null argument simply does not match, since equals is called on the stored values.
     */
    public boolean TestUserPWD(String sUser, String sPWD) {
        int iCount;
        UserInfo ui;
        iCount = farrUsers.size();
        for (int iI = 0; iI < iCount; iI++) {
            ui = (UserInfo)farrUsers.elementAt(iI);
            if (ui.fsPWD.equals(sPWD) && ui.fsUser.equals(sUser)) {
                return true;
            }
        }
        return false;
    }
    
    public int  GetUsersCount() {
        return farrUsers.size(); 
    }
    
    
    // ============= Monitor info =====================================================================
    
    final public class MonitorInfo {
    
        public final String fsPath;
        public final int fiID;      
        
        public MonitorInfo(String sPath, int iID) {
            fsPath = new String(sPath);
            fiID = iID;
        }
    }

    public Vector farrMonitorInfos = new Vector();
    
    /**
     * Same load and empty checks as ReadUsers. An MI element with a Path attribute is stored even
     * when its value is empty, each entry gets ID 0, and elements without Path are skipped.
     */
    public boolean ReadMonitorInfos(String sFile)
    {         
        XMLFile xmlDoc = new XMLFile();        
        int iCount;
        if (!xmlDoc.LoadResXML(sFile)) {
            return false;
        }
        NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("MI");  
        if ((list == null) || (list.getLength() == 0)) {
            return false;
        }
        iCount = list.getLength();
        MonitorInfo mi;                
        for(int i = 0; i<iCount; i++) {
            mi = null;
            Node currNode = list.item(i);
            NamedNodeMap parmap = currNode.getAttributes();
            String sPath = new String("");       
            Node theParNode; 
            theParNode = parmap.getNamedItem("Path");                       
            if (theParNode != null) {
                sPath = theParNode.getNodeValue(); 
                mi = new MonitorInfo(sPath, 0);
                farrMonitorInfos.addElement(mi);                                    
            }                                
        }             
        return true;
    }
    
    /**
     * Same result as GetUsersCount; both read the size of farrUsers.
     */
    public final int GetUserCount() {
        return farrUsers.size();     
    }
    
    /**
     * Methods ending in ID take the iID first and reach the COM method with the ID suffix.
     */
    public final int AddMonitor(String sPath) {
        return fDLL.AddMonitor(sPath);
    }
    /**
     * MonitorDLL dispatches this to the COM method FreeMonitorID rather than FreeMonitor.
     */
    public final int FreeMonitor(int iID) {
        return fDLL.FreeMonitor(iID);
    }
    public final String GetPeriod() {
        return fDLL.GetPeriod();
    }
    public final String GetPeriodID(int iID) {
        return fDLL.GetPeriodID(iID);
    }
    public final String GetPrintServ() {
        return fDLL.GetPrintServ();
    }
    public final String GetPrintServID(int iID) {
        return fDLL.GetPrintServID(iID);
    }
    public final String GetCashDate() {
        return fDLL.GetCashDate();
    }
    public final String GetCashDateID(int iID) {
        return fDLL.GetCashDateID(iID);
    }
    public final String GetOrders() {
        return fDLL.GetOrders();
    }
    public final String GetOrdersID(int iID) {
        return fDLL.GetOrdersID(iID);
    }
    public final void SetRefr(String sRefr) {
        fDLL.SetRefr(sRefr);        
    }
    
    public final String GetOrder(String strTableNo, String strWaiter) {
        return fDLL.GetOrder(strTableNo, strWaiter);
    }
    
    public final String GetOrderID(int iID, String strTableNo, String strWaiter) {
        return fDLL.GetOrderID(iID, strTableNo, strWaiter);
    }
    
    public final String GetCheckList() {
        return fDLL.GetCheckList();
    }
    
    public final String GetCheckListID(int iID) {
        return fDLL.GetCheckListID(iID);
    }
    
    public final String GetCheck(String strNo) {
        return fDLL.GetCheck(strNo);
    }
    
    public final String GetCheckID(int iID, String strNo) {
        return fDLL.GetCheckID(iID, strNo);
    }
    
    public final String GetBalance() {
        return fDLL.GetBalance();
    }
    
    public final String GetBalanceID(int iID) {
        return fDLL.GetBalanceID(iID);
    }
    
    public final String GetOpenSum() {
        return fDLL.GetOpenSum();
    }
    
    public final String GetOpenSumID(int iID) {
        return fDLL.GetOpenSumID(iID);
    }
    
    public final String GetWtSum() {
        return fDLL.GetWtSum();
    }
    
    public final String GetWtSumID(int iID) {
        return fDLL.GetWtSumID(iID);
    }
    
    public final String GetDishes() {
        return fDLL.GetDishes();
    }
    
    public final String GetDishesID(int iID) {
        return fDLL.GetDishesID(iID);
    }
    
    public final String GetMoney(int iType) {
        return fDLL.GetMoney(iType);
    }
    
    public final String GetMoneyID(int iID, int iType) {
        return fDLL.GetMoneyID(iID, iType);
    }
    
    public final String  GetStuff() {
        return fDLL.GetStuff();
    }
    
    public final String  GetStuffID(int iID) {
        return fDLL.GetStuffID(iID);
    }
    
    public final int SendMessage(int iSifr, String sMsg) {
        return fDLL.SendMessage(iSifr, sMsg);
    }
    
    public final int SendMessageID(int iID, int iSifr, String sMsg) {
        return fDLL.SendMessageID(iID, iSifr, sMsg);
    }
    
    public final String GetHallPlans() {
        return fDLL.GetHallPlans();
    }
    
    public final String GetHallPlansID(int iID) {
        return fDLL.GetHallPlansID(iID);
    }
    
    public final String GetHallPlan(int iCompress, int iIndex) {
        return fDLL.GetHallPlan(iCompress, iIndex);
    }
    
    public final String GetHallPlanID(int iID, int iCompress, int iIndex) {
        return fDLL.GetHallPlanID(iID, iCompress, iIndex);
    }
    
    public final String GetHallTables(int iIndex) {
        return fDLL.GetHallTables(iIndex);
    }
    
    public final String GetHallTablesID(int iID, int iIndex) {
        return fDLL.GetHallTablesID(iID, iIndex);
    }
    
    /**
     * Reaches the COM method named GetKeyOptions; -1 when the monitor did not load.
     */
    public final int GetKeyOption(int iType) {
        return fDLL.GetKeyOption(iType);
    }
}
