/*
 * Serves a browser front end, and a client that takes bare XML, over GET and POST, for two jobs:
 * viewing live data from one or more monitored servers, and running reports through fDM. doGet
 * keeps each session's server registrations and login flag, then routes on the What parameter to
 * one of two inner generators. ReportsFormGen builds the report list, the parameter form and the
 * result page. MonitorFormGen builds the login, the navigation tree, the data pages and the
 * messaging pages. Most data pages exist twice: an HTML page whose XML data islands are turned
 * into markup by browser-side XSL, and an "A" method that returns plain XML. Both generators share
 * the outer fields fDM, fMonitor and fSession, and doGet must set fSession before any generator
 * method reads the session.
 */
package welderix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * SingleThreadModel makes the container pass only one request at a time through a given instance.
 * The per-request fields depend on that, because doGet overwrites fSession and
 * fMonFormGen.fbPWD_OK at the start of every request, and the generator methods then read them for
 * the rest of that request.
 */
public class Reports extends HttpServlet implements SingleThreadModel {
    /**
     * Stays null until init creates it, so every generator method that touches fMonitor depends on
     * init having run first. It is created from the DLL and report path settings that fDM reads in
     * init.
     */
    private Monitor fMonitor;
    /**
     * Created with the servlet but filled only in init, by ReadSettings and then ReadReportList.
     * Its farrReportType list drives the report tree and the report forms, and its
     * SendRecvReportInfo carries every report command.
     */
    private DataManager fDM = new DataManager();

    /**
     * Holds the session of the request now being served and is reassigned in doGet on every
     * request. MonitorFormGen reads its ServNo and ServList attributes to choose between the
     * per-server ID getters and the default getters of fMonitor.
     */
    public HttpSession  fSession;  
    /**
     * Sent on every response by doGet, so both the HTML pages and the XML replies are labelled as
     * UTF-8 HTML.
     */
    private static final String CONTENT_TYPE = "text/html; charset=utf-8";

