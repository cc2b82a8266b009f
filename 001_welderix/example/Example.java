import java.io.PrintWriter;

import welderix.DataManager;
import welderix.FormGen;
import welderix.Monitor;

/*
The 001 library's example, run from 001_welderix: reads the settings and the report types,
asks the cash-server monitor (over COM, through the stand-in) for users and the balance,
and writes the report call error page.
 */
public class Example {

    public static void main(String[] args) {
        DataManager dm = new DataManager();
        dm.ReadSettings("example/settings.xml");
        System.out.println("Settings: Strings=" + dm.fsStrings + " RepList=" + dm.fsRepList
                + " DLL=" + dm.fsDLL + " RepPath=" + dm.fsRepPath);

        dm.ReadReportList(dm.fsRepList);
        for (int i = 0; i < dm.farrReportType.size(); i++) {
            DataManager.ReportType rt = (DataManager.ReportType) dm.farrReportType.elementAt(i);
            System.out.println("Report type: " + rt.fsName + " (" + rt.fsShowName + ")");
            for (int k = 0; k < rt.GetParamCount(); k++) {
                System.out.println("  parameter: " + rt.GetParam(k).fsName + " type " + rt.GetParam(k).fsType);
            }
        }

        Monitor mon = new Monitor(dm.fsDLL, dm.fsRepPath);
        mon.ReadUsers("example/monclnts.xml");
        mon.ReadMonitorInfos("example/monitors.xml");
        System.out.println("Users: " + mon.GetUsersCount() + ", servers: " + mon.farrMonitorInfos.size());
        System.out.println("manager/secret: " + mon.TestUserPWD("manager", "secret"));
        System.out.println("manager/wrong: " + mon.TestUserPWD("manager", "wrong"));
        System.out.println("Balance: " + mon.GetBalance());

        FormGen fg = new FormGen();
        fg.LoadRes(dm.fsStrings);
        PrintWriter out = new PrintWriter(System.out);
        fg.WriteRepQueryResErr(out, fg.GetResStr("RepNotFound"));
        out.println();
        out.flush();
    }
}
