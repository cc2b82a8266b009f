/*
 * Shows the document at a given URL in a scrollable text pane inside a resizable, closable,
 * maximizable and iconifiable internal frame. The constructor first builds the pane chain (panel,
 * scroll pane, text pane) through lazy getters, then loads the URL into the text pane. If loading
 * throws IOException, the pane shows the URL followed by the exception text.
 */
package zentalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ReportCubeFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane fScrollPane = null;
	private JTextPane fTextPane = null;

	public ReportCubeFrame(String sTitle, URL url) {
		super(sTitle, true, true, true, true);
		// Must run before setPage, because fTextPane is only created by the getter chain started
		// here.
		initialize();
		try {
			fTextPane.setPage(url);
		} catch (IOException e) {
			fTextPane.setText(url + ": " + e);
		}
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
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			// A single cell at 0,0 with full weights and BOTH fill lets the scroll pane take all
			// of the frame's space as it is resized.
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getFScrollPane(), gridBagConstraints1);
		}
		return jContentPane;
	}

	/**
	 * This method initializes fScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getFScrollPane() {
		if (fScrollPane == null) {
			fScrollPane = new JScrollPane();
			fScrollPane.setViewportView(getFTextPane());
		}
		return fScrollPane;
	}

	/**
	 * This method initializes fTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getFTextPane() {
		if (fTextPane == null) {
			fTextPane = new JTextPane();
		}
		return fTextPane;
	}

}