    // Экранирование спецсимволов HTML/XML в значениях, пришедших из запроса
    private static String EscapeHtml( String s )
    {
        // A null argument comes back as null. A caller that concatenates the result then writes
        // the text "null", as Java string concatenation does.
        if( s == null )
            return s;
        StringBuffer sb = new StringBuffer();
        // Each character is looked at on its own, so text that is already escaped gets escaped
        // again. For example, "a&amp;b" becomes "a&amp;amp;b", and "Tom & \"Jo\"" becomes "Tom
        // &amp; &quot;Jo&quot;".
        for( int i = 0, iCount = s.length(); i < iCount; i ++ )
        {
            char ch = s.charAt(i);
            switch( ch )
            {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            // The single quote becomes a numeric reference, so the result can sit inside
            // attributes quoted with either single or double quotes.
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(ch);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Builds the report-launching pages from the list in fDM.farrReportType: an XML list for the
     * plain-XML client, an HTML navigation list, the parameter form for one report, and the page
     * that waits for a queued report.
     */
    public class ReportsFormGen extends FormGen
    {
        /**
         * Writes one report element per entry of farrReportType, in list order, with nm taken from
         * fsName and title from fsShowName exactly as stored. For example, two configured reports
         * give two report lines between the opening and closing reports tags. doGet serves this
         * for What=101a.
         */
        public String GetReportTree()
        {
                String str = new String("");
                str=str+"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<reports>\n";
                int iCount = fDM.farrReportType.size();
                for( int i = 0; i < iCount; i ++ )
                {
                  DataManager.ReportType rt = (DataManager.ReportType)fDM.farrReportType.elementAt(i);
                  str=str+"<report nm=\""+rt.fsName+"\" title=\""+rt.fsShowName+"\"/>\n";
                }
                str=str+"</reports>\n";
                return str;
        }

        /**
         * Each list item links to reports?What=50&rn=<fsName> and opens it in the frame named
         * irep. doGet sends What=50 to WriteRepQueryForm, which looks the name up again with
         * GetRepByName, so fsName has to be a value that GetRepByName finds.
         */
        public String GetMainFormLeftTree()
        {
                String str = new String("");
                str=str+"<script DEFER src=\"NavTree.js\" language=\"JavaScript\"></script>\n";
                str=str+"<br><ul>\n<li>"+GetResStr("Reports")+"\n<ul>\n";
                int iCount = fDM.farrReportType.size();
                for( int i = 0; i < iCount; i ++ )
                {
                  DataManager.ReportType rt = (DataManager.ReportType)fDM.farrReportType.elementAt(i);
                  str=str+"<li style=\"list-style-image:url(arrow.gif);\">\n";
                  str=str+"<a TARGET=\"irep\" href=\"";
                  str=str+"reports?What=50&rn="+rt.fsName;
                  str=str+"\" TITLE=\""+rt.fsShowName+"\">";
                  str=str+rt.fsShowName;
                  str=str+"</a>\n</li>\n";
                }
                str=str+"<ul>\n</li>\n</ul>\n";
                return str;
        }

   /**
    * Called once WriteRepQueryRes has queued a report. It asks fDM with command "4" until the
    * reply is something other than "no". On success, the reply is used as the address the page
    * moves to when it loads. On any failure, an error heading is written into the body instead.
    */
   private void WriteRepQueryResOK( PrintWriter out, String sRepName )
   {
      WriteHTMLTitle(out, "Report Call OK Form");
      String str = new String("");
      String strRes = new String("");
      String sRes;
      boolean bOK = false;

      DataManager.ReportType rt = fDM.GetRepByName(sRepName);
      // lCurTime starts equal to lTime, so the first time check inside the loop always sees a
      // delta of 0.
      Calendar rightNow = Calendar.getInstance();
      long lTime = rightNow.getTimeInMillis();
      long lCurTime = lTime;
      long lDelta = lCurTime - lTime;

      boolean bDO = false;
      if( rt != null )
      {
         // The first "4" request is sent before the loop, so the loop always starts with a reply
         // to test.
         sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
         bDO = true;
         while(bDO)
         {
            // This check comes before the timeout check. It ends the wait without sending command
            // "5", which every other exit from the loop sends.
            if(sRes.equals("ERR_RepWasNotFound") )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>Report was deleted from the task queue.</H2>\n";
                break;
            }
            // The delta uses the time read on the previous pass. For example, with a start time of
            // 1000 and a later reading of 301500, the delta is 300500, which is over 300000
            // milliseconds (five minutes), so the wait ends with a timeout message and command
            // "5".
            lDelta = lCurTime - lTime;
            if( lDelta > 300000 )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>Terminated by timeout.</H2>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            // The clock is read after the timeout check, so the value measured here is tested on
            // the next pass.
            rightNow = Calendar.getInstance();
            lCurTime = rightNow.getTimeInMillis();
            // A "no" reply sends another "4" request at once, with no pause, and continue skips
            // the error and success handling below.
            if( sRes.equals("no") )
            {
               sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
               continue;
            }
            // Any other reply that starts with ERR is shown word for word in an H2, and command
            // "5" is still sent.
            if( sRes.startsWith("ERR") )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>"+sRes+"</H2>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            // Any reply that is neither "no" nor an error counts as the result. It is stored and
            // then used as the address the page opens.
            strRes=strRes+sRes;
            bOK = true;
            sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
            break;
        } // while
    } // if
    // On success the body's onload sets document.location to the reply, placed inside single
    // quotes in the attribute.
    if( bOK )
    {
                str=str+"<BODY onload=\"document.location='" + strRes + "';\" >\n";
    }
    else
    {
                // This branch also covers the case where sRepName names no report: rt is null, the
                // loop never runs and the body is left empty.
                str=str+"<BODY>\n";
                str=str+strRes;
    }
    str=str+"</BODY>\n";
      out.write( str);
   }  //WriteRepQueryResOK()

   /**
    * Builds the parameter form for the report named by the request's rn value. Each parameter gets
    * a table row and a call to the page script that registers it.
    */
   public void WriteRepQueryForm( PrintWriter out, HttpServletRequest request, HttpServletResponse response)
   {
      WriteHTMLTitle(out, "Report Call Form");
      String str;
      str = new String("");
//---------------------- Стили -----------------------------------------
      str=str+"<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n";
//---------------------- Параметры отчета из файла param.js ------------   
                str=str+"<script src=\"param.js\" language=\"JavaScript\"></script>\n";
//---------------------- Скрипт -----------------------------------------
                str=str+CreateCallRepScript();

//---------------------- Бодики -----------------------------------------   
                str=str+"<BODY class=\"CALLREPMAINBODY\">\n";
                // onsubmit returns the result of callreport(this), a function that
                // CreateCallRepScript puts on the page. The action 123.html is only reached when
                // that function returns true.
                str=str+"<FORM id=RepCallForm name=RepCallForm method=post action=\"123.html\" language=JAVASCRIPT onsubmit=\"return callreport(this);\">\n";
              
                str=str+"<TABLE width=\"100%\" height=\"100%\"><TR height=\"10%\"><TD>&nbsp;</TD></TR><TR height=\"60%\"><TD>\n";

                str=str+"<TABLE width=\"100%\" class=\"CALLREPMAINTABLE\">\n";
//---------------------- Заголовок     -----------------------------------------

                str=str+"<TR height=\"20px\"><TD colspan=4 class=\"CALLREPMAINTABLETD1\">"+
                               GetResStr("Report")+
                               "</TD></TR>\n";
                str=str+"<TR height=\"20px\">\n"+
                          "<TD colspan=4 class=\"CALLREPMAINTABLETD2\">\n";
                // When rn is missing or names no known report, rt ends up null. The form then
                // shows only the title row and the submit button, with no parameter rows.
                String s = request.getParameter("rn");

                DataManager.ReportType rt = fDM.GetRepByName(s);
                if( rt != null )
                {
                        str=str+rt.fsShowName+"\n";
                        str=str+"<script language=\"JavaScript\">\n";
                        // Sets the page variable g_sRepName to the report's fsName for the page
                        // script to use.
                        str=str+"g_sRepName =\""+rt.fsName+"\";\n";
                        str=str+"</script>\n";
                }
                str=str+"</TD>\n</TR>\n";

//---------------------- Параметры     -----------------------------------------

                int iCount = (rt != null) ? rt.GetParamCount() : 0;

                // Writes one row per parameter, with padding cells on both sides so the four
                // columns line up with the title row.
                for( int i = 0; i < iCount; i ++ )
                {
                  DataManager.ReportType.RepParam rp = rt.GetParam(i);
                  str=str+"<TR height=\"20px\">\n"+
                            "<TD width=\"10%\" class=\"CALLREPMAINTABLETD3\">&nbsp;</TD>\n";
                  str=str+"<script language=\"JavaScript\">\n";
                  // Registers each parameter with the page script by name and type, with an empty
                  // starting value.
                  str=str+"AddRepParam ('"+rp.fsName+"', '"+rp.fsType+"', '');\n";
                  str=str+"</script>\n";
                  str=str+"<TD class=\"CALLREPMAINTABLETD4\">"+rp.fsShowName+"</TD>\n";
                  str=str+"<TD class=\"CALLREPMAINTABLETD3\">\n";
                  // Only parameters whose type is exactly "data" get the date-time selector. Any
                  // other type leaves the input cell empty.
                  if( rp.fsType.equals("data") )
                    str=str+CreateDateTimeSelect(rp.fsName);
                  str=str+"</TD>\n";
                  str=str+"<TD width=\"10%\" class=\"CALLREPMAINTABLETD5\">&nbsp;</TD>\n";
                  str=str+"</TR>\n";
                }
//---------------------- Кнопка OK		--------------------------------------------------
                str=str+"<TR  height=\"*%\">\n";
                str=str+"<TD width=\"10%\">&nbsp;</TD>\n";	
                str=str+"<TD align=center colspan=2>\n";
                str=str+"<INPUT  align=center Value=\"" + GetResStr("CallReport") + "\" Type=\"Submit\">\n";
                str=str+"</TD>\n";
                str=str+"<TD width=\"10%\">&nbsp;</TD>\n";
                str=str+"</TR>\n";

                str=str+"</TABLE>\n";
                str=str+"</TD></TR><TR height=\"30%\"><TD>&nbsp;</TD></TR></TABLE>\n";
                str=str+"</FORM>\n";
                str=str+"</BODY>\n";
                out.write(str);
      }  //WriteRepQueryForm
    } // class ReportsFormGen
    
    /**
     * Builds the monitor side of the site: the login, the navigation tree, the data pages for each
     * r code and the messaging pages. The getters read fSession to choose a server, so they must
     * only run after doGet has set it.
     */
    public class MonitorFormGen extends FormGen
    {
        /**
         * Copied from the session's PWD_OK attribute at the start of each doGet. TestPWD also sets
         * it to true when a login succeeds within the current request.
         */
        public boolean fbPWD_OK = false;

        /**
         * Builds one navigation leaf that opens in the irep frame, with its label made by passing
         * sText through GetResStr. For example, sWhat "2001&r=6" gives the link
         * reports?What=2001&r=6, which doGet sends to WriteRepCallRes, where r picks the data
         * page.
         */
        public String GetLeafString(String sText, String sWhat)
        {
                String str = new String("");
                str=str+"<li CLASS=\"leaf\"  style=\"list-style-image:url(arrow.gif);\">\n"+
                        "<a  TARGET=\"irep\" href=\"reports?What=" + sWhat + 
                        "\" TITLE=\"\">" + 
                        GetResStr(sText) +
                        "</a>\n" +"</li>\n";
                return str;
      }

        /**
         * Builds the whole navigation tree shown after login. The hall plans are loaded into an
         * XML island and turned into list items by TREEOUT.XSL once the window has loaded.
         */
        public String GetMainFormLeftTree()
        {
  // Разворачиваемое дерево
                String str = new String("");
                // When the user is not logged on, the tree is empty, so none of the data links are
                // offered.
                if( !fbPWD_OK )
                    return str;
                str=str+"<script DEFER src=\"NavTree.js\" language=\"JavaScript\"></script>\n";
                // The style island named style and the data island named xmlData are the two ids
                // that the onload script at the end of this method refers to.
                str=str+"<XML id=\"style\" src=\"TREEOUT.XSL\"></XML>\n";
                str=str+"<XML ID=\"xmlData\">\n";
                str=str+"<?xml version=\"1.0\"?>\n";
                str=str+"<plans>\n";
                // Gives fMonitor the link prefix "19_" before the plans are fetched.
                // WriteRepCallRes answers What values that start with "19_", followed by a hall
                // number, with that hall's table view.
                fMonitor.SetRefr("reports?What=19_");
                // When the session has a ServNo, the plans come from the server ID that ServList
                // holds for that number. Otherwise the default call is used.
                if( fSession.getAttribute("ServNo") != null )
                {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                    str=str+fMonitor.GetHallPlansID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
                }
                else
                    str=str+fMonitor.GetHallPlans();
                str=str+"</plans>\n";
                str=str+"</XML>\n";
                str=str+"<br>\n";
                str=str+"<ul id=\"AllLI\">\n";
                str=str+"  <li CLASS=\"leaf\" ID=\"ShowIt\">"+ GetResStr("Show")+"\n";
                str=str+"    <ul>\n";
                // The r values used in these leaves match the branches in WriteRepCallRes: 1 print
                // service, 2 cash date, 3 period, 4 orders, 5 check list.
                str=str+GetLeafString(GetResStr("PrintService"),"2001&r=1");
                str=str+GetLeafString(GetResStr("CashDate") ,"2001&r=2");
                str=str+GetLeafString(GetResStr("WritePeriodPeriod"),"2001&r=3");
                str=str+GetLeafString(GetResStr("Orders"),"2001&r=4");
                str=str+GetLeafString(GetResStr("OrderList"),"2001&r=5");
                str=str+"      <li  CLASS=\"leaf\" TITLE=\"\">"+GetResStr("HallPlan")+"\n";
                str=str+"      <UL id=\"xslTarget\"></UL>\n";
                str=str+"      </li> \n";
                str=str+"    </ul>\n";
                str=str+"  </li>\n";
                str=str+"  <li CLASS=\"leaf\" ID=\"ShowItS\">"+GetResStr("Statistics")+"\n";
                str=str+"    <ul>\n";
                // Here r is 6 for balance, 7 for the open-order sum and 8 for the wait sum, and 15
                // in the last leaf below is for dishes.
                str=str+GetLeafString(GetResStr("Balance"),"2001&r=6");
                str=str+GetLeafString(GetResStr("OrderSum"),"2001&r=7");
                str=str+GetLeafString(GetResStr("WaitSum"),"2001&r=8");
                str=str+"      <li CLASS=\"leaf\">"+GetResStr("Ttl")+"\n";
                str=str+"        <ul>\n";
                // The totals leaves use r 9, 10, 11, 12 and 14, which WriteRepCallRes turns into
                // GetMoney types 0 to 4.
                str=str+GetLeafString(GetResStr("Ttl0"),"2001&r=9");
                str=str+GetLeafString(GetResStr("Ttl1"),"2001&r=10");
                str=str+GetLeafString(GetResStr("Ttl2"),"2001&r=11");
                str=str+GetLeafString(GetResStr("Ttl3"),"2001&r=12");
                str=str+GetLeafString(GetResStr("Ttl4"),"2001&r=14");
                str=str+"        </ul>\n";
                str=str+"      </li> \n";
                str=str+GetLeafString(GetResStr("DishExp"),"2001&r=15");
                str=str+"    </ul> \n";
                str=str+"  </li> \n";
                str=str+"  <li CLASS=\"leaf\" ID=\"SendMsg\">\n";
                // Opens the messaging form, which doGet builds with GetSendMsgForm for What=2002.
                str=str+"        <a TARGET=\"irep\" href=\"reports?What=2002\" TITLE=\"\">"+GetResStr("SendMessage")+"</a>\n";
                str=str+"  </li> \n";
    // The link for running reports is only added when GetKeyOption(2) is not zero. The same test
    // fills the REP element of the plain-XML login reply in TestPWD.
    if( fMonitor.GetKeyOption(2) != 0 ) {
                str=str+"<li CLASS=\"leaf\" ID=\"RepCall\">\n";
                // This link targets the frame named MainFrame rather than irep. doGet answers
                // What=101 by writing the report generator's main form.
                str=str+"<a target=\"MainFrame\" href=\"reports?What=101\" TITLE=\"\">"+GetResStr("CallReports")+"</a>\n";
                str=str+"</li>\n";
    }
                str=str+"</ul>\n";
                // On load, the hall plan island is transformed with the style island, and the
                // result is placed in the empty list named xslTarget.
                str=str+"<SCRIPT FOR=\"window\" EVENT=\"onload\">\n";
                str=str+"xslTarget.innerHTML = xmlData.transformNode(style.XMLDocument);\n";
                str=str+"</SCRIPT>\n";
                return str;
        }

        /**
         * When the user is logged on, the frame starts blank until a tree link fills it. When not,
         * it loads What=1001, which doGet answers with the login form.
         */
        protected String GetMainFormReportFrame()
        {
      String str = new String("");
      if(fbPWD_OK)
         str="<IFRAME name=\"irep\" FRAMEBORDER=0 src=\"\" id=\"Report\" name=\"Report\" STYLE=\"WIDTH: 100%; HEIGHT: 100%;\"></IFRAME>\n";
      else
         str="<IFRAME name=\"irep\" FRAMEBORDER=0 src=\"reports?What=1001\" id=\"Report\" name=\"Report\" STYLE=\"WIDTH: 100%; HEIGHT: 100%;\"></IFRAME>\n";
      return str;
        }
   /**
    * Does the same "4" polling, with the same timeout, error handling and "5" requests, as the
    * ReportsFormGen method of this name, and writes its result as a redirect or an error body.
    */
   private void WriteRepQueryResOK( PrintWriter out, String sRepName )
   {
      WriteHTMLTitle(out, "Report Call OK Form");
      String str = new String("");
      String strRes = new String("");
      String sRes;
      boolean bOK = false;

      DataManager.ReportType rt = fDM.GetRepByName(sRepName);
      Calendar rightNow = Calendar.getInstance();
      long lTime = rightNow.getTimeInMillis();
      long lCurTime = lTime;
      long lDelta = lCurTime - lTime;

      boolean bDO = false;
      if( rt != null )
      {
         sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
         bDO = true;
         while(bDO)
         {
            if(sRes.equals("ERR_RepWasNotFound") )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>Report was deleted from the task queue.</H2>\n";
                break;
            }
            lDelta = lCurTime - lTime;
            if( lDelta > 300000 )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>Terminated by timeout.</H2>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            rightNow = Calendar.getInstance();
            lCurTime = rightNow.getTimeInMillis();
            if( sRes.equals("no") )
            {
               sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
               continue;
            }
            if( sRes.startsWith("ERR") )
            {
                strRes=strRes+"<H1>Error !!!</H1>\n";
                strRes=strRes+"<H2>"+sRes+"</H2>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            strRes=strRes+sRes;
            bOK = true;
            sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
            break;
        } // while
    } // if
    if( bOK )
    {
                str=str+"<BODY onload=\"document.location='" + strRes + "';\" >\n";
    }
    else
    {
                str=str+"<BODY>\n";
                str=str+strRes;
    }
    str=str+"</BODY>\n";
      out.write( str);
   }  //WriteRepQueryResOK()

   /**
    * Writes the login table only when the user is not logged on. A logged-on user gets a body with
    * nothing in it.
    */
   public void WriteRepQueryForm( PrintWriter out, HttpServletRequest request, HttpServletResponse response)
   {
      WriteHTMLTitle(out, "Report Call Form");
      String str = new String("");
//---------------------- Стили -----------------------------------------
      str=str+"<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n";
      str=str+"<script src=\"param.js\" language=\"JavaScript\"></script>\n";
      str=str+"<BODY class=\"CALLREPMAINBODY\">\n";
      if( !fbPWD_OK )
        str=str+GetUSERPWDTable();
      str=str+"</BODY>\n";
      out.write(str);
   }  //WriteRepQueryForm

   /**
    * The login form posts the USER and PWD fields to reports?What=1002, and doGet passes that to
    * TestPWD with bApplet set to false.
    */
   private String GetUSERPWDTable()
   {
                String str = new String("");
                str=str+"<P>&nbsp;</P><H4 ALIGN =\"center\">" + GetResStr("USERPWDTablePWD") + "</H4>\n";
                str=str+"<DIV ALIGN = \"center\">\n";
                str=str+"<FORM id=PWDForm name=PWDForm method=post action=\"reports?What=1002\">\n";
                str=str+"<table style=\"width: 150px;\">\n";
                str=str+"<thead>\n";
                str=str+"<tr>\n";
                str=str+"<td class=\"xl24\">" + GetResStr("USERPWDTableName") + "</td>\n";
                str=str+"<td class=\"xl24\">" + GetResStr("USERPWDTablePWD") + "</td>\n";
                str=str+"</tr>\n";
                str=str+"</thead>\n";
                str=str+"<tbody>\n";
                str=str+"<tr>\n";
                str=str+"<td class=\"xl25\">\n";
                str=str+"<INPUT id=USER type=text name=USER>\n";
                str=str+"</div></td>\n";
                str=str+"<td class=\"xl25\">\n";
                str=str+"<INPUT id=PWD type=password name=PWD>\n";
                str=str+"</div></td>\n";
                str=str+"</tr>\n";
                str=str+"<tr>\n";
                str=str+"<td class=\"xl27\" colspan=2></td>\n";
                str=str+"</tr>\n";
                str=str+"<tr>\n";
                str=str+"<td class=\"xl25\" colspan=2>\n";
                str=str+"<SCRIPT language=\"javascript\">\n";
                str=str+"function btnOK_onclick() {\n";
                str=str+"var newLoc; \n";
                // The OK button is a plain button, not a submit button, so the form is sent only
                // by this script calling submit().
                str=str+"document.PWDForm.submit();\n";
                str=str+"}\n";
                str=str+"</SCRIPT>\n";
                str=str+"<INPUT type=\"button\" value=\"OK\"" +
                  " style=\"width: 50px \" id=btnOK name=btnOK LANGUAGE=javascript " +
                  "onclick=\"return btnOK_onclick()\">\n";
                str=str+"</td>\n";
                str=str+"<tr>\n";
                str=str+"</tbody>\n";
                str=str+"<tfoot>\n";
                str=str+"<tr>\n";
                str=str+"<td class=\"xl27\" colspan=2></td>\n";
                str=str+"</tr>\n";
                str=str+"</tfoot>\n";
                str=str+"</table>\n";
                str=str+"</FORM>\n";
                str=str+"</DIV>\n";
                return str;
   }

   /**
    * Checks the posted USER and PWD with fMonitor. It replies with HTML or, when bApplet is true,
    * with a LOGON XML document that has a RES of OK or ERR.
    */
   public void TestPWD( PrintWriter out, HttpServletRequest request, HttpServletResponse response, boolean bApplet )
   {
                String str = new String("");
                String sUser = request.getParameter("USER");
                String sPWD = request.getParameter("PWD");
                // With no users loaded, nobody can log on. An error is written and the method
                // returns before the password is checked.
                if( fMonitor.GetUserCount() == 0 )
                {
      if( !bApplet )
                        str=str+"<BODY>\n"+
                "<H2>Error</H2>\n"+
                "<p>User number is 0.</p>\n"+
                "</BODY>\n";
      else
                        str=str+"<?xml version=\"1.0\"  standalone=\"yes\"?>\n"+
                "<LOGON>\n"+
                "<RES>ERR</RES>\n"+
                "<COMMENT>User number is 0.</COMMENT>\n"+
                "</LOGON>\n";
      out.write(str);
      return;
                }
                if( fMonitor.TestUserPWD( sUser, sPWD ) )
                {
                        // This only affects the rest of the current request. Later requests get
                        // the flag back from the session attribute set on the next line, which
                        // doGet reads each time.
                        fbPWD_OK = true;
                        HttpSession  session = request.getSession();
                        // The session attribute just stored makes later requests count as logged
                        // on, because doGet checks only whether PWD_OK is present.
                        session.setAttribute("PWD_OK", new Boolean(true) );
      if( !bApplet )
                        {
        str=str+"<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n";
        str=str+"<script src=\"param.js\" language=\"JavaScript\"></script>\n";

        str=str+"<SCRIPT language=\"javascript\">\n";
        str=str+"function Load() {\n";
        // The parent window reloads "reports" with no What, so doGet writes the main form again,
        // this time with the navigation tree because the session now holds PWD_OK.
        str=str+"window.parent.document.location = \"reports\";\n";
        str=str+"}\n";
        str=str+"</SCRIPT>\n";

        str=str+"<BODY class=\"CALLREPMAINBODY\" onload=\"return Load();\">\n";
        str=str+"</BODY>\n";
      }  // if( !bApplet )
      else
                        {
                          // The client that takes bare XML learns in REP, as 1 or 0, whether
                          // running reports is enabled, using the same GetKeyOption(2) test as the
                          // tree.
                          str=str+"<?xml version=\"1.0\"  standalone=\"yes\"?>\n"+
                  "<LOGON>\n"+
                  "<RES>OK</RES>\n"+
                  "<COMMENT></COMMENT>\n"+
                  "<REP>"+((fMonitor.GetKeyOption(2) != 0)?"1":"0")+"</REP>\n"+
                  "</LOGON>\n";
                }
      out.write(str);
                } //if( fMonitor.TestUserPWD( sUser, sPWD ) )
                else if( bApplet )
                {
                  // A wrong user name or password in plain-XML mode gets an ERR reply and nothing
                  // else.
                  out.write("<?xml version=\"1.0\"  standalone=\"yes\"?>\n"+
                "<LOGON>\n"+
                "<RES>ERR</RES>\n"+
                "<COMMENT>Wrong user or password.</COMMENT>\n"+
                "</LOGON>\n");
                }
                else
                {
                  // In browser mode a failed login shows the login form again, because fbPWD_OK is
                  // still false in this request.
                  WriteRepQueryForm (out,request,response);
                }
                
   }  // TestPWD
   
//Период записи
   private String GetPeriod()
    {
      // Shows the period in a two-column table. As in the getters that follow, the value comes
      // from GetPeriodID for the server ID that ServList maps the session's ServNo to, or from
      // GetPeriod when no ServNo is set, which relies on doGet having stored ServList together
      // with ServNo.
      String str = new String("");
      str=str+"<H4>"+GetResStr("WritePeriodPeriod")+"</H4>\n";
      str=str+"<table>\n";
      str=str+"<thead>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl24\">"+GetResStr("WritePeriodParam")+"</div></td>\n";
      str=str+"<td class=\"xl24\">"+GetResStr("WritePeriodValue")+"</td>\n";
      str=str+"</tr>\n";
      str=str+"</thead>\n";
      str=str+"<tbody>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl25\">"+GetResStr("WritePeriodPeriod")+"</td>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+"<td class=\"xl25\">" + fMonitor.GetPeriodID(sl.getServerID(fSession.getAttribute("ServNo").toString())) +
                  "</div></td>\n";
      }
      else
        str=str+"<td class=\"xl25\">" + fMonitor.GetPeriod()+"</div></td>\n";
      str=str+"</tr>\n";
      str=str+"</tbody>\n";
      str=str+"<tfoot>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl27\"></td>\n";
      str=str+"<td class=\"xl27\"></td>\n";
      str=str+"</tr>\n";
      str=str+"</tfoot>\n";
      str=str+"</table>\n";
      return str;
    }

   private String GetPeriodA()
    {
      // Puts the same period value into a report XML document with rhead and rbody rows, which the
      // plain-XML client reads in place of the HTML table.
      String str = new String("");
      str=str+"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
      str=str+"<report>\n";
      str=str+"<rhead>\n";
      str=str+"<rhrow>\n";
      str=str+"<rhcol>"+GetResStr("WritePeriodParam")+"</rhcol>\n";
      str=str+"<rhcol>"+GetResStr("WritePeriodValue")+"</rhcol>\n";
      str=str+"</rhrow>\n";
      str=str+"</rhead>\n";
      str=str+"<rbody>\n";
      str=str+"<rbrow>\n";
      str=str+"<rbcol>"+GetResStr("WritePeriodPeriod")+"</rbcol>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+"<rbcol>" + fMonitor.GetPeriodID(sl.getServerID(fSession.getAttribute("ServNo").toString())) +
                  "</rbcol>\n";
      }
      else
        str=str+"<rbcol>" + fMonitor.GetPeriod()+"</rbcol>\n";
      str=str+"</rbrow>\n";
      str=str+"</rbody>\n";
      str=str+"</report>\n";
      return str;
    }

//Принтер приготовления
   private String GetPrintServ()
    {
      // Writes a style island for PSTABLEOUL.XSL, empty title and result DIVs with the suffix 0,
      // and the data island. The onload script then fills both DIVs, so the ids here must match
      // the ones that script uses.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"PSTABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      str=str+"<XML ID=\"xmlData\">\n";
      str=str+"<?xml version=\"1.0\"?>\n";
      str=str+"<report>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetPrintServID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetPrintServ();
      str=str+"</report>\n";
      str=str+"</XML>\n";
      str=str+"<SCRIPT FOR=\"window\" EVENT=\"onload\">\n";
      str=str+"xslTarget0.innerHTML = xmlData.transformNode(XMLstyle.XMLDocument);\n";
      // The title is put inside a double-quoted script string, and that string in turn becomes an
      // H4 in ttlTarget0.
      str=str+"ttlTarget0.innerHTML = \"<H4>"+GetResStr("PrintService") +"</H4>\";\n";
      str=str+"</SCRIPT>\n";
      return str;
    }

   private String GetPrintServA()
    {
      // Returns the print service data from fMonitor inside a report root, with no HTML around it.
      String str = new String("");
      str=str+"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
      str=str+"<report>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetPrintServID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetPrintServ();
      str=str+"</report>\n";
      return str;
    }

//Дата учета
   private String GetCashDate()
    {
      // Puts the cash date records into an island named xmlData. The table below binds to it
      // through datasrc, and each record fills one row from its ParName and ParVal fields.
      String str = new String("");
      str=str+"<XML ID=\"xmlData\">\n";
      str=str+"<?xml version=\"1.0\" ?>\n";
      str=str+"<CashDates>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetCashDateID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetCashDate();
      str=str+"</CashDates>\n";
      str=str+"</XML>\n";
  
      str=str+"<H4>"+GetResStr("CashDate")+"</H4>\n";
      str=str+"<table datasrc=\"#xmlData\" width=\"100%\">\n";
      str=str+"<thead>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl24\">"+GetResStr("DateTime")+"</div></td>\n";
      str=str+"<td class=\"xl24\">&nbsp;</td>\n";
      str=str+"</tr>\n";
      str=str+"</thead>\n";
      str=str+"<tbody>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl25\"><div datafld=\"ParName\"></div></td>\n";
      str=str+"<td class=\"xl25\"><div datafld=\"ParVal\"></div></td>\n";
      str=str+"</tr>\n";
      str=str+"</tbody>\n";
      str=str+"<tfoot>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl27\"></td>\n";
      str=str+"<td class=\"xl27\"></td>\n";
      str=str+"</tr>\n";
      str=str+"</tfoot>\n";
      str=str+"</table>\n";

      return str;
    }

   private String GetCashDateA()
    {
      // Returns the same records inside a CashDates root, as a standalone XML document.
      String str = new String("");
      str=str+"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
      str=str+"<CashDates>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetCashDateID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetCashDate();
      str=str+"</CashDates>\n";
  
      return str;
    }

   /**
    * Wraps sVal in a report root inside an island whose id ends with sTrg. For example, sTrg "0"
    * gives xmlData0, the name GetRepFoot uses for the same suffix. sVal is inserted unchanged, so
    * it has to be an XML fragment that is valid inside report.
    */
   public String GetRepData( String sVal, String sTrg )
   {
      String str = new String("");
      str=str+"<XML ID=\"xmlData"+sTrg+"\">\n";
      str=str+"<?xml version=\"1.0\" ?>\n";
      str=str+"<report>\n";
      str=str+sVal;
      str=str+"</report>\n";
      str=str+"</XML>\n";
      return str;
   }

   public final String GetRepDataA( String sVal, String sTrg )
   {
      // sTrg is not used here. The result is always a complete document with an XML declaration
      // and a report root.
      return ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                 "<report>\n" +
                 sVal + "</report>\n");
   }

