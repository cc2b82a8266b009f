/*
 * Loads the MonASPCOM native library once, when the class is first initialized, and exposes its
 * functions as JNI methods on a wrapper object. The constructor passes the library path and the
 * output directory to native code, then calls LoadMonitor. Each native method is synchronized on
 * the instance, so calls through one object run one at a time, while separate objects do not block
 * each other.
 */
package welderix;

public final class DataDLL
{
	/**
	 * Stays false if loading fails, so it can be checked before creating an instance.
	 */
	public static boolean fReady = false; // успешная загрузка DLL
	public static int fDLLError = 0;	// код ошибки загрузки DLL

	static
	{
		try
		{
			// The name is mapped to a platform file name and searched on java.library.path;
			// failures are caught here rather than rethrown, so the class still initializes with
			// fDLLError set to 1 for a security refusal or 2 for a link failure.
			System.loadLibrary ("MonASPCOM");
			fReady = true;
		}
		catch(SecurityException se)
		{
			fDLLError=1;
		}
		catch(UnsatisfiedLinkError ule)
		{
			fDLLError=2;
		}

	}
	/**
	 * Does not check fReady; if the library is not loaded, the first native call, MonDLLPath,
	 * throws UnsatisfiedLinkError.
	 */
	public DataDLL (String sMonDLLPath, String sOutPutDir)
	{
		MonDLLPath (sMonDLLPath);	// пути к dll
		OutPutDir (sOutPutDir);		// путь к папке вывода
		LoadMonitor ();				// загрузить и инициировать ...
	}
		
// методы
	public synchronized native void LoadMonitor ();

	public synchronized native void MonDLLPath (String sPath);
	public synchronized native void OutPutDir (String sDir);
	public synchronized native void SetRefr (String sRefr);

	public synchronized native int AddMonitor (String sMonPath);
	public synchronized native int FreeMonitor (int iObjID);
	public synchronized native String GetCashDate ();
	/**
	 * Methods ending in ID take an int object id as their first argument, and the matching method
	 * without it takes the rest of the same arguments.
	 */
	public synchronized native String GetCashDateID (int iObjID);
	public synchronized native String GetPeriod ();
	public synchronized native String GetPeriodID (int iObjID);
	public synchronized native String GetOrders ();
	public synchronized native String GetOrdersID (int iObjID);
	
	public synchronized native String GetBalance ();
	public synchronized native String GetBalanceID (int iObjID);
	public synchronized native String GetOpenSum ();
	public synchronized native String GetOpenSumID (int iObjID);
	public synchronized native String GetWtSum ();
	public synchronized native String GetWtSumID (int iObjID);
	public synchronized native String GetDishes ();
	public synchronized native String GetDishesID (int iObjID);
	public synchronized native String GetHallPlans ();
	public synchronized native String GetHallPlansID (int iObjID);
		
	public synchronized native String GetMoney (int ind);
	public synchronized native String GetMoneyID (int iObjID, int ind);
	
	public synchronized native String GetPrintServ ();
	public synchronized native String GetPrintServID (int iObjID);

	public synchronized native String GetOrder (String strTableNo, String strWaiter);
	public synchronized native String GetOrderID (int iObjID, String strTableNo, String strWaiter);
	
	public synchronized native String GetCheckList ();
	public synchronized native String GetCheckListID (int iObjID);
	public synchronized native String GetCheck (String strNo);
	public synchronized native String GetCheckID (int iObjID, String strNo);

	public synchronized native String GetPlan ();
	public synchronized native String GetPlanID (int iObjID);

	public synchronized native String GetHallPlan (int iHallNo, int iHallIndex);
	public synchronized native String GetHallPlanID (int iObjID, int iHallNo, int iHallIndex);
	
	public synchronized native String GetHallTables (int iComIndex);
	public synchronized native String GetHallTablesID (int iObjID, int iComIndex);
	
	public synchronized native String GetStuff ();
	public synchronized native String GetStuffID (int iObjID);

	public synchronized native String GetRegStuff ();
	public synchronized native String GetRegStuffID (int iObjID);

	public synchronized native int SendMessage (int iSifr, String sMess);
	public synchronized native int SendMessageID (int iObjID, int iSifr, String sMess);

	public synchronized native String StrToUTF (int iRuKey, String sIn);
	
	public synchronized native int GetKeyOption (int iOption);
}
