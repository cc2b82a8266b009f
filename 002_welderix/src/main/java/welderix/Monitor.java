/*
 * Loads user name/password pairs and monitor path entries from XML resources, and forwards every
 * data query (periods, orders, checks, sums, dishes, money, staff, messages, hall plans, reports)
 * to one DataDLL built in the constructor. The user and monitor lists are filled only by ReadUsers
 * and ReadMonitorInfos, so TestUserPWD, GetUsersCount and farrMonitorInfos reflect nothing until
 * those run. Most queries come in pairs: a plain form, and an ID form taking an int first
 * argument, the same type AddMonitor returns and FreeMonitor accepts.
 */
package welderix;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Monitor {
   String fsState;
   DataDLL fDLL;

   /**
    * The DataDLL is created once here from the library name and repository path; every forwarding
    * method below uses this single instance.
    */
   public Monitor(String sDLL, String sRepPath) {
      fDLL = new DataDLL(sDLL, sRepPath);
   }

   private class UserInfo {
      public String fsUser = "";
      public String fsPWD = "";
       
      public UserInfo(String sUser, String sPWD) {
          fsUser = new String(sUser);
          fsPWD = new String(sPWD);
      }   
       
   }

   /**
    * Entries are only ever appended, never removed, so calling ReadUsers twice on the same file
    * stores each user twice.
    */
   private Vector<UserInfo> farrUsers = new Vector();

   /**
    * Returns false only when the file fails to load or has no USER element; otherwise it returns
    * true even if no element yielded a user, e.g. one USER with UN="a" and no PWD adds nothing yet
    * returns true.
    */
   public boolean ReadUsers(String sFile) {
      XMLFile xmlDoc = new XMLFile();
      if(!xmlDoc.LoadResXML(sFile))
          return false;
       
      NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("USER");
      if( (list == null) || (list.getLength() == 0))
          return false;
       
      Node theParNode;
      int iCount = list.getLength();
       
      for(int i = 0; i < iCount; i++) {
          NamedNodeMap parmap = list.item(i).getAttributes();
          String sName = new String("");
          String sPWD = new String("");
          
          // A missing attribute leaves the empty default, which the length check below then
          // rejects.
          theParNode = parmap.getNamedItem("UN");
          if(theParNode != null) 
              sName = theParNode.getNodeValue();
          
          theParNode = parmap.getNamedItem("PWD");
          if(theParNode != null)
              sPWD = theParNode.getNodeValue();
          
          // Both name and password must be non-empty; an element failing either is skipped without
          // affecting the result.
          if( (sName.length() > 0) && (sPWD.length() > 0) ) {
              UserInfo ui = new UserInfo(sName,sPWD);
              farrUsers.addElement(ui);
          }
      }
       
      return true;
      
   }

   /**
    * Linear scan requiring an exact, case-sensitive match of both fields in the same entry;
    * returns false when no users are loaded.
    */
   public boolean TestUserPWD(String sUser, String sPWD) {
      Iterator iterator = farrUsers.iterator();
      while (iterator.hasNext()) {
          UserInfo i = (UserInfo)iterator.next();
          if( i.fsPWD.equals(sPWD) && i.fsUser.equals(sUser))
              return true;
      }
      return false;
   }

   public int GetUsersCount() {
      return farrUsers.size();
   }

   /**
    * Immutable pairing of a monitor path with an ID; since fiID is final, a different ID needs a
    * new instance.
    */
   public final class MonitorInfo {
       final public String fsPath;
       final public int fiID;
       
       public MonitorInfo(String sPath, int iID) {
           fsPath = new String(sPath);
           fiID = iID;
       }
       
   }

   /**
    * Public and appended to by ReadMonitorInfos without clearing, so repeated reads accumulate
    * entries.
    */
   public Vector<MonitorInfo> farrMonitorInfos = new Vector();

    /**
     * Returns false only on load failure or when no MI element exists; elements without a Path
     * attribute are skipped, but an empty Path value is still added, unlike the non-empty rule in
     * ReadUsers.
     */
    public boolean ReadMonitorInfos(String sFile) {
       XMLFile xmlDoc = new XMLFile();
       if(!xmlDoc.LoadResXML(sFile))
           return false;
       
       NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("MI");
       if( (list == null) || (list.getLength() == 0))
           return false;
       
       Node theParNode;
       int iCount = list.getLength();
        
       for(int i = 0; i < iCount; i++) {
           NamedNodeMap parmap = list.item(i).getAttributes();
           String sPath = new String("");
          
           theParNode = parmap.getNamedItem("Path");
           if (theParNode != null) {
               sPath = theParNode.getNodeValue();
               // Every entry read here gets ID 0.
               MonitorInfo mi = new MonitorInfo(sPath,0);
               farrMonitorInfos.addElement(mi);
           }
       }
       return true;
    }

   /**
    * The returned int is whatever DataDLL.AddMonitor yields, passed back unchanged.
    */
   final public int AddMonitor(String sPath) {
      return fDLL.AddMonitor(sPath);
   }

   final public int FreeMonitor(int iID) {
      return fDLL.FreeMonitor(iID);
   }

   /**
    * The ID-less getters call the DataDLL's matching method, and each ID variant passes its iID
    * straight through as well.
    */
   final public String GetPeriod() {
      return fDLL.GetPeriod();
   }

   final public String GetPeriodID(int iID) {
      return fDLL.GetPeriodID(iID);
   }

   final public String GetPrintServ() {
      return fDLL.GetPrintServ();
   }

   final public String GetPrintServID(int iID) {
      return fDLL.GetPrintServID(iID);
   }

   final public String GetCashDate() {
      return fDLL.GetCashDate();
   }

   final public String GetCashDateID(int iID) {
      return fDLL.GetCashDateID(iID);
   }

   final public String GetOrders() {
      return fDLL.GetOrders();
   }

   final public String GetOrdersID(int iID) {
      return fDLL.GetOrdersID(iID);
   }

   final public void SetRefr(String sRefr) {
      fDLL.SetRefr(sRefr);
   }

   final public String GetOrder(String strTableNo, String strWaiter) {
      return fDLL.GetOrder(strTableNo,strWaiter);
   }

   final public String GetOrderID(int iID, String strTableNo, String strWaiter) {
      return fDLL.GetOrderID(iID,strTableNo,strWaiter);
   }

   final public String GetCheckList() {
      return fDLL.GetCheckList();
   }

   final public String GetCheckListID(int iID) {
      return fDLL.GetCheckListID(iID);
   }

   final public String GetCheck(String strNo) {
      return fDLL.GetCheck(strNo);
   }

    final public String GetCheckID(int iID, String strNo) {
      return fDLL.GetCheckID(iID, strNo );
   }

   final public String GetBalance() {
      return fDLL.GetBalance();
   }

   final public String GetBalanceID(int iID) {
      return fDLL.GetBalanceID(iID);
   }

   final public String GetOpenSum() {
      return fDLL.GetOpenSum();
   }

   final public String GetOpenSumID(int iID) {
      return fDLL.GetOpenSumID(iID);
   }

   final public String GetWtSum() {
      return fDLL.GetWtSum();
   }

   final public String GetWtSumID(int iID) {
      return fDLL.GetWtSumID(iID);
   }

   final public String GetDishes() {
      return fDLL.GetDishes();
   }

   final public String GetDishesID(int iID) {
      return fDLL.GetDishesID(iID);
   }

   /**
    * iType is passed unchanged; this class applies no check on its range.
    */
   final public String GetMoney(int iType) {
      return fDLL.GetMoney(iType);
   }

   final public String GetMoneyID(int iID, int iType) {
      return fDLL.GetMoneyID(iID,iType);
   }

   final public String GetStuff() {
      return fDLL.GetStuff();
   }

   final public String GetStuffID(int iID) {
      return fDLL.GetStuffID(iID);
   }

    /**
     * Returns the DataDLL's int result as-is, with no interpretation here.
     */
    final public int SendMessage(int iSifr, String sMsg) {
      return fDLL.SendMessage(iSifr,sMsg);
   }

    final public int SendMessageID(int iID, int iSifr, String sMsg) {
      return fDLL.SendMessageID(iID, iSifr,sMsg);
   }
    
    final public String GetHallPlans() {
      return fDLL.GetHallPlans();
   }

    final public String GetHallPlansID(int iID) {
      return fDLL.GetHallPlansID(iID);
   }

   /**
    * Both the compression flag and plan index reach the DataDLL untouched.
    */
   final public String GetHallPlan(int iCompress, int iIndex) {
      return fDLL.GetHallPlan(iCompress,iIndex);
   }

    final public String GetHallPlanID(int iID, int iCompress, int iIndex) {
      return fDLL.GetHallPlanID(iID, iCompress, iIndex);
    }
    
    final public String GetHallTables(int iIndex) {
      return fDLL.GetHallTables(iIndex);
    }

    final public String GetHallTablesID(int iID, int iIndex) {
      return fDLL.GetHallTablesID(iID, iIndex);
    }
    
    /**
     * Unlike its neighbours, this has only an ID-less form and returns an int.
     */
    final public int GetKeyOption(int iType) {
      return fDLL.GetKeyOption(iType );
    }
    
    final public String GetReportByType(int iType) {
      return fDLL.GetReportByType(iType);
    }

    final public String GetReportByTypeID(int iID, int iType) {
      return fDLL.GetReportByTypeID(iID, iType);
    }
    
}
