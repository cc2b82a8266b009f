/*
 * Exposes the functions of the native MonASPCOM library through JNI as synchronized instance
 * methods, most of which return strings. The static initializer loads the library once, when the
 * class is initialized, and records success in fReady or the kind of failure in fDLLError. Callers
 * can check these before calling native code, because an unresolved native method throws
 * UnsatisfiedLinkError. Setup runs MonDLLPath, then OutPutDir, then LoadMonitor. Most queries come
 * in pairs: a plain form, and an ID form that takes an extra int nId.
 */
package welderix;

/*
This is DataDLL class. It used to export data from DLL. 
 */
public final class DataDLL {

    /**
     * Starts false and becomes true only when loadLibrary returns normally; because it is public
     * and not final, other code can also overwrite it.
     */
    public static boolean fReady = false;
    /**
     * 0 means no load error was recorded, 1 means a SecurityException blocked loading, and 2 means
     * the library could not be found or linked.
     */
    public static int fDLLError = 0;

    static {
        // The library is looked up on 'java.library.path'
        try {
            // The JVM maps the name to a platform file name, for example MonASPCOM.dll on Windows
            // or libMonASPCOM.so on Linux.
            System.loadLibrary("MonASPCOM");
            fReady = true;
        } catch (SecurityException schk) {
            fDLLError = 1;
        } catch (UnsatisfiedLinkError uerr) {
            fDLLError = 2;
        }
    }

    
    /**
     * Makes no native calls, so the instance has no path, directory or loaded monitor until
     * InitDLL is called.
     */
    public DataDLL() {
    }

    /**
     * The path and output directory are passed to native code before LoadMonitor runs.
     */
    public DataDLL(String sMonDLLPath, String sOutPutDir) {
        MonDLLPath(sMonDLLPath);
        OutPutDir(sOutPutDir);
        LoadMonitor();
    }

    /**
     * Runs the same three setup steps as the two-argument constructor, for an instance built with
     * no arguments.
     */
    public void InitDLL(String sMonDLLPath, String sOutPutDir) {
        MonDLLPath(sMonDLLPath);
        OutPutDir(sOutPutDir);
        LoadMonitor();
    }

    /**
     * Each native method is synchronized on this instance, so only one runs at a time per object;
     * calls on different DataDLL objects are not serialized against each other.
     */
    public synchronized native void LoadMonitor();

    public synchronized native void MonDLLPath(String sPath);

    public synchronized native void OutPutDir(String sDir);

    public synchronized native void SetRefr(String sRefr);

    public synchronized native int AddMonitor(String sMonitor);

    public synchronized native int FreeMonitor(int nMonitor);

    public synchronized native String GetCashDate();

    public synchronized native String GetCashDateID(int nId);

    public synchronized native String GetPeriod();
    public synchronized native String GetPeriodID(int nId);

    public synchronized native String GetOrders();
    public synchronized native String GetOrdersID(int nId);

    public synchronized native String GetBalance();
    public synchronized native String GetBalanceID(int nId);

    public synchronized native String GetOpenSum();
    public synchronized native String GetOpenSumID(int nId);

    public synchronized native String GetWtSum();
    public synchronized native String GetWtSumID(int nId);

    public synchronized native String GetDishes();
    public synchronized native String GetDishesID(int nId);

    public synchronized native String GetHallPlans();
    public synchronized native String GetHallPlansID(int nId);

    public synchronized native String GetMoney(int nType);
    public synchronized native String GetMoneyID(int nId, int nType);

    public synchronized native String GetPrintServ();
    public synchronized native String GetPrintServID(int nId);

    public synchronized native String GetOrder(String sDate, String sNum);
    public synchronized native String GetOrderID(int nId, String sDate, String sNum);

    public synchronized native String GetCheckList();
    public synchronized native String GetCheckListID(int nId);

    public synchronized native String GetCheck(String sNum);
    public synchronized native String GetCheckID(int nId, String sNum);

    public synchronized native String GetPlan();
    public synchronized native String GetPlanID(int nId);

    public synchronized native String GetHallPlan(int nHall, int nPlan);
    public synchronized native String GetHallPlanID(int nHall, int nPlan, int nId);

    public synchronized native String GetHallTables(int nHall);
    public synchronized native String GetHallTablesID(int nHall, int nId);

    public synchronized native String GetStuff();
    public synchronized native String GetStuffID(int nId);

    public synchronized native String GetRegStuff();
    public synchronized native String GetRegStuffID(int nId);

    public synchronized native int SendMessage(int nType, String sMsg);
    public synchronized native int SendMessageID(int nId, int nType, String sMsg);

    public synchronized native String GetReportByType(int nType);
    public synchronized native String GetReportByTypeID(int nId, int nType);

    public synchronized native String StrToUTF(int nCode, String sStr);
    public synchronized native int GetKeyOption(int nOption);

}//class DataDLL