   /**
    * Writes an onload script that transforms xmlData<sTrg> with the XMLstyle island into
    * xslTarget<sTrg>, and puts sTtl in an H4 in ttlTarget<sTrg>. For example, sTrg "0" needs
    * xmlData0, xslTarget0 and ttlTarget0 to exist on the page.
    */
   public String GetRepFoot( String sTtl, String sTrg )
   {
                String str = new String("");
                str=str+"<SCRIPT FOR=\"window\" EVENT=\"onload\">\n";
                str=str+"xslTarget"+sTrg+".innerHTML = xmlData"+
                  sTrg + ".transformNode(XMLstyle.XMLDocument);\n";
                str=str+"ttlTarget"+sTrg+".innerHTML = \"<H4>"+sTtl+"</H4>\";\n";
                str=str+"</SCRIPT>\n";
                return str;
   }

    /**
     * Puts the data island and the onload script together. The caller still has to write the
     * XMLstyle island and the two target DIVs with the same suffix, as GetBalance and the similar
     * methods do.
     */
    public String GetRep( String sData, String sTitle, String sTrg )
    {
      String str = new String("");
      str=str+GetRepData(sData, sTrg);
      str=str+GetRepFoot( sTitle, sTrg);
      return str;
    }

   /**
    * Gives the A pages one call that matches GetRep, without the title, which only the HTML page
    * shows.
    */
   public final String GetRepA( String sData, String sTrg )
   {
      return GetRepDataA(sData, sTrg);
   }

