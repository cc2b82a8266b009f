/*
 * Exercises the 001 library against the example's input files. Monitor checks passwords from the
 * users file and returns the balance read from its data folder, and DataManager parses the report
 * list. DataManager's socket client also talks to a ReportGenerator serving on a loopback port.
 * Every path is relative, so the working directory must hold example/ and target/.
 */
package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import repgen.ReportGenerator;

// runs in 001_welderix, on the example's input files
public class LibraryTest {

    @Test
    public void monitorOverComChecksPasswordsAndReadsTheFolder() throws Exception {
        // The first argument is the folder whose GetBalance.xml text the balance is compared with
        // below.
        Monitor mon = new Monitor("example/data", "example/out/");
        assertTrue(mon.ReadUsers("example/monclnts.xml"));
        assertTrue(mon.TestUserPWD("manager", "secret"));
        assertFalse(mon.TestUserPWD("manager", "wrong"));
        assertEquals(Files.readString(Paths.get("example/data/GetBalance.xml")),
                mon.GetBalance());
        // The cash date is expected as the empty string, not null.
        assertEquals("", mon.GetCashDate());
    }

    @Test
    public void readReportListReadsTypeWithParameter() {
        DataManager dm = new DataManager();
        dm.ReadReportList("example/reptypes.xml");
        DataManager.ReportType rt = dm.GetRepByName("DaySales");
        assertEquals("Sales of the day", rt.fsShowName);
        assertEquals(1, rt.GetParamCount());
        assertEquals("Date", rt.GetParam(0).fsName);
        assertEquals("data", rt.GetParam(0).fsType);
    }

    // the timeout only ends a run whose framing went wrong, should the generator then wait for bytes never sent
    @Test(timeout = 60000)
    public void reportParameterInAnyLanguageReachesTheGenerator() throws Exception {
        ReportGenerator gen = new ReportGenerator(new File("target/test-reports"));
        // Port 0 lets the system pick a free port, which is read back for SetAddrInfo.
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                gen.Serve(ss);
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        DataManager dm = new DataManager();
        dm.SetAddrInfo("127.0.0.1", ss.getLocalPort());
        // The four calls go in order by their first field. The fourth answers with the file name
        // given in the first, and the file must hold the Cyrillic value sent in the second, so
        // non-ASCII text has to cross the socket intact.
        assertEquals("done", dm.SendRecvReportInfo("1", "Menu", "Menu.html", " "));
        assertEquals("done", dm.SendRecvReportInfo("2", "Menu", "Dish", "Борщ"));
        assertEquals("done", dm.SendRecvReportInfo("3", "Menu", " ", " "));
        assertEquals("Menu.html", dm.SendRecvReportInfo("4", "Menu", " ", " "));
        assertTrue(Files.readString(Paths.get("target/test-reports/Menu.html")).contains("<TD>Dish</TD><TD>Борщ</TD>"));
    }
}
