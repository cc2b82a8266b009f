/*
 * Runs the 003 web application on the shared WebApp harness. Its resource folders are switched so
 * that 003's own folder comes first and 002's folder supplies shared views such as TABLEOUL.XSL.
 * Tests cover the logon guard on data and report calls, the check list and balance page, and a
 * report run through the generator.
 */
package welderix;

import static org.junit.Assert.assertTrue;
import static welderix.WebApp.Data;
import static welderix.WebApp.Get;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// 003: settings from the folder above the web app root, 002's views
public class ReportsTest {

    @BeforeClass
    public static void WebAppFolders() {
        // Must run before the first Base call, because the folder list is read only when Jetty
        // starts.
        WebApp.farrWebApp = new String[] { "src/main/webapp", "../002_welderix/src/main/webapp" };
    }

    @Before
    public void NewSession() {
        WebApp.NewSession();
    }

    @Test
    public void logonGuardsTheDataAndTheReportCalls() throws Exception {
        String s = Get("reports?What=1002a&USER=manager&PWD=wrong");
        assertTrue(s, s.startsWith("<?xml") && s.contains("<RES>ERR</RES>"));
        s = Get("reports?What=2001a&r=6");
        // Before the logon the data call answers ERR and carries no report element.
        assertTrue(s, s.contains("<RES>ERR</RES>") && !s.contains("<report>"));
        assertTrue(Get("reports?What=101").contains("id=PWD"));
        s = Get("reports?What=1002a&USER=manager&PWD=secret");
        assertTrue(s, s.contains("<RES>OK</RES>") && s.contains("<REP>0</REP>"));
        assertTrue(Get("reports?What=2001a&r=6").contains(Data("server1", "GetBalance")));
    }

    @Test
    public void checkListAndBalancePageShowTheSampleData() throws Exception {
        WebApp.LogOn();
        String s = Get("reports?What=2001a&r=5&ServNo=2");
        // ServNo=2 lists server2's checks, with & written as &amp; inside the link attribute.
        assertTrue(s, s.contains("<rbcol hrf=\"reports?What=2001&amp;r=55&amp;No=2002\">2002</rbcol>"));
        s = Get("reports?What=2001&r=6&ServNo=1");
        assertTrue(s, s.contains("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>") && s.contains(Data("server1", "GetBalance")));
        // The view is found in 002's folder, the second resource base.
        assertTrue(Get("TABLEOUL.XSL").contains("<xsl:stylesheet"));
    }

    @Test
    public void reportRunsThroughTheGenerator() throws Exception {
        WebApp.LogOn();
        String s = Get("reports?What=111a&rn=DaySales&Date=01122026");
        Matcher m = Pattern.compile("<FILE>(DaySales\\d+\\.html)</FILE>").matcher(s);
        assertTrue(s, m.find());
        assertTrue(Get(m.group(1)).contains("<TD>Date</TD><TD>01122026</TD>"));
    }
}
