/*
 * Serves a WAP (WML 1.1) front end that shows monitoring reports on mobile browsers. doGet writes
 * the WML prologue, then decides from the session attribute PWDOK and the request parameters
 * whether to send the login card, the menu card or one report card. Each report card is built from
 * a string that fMonitor returns. That string is wrapped in a single root element, parsed with DOM
 * or XPath, and walked as rbrow rows whose rbcol cells pair by position with rhcol header cells.
 * Every label from fResStrings and every piece of report text passes through StrToNumStr before it
 * reaches the output.
 */
package welderix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebMonWAP extends WebMonMobile {
	
	public WebMonWAP(DataManager DM, Monitor Monitor) {
		super(DM, Monitor);
	}
	
	// Keeps ASCII letters and digits, writes everything else as an XML entity or character reference
	private String StrToNumStr(String str){
		// Each character is handled on its own, so text outside ASCII becomes a decimal reference;
		// for example 'Ж' gives "&#1046;" and a space gives "&#32;". Because quotes and
		// apostrophes are also written as references, the result can sit inside the double-quoted
		// attribute values built below, such as the postfield values.
		StringBuilder s = new StringBuilder();
		int j = 0;
		for(int i=0;i<str.length(); i++){
			j = str.charAt(i);
			if (('a'<=str.charAt(i) && str.charAt(i)<='z') ||
				('A'<=str.charAt(i) && str.charAt(i)<='Z')||
				('0'<=str.charAt(i) && str.charAt(i)<='9'))
				s.append(str.charAt(i));
			else
				if (str.charAt(i)=='&'){
					s.append("&amp;");
				} else
					if (str.charAt(i)=='>'){
						s.append("&gt;");
					} else
						if (str.charAt(i)=='<'){
							s.append("&lt;");
						} else s.append("&#"+String.valueOf(j)+";");
					
		}
		return s.toString();
	}

	/**
	 * Returns the label for the given key already escaped, so callers must not pass the result
	 * through StrToNumStr again, or "&" would show as "&amp;".
	 */
	private String GetResStr(String str){
		return StrToNumStr(fResStrings.GetResStr(str));
	}
	
	/**
	 * Builds the fixed Menu card. Each anchor sends a GET to "reports" with a numeric "what" code,
	 * and that code picks the branch in doGet. Codes 5 and 9 also send page 0, but only the branch
	 * for code 5 reads a page parameter. Any code added here needs a matching branch in doGet.
	 */
	private String WriteMenu() {
		StringBuilder str = new StringBuilder();
		str.append("<card id=\"Menu\" title=\"Menu:\">\n");
		str.append("<p><b>"+GetResStr("Show")+"</b></p>\n");
		str.append("<p>\n");
		str.append("<anchor title=\"PS\">"+GetResStr("PrintService")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"1\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"CD\">"+GetResStr("CashDate")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"2\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"DP\">"+GetResStr("WritePeriodPeriod")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"3\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"Orders\">"+GetResStr("Orders")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"4\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"CheckList\">"+GetResStr("OrderList")+"<go href=\"reports\" method=\"get\">\n");
		str.append("<postfield name=\"what\" value=\"5\"/>\n");
		str.append("<postfield name=\"page\" value=\"0\"/>\n");
		str.append("</go></anchor>\n");
		str.append("</p>\n");
		str.append("<p><b>"+GetResStr("Statistics")+"</b></p>\n");
		str.append("<p>\n");
		str.append("<anchor title=\"Balance\">"+GetResStr("Balance")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"6\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"OrdersSumm\">"+GetResStr("OrderSum")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"7\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"WaiterSumm\">"+GetResStr("WaitSum")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"8\"/></go></anchor><br/>\n");
		str.append("</p>\n");
		str.append("<p><b>"+GetResStr("Ttl")+"</b></p>\n");
		str.append("<p>\n");
		str.append("<anchor title=\"Common\">"+GetResStr("Ttl0")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"10\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"ByCashers\">"+GetResStr("Ttl1")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"11\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"ByWaiters\">"+GetResStr("Ttl2")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"12\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"ByStations\">"+GetResStr("Ttl3")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"13\"/></go></anchor><br/>\n");
		str.append("<anchor title=\"ByStationGroups\">"+GetResStr("Ttl4")+"<go href=\"reports\" method=\"get\"><postfield name=\"what\" value=\"14\"/></go></anchor><br/>\n");
		str.append("</p>\n");
		str.append("<p><b>"+GetResStr("DishExp")+"</b></p>\n");
		str.append("<p>\n");
		str.append("<anchor title=\"DishesExpenditure\">"+GetResStr("DishExp")+"<go href=\"reports\" method=\"get\">\n");
		str.append("<postfield name=\"what\" value=\"9\"/>\n");
		str.append("<postfield name=\"page\" value=\"0\"/>\n");
		str.append("</go></anchor>\n");
		str.append("</p>\n");
		str.append("</card>\n");
		return str.toString();
	}
	
	/**
	 * Builds the login card. The accept action copies the WML variables $(user) and $(password)
	 * into the fields USER and PWD, which are the names doGet reads when no session has been
	 * authenticated.
	 */
	private String WriteUSERPWDForm() {
		StringBuilder str = new StringBuilder();
		str.append("<card id=\"Password\" title=\"Password:\">\n");
		str.append("<p>\n");
		str.append("<img src=\"logowap.wbmp\" alt=\"R-Keeper\" align=\"middle\"></img>\n");
		str.append("</p>\n");
		String sUSERPWDTableName = GetResStr("USERPWDTableName");
		str.append("<p>\n");
		str.append(sUSERPWDTableName +"<br/> <input type=\"text\" name=\"user\"/>\n");
		str.append("</p>\n");
		str.append("<p>\n");
		String sUSERPWDTablePWD = GetResStr("USERPWDTablePWD");
		str.append(sUSERPWDTablePWD +"<br/> <input type=\"password\" name=\"password\"/>\n");
		str.append("</p>\n");
		str.append("<do type=\"accept\" label=\"Logon\">\n");
		str.append("<go href=\"reports\" method=\"post\">\n");
		str.append("<postfield name=\"USER\" value=\"$(user)\"/>\n");
		str.append("<postfield name=\"PWD\" value=\"$(password)\"/>\n");
		str.append("</go>\n");
		str.append("</do>\n");
		str.append("</card>\n");
		return str.toString();
	}
	
	String WritePrintServ(String sVal){
		// The same parse step opens most report methods: a new DOM builder, then an empty string
		// returned on any parser failure. doGet writes that empty string as it is, which leaves an
		// empty page inside the wml element.
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		// The fragment from fMonitor may have several top-level elements, so it is wrapped in one
		// report root to form a well-formed document.
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}

		String sPrintService = GetResStr("PrintService");
		StringBuilder str = new StringBuilder("<card id=\"PrintService\" title=\""+sPrintService+":\">\n");

		// getElementsByTagName searches the whole document in document order, so the header list
		// is every rhcol anywhere in the fragment. It assumes at least as many rhcol as there are
		// rbcol in any single row.
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");		
		 
		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		// only every second row is shown
		for (int i = 0; i < ElemList.getLength();i++) {
			// item(i++) plus the loop's own i++ move two rows per pass; with five rows, rows 0, 2
			// and 4 are shown.
			Node Elem = ElemList.item(i++);
			NodeList ElemCols = Elem.getChildNodes();
			str.append("<p>\n");
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					// When the header text is empty, only a line break is written, so the value
					// still starts on its own line.
					if (HeadElemList.item(iCol).getTextContent().length()>0) 
						str.append("<b>"+StrToNumStr(HeadElemList.item(iCol).getTextContent())+":</b><br/>\n");
					else
						str.append("<br/>\n");
					str.append(StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("<br/>\n");
					iCol++;
				}
			}
			str.append("</p>\n");
		}
		str.append("</card>");
		return str.toString();
	}
	
	/**
	 * Each CashDate element is read by raw child position: child 0 is the bold label and child 1
	 * the value. Whitespace text nodes count as children too, so the fragment must hold these two
	 * children with nothing between them.
	 */
	String WriteCashDate(String sVal){
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CashDates>"+sVal+"</CashDates>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}

		NodeList ElemList = xmlDoc.getElementsByTagName("CashDate");
		String sCashDate = GetResStr("CashDate");
		StringBuilder str = new StringBuilder("<card id=\"CashDate\" title=\""+sCashDate+"\">\n");  

		for (int i = 0; i < ElemList.getLength();i++) {
				Node Elem = ElemList.item(i);
				str.append("<p><b>"+StrToNumStr(Elem.getChildNodes().item(0).getTextContent())+": </b><br/>");
				str.append(StrToNumStr(Elem.getChildNodes().item(1).getTextContent())+"</p>");
		}
		str.append("</card>");
		return str.toString();
	}
	
	/**
	 * No parsing is done here. The whole value is escaped, so any markup in it is shown as text,
	 * and the period label is used both as the title and as the heading.
	 */
	String WritePeriod(String sVal){
		String sWritePeriodPeriod = GetResStr("WritePeriodPeriod");
		StringBuilder str = new StringBuilder();
		str.append("<card id=\"Period\" title=\""+sWritePeriodPeriod+":\">");

		str.append("<p><b>"+sWritePeriodPeriod+"</b></p>");
		str.append("<p>"+StrToNumStr(sVal)+"</p>");
		str.append("</card>");
		return str.toString();
	}
	
	/**
	 * In each rbrow, the first rbcol gives the waiter name and the second holds tbls/tbl elements;
	 * any further rbcol cells are ignored. Each tbl that has a non-blank nm attribute and an hrf
	 * attribute becomes an anchor that opens that order.
	 */
	String WriteOrders(String sVal){
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		
		String sOrders = GetResStr("Orders");
		String sWaiter = GetResStr("Waiter");
		StringBuilder str = new StringBuilder("<card id=\"Orders\" title=\""+sOrders+":\">\n");

		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iRBCol = 0;
			for (int k = 0; k < ElemCols.getLength();k++) {
				if (ElemCols.item(k).getNodeName().compareTo("rbcol")==0) {
					if (iRBCol==0) {
						str.append("<p><b>"+sWaiter+": </b><br/>\n");
						str.append(StrToNumStr(ElemCols.item(k).getTextContent())+"</p>\n");
					}
					if (iRBCol==1) {
						str.append("<p><b>"+sOrders+": </b><br/>\n");
						NodeList TblsElemList = ElemCols.item(k).getChildNodes();
						for (int j = 0; j < TblsElemList.getLength();j++) {
							if (TblsElemList.item(j).getNodeName().compareTo("tbls")==0) {
								NodeList TblElemList = TblsElemList.item(j).getChildNodes();
								for (int l = 0; l < TblElemList.getLength();l++) {
									if (TblElemList.item(l).getNodeName().compareTo("tbl")==0) {
										Node theTbl = TblElemList.item(l);
										Node Attr = theTbl.getAttributes().getNamedItem("nm");
										if (Attr!=null) {
											String sName = Attr.getNodeValue();
											sName = sName.trim();
											if (sName.length()>0) {
												Attr = theTbl.getAttributes().getNamedItem("hrf");
												if (Attr!=null) {
													String sRefr = Attr.getNodeValue();
													sRefr = sRefr.trim();
													// The hrf text is cut at fixed offsets: 14
													// characters are dropped, then 7 more. The order
													// text runs from index 1 to the first '&', and the
													// waiter name runs from just after "Waiter=" to one
													// character before "sf=". For example, a remainder
													// of "=42&Waiter=Ann&sf=1" gives "42" and "Ann".
													// Without an '&', substring throws. The parameter
													// sVal is reused here because parsing is already
													// done.
													sRefr = sRefr.substring(14);
													sVal = sRefr.substring(7);
													int iPos = sVal.indexOf("&");
													String sVal1 = sVal.substring(1,iPos);
													iPos = sVal.indexOf("Waiter=")+7;
													String sWaiterName = sVal.substring(iPos);
													iPos = sWaiterName.indexOf("sf=");
													sWaiterName = sWaiterName.substring(0,iPos-1);
													str.append("<anchor title=\"Order\">" + StrToNumStr(sVal1) + "<go href=\"reports\" method=\"get\">\n");
													// doGet splits "15_42" after the third character, so
													// the order value must follow "15_" directly. The
													// Waiter field is sent, but the code-15 branch in
													// doGet reads only the part of "what" after that
													// prefix.
													str.append("<postfield name=\"what\" value=\"15_"+StrToNumStr(sVal1)+"\"/>\n");
													str.append("<postfield name=\"Waiter\" value=\""+StrToNumStr(sWaiterName)+"\"/>\n");
													str.append("</go></anchor><br/>\n");
												}
											}
										}
									}
								}
							}
						}
						str.append("</p>\n");
					}
					iRBCol++;
				}
			}
		}
		
		str.append("</card>\n");
		return str.toString();
	}
	
	/**
	 * Renders one order in two sections, tblinfo and items. Absolute XPath paths keep each
	 * section's headers apart, whereas getElementsByTagName would mix the rhcol cells of both
	 * sections into one list.
	 */
	String WriteOrder(String sVal, String sExt){
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		
		String sOrderInfo = GetResStr("OrderInfo");
		String sOrder = GetResStr("Order");
		String sOrderItems = GetResStr("OrderItems");
		StringBuilder str = new StringBuilder("<card id=\"Order\" title=\""+sOrder+":\">");
		str.append("<p><b>"+sOrder+" "+StrToNumStr(String.valueOf(sExt))+"</b></p>");
		str.append("<p> </p>");
		str.append("<p><b>"+sOrderInfo+"</b></p>");

		XPathFactory xpfactory = XPathFactory.newInstance();
		XPath path = xpfactory.newXPath();
		NodeList HeadElemList = null;
		try {
			HeadElemList = (NodeList)path.evaluate("/report/tblinfo/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e1) {
			return "";
		}
		NodeList ElemList = null;
		try {
			ElemList = (NodeList)path.evaluate("/report/tblinfo/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return "";
		}
		str.append("<p>");
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					// The header index advances once per rbcol, so the n-th cell is paired with
					// the n-th header of the same section. A row with more cells than headers gets
					// null from item and throws.
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol++).getTextContent())+":</b> ");
					str.append(StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("<br/>");
				}
			}
		}
		str.append("</p>");

		str.append("<p> </p>");
		str.append("<p><b>"+sOrderItems+"</b></p>");

		HeadElemList = null;
		try {
			HeadElemList = (NodeList)path.evaluate("/report/items/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e1) {
			return "";
		}
		ElemList = null;
		try {
			ElemList = (NodeList)path.evaluate("/report/items/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return "";
		}
		str.append("<p>\n");
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol++).getTextContent())+":</b> ");
					str.append(StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("<br/>\n");
				}
			}
		}
		str.append("</p>\n");
		str.append("</card>\n");		
		return str.toString();
	}
	
	/**
	 * Shows one page of the order list, four rows per page, with Prev and Next soft keys that call
	 * code 5 again with the page number changed by one.
	 */
	String WriteCheckList(String sVal, int iPage){
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		
		String sOrderList = GetResStr("OrderList");
		String sPage = GetResStr("Page");
		StringBuilder str = new StringBuilder("<card id=\"CheckList\" title=\""+sOrderList+":\">\n");
		str.append("<p><b>"+sOrderList+"</b><br/>\n");
	    str.append(sPage+" "+String.valueOf(iPage+1)+"</p>\n");
		
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");		
		
		NodeList RowElemList = xmlDoc.getElementsByTagName("rbrow");
		// four rows per page
		int iCount = (iPage+1)*4;
		if(iCount>RowElemList.getLength()-1)
			iCount = RowElemList.getLength();
		int iIndex = iPage*4;
		for (int j = iIndex; j < iCount; j++) {
			Node Items = RowElemList.item(j);
			NodeList ElemList = Items.getChildNodes();
			str.append("<p>\n");
			int iCol = 0;
			for (int i = 0; i < ElemList.getLength();i++) {
				if (ElemList.item(i).getNodeName().compareTo("rbcol")==0) {
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol).getTextContent())+": </b>\n");
					if (iCol>0) str.append("<br/>\n");
					if  (iCol==0)
					{
						// The first column shows no cell text. Its hrf attribute is trimmed, its
						// first 8 characters are dropped, and everything after "No=" becomes the
						// link text and the No field for code 17. The hrf attribute must be
						// present, or getNodeValue is called on null. If "No=" is missing, indexOf
						// returns -1 and the text from index 2 is used.
						Node Attr = ElemList.item(i).getAttributes().getNamedItem("hrf");
						String sVal1 = Attr.getNodeValue();
						sVal = sVal1.trim();
						sVal = sVal.substring(8);
						int iPos = sVal.indexOf("No=");
						sVal1 = sVal.substring(iPos+3);
						str.append("<anchor title=\"Order\">" + StrToNumStr(sVal1) + "<go href=\"reports\" method=\"get\">\n");
						str.append("<postfield name=\"what\" value=\"17\"/>\n");
						str.append("<postfield name=\"No\" value=\""+StrToNumStr(sVal1)+"\"/>\n");
						str.append("</go></anchor><br/>\n");
					}  
					else
						str.append(StrToNumStr(ElemList.item(i).getTextContent())+"<br/>");
					iCol++;
				}
			}
			str.append("</p>\n");
		}
		if (iPage>0)
		{
			str.append("<do type=\"accept\" label=\"Prev\">\n");
			str.append("	<go href=\"reports\" method=\"get\">\n");
			str.append("		<postfield name=\"what\" value=\"5\"/>\n");
			str.append("		<postfield name=\"page\" value=\""+String.valueOf(iPage-1)+"\"/>\n");
			str.append("	</go>\n");
			str.append("</do>\n");
		}
		// Next appears only while rows remain beyond this page; with 10 rows, page 1 shows it (8 <
		// 10) and page 2 does not (12 < 10 fails).
		if (( (iPage+1)*4 ) <RowElemList.getLength()){
			str.append("<do type=\"accept\" label=\"Next\">\n");
			str.append("	<go href=\"reports\" method=\"get\">\n");
			str.append("		<postfield name=\"what\" value=\"5\"/>\n");
			str.append("		<postfield name=\"page\" value=\""+String.valueOf(iPage+1)+"\"/>\n");
			str.append("	</go>\n");
			str.append("</do>\n");
		}
		// This Menu key sends a GET with no "what" field, which makes doGet render the menu card.
		str.append("<do type=\"accept\" label=\"Menu\">\n");
		str.append("<go href=\"reports\" method=\"get\"/>\n");
		str.append("</do>\n");
		str.append("</card>\n");
		return str.toString();
	}
	
	/**
	 * Renders one check in three sections: dishes, discounts and payments. Each section's headers
	 * and rows come from its own absolute XPath, and every cell goes into its own paragraph as a
	 * header and value pair.
	 */
	String WriteCheck(String sVal, String sCheckNo){
DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
DocumentBuilder builder;
try {
	builder = fact.newDocumentBuilder();
} catch (ParserConfigurationException x) {
	return "";
}
Document xmlDoc = null;
String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
try {
	xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
} catch (SAXException x) {
	return "";
} catch (IOException x) {
	return "";
}

		String sCheck = GetResStr("Check");
		String sCheckDishes = GetResStr("CheckDishes");
		String sCheckDiscs = GetResStr("CheckDiscs");
		String sCheckPayments = GetResStr("CheckPayments");
		StringBuilder str = new StringBuilder("<card id=\"Check\" title=\""+sCheck+":\">");

		// sCheckNo comes straight from the No request parameter; if that parameter is absent,
		// String.valueOf turns null into the text "null".
		str.append("<p><b>"+sCheck+" "+StrToNumStr(String.valueOf(sCheckNo))+"</b></p>");


		XPathFactory xpfactory = XPathFactory.newInstance();
		XPath path = xpfactory.newXPath();
		NodeList HeadElemList = null;
		try {
			HeadElemList = (NodeList)path.evaluate("/report/dishes/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e1) {
			return "";
		}
		NodeList ElemList = null;
		try {
			ElemList = (NodeList)path.evaluate("/report/dishes/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return "";
		}
		str.append("<p><b>"+sCheckDishes+"</b></p>");
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					str.append("<p>");
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol).getTextContent())+": </b>");
					// Only the first dish column keeps its value on the same line as its header;
					// later columns put a line break between them.
					if(iCol>0) str.append("<br/>");
					iCol++;
					str.append(StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("</p>");
				}
			}
		}
		str.append("<p> </p>");
		str.append("<p><b>"+sCheckDiscs+"</b></p>");
		HeadElemList = null;
		try {
			HeadElemList = (NodeList)path.evaluate("/report/discs/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e1) {
			return "";
		}
		ElemList=null;
		try {
			ElemList = (NodeList)path.evaluate("/report/discs/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return "";
		}
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					str.append("<p>");
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol++).getTextContent())+":</b>");
					str.append("<br/>"+StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("</p>");
				}
			}
		}
		str.append("<p> </p>");
		str.append("<p><b>"+sCheckPayments+"</b></p>");
		HeadElemList = null;
		try {
			HeadElemList = (NodeList)path.evaluate("/report/pays/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e1) {
			return "";
		}
		ElemList=null;
		try {
			ElemList = (NodeList)path.evaluate("/report/pays/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return "";
		}
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					str.append("<p>");
					str.append("<b>"+StrToNumStr(HeadElemList.item(iCol++).getTextContent())+":</b>");
					str.append("<br/>"+StrToNumStr(ElemCols.item(j).getTextContent()));
					str.append("</p>");
				}
			}
		}
		str.append("</card>");
		return str.toString();
	}

	/**
	 * Shared renderer for the balance, sums, dish and totals reports: the caller supplies the
	 * fragment and an already escaped title. In each row the first rbcol is shown bold as the row
	 * label, and every later rbcol is shown as an italic header followed by its value.
	 */
	String WriteStatistics(String sVal, String sTitle){
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
        try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>"+sVal+"</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}

		StringBuilder str = new StringBuilder("<card id=\"Statistics\" title=\""+sTitle+":\">\n");
		str.append("<p><b>"+sTitle+"</b></p>\n");
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");		

		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		for (int i = 0; i < ElemList.getLength();i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			str.append("<p>\n");
			int jCol = 0;
			for (int j = 0; j < ElemCols.getLength();j++) {
				if (ElemCols.item(j).getNodeName().compareTo("rbcol")==0) {
					if (jCol>0) {
						str.append("<i> "+StrToNumStr(HeadElemList.item(j).getTextContent())+": </i>\n");
						str.append(StrToNumStr(ElemCols.item(j).getTextContent()));
					} else {
						str.append("<b>"+StrToNumStr(ElemCols.item(j).getTextContent())+"</b>\n");
					}
					jCol++;
				}
			}
			str.append("</p>");
		}
		str.append("</card>");
		return str.toString();
	}
	
	/**
	 * All output goes to one writer, which is closed at the end, and the whole flow runs per
	 * request.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		PrintWriter out = response.getWriter();
		StringBuilder str = new StringBuilder();
		// The prologue is written before any branch, so every outcome, including an empty report,
		// sits inside the wml element that is closed at the end.
		str.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		str.append("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\n");
		str.append("<wml>\n");

		out.write(str.toString());

		// A session is treated as logged in only once PWDOK has been set. Until then, a request
		// without PWD gets the form, and a failed TestPWD gets the form again. A successful
		// TestPWD sets the flag and sends the menu in the same response.
		if (session.getAttribute("PWDOK")==null) {
			String sPWD = request.getParameter("PWD");
			String sUSER = request.getParameter("USER");
			if (sPWD==null) {
				out.write(WriteUSERPWDForm());
			}
			else {
				if (TestPWD(sUSER, sPWD, request)) {
					session.setAttribute("PWDOK", "1");
					out.write(WriteMenu());
				}
				else {
					out.write(WriteUSERPWDForm());
				}
			}
		}
		else {
			String sWhat = request.getParameter("what");
			if (sWhat==null) {
				out.write(WriteMenu());
			}
			else {
				String sVal = "";
				String sExt = "";
				String sCheckNo = "";
				// "15_<order>" carries the order after the two-character code
				if (sWhat!=null) {
					// Only values longer than two characters are split: "15_42" gives sWhat "15"
					// and sVal/sExt "42". Two-character codes such as "10" pass through unchanged,
					// while a value like "123" becomes "12" with an empty extra part.
					if (sWhat.length()>2) {
						sVal = sWhat.substring(3);
						sWhat = sWhat.substring(0,2);
						sExt = sVal;
					}
				}
				
				if (sWhat.compareTo("1")==0) {
					out.write(WritePrintServ(fMonitor.GetPrintServ()));
				}  else 
					if (sWhat.compareTo("2")==0) {
						out.write(WriteCashDate(fMonitor.GetCashDate()));
					} else 
						if (sWhat.compareTo("3")==0) {
							out.write(WritePeriod(fMonitor.GetPeriod()));
						} else 
							if (sWhat.compareTo("4")==0) {
								out.write(WriteOrders(fMonitor.GetOrders()));
							} else 
								if (sWhat.compareTo("15")==0) {
									out.write(WriteOrder(fMonitor.GetOrder(sExt, ""), sExt));
								} else 
									if (sWhat.compareTo("5")==0) {
										// fMonitor is given a reports URL for code 17 before the
										// check list is fetched. The page parameter defaults to 0,
										// and a non-numeric page makes parseInt throw after the
										// prologue has already been written.
										fMonitor.SetRefr("reports?what=17&amp;r=55");
										String sPage = request.getParameter("page");
										int iPage = sPage != null ? Integer.parseInt(sPage) : 0;
										out.write(WriteCheckList(fMonitor.GetCheckList(), iPage));
									} else
										if (sWhat.compareTo("17")==0) {
											// The No parameter goes unchanged to fMonitor and to
											// the card header.
											sCheckNo = request.getParameter("No");
											sVal = fMonitor.GetCheck(sCheckNo);
											out.write(WriteCheck(sVal, sCheckNo));
										}  else 
											if (sWhat.compareTo("6")==0) {
												// Codes 6 to 14 all share WriteStatistics and differ
												// only in the fMonitor getter and the label key used
												// for the title. A code that matches no branch
												// writes nothing, which leaves an empty wml page.
												out.write(WriteStatistics(fMonitor.GetBalance(), GetResStr("Balance")));
											} else
												if (sWhat.compareTo("7")==0) {
													out.write(WriteStatistics(fMonitor.GetOpenSum(), GetResStr("OrderSumm")));
												} else
													if (sWhat.compareTo("8")==0) {
														out.write(WriteStatistics(fMonitor.GetWtSum(), GetResStr("WaitSumm")));
													} else
														if (sWhat.compareTo("9")==0) {
															out.write(WriteStatistics(fMonitor.GetDishes(), GetResStr("DishExp")));
														} else
															if (sWhat.compareTo("10")==0) {
																out.write(WriteStatistics(fMonitor.GetMoney(0), GetResStr("Ttl0")));
															} else
																if (sWhat.compareTo("11")==0) {
																	out.write(WriteStatistics(fMonitor.GetMoney(1), GetResStr("Ttl1")));
																} else
																	if (sWhat.compareTo("12")==0) {
																		out.write(WriteStatistics(fMonitor.GetMoney(2), GetResStr("Ttl2")));
																	} else
																		if (sWhat.compareTo("13")==0) {
																			out.write(WriteStatistics(fMonitor.GetMoney(3), GetResStr("Ttl3")));
																		} else
																			if (sWhat.compareTo("14")==0) {
																				out.write(WriteStatistics(fMonitor.GetMoney(4), GetResStr("Ttl4")));
																			}
			}
		}
		
		// Written on every path, including the login and menu branches, so the response is always
		// a closed wml document.
		out.write("</wml>");
		out.close();
	}
}
