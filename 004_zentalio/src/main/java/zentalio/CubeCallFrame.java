/*
 * Shows a small form for choosing a start and finish date and asks the server for a cube report
 * covering that range. The constructor builds the layout, fills both date fields with today's date
 * and swaps the default English captions for resource strings when they exist. setReportInfo
 * supplies the report name sent to the server and the title later passed to ServerPane.ShowCube.
 * Pressing Call runs callReport, which checks both dates, strips their dots, builds the request,
 * reads RES, CMNT and FILE from the XML reply, and either shows the error text or opens the
 * returned file as a cube.
 */
package zentalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//-----------------------------------------------------------------------------
public class CubeCallFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Source of the reports data (resource strings and the server location) and of ShowCube, which
	 * displays the finished cube.
	 */
	public ServerPane fServerPane = null;
	/**
	 * Report name sent as the rn parameter; both this and fTitle are set only by setReportInfo.
	 */
	private String fName = null;
	private String fTitle = null;
	private JPanel jContentPane = null;
	private JLabel fStartLabel = null;
	private JLabel fFinishLabel = null;
	private JButton fCallButton = null;
	private JTextField fStartTextField = null;
	private JTextField fFinishTextField = null;
	private JLabel fStartFormatLabel = null;
	private JLabel fFinishFormatLabel = null;
	//-----------------------------------------------------------------------------
	public CubeCallFrame(ServerPane serverPane) {
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super("Call cube report", true, true, true, true);
		fServerPane = serverPane;
		// Must run before the date prefill below, because the text fields and labels are created
		// inside getJContentPane.
		initialize();
		// prefill both dates with today's date as dd.mm.yyyy
		Calendar rightNow = Calendar.getInstance();
		StringBuffer s = new StringBuffer("");
	    // Pads single-digit days so the text is exactly 10 characters, the only length callReport
	    // accepts; day 5 gives "05".
	    if (rightNow.get(Calendar.DAY_OF_MONTH)<10)
	    	s.append("0");
	    s.append(rightNow.get(Calendar.DAY_OF_MONTH));
	    s.append(".");
	    // Calendar.MONTH counts from 0, so indexes 0 to 8 (months 1 to 9 after adding one) get a
	    // leading zero; index 8 gives "09" and index 9 gives "10".
	    if (rightNow.get(Calendar.MONTH)<9)
	    	s.append("0");
	    s.append(rightNow.get(Calendar.MONTH)+1);
	    s.append(".");
	    s.append(rightNow.get(Calendar.YEAR));
	    fStartTextField.setText(s.toString());
		fFinishTextField.setText(s.toString());
		// Closing only hides the frame, so the same instance and its field values can be shown
		// again.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		ReportsData.ResString rs;
		ReportsData rd = fServerPane.fReportsData;
		// Each lookup may return null; the captions then keep the defaults set in getJContentPane.
		rs = rd.fResStrings.getStringByName("StartDate");
		if(rs != null)	fStartLabel.setText(rs.fShowName+":");
		rs = rd.fResStrings.getStringByName("FinishDate");
		if(rs != null)	fFinishLabel.setText(rs.fShowName+":");
		rs = rd.fResStrings.getStringByName("DDMMYYYY");
		if(rs != null){
			fStartFormatLabel.setText(rs.fShowName);
	    	fFinishFormatLabel.setText(rs.fShowName);
		}
		rs = rd.fResStrings.getStringByName("Call");
		if(rs != null){
			fCallButton.setText(rs.fShowName);
		}
	}
	//-----------------------------------------------------------------------------
	public void setReportInfo(String sName, String sTitle){
		// Stores the report identity and sets the title to the localized "Cube" word, or to "Cube"
		// itself, followed by the report title.
		fName=sName;
		fTitle=sTitle;
		ReportsData.ResString rs = fServerPane.fReportsData.fResStrings.getStringByName("Cube");
		if(rs != null)
			setTitle(rs.fShowName+": "+sTitle);
		else
			setTitle("Cube: "+sTitle);
	}
	//-----------------------------------------------------------------------------
	private void initialize() {
		// Builds the content pane once and installs it; the size is only the starting size because
		// the frame is resizable.
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
	}

    private JPanel getJContentPane() {
        // Created once; later calls return the same panel and components.
        if (jContentPane == null) {
        	// Grid: column 0 holds the captions, column 1 the text fields, column 2 the format
        	// hints; row 0 is the start date, row 1 the finish date, row 2 the Call button in
        	// column 1.
        	GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        	gridBagConstraints7.gridx = 2;
        	gridBagConstraints7.insets = new Insets(0, 0, 0, 10);
        	gridBagConstraints7.anchor = GridBagConstraints.WEST;
        	gridBagConstraints7.gridy = 1;
        	fFinishFormatLabel = new JLabel();
        	fFinishFormatLabel.setText("dd.mm.yyyy");
        	GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        	gridBagConstraints6.gridx = 2;
        	gridBagConstraints6.insets = new Insets(0, 0, 0, 10);
        	gridBagConstraints6.anchor = GridBagConstraints.WEST;
        	gridBagConstraints6.gridy = 0;
        	fStartFormatLabel = new JLabel();
        	fStartFormatLabel.setText("dd.mm.yyyy");
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            // Only the text fields have weightx 1.0 and horizontal fill, so any extra width widens
            // column 1.
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridy = 1;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.insets = new Insets(0, 20, 0, 30);
            gridBagConstraints5.gridx = 1;
            GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
            gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints41.gridy = 0;
            gridBagConstraints41.weightx = 1.0;
            gridBagConstraints41.anchor = GridBagConstraints.WEST;
            gridBagConstraints41.insets = new Insets(0, 20, 0, 30);
            gridBagConstraints41.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.insets = new Insets(20, 0, 0, 0);
            gridBagConstraints4.anchor = GridBagConstraints.EAST;
            gridBagConstraints4.gridy = 2;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(10, 20, 10, 5);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.gridy = 1;
            fFinishLabel = new JLabel();
            fFinishLabel.setText("Finish:");
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(10, 20, 10, 5);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridy = 0;
            fStartLabel = new JLabel();
            fStartLabel.setText("Start:");
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(fStartLabel,gridBagConstraints);
            jContentPane.add(fFinishLabel,gridBagConstraints2);
            jContentPane.add(getFCallButton(), gridBagConstraints4);
            jContentPane.add(getFStartTextField(), gridBagConstraints41);
            jContentPane.add(getFFinishTextField(), gridBagConstraints5);
            jContentPane.add(fStartFormatLabel, gridBagConstraints6);
            jContentPane.add(fFinishFormatLabel, gridBagConstraints7);
        }
        return jContentPane;
    }

    // dates are sent to the server as ddmmyyyy
    private void callReport(){
    	// Accepts only 10-character text with dots at indexes 2 and 5; digits are not checked, and
    	// bad input returns without any message.
    	String sStartDate = new String(fStartTextField.getText());
    	if(sStartDate.length()!=10 || sStartDate.charAt(2)!='.' || sStartDate.charAt(5)!='.')
    		return;
    	// Removes both dots, so "12.34.5678" becomes "12345678".
    	sStartDate = sStartDate.substring(0, 2) + sStartDate.substring(3, 5) + sStartDate.substring(6, 10);
    	String sFinishDate = new String(fFinishTextField.getText());
    	if(sFinishDate.length()!=10 || sFinishDate.charAt(2)!='.' || sFinishDate.charAt(5)!='.')
    		return;
    	sFinishDate = sFinishDate.substring(0, 2) + sFinishDate.substring(3, 5) + sFinishDate.substring(6, 10);
    	// The request is the server location plus reports?What=111a with rn, startdata and enddata
    	// appended as they stand.
    	String sLocation = fServerPane.fReportsData.fsLocation + "reports?What=111a";
    	sLocation += "&rn=" + fName;
    	sLocation += "&startdata=" + sStartDate;
    	sLocation += "&enddata=" + sFinishDate;
		// The finally block below calls cleanup on every return path, including early returns and
		// exceptions.
		XMLData xmlDoc = new XMLData();
		try {
			// A failed load returns silently and leaves the frame open.
			if(!xmlDoc.LoadResXML(sLocation))
				return;
			NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("RES");
			if(list==null || list.getLength() <= 0)
				return;
			Node theNode = list.item(0);
			String sRes = theNode.getTextContent();
			// Any RES other than "OK" shows the CMNT text as a warning, or "Unknown error" when no
			// CMNT element exists.
			if(sRes.equals("OK")==false){
				list = xmlDoc.fxmlDoc.getElementsByTagName("CMNT");
				if(list==null || list.getLength() <= 0){
					JOptionPane.showMessageDialog(fServerPane, "Unknown error", getTitle(), JOptionPane.WARNING_MESSAGE);
					return;
				}
				theNode = list.item(0);
				String sError = theNode.getTextContent();
				JOptionPane.showMessageDialog(fServerPane, sError, getTitle(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// On success FILE holds a path that is appended to the server location to form the
			// cube's URL.
			list = xmlDoc.fxmlDoc.getElementsByTagName("FILE");
			if(list==null || list.getLength() <= 0)
				return;
			// The frame is hidden before the URL is built, so it stays hidden even when opening
			// the cube fails.
			hide();
			theNode = list.item(0);
			String sFile = theNode.getTextContent();
			sLocation = fServerPane.fReportsData.fsLocation + sFile;
			try{
				// A malformed URL or any exception from ShowCube is caught here and shown as a
				// warning with the exception text.
				URL url = new URL(sLocation);
				fServerPane.ShowCube(url, fTitle);
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(fServerPane, e.toString(), getTitle(), JOptionPane.WARNING_MESSAGE);
			}
		}
		finally{
			xmlDoc.cleanup();
			xmlDoc = null;
		}
    }

    /**
     * Created once; each click runs callReport on the Swing event thread.
     */
    private JButton getFCallButton() {
        if (fCallButton == null) {
            fCallButton = new JButton();
            fCallButton.setText("Call");
            fCallButton.addActionListener(new ActionListener(){ 
                public void actionPerformed(ActionEvent e) {
                	callReport();
                }
            });
        }
        return fCallButton;
    }

    private JTextField getFStartTextField() {
        if (fStartTextField == null) {
            fStartTextField = new JTextField();
        }
        return fStartTextField;
    }

    private JTextField getFFinishTextField() {
        if (fFinishTextField == null) {
            fFinishTextField = new JTextField();
        }
        return fFinishTextField;
    }
}
//-----------------------------------------------------------------------------
