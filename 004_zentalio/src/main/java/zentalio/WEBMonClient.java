/*
 * Runs the monitor client either as a browser applet or, through main, as a desktop window that
 * hosts the applet. Startup sets the server base location and loads the display strings. It then
 * builds the menu bar and one tab per server listed by ReportsData, each holding a ServerPane that
 * shares the single ReportsData. Panes are kept in the same order as the tabs, and each menu
 * action looks up the pane at the selected tab index and calls it. Menu labels come from the
 * loaded strings, with English fallbacks when a name is not found.
 */
package zentalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This is the main class of the monitor client application
 */
public class WEBMonClient extends JApplet {

	private static final long serialVersionUID = 1L;
	
	private ReportsData fReportsData = null;
	
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	
	private ArrayList<ServerPane> fServerPanels = null;
	// Main menu
	private JMenuBar fMenuBar = null;
	// Current path used by export
	private String fCurPath = new String(".");
	
	/**
	 * Becomes true when init finds no preset location, which means the code runs as an applet. The
	 * Export menu item is left out in that case.
	 */
	private boolean fApplet = false;
	
	/**
	 * Main method starts application
	 * @param args array of string parameters 
	 *
	 */
	public static void main(String[] args)
	{
		// one session per server for all requests, as the applet had in the browser
		java.net.CookieHandler.setDefault(new java.net.CookieManager());
		JFrame frame = new JFrame();
		WEBMonClient applet = new WEBMonClient();
		
		
		applet.fReportsData.fsLocation = "http://localhost:8080/WebMonReps/";
		if (args.length > 0)
			applet.fReportsData.fsLocation = args[0].endsWith("/") ? args[0] : args[0] + '/';
		
			
		frame.add(applet);
		frame.setTitle("Monitor");
		frame.setSize(640,480);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// init runs before the frame is shown and start runs after, the same order a browser uses
		// for an applet.
		applet.init();
		frame.setVisible(true);
		applet.start();
	}
	
	public WEBMonClient()
	{
		fReportsData = new ReportsData();
	}
	
	/**
	 * Application initialization
	 */
	@Override
	public void init()
	{
		// An empty location means main did not run, so the base address comes from the applet
		// parameter "Location".
		if (fReportsData.fsLocation.length() == 0)
		{
			fApplet = true;
			String sRefr = getParameter("Location");
			if (sRefr != null)
			{
				fReportsData.fsLocation = sRefr;
				// Request addresses are built by appending paths such as "reports?What=..." to
				// fsLocation, so it must end with '/'.
				if (fReportsData.fsLocation.charAt(fReportsData.fsLocation.length()-1) != '/')
					fReportsData.fsLocation = fReportsData.fsLocation + '/';
			}
		}
		
		// Strings are loaded only when a location is known; otherwise every menu label uses its
		// fallback.
		if (fReportsData.fsLocation.length() > 0)
			fReportsData.LoadResStrings();
		
        this.setSize(600,400);
        this.setJMenuBar(getFMenuBar());
		this.setContentPane(getJContentPane());
	}
	
	/**
	 * Creator of content panel
	 * @return content panel
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJTabbedPane(),gridBagConstraints);
		}
		return jContentPane;
	}
	
	/**
	 * Creator of tabbed panel
	 * @return tabbed panel
	 */
	private JTabbedPane getJTabbedPane()
	{
		if (jTabbedPane == null)
		{
			jTabbedPane = new JTabbedPane();
			
			// The server list is fetched once, when the tab pane is first built, and its order
			// sets the tab order.
			fReportsData.LoadServerList();
			
			// One tab per configured server
			int iCount = fReportsData.fServers.size();
			
			for (int i=0; i < iCount; i++)
				jTabbedPane.addTab(fReportsData.fServers.get(i).fsName,null,getServerPanel(),null);
		}
		return jTabbedPane;
	}
	
	/**
	 * Creates the panel for the next tab
	 * @return ServerPane instance
	 */
	private ServerPane getServerPanel()
	{
		if (fServerPanels == null)
			fServerPanels = new ArrayList<ServerPane>();

		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.gridx = 0;
		// The pane's index is the number of panes already made, which matches the tab it is about
		// to fill. So tab i and fServerPanels.get(i) refer to the same server, which every menu
		// handler relies on.
		ServerPane serPanel = new ServerPane(fReportsData,fServerPanels.size());
		serPanel.setSize(new Dimension(473, 365));
		serPanel.setLayout(gridLayout);
		
		fServerPanels.add(serPanel);

		return fServerPanels.get(fServerPanels.size()-1);		
	}

