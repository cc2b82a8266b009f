/*
 * Builds HTML pages as strings and writes them to a PrintWriter for a reports web front end.
 * LoadRes reads an XML resource into name-to-display pairs, and GetResStr uses them to label the
 * navigation menu, falling back to the raw name. WriteMainForm nests the navigation menu, an
 * optional left tree and an optional report frame inside one table. CreateDateTimeSelect emits
 * date spans with ids derived from a parameter name, and the script from CreateCallRepScript reads
 * those spans back to build the query URL. LoadRes has to run before any page is written, or the
 * labels show their raw names.
 */
package welderix;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormGen 
{
  /**
   * LoadResStrs reads this object's fxmlDoc, so it must run only after LoadResXML has succeeded.
   */
  private XMLFile fxmlResStrDoc = new XMLFile();

  private class ResStr
  {
    public String fsName;
    public String fsShowName;
  
    public ResStr( String sName, String sShowName )
    {
      fsName = new String(sName);
      fsShowName = new String(sShowName);
    };
  };
  
  /**
   * Pairs are kept in document order; duplicate names are all stored, and GetResStr uses the first
   * one.
   */
  private Vector farrResStrs = new Vector();

  /**
   * Keeps an RS element only when both Name and Value are non-empty. For example, an entry with an
   * empty Value is dropped, so that name is shown as written.
   */
  private void LoadResStrs()
  {
    NodeList list = fxmlResStrDoc.fxmlDoc.getElementsByTagName("RS");
    if( list != null && list.getLength() != 0 )
    { 
      int iCount = list.getLength();
      for( int i = 0; i < iCount; i++ )
      {
        NamedNodeMap parmap = list.item(i).getAttributes();
        String sName     = new String("");
        String sShowName = new String("");

        Node theParNode = parmap.getNamedItem("Name");
        if (theParNode != null)
        {
          sName = theParNode.getNodeValue();
        };
        
        theParNode = parmap.getNamedItem("Value");
        if (theParNode != null)
        {
          sShowName = theParNode.getNodeValue();
        };

        if( sName.length() > 0 && sShowName.length() > 0 )
        {
          ResStr rs = new ResStr( sName, sShowName );
          farrResStrs.addElement( rs );
        };
      };
    };

    return;
  };

  /**
   * Linear scan that returns the first matching display string, or a copy of the name when nothing
   * matches or nothing has been loaded. A null name throws NullPointerException in the String
   * constructor.
   */
  public String GetResStr(String Name)
  {
    String sRetVal = new String(Name);
    int iCount = farrResStrs.size();
    for( int i = 0; i < iCount; i++ )
    {
      ResStr rs = (ResStr)farrResStrs.elementAt(i);
      if( rs.fsName.equals(Name) )
      {
        sRetVal = rs.fsShowName;
        break;
      };
    };

    return sRetVal;
  };

  /**
   * A failed load adds nothing, so labels fall back to their names; a second successful call
   * appends the pairs again.
   */
  public void LoadRes(String sLocation)
  {
    if( fxmlResStrDoc.LoadResXML(sLocation) )
    {
      LoadResStrs();
      return;
    };
  };

  /**
   * Closes HEAD but leaves HTML open, so each caller writes its LINK, script and BODY markup
   * straight after.
   */
  public void WriteHTMLTitle( PrintWriter out, String title )
  {
    out.write( "<HTML>\n<HEAD>\n" );
    out.write( "<TITLE>" + title + "</TITLE>\n" );
    out.write( "</HEAD>\n" );
  };

  /**
   * Minimal page whose single button posts to reports?What=101.
   */
  public void WriteTestCallForm( PrintWriter out )
  {
    WriteHTMLTitle( out, "Test Report Call Form" );
    out.write( "<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n" );
    out.write( "<BODY>\n" );
    out.write( "<FORM id=MsgForm name=MsgForm method=post action=\"reports?What=101\">" );
    out.write( "<INPUT Value=\"Call Reports\" Type=\"Submit\">\n</FORM>" );
    out.write( "</BODY>\n" );
  };

  /**
   * Four links whose click handlers come from NavMenu.js, which is loaded with DEFER. Only the
   * visible labels go through GetResStr; the TITLE tooltips are fixed text.
   */
  private String GetMainFormNavMenu()
  {
    StringBuffer str = new StringBuffer("");

    str.append("<script DEFER src=\"NavMenu.js\" language=\"JavaScript\"></script>\n");
    
    str.append("<TABLE class=\"MENUTABLE\">\n<TR class=\"MENUTABLE\">\n<TD width=\"80%\">&nbsp;</TD>\n<TD>\n");
    str.append("<A id=\"back\" href=\"\" TITLE=\"Назад\" LANGUAGE=javascript onclick=\"return back_onclick()\">");
    str.append(GetResStr("Back"));
    str.append("</A>\n");
    str.append("</TD>\n<TD><A> | </A></TD>\n<TD>\n");
    str.append("<A id=\"forward\" href=\"\" TITLE=\"Вперед\" LANGUAGE=javascript onclick=\"return forward_onclick()\">");
    str.append(GetResStr("Forward")); 
    str.append("</A>\n");
    str.append("</TD>\n<TD><A> | </A></TD>\n<TD>\n");
    str.append("<A id=\"wupdate\" href=\"\" TITLE=\"Обновить\" LANGUAGE=javascript onclick=\"return wupdate_onclick()\">");
    str.append(GetResStr("Update"));
    str.append("</A>\n");
    str.append("</TD>\n<TD><A> | </A></TD>\n<TD>\n");
    str.append("<A id=\"wclear\" href=\"\" TITLE=\"Очистить\" LANGUAGE=javascript onclick=\"return wclear_onclick()\">");
    str.append(GetResStr("Clear"));
    str.append("</A>\n");
    str.append("</TD>\n<TD width=\"60px\">&nbsp;</TD>\n");
    str.append("</TR>\n</TABLE>\n");
    
    return str.toString();
  };

  /**
   * Protected, so a subclass can supply a different frame; this one starts with an empty src.
   */
  protected String GetMainFormReportFrame()
  {
    return "<IFRAME name=\"irep\" FRAMEBORDER=0 src=\"\" id=\"Report\" name=\"Report\" STYLE=\"WIDTH: 100%; HEIGHT: 100%;\"></IFRAME>\n";
  };

  /**
   * Three rows: the navigation menu across both columns, then a 200px left cell and a right cell,
   * then a footer row. The left and right cells stay empty unless their flags are true.
   */
  private String GetMainFormMainTable( boolean bLeft_OK, boolean bWork_OK )
  {
    StringBuffer str = new StringBuffer("");

    str.append("<BR>\n<TABLE class=\"MAINTABLE\">\n");

    str.append("<TR>\n<TD colspan=2>\n");
    str.append(GetMainFormNavMenu());
    str.append("</TD>\n</TR>\n");

    str.append("<TR height=\"100%\">\n");
    str.append("<TD class=\"MAINTABLELEFT\" width=\"200px\">\n");
    if( bLeft_OK )
    {
      str.append(GetMainFormLeftTree());
    };
    str.append("</TD>\n<TD class=\"MAINTABLERIGHT\" >\n");
    if( bWork_OK )
    {
      str.append(GetMainFormReportFrame());
    };
    str.append("</TD>\n</TR>\n");

    str.append("<TR>\n<TD class=\"BOTTOM\" colspan=2 height=\"20px\">\n");
    str.append("Copyright c 2002-2006 Example Corp. All rights reserved.\n");
    str.append("</TD>\n</TR>\n");
    str.append("</TABLE>\n");

    return str.toString();
  };

  /**
   * Returns an empty string, so the left cell stays empty even when bLeft_OK is true, unless a
   * subclass overrides this method.
   */
  public String GetMainFormLeftTree()
  {
    return new String("");
  };

  public void WriteMainForm( PrintWriter out, boolean bLeft_OK, boolean bWork_OK )
  {
    WriteHTMLTitle( out, "Monitoring Reports" );
    
    // The body is built in a buffer and sent in a single write after the title.
    StringBuffer str = new StringBuffer("");
    
    str.append("<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
    str.append("<BODY>\n");
    str.append("<IMG border=0 src=\"monitor.jpg\" style=\"z-index:-1; LEFT: 0px; POSITION: absolute; TOP: 0px\"/>\n");
    str.append(GetMainFormMainTable(bLeft_OK, bWork_OK));
    str.append("</BODY>");


    out.write( str.toString() );
  };

  /**
   * Creates link id sID_m<s1>, which calls DecRefrClick with span id sID_<s1>. For sID "d" and s1
   * "2", the link id is d_m2 and the target is d_2, the month span made by CreateDateTimeSelect.
   */
  private String CreateRefrDecStr( String sID, String s1, String dir )
  {
    String s = "<A id=\"" + sID + "_m" + s1 + "\" HREF=\"\" " + 
            "onclick=\"DecRefrClick(\'" + sID + "_" + s1 + "\');\" " +
            "LANGUAGE=\"JavaScript\">" +  
            dir + 
            "</A>";
    return s;
  };
  
  /**
   * Uses the same id scheme as CreateRefrDecStr, but IncRefrClick also receives the arrow text as
   * a second argument.
   */
  private String CreateRefrIncStr( String sID, String s1, String dir )
  {
    String s = "<A id=\"" + sID + "_m" + s1 + "\" HREF=\"\" " + 
            "onclick=\"IncRefrClick(" +
            "\'" + sID + "_" + s1 + "\', " + 
            "\'" + dir                     + "\');\" " + 
            "LANGUAGE=\"JavaScript\">" +  
            dir + 
            "</A>";

    return s;
  };

  /**
   * Shows the current date from Calendar.getInstance as three spans, sID_1 for the day, sID_2 for
   * the month and sID_3 for the year. Decrement links for year, month and day sit on the left, and
   * increment links for day, month and year on the right.
   */
  public  String CreateDateTimeSelect(String sID)
  {
    StringBuffer s = new StringBuffer("");
    
    Calendar rightNow = Calendar.getInstance();

    s.append("<TABLE>\n<TR>\n");
    s.append( "<TD>&nbsp;" + CreateRefrDecStr(sID, "3", "<<<") + "&nbsp;</TD>\n" );
    s.append( "<TD>" + CreateRefrDecStr(sID, "2", "<<") + "&nbsp;</TD>\n" );
    s.append( "<TD>" + CreateRefrDecStr(sID, "1", "<") + "&nbsp;</TD>\n" );
    s.append( "<TD>&nbsp;<SPAN id=\"" + sID + "_1\">" );
    // Pads the day to two digits; day 7 is written as "07".
    if( rightNow.get(Calendar.DATE) < 10 )
    {
      s.append( "0" );
    };
    s.append( rightNow.get(Calendar.DATE) );
    s.append( "</SPAN>.<SPAN id=\"" + sID + "_2\">" );
    // Calendar.MONTH is zero-based, so a value below 9 means months 1 to 9, which need a leading
    // zero. MONTH 8 gives "0" followed by 9, that is "09"; MONTH 9 gives "10".
    if( rightNow.get(Calendar.MONTH) < 9 )
    {
      s.append( "0" );
    };
    s.append( rightNow.get(Calendar.MONTH) + 1 );
    s.append( "</SPAN>.<SPAN id=\"" + sID + "_3\">" );
    s.append( rightNow.get(Calendar.YEAR) );
    s.append( "</SPAN>&nbsp;</TD>\n" );
    
    s.append( "<TD>&nbsp;" + CreateRefrIncStr(sID, "1", ">") + "</TD>\n" );
    s.append( "<TD>&nbsp;" + CreateRefrIncStr(sID, "2", ">>") + "</TD>\n" );
    s.append( "<TD>&nbsp;" + CreateRefrIncStr(sID, "3", ">>>") + "&nbsp;</TD>\n" );

    s.append( "<TR/>\n" );
    s.append( "</TABLE>\n" );

    return s.toString();
  };

  /**
   * The generated callreport builds reports?What=111&rn= followed by g_sRepName, then adds &name=
   * for each entry in g_Params. These globals are not defined in this script. For a parameter of
   * type 'data', it appends the three span texts with no separators, so day 07 and month 09 give
   * 0709 followed by the year. Other parameter types get an empty value. It sets frm.action and
   * returns true so the submit goes ahead.
   */
  public String CreateCallRepScript()
  {
    StringBuffer str = new StringBuffer("");

    str.append("<script language=\"JavaScript\">\n");
    str.append("function callreport(frm) { \n");
    str.append(" var iCount = g_Params.length;\n");
    str.append(" var sLoc = \"reports?What=111\";\n");
    str.append(" sLoc += \"&rn=\" + g_sRepName;\n");
    str.append(" for( var i = 0; i < iCount; i++) \n");
    str.append(" {\n");
    str.append("  sLoc += \"&\" + g_Params[i].sParName + \"=\";\n");
    str.append("  if ( g_Params[i].sParType == 'data' ) \n");
    str.append("  {\n");
    str.append("   sLoc += document.all( g_Params[i].sParName + \"_1\").innerHTML;\n");
    str.append("   sLoc += document.all( g_Params[i].sParName + \"_2\").innerHTML;\n");
    str.append("   sLoc += document.all( g_Params[i].sParName + \"_3\").innerHTML;\n");
    str.append("  };\n");
    str.append(" }\n");
    str.append(" frm.action = sLoc;\n");
    str.append(" return true; \n");
    str.append("}\n");
    str.append("</script>\n");
    
    return str.toString();
  };

  /**
   * Writes the head, param.js and the callreport script, then an empty body.
   */
  public void WriteRepQueryForm( PrintWriter out, HttpServletRequest request, HttpServletResponse response )
  {
    WriteHTMLTitle( out, "Report Call Form" );
    StringBuffer str = new StringBuffer("");
    
    str.append("<LINK REL=\"stylesheet\" HREF=\"WeldeRix.css\" TYPE=\"text/css\">\n");
    str.append("<script src=\"param.js\" language=\"JavaScript\"></script>\n");
    str.append(CreateCallRepScript());
    str.append("<BODY class=\"CALLREPMAINBODY\">\n");
    str.append("</BODY>\n");
    
    out.write( str.toString() );
  };

  public void WriteRepQueryResErr( PrintWriter out, String errmsg )
  {
    WriteHTMLTitle( out, "Report Call Error Form" );
    // The message is escaped before it is placed in the page, and a null message is shown as
    // "null".
    String str = "<BODY>\n<H1>Error !!!</H1>\n<H2>" + 
            EscapeHtml(errmsg) + "</H2>\n</BODY>\n";
    out.write( str );
  };

  // Replaces HTML special characters; null is written as "null"
  private String EscapeHtml( String sText )
  {
    String sSrc = String.valueOf(sText);
    StringBuffer str = new StringBuffer("");
    for( int i = 0; i < sSrc.length(); i++ )
    {
      char c = sSrc.charAt(i);
      // Each source character is handled once, so the entities it produces are never escaped
      // again; "a<b&c" becomes "a&lt;b&amp;c".
      switch( c )
      {
        case '<':  str.append("&lt;");   break;
        case '>':  str.append("&gt;");   break;
        case '&':  str.append("&amp;");  break;
        case '"':  str.append("&quot;"); break;
        case '\'': str.append("&#39;");  break;
        default:   str.append(c);
      };
    };
    return str.toString();
  };

  /**
   * Writes the title followed by an empty body.
   */
  private void WriteRepQueryResOK(PrintWriter out, String sRepName)
  {
    WriteHTMLTitle( out, "Report Call OK Form" );

    out.write("<BODY>\n</BODY>\n");
  };
};
