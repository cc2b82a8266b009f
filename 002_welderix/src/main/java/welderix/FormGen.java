/*
 * Builds HTML pages as text and writes them to a servlet PrintWriter: a test call form, the main
 * monitoring page, a report query page and an error page. Each writer first calls WriteHTMLTitle,
 * which opens HTML and writes the HEAD, and then writes its own body. The main page is assembled
 * from nested string builders: a table holding the navigation menu, an optional left tree, an
 * optional report iframe and a footer. Link labels in the menu come from the ResStrings instance.
 * CreateDateTimeSelect and CreateCallRepScript produce the date widget and the script that turns
 * its spans into query parameters.
 */
package welderix;

import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
This is FormGen class. It used to write HTML form. 
 */
public class FormGen {

    /**
     * Supplies the visible text of the menu links through GetResStr.
     */
    public ResStrings fResStrings;


    /**
     * Holds a name and a display name, each copied at construction.
     */
    private class ResStr {

        // name show name of res string
        public String fsName;
        public String fsShowName;

        public ResStr(String sName, String sShowName) {
            fsName = new String(sName);
            fsShowName = new String(sShowName);
        }
    }

    public FormGen() {
        fResStrings = new ResStrings();
    }

    /**
     * Opens HTML and HEAD and closes HEAD; the caller must write the BODY afterwards.
     */
    public void WriteHTMLTitle(PrintWriter out, String title) {
        out.write("<HTML>\n" + "<HEAD>\n");
        out.write("<TITLE>" + title + "</TITLE>\n");
        out.write("</HEAD>\n");
    }

