/*
 * Adapts a TableData to Swing's table model, holding it in a public field that callers may replace
 * directly. The updateData methods only fetch and store new data, so callers must fire the change
 * event themselves. With no data, the model reports one row and one column whose name and value
 * are empty strings.
 */
package zentalio;

import javax.swing.table.AbstractTableModel;

public class ReportTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	public TableData fTableData = null;

	public final void updateData(int iSrvIndex, ReportsData.Report Rpt, ReportsData RptDt) {
		fTableData = RptDt.getTableData(iSrvIndex, Rpt);
	}
	
	public final void updateData(TableData PrntTD, ReportsData.Report Rpt, ReportsData RptDt, int iSubIndex) {
		fTableData = RptDt.getTableData(PrntTD, Rpt.fsR, iSubIndex);
	}
	
	public final int getRowCount() {
		if(fTableData == null) return 1;
		return fTableData.getRowCount();
	}
	
	public final int getColumnCount() {
		if(fTableData == null) return 1;
		return fTableData.getColumnCount();
	}
	
	public final String getColumnName(int columnIndex) {
		if (fTableData == null) return "";
		if(columnIndex >= 0 && columnIndex < fTableData.getColumnCount()) {
			return fTableData.getHeaderCell(columnIndex).fValue;
		} else {
			return "";
		}
	}
	
	public final Object getValueAt(int iRow, int iCol) {
		if (fTableData == null) return "";
		TableData.TableCell cl = fTableData.getCell(iRow, iCol);
		if (cl != null) 
			return cl;
		else
			return "";
	}
	
	/**
	 * Returns the stored width, or -1 for a negative index, no data, no width list, or an index
	 * past its end; callers treat -1 as the end of the list.
	 */
	public final int getColWidth(int iIndex) {
		if (iIndex >= 0) {
			if (fTableData != null && fTableData.fColWidth != null) {
				if (iIndex >= fTableData.fColWidth.size())
					return -1;
				return fTableData.fColWidth.get(iIndex).intValue();
			}
		}
		return -1;		
	}
}
