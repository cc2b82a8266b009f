/*
 * Manages a list of user accounts and a list of monitor paths, each read from an XML file, and
 * passes every other call to a DataDLL built in the constructor. ReadUsers appends UserInfo
 * entries that TestUserPWD later scans for credential checks. ReadMonitorInfos fills the public
 * farrMonitorInfos with MonitorInfo entries. The monitoring methods hold no state of their own:
 * each one forwards its arguments unchanged to the matching DataDLL method and returns that
 * method's result.
 */
package welderix;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Monitor
{
	/**
	 * Callers outside the class cannot use this constructor, so they must use the two-argument
	 * one, which is the only place fDLL is set; every forwarding method below dereferences fDLL.
	 */
	private Monitor() {}

	public Monitor (String sDLL, String sRepPath)
	{
		fDLL = new DataDLL (sDLL, sRepPath);
	}
// свойства
	String fsState;

// методы

	private class UserInfo
	{
		public String fsUser;	// имя пользователя
		public String fsPWD;	// пароль
		
		public UserInfo(String sUser,String sPWD)
		{
			fsUser = sUser;
			fsPWD = sPWD;
		}
	}
	
	/**
	 * Holds UserInfo entries in the order they were read; ReadUsers only appends and nothing here
	 * clears it, so a second call adds to the first call's entries.
	 */
	private Vector farrUsers = new Vector();	// массив учетных записей
	
	public boolean ReadUsers (String sFile)
	{
		// фрагмент узла <USER>
//				<USERS>
//					<USER UN="user" PWD="password">
//					</USER>
//				</USERS>

		XMLFile xmlDoc = new XMLFile();
		// If the file fails to load, the method returns false and the user list is left as it was.
		if (!xmlDoc.LoadResXML (sFile))
			return false;	
		
		// получить список узлов <USER>
		NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("USER"); 
		// A file that loads but has no USER elements also gives false.
		if ((list != null) && (list.getLength () != 0))
		{
			int iCount = list.getLength ();
			for (int i=0; i <iCount; i++)
			{
				NamedNodeMap parmap = list.item (i).getAttributes();
				// Both values start empty, so a missing attribute fails the length check below.
				String sName = new String(""), sPWD = new String("");
				
				Node theParNode = parmap.getNamedItem ("UN");
				if (theParNode != null)
					sName = theParNode.getNodeValue();
				
				theParNode = parmap.getNamedItem("PWD");
				if (theParNode != null)
					sPWD = theParNode.getNodeValue();
				
				// An entry with an empty or missing UN or PWD is skipped without error. The method
				// still returns true if any USER element exists: with two USER nodes where one
				// lacks PWD, one entry is added and the result is true.
				if ((sName.length () > 0) && (sPWD.length () > 0))
				{
					UserInfo ui = new UserInfo(sName,sPWD);
					farrUsers.addElement (ui);
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	public boolean TestUserPWD (String sUser, String sPWD)
	{
		int iCount = farrUsers.size();
		for (int i=0; i < iCount; i++)
		{
			UserInfo ui = (UserInfo) farrUsers.elementAt (i);
			// A linear scan with case-sensitive equals on both fields, returning on the first
			// match. Because a stored fsPWD is never null, a null argument just fails to match.
			if (ui.fsPWD.equals(sPWD) && ui.fsUser.equals (sUser))
				return true;
		}
		
		return false;
	}

	/**
	 * Counts only the entries ReadUsers accepted, not every USER element in the file.
	 */
	public int GetUsersCount ()
	{
		return farrUsers.size ();
	}
	
	/**
	 * Holds a monitor path and an ID, both final, so an entry never changes once built.
	 */
	public final class MonitorInfo
	{
		public final String fsPath;
		public final int fiID;
		
		public MonitorInfo (String sPath, int iID)
		{
			fsPath = new String (sPath);
			fiID = iID;
		}
	}
	
	/**
	 * Public and append-only here; ReadMonitorInfos adds to it on every successful call.
	 */
	public Vector farrMonitorInfos = new Vector ();
	
	public boolean ReadMonitorInfos (String sFile)
	{
//		<MI Path="host.example\server1" />

		XMLFile xmlDoc = new XMLFile();
		// If loading fails, the method returns false and farrMonitorInfos is not changed.
		if (!xmlDoc.LoadResXML (sFile))
			return false;	
		
		// получить список узлов <MI>
		NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("MI"); 
		if ((list != null) && (list.getLength () != 0))
		{
			int iCount = list.getLength ();
			for (int i=0; i <iCount; i++)
			{
				NamedNodeMap parmap = list.item (i).getAttributes();
				String sPath = new String("");
				
				Node theParNode = parmap.getNamedItem ("Path");
				// An MI element without a Path attribute is skipped, but an empty Path is still
				// added because no length check is made.
				if (theParNode != null)
				{
					sPath = theParNode.getNodeValue();
					// Every entry built here has ID 0, and since fiID is final it stays 0.
					MonitorInfo mi = new MonitorInfo(sPath, 0);
					farrMonitorInfos.addElement (mi);
				}
			}
			return true;
		}
		return false;
	}

	// передача функций контроля.
	// есть 2 типа объявленных методов (собственно, доступные снаружи ):
	// 1. Name () - порядок действий по умолчанию
	// 2. NameID () - порядок действий по указанному монитору - прямой вызов
	public final int GetUserCount ()
	{
		return farrUsers.size();	
	}
	
	public final int AddMonitor (String sMonPath)
	{
		return fDLL.AddMonitor (sMonPath);
	}
	
	public final int FreeMonitor (int iObjID)
	{
		return fDLL.FreeMonitor (iObjID);
	}
	
	public final String GetPeriod ()
	{
		return fDLL.GetPeriod ();		
	}

	public final String GetPeriodID (int iObjID)
	{
		return fDLL.GetPeriodID (iObjID);		
	}

	public final String GetPrintServ ()
	{
		return fDLL.GetPrintServ ();
	}

	public final String GetPrintServID (int iObjID)
	{
		return fDLL.GetPrintServID (iObjID);
	}

	public final String GetCashDate ()
	{
		return fDLL.GetCashDate ();
	}
	
	public final String GetCashDateID (int iObjID)
	{
		return fDLL.GetCashDateID (iObjID);
	}

	public final String GetOrders ()
	{
		return fDLL.GetOrders ();
	}

	public final String GetOrdersID (int iObjID)
	{
		return fDLL.GetOrdersID (iObjID);
	}

	public final void SetRefr (String sRefr)
	{
		fDLL.SetRefr (sRefr);
	}
	
	public final String GetOrder (String strTableNo, String strWaiter)
	{
		return fDLL.GetOrder (strTableNo, strWaiter);
	}

	public final String GetOrderID (int iObjID, String strTableNo, String strWaiter)
	{
		return fDLL.GetOrderID (iObjID, strTableNo, strWaiter);
	}

	public final String GetCheckList ()
	{
		return fDLL.GetCheckList ();
	}

	public final String GetCheckListID (int iObjID)
	{
		return fDLL.GetCheckListID (iObjID);
	}

	public final String GetCheck (String strNo)
	{
		return fDLL.GetCheck (strNo);
	}
	public final String GetCheckID (int iObjID, String strNo)
	{
		return fDLL.GetCheckID (iObjID, strNo);
	}
	
	public final String GetBalance ()
	{
		return fDLL.GetBalance ();
	}

	public final String GetBalanceID (int iObjID)
	{
		return fDLL.GetBalanceID (iObjID);
	}

	public final String GetOpenSum ()
	{
		return fDLL.GetOpenSum ();
	}

	public final String GetOpenSumID (int iObjID)
	{
		return fDLL.GetOpenSumID (iObjID);
	}

	public final String GetWtSum ()
	{
		return fDLL.GetWtSum ();
	}

	public final String GetWtSumID (int iObjID)
	{
		return fDLL.GetWtSumID (iObjID);
	}
	
	public final String GetDishes ()
	{
		return fDLL.GetDishes ();
	}
	
	public final String GetDishesID (int iObjID)
	{
		return fDLL.GetDishesID (iObjID);
	}
	
	/**
	 * iIsd is passed on without any check or change.
	 */
	public final String GetMoney (int iIsd)
	{
		return fDLL.GetMoney (iIsd);
	}

	public final String GetMoneyID (int iObjID,int iIsd)
	{
		return fDLL.GetMoneyID (iObjID, iIsd);
	}
	
	public final String GetStuff ()
	{
		return fDLL.GetStuff ();
	}

	public final String GetStuffID (int iObjID)
	{
		return fDLL.GetStuffID (iObjID);
	}

	public final int SendMessage (int iSifr, String sMess)
	{
		return fDLL.SendMessage (iSifr, sMess);
	}
	
	public final int SendMessageID (int iObjID, int iSifr, String sMess)
	{
		return fDLL.SendMessageID (iObjID, iSifr, sMess);
	}
	
	public final String GetHallPlans ()
	{
		return fDLL.GetHallPlans ();
	}

	public final String GetHallPlansID (int iObjID)
	{
		return fDLL.GetHallPlansID (iObjID);
	}

	public final String GetHallPlan (int iHallNo, int iHallIndex)
	{
		return fDLL.GetHallPlan (iHallNo, iHallIndex);
	}

	public final String GetHallPlanID (int iObjID,int iHallNo, int iHallIndex)
	{
		return fDLL.GetHallPlanID (iObjID, iHallNo, iHallIndex);
	}

	public final String GetHallTables (int iComIndex)
	{
		return fDLL.GetHallTables (iComIndex);
	}
	
	public final String GetHallTablesID (int iObjID, int iComIndex)
	{
		return fDLL.GetHallTablesID (iObjID, iComIndex);
	}
	
	public final int GetKeyOption (int iOption)
	{
		return fDLL.GetKeyOption (iOption);
	}
	
// исходные данные
	DataDLL fDLL;
}
