/*
 * Swing internal frame that lets the user pick a person from the current server's list and post a
 * typed text message to that server over HTTP. The constructor builds the layout and then swaps in
 * localized captions. updateData refills the recipient combo box from the server's person list,
 * and sendMessage later reads the selected combo index back into that same list. The combo box and
 * the list therefore have to stay in the same order. Pressing the send button runs the whole
 * request on the calling thread and reports the outcome in a dialog.
 */
package zentalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class SendMsgFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	public ReportsData fReportsData = null;
	public ServerPane fServerPane = null;
	private JPanel jContentPane = null;
	private JLabel fSendToLbl = null;
	private JComboBox fSentToCB = null;
	private JLabel fMessageLbl = null;
	private JTextArea fMessageTA = null;
	private JButton fSendButton = null;

	/**
	 * Creates the frame for sending a message to a waiter of the given server pane
	 */
	public SendMsgFrame(ReportsData RD, ServerPane SP) {
		// The four true flags make the frame resizable, closable, maximizable and iconifiable; the
		// title falls back to the fixed English text when no "SendMessage" resource exists.
		super(RD.fResStrings.getStringByName("SendMessage")!=null ? RD.fResStrings.getStringByName("SendMessage").fShowName : "Send message", true, true, true, true);
		fReportsData = RD;
		fServerPane = SP;
		initialize();
		// Hiding instead of disposing keeps the frame and its components so it can be shown again
		// later.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// This has to run after initialize(), because the labels and the button are only created
		// while the content pane is built; each caption keeps its default text when its resource
		// is missing.
		ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("SMMessage");
		if (rs!=null)
			fMessageLbl.setText(rs.fShowName+":");
		rs = fReportsData.fResStrings.getStringByName("SMName");
		if (rs!=null)
			fSendToLbl.setText(rs.fShowName+":");
		rs = fReportsData.fResStrings.getStringByName("SMSend");
		if (rs!=null)
			fSendButton.setText(rs.fShowName);
		fMessageTA.setBorder(new EtchedBorder());
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
	}

	/**
	 * Recipients are added in list order, so combo index i is the person at list index i.
	 * sendMessage depends on that match, so call this again whenever the server's person list may
	 * have changed.
	 */
	public void updateData() {
		ReportsData.Server srv = fReportsData.fServers.get(fServerPane.fServerIndex);
		if (srv==null) return;
		// Loads the server's person list before it is read below.
		fReportsData.LoadStuff(fServerPane.fServerIndex, srv);
		fSentToCB.removeAllItems();
		int iCount = srv.fStuff.fStuff.size();
		for (int i=0; i<iCount; i++)
			fSentToCB.addItem(srv.fStuff.fStuff.get(i).fName);
	}
	
	private void sendMessage() {
		String sMessage = fMessageTA.getText();
		try {
			ReportsData.Server srv = fReportsData.fServers.get(fServerPane.fServerIndex);
			if (srv==null) return;
			// The selected combo index is used directly as the list index; see updateData for why
			// they line up.
			ReportsData.Person waiter = srv.fStuff.fStuff.get(fSentToCB.getSelectedIndex());
			if (waiter ==null) return;
			
			// the message text is posted as the request body for the selected waiter
			String sLocation = fReportsData.fsLocation + "reports?What=2003a&Waiter="+String.valueOf(waiter.fSifr);
			// The server number is added only when more than one server is configured, and it is
			// 1-based: a server index of 0 is sent as ServNo=1.
			if (fServerPane.fReportsData.fServers.size()>1)
				sLocation +="&ServNo="+String.valueOf(fServerPane.fServerIndex+1);
			URL url = new URL(sLocation);

			URLConnection uc = url.openConnection();
			if (!(uc instanceof HttpURLConnection)) return;
			HttpURLConnection conn = (HttpURLConnection) uc;
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// The message is written as raw UTF-8 bytes with no form encoding, which matches the
			// text/plain content type set above.
			conn.connect();
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			byte[] data = sMessage.getBytes("utf-8");
			dos.write(data, 0, data.length);
			dos.flush();
			dos.close();
			
			// On HTTP 200 only the first line of the reply is shown, and the text area is cleared.
			// Any other status shows nothing and leaves the typed text in place, so the user can
			// send it again.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStreamReader ir = new InputStreamReader(conn.getInputStream(), "utf-8");
				BufferedReader br = new BufferedReader(ir);
				String res = br.readLine();
				br.close();
				JOptionPane.showMessageDialog(fServerPane, res, getTitle(), JOptionPane.WARNING_MESSAGE);
				fMessageTA.setText("");
			}
			conn.disconnect();
		}	
		catch (Exception e) {
			ReportsData.ResString rs = fReportsData.fResStrings.getStringByName("SMMessageErr");
			// Any failure, such as a bad URL, a connection or I/O error, or a failed lookup, shows
			// the localized error text if it exists, otherwise the exception's own text.
			JOptionPane.showMessageDialog(fServerPane, (rs!=null)?rs.fShowName:e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Two-column grid. Row 0 holds the recipient label and combo, row 1 the message label and
		// text area, and row 2 the send button right-aligned in column 1. Only the text area has
		// weight in both directions, so it takes up any extra space when the frame is resized.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 20, 0, 20);
			gridBagConstraints2.gridy = 1;
			fMessageLbl = new JLabel();
			fMessageLbl.setText("Message: ");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(10, 20, 10, 20);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(10, 20, 10, 20);
			gridBagConstraints.gridy = 0;
			fSendToLbl = new JLabel();
			fSendToLbl.setText("Sent to: ");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(fSendToLbl, gridBagConstraints);
			jContentPane.add(getFSentToCB(), gridBagConstraints1);
			jContentPane.add(fMessageLbl, gridBagConstraints2);
			jContentPane.add(getFMessageTA(), gridBagConstraints3);
			jContentPane.add(getFSendButton(), gridBagConstraints4);
		}
		return jContentPane;
	}

	/**
	 * This method initializes fSentToCB	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getFSentToCB() {
		if (fSentToCB == null) {
			fSentToCB = new JComboBox<>();
		}
		return fSentToCB;
	}

	/**
	 * This method initializes fMessageTA	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getFMessageTA() {
		if (fMessageTA == null) {
			fMessageTA = new JTextArea();
			fMessageTA.setLineWrap(true);
		}
		return fMessageTA;
	}

	/**
	 * This method initializes fSendButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getFSendButton() {
		if (fSendButton == null) {
			fSendButton = new JButton();
			fSendButton.setText("Send");
			// The handler runs sendMessage on the event thread, so the frame stays unresponsive
			// until the HTTP exchange and its dialog finish.
			fSendButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					sendMessage();
				}
			});
		}
		return fSendButton;
	}

}