   private String GetPlansA()
   {
                // Returns the hall plans as a report XML document. SetRefr gets the same "19_"
                // prefix that the navigation tree gives it.
                String str =  "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                                                        "<report>\n";
                fMonitor.SetRefr("reports?What=19_");
                if( fSession.getAttribute("ServNo") != null )
                {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                    str=str+fMonitor.GetHallPlansID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
                }
                else
                    str=str+fMonitor.GetHallPlans();
                return str+"</report>\n";
   }

//Заказы
   private String GetOrders()
    {
      // Uses ORDSTABLEOUL.XSL and the suffix 0 for both the data island and the footer. SetRefr
      // gets the prefix "15_" before the orders are fetched, and WriteRepCallRes answers What
      // values starting with "15_" with one order.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"ORDSTABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      fMonitor.SetRefr("reports?What=15_");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepData(fMonitor.GetOrdersID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
      }
      else
        str=str+GetRepData(fMonitor.GetOrders(), "0");

      str=str+GetRepFoot( GetResStr("Orders"), "0");
    return str;
    }

   private String GetOrdersA()
    {
      String str = new String("");
      // Gives SetRefr the same "15_" prefix as GetOrders before building the plain XML document.
      fMonitor.SetRefr("reports?What=15_");
      str ="<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n"+
                    "<report>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetOrdersID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetOrders();
      str=str+"</report>\n";
    return str;
    }

//Список чеков
   public String GetCheckList()
    {
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"CLTABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      // The link passed to SetRefr points at r=55, the branch that shows one check using the No
      // parameter. Its ampersand is written as &amp;, which is how an ampersand is escaped in XML
      // and HTML attribute text.
      fMonitor.SetRefr("reports?What=2001&amp;r=55");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepData(fMonitor.GetCheckListID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
      }
      else
        str=str+GetRepData(fMonitor.GetCheckList(), "0");

      str=str+GetRepFoot( GetResStr("OrderList"), "0");
    return str;
    }

   public String GetCheckListA()
    {
      String str = new String("");
      // Gives SetRefr the same r=55 link as GetCheckList, then wraps the list in a report root.
      fMonitor.SetRefr("reports?What=2001&amp;r=55");
      str ="<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n"+
                    "<report>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetCheckListID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetCheckList();

      str=str+"</report>\n";
    return str;
    }

//Чек
   public String GetCheck( String sNo )
    {
      // The check number sNo goes to fMonitor just as the request supplied it. Only the copy put
      // in the title is escaped.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"CHTABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepData(fMonitor.GetCheckID(sl.getServerID(fSession.getAttribute("ServNo").toString()),
                                                       sNo), "0");
      }
      else
        str=str+GetRepData(fMonitor.GetCheck(sNo), "0");
      // sNo may be null when the request has no No parameter. EscapeHtml then returns null, and
      // the title ends with the text "null".
      str=str+GetRepFoot( GetResStr("Check") + " " + EscapeHtml(sNo), "0");
      return str;
    }

   /**
    * Returns one check as a report XML document with no title. The server is chosen in the same
    * way as in GetCheck.
    */
   public String GetCheckA( String sNo )
    {
                String str = new String("");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=GetRepDataA(fMonitor.GetCheckID(sl.getServerID(fSession.getAttribute("ServNo").toString()),
                                                       sNo), "0");
      }
      else
        str=GetRepDataA(fMonitor.GetCheck(sNo), "0");
      return str;
    }

