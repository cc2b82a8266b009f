/*
 * Tests the HTML pages of the web application the way a browser shows them. Each page carries an
 * XML data island and names an XSL view, and Show applies that view with the JDK's transformer, so
 * assertions run on the rendered markup. Setup opens a new session and logs the manager on. The
 * logon test starts yet another session to see what a visitor without a logon gets. Other tests
 * cover report pages, escaping of titles taken from the query, the waiter message form and the
 * report call form.
 */
package welderix;

import static org.junit.Assert.assertTrue;
import static welderix.WebApp.Get;
import static welderix.WebApp.Post;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Before;
import org.junit.Test;

// the browser pages: their data islands shown through their XSL views
public class ReportsPagesTest {

    @Before
    public void NewSession() throws Exception {
        WebApp.NewSession();
        WebApp.LogOn();
    }

    // the page's data island, transformed by the view the page names
    private static String Show(String sPage) throws Exception {
        // The island is matched lazily up to the first closing XML tag, across lines and in any
        // case. Its ID may end in a number, and only the first island is used.
        Matcher m = Pattern.compile("<XML ID=\"xmlData\\d*\">\\s*(.*?)</XML>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(sPage);
        // The view's src is resolved against src/main/webapp, and either id spelling is accepted.
        Matcher mStyle = Pattern.compile("<XML id=\"(?:XMLstyle|style)\" src=\"([^\"]+)\"").matcher(sPage);
        assertTrue(sPage, m.find() && mStyle.find());
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance()
                .newTransformer(new StreamSource(new File("src/main/webapp", mStyle.group(1))))
                .transform(new StreamSource(new StringReader(m.group(1))), new StreamResult(out));
        // Removes whitespace next to tags, so the assertions can match adjacent tags whatever
        // indentation the view produces.
        return out.toString().replaceAll(">\\s+", ">").replaceAll("\\s+<", "<");
    }

    @Test
    public void logonPagesThenTreeOfHallPlans() throws Exception {
        WebApp.NewSession();
        // The frame page loads its logon part from What=1001.
        assertTrue(Get("reports").contains("src=\"reports?What=1001\""));
        String s = Get("reports?What=1001");
        assertTrue(s, s.contains("id=PWD") && s.contains("<FORM id=PWDForm name=PWDForm method=post action=\"reports?What=1002\">"));
        String sForm = "application/x-www-form-urlencoded";
        assertTrue(Post("reports?What=1002", "USER=manager&PWD=wrong", sForm).contains("id=PWD"));
        // The right password makes the reply reload the parent window at reports.
        assertTrue(Post("reports?What=1002", "USER=manager&PWD=secret", sForm).contains("window.parent.document.location = \"reports\""));
        String sMain = Get("reports");
        assertTrue(sMain.contains("<A id=\"wclear\" href=\"\" TITLE=\"Очистить\" LANGUAGE=javascript onclick=\"return wclear_onclick()\">"));
        assertTrue(Get("NavMenu.js").contains("function wclear_onclick()"));
        // The main page's island, shown through its view, holds the tree of hall plans.
        s = Show(sMain);
        assertTrue(s, s.contains("<A TARGET=\"irep\" href=\"reports?What=19_1\">Terrace</A>"));
        // another visitor, while the manager is logged on, gets the logon table
        WebApp.NewSession();
        assertTrue(Get("reports?What=1001").contains("id=PWD"));
    }

    // the page of that query, through its view, shows each of the texts
    private static void AssertShown(String sQuery, String... arrTexts) throws Exception {
        String s = Show(Get(sQuery));
        for (String sText : arrTexts) {
            assertTrue(s, s.contains(sText));
        }
    }

    @Test
    public void reportPagesShowTheirData() throws Exception {
        AssertShown("reports?What=2001&r=1", ">Paper out</TD>", ">12:15</TD>");
        AssertShown("reports?What=2001&r=4", "<A href=\"reports?What=15_12&amp;sf=12\">12</A>");
        AssertShown("reports?What=15_12&sf=12", ">Salad</TD>");
        AssertShown("reports?What=2001&r=5", "<A href=\"reports?What=2001&amp;r=55&amp;No=1006\">1006</A>");
        AssertShown("reports?What=2001&r=55&No=1002", ">Happy hour</TD>");
        // The balance cell is matched with its full markup, including the empty color value.
        AssertShown("reports?What=2001&r=6", "<TD class=\"xl25\" align=\"right\" style=\"font-weight:bold; color:;\">51.25</TD>");
        AssertShown("reports?What=19_0", "LEFT: 140px; TOP: 30px;\"><B>7</B><BR>4<BR>26.00</DIV>");
    }

    @Test
    public void titlesFromTheQueryAreShownAsText() throws Exception {
        // The title from sf is decoded from the URL and must come back escaped as &amp;, so query
        // text lands as text and never as markup.
        assertTrue(Get("reports?What=15_12&sf=Bar%20%26%20terrace").contains("<H4>Order Bar &amp; terrace</H4>"));
        assertTrue(Get("reports?What=2001&r=55&No=A%261").contains("<H4>Check A&amp;1</H4>"));
    }

    @Test
    public void sendMessageFormListsWaitersAndSendsTheDecodedText() throws Exception {
        String s = Show(Get("reports?What=2002"));
        assertTrue(s, s.contains("<SELECT id=\"Waiter\" name=\"Waiter\"") && s.contains("<OPTION value=\"13\">Clara</OPTION>"));
        // "Hi & Привет" as the form's script sends it
        s = Post("reports?What=2003", "Waiter=13&Msg=72;105;32;38;32;1055;1088;1080;1074;1077;1090;", "application/x-www-form-urlencoded");
        // The reply shows the decoded text escaped, while the file stores it raw after the waiter
        // code.
        assertTrue(s, s.contains("The message was sent.") && s.contains("Hi &amp; Привет"));
        String sFile = Files.readString(Paths.get("../stubs/data/server1/messages.txt"));
        assertTrue(sFile, sFile.endsWith("13 Hi & Привет\n"));
    }

    @Test
    public void reportCallFormRunsTheReportWithItsDate() throws Exception {
        String s = Get("reports?What=50&rn=DaySales");
        // The form declares the parameter Date of type data and holds a Date_3 element.
        assertTrue(s, s.contains("AddRepParam ('Date', 'data', '');") && s.contains("<SPAN id=\"Date_3\">"));
        // The parameters go in the query with an empty body. The reply sends the browser on to the
        // generated file through document.location.
        s = Post("reports?What=111&rn=DaySales&Date=09122026", "", "application/x-www-form-urlencoded");
        Matcher m = Pattern.compile("document.location='(DaySales\\d+\\.html)'").matcher(s);
        assertTrue(s, m.find());
        assertTrue(Get(m.group(1)).contains("<TD>Date</TD><TD>09122026</TD>"));
        // An unknown report answers ERR_RepWasNotFound, and a name holding & comes back escaped
        // inside Name.
        assertTrue(Get("reports?What=4&Name=DaySales&Val=%20&Val1=%20").contains("<RES>ERR_RepWasNotFound</RES>"));
        assertTrue(Get("reports?What=4&Name=Fish%20%26%20Chips&Val=%20&Val1=%20").contains("<Name>Fish &amp; Chips</Name>"));
    }
}
