/*
 * Builds and queries a report catalogue for one or more servers, reading XML through XMLData from
 * paths and query strings built on fsLocation. LoadServerList reads resource strings and creates
 * one Server per listed entry, and each Server builds its ReportMenu tree at once, so fsLocation
 * must be set before that call. The nested classes are inner (non-static) classes, so ReportMenu
 * and Server read the enclosing fResStrings, fsLocation and fServers directly. The getTableData
 * overloads turn report XML into TableData, and for a sum server they merge the results of all
 * other servers. Hall plans are loaded in two steps: first the plan names, then one plan's image
 * and tables.
 */
package zentalio;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the shared state (resource strings, server list, base location) that every loader and
 * nested class reads, so one instance serves one connection target.
 */
public final class ReportsData
{
	   /**
	    * Pairs a resource key with the text to display, as read from the Name and Value attributes
	    * in strings.xml.
	    */
	   public final class ResString
	   {
		   public String fName="";
		   public String fShowName="";
		   
		   public ResString(String sName,String sShowName)
		   {
			   fName=new String(sName);
			   fShowName=new String(sShowName);
		   }
	   }//ResString

	   /**
	    * Keeps resource strings in insertion order, found by key with a linear scan.
	    */
	   public final class ResStrings
	   {
		   public ArrayList<ResString> fResStrings=new ArrayList<ResString>();
		   
		   /**
		    * A key that is already present is ignored, so the first value read for a key wins and
		    * later duplicates in strings.xml have no effect.
		    */
		   public void addString(String sName,String sShowName)
		   {
			   if(getStringByName(sName)==null)
			   {
				   fResStrings.add(new ResString(sName,sShowName));
			   }
		   }
		   
		   /**
		    * Compares keys case-sensitively and returns null when none matches, which callers
		    * handle by using an English fallback text.
		    */
		   public ResString getStringByName(String sName)
		   {
			   for (ResString i : fResStrings) 
			   {
				   if(i.fName.equals(sName))
					   return i;
			   }
			   return null;
		   }
	   }//ResStrings	
	
	   /**
	    * Links a cube's internal name (nm attribute) to the title shown in the menu. getCubeName
	    * maps a clicked title back to the name.
	    */
	   public final class CubeReport
	   {
		   public String fName="";
		   public String fTitle="";
		   
		   public CubeReport(String sName,String sTitle)
		   {
			   fName=new String(sName);
			   fTitle=new String(sTitle);
		   }
	   }//CubeReport	
	   
	   /**
	    * One node of the report tree, used both for groups (only a name, with children in
	    * fSubMenu) and for leaf reports (fsWhat and fsR set).
	    */
	   public final class Report
	   {
		   public String fsName;
		   /**
		    * fsWhat and fsR become the What= and r= query values in getSingleTableData. Group
		    * nodes keep them empty.
		    */
		   public String fsWhat="";
		   public String fsR="";
		   /**
		    * Set for reports whose rows can open a subreport; the menu sets it for IDs 1, 4 and 5.
		    */
		   public boolean fSubReports=false;
		   /**
		    * Marks the node under which hall plans are shown instead of a fetched table.
		    */
		   public boolean fHallPlans=false;
		   /**
		    * Column index passed to TableData.Add when results from several servers are merged;
		    * see getTableData.
		    */
		   public int fiSumField=0;
		   public ArrayList<Report> fSubMenu=new ArrayList<Report>();
		   
		   public Report(String sName)
		   {
			   fsName=new String(sName);
		   }

		   public Report(String sName,String sWhat)
		   {
			   fsName=new String(sName);
			   fsWhat=new String(sWhat);
		   }
		   public Report(String sName,String sWhat,String sR)
		   {
			   fsName=new String(sName);
			   fsWhat=new String(sWhat);
			   fsR=new String(sR);
		   }

		   public Report(String sName,String sWhat,String sR,boolean bSubReports)
		   {
			   fsName=new String(sName);
			   fsWhat=new String(sWhat);
			   fsR=new String(sR);
			   fSubReports=bSubReports;
		   }

		   public Report(String sName,String sWhat,String sR,int iSumField)
		   {
			   fsName=new String(sName);
			   fsWhat=new String(sWhat);
			   fsR=new String(sR);
			   fiSumField=iSumField;
		   }
		   
		   /**
		    * DefaultMutableTreeNode shows its user object through toString, so this decides the
		    * label of each node in getMenuTree.
		    */
		   @Override
		   public String toString()
		   {
		      return new String(fsName); 
		   }
	   }//Report
	   
	   /**
	    * Report tree for one server. After construction fSubMenu holds exactly one root Report
	    * named from the "Server" resource, and every other entry hangs below it.
	    */
	   public final class ReportMenu 
	   {
		   public ArrayList<Report> fSubMenu=new ArrayList<Report>();
		   
		   /**
		    * Full menu; the boolean constructor with false keeps only entries marked Sum="1" in
		    * XML, or the reduced built-in menu.
		    */
		   public ReportMenu()
		   {
			   Load(true);
		   }

		   public ReportMenu(boolean bAll)
		   {
			   Load(bAll);
		   }

		   /**
		    * Adds one RepGr element as a group under root and recurses into nested RepGr elements.
		    * Report children become leaves, and nodes with any other name are ignored.
		    */
		   private void AddMenuGroup(Report root,Node theGrNode,boolean bAll)
		   {
			   NamedNodeMap attrs=theGrNode.getAttributes();
			   Node theSumAttr = attrs.getNamedItem("Sum");			   
			   // In reduced mode a group without Sum="1" is dropped with its whole subtree, even
			   // if some children are marked Sum="1".
			   if(bAll==false)
			   {
				   if((theSumAttr==null)||(theSumAttr.getNodeValue().compareTo("1")!=0))			   
					   return;
			   }			   
			   Node theNameAttr = attrs.getNamedItem("Name");			   
			   String sGrName=(theNameAttr!=null)?theNameAttr.getNodeValue():"noname";
			   Report gr=new Report(sGrName);
			   // The group is attached before its children are read, so an empty group still shows
			   // up in the tree.
			   root.fSubMenu.add(gr);
			   
			   NodeList listItems = theGrNode.getChildNodes();		
				for (int i = 0; i < listItems.getLength(); i++)
				{
			       Node theNode = listItems.item(i);
			       String sName=theNode.getNodeName();
			       if(sName.compareTo("RepGr")==0)
			       {
			    	   AddMenuGroup(gr,theNode,bAll);
			       }
			       else
			       if(sName.compareTo("Report")==0)
					{
						   attrs=theNode.getAttributes();
						   theSumAttr = attrs.getNamedItem("Sum");		
						   // Each report is filtered on its own Sum attribute, independently of
						   // its group.
						   if(bAll==true || (theSumAttr!=null && theSumAttr.getNodeValue().compareTo("1")==0))
						   {
							   theNameAttr = attrs.getNamedItem("Name");			   
							   String sRepName=(theNameAttr!=null)?theNameAttr.getNodeValue():"noname";
								Node theIDAttr = attrs.getNamedItem("ID");
								// A report without an ID attribute is skipped, because the ID
								// becomes the r= query value.
								if(theIDAttr!=null)
								{
											Report item=null;
											Node theSumFieldAttr=attrs.getNamedItem("SumField");
											// SumField must be an integer when present;
											// Integer.parseInt throws NumberFormatException
											// otherwise, and the exception leaves the menu half
											// built.
											if(theSumFieldAttr==null)
											{
												item=new Report(sRepName,"2001a",theIDAttr.getNodeValue());	
											}
											else
											{
												item=new Report(sRepName,"2001a",theIDAttr.getNodeValue(),Integer.parseInt(theSumFieldAttr.getNodeValue()));
											}
											// Only IDs 1, 4 and 5 get the subreport flag, matching
											// the IDs whose rows getTableData can expand.
											boolean b1=(theIDAttr.getNodeValue().compareTo("1")==0);
											boolean b2=(theIDAttr.getNodeValue().compareTo("4")==0);
											boolean b3=(theIDAttr.getNodeValue().compareTo("5")==0);
											if(b1||b2||b3)
											{
												  item.fSubReports=true;
											}
											gr.fSubMenu.add(item);
								}
						   }
					}
			   } 
		   }

