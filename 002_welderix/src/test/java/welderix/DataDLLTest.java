package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DataDLLTest {

    private static String Read(String sFile) throws Exception {
        return new String(Files.readAllBytes(Paths.get(sFile)), StandardCharsets.UTF_8);
    }

    @Test
    public void libraryReturnsFragmentsWithAndWithoutMonitorID() throws Exception {
        DataDLL dll = new DataDLL("../stubs/data/server1", "target/");
        assertTrue(DataDLL.fReady);
        assertEquals(Read("../stubs/data/server1/GetBalance.xml"), dll.GetBalance());
        int iID = dll.AddMonitor("../stubs/data/server2");
        assertTrue(iID > 0);
        assertEquals(Read("../stubs/data/server2/GetOrder_3.xml"), dll.GetOrderID(iID, "3", ""));
        assertEquals(Read("../stubs/data/server2/GetMoney_4.xml"), dll.GetMoneyID(iID, 4));
    }
}
