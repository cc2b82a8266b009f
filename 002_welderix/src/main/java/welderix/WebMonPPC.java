/*
 * Turns XML report fragments from the monitor into small HTML pages and serves them through a
 * session-gated doGet. A request first passes a login step: without the PWDOK session attribute it
 * gets a user and password form or, once TestPWD accepts the credentials, the menu. After login,
 * the what parameter picks a fetch method on fMonitor and the Write method that renders its
 * result. Most Write methods wrap the fragment in a root element, parse it with DOM, walk its
 * rhcol header cells and rbrow/rbcol body cells, and return an HTML string. They return "" when
 * parsing or an XPath step fails. doGet frames every page between WriteHTMLTitle and
 * WriteHTMLFooter.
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

public class WebMonPPC extends WebMonMobile{

	public WebMonPPC(DataManager DM, Monitor Monitor) {
		super(DM, Monitor);
	}

	// Escapes request-supplied text before it is written into the page (here and in Reports)
	static String EscapeHtml(String s) {
		// Null input returns null rather than "", so callers that concatenate the result print the
		// text "null".
		if (s == null)
			return null;
		// The capacity is only a starting size, because each entity is longer than the character
		// it replaces. For example, "a<b" (3 chars) becomes "a&lt;b" (6 chars).
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Opens HTML, HEAD and BODY. Every return path in doGet later calls WriteHTMLFooter to close
	 * BODY and HTML, so the two must stay paired.
	 */
	public void WriteHTMLTitle(PrintWriter out, String title){
		out.write("<HTML>\n<HEAD>\n");
		// The title is written as given. doGet passes only a constant.
		out.write("<TITLE>" + title + "</TITLE>\n");
		out.write("<META http-equiv=Content-Type content=\"text/html; charset=utf-8\">");
		out.write("</HEAD>\n");
		out.write("<BODY>\n");
	}
	
	public void WriteHTMLFooter(PrintWriter out){
		out.write("</BODY>\n");
		out.write("</HTML>\n");
	}
	
	/**
	 * Renders one period value as a two-row table, with a parameter row and a value row. sVal is
	 * inserted as is and is not parsed as XML, unlike the other Write methods.
	 */
	private String WritePeriod(String sVal) {
		StringBuilder str = new StringBuilder();
		String sWritePeriodPeriod = fResStrings.GetResStr("WritePeriodPeriod");
		String sWritePeriodParam = fResStrings.GetResStr("WritePeriodParam");
		String sWritePeriodValue = fResStrings.GetResStr("WritePeriodValue");
		str.append("<H3>"+sWritePeriodPeriod+"</H3>\n");
		str.append("<br><hr>\n");
		str.append("<table>\n");
		str.append("<tbody>\n");
		str.append("<tr>\n");
		str.append("<td><b>"+sWritePeriodParam+":</b></td>\n");
		str.append("<td>"+sWritePeriodPeriod+"</td>\n");
		str.append("</tr>\n");
		str.append("<tr>\n");
		str.append("<td><b>"+sWritePeriodValue+":</b></td>\n");
		str.append("<td>"+sVal+"</div></td>\n");
		str.append("</tr>\n");
		str.append("</tbody>\n");
		str.append("</table><hr>\n");
		return str.toString();
	}

	/**
	 * The monitor returns a fragment that may hold several CashDate elements without a single
	 * root. Wrapping it in CashDates makes it one well-formed document. Any parser setup, parse or
	 * I/O failure returns "" instead of a partial page.
	 */
	String WriteCashDate(String sVal) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CashDates>" + sVal + "</CashDates>";
		try {
			// The text is encoded to UTF-8 bytes to match the encoding declared in the prolog
			// added just above.
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		// getElementsByTagName searches the whole document, so CashDate elements at any depth each
		// become one table row.
		NodeList ElemList = xmlDoc.getElementsByTagName("CashDate");
		String sCashDate = fResStrings.GetResStr("CashDate");
		str.append("<H3>" + sCashDate + "</H3>\n");
		str.append("<br><hr>\n");
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Node Elem = ElemList.item(i);
			str.append("<tr>\n");
			// The label comes from the element's first child node and the value from its second.
			// This relies on the two children being adjacent element or text nodes, with no
			// whitespace text between them. A CashDate with fewer than two child nodes would make
			// item(...) return null here.
			str.append("<td><b>" + Elem.getChildNodes().item(0).getTextContent() + "</b></td>\n");
			str.append("<td>" + Elem.getChildNodes().item(1).getTextContent() + "</td>\n");
			str.append("</tr>\n");
		}
		str.append("</table>\n<hr>\n");
		return str.toString();
	}
	
	/**
	 * Renders the print-service report as a series of two-column tables, one per rendered row. The
	 * left cell is the header text and the right cell is the body value.
	 */
	String WritePrintServ(String sVal) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		String sPrintService = fResStrings.GetResStr("PrintService");
		str.append("<H3>"+sPrintService+"</H3>\n<br>\n");
		// Both lists come from the whole document. Headers are matched to body cells by position
		// alone: the n-th rbcol of a row is labelled by the n-th rhcol found anywhere.
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");
		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		// The row index steps by 2, so only rows 0, 2, 4 and so on are rendered. With five rbrow
		// elements, rows 0, 2 and 4 are shown and rows 1 and 3 are skipped.
		for (int i = 0; i < ElemList.getLength(); i += 2) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				// A table is opened only when the rbcol is the row's first child node. It is
				// closed only when the rbcol is the last child. Both checks depend on the row
				// holding no text nodes before or after its columns.
				if(j == 0) str.append("<hr>\n<table>\n");
				str.append("<tr>\n");
				// An empty header prints a non-breaking space in place of the bold label, so the
				// value cell stays in the second column.
				if (HeadElemList.item(iCol).getTextContent().length() > 0)
					str.append("<td><b>" + HeadElemList.item(iCol).getTextContent() + ":</b></td>");
				else 
					str.append("<td>&nbsp;</td>");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>");
				str.append("\n</tr>\n");
				if(j == ElemCols.getLength() - 1) str.append("</table>\n");
				iCol++;
			}
		}
		str.append("<hr>\n");
		return str.toString();
	}
	
	/**
	 * Builds one table with two rows per rbrow. The first rbcol gives the waiter and the second
	 * lists that waiter's tables as links. Any further rbcol elements are counted but print
	 * nothing.
	 */
	String WriteOrders(String sVal) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		String sOrders = fResStrings.GetResStr("Orders");
		String sWaiter = fResStrings.GetResStr("Waiter");
		str.append("<H3>"+sOrders+"</H3>\n<br>\n<hr>\n");
		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			// iRBCol counts only rbcol children, so text nodes between columns do not shift which
			// branch below a column reaches.
			int iRBCol = 0;
			for(int k = 0; k < ElemCols.getLength(); k++)
			if (ElemCols.item(k).getNodeName().compareTo("rbcol") == 0) {
				if (iRBCol == 0) {
					str.append("<tr>\n");
					str.append("<td><b>"+sWaiter+":</b></td>\n");
					str.append("<td>" + ElemCols.item(k).getTextContent() + "</td>\n");
					str.append("</tr>");
				}
				if (iRBCol == 1) {
					str.append("<tr>");
					str.append("<td><b>"+sOrders+":</b></td>\n");
					str.append("<td>");
					NodeList TblsElemList = ElemCols.item(k).getChildNodes();
					// Descends two levels under the second column, from tbls elements to their tbl
					// children. Other child nodes at either level are ignored.
					for(int j = 0; j < TblsElemList.getLength(); j++)
					if (TblsElemList.item(j).getNodeName().compareTo("tbls") == 0) {
						NodeList TblElemList = TblsElemList.item(j).getChildNodes();
						for(int l = 0; l < TblElemList.getLength(); l++)
						if (TblElemList.item(l).getNodeName().compareTo("tbl") == 0) {
							Node theTbl = TblElemList.item(l);
							Node Attr = theTbl.getAttributes().getNamedItem("nm");
							// A link is written only when the tbl has an nm attribute that is not
							// blank after trimming, and also an hrf attribute. A tbl missing
							// either one adds nothing.
							if (Attr != null) {
								String sName = Attr.getNodeValue();
								sName = sName.trim();
								if (sName.length() > 0) {
									Attr = theTbl.getAttributes().getNamedItem("hrf");
									if (Attr != null) {
										String sRefr = Attr.getNodeValue();
										sRefr = sRefr.trim();
										// The first 14 characters of the trimmed hrf are dropped
										// and the rest becomes the query string after "reports?".
										// The hrf must therefore be at least 14 characters long,
										// or substring throws.
										sRefr = sRefr.substring(14);
										str.append("&nbsp;<a href=\"reports?" + sRefr + "\">" + sName + "</a>&nbsp;");
									}
								}
							}
						}
					}
					str.append("</td>");
					str.append("</tr>\n");
				}
				iRBCol++;
			}
		}
		str.append("</table>\n");
		str.append("<hr>\n");
		return str.toString();
	}
	
	/**
	 * Renders one order in two sections, order info and order items, each as label/value rows.
	 * sExt is the suffix that doGet split from the what parameter. It is escaped before being
	 * shown in the heading.
	 */
	String WriteOrder(String sVal, String sExt) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		String sOrderInfo = fResStrings.GetResStr("OrderInfo");
		String sOrder = fResStrings.GetResStr("Order");
		String sOrderItems = fResStrings.GetResStr("OrderItems");
		str.append("<H3>"+sOrder+"&nbsp;"+EscapeHtml(sExt)+"</H3>\n<br>\n<hr>\n");
		str.append("<H3><I>"+sOrderInfo+"</I></H3>\n<br>\n");
		XPathFactory xpfactory = XPathFactory.newInstance();  
		XPath path = xpfactory.newXPath();  
		NodeList HeadElemList = null;
		NodeList ElemList;
		Node Elem;
		try {
			// Unlike the getElementsByTagName calls elsewhere, these absolute XPath expressions
			// select only the tblinfo section. The header and body lists therefore come from the
			// same block and do not mix with the items section.
			HeadElemList = (NodeList) path.evaluate("/report/tblinfo/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
			ElemList = null;
		} catch (XPathExpressionException e) { 
			return "";
		}
		
		try {
			ElemList = (NodeList) path.evaluate("/report/tblinfo/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) { 
			return "";
		}
		str.append("<table>\n");
		// iCol restarts at 0 for each row, so every rbrow is labelled from the first header on. A
		// row with more rbcol elements than there are headers would make item(iCol) return null.
		for (int i = 0; i < ElemList.getLength(); i++) {
			Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				str.append("<tr>\n");
				str.append("<td><b>" + HeadElemList.item(iCol++).getTextContent() + ":</b></td>\n");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				str.append("</tr>\n");
			}
		}
		str.append("</table>\n<hr>\n");
		
		str.append("<H4>"+sOrderItems+"</H4><br>\n");
		
		// The same XPath object is reused for the items section, which follows the same
		// rhead/rbody layout under /report/items.
		HeadElemList = null;
		try {
			HeadElemList = (NodeList) path.evaluate("/report/items/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
			// An XPath failure here returns "", which discards the info table already built in str
			// rather than returning it.
			ElemList = null;
		} catch (XPathExpressionException e) { 
			return "";
		}
		
		try {
			ElemList = (NodeList) path.evaluate("/report/items/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) { 
			return "";
		}
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				str.append("<tr>\n");
				str.append("<td><b>" + HeadElemList.item(iCol++).getTextContent() + ":</b></td>\n");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				str.append("</tr>\n");
			}
		}
		str.append("</table>\n<hr>\n");
		return str.toString();
	}
	
	/**
	 * Renders each rbrow as its own table. The first column links to a single check and the
	 * remaining columns are plain label/value rows. Header labels come from all rhcol elements in
	 * the document, by position.
	 */
	String WriteCheckList(String sVal) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		String sOrderList = fResStrings.GetResStr("OrderList");
		str.append("<H3>"+sOrderList+"</H3>\n<br>\n<hr>\n");
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");
		NodeList RowElemList = xmlDoc.getElementsByTagName("rbrow");
		for(int j = 0; j < RowElemList.getLength(); j++) {
			Node Items = RowElemList.item(j);
			NodeList ElemList = Items.getChildNodes();
			str.append("<table>\n");
			int iCol = 0;
			for (int i = 0; i < ElemList.getLength(); i++) {
				if (ElemList.item(i).getNodeName().compareTo("rbcol") == 0) {
					str.append("<tr>\n");
					str.append("<td><b>"+HeadElemList.item(iCol).getTextContent()+":</b></td>\n");
					if (iCol == 0) {
						// The first column must carry an hrf attribute. getNamedItem returns null
						// when it is absent, and the next line would then throw.
						Node Attr = ElemList.item(i).getAttributes().getNamedItem("hrf");
						sVal = Attr.getNodeValue();
						sVal = sVal.trim() ;
						// sVal, the method's own parameter, is reused to hold the link. The
						// trimmed hrf loses its first 8 characters and the rest is appended after
						// "reports?". The hrf must be at least 8 characters long.
						sVal = sVal.substring(8);
						// The link text is trimmed, but the plain cells in the else branch are
						// not.
						str.append("<td><a href=\"reports?" + sVal + "\">" + ElemList.item(i).getTextContent().trim() + "</a></td>\n");
					} else 
						str.append("<td>"+ElemList.item(i).getTextContent()+"</td>\n");
					str.append("</tr>\n");
					iCol++;
				}
			}
			str.append("</table>\n<hr>\n");
		}
		return str.toString();
	}

	/**
	 * Renders a check as three label/value sections, for dishes, discounts and payments, read by
	 * XPath from /report/dishes, /report/discs and /report/pays. The three sections are built in
	 * that fixed order. A failed XPath step in any of them returns "" and drops the sections
	 * already built.
	 */
	String WriteCheck(String sVal, String sExt) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		String sCheck = fResStrings.GetResStr("Check");
		String sCheckDishes = fResStrings.GetResStr("CheckDishes");
		String sCheckDiscs = fResStrings.GetResStr("CheckDiscs");
		String sCheckPayments = fResStrings.GetResStr("CheckPayments");
		// sExt holds the No request parameter that doGet passed in. It is escaped because it comes
		// straight from the request.
		str.append("<H3>"+sCheck+"&nbsp;"+EscapeHtml(sExt)+"</H3>\n<br>\n<hr>\n");
		str.append("<H3><I>"+sCheckDishes+"</I></H3>\n<br>\n");
		XPathFactory xpfactory = XPathFactory.newInstance();  
		XPath path = xpfactory.newXPath();  
		NodeList HeadElemList = null;
		NodeList ElemList;
		Node Elem;
		try {
			HeadElemList = (NodeList) path.evaluate("/report/dishes/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
			ElemList = null;
		} catch (XPathExpressionException e) { 
			return "";
		}
		
		try {
			ElemList = (NodeList) path.evaluate("/report/dishes/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) { 
			return "";
		}
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				str.append("<tr>\n");
				// Each row restarts header matching at the first rhcol of the dishes section, in
				// the same way as the other sections below.
				str.append("<td><b>" + HeadElemList.item(iCol++).getTextContent() + ":</b></td>\n");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				str.append("</tr>\n");
			}
		}
		str.append("</table>\n<hr>\n");
		
		str.append("<H3><I>"+sCheckDiscs+"</I></H3>\n<br>\n");
		HeadElemList = null;
		try {
			HeadElemList = (NodeList) path.evaluate("/report/discs/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
			ElemList = null;
		} catch (XPathExpressionException e) { 
			return "";
		}
		
		try {
			ElemList = (NodeList) path.evaluate("/report/discs/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) { 
			return "";
		}
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				str.append("<tr>\n");
				str.append("<td><b>" + HeadElemList.item(iCol++).getTextContent() + ":</b></td>\n");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				str.append("</tr>\n");
			}
		}
		str.append("</table>\n<hr>\n");
		
		str.append("<H3><I>"+sCheckPayments+"</I></H3>\n<br>\n");
		HeadElemList = null;
		try {
			HeadElemList = (NodeList) path.evaluate("/report/pays/rhead/rhrow/rhcol", xmlDoc, XPathConstants.NODESET);
			ElemList = null;
		} catch (XPathExpressionException e) { 
			return "";
		}
		
		try {
			ElemList = (NodeList) path.evaluate("/report/pays/rbody/rbrow", xmlDoc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) { 
			return "";
		}
		str.append("<table>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			int iCol = 0;
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				str.append("<tr>\n");
				str.append("<td><b>" + HeadElemList.item(iCol++).getTextContent() + ":</b></td>\n");
				str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				str.append("</tr>\n");
			}
		}
		str.append("</table>\n<hr>\n");
		
		return str.toString();
	}
	
	/**
	 * Renders a grid with one header row of every rhcol and then one row per rbrow. Unlike the
	 * label/value layouts, each body cell lines up under the header in the same position. doGet
	 * uses this for codes 6 to 14.
	 */
	String WriteStatistics(String sVal, String sTitle) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		str.append("<H3>"+sTitle+"</H3>\n<br>\n<hr>\n");
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");
		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		str.append("<table>\n");
		str.append("<tr>\n");
		for(int j = 0; j < HeadElemList.getLength(); j++)
		if (HeadElemList.item(j).getTextContent().trim().length() > 0) {
			str.append("<td><b>" + HeadElemList.item(j).getTextContent() + ":</b></td>\n");
		} else
			str.append("<td>&nbsp;</td>\n");
		str.append("</tr>");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			str.append("<tr>\n");
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0) {
				// A blank cell becomes a non-breaking space so the grid keeps its column count in
				// the rendered table.
				if (ElemCols.item(j).getTextContent().trim().length() > 0) {
					str.append("<td>" + ElemCols.item(j).getTextContent() + "</td>\n");
				} else
					str.append("<td>&nbsp;</td>\n");
			}
			str.append("</tr>");
		}
		str.append("</table>\n");
		str.append("<hr>\n");
		return str.toString();
	}

	/**
	 * Like WriteStatistics, but headers are printed trimmed and every cell of the last rbrow is
	 * bold.
	 */
	String WriteStatisticsAll(String sVal, String sTitle) {
		StringBuilder str = new StringBuilder();
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = fact.newDocumentBuilder();
		} catch (ParserConfigurationException x) {
			return "";
		}
		Document xmlDoc = null;
		String sText = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>" + sVal + "</report>";
		try {
			xmlDoc = builder.parse(new ByteArrayInputStream(sText.getBytes("utf-8")));
		} catch (SAXException x) {
			return "";
		} catch (IOException x) {
			return "";
		}
		str.append("<H3>"+sTitle+"</H3>\n<br>\n<hr>\n");
		NodeList HeadElemList = xmlDoc.getElementsByTagName("rhcol");
		NodeList ElemList = xmlDoc.getElementsByTagName("rbrow");
		str.append("<table>\n");
		str.append("<tr>\n");
		for(int j = 0; j < HeadElemList.getLength(); j++)
		if (HeadElemList.item(j).getTextContent().trim().length() > 0) {
			str.append("<td><b>" + HeadElemList.item(j).getTextContent().trim() + ":</b></td>");
		} else
			str.append("<td>&nbsp;</td>");
		str.append("</tr>\n");
		for (int i = 0; i < ElemList.getLength(); i++) {
			Node Elem = ElemList.item(i);
			NodeList ElemCols = Elem.getChildNodes();
			str.append("<tr>\n");
			for(int j = 0; j < ElemCols.getLength(); j++)
			if (ElemCols.item(j).getNodeName().compareTo("rbcol") == 0
					&& ElemCols.item(j).getTextContent().length() > 0) {
				str.append("<td>");
				// The bold rule depends only on the row index. With four rbrow elements, only row
				// 3 is bold.
				if (i == ElemList.getLength() - 1)
					str.append("<b>");
				str.append(ElemCols.item(j).getTextContent());
				if (i == ElemList.getLength() - 1)
					str.append("</b>");
				str.append("</td>\n");
			} 
			else
				str.append("<td>&nbsp;</td>\n");
			str.append("</tr>\n");
		}
		str.append("</table>\n");
		str.append("<hr>\n");
		return str.toString();
	}
	
	/**
	 * Builds the login form, which posts to reports. The input names USER and PWD are the same
	 * parameter names that doGet reads before calling TestPWD.
	 */
	String WriteUSERPWDTable() {
		StringBuilder str = new StringBuilder();
		str.append("<img src=\"ppclogo.gif\" alt=\"R-Keeper\" align=\"left\" valign=\"top\"></img>\n<br/><br/>\n");
		str.append("<FORM NAME=\"PWDForm\" ACTION=\"reports\" METHOD=\"post\">\n");
		str.append("<BR><HR>\n");
		String sUSERPWDTablePWD = fResStrings.GetResStr("USERPWDTablePWD");
		str.append("<P>&nbsp;</P><H3 ALIGN =\"center\">" + sUSERPWDTablePWD + "</H3>\n");
		str.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" marginwidth=0 marginheight=0 width=\"240\">\n");
		str.append("<tr>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		String sUSERPWDTableName = fResStrings.GetResStr("USERPWDTableName");
		str.append("<td><b>" + sUSERPWDTableName + "</b></td>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		str.append("<td><INPUT id=USER type=text name=USER></td>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		str.append("</tr>\n");
		str.append("<tr>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		str.append("<td><b>" + sUSERPWDTablePWD + "</b></td>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		str.append("<td width=\"100\"><INPUT id=PWD type=password name=PWD></td>\n");
		str.append("<td width=\"20\">&nbsp;</td>\n");
		str.append("</tr>\n");
		str.append("</table>\n");
		str.append("<DIV ALIGN=\"center\">\n");
		str.append("<INPUT type=\"submit\" value=\"OK\" width=\"50\" id=btnOK name=btnOK>\n");
		str.append("</DIV>\n");
		str.append("<BR><HR>\n");
		str.append("</FORM>\n");
		return str.toString();
	}
	
	/**
	 * Builds the navigation menu. Each link's what value, from 1 to 14, matches one branch of the
	 * dispatch in doGet. The Income group is nested inside the Statistics menu, and the DishExp
	 * link follows it before the outer menu closes.
	 */
	String WriteMenu() {
		String sShow = fResStrings.GetResStr("Show");
		String sPrintService = fResStrings.GetResStr("PrintService");
		String sCashData = fResStrings.GetResStr("CashDate");
		String sDayPeriod = fResStrings.GetResStr("WritePeriodPeriod");
		String sOrders = fResStrings.GetResStr("Orders");
		String sCheckList = fResStrings.GetResStr("OrderList");
		String sStatistics = fResStrings.GetResStr("Statistics");
		String sBalance = fResStrings.GetResStr("Balance");
		String sOrdersSumm = fResStrings.GetResStr("OrderSum");
		String sWaitSumm = fResStrings.GetResStr("WaitSum");
		String sIncome = fResStrings.GetResStr("Ttl");
		String sCommon = fResStrings.GetResStr("Ttl0");
		String sByCashers = fResStrings.GetResStr("Ttl1");
		String sByWaiters = fResStrings.GetResStr("Ttl2");
		String sByStations = fResStrings.GetResStr("Ttl3");
		String sByStationGroups = fResStrings.GetResStr("Ttl4");
		String sDishExp = fResStrings.GetResStr("DishExp");
		StringBuilder str = new StringBuilder();
		str.append("<p><b>" + sShow + "</b></p>\n");
		str.append("<menu>\n");
		str.append("<a href=\"reports?what=1\" TITLE=\"Сервис-печать\">" + sPrintService + "</a><br>\n");
		str.append("<a href=\"reports?what=2\" TITLE=\"Кассовая дата\">" + sCashData + "</a><br>\n");
		str.append("<a href=\"reports?what=3\" TITLE=\"Период дня\">" + sDayPeriod + "</a><br>\n");
		str.append("<a href=\"reports?what=4\" TITLE=\"Заказы\">" + sOrders + "</a><br>\n");
		str.append("<a href=\"reports?what=5\" TITLE=\"Список чеков\">" + sCheckList + "</a><br>\n");
		str.append("</menu>\n");
		str.append("<p><b>" + sStatistics + "</b></p>\n");
		str.append("<menu>\n");
		str.append("<a href=\"reports?what=6\" TITLE=\"\">" + sBalance + "</a><br>\n");
		str.append("<a href=\"reports?what=7\" TITLE=\"\">" + sOrdersSumm + "</a><br>\n");
		str.append("<a href=\"reports?what=8\" TITLE=\"\">" + sWaitSumm + "</a><br>\n");
		str.append("<p><b>" + sIncome + "</b></p>\n");
		str.append("<menu>\n");
		str.append("<a href=\"reports?what=10\" TITLE=\"\">" + sCommon + "</a><br>\n");
		str.append("<a href=\"reports?what=11\" TITLE=\"\">" + sByCashers + "</a><br>\n");
		str.append("<a href=\"reports?what=12\" TITLE=\"\">" + sByWaiters + "</a><br>\n");
		str.append("<a href=\"reports?what=13\" TITLE=\"\">" + sByStations + "</a><br>\n");
		str.append("<a href=\"reports?what=14\" TITLE=\"\">" + sByStationGroups + "</a><br>\n");
		str.append("</menu>\n");
		str.append("<a href=\"reports?what=9\" TITLE=\"\">" + sDishExp + "</a><br>\n");
		str.append("</menu>\n");
	    return str.toString();
	}

	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		HttpSession session = request.getSession();
		PrintWriter out = response.getWriter(); 
		WriteHTMLTitle(out, "Mobile WEBMon");
		// Requests without the PWDOK session attribute never reach the report dispatch below. They
		// end after the form or the menu is written.
		if(session.getAttribute("PWDOK") == null) {
			String sPWD = request.getParameter("PWD");
			String sUSER = request.getParameter("USER");
			// A missing PWD parameter is treated as a first visit and gets an empty form. USER is
			// not checked here, so a request with PWD but no USER still goes on to TestPWD with a
			// null user.
			if(sPWD == null) {
				out.write(WriteUSERPWDTable());
				WriteHTMLFooter(out);
				return;
			}
			else if(TestPWD(sUSER, sPWD, request)) {
					// Setting PWDOK marks the session as logged in, so later requests on the same
					// session skip this block and go straight to what.
					session.setAttribute("PWDOK", "1");
					out.write(WriteMenu());
				}
			else 
				out.write(WriteUSERPWDTable());
			WriteHTMLFooter(out);
			return;
		}
		String sWhat = request.getParameter("what");
		if(sWhat == null) {
			out.write(WriteMenu());
			WriteHTMLFooter(out);
			out.close();
			return;
		}
		String sVal = "", sExt = "", sCheckNo = "";
		// A what value longer than 2 characters is split. The first two characters become the
		// code, the character at index 2 is dropped, and the rest becomes sVal and sExt. For
		// example, what=15:42 gives code "15" and suffix "42". Values of 2 characters or fewer are
		// used whole.
		if (sWhat != null && sWhat.length() > 2) {
			sVal = sWhat.substring(3);
			sWhat = sWhat.substring(0, 2);
			sExt = sVal;
		}
		if(sWhat == null) 
			out.write(WriteMenu());
		else 
			if(sWhat.compareTo("1") == 0) 
				out.write(WritePrintServ(fMonitor.GetPrintServ()));
			else if(sWhat.compareTo("2") == 0) 
				out.write(WriteCashDate(fMonitor.GetCashDate()));
			else if(sWhat.compareTo("3") == 0) 
				out.write(WritePeriod(fMonitor.GetPeriod()));
			else if(sWhat.compareTo("4") == 0) 
				out.write(WriteOrders(fMonitor.GetOrders()));
			else if(sWhat.compareTo("15") == 0) 
				out.write(WriteOrder(fMonitor.GetOrder(sExt, ""), sExt));
			else if(sWhat.compareTo("5") == 0) {
				// The monitor receives this reports link for code 17 before GetCheckList is called
				// for the list page.
				fMonitor.SetRefr("reports?what=17&amp;r=55");
				out.write(WriteCheckList(fMonitor.GetCheckList()));
			}
			else if(sWhat.compareTo("17") == 0) {
				// The check number for code 17 comes from a separate No parameter, not from the
				// suffix split off what above. It is passed both to the monitor and to WriteCheck
				// for the heading.
				sCheckNo = request.getParameter("No");
				sVal = fMonitor.GetCheck(sCheckNo);				
				out.write(WriteCheck(sVal, sCheckNo));
			}
			else if(sWhat.compareTo("6") == 0) 
				out.write(WriteStatistics(fMonitor.GetBalance(), fResStrings.GetResStr("Balance")));
			else if(sWhat.compareTo("7") == 0) 
				out.write(WriteStatistics(fMonitor.GetOpenSum(), fResStrings.GetResStr("OrderSumm")));
			else if(sWhat.compareTo("8") == 0) 
				out.write(WriteStatistics(fMonitor.GetWtSum(), fResStrings.GetResStr("WaitSumm")));
			else if(sWhat.compareTo("9") == 0) 
				out.write(WriteStatistics(fMonitor.GetDishes(), fResStrings.GetResStr("DishExp")));
			else if(sWhat.compareTo("10") == 0) 
				out.write(WriteStatistics(fMonitor.GetMoney(0), fResStrings.GetResStr("Ttl0")));
			else if(sWhat.compareTo("11") == 0) 
				out.write(WriteStatistics(fMonitor.GetMoney(1), fResStrings.GetResStr("Ttl1")));
			else if(sWhat.compareTo("12") == 0) 
				out.write(WriteStatistics(fMonitor.GetMoney(2), fResStrings.GetResStr("Ttl2")));
			else if(sWhat.compareTo("13") == 0) 
				out.write(WriteStatistics(fMonitor.GetMoney(3), fResStrings.GetResStr("Ttl3")));
			else if(sWhat.compareTo("14") == 0) 
				out.write(WriteStatistics(fMonitor.GetMoney(4), fResStrings.GetResStr("Ttl4")));
		// A code that matches no branch writes nothing between header and footer, so the response
		// is an empty page.
		WriteHTMLFooter(out);
		out.close();
	}
}