//Лицевой счет
   public String GetBalance()
    {
      // A single GetRep call, with the suffix 0, gives both the data island and the script that
      // fills the DIVs written above.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRep(fMonitor.GetBalanceID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     GetResStr("Balance"), "0");
      }
      else
        str=str+GetRep(fMonitor.GetBalance(), GetResStr("Balance"), "0");      
      return str;
    }

   public String GetBalanceA()
    {
                String str = new String("");
      // The plain XML balance comes from the same choice between per-server and default calls as
      // the HTML page.
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepA(fMonitor.GetBalanceID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     "0");
      }
      else
        str=str+GetRepA(fMonitor.GetBalance(),"0");      
      return str;
    }

//Сумма по открытым заказам
   public String GetOpenSum()
    {
      // This page is built like GetBalance, with the TABLEOUL.XSL style and the OrderSum title.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRep(fMonitor.GetOpenSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     GetResStr("OrderSum"), "0");
      }
      else
        str=str+GetRep(fMonitor.GetOpenSum(), GetResStr("OrderSum"), "0");
      return str;
    }

   public String GetOpenSumA()
    {
      String str = new String("");
      // Same server choice as GetOpenSum, with only the XML document returned.
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepA(fMonitor.GetOpenSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                         "0");
      }
      else
        str=str+GetRepA(fMonitor.GetOpenSum(), "0");
      return str;
    }

//Сумма ожидания
   public String GetWtSum()
    {
      // This page is built like GetBalance, with the TABLEOUL.XSL style and the WaitSum title.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRep(fMonitor.GetWtSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     GetResStr("WaitSum"), "0");
      }
      else
        str=str+GetRep(fMonitor.GetWtSum(), GetResStr("WaitSum"), "0");
      return str;
    }

   public String GetWtSumA()
    {
      String str = new String("");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepA(fMonitor.GetWtSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     "0");
      }
      else
        str=str+GetRepA(fMonitor.GetWtSum(),"0");
      return str;
    }

//блюда с преордл большой суммы
   public String GetDishes()
    {
      // This page is built like GetBalance, with the TABLEOUL.XSL style and the DishExp title.
      String str = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRep(fMonitor.GetDishesID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     GetResStr("DishExp"), "0");
      }
      else
        str=str+GetRep(fMonitor.GetDishes(), GetResStr("DishExp"), "0");
      return str;
    }

   public String GetDishesA()
    {
      String str = new String("");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepA(fMonitor.GetDishesID(sl.getServerID(fSession.getAttribute("ServNo").toString())),
                                     "0");
      }
      else
        str=str+GetRepA(fMonitor.GetDishes(),"0");
      return str;
    }

//Итоги
   public String GetMoney( int iType )
    {
      // iType is passed unchanged to GetMoney or GetMoneyID and also picks the title.
      // WriteRepCallRes passes 0 to 4 for r values 9, 10, 11, 12 and 14.
      String str = new String("");
      String sTtl = new String("");
      str=str+"<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n";
      str=str+"<P>\n";
      str=str+"<DIV id=\"ttlTarget0\"></DIV>\n";
      str=str+"<DIV id=\"xslTarget0\"></DIV>\n";
      str=str+"</P>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepData(fMonitor.GetMoneyID(sl.getServerID(fSession.getAttribute("ServNo").toString()), iType), "0");
      }
      else
        str=str+GetRepData(fMonitor.GetMoney( iType), "0");
      // Types 0 to 4 pick the titles Ttl0 to Ttl4. Any other value leaves sTtl empty, so the H4
      // heading has no text.
      switch( iType )
      {
      case 0:
        sTtl=GetResStr("Ttl0");
        break;
      case 1:
        sTtl=GetResStr("Ttl1");
        break;
      case 2:
        sTtl=GetResStr("Ttl2");
        break;
      case 3:
        sTtl=GetResStr("Ttl3");
        break;
      case 4:
        sTtl=GetResStr("Ttl4");
        break;
      }
      str=str+GetRepFoot( sTtl, "0");
                return str;
   }

   public String GetMoneyA( int iType )
   {
      // Returns the totals of type iType as a report document, with no title, whatever the type.
      String str = new String("");
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+GetRepDataA(fMonitor.GetMoneyID(sl.getServerID(fSession.getAttribute("ServNo").toString()), iType),
                                                 "0");
      }
      else
        str=str+GetRepDataA(fMonitor.GetMoney( iType),"0");
      return str;
   }

   private String GetStuffA()
    {
                // Unlike the other A methods, the staff data follows the XML declaration directly,
                // with no report root added here.
                String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        str=str+fMonitor.GetStuffID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
      }
      else
        str=str+fMonitor.GetStuff();
      return str;
    }

   private String GetSendMsgForm()
    {
      // Builds a complete HTML page, head included, which doGet writes as is for What=2002. The
      // form posts to What=2003, which WriteSendMsgResForm handles.
      String str = new String("");
      str=str+"<HTML>\n";
      str=str+"<HEAD>\n";
      str=str+"<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n";
//---------------------- Стили -----------------------------------------
      str=str+"<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n";
      str=str+"</HEAD>\n";
      str=str+"<BODY>\n";
      str=str+"<XML id=\"style\" src=\"SELOUL.XSL\"></XML>\n";
      str=str+"<P>&nbsp;</P><H4 ALIGN =\"center\">" + GetResStr("SMMessage") + "</H4>\n";
      str=str+"<FORM id=MsgForm name=MsgForm method=post action=\"reports?What=2003\">\n";
      str=str+"<DIV ALIGN = \"center\">\n";
      str=str+"<table style=\"width: 250px;\">\n";
      str=str+"<thead>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl24\">" + GetResStr("SMName") + "</td>\n";
      str=str+"<td class=\"xl24\">" + GetResStr("SMMessage") + "</td>\n";
      str=str+"</tr>\n";
      str=str+"</thead>\n";
      str=str+"<tbody>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl25\">\n";
      str=str+"<DIV id=\"xslTrg\"></DIV>\n";
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        // The suffix "" makes the island id plain xmlData, the name the onload script below
        // transforms into xslTrg with the SELOUL.XSL style.
        str=str+GetRepData(fMonitor.GetStuffID(sl.getServerID(fSession.getAttribute("ServNo").toString())),"");
      }
      else
        str=str+GetRepData(fMonitor.GetStuff(), "");
      str=str+"<SCRIPT FOR=\"window\" EVENT=\"onload\">\n";
      str=str+"xslTrg.innerHTML = xmlData.transformNode(style.XMLDocument);\n";
      str=str+"</SCRIPT>\n";
      str=str+"</div></td>\n";
      str=str+"<td class=\"xl25\">\n";
      str=str+"<INPUT style=\"width: 150px; height: 80px;\" id=Msg type=text name=Msg>\n";
      str=str+"</div></td>\n";
      str=str+"</tr>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl27\" colspan=2></td>\n";
      str=str+"</tr>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl25\" colspan=2>\n";

      // Before the form is sent, the message is replaced by the decimal code of each character
      // followed by ";", so only digits and semicolons are posted. For example, "Hi" becomes
      // "72;105;".
      str=str+"<SCRIPT FOR=\"MsgForm\" EVENT=\"onsubmit\">\n";
      str=str+"var s = \"\";\n";
      str=str+"for( var i = 0, iCount = Msg.value.length; i < iCount; i ++ )\n";
      str=str+"  s += Msg.value.charCodeAt(i) + \";\";\n";
      str=str+" Msg.value = s;\n";
      str=str+"</SCRIPT>\n";

      str=str+"<INPUT type=\"Submit\" value=\"Send\" "+
                  "style=\"width: 50px \" id=btnOK name=btnOK>\n";
      str=str+"</td>\n";
      str=str+"<tr>\n";
      str=str+"</tbody>\n";
      str=str+"<tfoot>\n";
      str=str+"<tr>\n";
      str=str+"<td class=\"xl27\" colspan=2></td>\n";
      str=str+"</tr>\n";
      str=str+"</tfoot>\n";
      str=str+"</table>\n";
      str=str+"</DIV>\n";
      str=str+"</FORM>\n";
      str=str+"</BODY>\n";
      return str;
    }

   private void WriteSendMsgResForm(PrintWriter out, HttpServletRequest request, HttpServletResponse response)
   {
      // Reverses the encoding done by the form's onsubmit script, sends the text to the recipient
      // named by the Waiter parameter, and writes an HTML result page.
      int nSifr = 0;
      String sMsg = new String("");
      String s = new String("");
      int iOffset;
//---------------------- Преобразование в строку номеров символов
      sMsg = request.getParameter("Msg");
      iOffset = 0;
      int iPos = 0;
      // Worked example for "72;105;": the first ";" is at 2, so "72" gives 'H' and the next start
      // is 3. The next ";" is at 6, so "105" gives 'i' and the next start is 7. That equals the
      // length, and the loop stops.
      while( iOffset < sMsg.length() )
      {
        iOffset = sMsg.indexOf(";", iOffset);
        nSifr = Integer.parseInt(sMsg.substring(iPos, iOffset));
        iPos = ++iOffset;
        s=s+(char)nSifr;
      }
      sMsg = s;
//---------------------- Отсылка сообщения     
      nSifr = Integer.parseInt(request.getParameter("Waiter"));
      // Waiter is read with Integer.parseInt, so it must be a decimal number. The send call
      // returns an int, and 0 is taken as success below.
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        nSifr = fMonitor.SendMessageID(sl.getServerID(fSession.getAttribute("ServNo").toString()), nSifr, sMsg);
      }
      else
        nSifr = fMonitor.SendMessage(nSifr, sMsg);