		   /**
		    * Reads reports.xml under fsLocation and builds the tree from the first Server element.
		    * It returns false only when the file cannot be loaded, and then Load builds the
		    * built-in menu.
		    */
		   public boolean LoadXMLMenu(boolean bAll)
		   {
			    // The resource strings are loaded on first use, because the root label comes from
			    // the "Server" key.
			    if(fResStrings==null)
			    {
			    	LoadResStrings();
			    }
				ResString rs=fResStrings.getStringByName("Server");
				String sServer=(rs!=null)?rs.fShowName:"Server";
			    Report root=new Report(sServer);
				XMLData xmlDoc = new XMLData();			
				try
				{
					if(xmlDoc.LoadResXML(fsLocation+"reports.xml"))
					{
						// Only the first Server element is used; any further ones in the file are
						// ignored.
						NodeList list=xmlDoc.fxmlDoc.getElementsByTagName("Server");  
						if ( list != null && list.getLength()>0 )
						{
							Node theServNode=list.item(0);
							NodeList listItems = theServNode.getChildNodes();		
							for (int i = 0; i < listItems.getLength(); i++)
							{
						       Node theNode = listItems.item(i);
						       String sName=theNode.getNodeName();
						       if(sName.compareTo("RepGr")==0)
						       {
						    	   AddMenuGroup(root,theNode,bAll);
						       }
						       else
						       if(sName.compareTo("Report")==0)
								{
									   NamedNodeMap attrs=theNode.getAttributes();
									   Node theSumAttr = attrs.getNamedItem("Sum");				   
									   if(bAll==true || (theSumAttr!=null && theSumAttr.getNodeValue().compareTo("1")==0))
									   {
										   Node theNameAttr = attrs.getNamedItem("Name");			   
										   String sRepName=(theNameAttr!=null)?theNameAttr.getNodeValue():"noname";
											Node theIDAttr = attrs.getNamedItem("ID");
											if(theIDAttr!=null)
											{
														// Unlike reports inside a RepGr, top-level reports
														// are created without reading SumField and without
														// setting the subreport flag.
														Report item=new Report(sRepName,"2001a",theIDAttr.getNodeValue());	
														root.fSubMenu.add(item);
											}
									   }
								}
						   } 
						}
						// The root is added even when no Server element was found, so a readable
						// but empty file gives a menu with only the root.
						fSubMenu.add(root);
						return true;
					}
				}
				finally
				{
				  // Runs on success and on exceptions alike, so the loaded document is released
				  // before the method returns.
				  xmlDoc.cleanup();
				  xmlDoc=null;
				}			
			    return false;			   
		   }

