package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

// runs in 001_welderix, on the example's input files
public class LibraryTest {

    @Test
    public void monitorOverComChecksPasswordsAndReadsTheFolder() throws Exception {
        Monitor mon = new Monitor("example/data", "example/out/");
        assertTrue(mon.ReadUsers("example/monclnts.xml"));
        assertTrue(mon.TestUserPWD("manager", "secret"));
        assertFalse(mon.TestUserPWD("manager", "wrong"));
        assertEquals(Files.readString(Paths.get("example/data/GetBalance.xml")),
                mon.GetBalance());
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
}
