/*
 * Tests the XML answers, queries whose What code ends in "a", that a desktop client reads. They
 * cover logon, report data per server, orders, checks, hall plans, waiter messages, cube reports
 * and the freeing of server monitors. Setup opens a new cookie session and logs the manager on, so
 * data calls are allowed unless a test starts another session. Expected fragments are read from
 * the ../stubs/data folders, so each answer is compared with the files its server folder holds.
 */
package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welderix.WebApp.Data;
import static welderix.WebApp.Get;
import static welderix.WebApp.Post;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

// the desktop client's XML API of the web application
public class ReportsApiTest {

    @Before
    public void NewSession() throws Exception {
        WebApp.NewSession();
        WebApp.LogOn();
    }

    @Test
    public void logonAnswersOkForTheRightPasswordOnly() throws Exception {
        String s = Get("reports?What=1002a&USER=manager&PWD=secret");
        assertTrue(s, s.contains("<RES>OK</RES>"));
        assertTrue(s, s.contains("<REP>0</REP>"));
        s = Get("reports?What=1002a&USER=manager&PWD=wrong");
        assertTrue(s, s.startsWith("<?xml") && s.contains("<RES>ERR</RES>"));
    }

    @Test
    public void dataMessagesAndReportServerOnlyAfterTheLogon() throws Exception {
        // Drops the setup's logon, so every call below comes from a session with no user.
        WebApp.NewSession();
        String s = Get("reports?What=2001a&r=6");
        assertTrue(s, s.contains("<RES>ERR</RES>") && !s.contains("<report>"));
        // The HTML form of the same query answers with the password page instead of an ERR
        // element.
        assertTrue(Get("reports?What=2001&r=6").contains("id=PWD"));
        Post("reports?What=2003a&Waiter=21&ServNo=2", "Nobody logged on", "text/plain; charset=utf-8");
        Path msgs = Paths.get("../stubs/data/server2/messages.txt");
        // The message sent without a logon must not reach server2's file. The file may not exist
        // yet if no test has written to it.
        assertTrue(!Files.exists(msgs) || !Files.readString(msgs).contains("Nobody logged on"));
        assertTrue(Get("reports?What=4&Name=DaySales&Val=%20&Val1=%20").contains("id=PWD"));
    }

    @Test
    public void reportAnswersEachServersOwnData() throws Exception {
        // Without ServNo the answer comes from server1, and the report element wraps the file's
        // text after a newline.
        assertTrue(Get("reports?What=2001a&r=6").contains("<report>\n" + Data("server1", "GetBalance") + "</report>"));
        assertTrue(Get("reports?What=2001a&r=6&ServNo=2").contains(Data("server2", "GetBalance")));
        assertTrue(Get("reports?What=2001a&r=6&ServNo=1").contains(Data("server1", "GetBalance")));
        // The report with r=1001 must come from server2's own file when ServNo=2.
        assertTrue(Get("reports?What=2001a&r=1001&ServNo=2").contains(Data("server2", "GetReportByType_1001")));
    }

    @Test
    public void orderCheckAndHallPlanAnswers() throws Exception {
        assertTrue(Get("reports?What=15a_7&sf=7").contains(Data("server1", "GetOrder_7")));
        String s = Get("reports?What=2001a&r=55&No=1004");
        assertTrue(s, s.contains(Data("server1", "GetCheck_1004")));
        s = Get("reports?What=2001a&r=119");
        // The plan list links each hall plan to its What=19 page.
        assertTrue(s, s.contains("<plan hrf=\"reports?What=19_1\">Terrace</plan>"));
        s = Get("reports?What=19a_0");
        assertTrue(s, s.contains("<image file=\"hall1.gif\"/>"));
        assertTrue(s, s.contains("<tables>\n" + Data("server1", "GetHallTables_0") + "</tables>"));
    }

    @Test
    public void messageToWaiterLandsInTheServersFile() throws Exception {
        String s = Get("reports?What=2002a&ServNo=2");
        assertTrue(s, s.startsWith("<?xml") && s.contains("<rbcol Sifr=\"21\">Dora</rbcol>"));
        // The line break in the posted text is stored as a space. Each message is appended on its
        // own line as the waiter code, a space and the text.
        assertEquals("The message was sent.\n", Post("reports?What=2003a&Waiter=21&ServNo=2", "Table 3 waits\nfor the bill",
                "text/plain; charset=utf-8"));
        String sFile = Files.readString(Paths.get("../stubs/data/server2/messages.txt"));
        assertTrue(sFile, sFile.endsWith("21 Table 3 waits for the bill\n"));
    }

    @Test
    public void cubeReportsRunThroughTheGenerator() throws Exception {
        String s = Get("reports?What=101a");
        assertTrue(s, s.contains("<report nm=\"DaySales\" title=\"Sales of the day\"/>"));
        s = Get("reports?What=111a&rn=DaySales&Date=10122026");
        // The generated name is the report name, digits and .html. The file is then fetched
        // through the web application, which also serves the report folder.
        Matcher m = Pattern.compile("<RES>OK</RES>\n<FILE>(DaySales\\d+\\.html)</FILE>").matcher(s);
        assertTrue(s, m.find());
        assertTrue(Get(m.group(1)).contains("<TD>Date</TD><TD>10122026</TD>"));
        s = Get("reports?What=111a&rn=NoSuchReport");
        assertTrue(s, s.contains("<RES>ERR</RES>"));
    }

    @Test
    public void serverMonitorRegisteredOnceThenFreedWithTheSession() throws Exception {
        DataDLL dll = new DataDLL();
        // This monitor takes iID. The two requests for ServNo=2 register server2 only once for the
        // session, so iID + 1 answers and iID + 2 stays empty.
        int iID = dll.AddMonitor("../stubs/data/server2");
        Get("reports?What=2001a&r=6&ServNo=2");
        Get("reports?What=2001a&r=6&ServNo=2");
        assertEquals(Data("server2", "GetBalance"), dll.GetBalanceID(iID + 1));
        assertEquals("", dll.GetBalanceID(iID + 2));
        // What=3333 frees the session's monitors. iID + 1 then answers empty, while the monitor
        // added directly at iID still answers.
        assertTrue(Get("reports?What=3333").contains("<RES>OK</RES>"));
        assertEquals("", dll.GetBalanceID(iID + 1));
        assertEquals(Data("server2", "GetBalance"), dll.GetBalanceID(iID));
    }
}
