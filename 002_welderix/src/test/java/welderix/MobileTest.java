/*
 * Drives the Pocket PC and WAP pages of the running web application over HTTP. Each test starts
 * with a fresh cookie jar, so the session begins logged off. PPC pages are HTML, and the test
 * follows their links from a list to a detail page. WAP cards are parsed as XML and queried with
 * XPath, which also proves they are well formed. The last part renders a check list directly
 * through WebMonWAP to test paging at exactly five rows.
 */
package welderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welderix.WebApp.Data;
import static welderix.WebApp.Get;
import static welderix.WebApp.Post;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

// the Pocket PC (PPC=1) and WAP (WAP=1) front ends
public class MobileTest {

    @Before
    public void NewSession() {
        WebApp.NewSession();
    }

    /**
     * Returns the first href value that starts with sStart. The prefix is quoted so that ? and &
     * in it match literally, and a missing link fails with the whole page as the message.
     */
    private static String Link(String sPage, String sStart) {
        Matcher m = Pattern.compile("href=\"(" + Pattern.quote(sStart) + "[^\"]*)\"").matcher(sPage);
        assertTrue(sPage, m.find());
        return m.group(1);
    }

    private static Document Card(String sText) throws Exception {
        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
        // Stops the parser loading an external DTD that a card may declare, so parsing needs no
        // network and checks only well-formedness.
        fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return fact.newDocumentBuilder().parse(new ByteArrayInputStream(sText.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void ppcLogonThenOrderAndCheckThroughTheListLinks() throws Exception {
        assertTrue(Get("reports?PPC=1").contains("NAME=\"PWDForm\""));
        // This request carries no PPC flag yet gets the PPC form again, so the front end chosen
        // earlier is kept in the session.
        assertTrue(Get("reports?USER=manager&PWD=wrong").contains("NAME=\"PWDForm\""));
        assertTrue(Get("reports?USER=manager&PWD=secret").contains("href=\"reports?what=4\""));
        // Follows the order list's link for order 12 and checks that order's page.
        String s = Get(Link(Get("reports?what=4"), "reports?what=15_12"));
        assertTrue(s, s.contains("<H3>Order&nbsp;12</H3>") && s.contains("<td>Salad</td>"));
        s = Get(Link(Get("reports?what=5"), "reports?what=17&r=55&No=1005"));
        assertTrue(s, s.contains("<H3>Check&nbsp;1005</H3>") && s.contains("<td>Staff</td>"));
    }

    @Test
    public void wapCardsAreXmlAndCheckListPages() throws Exception {
        Document logon = Card(Get("reports?WAP=1"));
        javax.xml.xpath.XPath path = XPathFactory.newInstance().newXPath();
        assertEquals("password post", path.evaluate("concat(//input[@name='password']/@type, ' ', //do/go/@method)", logon));
        assertTrue(Get("reports?USER=manager&PWD=wrong").contains("<card id=\"Password\""));
        // Logs on through a form POST. The reply is parsed only to prove it is a card, and its
        // content type is checked next.
        Card(Post("reports", "USER=manager&PWD=secret", "application/x-www-form-urlencoded"));
        assertTrue(WebApp.fsLastType, WebApp.fsLastType.startsWith("text/vnd.wap.wml"));
        Document page0 = Card(Get("reports?what=5&page=0"));
        Document page1 = Card(Get("reports?what=5&page=1"));
        // Page 0 lists checks 1001 to 1004 and offers Next. Page 1 holds the last two, with 1006
        // second, and offers Prev, so a page shows four checks.
        assertEquals("1001 1002 1003 1004 Next", path.evaluate("normalize-space(concat("
                + "//postfield[@name='No'][1]/@value, ' ', (//postfield[@name='No'])[2]/@value, ' ', "
                + "(//postfield[@name='No'])[3]/@value, ' ', (//postfield[@name='No'])[4]/@value, ' ', //do[1]/@label))", page0));
        assertEquals("2 1006 Prev", path.evaluate("concat(count(//postfield[@name='No']), ' ', "
                + "(//postfield[@name='No'])[2]/@value, ' ', //do[1]/@label)", page1));
        Document check = Card(Get("reports?what=17&No=1006"));
        assertEquals("Check 1006", path.evaluate("//card[@id='Check']/p[1]/b", check));
        // five checks: the fifth is on the second page
        String sList = Data("server1", "GetCheckList").replace("$REFR$", "reports?what=17&amp;r=55");
        // Cuts everything from the last rbrow on and closes rbody again, leaving five of the
        // sample's six rows.
        String sFive = sList.substring(0, sList.lastIndexOf("<rbrow>")) + "</rbody>";
        // The writer gets only a new DataManager and null, because the text to render is passed in
        // directly.
        WebMonWAP wap = new WebMonWAP(new DataManager(), null);
        assertEquals("Next", path.evaluate("//do[1]/@label", Card(wap.WriteCheckList(sFive, 0))));
    }
}
