/*
 * Checks that DataDLL returns each folder's XML fragment: calls without an ID read the
 * constructor's folder, calls with AddMonitor's ID read the added one.
 */
package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welderix.WebApp.Data;

import org.junit.Test;

public class DataDLLTest {

    @Test
    public void libraryReturnsFragmentsWithAndWithoutMonitorID() throws Exception {
        DataDLL dll = new DataDLL("../stubs/data/server1", "target/");
        assertTrue(DataDLL.fReady);
        assertEquals(Data("server1", "GetBalance"), dll.GetBalance());
        int iID = dll.AddMonitor("../stubs/data/server2");
        // A positive ID marks a registered folder.
        assertTrue(iID > 0);
        assertEquals(Data("server2", "GetOrder_3"), dll.GetOrderID(iID, "3", ""));
        assertEquals(Data("server2", "GetMoney_4"), dll.GetMoneyID(iID, 4));
    }
}
