/*
 * Serves a web front end for cash-server monitoring and for a separate report server, answering
 * every GET and POST through one synchronized doGet that dispatches on the What parameter. init
 * reads the settings, the report list, the strings, the users and the monitor descriptions. doGet
 * then settles the session: it hands the request to a per-session PPC or WAP handler if one is
 * attached, registers the chosen ServNo server, stores the session in fSession and copies the
 * logon flag into the monitor generator. ReportsFormGen builds report-server pages and polls
 * queued reports, while MonitorFormGen builds monitor views. Both read the shared fDM, fMonitor
 * and fSession fields.
 */
package welderix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One servlet instance holds all the state below, and every request shares it. doGet is
 * synchronized on this instance, and doPost calls it, so only one request at a time runs the
 * dispatch and touches fSession, fMonitor and the generators' fields.
 */
public class Reports extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;
	/**
	 * Created in init, so it stays null until the container calls init. Both inner generators
	 * dereference it, so none of their monitor calls may run before init.
	 */
	private Monitor fMonitor;
	/**
	 * Built during construction, before the two generator fields further down are initialised;
	 * both inner classes read it. init fills it from settings.xml and the report list.
	 */
	private DataManager fDM=new DataManager();

	/**
	 * Assigned by doGet to the current request's session just before dispatch. Every
	 * MonitorFormGen method that chooses between a per-server query and a default query reads
	 * ServNo and ServList from it, so it must be set before any of them runs.
	 */
	public HttpSession fSession;

	/**
	 * Builds the report-server pages: the report menu, the parameter form for one report and the
	 * page written after a queued report finishes or fails.
	 */
	public class ReportsFormGen extends FormGen
	{

	public ReportsFormGen()
	{
	}

	/**
	 * Returns an XML list with one report element per report type, in the order of
	 * fDM.farrReportType, each with its internal name and its display title. With no report types
	 * it returns only the empty reports element. doGet serves it for What=101a.
	 */
	public String GetReportTree()
	{
		// The list is built in one StringBuilder, so the fixed header and footer always wrap
		// whatever the loop appends.
		StringBuilder str=new StringBuilder("");
		str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		str.append("<reports>\n");
		for(DataManager.ReportType i:fDM.farrReportType)
		{
			str.append("<report nm=\"" + i.fsName + "\" title=\"" + i.fsShowName + "\"/>\n");
		}
		str.append("</reports>\n");
		return str.toString();
		}

		/**
		 * Builds an HTML tree headed by the Reports text, with one link per report type. Each link
		 * opens in the irep frame, and doGet routes it to WriteRepQueryForm. For a report named
		 * sales the target is reports?What=50&rn=sales.
		 */
		public String GetMainFormLeftTree()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<script DEFER src=\"NavTree.js\" language=\"JavaScript\"></script>\n");
			str.append("<br><ul>\n<li>" + fResStrings.GetResStr("Reports") + "\n<ul>\n");
			for(DataManager.ReportType i:fDM.farrReportType)
			{
				str.append("<li style=\"list-style-image:url(arrow.gif);\">\n");
				str.append("<a TARGET=\"irep\" href=\"");
				// The internal name goes into the rn parameter and the display name into the title
				// and the label, so the two names may differ.
				str.append("reports?What=50&rn=" + i.fsName);
				str.append("\" TITLE=\"" + i.fsShowName + "\">");
				str.append(i.fsShowName);
				str.append("</a>\n</li>\n");
			}
			str.append("<ul>\n</li>\n</ul>\n");
			return str.toString();
		}
		/**
		 * Polls the report server for the named report after WriteRepQueryRes has started it. It
		 * then writes either a body that redirects the browser to the reply text or a body that
		 * shows the error. If the name matches no report type, polling is skipped and an empty
		 * body is written.
		 */
		private void WriteRepQueryResOK(PrintWriter out, String sRepName)
		{
			// The title is written first, so the body written at the end follows it in the same
			// response.
			WriteHTMLTitle(out, "Report Call OK Form");
			String strRes="";
			boolean bOK=false;
			DataManager.ReportType rt= fDM.GetRepByName(sRepName);

			// lTime marks when polling began. lCurTime moves forward each round, so lDelta
			// measures the milliseconds that have passed.
			Calendar rightNow = Calendar.getInstance();
			long lTime=rightNow.getTimeInMillis();
			long lCurTime=lTime;
			long lDelta=lCurTime-lTime;

			String sRes;
			if(rt!=null)
			{
				// poll the report server until the report is ready, fails or times out
				sRes = fDM.SendRecvReportInfo("4", rt.fsName, " ", " ");
				boolean bDO=true;
				while(bDO)
				{
					if(sRes.equals("ERR_RepWasNotFound"))
					{
						strRes="<H1>Error !!!</H1>\n<H2>Report was deleted from the task queue.</H2>\n";
						break;
					}
					// The timeout test uses lCurTime from the previous round. With the 300000 ms
					// limit, the loop stops on the first round after more than five minutes. For
					// example, at lDelta 300001 it sets the timeout text, sends request 5 and
					// leaves.
					lDelta=lCurTime-lTime;
					if(lDelta>300000)
					{
						strRes="<H1>Error !!!</H1>\n<H2>Terminated by timeout.</H2>\n";
						sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
						break;
					}
					rightNow = Calendar.getInstance();
					lCurTime=rightNow.getTimeInMillis();

					// A 'no' reply means the report is not ready. The loop asks again at once,
					// with no wait between requests.
					if(sRes.equals("no"))
					{
						sRes = fDM.SendRecvReportInfo("4", rt.fsName, " ", " ");
						continue;
					}
					else if(sRes.startsWith("ERR"))
					{
						// A reply starting with ERR, other than the not-found text handled at the
						// top, is shown as it came, and request 5 is still sent for the report.
						strRes="<H1>Error !!!</H1>\n<H2>"+sRes+"</H2>\n";
						sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
						break;
					}
					else// okay, we have reported.
					{
						// Any other reply counts as the result. It later becomes the
						// document.location target, so the browser navigates to whatever text the
						// server returned.
						strRes+=sRes;
						bOK=true;
						// Request 5 follows every outcome except ERR_RepWasNotFound, including
						// success, error replies and timeout.
						sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
						break;
					}
				}
			}
			String str;
			// On success the body only redirects on load. Otherwise it carries the error heading,
			// or nothing if the report name was unknown.
			if(bOK)str="<BODY onload=\"document.location='"+strRes+"';\" >\n</BODY>\n";
			else str="<BODY>\n"+strRes+"</BODY>\n";
			out.write(str);
		}

	/**
	 * Writes the parameter form for the report named by the rn parameter. A missing or unknown
	 * name still yields the form, but with no title, no parameter rows and no g_sRepName
	 * assignment.
	 */
	public void WriteRepQueryForm(PrintWriter out,
									HttpServletRequest request,
									HttpServletResponse response)
	{
		WriteHTMLTitle(out, "Report Call Form");
		StringBuilder str=new StringBuilder("");
		str.append("<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
		str.append("<script src=\"param.js\" language=\"JavaScript\"></script>\n");
		str.append(CreateCallRepScript());
		str.append("<BODY class=\"CALLREPMAINBODY\">\n");
		// The form is submitted through the callreport handler set up by CreateCallRepScript and
		// param.js, which decides what is actually sent.
		str.append("<FORM id=RepCallForm name=RepCallForm method=post action=\"123.html\" language=JAVASCRIPT onsubmit=\"return callreport(this);\">\n");
		str.append("<TABLE width=\"100%\" height=\"100%\"><TR height=\"10%\"><TD>&nbsp;</TD></TR><TR height=\"60%\"><TD>\n");
		str.append("<TABLE width=\"100%\" class=\"CALLREPMAINTABLE\">\n");

		str.append("<TR height=\"20px\"><TD colspan=4 class=\"CALLREPMAINTABLETD1\">" + fResStrings.GetResStr("Report") + "</TD></TR>\n");

		str.append("<TR height=\"20px\">\n<TD colspan=4 class=\"CALLREPMAINTABLETD2\">\n");
		String s = request.getParameter("rn");
		DataManager.ReportType rt = fDM.GetRepByName(s);
		if (rt != null)
		{
			str.append(rt.fsShowName + "\n");
			str.append("<script language=\"JavaScript\">\n");
			// Assigns the report's internal name to g_sRepName in page script, where the page's
			// scripts can read it.
			str.append("g_sRepName =\"" + rt.fsName + "\";\n");
			str.append("</script>\n");
		}
		str.append("</TD>\n</TR>\n");
		// rt may be null here. In that case iCount is 0 and the loop adds no rows.
		int iCount=(rt!=null)?rt.GetParamCount():0;
		for(int i=0; i<iCount; i++)
		{
			DataManager.ReportType.RepParam rp=rt.GetParam(i);
			str.append("<TR height=\"20px\">\n");
			str.append("<TD width=\"10%\" class=\"CALLREPMAINTABLETD3\">&nbsp;</TD>\n");
			str.append("<script language=\"JavaScript\">\n");
			// Each parameter is registered with AddRepParam by name and type, in the report's
			// parameter order, with an empty third argument.
			str.append("AddRepParam ('" + rp.fsName + "', '" + rp.fsType + "', '');\n");
			str.append("</script>\n");
			str.append("<TD class=\"CALLREPMAINTABLETD4\">" + rp.fsShowName + "</TD>\n");
			str.append("<TD class=\"CALLREPMAINTABLETD3\">\n");
				// Only parameters of type data get an input control from CreateDateTimeSelect. Any
				// other type leaves the value cell empty.
				if(rp.fsType.equals("data"))
					str.append(CreateDateTimeSelect(rp.fsName));
			str.append("</TD>\n");
			str.append("<TD width=\"10%\" class=\"CALLREPMAINTABLETD5\">&nbsp;</TD>\n");
			str.append("</TR>\n");
		}

		str.append("<TR  height=\"*%\">\n");
		str.append("<TD width=\"10%\">&nbsp;</TD>\n");
		str.append("<TD align=center colspan=2>\n");
		str.append("<INPUT  align=center Value=\"" + fResStrings.GetResStr("CallReport") + "\" Type=\"Submit\">\n");
		str.append("</TD>\n");
		str.append("<TD width=\"10%\">&nbsp;</TD>\n");
		str.append("</TR>\n");
		str.append("</TABLE>\n");
		str.append("</TD></TR><TR height=\"30%\"><TD>&nbsp;</TD></TR></TABLE>\n");
		str.append("</FORM>\n");
		str.append("</BODY>\n");
		out.write(str.toString());
	}
	}



	/**
	 * Builds the monitor pages: logon, navigation tree and the individual data views. Most views
	 * come in pairs. One method returns HTML with XML islands that the page transforms with an XSL
	 * file, and its twin, suffixed A, returns bare XML. Each pair uses the per-server query when
	 * the session holds ServNo.
	 */
	public class MonitorFormGen extends FormGen
	{
		/**
		 * Logon flag for the request being served. doGet overwrites it from the session's PWD_OK
		 * attribute on every request, and TestPWD sets it after a successful logon.
		 */
		public boolean fbPWD_OK=false;
	public MonitorFormGen()
	{
	}
	/**
	 * Returns one list item linking to reports?What=<sWhat> in the irep frame, with sText passed
	 * through GetResStr for the label. For sWhat 2001&r=6 the link is reports?What=2001&r=6, which
	 * doGet hands to WriteRepCallRes.
	 */
	public String GetLeafString(String sText, String sWhat)
	{
		StringBuilder sb=new StringBuilder("<li CLASS=\"leaf\"  style=\"list-style-image:url(arrow.gif);\">\n");
				sb.append("<a  TARGET=\"irep\" href=\"reports?What=");
				sb.append(sWhat);
				sb.append("\" TITLE=\"\">");
				sb.append(fResStrings.GetResStr(sText));
				sb.append("</a>\n");
				sb.append("</li>\n");
		return sb.toString();

	}
		/**
		 * Returns an empty string until the user is logged on. Otherwise it builds the navigation:
		 * an XML island of hall plans that the onload script turns into the plan list through
		 * TREEOUT.XSL, fixed links for the views keyed by r numbers, the message link and, when
		 * option 2 is set, the report-server link.
		 */
		public String GetMainFormLeftTree()
		{
			// The not-logged-on case returns before any Monitor call, so no hall plans are fetched
			// for the logon page.
			if(!fbPWD_OK)return "";
			StringBuilder str=new StringBuilder("");
			str.append("<script DEFER src=\"NavTree.js\" language=\"JavaScript\"></script>\n");
			str.append("<XML id=\"style\" src=\"TREEOUT.XSL\"></XML>\n");
			str.append("<XML ID=\"xmlData\">\n");
			str.append("<?xml version=\"1.0\"?>\n");
			str.append("<plans>\n");
			// The refresh URL is set before the plans are fetched. It uses the 19_ prefix that
			// WriteRepCallRes handles for one plan.
			fMonitor.SetRefr("reports?What=19_");
			// When the session holds ServNo, the query uses the server ID that the session's
			// ServList holds for that number; otherwise the Monitor's default query runs. Every
			// Get method pair below repeats this choice.
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetHallPlansID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetHallPlans());
			str.append("</plans>\n");
			str.append("</XML>\n");

			str.append("<br>\n");
			str.append("<ul id=\"AllLI\">\n");
			// The Show group collects the live views, r=1 to r=5, with the hall plan list filled
			// in by script at the xslTarget element.
			str.append("  <li CLASS=\"leaf\" ID=\"ShowIt\">" + fResStrings.GetResStr("Show") + "\n");
			str.append("    <ul>\n");
			str.append(GetLeafString(fResStrings.GetResStr("PrintService"), "2001&r=1"));
			str.append(GetLeafString(fResStrings.GetResStr("CashDate"), "2001&r=2"));
			str.append(GetLeafString(fResStrings.GetResStr("WritePeriodPeriod"), "2001&r=3"));
			str.append(GetLeafString(fResStrings.GetResStr("Orders"), "2001&r=4"));
			str.append(GetLeafString(fResStrings.GetResStr("OrderList"), "2001&r=5"));
			str.append("      <li  CLASS=\"leaf\" TITLE=\"\">" + fResStrings.GetResStr("HallPlan") + "\n");
			str.append("      <UL id=\"xslTarget\"></UL>\n");
			str.append("      </li> \n");
			str.append("    </ul>\n");
			str.append("  </li>\n");

			// The Statistics group collects r=6 to r=8, the five money views and the dish view.
			str.append("  <li CLASS=\"leaf\" ID=\"ShowItS\">" + fResStrings.GetResStr("Statistics") + "\n");
			str.append("    <ul>\n");
			str.append(GetLeafString(fResStrings.GetResStr("Balance"), "2001&r=6"));
			str.append(GetLeafString(fResStrings.GetResStr("OrderSum"), "2001&r=7"));
			str.append(GetLeafString(fResStrings.GetResStr("WaitSum"), "2001&r=8"));

			str.append("      <li CLASS=\"leaf\">" + fResStrings.GetResStr("Ttl") + "\n");
			str.append("        <ul>\n");
			str.append(GetLeafString(fResStrings.GetResStr("Ttl0"), "2001&r=9"));
			str.append(GetLeafString(fResStrings.GetResStr("Ttl1"), "2001&r=10"));
			str.append(GetLeafString(fResStrings.GetResStr("Ttl2"), "2001&r=11"));
			str.append(GetLeafString(fResStrings.GetResStr("Ttl3"), "2001&r=12"));
			// Ttl4 maps to r=14, not 13, and WriteRepCallRes maps r=14 to money type 4.
			str.append(GetLeafString(fResStrings.GetResStr("Ttl4"), "2001&r=14"));
			str.append("        </ul>\n");
			str.append("      </li> \n");

			// The dish view uses r=15, which WriteRepCallRes routes to GetDishes.
			str.append(GetLeafString(fResStrings.GetResStr("DishExp"), "2001&r=15"));
			str.append("    </ul> \n");
			str.append("  </li> \n");

			// The message link leads to What=2002, the form built by GetSendMsgForm.
			str.append("  <li CLASS=\"leaf\" ID=\"SendMsg\">\n");
			str.append("        <a TARGET=\"irep\" href=\"reports?What=2002\" TITLE=\"\">" + fResStrings.GetResStr("SendMessage") + "</a>\n");
			str.append("  </li> \n");

			// The report-server entry is added only when this option is non-zero. It opens
			// What=101 in MainFrame instead of irep.
			if(fMonitor.GetKeyOption(2/*=Reports*/)!=0)
			{
				str.append("<li CLASS=\"leaf\" ID=\"RepCall\">\n");
				str.append("<a target=\"MainFrame\" href=\"reports?What=101\" TITLE=\"\">" + fResStrings.GetResStr("CallReports") + "</a>\n");
				str.append("</li>\n");
			}

			str.append("</ul>\n");
			// The onload script transforms the xmlData island into the element with id xslTarget
			// declared above, so the island id and the target id must match.
			str.append("<SCRIPT FOR=\"window\" EVENT=\"onload\">\n");
			str.append("xslTarget.innerHTML = xmlData.transformNode(style.XMLDocument);\n");
			str.append("</SCRIPT>\n");
			return str.toString();
		}
		/**
		 * When logged on, the report frame starts empty. When not logged on, it loads What=1001,
		 * the logon form.
		 */
		protected String GetMainFormReportFrame()
		{
			if(fbPWD_OK)
				return "<IFRAME name=\"irep\" FRAMEBORDER=0 src=\"\" id=\"Report\" name=\"Report\" STYLE=\"WIDTH: 100%; HEIGHT: 100%;\"></IFRAME>\n";
			return "<IFRAME name=\"irep\" FRAMEBORDER=0 src=\"reports?What=1001\" id=\"Report\" name=\"Report\" STYLE=\"WIDTH: 100%; HEIGHT: 100%;\"></IFRAME>\n";
		}
		/**
		 * Writes only the page shell when the user is already logged on. Otherwise the shell
		 * contains the user and password form.
		 */
		public void WriteRepQueryForm(PrintWriter out, HttpServletRequest request, HttpServletResponse response)
		{
			WriteHTMLTitle(out, "Report Call Form");
			StringBuilder str=new StringBuilder("");
			str.append("<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n");
			str.append("<script src=\"param.js\" language=\"JavaScript\"></script>\n");
			str.append("<BODY class=\"CALLREPMAINBODY\">\n");
			if (!fbPWD_OK)
			{
				str.append(GetUSERPWDTable());
			}

			str.append("</BODY>\n");
			out.write(str.toString());
		}
		/**
		 * The form posts USER and PWD to reports?What=1002, which doGet routes to TestPWD with
		 * bApplet false.
		 */
		private String GetUSERPWDTable()
		{
			StringBuilder str = new StringBuilder("");
			// The heading reuses the password label text.
			str.append("<P>&nbsp;</P><H4 ALIGN =\"center\">" + fResStrings.GetResStr("USERPWDTablePWD") + "</H4>\n");
			str.append("<DIV ALIGN = \"center\">\n");
			str.append("<FORM id=PWDForm name=PWDForm method=post action=\"reports?What=1002\">\n");
			str.append("<table style=\"width: 150px;\">\n");
			str.append("<thead>\n");
      str.append("<tr>\n");
      str.append("<td class=\"xl24\">" + fResStrings.GetResStr("USERPWDTableName") + "</td>\n");
      str.append("<td class=\"xl24\">" + fResStrings.GetResStr("USERPWDTablePWD") + "</td>\n");
      str.append("</tr>\n");
			str.append("</thead>\n");

			str.append("<tbody>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl25\">\n");
			str.append("<INPUT id=USER type=text name=USER>\n");
			str.append("</div></td>\n");
			str.append("<td class=\"xl25\">\n");
			str.append("<INPUT id=PWD type=password name=PWD>\n");
			str.append("</div></td>\n");
			str.append("</tr>\n");

			str.append("<tr>\n");
			str.append("<td class=\"xl27\" colspan=2></td>\n");
			str.append("</tr>\n");

			str.append("<tr>\n");
			str.append("<td class=\"xl25\" colspan=2>\n");
			str.append("<SCRIPT language=\"javascript\">\n");
			str.append("function btnOK_onclick() {\n");
			str.append("var newLoc; \n");
			str.append("document.PWDForm.submit();\n");
			str.append("}\n");
			str.append("</SCRIPT>\n");
			str.append("<INPUT type=\"button\" value=\"OK\" style=\"width: 50px \" id=btnOK name=btnOK LANGUAGE=javascript onclick=\"return btnOK_onclick()\">\n");
			str.append("</td>\n");
			str.append("<tr>\n");
			str.append("</tbody>\n");

			str.append("<tfoot>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl27\" colspan=2></td>\n");
			str.append("</tr>\n");
			str.append("</tfoot>\n");

			str.append("</table>\n");
			str.append("</FORM>\n");
			str.append("</DIV>\n");
			return str.toString();
		}
		/**
		 * Checks USER and PWD against the Monitor's user list; with zero users it reports an error
		 * and does not test them. On success it marks both this generator and the session, so
		 * later requests pass the logon guard in doGet. A page client then reloads the parent
		 * window, and an XML client gets RES OK plus REP. On failure an XML client gets an error,
		 * and a page client sees the logon form again.
		 */
		public void TestPWD(PrintWriter out,
										HttpServletRequest request,
										HttpServletResponse response, boolean bApplet)
		{
			String sUser=request.getParameter("USER");
			String sPWD=request.getParameter("PWD");
			// The zero-users check comes first, so with an empty user list TestUserPWD is never
			// called.
			if(fMonitor.GetUsersCount()==0)
			{
				if(!bApplet)
				out.write("<BODY>\n<H2>Error</H2>\n<p>User number is 0.</p>\n</BODY>\n");
				else
				out.write("<?xml version=\"1.0\"  standalone=\"yes\"?>\n<LOGON>\n<RES>ERR</RES>\n<COMMENT>User number is 0.</COMMENT>\n</LOGON>\n");
				return;
			}
			if(fMonitor.TestUserPWD(sUser, sPWD))
			{
				fbPWD_OK=true;
				HttpSession session = request.getSession();
				// The session attribute is what keeps the logon across requests. doGet rebuilds
				// fbPWD_OK from it each time; the field assignment above covers only the rest of
				// this request.
				session.setAttribute("PWD_OK", new Boolean(true));
				StringBuilder str = new StringBuilder();
				if(!bApplet)
				{
				str.append("<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
				str.append("<script src=\"param.js\" language=\"JavaScript\"></script>\n");
				str.append("<SCRIPT language=\"javascript\">\n");
				str.append("function Load() {\n");
				// Reloading the parent at reports makes doGet write the main form again, now with
				// the tree, because PWD_OK is set.
				str.append("window.parent.document.location = \"reports\";\n");
				str.append("}\n");
				str.append("</SCRIPT>\n");
				str.append("<BODY class=\"CALLREPMAINBODY\" onload=\"return Load();\">\n");
				str.append("</BODY>\n");
				}
				else
				{
					str.append("<?xml version=\"1.0\"  standalone=\"yes\"?>\n<LOGON>\n<RES>OK</RES>\n<COMMENT></COMMENT>\n");
					str.append("<REP>");
					// REP is 1 when option 2 is non-zero and 0 otherwise. It is the same test that
					// adds the report-server link to the page tree.
					str.append(fMonitor.GetKeyOption(2/*=Reports*/)!=0?"1":"0");
					str.append("</REP>\n</LOGON>\n");
				}
				out.write(str.toString());
			}
			else if(bApplet)
				out.write("<?xml version=\"1.0\"  standalone=\"yes\"?>\n<LOGON>\n<RES>ERR</RES>\n<COMMENT>Wrong user or password.</COMMENT>\n</LOGON>\n");
			else
			  WriteRepQueryForm(out, request, response);
		}
		/**
		 * Returns an HTML table with a single row whose value is the Monitor's period text, for
		 * the session's server or the default one.
		 */
		private String GetPeriod()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<H4>" + fResStrings.GetResStr("WritePeriodPeriod") + "</H4>\n");
			str.append("<table>\n");
			str.append("<thead>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl24\">" + fResStrings.GetResStr("WritePeriodParam") + "</div></td>\n");
			str.append("<td class=\"xl24\">" + fResStrings.GetResStr("WritePeriodValue") + "</td>\n");
			str.append("</tr>\n");
			str.append("</thead>\n");

			str.append("<tbody>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl25\">" + fResStrings.GetResStr("WritePeriodPeriod") + "</td>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append("<td class=\"xl25\">").append(fMonitor.GetPeriodID(sl.getServerID(fSession.getAttribute("ServNo").toString()))).append("</div></td>\n");
			}
			else
			str.append("<td class=\"xl25\">" + fMonitor.GetPeriod() + "</div></td>\n");
			str.append("</tr>\n");

			str.append("</tbody>\n");

			str.append("<tfoot>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl27\"></td>\n");
			str.append("<td class=\"xl27\"></td>\n");
			str.append("</tr>\n");
			str.append("</tfoot>\n");

			str.append("</table>\n");
			return str.toString();
		}

		/**
		 * XML twin of GetPeriod that uses rhead and rbody elements in place of table markup.
		 */
		private String GetPeriodA()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			str.append("<rhead>\n");
			str.append("<rhrow>\n");
			str.append("<rhcol>" + fResStrings.GetResStr("WritePeriodParam") + "</rhcol>\n");
			str.append("<rhcol>" + fResStrings.GetResStr("WritePeriodValue") + "</rhcol>\n");
			str.append("</rhrow>\n");
			str.append("</rhead>\n");

			str.append("<rbody>\n");
			str.append("<rbrow>\n");
			str.append("<rbcol>" + fResStrings.GetResStr("WritePeriodPeriod") + "</rbcol>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append("<rbcol>").append(fMonitor.GetPeriodID(sl.getServerID(fSession.getAttribute("ServNo").toString()))).append("</rbcol>\n");
			}
			else
			str.append("<rbcol>" + fMonitor.GetPeriod() + "</rbcol>\n");
			str.append("</rbrow>\n");
			str.append("</rbody>\n");
			str.append("</report>\n");
			return str.toString();
		}

		/**
		 * Embeds the print-service XML in an island. The onload script transforms it with
		 * PSTABLEOUL.XSL into xslTarget0 and writes the title into ttlTarget0.
		 */
		private String GetPrintServ()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"PSTABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			str.append("<XML ID=\"xmlData\">\n");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			str.append("<report>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetPrintServID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetPrintServ());
			str.append("</report>\n");
			str.append("</XML>\n");
			str.append("<SCRIPT FOR=\"window\" EVENT=\"onload\">\n");
			str.append("xslTarget0.innerHTML = xmlData.transformNode(XMLstyle.XMLDocument);\n");
			str.append("ttlTarget0.innerHTML = \"<H4>" + fResStrings.GetResStr("PrintService") + "</H4>\";\n");
			str.append("</SCRIPT>\n");
			return str.toString();
		}

		/**
		 * Bare XML twin of GetPrintServ: the same data wrapped in a report element.
		 */
		private String GetPrintServA()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetPrintServID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetPrintServ());
			str.append("</report>\n");
			return str.toString();
		}

		/**
		 * Binds the cash-date XML to a table through datasrc. The repeated body row binds to the
		 * ParName and ParVal fields of each record.
		 */
		private String GetCashDate()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML ID=\"xmlData\">\n");
			str.append("<?xml version=\"1.0\" ?>\n");
			str.append("<CashDates>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetCashDateID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetCashDate());
			str.append("</CashDates>\n");
			str.append("</XML>\n");
			str.append("<H4>" + fResStrings.GetResStr("CashDate") + "</H4>\n");
			str.append("<table datasrc=\"#xmlData\" width=\"100%\">\n");
			str.append("<thead>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl24\">" + fResStrings.GetResStr("DateTime") + "</div></td>\n");
			str.append("<td class=\"xl24\">&nbsp;</td>\n");
			str.append("</tr>\n");
			str.append("</thead>\n");

			str.append("<tbody>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl25\"><div datafld=\"ParName\"></div></td>\n");
			str.append("<td class=\"xl25\"><div datafld=\"ParVal\"></div></td>\n");
			str.append("</tr>\n");

			str.append("</tbody>\n");

			str.append("<tfoot>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl27\"></td>\n");
			str.append("<td class=\"xl27\"></td>\n");
			str.append("</tr>\n");
			str.append("</tfoot>\n");

			str.append("</table>\n");
			return str.toString();
		}

		/**
		 * XML twin of GetCashDate with a CashDates root.
		 */
		private String GetCashDateA()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			str.append("<CashDates>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetCashDateID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetCashDate());
			str.append("</CashDates>\n");
			return str.toString();
		}

		/**
		 * Wraps sVal in a report element inside an XML island whose id is xmlData followed by
		 * sTrg. With sTrg 0 the id is xmlData0, the island that GetRepFoot's script reads.
		 */
		public String GetRepData(String sVal, String sTrg)
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML ID=\"xmlData" + sTrg + "\">\n");
			str.append("<?xml version=\"1.0\" ?>\n");
			str.append("<report>\n");
			str.append(sVal);
			str.append("</report>\n");
			str.append("</XML>\n");
			return str.toString();
		}
		/**
		 * Bare-XML counterpart of GetRepData: sVal wrapped in a report element under an XML
		 * declaration, with no island around it.
		 */
		public final String GetRepDataA(String sVal, String sTrg)
		{
			StringBuilder str=new StringBuilder("");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			str.append(sVal);
			str.append("</report>\n");
			return str.toString();
		}

		/**
		 * Returns the onload script that transforms island xmlData<sTrg> with the page's XMLstyle
		 * into xslTarget<sTrg> and sets ttlTarget<sTrg> to a heading holding sTtl. With sTrg 0 it
		 * targets xslTarget0 and ttlTarget0, the divs each view writes.
		 */
		public String GetRepFoot(String sTtl, String sTrg)
		{
			StringBuilder str=new StringBuilder("");
			str.append("<SCRIPT FOR=\"window\" EVENT=\"onload\">\n");
			str.append("xslTarget" + sTrg + ".innerHTML = xmlData" + sTrg + ".transformNode(XMLstyle.XMLDocument);\n");
			str.append("ttlTarget" + sTrg + ".innerHTML = \"<H4>" + sTtl + "</H4>\";\n");
			str.append("</SCRIPT>\n");
			return str.toString();
		}
		/**
		 * Returns the HTML island plus its onload script for one data set. The caller must already
		 * have written the XMLstyle island and the two target divs.
		 */
		public String GetRep(String sData, String sTitle, String sTrg)
		{
			return GetRepData(sData, sTrg)+GetRepFoot(sTitle, sTrg);
		}

		public final String GetRepA(String sData, String sTrg)
		{
			return GetRepDataA(sData, sTrg);
		}
		/**
		 * Returns the hall plans as bare XML for r=119. Like the tree, it sets the 19_ refresh URL
		 * first.
		 */
		private String GetPlansA()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			str.append("<report>\n");
			fMonitor.SetRefr("reports?What=19_");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetHallPlansID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetHallPlans());
			str.append("</report>\n");
			return str.toString();
		}
		/**
		 * Orders view. It sets the refresh URL to the 15_ prefix, which WriteRepCallRes serves as
		 * one table's order, then renders the orders XML with ORDSTABLEOUL.XSL.
		 */
		private String GetOrders()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"ORDSTABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			fMonitor.SetRefr("reports?What=15_");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRepData(fMonitor.GetOrdersID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0"));
			}
			else
			str.append(GetRepData(fMonitor.GetOrders(), "0"));
			str.append(GetRepFoot(fResStrings.GetResStr("Orders"), "0"));
			return str.toString();
		}

		private String GetOrdersA()
		{
			StringBuilder str=new StringBuilder("");
			fMonitor.SetRefr("reports?What=15_");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetOrdersID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetOrders());
			str.append("</report>\n");
			return str.toString();
		}

		/**
		 * Check list view. The refresh URL points at r=55, which WriteRepCallRes routes to
		 * GetCheck with the No parameter.
		 */
		public String GetCheckList()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"CLTABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			fMonitor.SetRefr("reports?What=2001&amp;r=55");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRepData(fMonitor.GetCheckListID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0"));
			}
			else
			str.append(GetRepData(fMonitor.GetCheckList(), "0"));
			str.append(GetRepFoot(fResStrings.GetResStr("OrderList"), "0"));
			return str.toString();
		}

		public String GetCheckListA()
		{
			StringBuilder str=new StringBuilder("");
			fMonitor.SetRefr("reports?What=2001&amp;r=55");
			str.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(fMonitor.GetCheckListID(sl.getServerID(fSession.getAttribute("ServNo").toString())));
			}
			else
			str.append(fMonitor.GetCheckList());
			str.append("</report>\n");
			return str.toString();
		}

		/**
		 * Renders the single check sNo with CHTABLEOUL.XSL. sNo goes to the Monitor as given and
		 * is HTML-escaped only in the title.
		 */
		public String GetCheck(String sNo)
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"CHTABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRepData(fMonitor.GetCheckID(sl.getServerID(fSession.getAttribute("ServNo").toString()), sNo), "0"));
			}
			else
			str.append(GetRepData(fMonitor.GetCheck(sNo), "0"));
			str.append(GetRepFoot(fResStrings.GetResStr("Check")+" "+WebMonPPC.EscapeHtml(sNo), "0"));
			return str.toString();
		}

		public String GetCheckA(String sNo)
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
				return GetRepDataA(fMonitor.GetCheckID(sl.getServerID(fSession.getAttribute("ServNo").toString()), sNo), "0");
			}
			else
				return GetRepDataA(fMonitor.GetCheck(sNo), "0");
		}

		/**
		 * Balance view built through GetRep with TABLEOUL.XSL. GetOpenSum, GetWtSum and GetDishes
		 * below have the same shape with other queries and titles.
		 */
		public String GetBalance()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRep(fMonitor.GetBalanceID(sl.getServerID(fSession.getAttribute("ServNo").toString())), fResStrings.GetResStr("Balance"), "0"));
			}
			else
			str.append(GetRep(fMonitor.GetBalance(), fResStrings.GetResStr("Balance"), "0"));
			return str.toString();
		}

		public String GetBalanceA()
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepA(fMonitor.GetBalanceID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
			}
			else
			return GetRepA(fMonitor.GetBalance(), "0");
		}

		public String GetOpenSum()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRep(fMonitor.GetOpenSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())), fResStrings.GetResStr("OrderSum"), "0"));
			}
			else
			str.append(GetRep(fMonitor.GetOpenSum(), fResStrings.GetResStr("OrderSum"), "0"));
			return str.toString();
		}

		public String GetOpenSumA()
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepA(fMonitor.GetOpenSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
			}
			else
			return GetRepA(fMonitor.GetOpenSum(), "0");
		}

		public String GetWtSum()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRep(fMonitor.GetWtSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())), fResStrings.GetResStr("WaitSum"), "0"));
			}
			else
			str.append(GetRep(fMonitor.GetWtSum(), fResStrings.GetResStr("WaitSum"), "0"));
			return str.toString();
		}

		public String GetWtSumA()
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepA(fMonitor.GetWtSumID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
			}
			else
			return GetRepA(fMonitor.GetWtSum(), "0");
		}

		public String GetDishes()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRep(fMonitor.GetDishesID(sl.getServerID(fSession.getAttribute("ServNo").toString())), fResStrings.GetResStr("DishExp"), "0"));
			}
			else
			str.append(GetRep(fMonitor.GetDishes(), fResStrings.GetResStr("DishExp"), "0"));
			return str.toString();
		}

		public String GetDishesA()
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepA(fMonitor.GetDishesID(sl.getServerID(fSession.getAttribute("ServNo").toString())), "0");
			}
			else
			return GetRepA(fMonitor.GetDishes(), "0");
		}

		/**
		 * Money view for iType 0 to 4, titled Ttl0 to Ttl4. Any other type still queries the
		 * Monitor but leaves the title empty. WriteRepCallRes maps r=9, 10, 11, 12 and 14 to types
		 * 0 to 4.
		 */
		public String GetMoney(int iType)
		{
			StringBuilder str=new StringBuilder("");
			String sTtl="";
			str.append("<XML id=\"XMLstyle\" src=\"TABLEOUL.XSL\"></XML>\n");
			str.append("<P>\n");
			str.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			str.append("<DIV id=\"xslTarget0\"></DIV>\n");
			str.append("</P>\n");
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str.append(GetRepData(fMonitor.GetMoneyID(sl.getServerID(fSession.getAttribute("ServNo").toString()), iType), "0"));
			}
			else
			str.append(GetRepData(fMonitor.GetMoney(iType), "0"));
			// The title is chosen after the data is appended; only the footer script uses it.
			switch(iType)
			{
				case 0: sTtl = fResStrings.GetResStr("Ttl0");break;
				case 1: sTtl = fResStrings.GetResStr("Ttl1");break;
				case 2: sTtl = fResStrings.GetResStr("Ttl2");break;
				case 3: sTtl = fResStrings.GetResStr("Ttl3");break;
				case 4: sTtl = fResStrings.GetResStr("Ttl4");break;
			}
			str.append(GetRepFoot(sTtl, "0"));
			return str.toString();
		}

		public String GetMoneyA(int iType)
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepDataA(fMonitor.GetMoneyID(sl.getServerID(fSession.getAttribute("ServNo").toString()), iType), "0");
			}
			else
			return GetRepDataA(fMonitor.GetMoney(iType), "0");
		}

		/**
		 * Returns the GetStuff XML with only a declaration in front and no report wrapper. doGet
		 * serves it for What=2002a.
		 */
		private String GetStuffA()
			{
			String str="<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			str+=fMonitor.GetStuffID(sl.getServerID(fSession.getAttribute("ServNo").toString()));
			}
			else
			str+=fMonitor.GetStuff();
			return str;
			}
		/**
		 * Builds the message form. The GetStuff XML goes into island xmlData and is transformed
		 * with SELOUL.XSL into xslTrg. The form posts to What=2003, where WriteSendMsgResForm
		 * reads Waiter along with Msg.
		 */
		private String GetSendMsgForm()
		{
			StringBuilder str=new StringBuilder("");
			str.append("<HTML>\n");
			str.append("<HEAD>\n");
			str.append("<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n");
			str.append("<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n");
			str.append("</HEAD>\n");
			str.append("<BODY>\n");
			str.append("<XML id=\"style\" src=\"SELOUL.XSL\"></XML>\n");
			str.append("<P>&nbsp;</P><H4 ALIGN =\"center\">" + fResStrings.GetResStr("SMMessage") + "</H4>\n");
			str.append("<FORM id=MsgForm name=MsgForm method=post action=\"reports?What=2003\">\n");
			str.append("<DIV ALIGN = \"center\">\n");
			str.append("<table style=\"width: 250px;\">\n");
			str.append("<thead>\n");
      str.append("<tr>\n");
      str.append("<td class=\"xl24\">" + fResStrings.GetResStr("SMName") + "</td>\n");
      str.append("<td class=\"xl24\">" + fResStrings.GetResStr("SMMessage") + "</td>\n");
      str.append("</tr>\n");
			str.append("</thead>\n");

			str.append("<tbody>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl25\">\n");
			str.append("<DIV id=\"xslTrg\"></DIV>\n");

			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			// An empty sTrg gives the island id xmlData, which matches the onload script below.
			str.append(GetRepData(fMonitor.GetStuffID(sl.getServerID(fSession.getAttribute("ServNo").toString())), ""));
			}
			else
			str.append(GetRepData(fMonitor.GetStuff(), ""));

			str.append("<SCRIPT FOR=\"window\" EVENT=\"onload\">\n");
			str.append("xslTrg.innerHTML = xmlData.transformNode(style.XMLDocument);\n");
			str.append("</SCRIPT>\n");

			str.append("</div></td>\n");
			str.append("<td class=\"xl25\">\n");
			str.append("<INPUT style=\"width: 150px; height: 80px;\" id=Msg type=text name=Msg>\n");
			str.append("</div></td>\n");
			str.append("</tr>\n");

			str.append("<tr>\n");
			str.append("<td class=\"xl27\" colspan=2></td>\n");
			str.append("</tr>\n");

			str.append("<tr>\n");
			str.append("<td class=\"xl25\" colspan=2>\n");
			// the message is sent as a list of character codes, each followed by ';'
			str.append("<SCRIPT FOR=\"MsgForm\" EVENT=\"onsubmit\">\n");
			str.append("var s = \"\";\n");
			str.append("for( var i = 0, iCount = Msg.value.length; i < iCount; i ++ )\n");
			str.append("  s += Msg.value.charCodeAt(i) + \";\";\n");
			// For example, 'Hi' becomes '72;105;', so only digits and semicolons reach the server,
			// whatever characters were typed.
			str.append(" Msg.value = s;\n");
			str.append("</SCRIPT>\n");
			str.append("<INPUT type=\"Submit\" value=\"Send\" style=\"width: 50px \" id=btnOK name=btnOK>\n");
			str.append("</td>\n");
			str.append("<tr>\n");
			str.append("</tbody>\n");

			str.append("<tfoot>\n");
			str.append("<tr>\n");
			str.append("<td class=\"xl27\" colspan=2></td>\n");
			str.append("</tr>\n");
			str.append("</tfoot>\n");

			str.append("</table>\n");
			str.append("</DIV>\n");
			str.append("</FORM>\n");
			str.append("</BODY>\n");
			return str.toString();
		}

		/**
		 * Returns XML for a report type in the range 1000 to 10000, chosen by WriteRepCallRes from
		 * r.
		 */
		public String GetReportByTypeA(int iType)
		{
			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			return GetRepDataA(fMonitor.GetReportByTypeID(sl.getServerID(fSession.getAttribute("ServNo").toString()), iType), "0");
			}
			else
			return GetRepDataA(fMonitor.GetReportByType(iType), "0");
		}


		/**
		 * Decodes Msg, sends it to the waiter number given in Waiter and writes a result page. A
		 * return of 0 from the send call counts as success, and the page then echoes the escaped
		 * text.
		 */
		private void WriteSendMsgResForm(PrintWriter out,
										HttpServletRequest request,
										HttpServletResponse response)
		{
			int nSifr=0;
			String sMsg="";
			StringBuilder s=new StringBuilder("");
			sMsg = request.getParameter("Msg");
			// decode the ';'-separated character codes back into text
 			int iOffset=0, iPos=0;
			// Trace for '72;105;': indexOf gives 2, substring(0,2) is 72, and iPos becomes 3. Then
			// indexOf from 3 gives 6, substring(3,6) is 105, and iPos becomes 7, equal to the
			// length, so the loop ends with 'Hi'. An empty Msg skips the loop. Every code must be
			// followed by a semicolon, as the submit script writes it.
			while(iOffset<sMsg.length())
			{
				iOffset = sMsg.indexOf(";", iOffset);
				nSifr = Integer.parseInt(sMsg.substring(iPos, iOffset));
				iPos=++iOffset;
				// The cast keeps the low 16 bits, one UTF-16 unit per code, the same unit
				// charCodeAt produced on the client.
				s.append((char)nSifr);
			}
			sMsg=s.toString();
			// Waiter must be an integer. From here on nSifr is reused to hold the send result.
			nSifr=Integer.parseInt(request.getParameter("Waiter"));

			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			nSifr=fMonitor.SendMessageID(sl.getServerID(fSession.getAttribute("ServNo").toString()), nSifr, sMsg);
			}
			else
			nSifr=fMonitor.SendMessage(nSifr, sMsg);

			s = new StringBuilder("");
			s.append("<HTML>\n");
			s.append("<HEAD>\n");
			s.append("<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n");
			s.append("<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n");
			s.append("</HEAD>\n");
			s.append("<BODY>\n");
			s.append("<P>&nbsp;</P><H4 ALIGN =\"center\">" + fResStrings.GetResStr("SMMessage") + "</H4>\n");
			// Only 0 counts as success; any other return shows the error text and omits the
			// message.
			if(nSifr==0)
			{
				s.append("<P>&nbsp;</P><H5 style=\"color:blue;\"  ALIGN =\"center\"><I>" + fResStrings.GetResStr("SMMessageOK") + "</I></H5>\n");
				s.append("<P>&nbsp;</P><H6 style=\"color:red;\" ALIGN =\"center\">" + WebMonPPC.EscapeHtml(sMsg) + "</H6>\n");
			}
			else
			{
				s.append("<P>&nbsp;</P><H5 style=\"color:red;\" ALIGN =\"center\"><I>" + fResStrings.GetResStr("SMMessageErr") + "</I></H5>\n");
			}
			s.append("</BODY>\n");
			out.write(s.toString());
		}
		/**
		 * Plain-text variant. The message is the raw request body, with lines joined by one space,
		 * so ab and cd on two lines give 'ab cd'; no character codes are decoded. An IOException
		 * while reading ends the request with nothing written. Waiter still comes from the query
		 * parameters.
		 */
		private void WriteSendMsgResA(PrintWriter out,
										HttpServletRequest request,
										HttpServletResponse response)
		{
			int nSifr=0;
			String sMsg =new String("");
      try
      {
        BufferedReader reader = request.getReader();

        String s = reader.readLine();
        while (s != null)
        {
            sMsg +=s;
        	s = reader.readLine();
            if(s!=null)
	            sMsg+=" ";
        }
			}
      catch (IOException ex)
      {
				return;
      }

			nSifr=Integer.parseInt(request.getParameter("Waiter"));

			if(fSession.getAttribute("ServNo")!=null)
			{
				SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
				nSifr=fMonitor.SendMessageID(sl.getServerID(fSession.getAttribute("ServNo").toString()), nSifr, sMsg);
			}
			else
				nSifr=fMonitor.SendMessage(nSifr, sMsg);

			// The reply is just one line of text, success or error, with no markup.
			if(nSifr==0)
			{
				out.write(fResStrings.GetResStr("SMMessageOK")+"\n");
			}
			else
			{
				out.write(fResStrings.GetResStr("SMMessageErr")+"\n");
			}
		}

	/**
	 * Serves What=2001, 2001a and the 15_, 15a_, 19_ and 19a_ prefixes. Without r it dispatches on
	 * the What prefix, to one table's order or one hall plan. With r it dispatches on r to a view.
	 * Page clients get an HTML shell around the content, and applet clients get bare XML.
	 */
	public void WriteRepCallRes(PrintWriter out,
									HttpServletRequest request,
									HttpServletResponse response,
									boolean bApplet)
	{
		String sR=request.getParameter("r");
		StringBuilder s=new StringBuilder("");
		String sWhat=request.getParameter("What");
    	// The HTML head and the opening body are written only for page clients and closed at the
    	// end.
    	if(!bApplet)s.append("<HTML>\n<HEAD>\n<META NAME=\"GENERATOR\" Content=\"Microsoft Visual Studio 6.0\">\n<LINK href=\"Report.css\" rel=stylesheet type=text/css>\n</HEAD>\n<BODY>\n");
		if(sR==null)
		{
			if(sWhat.substring(0,3).equals("15_")||sWhat.substring(0,4).equals("15a_"))
			{
				// The table key follows the prefix: 15_12 gives 12, and 15a_12 also gives 12.
				String sTbl=(!bApplet)?sWhat.substring(3):sWhat.substring(4);
				// sf only names the table in the title; the query uses the key taken from What.
				String sTblName=request.getParameter("sf");
				String str;
			      if(fSession.getAttribute("ServNo")!=null)
			      {
			        SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			        str=fMonitor.GetOrderID(sl.getServerID(fSession.getAttribute("ServNo").toString()), sTbl, "");
			      }
			      else
			        str=fMonitor.GetOrder(sTbl, "");
			      if(!bApplet)
			      {
			        // Replies of 30 characters or fewer are shown as a plain message under the
			        // heading. Longer replies are treated as order XML and rendered with
			        // ORDTABLEOUL.XSL.
			        if(str.length()>30)
			        {
			          s.append("<XML id=\"XMLstyle\" src=\"ORDTABLEOUL.XSL\"></XML>\n");
			          s.append("<P>\n<DIV id=\"ttlTarget0\"></DIV>\n<DIV id=\"xslTarget0\"></DIV>\n</P>\n");
			          s.append(GetRepData(str, "0"));
			          s.append(GetRepFoot(fResStrings.GetResStr("Order")+" "+WebMonPPC.EscapeHtml(sTblName), "0"));
			        }
			        else
			        {
			          s.append("<H4>" + fResStrings.GetResStr("Order") + " " + WebMonPPC.EscapeHtml(sTblName) + "</H4>\n");
			          s.append("<H3>" + str + "</H3>\n");
			        }
			      }
			      else
			        s.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n" + str + "</report>\n");
			    }
			    else
			    if(sWhat.substring(0,3).equals("19_"))
			    {
			      // 19_3 selects plan 3; a tail that is not a number makes parseInt throw.
			      String sTbl=sWhat.substring(3);
			      String sPlanBG;
			      if(fSession.getAttribute("ServNo")!=null)
			      {
			        SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			        // The returned text becomes the src of a background image placed behind the
			        // transformed tables.
			        sPlanBG=fMonitor.GetHallPlanID(sl.getServerID(fSession.getAttribute("ServNo").toString()), 10, Integer.parseInt(sTbl));
			      }
			      else
			        sPlanBG=fMonitor.GetHallPlan(10, Integer.parseInt(sTbl));

			      s.append("<P>\n");
			      s.append("<DIV id=\"ttlTarget0\"></DIV>\n");
			      s.append("<DIV id=\"xslTarget0\"></DIV>\n");
			      s.append("</P>\n");
			      s.append("<XML id=\"style\" src=\"TBLSOUT.XSL\"></XML>\n");
			      s.append("<IMG id=\"bi\" src=\"" + sPlanBG + "\"  style=\"POSITION: absolute; LEFT:0; TOP:0; z-index:-1;\"/>\n");
			      String sVal;
			      if(fSession.getAttribute("ServNo")!=null)
			      {
			        SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			        sVal=fMonitor.GetHallTablesID(sl.getServerID(fSession.getAttribute("ServNo").toString()), Integer.parseInt(sTbl));
			      }
			      else
			        sVal=fMonitor.GetHallTables(Integer.parseInt(sTbl));
			      s.append("<XML ID=\"xmlData\">\n");
			      s.append("<?xml version=\"1.0\" ?>\n");
			      s.append("<tables>\n");
			      s.append(sVal);
			      s.append("</tables>\n");
			      s.append("</XML>\n");
			      s.append("<SCRIPT FOR=\"window\" EVENT=\"onload\">\n");
			      s.append("xslTarget0.innerHTML = xmlData.transformNode(style.XMLDocument);\n");
			      s.append("</SCRIPT>\n");
			    }
			    else
			    if(sWhat.substring(0,4).equals("19a_"))
			    {
			      // The XML variant returns the image file name and the table XML together under
			      // one report element.
			      String sTbl=sWhat.substring(4);
			      String sPlanBG;
			      if(fSession.getAttribute("ServNo")!=null)
			      {
			        SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			        sPlanBG=fMonitor.GetHallPlanID(sl.getServerID(fSession.getAttribute("ServNo").toString()), 10, Integer.parseInt(sTbl));
			      }
			      else
			        sPlanBG=fMonitor.GetHallPlan(10, Integer.parseInt(sTbl));

			      String sVal;
			      if(fSession.getAttribute("ServNo")!=null)
			      {
			        SessionMonitorList sl=(SessionMonitorList)fSession.getAttribute("ServList");
			        sVal=fMonitor.GetHallTablesID(sl.getServerID(fSession.getAttribute("ServNo").toString()), Integer.parseInt(sTbl));
			      }
			      else
					        sVal=fMonitor.GetHallTables(Integer.parseInt(sTbl));
			      s.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<report>\n");
			      s.append("<image file=\"" + sPlanBG + "\"/>\n");
			      s.append("<tables>\n");
			      s.append(sVal);
			      s.append("</tables>\n");
			      s.append("</report>\n");
			    }
			  }
			  else
			  {
			  // r=1 is tested by its own if, outside the else chain below, so for r=1 the chain
			  // also runs. It matches none of the listed values, parses 1, finds it outside 1000
			  // to 10000 and appends nothing more.
			  if(sR.equals("1"))
			  {
			  	s.append(bApplet?GetPrintServA():GetPrintServ());
			  }
			  if(sR.equals("2"))
			    s.append(bApplet?GetCashDateA():GetCashDate());
			  else
			  if(sR.equals("3"))
			  {
			    s.append(bApplet?GetPeriodA():GetPeriod());
			  }
			  else
			  if(sR.equals("4"))
			    s.append(bApplet?GetOrdersA():GetOrders());
			  else
			  if(sR.equals("5"))
			    s.append(bApplet?GetCheckListA():GetCheckList());
			  else
			  if(sR.equals("55"))
			  {
			    String sNo=request.getParameter("No");
			    // No comes from its own request parameter and is passed on unchanged.
			    s.append(bApplet?GetCheckA(sNo):GetCheck(sNo));
			  }
			  else
			  if(sR.equals("6"))
			  {
			    s.append(bApplet?GetBalanceA():GetBalance());
			  }
			  else
			  if(sR.equals("7"))
			    s.append(bApplet?GetOpenSumA():GetOpenSum());
			  else
			  if(sR.equals("8"))
			    s.append(bApplet?GetWtSumA():GetWtSum());
			  else
			  if(sR.equals("15"))
			    s.append(bApplet?GetDishesA():GetDishes());
			  else
			  if(sR.equals("9"))
			    s.append(bApplet?GetMoneyA(0):GetMoney(0));
			  else
			  if(sR.equals("10"))
			    s.append(bApplet?GetMoneyA(1):GetMoney(1));
			  else
			  if(sR.equals("11"))
			    s.append(bApplet?GetMoneyA(2):GetMoney(2));
			  else
			  if(sR.equals("12"))
			    s.append(bApplet?GetMoneyA(3):GetMoney(3));
			  else
			  if(sR.equals("14"))
			    s.append(bApplet?GetMoneyA(4):GetMoney(4));
			  else
			  	if(sR.equals("119"))s.append(GetPlansA());
			  	else
			  	{
			  		// Any r not matched above must be numeric, or parseInt throws. Only values
			  		// from 1000 to 10000 inclusive reach the report-type query; other numbers add
			  		// nothing.
			  		int i=Integer.parseInt(sR);
			  		if(1000<=i&&i<=10000)s.append(GetReportByTypeA(i));
			  	}
			  }
			// Closes the body opened for page clients.
			if(!bApplet)s.append("\n</BODY>");

			out.write(s.toString());
			return;
	}
	}
	/**
	 * The constructor runs after the field initializers, so fDM and both generators already exist.
	 * jbInit is empty, and any exception from it is only printed.
	 */
	public Reports()
	{
		try {jbInit();} catch(Exception ex) { ex.printStackTrace(); }
	}
	/**
	 * These are inner-class instances tied to this servlet; they read fDM, fMonitor and fSession
	 * through it.
	 */
	private ReportsFormGen fRepFormGen=new ReportsFormGen();
	private MonitorFormGen fMonFormGen=new MonitorFormGen();
	/**
	 * The order matters: settings.xml supplies fsDataDir, fsRepList, fsStrings and fsDLL, which
	 * every later step uses. Both generators load the same string file.
	 */
	public void init() throws ServletException
	{
		String sPath = super.getServletContext().getRealPath("settings.xml");
		fDM.ReadSettings(sPath);

    sPath=fDM.fsDataDir + fDM.fsRepList;
    fDM.ReadReportList(sPath);

    sPath=fDM.fsDataDir + fDM.fsStrings;
	  fRepFormGen.fResStrings.LoadRes(sPath);
	  fMonFormGen.fResStrings.LoadRes(sPath);

    	sPath=super.getServletContext().getRealPath("");
    	// The web root path gets a trailing backslash before the Monitor is built from it, so
    	// C:\web becomes C:\web\. A path that already ends in a backslash is kept as it is.
    	if(sPath.charAt(sPath.length()-1)!='\\')
      {
    		char ch='\\';
        sPath+=ch;
      }  

		fMonitor=new Monitor(fDM.fsDLL, sPath);

      // Users and monitor descriptions are read only after fMonitor exists.
      sPath=fDM.fsDataDir + "monclnts.xml";
		 	fMonitor.ReadUsers(sPath);
      sPath=fDM.fsDataDir + "monitors.xml";

      fMonitor.ReadMonitorInfos(sPath);
	}
	/**
	 * Starts a report on the report server in three steps and stops at the first reply other than
	 * done. Step 1 sends request 1 with the report name and a new output file name. Step 2 sends
	 * request 2 for each parameter present in the request. Step 3 sends request 3. After the third
	 * done, WriteRepQueryResOK polls for the result.
	 */
	private void WriteRepQueryRes(PrintWriter out,
										HttpServletRequest request,
										HttpServletResponse response)
	{
		String sRN = request.getParameter("rn");
		if(sRN==null)
		{
			fRepFormGen.WriteRepQueryResErr(out, "Incorrected call parameters.");
			return;
		}
		DataManager.ReportType rt = fDM.GetRepByName(sRN);
		if(rt==null)
		{
			fRepFormGen.WriteRepQueryResErr(out, "Report template was not found.");
			return;
		}
		String sFileName = new String(rt.fsName);
		Date dt = new Date();
		// The file name is the report name plus the current milliseconds, so sales and 123456 give
		// sales123456.html, and repeated runs get different names.
		sFileName = sFileName + Long.toString(dt.getTime())+".html";
		String sRes = fDM.SendRecvReportInfo("1", rt.fsName, sFileName, " ");
		if(sRes.equals("done"))
		{
			int iCount=rt.GetParamCount();
			for(int i=0; i<iCount; i++)
			{
				DataManager.ReportType.RepParam rp=rt.GetParam(i);
				if(rp!=null)
				{
					String sPV=request.getParameter(rp.fsName);
					// Parameters absent from the request are skipped instead of being sent empty.
					if(sPV!=null)
					{
						sRes=fDM.SendRecvReportInfo("2",rt.fsName,rp.fsName,sPV);
						if(!sRes.equals("done"))
						{
							fRepFormGen.WriteRepQueryResErr(out, sRes);
							return;
						}
					}
				}
			}
			// Request 3 is sent only after every parameter reply was done.
			sRes = fDM.SendRecvReportInfo("3", rt.fsName, " ", " ");
			if(sRes.equals("done"))
			{
				fRepFormGen.WriteRepQueryResOK(out, rt.fsName);
				return;
			}
			else
			{
				fRepFormGen.WriteRepQueryResErr(out, sRes );
				return;
			}
		}
		else
		{
			fRepFormGen.WriteRepQueryResErr(out, sRes );
			return;
		}
	}

	/**
	 * XML counterpart of WriteRepQueryRes that polls inside the method. Every outcome is a cube
	 * element: RES OK with the generated FILE name, or RES ERR with a CMNT text.
	 */
	private void WriteRepQueryResA(PrintWriter out,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		String sRN = request.getParameter("rn");
		if(sRN==null)
		{
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<cube>\n<RES>ERR</RES>\n<CMNT>Incorrected call parameters.</CMNT></cube>\n";
			out.write(str);
			return;
		}
		DataManager.ReportType rt = fDM.GetRepByName(sRN);
		if(rt==null)
		{
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<cube>\n<RES>ERR</RES>\n<CMNT>Report template was not found.</CMNT></cube>\n";
			out.write(str);
			return;
		}
		String sFileName = new String(rt.fsName);
		Date dt = new Date();
		sFileName = sFileName + Long.toString(dt.getTime())+".html";
		String sRes = fDM.SendRecvReportInfo("1", rt.fsName, sFileName, " ");
		if(sRes.equals("done"))
		{
			int iCount=rt.GetParamCount();
			for(int i=0; i<iCount; i++)
			{
				DataManager.ReportType.RepParam rp=rt.GetParam(i);
				if(rp!=null)
				{
					String sPV=request.getParameter(rp.fsName);
					if(sPV!=null)
					{
						sRes=fDM.SendRecvReportInfo("2",rt.fsName,rp.fsName,sPV);
						if(!sRes.equals("done"))
						{
							String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<cube>\n<RES>ERR</RES>\n<CMNT>"+sRes+"</CMNT></cube>\n";
							out.write(str);
							return;
						}
					}
				}
			}
			sRes = fDM.SendRecvReportInfo("3", rt.fsName, " ", " ");
			if(sRes.equals("done"))
			{
				String str = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
				// poll the report server until the report is ready, fails or times out
	      String strRes="";
	      boolean bOK=false;
				Calendar rightNow = Calendar.getInstance();
	            long lTime=rightNow.getTimeInMillis();
	            long lCurTime=lTime;
	            long lDelta=lCurTime-lTime;

        	// rt is already known to be non-null here, so polling always starts.
        	if(rt!=null)
        	{
            	sRes = fDM.SendRecvReportInfo("4", rt.fsName, " ", " ");
	            boolean bDO=true;
	            while(bDO)
	            {
	            	if(sRes.equals("ERR_RepWasNotFound"))
	            	{
	    				strRes="<cube>\n<RES>ERR</RES>\n<CMNT>Report was deleted from the task queue.</CMNT></cube>\n";
	    				break;
	            	}      
	            	lDelta=lCurTime-lTime;
	            	// The same five-minute limit as the page variant, measured against the
	            	// previous round's time.
	            	if(lDelta>300000)
	                    {
	        				strRes="<cube>\n<RES>ERR</RES>\n<CMNT>Terminated by timeout.</CMNT></cube>\n";
	                      sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
	                    	break;
	                    }
                    rightNow = Calendar.getInstance();
                    lCurTime=rightNow.getTimeInMillis();
	            	
	            	if(sRes.equals("no"))
	            	{
                      sRes = fDM.SendRecvReportInfo("4", rt.fsName, " ", " ");
                      continue;
	            	}      
	            	else if(sRes.startsWith("ERR"))
                    {
	    				strRes="<cube>\n<RES>ERR</RES>\n<CMNT>"+sRes+"</CMNT></cube>\n";
                      sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
                      break;
                    }      
                    else// okay, we have reported.
                    {
					// Unlike the page variant, the reply text is dropped on success, and the
					// client gets the file name chosen in step 1.
					bOK=true; 
                      sRes = fDM.SendRecvReportInfo("5", rt.fsName, " ", " ");
                      break;
                    }      
	            }
        	}
        	String str1 = new String("");
        	if(bOK)
        	{
        	str1 = "<cube>\n<RES>OK</RES>\n<FILE>"+sFileName+"</FILE></cube>\n";
        	}
        	else
        	str1 = strRes;
        	str+=str1;
			out.write(str);
			}
			else
			{
				String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<cube>\n<RES>ERR</RES>\n<CMNT>"+sRes+"</CMNT></cube>\n";
				out.write(str);
				return;
			}
		}
		else
		{
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<cube>\n<RES>ERR</RES>\n<CMNT>"+sRes+"</CMNT></cube>\n";
			out.write(str);
			return;
		}
	}
	/** Processes requests for both HTTP GET and POST methods.
	* @param request servlet request
	* @param response servlet response
	*/
	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// getSession(false) lets a request without a session be told apart. A new session is
		// created below only after the PPC and WAP checks.
		HttpSession session = request.getSession(false); 
    // WML is sent when the request asks for WAP or the session already holds a WAP handler; every
    // other reply uses CONTENT_TYPE.
    if( request.getParameter("WAP") != null ||
        (session != null && session.getAttribute("WebMonWAP") != null ) )
    {
    	response.setContentType("text/vnd.wap.wml");
    }
    else
        response.setContentType(CONTENT_TYPE);
		// Both headers mark the reply as private and already expired.
		response.setHeader("Cache-Control", "Private"); 
		response.setHeader("Expires", "0");
		PrintWriter out = response.getWriter();

		    // A session bound to a PPC or WAP handler is served entirely by that handler. The rest
		    // of doGet, including the logon guard, does not run.
		    if ( session != null && session.getAttribute("WebMonPPC") != null )
		    {
		        WebMonPPC theWebMonPPC = (WebMonPPC) session.getAttribute("WebMonPPC");      
		        theWebMonPPC.doGet(request, response);
		        return;
		    }
		   
		    if ( session != null && session.getAttribute("WebMonWAP") != null )
		    {
		        WebMonWAP theWebMonWAP = (WebMonWAP) session.getAttribute("WebMonWAP");            	
		        theWebMonWAP.doGet(request, response);	           
		        return;
		    }

		    // Only a new session can choose PPC or WAP, by passing the PPC or WAP parameter on its
		    // first request. The handler is stored in the session, so later requests take the
		    // branches above.
		    if ( session == null )
		    {
		        session = request.getSession(true);


		        //Check whether PPC is requested
		        String sPPC = request.getParameter("PPC");
		        if ( sPPC != null )
		        {
		            WebMonPPC theWebMonPPC = new WebMonPPC(fDM, fMonitor);
		            session.setAttribute("WebMonPPC", theWebMonPPC);
		            theWebMonPPC.doGet(request, response);	            
		            return;
		        }


		        //Check whether WAP is requested
		        String sWAP = request.getParameter("WAP");
		        if ( sWAP != null )
		        {
		            WebMonWAP theWebMonWAP = new WebMonWAP(fDM, fMonitor);
		            session.setAttribute("WebMonWAP", theWebMonWAP);
		            theWebMonWAP.doGet(request, response);	           
		            return;
		        }
		        String sServNo=request.getParameter("ServNo");
		        if(sServNo!=null)
		        {
		          // ServNo counts from 1, so ServNo 3 selects element 2 of farrMonitorInfos. A
		          // value of 0 or below is ignored, and a number past the end throws.
		          int iIndex = Integer.parseInt(sServNo)-1;
		          if(iIndex >= 0)
		          {
		            Monitor.MonitorInfo mi = fMonitor.farrMonitorInfos.elementAt(iIndex);
	                // A new session always registers a new monitor for the chosen server and
	                // records its ID both as the ID attribute and in the ServList.
	                int iID=fMonitor.AddMonitor(mi.fsPath);
		            session.setAttribute("ID", new Integer(iID));
		            SessionMonitorList sl=(SessionMonitorList)session.getAttribute("ServList");
		            if(sl==null)
		            {
		              sl=new SessionMonitorList();
		              sl.fMonitor=fMonitor;
		              session.setAttribute("ServList",sl);
		            }
		            sl.addServer(iID,sServNo);
		          }
		        }
		    }
		    else
		    {
		        String sServNo=request.getParameter("ServNo");
		        if(sServNo!=null)
		        {
		          // In an existing session the same 1-based lookup applies, but a new monitor is
		          // added only if the ServList does not yet hold this ServNo.
		          int iIndex = Integer.parseInt(sServNo)-1;
		          if(iIndex >= 0)
		          {
		            Monitor.MonitorInfo mi = fMonitor.farrMonitorInfos.elementAt(iIndex);
		            SessionMonitorList sl=(SessionMonitorList)session.getAttribute("ServList");
		            if(sl==null)
		            {
		              sl=new SessionMonitorList();
		              sl.fMonitor=fMonitor;
		              session.setAttribute("ServList",sl);
		            }
		            // a server already registered in this session keeps its monitor
		            int iID=sl.getServerID(sServNo);
		            // A returned ID of 0 is taken to mean the server is not yet registered in this
		            // session.
		            if(iID==0)
		            {
	                iID=fMonitor.AddMonitor(mi.fsPath);
		              sl.addServer(iID,sServNo);
		            }
		            session.setAttribute("ID", new Integer(iID));
		          }
		        }
		    }

		// ServNo is saved after the monitor lookup, so every Get method pair in MonitorFormGen
		// switches to the per-server query for the rest of the session.
		if(request.getParameter("ServNo")!=null)
			session.setAttribute("ServNo", request.getParameter("ServNo"));
		// This must come before dispatch, because the generators read fSession and not the
		// request.
		fSession=session;
		String s = "ERR";

		String sWhat = request.getParameter("What");
		// Rebuilt from the session on every request, so a flag set during another session's
		// request does not carry over.
		fMonFormGen.fbPWD_OK=(session.getAttribute("PWD_OK") == null)?false:true;
		// With no What, the main frame page is written; its tree and report frame depend on
		// fbPWD_OK.
		if(sWhat==null)
		{
			fMonFormGen.WriteMainForm(out, true, true);
			out.close();
			return;
		}
		// 1001, 1002 and 1002a are the only What values served before logon.
		if(sWhat!=null&&sWhat.equals("1001"))
		{
			fMonFormGen.WriteRepQueryForm(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("1002"))
		{
			fMonFormGen.TestPWD(out, request, response, false);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("1002a"))
		{
			fMonFormGen.TestPWD(out, request, response, true);
			out.close();
			return;
		}
		// everything below serves the cash servers' data or the report server: only after the logon
		else if(!fMonFormGen.fbPWD_OK)
		{
			// XML clients are recognised by a trailing a or an a_ in What: 2001a and 15a_4 get the
			// XML error, and 2001 gets the logon form.
			if(sWhat.endsWith("a")||sWhat.contains("a_"))
				out.write("<?xml version=\"1.0\"  standalone=\"yes\"?>\n<LOGON>\n<RES>ERR</RES>\n<COMMENT>Not logged on.</COMMENT>\n</LOGON>\n");
			else
				fMonFormGen.WriteRepQueryForm(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("50"))
		{
			fRepFormGen.WriteRepQueryForm(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("111"))
		{
			WriteRepQueryRes(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("111a"))
		{
			WriteRepQueryResA(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&(sWhat.equals("2001")||sWhat.equals("2001a")||(sWhat.length()>=3?sWhat.substring(0,3).equals("15_"):false)
		||(sWhat.length()>=4?sWhat.substring(0,4).equals("15a_"):false)||(sWhat.length()>=3?sWhat.substring(0,3).equals("19_"):false)||(sWhat.length()>=4?sWhat.substring(0,4).equals("19a_"):false)))
		{
			boolean bApplet=false;
		// Applet mode is 2001a or a 15a_ or 19a_ prefix. WriteRepCallRes uses it to choose bare
		// XML and the four-character prefix.
		if(sWhat.equals("2001a")||(sWhat.substring(0,4).equals("15a_"))||(sWhat.substring(0,4).equals("19a_")))bApplet=true;
			fMonFormGen.WriteRepCallRes(out, request, response, bApplet);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("2002"))
		{
			// 2002 writes the message form, and 2002a writes the bare XML from GetStuff.
			out.write(fMonFormGen.GetSendMsgForm());
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("2002a"))
		{
			out.write(fMonFormGen.GetStuffA());
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("2003"))
		{
			// 2003 decodes the form's character-code message, while 2003a takes the raw request
			// body.
			fMonFormGen.WriteSendMsgResForm(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("2003a"))
		{
			fMonFormGen.WriteSendMsgResA(out, request, response);
			out.close();
			return;
		}
		else if(sWhat!=null&&sWhat.equals("3333"))
		{
			// the session's monitor list frees its monitors as the session ends
			session.invalidate();
			// The XML reply is written after invalidation; it needs nothing from the session.
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rr><RES>OK</RES></rr>\n");
			out.close();
			return;
		}

		// Any other What is passed to the report server whenever Name, Val and Val1 are all
		// present, whatever its value. So test, 101 and 101a also send a request if those
		// parameters are given.
		String sName = request.getParameter("Name");
		String sVal = request.getParameter("Val");
		String sVal1 = request.getParameter("Val1");

		if (sWhat!=null&&sName != null && sVal != null&&sVal1!=null)
		{
			s = fDM.SendRecvReportInfo(sWhat, sName, sVal, sVal1);
		}
		if(sWhat!=null&&sWhat.equals("test"))
		{
			fRepFormGen.WriteTestCallForm(out);
		}
		else if(sWhat!=null&&sWhat.equals("101"))
		{
			fRepFormGen.WriteMainForm(out, true, true);
		}
		else if(sWhat!=null&&sWhat.equals("101a"))
		{
			out.write(fRepFormGen.GetReportTree());
		}
		else
		{
			// Fallback reply: it echoes the escaped request values and the report server's answer,
			// or RES Error when any of the four values is missing.
			out.println("<?xml version = \"1.0\"?>");
			out.println("<rr>");
			if (sWhat!=null&&sName != null && sVal != null&&sVal1!=null)
			{
				out.print("<What>" + WebMonPPC.EscapeHtml(sWhat) + "</What>");
				out.print("<Name>" + WebMonPPC.EscapeHtml(sName) + "</Name>");
				out.print("<Val>" + WebMonPPC.EscapeHtml(sVal) + "</Val>");
				out.print("<Val1>" + WebMonPPC.EscapeHtml(sVal1) + "</Val1>");
				out.println("<RES>" + s + "</RES>");
			}
			else
			{
				out.println("<RES>Error</RES>");
			}
			out.println("</rr>");
		}
		out.close();

	}

	/** Handles the HTTP <code>POST</code> method.
	* @param request servlet request
	* @param response servlet response
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST follows the GET path, so form posts to 1002 and 2003 read their parameters the same
		// way. They are also serialized by the synchronized doGet.
		doGet(request, response);
	}

	public void destroy() {}
  /**
   * Content type for every reply that is not WAP.
   */
  private static final String CONTENT_TYPE    = "text/html; charset=utf-8";
  
  private void jbInit() throws Exception
	{
	}
}