    /**
     * Submits a POST to reports with What=101, the request code that asks the servlet for the
     * report call page.
     */
    public void WriteTestCallForm(PrintWriter out) {
        WriteHTMLTitle(out, "Test Report Call Form");

        out.write(
                "<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
        out.write("<BODY>\n");
        out.write("<FORM id=MsgForm name=MsgForm method=post action=\"reports?What=101\">");

        out.write("<INPUT Value=\"Call Reports\" Type=\"Submit\">\n" + "</FORM>");

        out.write("</BODY>\n");

    }

    /**
     * Each link has an empty href and returns the value of its onclick handler. The handlers named
     * here are expected from NavMenu.js, which is loaded with DEFER.
     */
    private String GetMainFormNavMenu() {
        StringBuffer sb = new StringBuffer("");

        sb.append("<script DEFER src=\"NavMenu.js\" language=\"JavaScript\"></script>\n");

        sb.append("<TABLE class=\"MENUTABLE\">\n");
        sb.append("<TR class=\"MENUTABLE\">\n");

        sb.append("<TD width=\"80%\">&nbsp;</TD>\n");

        // - Back    
        sb.append("<TD>\n");
        sb.append("<A id=\"back\" href=\"\" ");
        // The TITLE tooltip is fixed text, while the visible label below comes from the resource
        // strings.
        sb.append("TITLE=\"" + "Назад" + "\" LANGUAGE=javascript ");
        sb.append("onclick=\"return back_onclick()\">");
        sb.append(fResStrings.GetResStr("Back"));
        sb.append("</A>\n");
        sb.append("</TD>\n");

        // - separator 
        sb.append(
                "<TD><A> | </A></TD>\n");

        // - Forward   
        sb.append("<TD>\n");
        sb.append("<A id=\"forward\" href=\"\" ");
        sb.append("TITLE=\"" + "Вперед" + "\" LANGUAGE=javascript ");
        sb.append("onclick=\"return forward_onclick()\">");
        sb.append(fResStrings.GetResStr("Forward"));
        sb.append("</A>\n");
        sb.append("</TD>\n");
        // - separator 
        sb.append(
                "<TD><A> | </A></TD>\n");

        // - What Update ? 
        sb.append("<TD>\n");
        sb.append("<A id=\"wupdate\" href=\"");
        sb.append("\" TITLE=\"" + "Обновить" + "\"");
        sb.append(" LANGUAGE=javascript onclick=\"return wupdate_onclick()\">");
        sb.append(fResStrings.GetResStr("Update"));
        sb.append("</A>\n");
        sb.append("</TD>\n");

        // - separator 
        sb.append(
                "<TD><A> | </A></TD>\n");

        // - clear contents
        sb.append("<TD>\n");
        sb.append("<A id=\"wclear\" href=\"");
        sb.append("\" TITLE=\"" + "Очистить" + "\"");
        sb.append(" LANGUAGE=javascript onclick=\"return wclear_onclick()\">");
        sb.append(fResStrings.GetResStr("Clear"));
        sb.append("</A>\n");
        sb.append("</TD>\n");

        // Padding cells on both sides keep the links in a cluster near the right edge.
        sb.append("<TD width=\"60px\">&nbsp;</TD>\n");

        sb.append("</TR>\n");
        sb.append("</TABLE>\n");

        return sb.toString();
    }

    /**
     * The frame starts with an empty src; the named frame is where report output is meant to be
     * shown.
     */
    protected String GetMainFormReportFrame() {
        return "<IFRAME name=\"irep\" FRAMEBORDER=0 "
                + "src=\"\" "
                + "id=\"Report\" name=\"Report\" "
                + "STYLE=\"WIDTH: 100%; HEIGHT: 100%;\">"
                + "</IFRAME>\n";
    }

    /**
     * The flags decide whether the left tree and the report frame are placed in their cells. The
     * cells themselves are always written, so the layout keeps two columns even when both flags
     * are false.
     */
    private String GetMainFormMainTable(boolean bLeft_OK, boolean bWork_OK) {
        StringBuffer sb = new StringBuffer("");

        sb.append(
                "<BR>\n<TABLE class=\"MAINTABLE\">\n");
        sb.append(
                "<TR>\n<TD colspan=2>\n");
        sb.append(GetMainFormNavMenu());
        sb.append(
                "</TD>\n</TR>\n");

        sb.append(
                "<TR height=\"100%\">\n");
        // - Navigation bar  
        sb.append(
                "<TD class=\"MAINTABLELEFT\" width=\"200px\">\n");
        if (bLeft_OK) {
            sb.append(GetMainFormLeftTree());
        }
        sb.append(
                "</TD>\n");

        // - Main panel
        sb.append(
                "<TD class=\"MAINTABLERIGHT\" >\n");
        if (bWork_OK) {
            sb.append(GetMainFormReportFrame());
        }
        sb.append(
                "</TD>\n</TR>\n");

        // - bottom panel
        sb.append(
                "<TR>\n<TD class=\"BOTTOM\" colspan=2 height=\"20px\">\n");
        sb.append("Copyright c 2002-2006 Sample Vendor. All rights reserved.\n");

        sb.append(
                "</TD>\n</TR>\n");

        sb.append(
                "</TABLE>\n");

        return sb.toString();
    }

    /**
     * Returns an empty string, so the left cell stays blank unless a subclass overrides this
     * method.
     */
    public String GetMainFormLeftTree() {
        return new String("");
    }

    /**
     * The background image is absolutely positioned with a negative z-index, so it sits behind the
     * main table.
     */
    public void WriteMainForm(PrintWriter out, boolean bLeft_OK, boolean bWork_OK) {

        WriteHTMLTitle(out, "Monitoring Reports");
        StringBuffer sb = new StringBuffer("");
        sb.append(
                "<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
        sb.append("<BODY>\n");
        sb.append(
                "<IMG border=0 src=\"monitor.jpg\" style=\"z-index:-1; LEFT: 0px; POSITION: absolute; TOP: 0px\"/>\n");

        sb.append(GetMainFormMainTable(bLeft_OK, bWork_OK));

        sb.append("</BODY>");
        out.write(sb.toString());
    }

    /**
     * The link id is sID + "_m" + s1. The handler receives the id of the span it adjusts; for
     * example, sID "d" and s1 "2" give id d_m2 and the argument 'd_2'.
     */
    private String CreateRefrDecStr(String sID, String s1, String dir) {
        String sRes = "<A id=\"" + sID + "_m" + s1 + "\" HREF=\"\" "
                + "onclick=\"DecRefrClick('" + sID + "_" + s1 + "');\" LANGUAGE=\"JavaScript\">"
                + dir + "</A>";
        return sRes;
    }

    /**
     * Same layout as CreateRefrDecStr, except that the arrow text is also passed to IncRefrClick
     * as a second argument.
     */
    private String CreateRefrIncStr(String sID, String s1, String dir) {
        String sRes = "<A id=\"" + sID + "_m" + s1 + "\" HREF=\"\" "
                + "onclick=\"IncRefrClick('" + sID + "_" + s1 + "', '" + dir + "');\" LANGUAGE=\"JavaScript\">"
                + dir + "</A>";
        return sRes;
    }

    /**
     * Shows today's date in three spans, sID_1 for the day, sID_2 for the month and sID_3 for the
     * year, with three decrement links on the left and three increment links on the right. Level 1
     * targets the day span, level 2 the month span and level 3 the year span.
     */
    public String CreateDateTimeSelect(String sID) {
        StringBuffer sb = new StringBuffer("");
        Calendar rightNow = Calendar.getInstance();

        sb.append(
                "<TABLE>\n" + "<TR>\n");


        sb.append("<TD>&nbsp;" + CreateRefrDecStr(sID, "3", "<<<") + "&nbsp;</TD>\n");

        sb.append("<TD>" + CreateRefrDecStr(sID, "2", "<<") + "&nbsp;</TD>\n");

        sb.append("<TD>" + CreateRefrDecStr(sID, "1", "<") + "&nbsp;</TD>\n");

        sb.append("<TD>&nbsp;<SPAN id=\"" + sID + "_1\">");
        // Days below 10 get a leading zero, so day 5 shows as 05.
        if (rightNow.get(Calendar.DATE) < 10) {
            sb.append("0");
        }
        sb.append(rightNow.get(Calendar.DATE));

        sb.append("</SPAN>.<SPAN id=\"" + sID + "_2\">");
        // Calendar.MONTH counts from 0, so the test is < 9 and the value shown is +1. For example,
        // MONTH 2 is written as 03, and MONTH 9 is written as 10 with no padding.
        if (rightNow.get(Calendar.MONTH) < 9) {
            sb.append("0");
        }
        sb.append(rightNow.get(Calendar.MONTH) + 1);

        sb.append("</SPAN>.<SPAN id=\"" + sID + "_3\">");
        sb.append(rightNow.get(Calendar.YEAR));
        sb.append("</SPAN>&nbsp;</TD>\n");

        sb.append("<TD>&nbsp;" + CreateRefrIncStr(sID, "1", ">") + "</TD>\n");
        sb.append("<TD>&nbsp;" + CreateRefrIncStr(sID, "2", ">>") + "</TD>\n");
        sb.append("<TD>&nbsp;" + CreateRefrIncStr(sID, "3", ">>>") + "&nbsp;</TD>\n");


        sb.append("<TR/>\n");
        sb.append(
                "</TABLE>\n");
        return sb.toString();
    }

    /**
     * Emits callreport(frm), which rewrites the form action just before submit. It depends on the
     * page globals g_Params and g_sRepName.
     */
    public String CreateCallRepScript() {
        StringBuffer sb = new StringBuffer("");
        sb.append(
                "<script language=\"JavaScript\">\n");
        sb.append(
                "function callreport(frm) { \n");
        sb.append(
                " var iCount = g_Params.length;\n");
        sb.append(
                " var sLoc = \"reports?What=111\";\n");
        sb.append(
                " sLoc += \"&rn=\" + g_sRepName;\n");
        sb.append(
                " for( var i = 0; i < iCount; i++) \n");
        sb.append(
                " {\n");
        // Every parameter adds "&name=". Only parameters of type 'data' get a value; all others
        // are sent with an empty value.
        sb.append(
                "  sLoc += \"&\" + g_Params[i].sParName + \"=\";\n");
        sb.append(
                "  if ( g_Params[i].sParType == 'data' ) \n");
        sb.append(
                "  {\n");
        // Concatenates the day, month and year span text with no separator. For example, spans
        // "05", "03" and a four-digit year give 0503 followed by the year, in ddMMyyyy order.
        sb.append(
                "   sLoc += document.all( g_Params[i].sParName + \"_1\").innerHTML;\n");
        sb.append(
                "   sLoc += document.all( g_Params[i].sParName + \"_2\").innerHTML;\n");
        sb.append(
                "   sLoc += document.all( g_Params[i].sParName + \"_3\").innerHTML;\n");
        sb.append(
                "  };\n");
        sb.append(
                " }\n");
        // Replaces the form action with reports?What=111&rn=<report name> plus the parameters, and
        // returns true so the submit goes ahead.
        sb.append(
                " frm.action = sLoc;\n");
        sb.append(
                " return true; \n");

        sb.append(
                "}\n");
        sb.append(
                "</script>\n");
        return sb.toString();
    }

    /**
     * Writes the stylesheet link, param.js and the callreport script into the head, followed by an
     * empty body.
     */
    public void WriteRepQueryForm(PrintWriter out, HttpServletRequest request, HttpServletResponse response) {
        WriteHTMLTitle(out, "Report Call Form");

        StringBuffer sb = new StringBuffer("");
        sb.append(
                "<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
        sb.append(
                "<script src=\"param.js\" language=\"JavaScript\"></script>\n");
        sb.append(
                CreateCallRepScript());


        sb.append(
                "<BODY class=\"CALLREPMAINBODY\">\n");

        sb.append("</BODY>\n");
        out.write(sb.toString());
    }

    /**
     * The message is concatenated straight into the H2 element and written as is.
     */
    public void WriteRepQueryResErr(PrintWriter out, String errmsg) {
        WriteHTMLTitle(out, "Report Call Error Form");

        String sHtml = "<BODY>\n<H1>Error !!!</H1>\n<H2>" + errmsg + "</H2>\n</BODY>\n";

        out.write(sHtml);
    }
}
