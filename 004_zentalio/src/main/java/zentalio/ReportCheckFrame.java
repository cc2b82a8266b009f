/*
 * Shows one row of a parent report in detail as three tabs (dishes, discounts and payments), each
 * a JTable backed by its own ReportTableModel. The constructor creates the empty models, fills
 * them through updateData, then builds the tabs around them. updateData asks
 * ReportsData.getTableData for tables for the parent row at fIndex and replaces the model contents
 * and the title only when exactly three tables come back. Closing hides the frame, so updateData
 * can refresh the same instance later.
 */
package zentalio;

import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

//-----------------------------------------------------------------------------
public class ReportCheckFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	public ServerPane fServerPane = null;
	public ReportsData.Report fReport = null;
	public ReportsData fReportData = null;
	/**
	 * Row of the parent table this frame shows; the title uses that row's first cell.
	 */
	public int fIndex = -1;
	private ReportTableModel fDataDishes = null;
	private ReportTableModel fDataDiscs = null;
	private ReportTableModel fDataPays = null;
	private JTabbedPane jTabbedPane = null;
	private JScrollPane jDishesScrollPane = null;
	private JTable jDishesTable = null;
	private JScrollPane jDiscScrollPane = null;
	private JTable jDiscTable = null;
	private JScrollPane jPaysScrollPane = null;
	private JTable jPaysTable = null;
	//-----------------------------------------------------------------------------
	public ReportCheckFrame(TableData PrntTD, ReportsData.Report rt, ReportsData rd, ServerPane sp, int iIndex) {
		// Title is the report name, " : ", and the first cell of the chosen parent row.
		super(rt.fsName+" : "+PrntTD.getRow(iIndex).get(0).fValue, true, true, true, true);
		fIndex = iIndex;
		fServerPane = sp;
		fReport = rt;
		fReportData = rd;
		fDataDishes = new ReportTableModel();
		fDataDiscs = new ReportTableModel();
		fDataPays = new ReportTableModel();
		// The models are filled before initialize creates the JTables that show them.
		updateData(PrntTD);
		initialize();
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
	}
	//-----------------------------------------------------------------------------
	// expects three tables: dishes, discounts, payments
	public void updateData(TableData PrntTD) {
		// The server index, the parent table, the fixed code "55", the row index and 0 are passed
		// through as they stand.
		ArrayList<TableData> tds = fReportData.getTableData(fServerPane.fServerIndex, PrntTD, "55", fIndex, 0);
		// Any other count leaves the title and all three models unchanged.
		if(tds.size()==3){
			setTitle(fReport.fsName+" : "+PrntTD.getRow(fIndex).get(0).fValue);
			fDataDishes.fTableData = tds.get(0);
			// Tells the dishes table that its rows and columns may have changed, so it re-reads
			// the model.
			fDataDishes.fireTableDataChanged();
			fDataDiscs.fTableData = tds.get(1);
			fDataDiscs.fireTableDataChanged();
			fDataPays.fTableData = tds.get(2);
			fDataPays.fireTableDataChanged();
		}
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJTabbedPane());
	}

	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			// Each caption falls back to its English word when the resource string is missing.
			String sDishes = (fReportData.fResStrings.getStringByName("Dishes")!=null)? fReportData.fResStrings.getStringByName("Dishes").fShowName : "Dishes";
			String sDiscounts = (fReportData.fResStrings.getStringByName("Discounts")!=null)? fReportData.fResStrings.getStringByName("Discounts").fShowName : "Discounts";
			String sPayments = (fReportData.fResStrings.getStringByName("Payments")!=null)? fReportData.fResStrings.getStringByName("Payments").fShowName : "Payments";
			// Tab order matches the order of the tables returned to updateData: index 0 dishes, 1
			// discounts, 2 payments.
			jTabbedPane.addTab(sDishes, null, getJDishesScrollPane(), null);
			jTabbedPane.addTab(sDiscounts, null, getJDiscScrollPane(), null);
			jTabbedPane.addTab(sPayments, null, getJPaysScrollPane(), null);
		}
		return jTabbedPane;
	}

	private JScrollPane getJDishesScrollPane() {
		if (jDishesScrollPane == null) {
			jDishesScrollPane = new JScrollPane();
			jDishesScrollPane.setViewportView(getJDishesTable());
		}
		return jDishesScrollPane;
	}

	private JTable getJDishesTable() {
		if (jDishesTable == null) {
			// Created once and bound to fDataDishes, which updateData refills in place.
			jDishesTable = new JTable(fDataDishes);
		}
		return jDishesTable;
	}

	private JScrollPane getJDiscScrollPane() {
		if (jDiscScrollPane == null) {
			jDiscScrollPane = new JScrollPane();
			jDiscScrollPane.setViewportView(getJDiscTable());
		}
		return jDiscScrollPane;
	}

	private JTable getJDiscTable() {
		if (jDiscTable == null) {
			jDiscTable = new JTable(fDataDiscs);
		}
		return jDiscTable;
	}

	private JScrollPane getJPaysScrollPane() {
		if (jPaysScrollPane == null) {
			jPaysScrollPane = new JScrollPane();
			jPaysScrollPane.setViewportView(getJPaysTable());
		}
		return jPaysScrollPane;
	}

	private JTable getJPaysTable() {
		if (jPaysTable == null) {
			jPaysTable = new JTable(fDataPays);
		}
		return jPaysTable;
	}
}
//-----------------------------------------------------------------------------