	private JMenuBar getFMenuBar() {
		if (fMenuBar == null) {
			fMenuBar = new JMenuBar();
			// Each label is looked up by name in the resource strings, and a null result keeps the
			// English default.
			ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("File");
			String sTitle = (rs != null)?rs.fShowName:"File";
			JMenu fileMenu = fMenuBar.add(new JMenu(sTitle));
			rs = fReportsData.fResStrings.getStringByName("UpdateAll");
			sTitle = (rs != null)?rs.fShowName:"Update All";
			JMenuItem miUpdateAll = fileMenu.add(new JMenuItem(sTitle));
			miUpdateAll.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int iIndex = jTabbedPane.getSelectedIndex();
						ServerPane sp = fServerPanels.get(iIndex);
						sp.UpdateAll();
					}
				}
			);
			rs = fReportsData.fResStrings.getStringByName("UpdateActiveWindow");
			sTitle = (rs != null)?rs.fShowName:"Update Active Window";
			JMenuItem miUpdateActive = fileMenu.add(new JMenuItem(sTitle));
			miUpdateActive.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int iIndex = jTabbedPane.getSelectedIndex();
						ServerPane sp = fServerPanels.get(iIndex);
						sp.UpdateActiveWindow();
					}
				}
			);
			// Export is offered only when not running as an applet.
			if (!fApplet)
			{
				rs = fReportsData.fResStrings.getStringByName("Export");
				sTitle = (rs != null)?rs.fShowName:"Export";
				JMenuItem miExport = fileMenu.add(new JMenuItem(sTitle));
				miExport.addActionListener(
						new ActionListener() 
						{
							public void actionPerformed(ActionEvent e)
							{
								int iIndex = jTabbedPane.getSelectedIndex();
								ServerPane sp = fServerPanels.get(iIndex);
								// The path Export returns is kept and passed to the next export.
								fCurPath = sp.Export(fCurPath);
							}
						}
					);
			}
			
			rs = fReportsData.fResStrings.getStringByName("CloseConnections");
			sTitle = (rs != null)?rs.fShowName:"Close connection(s)";
			JMenuItem miCloseConnections = fileMenu.add(new JMenuItem(sTitle));
			miCloseConnections.addActionListener(
					new ActionListener() 
					{
						public void actionPerformed(ActionEvent e) 
						{
							// Sends one request to the reports address and discards both the
							// parsed reply and the success flag, so nothing changes on the client
							// side.
							XMLData xmlDoc = new XMLData();
							try
							{
								String sLocation = fReportsData.fsLocation + "reports?What=3333";
								xmlDoc.LoadResXML(sLocation);
							}
							finally
							{
								xmlDoc = null;
							}
						}
					}
				);
			rs = fReportsData.fResStrings.getStringByName("Windows");
			sTitle = (rs != null)?rs.fShowName:"Windows";
			JMenu windowMenu = fMenuBar.add(new JMenu(sTitle));
			rs = fReportsData.fResStrings.getStringByName("Cascade");
			sTitle = (rs != null)?rs.fShowName:"Cascade";
			JMenuItem miCascade = windowMenu.add(new JMenuItem(sTitle));
			miCascade.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int iIndex = jTabbedPane.getSelectedIndex();
						ServerPane sp = fServerPanels.get(iIndex);
						sp.SetCascade();
					}
				}
			);
			rs = fReportsData.fResStrings.getStringByName("Mozaic");
			sTitle = (rs != null)?rs.fShowName:"Mozaic";
			JMenuItem miMozaic = windowMenu.add(new JMenuItem(sTitle));
			miMozaic.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int iIndex = jTabbedPane.getSelectedIndex();
						ServerPane sp = fServerPanels.get(iIndex);
						sp.SetMozaic();
					}
				}
			);
			rs = fReportsData.fResStrings.getStringByName("CloseAll");
			sTitle = (rs != null)?rs.fShowName:"Close All";
			JMenuItem miCloseAll = windowMenu.add(new JMenuItem(sTitle));
			miCloseAll.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int iIndex = jTabbedPane.getSelectedIndex();
						ServerPane sp = fServerPanels.get(iIndex);
						sp.CloseAll();
					}
				}
			);
		}
		return fMenuBar;
	}
}