//---------------------- Ответ
      s = "";
      s=s+"<HTML>\n";
      s=s+"<HEAD>\n";
      s=s+"<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n";
      s=s+"<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n";
      s=s+"</HEAD>\n";
      s=s+"<BODY>\n";
      s=s+"<P>&nbsp;</P><H4 ALIGN =\"center\">"+GetResStr("SMMessage")+"</H4>\n";

      // On success the message is shown again, escaped, under the confirmation text. Any non-zero
      // result shows only the error text.
      if( nSifr == 0 )
      {
        s=s+"<P>&nbsp;</P>"+
                  "<H5 style=\"color:blue;\"  ALIGN =\"center\"><I>"+
                  GetResStr("SMMessageOK") +
                  "</I></H5>\n";
        s=s+"<P>&nbsp;</P>"+
                  "<H6 style=\"color:red;\" ALIGN =\"center\">"+EscapeHtml(sMsg)+"</H6>\n";
      }
      else
        s=s+"<P>&nbsp;</P><H5 style=\"color:red;\" ALIGN =\"center\"><I>"+
                  GetResStr("SMMessageErr")+
                  "</I></H5>\n";
      s=s+"</BODY>\n";
      out.write(s);
  
   }

   /**
    * Plain-XML form of message sending. The message is the raw request body, not an encoded form
    * field, and the reply is one line of text from GetResStr.
    */
   private void WriteSendMsgResA(PrintWriter out, HttpServletRequest request, HttpServletResponse response)
   {
      int nSifr = 0;
      String sMsg = new String("");
//---------------------- Чтение сообщения
      try
      {
         final BufferedReader reader =  request.getReader();
         String s = reader.readLine();
         // Lines are joined with one space and line breaks are dropped. For example, a body with
         // the lines "a" and "b" becomes "a b".
         while( s != null )
         {
                 sMsg=sMsg+s;
                 s = reader.readLine();
                 if( s != null )
                         sMsg=sMsg+" ";
         }
      }
      catch( IOException ex )
      {
         // If reading the body fails, nothing is sent and no reply is written.
         return;
      }
//---------------------- Отсылка сообщения     
      nSifr = Integer.parseInt(request.getParameter("Waiter"));
      if( fSession.getAttribute("ServNo") != null )
      {
        final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
        nSifr = fMonitor.SendMessageID(sl.getServerID(fSession.getAttribute("ServNo").toString()), nSifr, sMsg);
      }
      else
        nSifr = fMonitor.SendMessage(nSifr, sMsg);
//---------------------- Ответ
      if( nSifr == 0 )
      {
         // As in WriteSendMsgResForm, a send result of 0 counts as success.
         out.write(GetResStr("SMMessageOK")+"\n");
      }
      else
         out.write(GetResStr("SMMessageErr")+"\n");
   } //  WriteSendMsgResA

   /**
    * Answers the data requests sent by doGet. When r is absent, the What prefix chooses among a
    * single order (15_ or 15a_) and a hall's tables (19_ or 19a_). When r is present, it chooses
    * one of the getters above. bApplet picks the "A" XML forms and leaves out the HTML wrapper.
    */
   public void WriteRepCallRes(PrintWriter out, HttpServletRequest request,
                                               HttpServletResponse response, boolean bApplet)
   {
      String sR = request.getParameter("r");
      String s = new String("");
                String sWhat = request.getParameter("What");
      // Only browser replies get the head and an opening body, which is closed at the end of the
      // method.
      if( !bApplet )
      {
         s=s+ ("<HTML>\n" +
            "<HEAD>\n" +
            "<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n" +
            "<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n" +
            "</HEAD>\n" +
            "<BODY>\n");
      }
      if( sR == null )
      {
                  // Both prefixes lead to a single order. The table id is the text after the
                  // prefix: "15_7" and "15a_7" both give "7".
                  if(sWhat.substring( 0, 3 ).equals("15_") || sWhat.substring( 0, 4 ).equals( "15a_" ))
                  {
                      String sTbl;
                      String str;
                      sTbl = (bApplet?sWhat.substring( 4 ):sWhat.substring( 3 ));
          // sf is used only for display, as the order's name in the title, and is escaped there.
          String sTblName = request.getParameter("sf");
                      if( fSession.getAttribute("ServNo") != null )
                      {
                          final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                        str=fMonitor.GetOrderID( sl.getServerID(fSession.getAttribute("ServNo").toString()) , 
                              sTbl, "");
                      }
                      else
                          str=fMonitor.GetOrder( sTbl, "" );
                      if( !bApplet )
                      {
            // A reply longer than 30 characters is treated as XML data and rendered through
            // ORDTABLEOUL.XSL. A shorter one, such as a short status text, is shown as an H3 under
            // the title.
            if( str.length() > 30 )
            {
                        s=s+"<XML id=\"XMLstyle\" src=\"ORDTABLEOUL.XSL\"></XML>\n"+
                  "<P>\n"+
                  "<DIV id=\"ttlTarget0\"></DIV>\n"+
                  "<DIV id=\"xslTarget0\"></DIV>\n"+
                  "</P>\n";

                        s=s+GetRepData(str, "0") +
                                      GetRepFoot( GetResStr("Order") + " "+EscapeHtml(sTblName) , "0");
                      }
                      else
                      {
                        s=s+"<H4>" + GetResStr("Order") + " "+EscapeHtml(sTblName) + "</H4>\n" +
                "<H3>" + str + "</H3>\n";
                      }

                      }
                      else
                      {
                        // In plain-XML mode s is replaced rather than added to. Nothing is lost,
                        // because no HTML wrapper was written in this mode.
                        s = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                                       "<report>\n" + str + "</report>\n");
                      }
                      
                  }
                  else
                      if(sWhat.substring( 0, 3 ).equals("19_"))
                      {
                          // The text after "19_" is read as a hall number with Integer.parseInt.
                          // For example, "19_2" gives hall 2.
                          String sTbl = sWhat.substring( 3 );
                          String sPlanBG;
                          if( fSession.getAttribute("ServNo") != null )
                          {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                            // GetHallPlan is called with the constant 10 and the hall number, and
                            // its result is used as the src of the background image below.
                            sPlanBG = fMonitor.GetHallPlanID(sl.getServerID(fSession.getAttribute("ServNo").toString()),
                                              10, Integer.parseInt(sTbl));
                          }
                          else
                           sPlanBG = fMonitor.GetHallPlan(10, Integer.parseInt(sTbl));
                          s=s+"<P>\n";
                          s=s+"<DIV id=\"ttlTarget0\"></DIV>\n";
                          s=s+"<DIV id=\"xslTarget0\"></DIV>\n";
                          s=s+"</P>\n";
                          s=s+"<XML id=\"style\" src=\"TBLSOUT.XSL\"></XML>\n";
                          // The plan image is placed at the top-left corner with z-index -1, so
                          // the transformed tables are drawn over it.
                          s=s+"<IMG id=\"bi\" src=\""+sPlanBG+"\""+
                                  "  style=\"POSITION: absolute; LEFT:0; TOP:0; z-index:-1;\"/>\n";
                          String sVal;
                          if( fSession.getAttribute("ServNo") != null )
                          {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                            sVal = fMonitor.GetHallTablesID(sl.getServerID(fSession.getAttribute("ServNo").toString()), 
                                                          Integer.parseInt(sTbl));
                          }
                          else
                            sVal = fMonitor.GetHallTables( Integer.parseInt(sTbl) );
                          s=s+"<XML ID=\"xmlData\">\n";
                          s=s+"<?xml version=\"1.0\" ?>\n";
                          s=s+"<tables>\n";
                          s=s+sVal;
                          s=s+"</tables>\n";
                          s=s+"</XML>\n";
                          s=s+"<SCRIPT FOR=\"window\" EVENT=\"onload\">\n";
                          s=s+"xslTarget0.innerHTML = xmlData.transformNode(style.XMLDocument);\n";
                          s=s+"</SCRIPT>\n";
                      } // 19_
                      else 
                        if(sWhat.substring( 0, 4 ).equals("19a_"))
                        {
                          // Same data as the "19_" branch, but returned as a report document
                          // holding an image element and the tables.
                          String sTbl = sWhat.substring( 4 );
                          String sPlanBG;
                          if( fSession.getAttribute("ServNo") != null )
                          {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                            sPlanBG = fMonitor.GetHallPlanID(sl.getServerID(fSession.getAttribute("ServNo").toString()),
                                              10, Integer.parseInt(sTbl));
                          }
                          else
                           sPlanBG = fMonitor.GetHallPlan(10, Integer.parseInt(sTbl));
                          String sVal;
                          if( fSession.getAttribute("ServNo") != null )
                          {
    final SessionMonitorList sl = (SessionMonitorList)fSession.getAttribute("ServList");
                            sVal = fMonitor.GetHallTablesID(sl.getServerID(fSession.getAttribute("ServNo").toString()), 
                                                          Integer.parseInt(sTbl));
                          }
                          else
                            sVal = fMonitor.GetHallTables( Integer.parseInt(sTbl) );
                          s="<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                                        "<report>\n";
                          s=s+"<image file=\"" + sPlanBG + "\"/>\n";
                          s=s+"<tables>\n";
                          s=s+sVal;
                          s=s+"</tables>\n";
                          s=s+"</report>\n";
                        }
      }// if( sR == null )
      else
      {
      // Each r code calls the A getter or the HTML getter according to bApplet. Code 119 returns
      // the plans XML in both modes.
      if( sR.equals( "1" ) ) // Принтер приготовления
        s=s+(bApplet?GetPrintServA():GetPrintServ());
      if( sR.equals( "2" ) ) // Дата учета
        s=s+(bApplet?GetCashDateA():GetCashDate());
      else
      if( sR.equals( "3" ) ) // Период учета
        s=s+(bApplet?GetPeriodA():GetPeriod());
      else
      if( sR.equals( "4" ) ) // Заказы
        s=s+(bApplet?GetOrdersA():GetOrders());
      else
      if( sR.equals( "5" ) ) // Список чеков
        s=s+(bApplet?GetCheckListA():GetCheckList());
      else
      if( sR.equals( "55" ) ) // Чек
      {
        // Only the single-check code 55 reads an extra parameter: No, the check number passed on
        // to GetCheck or GetCheckA.
        String sNo = request.getParameter("No");
        s=s+(bApplet?GetCheckA(sNo):GetCheck(sNo));
      }
      else
      if( sR.equals( "6" ) ) // Лицевой счет
        s=s+(bApplet?GetBalanceA():GetBalance());
      else
      if( sR.equals( "7" ) ) // Cумма по открытым заказам
        s=s+(bApplet?GetOpenSumA():GetOpenSum());
      else
      if( sR.equals( "8" ) ) // Сумма ожидания
        s=s+(bApplet?GetWtSumA():GetWtSum());
      else
      if( sR.equals( "15" ) ) // блюда с преордл большой суммы
        s=s+(bApplet?GetDishesA():GetDishes());
      else
      if( sR.equals( "9" ) ) // Итоги - I-й период учета
        s=s+(bApplet?GetMoneyA(0):GetMoney(0));
      else
      if( sR.equals( "10" ) ) // Итоги - II-й период учета
        s=s+(bApplet?GetMoneyA(1):GetMoney(1));
      else
      if( sR.equals( "11" ) ) // Итоги - III-й период учета
        s=s+(bApplet?GetMoneyA(2):GetMoney(2));
      else
      if( sR.equals( "12" ) ) // Итоги - IV-й период учета
        s=s+(bApplet?GetMoneyA(3):GetMoney(3));
      else
      if( sR.equals( "14" ) ) // Итоги - сумма учета
        s=s+(bApplet?GetMoneyA(4):GetMoney(4));
      else
      if( sR.equals( "119" ) ) // планы зала
        s=s+(GetPlansA());
      }
      // In browser mode the body opened at the top is closed. In plain-XML mode nothing is added
      // after the document.
      if( !bApplet )
        s=s+"\n</BODY>";
      out.write(s);
   }  //WriteRepCallRes( PrintWriter out, HttpServletRequest request, HttpServletResponse response )
  
