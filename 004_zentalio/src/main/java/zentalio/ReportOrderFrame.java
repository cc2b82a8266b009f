/*
 * Shows one order from a parent report as two tabs, a common-info table and an items table, each
 * backed by its own ReportTableModel. The parent row index and sub index select the order.
 * updateData asks ReportsData for kind "4" data using both indexes and expects exactly two tables
 * back: the first for the common tab and the second for the items tab. Both models are filled
 * before the tabs are built, and closing only hides the frame.
 */
package zentalio;

import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class ReportOrderFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	
	public ServerPane fServerPane = null;
	public ReportsData.Report fReport = null;
	public ReportsData fReportData = null;
	public int fIndex = -1;
	public int fSubIndex = -1;
	
	private ReportTableModel fDataCommon = null;
	private ReportTableModel fDataItems = null;
	
	private JTabbedPane jTabbedPane = null;
	private JScrollPane jScrollPaneCommon = null;
	private JTable jTableCommon = null;
	private JScrollPane jScrollPaneItems = null;
	private JTable jTableItems = null;
	
	public ReportOrderFrame(TableData PrntTD, ReportsData.Report rt, ReportsData rd, ServerPane sp, int iIndex, int iSubIndex) {
		// The title takes the parent row's entry at iSubIndex + 1, matching the minus one that
		// ReportFrame applies to the clicked column; for sub index 2 it reads entry 3.
		super(rt.fsName + " : " + PrntTD.getRow(iIndex).get(iSubIndex + 1).fValue, true, true, true, true);
		fIndex = iIndex;
		fSubIndex = iSubIndex;
		fServerPane = sp;
		fReport = rt;
		fReportData = rd;
		fDataCommon = new ReportTableModel();
		fDataItems = new ReportTableModel();
		updateData(PrntTD);
		initialize();
		setDefaultCloseOperation(HIDE_ON_CLOSE);		
	}
	
	public void updateData(TableData PrntTD) {
		ArrayList<TableData> tds = fReportData.getTableData( fServerPane.fServerIndex, PrntTD, "4", fIndex, fSubIndex);
		// Any other number of tables leaves both models and the title as they were; before the
		// first successful load the models hold null and each shows one empty cell.
		if (tds.size() == 2) {
			setTitle(fReport.fsName + " : " + PrntTD.getRow(fIndex).get(fSubIndex + 1).fValue);
			fDataCommon.fTableData = tds.get(0);
			// Each model gets its own change event because the data is swapped directly on the
			// field.
			fDataCommon.fireTableDataChanged();
			fDataItems.fTableData = tds.get(1);
			fDataItems.fireTableDataChanged();
		}
	}
	
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJTabbedPane());
	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			String sCommonInfo, sOrderItems;
			// Tab captions come from the named resource strings when present, otherwise from the
			// built-in English text.
			sCommonInfo = fReportData.fResStrings.getStringByName("CommonInfo") != null ? fReportData.fResStrings.getStringByName("CommonInfo").fShowName : "Common info";
			sOrderItems = fReportData.fResStrings.getStringByName("OrderItems") != null ? fReportData.fResStrings.getStringByName("OrderItems").fShowName : "Order Items";
			jTabbedPane.addTab(sCommonInfo, null, getJScrollPaneCommon(), null);
			jTabbedPane.addTab(sOrderItems, null, getJScrollPaneItems(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jScrollPaneCommon	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneCommon() {
		if (jScrollPaneCommon == null) {
			jScrollPaneCommon = new JScrollPane();
			jScrollPaneCommon.setViewportView(getJTableCommon());
		}
		return jScrollPaneCommon;
	}

	/**
	 * This method initializes jTableCommon	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableCommon() {
		if (jTableCommon == null) {
			// Uses JTable's default renderer, so cells show their toString text without the colour
			// and weight styling that ReportFrame applies.
			jTableCommon = new JTable(fDataCommon);
		}
		return jTableCommon;
	}

	/**
	 * This method initializes jScrollPaneItems	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneItems() {
		if (jScrollPaneItems == null) {
			jScrollPaneItems = new JScrollPane();
			jScrollPaneItems.setViewportView(getJTableItems());
		}
		return jScrollPaneItems;
	}

	/**
	 * This method initializes jTableItems	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableItems() {
		if (jTableItems == null) {
			jTableItems = new JTable(fDataItems);
		}
		return jTableItems;
	}

}