		   /**
		    * Tries the XML menu first and otherwise builds a fixed tree whose r= values are the
		    * ones getSingleTableData dispatches on.
		    */
		   private void Load(boolean bAll)
		   {
			   if(LoadXMLMenu(bAll)==true)
				   return;
			    if(fResStrings==null)
			    {
			    	LoadResStrings();
			    }
			    ResString rs=fResStrings.getStringByName("Server");
			    String sServer=(rs!=null)?rs.fShowName:"Server";
			    Report root=new Report(sServer);
			    fSubMenu.add(root);
			    // In reduced mode (bAll false) only the Statistics branch is built, without the
			    // Drawing subgroup, and Show and Send message are left out.
			    if(bAll)
			    {
				    rs=fResStrings.getStringByName("Show");
				    Report top1=new Report((rs!=null)?rs.fShowName:"Show");
					root.fSubMenu.add(top1);
					
					rs=fResStrings.getStringByName("PrintService");
					// Each label falls back to the English text when its resource key is missing;
					// the boolean true marks the report as having subreports.
					top1.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Print services","2001a","1",true));
					rs=fResStrings.getStringByName("CashDate");
					top1.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Cash date","2001a","2"));
					rs=fResStrings.getStringByName("WritePeriodPeriod");
					top1.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Day period","2001a","3"));
					rs=fResStrings.getStringByName("Orders");
					top1.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Orders","2001a","4",true));
					rs=fResStrings.getStringByName("OrderList");
					top1.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Order list","2001a","5",true));
					
					rs=fResStrings.getStringByName("HallPlan");
					// A group with no query values; the fHallPlans flag alone tells the caller to
					// show plans from LoadServerPlans.
					Report hp=new Report((rs!=null)?rs.fShowName:"Hall plan(s)");
					hp.fHallPlans=true;
					top1.fSubMenu.add(hp);
			    }
				rs=fResStrings.getStringByName("Statistics");
				Report top2=new Report((rs!=null)?rs.fShowName:"Statistics");
				root.fSubMenu.add(top2);
					rs=fResStrings.getStringByName("Balance");
					top2.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Balance","2001a","6"));
					rs=fResStrings.getStringByName("OrderSum");
					top2.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Orders sum","2001a","7"));
					rs=fResStrings.getStringByName("WaitSum");
					top2.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Waiters sum","2001a","8"));
					
					// The Drawing subgroup sits between Waiters sum and Dish consumption, so the
					// order of these adds sets the on-screen order.
					if(bAll)
					{
						rs=fResStrings.getStringByName("Ttl");
						Report top3=new Report((rs!=null)?rs.fShowName:"Drawing");
						top2.fSubMenu.add(top3);
						
						rs=fResStrings.getStringByName("Ttl0");
						top3.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Common","2001a","9"));
						rs=fResStrings.getStringByName("Ttl1");
						top3.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"by cashiers","2001a","10"));
						rs=fResStrings.getStringByName("Ttl2");
						top3.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"by waiters","2001a","11"));
						rs=fResStrings.getStringByName("Ttl3");
						top3.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"by stations","2001a","12"));
						rs=fResStrings.getStringByName("Ttl4");
						top3.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"by station groups","2001a","14"));
					}
					
					rs=fResStrings.getStringByName("DishExp");
					top2.fSubMenu.add(new Report((rs!=null)?rs.fShowName:"Dish consumption","2001a","15"));
					
				// The Send message node has no query values, so selecting it does not lead to a
				// table fetch.
				if(bAll)
				{				
					rs=fResStrings.getStringByName("SendMessage") ;
					Report top4=new Report((rs!=null)?rs.fShowName:"Send message");
					root.fSubMenu.add(top4);
				}
		   }
		   
		   /**
		    * Mirrors the Report tree into Swing tree nodes, with the root wrapping
		    * fSubMenu.get(0). It needs a loaded menu, because an empty fSubMenu makes get(0) throw
		    * IndexOutOfBoundsException.
		    */
		   public DefaultMutableTreeNode getMenuTree()
		   {
			   DefaultMutableTreeNode root=new DefaultMutableTreeNode(fSubMenu.get(0));
			   for (Report i : fSubMenu.get(0).fSubMenu) 
			   {
				   addReportToTreeNode(i,root);
			   }			   
			   return root;
		   }
		   
		   /**
		    * Depth-first copy: each Report becomes a child of n, and its own children are added
		    * below it recursively.
		    */
		   private void addReportToTreeNode(Report r,DefaultMutableTreeNode n)
		   {
			   DefaultMutableTreeNode root=new DefaultMutableTreeNode(r);
			   n.add(root);
			   for (Report i : r.fSubMenu) 
			   {
				   addReportToTreeNode(i,root);
			   }		   
		   }
		   
		   /**
		    * Resolves a path of node names given leaf first, not counting the root. For
		    * ["Balance","Statistics"] the loop first finds Statistics under the root, then Balance
		    * under Statistics, and returns that node. The names are matched exactly.
		    */
		   public Report getReport(ArrayList<String> sl)
		   {
			   Report p=fSubMenu.get(0);
			   boolean bFound=false;
			   for(int i=sl.size()-1;i>=0;i--)
			   {
				  String s=sl.get(i);
				  bFound=false;
				  for (Report j : p.fSubMenu) 
				  {
					  if(j.fsName.compareTo(s)==0)
					  {
						  bFound=true;
						  p=j;
						  break;
					  }
				  } 
			   }			   
			   // bFound reflects only the last lookup (sl.get(0)), and an empty list also gives
			   // null.
			   if(!bFound)
			   {
				 return null;
			   }
			   return p;
		   }
	   }//ReportMenu
	   
	   /**
	    * A staff member as read by LoadStuff: the element text as the name and the Sifr attribute
	    * as an int.
	    */
	   public final class Person
	   {
		   public String fName="";
		   public int fSifr=0;
		   
		   public Person(String sName,int iSifr)
		   {
			   fName=new String(sName);
			   fSifr=iSifr;
		   }
	   }//Person
	   
	   /**
	    * One table on a hall plan. Only position, cover and sum are read from XML, so width and
	    * height keep their default of 50.
	    */
	   public final class HallPlanTable   
	   {
		  public int fX=0;
		  public int fY=0;
		  public int fW=50;
		  public int fH=50;
		  
		  public String fCover="";
		  public String fSumma="";
	   }//HallplanTable
	   
	   /**
	    * fName comes from LoadServerPlans; fImage and fSeats stay empty until LoadServerPlanInfo
	    * runs for this plan.
	    */
	   public final class HallPlan
	   {
		   public String fName="";
		   public String fImage="";
		   
		   public ArrayList<HallPlanTable> fSeats=new ArrayList<HallPlanTable>();
	   }//HallPlan
	   
	   /**
	    * A list of persons filled by LoadStuff; addPerson does not check for duplicates.
	    */
	   public final class Stuff
	   {
		   public ArrayList<Person> fStuff=new ArrayList<Person>();
		   
		   public void addPerson(String sName,int iSifr)
		   {
			   fStuff.add(new Person(sName,iSifr));
		   }
	   }//Stuff
	   	  
	   /**
	    * One server entry. Its position in fServers, plus one, is the ServNo sent in queries
	    * whenever more than one server is listed.
	    */
	   public final class Server
	   {
		   /**
		    * Set for the entry marked with a Sum attribute in servers.xml. Such a server has no
		    * data of its own, and getTableData merges the other servers into it.
		    */
		   private boolean fbSum=false;		   
		   public String fsName;
		   public ReportMenu fReportMenu=null;
		   
		   public ArrayList<HallPlan> fHallPlans=new ArrayList<HallPlan>();
		   public Stuff fStuff=null;
		   public ArrayList<CubeReport> fCubeReports=new ArrayList<CubeReport>();
			   
		   /**
		    * Builds the full menu right away, which reads reports.xml through the enclosing
		    * fsLocation.
		    */
		   public Server(String sName)
		   {
			   fsName=new String(sName);
			   fReportMenu=new ReportMenu();
		   }
		   
		   /**
		    * A sum server gets the reduced menu, holding only the entries whose results can be
		    * merged.
		    */
		   public Server(String sName,boolean bSum)
		   {
			   fbSum=bSum;
			   fsName=new String(sName);
			   fReportMenu=new ReportMenu(false);
		   }
		   
		   public HallPlan getHallPlan(String sName)
		   {
			   for (HallPlan i : fHallPlans) 
			   {
				   if(i.fName.equals(sName))
					   return i;
			   }		   
			   return null;
		   }

		   /**
		    * Returns the position that LoadServerPlanInfo puts into the 19a_ query, or -1 when the
		    * name is missing.
		    */
		   public int getHallPlanIndex(String sName)
		   {
			   int iCount=fHallPlans.size();
			   for (int i=0;i<iCount;i++) 
			   {
				   if(fHallPlans.get(i).fName.equals(sName))
					   return i;
			   }		   
			   return -1;
		   }
		   
		   /**
		    * Adds a cube group under the root with one leaf per cube, labelled by title. Sum
		    * servers are skipped, so their menus never show cubes.
		    */
		   public void  ConcatReportMenuAndCubeReports()
		   {
			   if(fbSum)
				   return;
			   ReportMenu rm=fReportMenu;
			   Report root=rm.fSubMenu.get(0);
			   ResString rs=fResStrings.getStringByName("CallReports");
			   Report top=new Report((rs!=null)?rs.fShowName:"Cube(s)");
			   root.fSubMenu.add(top);
			   for (CubeReport i : fCubeReports) 
			   {
				   // Cube leaves carry only the title, with empty fsWhat and fsR, so the caller
				   // has to use getCubeName instead of the normal table fetch.
				   top.fSubMenu.add(new Report(i.fTitle));
			   }
		   }
		   
		   /**
		    * Returns the first cube whose title matches, or null, so two cubes with the same title
		    * resolve to the first.
		    */
		   public String getCubeName(String sTitle)
		   {
			   for (CubeReport i : fCubeReports) 
			   {
				   if(i.fTitle.equals(sTitle))
					   return new String(i.fName);
			   }		   
			   return null;
		   }
	   }//Server
	   
	   /**
	    * Null until LoadResStrings or the first menu load; code that reads it directly, such as
	    * getCashDate, expects it to be loaded.
	    */
	   public ResStrings fResStrings=null;
	   public ArrayList<Server> fServers=new ArrayList<Server>();
	   /**
	    * Prefix for every file and query path; it is concatenated directly, so it needs its own
	    * trailing separator.
	    */
	   public String fsLocation="";
	   
	   
	   /**
	    * Refills the server's cube list from the What=101a query and, if any cubes were found,
	    * appends the cube group to its menu. fCubeReports is rebuilt, but a group added to the
	    * menu by an earlier call stays.
	    */
	   public void LoadCubeReports(Server srv)
	   {
		   if(srv.fCubeReports==null)
		   {
			   srv.fCubeReports=new ArrayList<CubeReport>();			   
		   }
		   else
		   {
			   srv.fCubeReports.clear();
		   }
			XMLData xmlDoc = new XMLData();			
			try
			{
				// This query has no ServNo, unlike the other per-server queries here, so it does
				// not depend on the server's position.
				String sLocation=fsLocation+"reports?What=101a";
				
				if(xmlDoc.LoadResXML(sLocation))
				{
				    NodeList list=xmlDoc.fxmlDoc.getElementsByTagName("report");  
					if ( list != null || list.getLength()>0 )
					{
						   int iCount=list.getLength();
						   for(int i=0;i<iCount;i++)
						   {
								Node theNode=list.item(i);
								NamedNodeMap parmap = theNode.getAttributes();
								Node theParNode = parmap.getNamedItem("nm");								
								// A report element is kept only when it has both nm and title
								// attributes. getTextContent of an attribute node is its value.
								if((theParNode)!=null)
								{
									Node theSubNode = parmap.getNamedItem("title");								
									if((theSubNode)!=null)
									{										
										String sName=theParNode.getNodeValue();
										String sTitle=theSubNode.getTextContent();
										CubeReport rc=new CubeReport(sName,sTitle);										
										srv.fCubeReports.add(rc);
									}
								}
						   }
					}
				}				
			}
			finally
			{
				xmlDoc.cleanup();
			    xmlDoc=null;
			}		
			// The menu is touched only when at least one cube was read.
			if(srv.fCubeReports.size()>0)
			{
				srv.ConcatReportMenuAndCubeReports();			
			}			
	   }
	   
	   /**
	    * Refills srv's staff list from the What=2002a query, one person for each rbcol element
	    * that has a Sifr attribute.
	    */
	   public void LoadStuff(int iSrvIndex,Server srv)
	   {
		   if(srv.fStuff==null)
		   {
			  srv.fStuff=new Stuff();
		   }
		   else
		   {
			   srv.fStuff.fStuff.clear();
		   }
			XMLData xmlDoc = new XMLData();
			
			try
			{
				String sLocation=fsLocation+"reports?What=2002a";
				
				// ServNo is one-based: iSrvIndex 0 sends ServNo=1. With a single server the
				// parameter is left out.
				if(fServers.size()>1)
				{
					sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
				}
				
				if(xmlDoc.LoadResXML(sLocation))
				{
				    NodeList list=xmlDoc.fxmlDoc.getElementsByTagName("rbcol");  
					if ( list != null || list.getLength()>0 )
					{
						   int iCount=list.getLength();
						   for(int i=0;i<iCount;i++)
						   {
								Node theNode=list.item(i);
								NamedNodeMap parmap = theNode.getAttributes();
								Node theParNode = parmap.getNamedItem("Sifr");								
								if((theParNode)!=null)
								{
									String sSifr=theParNode.getNodeValue();
									String sName=theNode.getTextContent();
									// Sifr must be numeric; a non-numeric value throws
									// NumberFormatException and leaves the list partly filled.
									srv.fStuff.addPerson(sName,Integer.parseInt(sSifr));
								}
						   }
					}
				}				
			}
			finally
			{
			   xmlDoc.cleanup();
			   xmlDoc=null;
			}		
	   }
	   
	   /**
	    * Reloads strings.xml into fResStrings, keeping the same ResStrings object and emptying it
	    * first, so references held elsewhere see the new values.
	    */
	   public void LoadResStrings()
	   {
		   if(fResStrings==null)
		   {
			 fResStrings=new ResStrings();
		   }
		   else
		   {
			   fResStrings.fResStrings.clear();
		   }
			XMLData xmlDoc = new XMLData();
			
			try
			{
				if(xmlDoc.LoadResXML(fsLocation+"strings.xml"))
				{
				    NodeList list=xmlDoc.fxmlDoc.getElementsByTagName("RS");  
					if ( list != null || list.getLength()>0 )
					{
						   int iCount=list.getLength();
						   for(int i=0;i<iCount;i++)
						   {
								Node theNode=list.item(i);
								NamedNodeMap parmap = theNode.getAttributes();
								Node theNameNode = parmap.getNamedItem("Name");								
								Node theValueNode = parmap.getNamedItem("Value");								
								if(theNameNode!=null && theValueNode!=null)
								{
									// Entries missing either attribute are skipped, and addString
									// drops repeated names.
									fResStrings.addString(theNameNode.getNodeValue(),theValueNode.getNodeValue());
								}
						   }
					}
				}
			}
			finally
			{
			  xmlDoc.cleanup();
			  xmlDoc=null;
			}		
	   }
	   
	   /**
	    * Rebuilds fServers from servers.xml, one Server for each MI element with a Name. When the
	    * file cannot be loaded or has no MI elements, a single server named after the "Server"
	    * resource is created instead.
	    */
	   public void LoadServerList()
	   {
		    // Strings are loaded first because each new Server builds its menu, which uses them
		    // for labels.
		    LoadResStrings();
			String sServer="Server";
			ResString rs=fResStrings.getStringByName(sServer);
			if(rs!=null)
			{
			  sServer=rs.fShowName;
			}
			fServers.clear();
			XMLData xmlDoc = new XMLData();
			try
			{
				if(xmlDoc.LoadResXML(fsLocation+"servers.xml"))
				{
				    NodeList list=xmlDoc.fxmlDoc.getElementsByTagName("MI");  
					if ( list != null && list.getLength()>0 )
					{
						   int iCount=list.getLength();
						   for(int i=0;i<iCount;i++)
						   {
								Node theNode=list.item(i);
								NamedNodeMap parmap = theNode.getAttributes();
								Node theParNode = parmap.getNamedItem("Name");								
								if((theParNode)!=null)
								{
									Node theSumNode = parmap.getNamedItem("Sum");	
									// Only the presence of a Sum attribute counts, whatever its
									// value, unlike the Sum="1" test in the menu code.
									if(theSumNode==null)
									  fServers.add(new Server(theParNode.getNodeValue()));
									else
									  fServers.add(new Server(theParNode.getNodeValue(),true));
								}
						   }
						   // Returning here still runs the finally block, and skips the default
						   // server added below.
						   return;
					}
					fServers.add(new Server(sServer));
				}
				else
				{
				   fServers.add(new Server(sServer));
				}
			}
			finally
			{
			  xmlDoc.cleanup();
			  xmlDoc=null;
			}
	   }
	   
	   
	   /**
	    * Fills a plain table: one column per rhcol element anywhere in the document, and one row
	    * per rbrow with its rbcol children in order. The optional weight, color and align
	    * attributes are copied to each cell.
	    */
	   private void getSimpleReportData(TableData td,XMLData xmlDoc)
	   {
		    //getting headers
			NodeList theList=xmlDoc.fxmlDoc.getElementsByTagName("rhcol");
			if ( theList != null )
			{
			   td.setColumnCount(theList.getLength());
			   int iCount=theList.getLength();
			   for(int i=0;i<iCount;i++)
			   {
					Node theCol=theList.item(i);
					td.getHeaderCell(i).fValue=theCol.getTextContent();
			   }
			   //geting table body			   	   
			   theList=xmlDoc.fxmlDoc.getElementsByTagName("rbrow");
			   if ( theList != null )
			   {
				   int iCount1=theList.getLength();
				   for(int i=0;i<iCount1;i++)
				   {
						Node theRow=theList.item(i);
						TableData.TableRow r=td.addRow();
						// k counts only rbcol children, so whitespace text or other nodes between
						// cells do not shift the column index.
						int k=0;
						int iColCount=theRow.getChildNodes().getLength();
						for(int j=0;j<iColCount;j++)
						{
						  Node theNode=theRow.getChildNodes().item(j);
						  String s=theNode.getNodeName();	
						  if(s.equals("rbcol"))
						  {
							 s=theNode.getTextContent();
							 r.get(k).fValue=s;
							 NamedNodeMap attrs=theNode.getAttributes();
							 Node theParam=attrs.getNamedItem("weight");
							 if(theParam!=null)
							 {
								 r.get(k).fWeight=theParam.getNodeValue();
							 }
							 theParam=attrs.getNamedItem("color");
							 if(theParam!=null)
							 {
								 r.get(k).fColor=theParam.getNodeValue();
							 }
							 theParam=attrs.getNamedItem("align");
							 if(theParam!=null)
							 {
								 r.get(k).fAlign=theParam.getNodeValue();
							 }														 
							 k++;
						  }
						}
				   }
			   }
			}
	   }
	   
	   /**
	    * Reads the print-service report. rbrow elements come in pairs: the even ones are data
	    * rows, the odd ones hold an srbody whose srbrow entries fill a two-column subtable on the
	    * data row.
	    */
	   private void getPrintServ(TableData td,XMLData xmlDoc)
	   {
		    //getting headers
			NodeList theList=xmlDoc.fxmlDoc.getElementsByTagName("rhcol");
			if ( theList != null )
			{
			   td.setColumnCount(theList.getLength());
			   int iCount=theList.getLength();
			   for(int i=0;i<iCount;i++)
			   {
					Node theCol=theList.item(i);
					td.getHeaderCell(i).fValue=theCol.getTextContent();
			   }
			   //geting table body			   	   
			   theList=xmlDoc.fxmlDoc.getElementsByTagName("srhcol");
			   String sSender="Sender";
			   String sTime="Time";
			   if ( theList != null )
			   {
				   // Only the first two srhcol texts are used, as the subtable headers; when fewer
				   // exist, the defaults Sender and Time remain.
				   int iCount1=theList.getLength();
				   for(int i=0;i<iCount1;i++)
				   {
						Node theCol=theList.item(i);
						if(i==0)
						{
						   sSender=theCol.getTextContent();
						}
						else
						if(i==1)
						{
							sTime=theCol.getTextContent();
							break;
						}
				   } 
				   theList=xmlDoc.fxmlDoc.getElementsByTagName("rbrow");
				   if ( theList != null )
				   {
					   int iCount2=theList.getLength();
					   // each data row is followed by a row holding its subtable
					   for(int i=0;i<iCount2;i+=2)
					   {
							Node theRow=theList.item(i);
							TableData.TableRow r=td.addRow();
							int k=0;
							int iColCount=theRow.getChildNodes().getLength();
							for(int j=0;j<iColCount;j++)
							{
							  Node theNode=theRow.getChildNodes().item(j);
							  String s=theNode.getNodeName();	
							  if(s.equals("rbcol"))
							  {
								 s=theNode.getTextContent();
								 r.get(k++).fValue=s;
							  }
							}
							//create subtable
							r.fSubTable=new TableData(2);
							r.fSubTable.getHeaderCell(0).fValue=sSender;
							r.fSubTable.getHeaderCell(1).fValue=sTime;
							theRow=theList.item(i+1);
							int j=0;
							// Scans the children of the partner row's first child until it finds
							// srbody, so that node has to be present.
							while(!theRow.getFirstChild().getChildNodes().item(j).getNodeName().equals("srbody"))
							{
								++j;
							}
							theRow=theRow.getFirstChild().getChildNodes().item(j);
							for(j=0;j<theRow.getChildNodes().getLength();j++)
							{
							  String sNodeName=theRow.getChildNodes().item(j).getNodeName();	
							  if(sNodeName.equals("srbrow"))
							  {
								  Node theSBRow=theRow.getChildNodes().item(j);
								  // Within each srbrow, the first srbcol becomes column 0 and the
								  // second fills column 1, after which further cells are ignored.
								  boolean bNew=true;
								  TableData.TableRow sr=null;
								  int iColCount1=theSBRow.getChildNodes().getLength();
								  for(int k1=0;k1<iColCount1;k1++)
								  {
									  Node theNode=theSBRow.getChildNodes().item(k1);
									  String s=theNode.getNodeName();			  
									  if(s.equals("srbcol"))
									  {
										  s=theNode.getTextContent();
										  if(bNew)
										  {
											  sr=r.fSubTable.addRow();
											  sr.get(0).fValue=s;
											  bNew=false;
										  }
										  else
										  {
											  sr.get(1).fValue=s; //sent time
											  break;
										  }
									  }
								  } 
							  }
							}
					   }
				   }
			   }
			}
	   }
	   
	   /**
	    * Builds a two-column table with a header taken from the DateTime resource. Each CashDate
	    * element adds one row from its first two child nodes.
	    */
	   private void getCashDate(TableData td,XMLData xmlDoc)
	   {
		   td.setColumnCount(2);
		   ResString rs=fResStrings.getStringByName("DateTime");
			if(rs!=null)
			{
			  td.getHeaderCell(0).fValue=rs.fShowName;
			}
			else
			{
		      td.getHeaderCell(0).fValue="Дата/время";				
			}
		   
		   NodeList theList=xmlDoc.fxmlDoc.getElementsByTagName("CashDate");
			if ( theList != null )
			{
			   int iCount=theList.getLength();
			   for(int i=0;i<iCount;i++)
			   {
					Node theNode=theList.item(i);
					NodeList theChildList=theNode.getChildNodes();
					// The items are taken by position, so a whitespace text node before or between
					// the two values would be read in their place.
					Node theParamNode=theChildList.item(0);
					Node theValueNode=theChildList.item(1);
					String sParam=theParamNode.getTextContent();
					String sValue=theValueNode.getTextContent();
					TableData.TableRow r=td.addRow();
					r.get(0).fValue=sParam;
					r.get(1).fValue=sValue;
			   }
			}
	   }
	   
	   /**
	    * Builds a fixed 15-column order list. Column 0 is the first header text with width 70, and
	    * columns 1 to 14 are headed 1 to 14 with width 30.
	    */
	   private void getOrderList(TableData td,XMLData xmlDoc)
	   {
		    //getting headers
			NodeList theList=xmlDoc.fxmlDoc.getElementsByTagName("rhcol");
			if ( theList != null && theList.getLength()>0)
			{
			   // The width is fixed no matter how many rhcol elements there are; only the first
			   // one is read.
			   td.setColumnCount(15);
			   Node theCol=theList.item(0);
			   td.getHeaderCell(0).fValue=theCol.getTextContent();
			   td.fColWidth=new ArrayList<Integer>();
			   td.fColWidth.add(70);
			   for(int i=1;i<15;i++)
			   {
				   td.fColWidth.add(30);
				   td.getHeaderCell(i).fValue=String.valueOf(i);
			   }   
			   //geting table body			   	   
			   theList=xmlDoc.fxmlDoc.getElementsByTagName("rbrow");
			   if ( theList != null )
			   {
				   int iCount=theList.getLength();
				   for(int i=0;i<iCount;i++)
				   {
						Node theRow=theList.item(i);
						TableData.TableRow r=td.addRow();
						int k=0;
						int iColCount=theRow.getChildNodes().getLength();
						for(int j=0;j<iColCount;j++)
						{
						  Node theNode=theRow.getChildNodes().item(j);
						  String s=theNode.getNodeName();	
						  if(s.equals("rbcol"))
						  {
							  // The second rbcol (k==1) holds a tbls list instead of text: its tbl
							  // names go into columns 1 to 14, and the part of each hrf after
							  // "&sf=" goes into fSifrs.
							  if(k==1)
							  {
								  int iCnt=theNode.getChildNodes().getLength();
								  for(int l=0;l<iCnt;l++)
								  {
									  Node theSubNode=theNode.getChildNodes().item(l);
									  s=theSubNode.getNodeName();
									  if(s.equals("tbls"))
									  {
										  r.fSifrs=new ArrayList<String>();
										  int mm=1; //table names start at column 1
										  int iC=theSubNode.getChildNodes().getLength();
										  // mm<15 caps the names at 14 columns; any further tbl
										  // elements are dropped.
										  for(int m=0;m<iC && mm<15;m++)
										  {
											  Node theSSNode=theSubNode.getChildNodes().item(m);
											  s=theSSNode.getNodeName();
											  if(s.equals("tbl"))
											  {
												  NamedNodeMap parmap = theSSNode.getAttributes();
												  Node theNmNode = parmap.getNamedItem("nm");
												  s=theNmNode.getNodeValue();
												  r.get(mm++).fValue=s;
												  Node theHfrNode = parmap.getNamedItem("hrf");
												  if(theHfrNode!=null)
												  {
													  s=theHfrNode.getNodeValue();
													  // For an hrf ending in "&sf=17", iPos+4 points just
													  // past the marker, so "17" is stored; tbl elements
													  // without hrf add no entry, which shifts later
													  // fSifrs indices against the columns.
													  int iPos=s.indexOf("&sf=");
													  s=s.substring(iPos+4);
													  r.fSifrs.add(s);
												  }
											  }
										  }
										  break;
									  }
								  }								  
							  }
							  else
							  {
								 // Every other rbcol is stored as text in column k.
								 s=theNode.getTextContent();
								 r.get(k).fValue=s;
							  }							  							  							  
							  k++;
						  }
						}
			      }
			   }
			}
	   }

	/**
	 * Fetches one report from one server and picks the parser from What and r. Any What other than
	 * 2001a, or an r not handled below, gives an empty TableData.
	 */
	private TableData getSingleTableData(int iSrvIndex,String sWhat, String r)
	   {
		    TableData td=new TableData();
			// For What=2001a and r=6 on the second of several servers this builds
			// reports?What=2001a&r=6&ServNo=2.
			String sLocation=fsLocation+"reports?What="+sWhat+"&r="+r;
			if(fServers.size()>1)
			{
			  sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
			}
			XMLData xmlDoc = new XMLData();
			try
			{
				if(xmlDoc.LoadResXML(sLocation))
				{					
					// r values 1, 2 and 4 have their own parsers. 5, the listed Statistics and
					// Drawing IDs, and any numeric r of 1000 or more use the plain table parser.
					if(sWhat.equals("2001a"))
					{
						if(r.equals("1"))
						{
							getPrintServ(td,xmlDoc);
						}
						else
						if(r.equals("2"))
						{
							
							getCashDate(td,xmlDoc);
						}
						else
						if(r.equals("4"))
						{
							getOrderList(td,xmlDoc);
						}
						else
						if(r.equals("5"))
						{
							getSimpleReportData(td,xmlDoc);
						}
						else
						if(r.equals("3") || r.equals("6") || r.equals("7") || r.equals("8") || r.equals("9") || r.equals("10") 
							  || r.equals("11") || r.equals("12") || r.equals("14")|| r.equals("15"))
						{
							getSimpleReportData(td,xmlDoc);
						}
						else
						{
						  // This branch parses r as an integer, so a non-numeric r throws
						  // NumberFormatException here.
						  int i=Integer.parseInt(r);
						  if(1000<=i)
						  {
							  getSimpleReportData(td,xmlDoc);
						  }
						}
					}
				}
			}
			finally
			{
			 xmlDoc=null;
			}		
		    return td;
	   }
	   
	   /**
	    * Fetches a report for the selected server. When that is the last entry and it is a sum
	    * server, the report is fetched from every other server and the results are merged into a
	    * copy of the first.
	    */
	   public TableData getTableData(int iSrvIndex,Report Rpt)
	   {		   		   		   		
		   // Takes the direct path for a single server, for any entry but the last, or for a last
		   // entry that is not a sum server.
		   if(fServers.size()==1 || iSrvIndex!=fServers.size()-1 || (fServers.size()>1&&iSrvIndex==fServers.size()-1&&!fServers.get(fServers.size()-1).fbSum))
		   {
			   return getSingleTableData(iSrvIndex,Rpt.fsWhat,Rpt.fsR);
		   }
		   // For servers A, B and a sum entry, this fetches A and B (indices 0 and 1).
		   ArrayList<TableData> tds=new ArrayList<TableData>();
		   int iCount=fServers.size()-1;
		   for(int i=0;i<iCount;i++)
		   {
			   tds.add(getSingleTableData(i,Rpt.fsWhat,Rpt.fsR));
		   }
		   int iIndex=-1;
		   // For these IDs the merge column comes from the report's fiSumField.
		   if(Rpt.fsR.equals("6") || Rpt.fsR.equals("7") || Rpt.fsR.equals("8") || Rpt.fsR.equals("9") 
		    			  || Rpt.fsR.equals("10") || Rpt.fsR.equals("11") || Rpt.fsR.equals("12") || Rpt.fsR.equals("14")|| Rpt.fsR.equals("15"))
		   {
			  iIndex=Rpt.fiSumField;  
		   }		   
		   // Dish consumption always merges on column 1, overriding fiSumField.
		   if(Rpt.fsR.equals("15"))
		   {
			  iIndex=1; //fixed sum column
		   }		   		   
		   // Other IDs from 1000 to 10000 also use fiSumField; anything else keeps -1 when passed
		   // to Add.
		   if(iIndex<0)
		   {
			  int iR=Integer.parseInt(Rpt.fsR);
			  if(1000<=iR && iR<=10000)
			  {				  
			     iIndex=Rpt.fiSumField;
			  }
		   }
		   // The first server's table is copied through the TableData copy constructor, and each
		   // further table is added into it with the chosen column.
		   TableData td=new TableData(tds.get(0));
		   int iCount1=tds.size();
		   for(int i=1;i<iCount1;i++)
		   {
			   td.Add(tds.get(i),iIndex);
		   }
		   return td;
	   }

	   /**
	    * Returns the print-service subtable stored on row iIndex by getPrintServ; for any r but
	    * "1" it returns null and fetches nothing.
	    */
	   public TableData getTableData(TableData PrntTD,String r,int iIndex)
	   {
		   TableData td=null;
		   if(r.equals("1"))
		   {
			  td=PrntTD.getRow(iIndex).fSubTable;
		   }
		   return td;
	   }
	   
	   /**
	    * Loads the detail tables for one parent row. For r "4" it returns the tblinfo and items
	    * tables; for r "55" it returns the dishes, discs and pays tables. Any other r returns
	    * null, and so does a failed load or an XPath error.
	    */
	   public ArrayList<TableData> getTableData(int iSrvIndex,TableData PrntTD,String r,int iIndex,int iSubIndex)
	   {
		   ArrayList<TableData> tds=null;
			XMLData xmlDoc = new XMLData();
			try
			{							
				if(r.equals("4"))
				{
					// iSubIndex selects the table code that getOrderList took from the hrf
					// attributes of the parent row.
					String sTbl=PrntTD.getRow(iIndex).fSifrs.get(iSubIndex);
					String sLocation=fsLocation+"reports?What=15a_"+sTbl+"&sf="+sTbl;					
					if(fServers.size()>1)
					{
					  sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
					}
					if(xmlDoc.LoadResXML(sLocation))
					{					
						 XPathFactory xpfactory = XPathFactory.newInstance();
						 XPath path = xpfactory.newXPath();	
						 NodeList theList=null;
						 
						 try
						 {
							 // Absolute XPath paths fix the expected layout under the report root
							 // element.
							 theList = (NodeList)path.evaluate( "/report/tblinfo/rhead/rhrow/rhcol", xmlDoc.fxmlDoc, XPathConstants.NODESET );
						 }
						 catch (XPathExpressionException e)
						 {
						    return null;	
						 }
						tds=new ArrayList<TableData>();
						// A table is created only when header cells exist, so with no headers
						// tds.get(0) below has no entry for the body rows.
						if(theList.getLength()>0)
						{
							tds.add(new TableData());						
						    tds.get(0).setColumnCount(theList.getLength());
						    int iCount=theList.getLength();
						    for(int i=0;i<iCount;i++)
						    {
							  Node theNode = theList.item(i);	
							  tds.get(0).getHeaderCell(i).fValue=theNode.getTextContent();
						    }
						}
						   //geting table body			   	   
						theList=null;
						try
						{
							theList = (NodeList)path.evaluate(   "/report/tblinfo/rbody/rbrow",xmlDoc.fxmlDoc, XPathConstants.NODESET );
						}
						catch (XPathExpressionException e)
						{
						    return null;	
						}
						int iCount=theList.getLength();
						for(int i=0;i<iCount;i++)
						{
							Node theNode = theList.item(i);
							TableData.TableRow r1=tds.get(0).addRow();
							int j=0;
							int iCnt=theNode.getChildNodes().getLength();
							for(int k=0;k<iCnt;k++)
							{
								Node theSubNode=theNode.getChildNodes().item(k);
							    if(theSubNode.getNodeName().equals("rbcol"))
							    {
							       r1.get(j++).fValue=theSubNode.getTextContent();
							    }
							}
				        }
						theList=null;
							try
							{
								// The items section becomes the second list entry; its index 1
								// assumes the tblinfo table was created.
								theList = (NodeList)path.evaluate( "/report/items/rhead/rhrow/rhcol", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							    return null;	
							}
							if(theList.getLength()>0)
							{
							   tds.add(new TableData());	
							   tds.get(1).setColumnCount(theList.getLength());
							   int iCount1=theList.getLength();
							   for(int i=0;i<iCount1;i++)
							   {
								  Node theNode = theList.item(i);	
								  tds.get(1).getHeaderCell(i).fValue=theNode.getTextContent();
				               }
				            }
		                    //geting table body			   	   
							theList=null;
							try
							{
								theList = (NodeList)path.evaluate( "/report/items/rbody/rbrow", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							     return null;	
							}
							int iCount1=theList.getLength();
							for(int i=0;i<iCount1;i++)
							{
						       Node theNode = theList.item(i);
					           TableData.TableRow r1=tds.get(1).addRow();
			                   int j=0;
				               int iCnt=theNode.getChildNodes().getLength();
					           for(int k=0;k<iCnt;k++)
					           {
							      Node theSubNode=theNode.getChildNodes().item(k);
							      if(theSubNode.getNodeName().equals("rbcol"))
							      {
							        r1.get(j++).fValue=theSubNode.getTextContent();
							      }
						       }
				            }
		         		}
					}
				else
				if(r.equals("55"))
				{
					// For r "55" the key is the text in column 0 of the parent row, sent as No=.
					String sTbl=PrntTD.getRow(iIndex).get(0).fValue;
					String sLocation=fsLocation+"reports?What=2001a&r=55&No="+sTbl;					
					if(fServers.size()>1)
					{
					  sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
					}
					if(xmlDoc.LoadResXML(sLocation))
					{					
						 XPathFactory xpfactory = XPathFactory.newInstance();
						 XPath path = xpfactory.newXPath();	
						 NodeList theList=null;
						 
						 try
						 {
							 theList = (NodeList)path.evaluate( "/report/dishes/rhead/rhrow/rhcol", xmlDoc.fxmlDoc, XPathConstants.NODESET );
						 }
						 catch (XPathExpressionException e)
						 {
						    return null;	
						 }
						tds=new ArrayList<TableData>();
						if(theList.getLength()>0)
						{
							tds.add(new TableData());						
						    tds.get(0).setColumnCount(theList.getLength());
						    int iCount=theList.getLength();
						    for(int i=0;i<iCount;i++)
						    {
							  Node theNode = theList.item(i);	
							  tds.get(0).getHeaderCell(i).fValue=theNode.getTextContent();
						    }
						}
						   //geting table body			   	   
						theList=null;
						try
						{
							theList = (NodeList)path.evaluate(   "/report/dishes/rbody/rbrow",xmlDoc.fxmlDoc, XPathConstants.NODESET );
						}
						catch (XPathExpressionException e)
						{
						    return null;	
						}
						int iCount=theList.getLength();
						for(int i=0;i<iCount;i++)
						{
							Node theNode = theList.item(i);
							TableData.TableRow r1=tds.get(0).addRow();
							int j=0;
							int iCnt=theNode.getChildNodes().getLength();
							for(int k=0;k<iCnt;k++)
							{
								Node theSubNode=theNode.getChildNodes().item(k);
							    if(theSubNode.getNodeName().equals("rbcol"))
							    {
							       r1.get(j++).fValue=theSubNode.getTextContent();
							    }
							}
				        }
						theList=null;
							try
							{
								// The discs and pays tables take indices 1 and 2, so each depends
								// on the tables before it having been created.
								theList = (NodeList)path.evaluate( "/report/discs/rhead/rhrow/rhcol", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							    return null;	
							}
							if(theList.getLength()>0)
							{
							   tds.add(new TableData());	
							   tds.get(1).setColumnCount(theList.getLength());
							   int iCount1=theList.getLength();
							   for(int i=0;i<iCount1;i++)
							   {
								  Node theNode = theList.item(i);	
								  tds.get(1).getHeaderCell(i).fValue=theNode.getTextContent();
				               }
				            }
		                    //geting table body			   	   
							theList=null;
							try
							{
								theList = (NodeList)path.evaluate( "/report/discs/rbody/rbrow", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							     return null;	
							}
							int iCount1=theList.getLength();
							for(int i=0;i<iCount1;i++)
							{
						       Node theNode = theList.item(i);
					           TableData.TableRow r1=tds.get(1).addRow();
			                   int j=0;
				               int iCnt=theNode.getChildNodes().getLength();
					           for(int k=0;k<iCnt;k++)
					           {
							      Node theSubNode=theNode.getChildNodes().item(k);
							      if(theSubNode.getNodeName().equals("rbcol"))
							      {
							        r1.get(j++).fValue=theSubNode.getTextContent();
							      }
						       }
				            }

						theList=null;
							try
							{
								theList = (NodeList)path.evaluate( "/report/pays/rhead/rhrow/rhcol", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							    return null;	
							}
							if(theList.getLength()>0)
							{
							   tds.add(new TableData());	
							   tds.get(2).setColumnCount(theList.getLength());
							   int iCount2=theList.getLength();
							   for(int i=0;i<iCount2;i++)
							   {
								  Node theNode = theList.item(i);	
								  tds.get(2).getHeaderCell(i).fValue=theNode.getTextContent();
				               }
				            }
		                    //geting table body			   	   
							theList=null;
							try
							{
								theList = (NodeList)path.evaluate( "/report/pays/rbody/rbrow", xmlDoc.fxmlDoc, XPathConstants.NODESET );
							}
							catch (XPathExpressionException e)
							{
							     return null;	
							}
							int iCount2=theList.getLength();
							for(int i=0;i<iCount2;i++)
							{
						       Node theNode = theList.item(i);
					           TableData.TableRow r1=tds.get(2).addRow();
			                   int j=0;
				               int iCnt=theNode.getChildNodes().getLength();
					           for(int k=0;k<iCnt;k++)
					           {
							      Node theSubNode=theNode.getChildNodes().item(k);
							      if(theSubNode.getNodeName().equals("rbcol"))
							      {
							        r1.get(j++).fValue=theSubNode.getTextContent();
							      }
						       }
				            }
						}
				  }
			}
			finally
			{
			   xmlDoc=null;
			}
		   return tds;
	   }
	   
	   /**
	    * Replaces the server's plan list with the names from /report/plan. Sum servers and
	    * out-of-range indices return false.
	    */
	   public boolean LoadServerPlans(int iSrvIndex)
	   {
		   if(iSrvIndex<0 || iSrvIndex>=fServers.size())
			   return false;
		   if(fServers.get(iSrvIndex).fbSum)
			   return false;
		   XMLData xmlDoc = new XMLData();
			
			try
			{							
				String sLocation=fsLocation+"reports?What=2001a&r=119";					
				if(fServers.size()>1)
				{
				  sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
				}
				// A failed load returns true and leaves the existing plan list unchanged.
				if(!xmlDoc.LoadResXML(sLocation))
				{
					return true;
				}	
				XPathFactory xpfactory = XPathFactory.newInstance();
    			XPath path = xpfactory.newXPath();	
    			NodeList theList=null;
    			try
    			{
    				theList = (NodeList)path.evaluate( "/report/plan", xmlDoc.fxmlDoc, XPathConstants.NODESET );
    			}
    			catch (XPathExpressionException e)
    			{
    			    return false;	
    			}
    			// The old list is cleared only when the reply has plans; with none, the list stays
    			// and false is returned.
    			if(theList.getLength()!=0)
    			{
    				Server srv=fServers.get(iSrvIndex);
    				srv.fHallPlans.clear();
    				int iCount=theList.getLength();
    				for(int i=0;i<iCount;i++)
    				{
    					HallPlan hp=new HallPlan();
    					srv.fHallPlans.add(hp);
    					Node thePlanNode = theList.item(i);
    					hp.fName=thePlanNode.getTextContent();
    				}
    				return true;
    			}				
		   }
		   finally
		   {
			   xmlDoc=null;
		   }
		   return false;
	   }
	   
	   /**
	    * Loads the image and table positions for the named plan, which LoadServerPlans must have
	    * added first; otherwise false is returned.
	    */
	   public boolean LoadServerPlanInfo(int iSrvIndex,String sPlanName)
	   {
		   if(iSrvIndex<0 || iSrvIndex>=fServers.size())
			   return false;		   
		   Server srv=fServers.get(iSrvIndex);
		   HallPlan plan=srv.getHallPlan(sPlanName);
		   if(plan==null)
			   return false;
		   XMLData xmlDoc = new XMLData();			
			try
			{							
				// The plan's position in fHallPlans is sent as the 19a_ suffix, so plan order has
				// to match the order LoadServerPlans read.
				String sLocation=fsLocation+"reports?What=19a_"+String.valueOf(srv.getHallPlanIndex(sPlanName));					
				if(fServers.size()>1)
				{
				  sLocation+="&ServNo="+String.valueOf(iSrvIndex+1);
				}
				if(!xmlDoc.LoadResXML(sLocation))
				{
					return true;
				}				
				XPathFactory xpfactory = XPathFactory.newInstance();
    			XPath path = xpfactory.newXPath();	
    			NodeList theList=null;
				try
				{
					theList = (NodeList)path.evaluate( "/report/image", xmlDoc.fxmlDoc, XPathConstants.NODESET );
				}
				catch (XPathExpressionException e)
				{
				    return false;	
				}
				if(theList.getLength()!=0)
    			{
					Node theNode=theList.item(0);
					NamedNodeMap parmap=theNode.getAttributes();			    	   
					Node theNmNode = parmap.getNamedItem("file");
					String sName=theNmNode.getNodeValue();
					// Spaces in the file name are replaced by %20 and all other characters are
					// copied, so "hall 1.png" becomes "hall%201.png".
					plan.fImage="";
					int iLen=sName.length();
					for(int i=0;i<iLen;i++)
					{						
						if(sName.charAt(i)!=' ')
						plan.fImage+=sName.charAt(i);
						else
						plan.fImage+="%20";	
					}
					
					try
					{
						theList = (NodeList)path.evaluate( "/report/tables/tbl", xmlDoc.fxmlDoc, XPathConstants.NODESET );
					}
					catch (XPathExpressionException e)
					{
					    return false;	
					}
					// The seat list is rebuilt on every call.
					plan.fSeats.clear();
		    		int iCount=theList.getLength();
		    		for(int i=0;i<iCount;i++)
		    		{
		    			theNode=theList.item(i);
		    		    parmap=theNode.getAttributes();	
		    			HallPlanTable seat=new HallPlanTable();
		    			
		    			// A table is added only when Left, Top, Cover and Summa are all present.
		    			// Left and Top must be integers, or Integer.parseInt throws
		    			// NumberFormatException.
		    			Node theParamNode=parmap.getNamedItem("Left");
		    			if(theParamNode!=null)
		    			{
		    		      seat.fX=Integer.parseInt(theParamNode.getNodeValue());
		    		      theParamNode=parmap.getNamedItem("Top");
		    		      if(theParamNode!=null)
		    		      {
		    				seat.fY=Integer.parseInt(theParamNode.getNodeValue());
		    				theParamNode=parmap.getNamedItem("Cover");
		    				if(theParamNode!=null)
		    				{
		    		            seat.fCover=theParamNode.getNodeValue();
		    		            theParamNode=parmap.getNamedItem("Summa");
			    		        if(theParamNode!=null)
			    		        {
			    				  seat.fSumma=theParamNode.getNodeValue();
			    				  plan.fSeats.add(seat);
			    				} 
			    			}
			    		 } 
		    			}		    			
		    		}
		    		// true means the image element was found, whether or not any table qualified.
		    		return true;
    			}
			}//try
			finally
			{
				xmlDoc=null;
			}
			// Reached when the reply has no image element.
			return false;
	   }
}