//---------------------- конец класса MonitorFormGen
} // class MonitorFormGen 
    
    /**
     * A failure in jbInit is printed and does not stop the servlet from being created.
     */
    public Reports() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Класс генерации формы
    private ReportsFormGen fRepFormGen = new ReportsFormGen();
    /**
     * Both generators are inner instances of this servlet, so they read the same fDM, fMonitor and
     * fSession as the outer class.
     */
    private MonitorFormGen fMonFormGen = new MonitorFormGen();
    

  /**
   * Initialize global variables
   */
  public void init() throws ServletException {
      // Settings files are looked for in the folder above the web application's root. For example,
      // a root of /a/b/web gives sUp "/a/b/".
      String sUp = new java.io.File(super.getServletContext().getRealPath("")).getParent() + java.io.File.separator;
      String sPath = sUp + "settings.xml";
      // ReadSettings has to come first, because it fills fsRepList, fsStrings, fsDLL and
      // fsRepPath, which the following paths and the Monitor constructor use.
      fDM.ReadSettings(sPath);
      sPath = sUp + fDM.fsRepList;
      fDM.ReadReportList( sPath );
      sPath = sUp + fDM.fsStrings;
      // Both generators load the same strings file, so they show the same GetResStr texts.
      fRepFormGen.LoadRes(sPath);
      fMonFormGen.LoadRes(sPath);
      fMonitor = new Monitor(fDM.fsDLL, fDM.fsRepPath);
      sPath = sUp + "monclnts.xml";
      fMonitor.ReadUsers(sPath);
      // monitors.xml is read from inside the web root, unlike the other files. Its entries are the
      // list that the ServNo parameter indexes in doGet.
      sPath = super.getServletContext().getRealPath("monitors.xml");
      fMonitor.ReadMonitorInfos(sPath);
}

  /**
   * Queues a report in a fixed order of fDM commands. Command "1" sets the output file name,
   * command "2" is sent once for each parameter the request supplies, and command "3" comes last.
   * Each must answer "done", and any other answer is shown as the error. WriteRepQueryResOK then
   * waits for the result.
   */
  private void WriteRepQueryRes( PrintWriter out, HttpServletRequest request, HttpServletResponse response)
  {
       
      String sRN = request.getParameter("rn");
      if( sRN == null )
      {
        fRepFormGen.WriteRepQueryResErr(out, "Incorrected call parameters.");
        return;
      }
      // поиск репорта
      DataManager.ReportType rt = fDM.GetRepByName( sRN );
      if( rt == null )
      {
        fRepFormGen.WriteRepQueryResErr(out, "Report template was not found.");
        return;
      }
      String sFileName = new String(rt.fsName);
      java.util.Date dt = new java.util.Date();
      // The file name is the report name plus the current time in milliseconds plus ".html". For
      // example, report "Sales" at time 12345 gives "Sales12345.html".
      sFileName = sFileName + String.valueOf(dt.getTime()) + ".html";
      String sRes = fDM.SendRecvReportInfo( "1", rt.fsName, sFileName, " " );
      if( !sRes.equals("done") )
      {
        fRepFormGen.WriteRepQueryResErr(out, sRes);
        return;
      }
      int iCount = rt.GetParamCount();
      // Parameters the request does not contain are skipped and not sent. Entries where GetParam
      // returns null are skipped as well.
      for( int i = 0; i < iCount; i ++ )
      {
        DataManager.ReportType.RepParam rp = rt.GetParam(i);
        if( rp == null )
          continue;
        String sPV = request.getParameter( rp.fsName );
        if( sPV == null )
          continue;
        sRes = fDM.SendRecvReportInfo( "2", rt.fsName, rp.fsName, sPV );
        if( !sRes.equals("done") )
        {
          fRepFormGen.WriteRepQueryResErr(out, sRes);
          return;
        }
      }
      // The reply to command "3" is checked the same way. Only after "done" does the wait for the
      // result begin.
      sRes = fDM.SendRecvReportInfo( "3", rt.fsName, " ", " ");
      if( !sRes.equals("done") )
      {
        fRepFormGen.WriteRepQueryResErr(out, sRes);
        return;
      }
      fRepFormGen.WriteRepQueryResOK(out, rt.fsName);
  } //WriteRepQueryRes()

  /**
   * Runs the same command order as WriteRepQueryRes and the same polling as WriteRepQueryResOK,
   * but every outcome is a cube XML document with a RES of OK or ERR. On success it returns the
   * generated file name, not the text of the poll reply.
   */
  private void WriteRepQueryResA( PrintWriter out, HttpServletRequest request, HttpServletResponse response)
  {
       
      String sRN = request.getParameter("rn");
      if( sRN == null )
      {
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                       "<cube>\n" +
                       "<RES>ERR</RES>\n" +
                       "<CMNT>Incorrected call parameters.</CMNT></cube>\n";
        out.write(str);
        return;
      }
      // поиск репорта
      DataManager.ReportType rt = fDM.GetRepByName( sRN );
      if( rt == null )
      {
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                       "<cube>\n" +
                       "<RES>ERR</RES>\n" +
                       "<CMNT>Report template was not found.</CMNT></cube>\n";
        out.write(str);
        return;
      }
      String sFileName = new String(rt.fsName);
      java.util.Date dt = new java.util.Date();
      sFileName = sFileName + String.valueOf(dt.getTime()) + ".html";
      String sRes = fDM.SendRecvReportInfo( "1", rt.fsName, sFileName, " " );
      if( !sRes.equals("done") )
      {
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                       "<cube>\n" +
                       "<RES>ERR</RES>\n" +
                       "<CMNT>"+sRes+"</CMNT></cube>\n";
        out.write(str);
        return;
      }
      int iCount = rt.GetParamCount();
      for( int i = 0; i < iCount; i ++ )
      {
        DataManager.ReportType.RepParam rp = rt.GetParam(i);
        if( rp == null )
          continue;
        String sPV = request.getParameter( rp.fsName );
        if( sPV == null )
          continue;
        sRes = fDM.SendRecvReportInfo( "2", rt.fsName, rp.fsName, sPV );
        if( !sRes.equals("done") )
        {
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                       "<cube>\n" +
                       "<RES>ERR</RES>\n" +
                       "<CMNT>"+sRes+"</CMNT></cube>\n";
        out.write(str);
          return;
        }
      }
      sRes = fDM.SendRecvReportInfo( "3", rt.fsName, " ", " ");
      if( !sRes.equals("done") )
      {
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                       "<cube>\n" +
                       "<RES>ERR</RES>\n" +
                       "<CMNT>"+sRes+"</CMNT></cube>\n";
        out.write(str);
          return;
      }
      String str = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
      String strRes = new String("");
      boolean bOK = false;
      Calendar rightNow = Calendar.getInstance();
      long lTime = rightNow.getTimeInMillis();
      long lCurTime = lTime;
      long lDelta = lCurTime - lTime;
      boolean bDO = false;
      if( rt != null )
      {
         // The first "4" request and the loop after it work like the loop in WriteRepQueryResOK,
         // including the 300000 ms limit and the command "5" after every exit except
         // ERR_RepWasNotFound.
         sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
         bDO = true;
         while(bDO)
         {
            if(sRes.equals("ERR_RepWasNotFound") )
            {
                strRes="<cube>\n"+
               "<RES>ERR</RES>\n"+
               "<CMNT>Report was deleted from the task queue.</CMNT></cube>\n";
                break;
            }
            lDelta = lCurTime - lTime;
            if( lDelta > 300000 )
            {
                strRes="<cube>\n"+
               "<RES>ERR</RES>\n"+
               "<CMNT>Terminated by timeout.</CMNT></cube>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            rightNow = Calendar.getInstance();
            lCurTime = rightNow.getTimeInMillis();
            if( sRes.equals("no") )
            {
               sRes = fDM.SendRecvReportInfo( "4", rt.fsName, " ", " ");
               continue;
            }
            if( sRes.startsWith("ERR") )
            {
                strRes="<cube>\n"+
               "<RES>ERR</RES>\n"+
               "<CMNT>"+sRes+"</CMNT></cube>\n";
                sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
                break;
            }
            // The success reply is not kept. The FILE element below carries sFileName, the name
            // sent with command "1".
            bOK = true;
            sRes = fDM.SendRecvReportInfo( "5", rt.fsName, " ", " ");
            break;
        } // while
    } // if
    if( bOK )
    {
           str=str+"<cube>\n"+
                   "<RES>OK</RES>\n"+
          "<FILE>"+sFileName+"</FILE></cube>\n";
    }
    else
    {
           str=str+strRes;
    }
           out.write(str);
  }  //WriteRepQueryResA
                      
   
  /**
   * Every request takes this path, since doPost calls it. It registers the requested server for
   * the session, sets fSession and the login flag, then routes on What. Each branch closes the
   * writer and returns.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
  // Create HTML
  response.setContentType(CONTENT_TYPE);
  // These headers ask clients not to reuse a shared or cached copy of a response, since every page
  // reflects live server data.
  response.setHeader("Cache-Control", "Private");
  response.setHeader("Expires", "0");
  PrintWriter out = response.getWriter();
//---------------------- Попытка извлечь сессию -----------------------------------------
//  когда сессии нет - заводим новую; при наличии параметра ServNo
//  регистрируем сервер и заносим его в список серверов сессии
  HttpSession session = request.getSession(false);
  // Only a new session registers the server straight away. The else branch below first checks
  // whether this session already has the server.
  if( session == null )
  //если сессии нет
  {
    session = request.getSession(true);

    String sServNo = request.getParameter("ServNo");
    if( sServNo != null )
    {
      // ServNo counts from 1, so ServNo "3" selects the entry at index 2. Zero or negative numbers
      // skip registration, and a value that is not a number makes parseInt throw
      // NumberFormatException.
      int iIndex = Integer.parseInt(sServNo) - 1;
      if( iIndex >= 0 )
      {
        // AddMonitor on the entry's path returns the ID that is stored in the session as "ID" and
        // listed in ServList under the ServNo text.
        final Monitor.MonitorInfo mi = (Monitor.MonitorInfo)fMonitor.farrMonitorInfos.elementAt(iIndex);
      // Получить ID компьютера
        int iID = fMonitor.AddMonitor(mi.fsPath);
      // Занести ID в сессию
        session.setAttribute("ID", new Integer(iID));
      // Занести адрес сервера в сессию
        SessionMonitorList sl = (SessionMonitorList)session.getAttribute("ServList");
        // ServList is created on first use and gets a reference to fMonitor.
        if( sl == null )
        {
          sl = new SessionMonitorList();
          sl.fMonitor = fMonitor;
          session.setAttribute("ServList", sl);
        }
        sl.addServer(iID, sServNo);
      }
    }
  }
  else
  {
    String sServNo = request.getParameter("ServNo");
    if( sServNo != null )
    {
      int iIndex = Integer.parseInt(sServNo) - 1;
      if( iIndex >= 0 )
      {
        final Monitor.MonitorInfo mi = (Monitor.MonitorInfo)fMonitor.farrMonitorInfos.elementAt(iIndex);
        SessionMonitorList sl = (SessionMonitorList)session.getAttribute("ServList");
        if( sl == null )
        {
          sl = new SessionMonitorList();
          sl.fMonitor = fMonitor;
          session.setAttribute("ServList", sl);
        }
      // Получить ID компьютера (сервер, уже занесенный в сессию, сохраняет свой)
      // и занести адрес сервера в сессию
        int iID = sl.getServerID(sServNo);
        if( iID == 0 )
        {
          iID = fMonitor.AddMonitor(mi.fsPath);
          sl.addServer(iID, sServNo);
        }
      // Занести ID в сессию
        session.setAttribute("ID", new Integer(iID));
      }
    }
  }
  //Обновить параметр сервера, в который были посланы запросы
  if( request.getParameter("ServNo") != null )
     session.setAttribute("ServNo", request.getParameter("ServNo"));
     
// Whenever the request has a ServNo, it was just stored in the session, and from then on the
// getters use the per-server ID calls. fSession has to be set here, before any MonitorFormGen
// method runs.
fSession = session;    
          String s = "ERR";
          String sWhat = request.getParameter("What");


// Проверка пользователя
fMonFormGen.fbPWD_OK = (session.getAttribute("PWD_OK") != null);
// The login flag was just read from the session. With no What at all, the main page is written,
// and GetMainFormLeftTree shows the navigation tree only if the login flag is set.
if( sWhat == null )  // В первый раз
    {
        fMonFormGen.WriteMainForm( out, true, true );
        out.close();
        return;
    }
    else
     if( sWhat != null && sWhat.equals("1001") )
     {
         // Routes 1001, 1002 and 1002a come before the login check, since they are how a user logs
         // on.
         fMonFormGen.WriteRepQueryForm( out, request, response);
         out.close();
         return;
     }
     else
     if( sWhat != null && sWhat.equals("1002") )
     {
         fMonFormGen.TestPWD( out, request, response, false );
         out.close();
         return;
     }
     else
     if( sWhat != null && sWhat.equals("1002a") )
     {
         fMonFormGen.TestPWD( out, request, response, true );
         out.close();
         return;
     }
// Данные кассовых серверов и сервер отчетов - только после входа
     else
     if( !fMonFormGen.fbPWD_OK )
     {
         // Before login, any What that ends in "a" or contains "a_" is taken to come from the
         // plain-XML client and gets an XML refusal. Every other value gets the login form.
         if( sWhat.endsWith("a") || sWhat.contains("a_") )
             out.write("<?xml version=\"1.0\"  standalone=\"yes\"?>\n<LOGON>\n<RES>ERR</RES>\n<COMMENT>Not logged on.</COMMENT>\n</LOGON>\n");
         else
             fMonFormGen.WriteRepQueryForm( out, request, response);
         out.close();
         return;
     }
// Запрос на один выброшенный отчет
     else
             if( sWhat != null && sWhat.equals("50") )
             {
                // What=50 shows the parameter form for the report named by rn.
                fRepFormGen.WriteRepQueryForm( out, request, response);
                out.close();
                return;
             }
// Ответ на запрос выброшенного отчета
             else
             if( sWhat != null && sWhat.equals("111") )
             {
                                // What=111 queues the report and waits for it, with an HTML
                                // result. What=111a does the same with a cube XML result.
                                WriteRepQueryRes( out, request, response);
                out.close();
                return;
             }
             else
             if( sWhat != null && sWhat.equals("111a") )
             {
                                WriteRepQueryResA( out, request, response);
                out.close();
                return;
             }
// Запросы на отчеты в середине сессии
      else if( sWhat != null && (sWhat.equals("2001") || 
                                                        sWhat.equals("2001a") ||
                                                        (sWhat.length() >= 3 && 
                                                         sWhat.substring(0,3).equals("15_")) || 
                                                        (sWhat.length() >= 4 && 
                                                         sWhat.substring(0,4).equals("15a_")) ||
                                                         (sWhat.length() >= 3 && 
                                                         sWhat.substring(0,3).equals("19_")) ||
                                                         (sWhat.length() >= 4 && 
                                                         sWhat.substring(0,4).equals("19a_")) ))
      {
      boolean bApplet = false;
      // The plain-XML variant is chosen by the codes 2001a, 15a_ and 19a_.
      if(sWhat.equals("2001a") || sWhat.substring( 0, 4 ).equals( "15a_" ) || sWhat.substring( 0, 4 ).equals("19a_")) 
        bApplet = true;
      fMonFormGen.WriteRepCallRes( out, request, response, bApplet );
      out.close();
      return;
      }
      else if( sWhat != null && sWhat.equals("2002") )
      {
        out.write( fMonFormGen.GetSendMsgForm() );
        out.close();
        return;
      }
      else if( sWhat != null && sWhat.equals("2002a") )
      {
        // Returns the staff list as XML for the plain-XML client.
        out.write( fMonFormGen.GetStuffA() );
        out.close();
        return;
      }
      else if( sWhat != null && sWhat.equals("2003") )
      {
        // 2003 decodes a form message and 2003a reads a raw body. Both send the message through
        // fMonitor.
        fMonFormGen.WriteSendMsgResForm(out, request, response);
        out.close();
        return;
      }
      else if( sWhat != null && sWhat.equals("2003a") )
      {
        fMonFormGen.WriteSendMsgResA(out, request, response);
        out.close();
        return;
      }
// Обработка тексовой формы запроса отчета
          String sName = request.getParameter("Name");
          // Any other What value falls through to here. If Name, Val and Val1 are all present, the
          // four values go straight to SendRecvReportInfo as a command, and the reply replaces the
          // default "ERR".
          String sVal = request.getParameter("Val");
          String sVal1 = request.getParameter("Val1");

          if(sWhat != null && sName != null && sVal != null && sVal1 != null)
              s=fDM.SendRecvReportInfo(sWhat, sName, sVal, sVal1);

          // When the four values are present, the command has already been sent before these
          // branches run, whichever page is then written.
          if(sWhat != null && sWhat.equals("test"))
              fRepFormGen.WriteTestCallForm(out);
          else
          if(sWhat != null && sWhat.equals("101"))
          {
                  fRepFormGen.WriteMainForm( out, true, true );
          }
          else
          if(sWhat != null && sWhat.equals("101a"))
          {
              out.write( fRepFormGen.GetReportTree() );
          }
    else
    {
          // For any remaining What, the reply is an rr document that echoes the four escaped
          // values with the command's reply. If the values were incomplete, it holds an Error
          // result.
          out.println("<?xml version = \"1.0\"?>");
          out.println("<rr>");
          if(sWhat != null && sName != null && sVal != null && sVal1 != null)
          {
              out.print("<What>" + EscapeHtml(sWhat) + "</What>");
              out.print("<Name>" + EscapeHtml(sName) + "</Name>");
              out.print("<Val>" + EscapeHtml(sVal) + "</Val>");
              out.print("<Val1>" + EscapeHtml(sVal1) + "</Val1>");
              out.println("<RES>" + s + "</RES>");
          }
          else
              out.println("<RES>Error</RES>");
          out.println("</rr>");
    }
          out.close();
}

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
     // POST requests take the same route as GET, so the login, message and report forms that post
     // their data are handled the same way.
     doGet(request, response);
  }

  public void destroy()
  {
  }
    private void jbInit() throws Exception {
    }
}
