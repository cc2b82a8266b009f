/*
 * Tests ReportsData's parsing of the web application's report XML against a WebMonServer on
 * loopback, which answers each query from recorded files. One ReportsData is loaded once for all
 * tests and shared by them. Each test picks a report from a server's menu and asks for its table
 * data, sub-tables, hall plans or staff. It then checks cell values as rows joined by '|'.
 */
package zentalio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

// the client's parsers of the web application's XML, on the menu of reports.xml
public class ReportsDataTest {

    /**
     * Shared by every test, so a test that loads plans or staff into a server leaves that data in
     * place for the tests after it.
     */
    private static ReportsData fRD;

    @BeforeClass
    public static void Load() throws Exception {
        // The location has to be set before LoadServerList, because the list is fetched from that
        // server.
        fRD = new ReportsData();
        fRD.fsLocation = new WebMonServer().fsLocation;
        fRD.LoadServerList();
    }

    // the menu's report, by its path from the leaf up
    private static ReportsData.Report Report(int iServer, String... arrPath) {
        return fRD.fServers.get(iServer).fReportMenu.getReport(new ArrayList<String>(Arrays.asList(arrPath)));
    }

    /**
     * Each cell's value is followed by '|', so two cells "Bar" and "Paper out" give "Bar|Paper
     * out|", and an empty cell adds a bare '|'.
     */
    private static String Row(TableData td, int iRow) {
        StringBuilder sb = new StringBuilder();
        for (TableData.TableCell c : td.getRow(iRow)) {
            sb.append(c.fValue).append('|');
        }
        return sb.toString();
    }

    @Test
    public void printServicesWithSubTable() {
        TableData td = fRD.getTableData(0, Report(0, "Print services", "Show", "Server"));
        assertEquals(2, td.getRowCount());
        assertEquals("Bar|Paper out|1|", Row(td, 1));
        TableData sub = fRD.getTableData(td, "1", 0);
        assertEquals("Sender", sub.getHeaderCell(0).fValue);
        assertEquals("Boris|12:10|", Row(sub, 1));
    }

    @Test
    public void cashDate() {
        TableData td = fRD.getTableData(0, Report(0, "Cash date", "Show", "Server"));
        assertEquals("Date/time", td.getHeaderCell(0).fValue);
        assertEquals("Opened|10.12.2026 09:00|", Row(td, 1));
    }

    @Test
    public void orderListWithTableCodesThenOrderTables() {
        TableData td = fRD.getTableData(0, Report(0, "Orders", "Show", "Server"));
        assertEquals(15, td.getColumnCount());
        // There are 15 columns: three are filled and the other 12 are empty, so the row ends with
        // twelve more bars.
        assertEquals("Anna|5|7|" + "|".repeat(12), Row(td, 0));
        assertEquals(Arrays.asList("5", "7"), td.getRow(0).fSifrs);
        // Gives back a list of tables for one row code; this query yields the order header and
        // then its lines.
        ArrayList<TableData> tds = fRD.getTableData(0, td, "4", 0, 1);
        assertEquals(2, tds.size());
        assertEquals("7|Anna|4|12:20|26.00|", Row(tds.get(0), 0));
        assertEquals("Tea|4|2.00|8.00|", Row(tds.get(1), 1));
    }

    @Test
    public void checkTables() {
        TableData td = fRD.getTableData(0, Report(0, "Check list", "Show", "Server"));
        ArrayList<TableData> tds = fRD.getTableData(0, td, "55", 1, 0);
        assertEquals(3, tds.size());
        assertEquals("Tea|1|2.00|", Row(tds.get(0), 1));
        assertEquals("Happy hour|0.65|", Row(tds.get(1), 0));
        assertEquals("Card|5.85|", Row(tds.get(2), 0));
    }

    @Test
    public void hallPlanWithItsSeats() {
        // LoadServerPlans fills fHallPlans. LoadServerPlanInfo then fills the named plan's image
        // and seats, so the two calls must come in this order.
        fRD.LoadServerPlans(0);
        ReportsData.Server srv = fRD.fServers.get(0);
        assertEquals("Terrace", srv.fHallPlans.get(1).fName);
        fRD.LoadServerPlanInfo(0, "Main hall");
        ReportsData.HallPlan plan = srv.getHallPlan("Main hall");
        assertEquals("hall1.gif", plan.fImage);
        assertEquals(3, plan.fSeats.size());
        ReportsData.HallPlanTable seat = plan.fSeats.get(1);
        assertEquals("140 30 4 26.00", seat.fX + " " + seat.fY + " " + seat.fCover + " " + seat.fSumma);
    }

    @Test
    public void waiters() {
        ReportsData.Server srv = fRD.fServers.get(0);
        fRD.LoadStuff(0, srv);
        assertEquals(3, srv.fStuff.fStuff.size());
        assertEquals("Clara 13", srv.fStuff.fStuff.get(2).fName + " " + srv.fStuff.fStuff.get(2).fSifr);
    }

    @Test
    public void builtInMenuWhenReportsXmlCannotBeLoaded() {
        ReportsData rd = new ReportsData();
        // No reports.xml can be fetched from this path, so the menu falls back to a tree whose
        // first child is "Show".
        rd.fsLocation = fRD.fsLocation + "nowhere/";
        assertEquals("Show", rd.new ReportMenu().getMenuTree().getChildAt(0).toString());
    }

    @Test
    public void summingTabAddsUpTheServersBySumField() {
        TableData td = fRD.getTableData(2, Report(2, "Balance", "Statistics", "Server"));
        assertEquals("Revenue|71.75|", Row(td, 0));
        assertEquals("Credit cards|32.85|", Row(td, 2));
        TableData.TableCell c = td.new TableCell();
        c.fValue = "1";
        TableData.TableCell added = td.new TableCell();
        // Add accepts a comma as the decimal mark: 1 + 2,50 gives 3.50, written with two decimals.
        added.fValue = "2,50";
        c.Add(added);
        assertEquals("3.50", c.fValue);
    }
}
