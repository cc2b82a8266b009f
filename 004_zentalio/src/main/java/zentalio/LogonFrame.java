/*
 * Shows a login and password form and, when the button is pressed, sends both to the server's
 * What=1002a request. When the reply's RES is "OK" the frame hides itself, loads the report list
 * only if REP is "1", and then loads the server plans through ServerPane. Captions come from
 * resource strings with English defaults. The frame cannot be resized, closed or maximized from
 * its title bar.
 */
package zentalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//-----------------------------------------------------------------------------
public class LogonFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Used here only for caption lookups; the request location is read through
	 * fServerPane.fReportsData instead.
	 */
	public ReportsData fReportsData = null;
	public ServerPane fServerPane = null;
	private JPanel jPanel = null;
	private JLabel fLoginLabel = null;
	private JTextField fLoginTF = null;
	private JLabel fPWDLabel = null;
	private JPasswordField fPWDTF = null;
	private JButton fLogonButton = null;
	//-----------------------------------------------------------------------------
	public LogonFrame(ServerPane serverPane, ReportsData rd) {
		// Untitled at first; initialize sets the title after the panel is built.
		super();
		fServerPane = serverPane;
		fReportsData = rd;
		initialize();
	}
	//-----------------------------------------------------------------------------
	private void initialize() {
		this.setSize(320, 240);
		this.setContentPane(getJPanel());
		// Title is the localized "Logon" string, or "Logon" when it is missing.
		ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("Logon");
		if(rs != null)	this.setTitle(rs.fShowName);
		else			this.setTitle("Logon");
		this.setResizable( false );
		this.setClosable( false );
		this.setMaximizable( false );
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			// Grid: row 0 login caption and field, row 1 password caption and field, row 2 the
			// button anchored right in column 1.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.insets = new Insets(6, 0, 0, 20);
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(10, 20, 10, 20);
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(10, 20, 10, 10);
			gridBagConstraints2.gridy = 1;
			fPWDLabel = new JLabel();
			// Caption falls back to "Password" when no resource string exists.
			ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("Password");
			if(rs != null)fPWDLabel.setText(rs.fShowName);
			else fPWDLabel.setText("Password");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(10, 20, 10, 20);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(10, 20, 10, 10);
			gridBagConstraints.gridy = 0;
			fLoginLabel = new JLabel();
			rs = fReportsData.fResStrings.getStringByName("Login");
			if(rs != null)fLoginLabel.setText(rs.fShowName);
			else	fLoginLabel.setText("Login");
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(fLoginLabel, gridBagConstraints);
			jPanel.add(getFLoginTF(), gridBagConstraints1);
			jPanel.add(fPWDLabel, gridBagConstraints2);
			jPanel.add(getFPWDTF(), gridBagConstraints3);
			jPanel.add(getFLogonButton(), gridBagConstraints4);
		}
		return jPanel;
	}

	private JTextField getFLoginTF() {
		if (fLoginTF == null) {
			fLoginTF = new JTextField();
		}
		return fLoginTF;
	}

	private JTextField getFPWDTF() {
		if (fPWDTF == null) {
			fPWDTF = new JPasswordField();
			// Each typed character is shown as '*'.
			fPWDTF.setEchoChar('*');
		}
		return fPWDTF;
	}

	private JButton getFLogonButton() {
		if (fLogonButton == null) {
			fLogonButton = new JButton();
			ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("Logon");
			if(rs != null)fLogonButton.setText(rs.fShowName);
			else fLogonButton.setText("Logon");
			fLogonButton.addActionListener(new ActionListener(){ 
				public void actionPerformed(ActionEvent e) {
					// Both fields must be non-empty; otherwise the click does nothing.
					String sPWD = new String(fPWDTF.getPassword());
					if(fLoginTF.getText().length()>0 && sPWD.length()>0){
						XMLData xmlDoc = new XMLData();
						try{
							String sLocation = fServerPane.fReportsData.fsLocation+"reports?What=1002a";
							// Both values are URL-encoded as UTF-8, so characters such as '&' or
							// '=' cannot split the USER and PWD fields.
							String sBody = "USER="+URLEncoder.encode(fLoginTF.getText(), StandardCharsets.UTF_8)+"&PWD="+URLEncoder.encode(sPWD, StandardCharsets.UTF_8);
							// A failed load, a missing RES or any RES other than "OK" leaves the
							// frame visible with no message.
							if(xmlDoc.LoadResXML(sLocation, sBody)){
								NodeList list = xmlDoc.fxmlDoc.getElementsByTagName("RES");
								if(list.getLength()>0){
									Node theNode = list.item(0);
									String s = theNode.getTextContent();
									if(s.compareTo("OK")==0){
										// Hidden only after a successful logon.
										LogonFrame.this.hide();
										// REP == "1" means the user may see reports
										list = xmlDoc.fxmlDoc.getElementsByTagName("REP");
										if(list.getLength()>0){
											theNode = list.item(0);
											s = theNode.getTextContent();
											if(s.compareTo("1")==0){
												// updateUI runs before each load so the desktop
												// redraws first.
												getDesktopPane().updateUI();
												LogonFrame.this.fServerPane.LoadReportList();
											}
										}
										// Server plans are loaded after every successful logon,
										// whatever REP says.
										getDesktopPane().updateUI();
										LogonFrame.this.fServerPane.LoadServerPlans();
									}
								}
							}
						}
						finally{
							// Runs whether or not the request succeeded.
							xmlDoc.cleanup();
							xmlDoc = null;
						}
					}
				}
			});
		}
		return fLogonButton;
	}
}
//-----------------------------------------------------------------------------
