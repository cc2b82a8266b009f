/*
 * Displays one report as a table in an internal frame, either a top-level report fetched by server
 * index or a sub-report built from a parent's table data and row index. A ReportTableModel holds
 * the data and is filled before the table is built, so the renderer and column widths see the real
 * columns; the updateData overloads refresh it later. Cells are TableData.TableCell values whose
 * colour, alignment and weight drive one shared renderer. A double-click can open a further
 * sub-report through ServerPane, and makeExportText turns the shown table into an HTML page for
 * the clipboard or a file.
 */
package zentalio;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ReportFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	
	public ServerPane fServerPane = null;
	public ReportsData.Report fReport = null;
	public ReportsData fReportData = null;
	/**
	 * Row index in the parent table for sub-report frames; it stays -1 for top-level reports and
	 * is passed on by updateData(TableData).
	 */
	public int fSubIndex = -1;
	
	private ReportTableModel fData = null;
	
	private JPanel fContentPane = null;
	private JScrollPane fScrollPane = null;
	private JTable fTable = null;
	
	public ReportFrame(ReportsData.Report rt, ReportsData rd, ServerPane sp) {
		super(rt.fsName, true, true, true, true);
		fServerPane = sp;
		fReport = rt;
		fReportData = rd;
		fData = new ReportTableModel();
		// Data is loaded before initialize because getJTable reads the model's column count and
		// names to attach the renderer.
		updateData();
		initialize();
		// Closing only hides the frame, so the same object and its model stay available to be
		// shown and refreshed again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		int iCount = fData.getColumnCount();
		int iWidth = 0;
		for( int i = 0; i < iCount; i++) {
			iWidth = fData.getColWidth(i);
			// getColWidth returns -1 past the end of the width list or when there is no list,
			// which ends the loop; a width of 0 keeps the default. Widths [80, 0, 120] on four
			// columns give minimums of 80 and 120 to columns 0 and 2, leave column 1 alone, and
			// stop at index 3.
			if (iWidth < 0)	break;
			if (iWidth != 0 && fTable.getColumnCount() > i)
				try {
					TableColumn tc = fTable.getColumn(fData.getColumnName(i));
					tc.setMinWidth(iWidth);
				}
				catch(Exception e) {
					// Any failure looking up the column by its name, such as a name not found,
					// stops applying further widths.
					break;
				}
		}
	}

	public ReportFrame(TableData PrntTD, ReportsData.Report rt, ReportsData rd, ServerPane sp, int iIndex) {
		super(rt.fsName, true, true, true, true);	
		fSubIndex = iIndex;
		fServerPane = sp;
		fReport = rt;
		fReportData = rd;
		fData = new ReportTableModel();
		// Fills the model from the parent's table data, keyed by this report and fSubIndex,
		// instead of from the server.
		updateData(PrntTD);
		initialize();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		int iCount = fData.getColumnCount();
		int iWidth = 0;
		for( int i = 0; i < iCount; i++) {
			iWidth = fData.getColWidth(i);
			if (iWidth < 0)	break;
			if (iWidth != 0 && fTable.getColumnCount() > i)
				try {
					TableColumn tc = fTable.getColumn(fData.getColumnName(i));
					tc.setMinWidth(iWidth);
				}
				catch(Exception e) {
					break;
				}
		}
	}
	
	public void updateData() {
		fData.updateData(fServerPane.fServerIndex, fReport, fReportData);
		// The model's updateData only swaps the data, so the change event is fired here to make
		// the table reread rows and columns.
		fData.fireTableDataChanged();
	}
	
	public void updateData(TableData PrntTD) {
		fData.updateData(PrntTD, fReport, fReportData, fSubIndex);
		fData.fireTableDataChanged();
	}
	
	public String makeExportText() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<HTML>\r\n<HEAD>\r\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n");
		sb.append("<TITLE></TITLE>\r\n</HEAD>\r\n<BODY>\r\n");
		sb.append("<H2>" + fReport.fsName + "</H2>\r\n");
		sb.append("<TABLE width=\"100%\" border=\"1\" style=\"BORDER-COLLAPSE: collapse\">\r\n");
		{
			sb.append("<TR>\r\n");
			for (int j = 0; j < fTable.getColumnCount(); j++) {
				sb.append("<TD>");
				String s = fTable.getColumnName(j);
				sb.append(s);
				sb.append("</TD>\r\n");
			}
			sb.append("</TR>\r\n");
		}
		for (int i = 0; i < fTable.getRowCount(); i++) {
			sb.append("<TR>\r\n");
			for (int j = 0; j < fTable.getColumnCount(); j++) {
				sb.append("<TD style=\" ");
				// Each cell is cast to TableCell; its colour, align and weight strings go into an
				// inline style and its value becomes the cell text.
				TableData.TableCell tc = (TableData.TableCell)fTable.getValueAt(i, j);
				sb.append("color: " + tc.fColor + "; ");
				sb.append("align: " + tc.fAlign + "; ");
				sb.append("font-Weight: " + tc.fWeight + "; ");
				sb.append("\">");
				sb.append(tc.fValue);
				sb.append("</TD>\r\n");
			}
			sb.append("</TR>\r\n");
		}
		sb.append("</TABLE>\r\n");
		sb.append("</BODY>\r\n</HTML>");
		
		return sb.toString();
	}
	
	public void ExportToClipboard(String sText) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(sText);
		clipboard.setContents(selection, null);
	}
	
	public void ExportToFile(String sFileName, String sText) {
		// The .htm suffix is always appended, so callers pass the name without an extension.
		sFileName += ".htm";
		// the page as UTF-8, as its meta tag says
		try (FileOutputStream output = new FileOutputStream(sFileName)) {
			output.write(sText.getBytes("utf-8"));
		} catch (IOException e) {
			// Write errors are shown in a dialog titled with this frame's title rather than
			// thrown.
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}		
	}

	/**
	 * One renderer instance is shared by every column and reused for each cell. A colour,
	 * alignment or weight string it does not recognise leaves whatever the previously rendered
	 * cell set, while an empty colour resets to black. Values that are not TableCell fall back to
	 * the default text rendering.
	 */
	DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer() {

		private static final long serialVersionUID = 1L;

		@Override
		public void setValue(Object value) {
			if (value instanceof TableData.TableCell) {
				TableData.TableCell c = (TableData.TableCell)value;
				if (c.fColor.length() > 0) {
					if (c.fColor.equals("blue"))
						setForeground(Color.BLUE);
					else if (c.fColor.equals("red"))
						setForeground(Color.RED);
					else if (c.fColor.equals("black"))
						setForeground(Color.BLACK);
					else if (c.fColor.equals("green"))
						setForeground(Color.green);
				} else
					setForeground(Color.BLACK);
				
				if (c.fAlign.equals("left"))
					setHorizontalAlignment(SwingConstants.LEFT);
				else if (c.fAlign.equals("center"))
					setHorizontalAlignment(SwingConstants.CENTER);
				else if (c.fAlign.equals("right"))
					setHorizontalAlignment(SwingConstants.RIGHT);
					
				if (c.fWeight.equals("normal")) {
					Font fnt = getFont();
					fnt = fnt.deriveFont(Font.PLAIN);
					setFont(fnt);
				} else
				if (c.fWeight.equals("bold")) {
					Font fnt = getFont();
					fnt = fnt.deriveFont(Font.BOLD);
					setFont(fnt);
				}

				setText(c.fValue);
			}
			else
				super.setValue(value);
		}
	};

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
		if (fContentPane == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.gridx = 0;
			fContentPane = new JPanel();
			fContentPane.setLayout(new GridBagLayout());
			fContentPane.add(getJScrollPane(), gridBagConstraints4);
		}
		return fContentPane;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (fScrollPane == null) {
			fScrollPane = new JScrollPane();
			fScrollPane.setViewportView(getJTable());
		}
		return fScrollPane;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (fTable == null) {
			fTable = new JTable(fData);
			int iCount = fData.getColumnCount();
			for (int i = 0; i < iCount; i++) {
				TableColumn Column = fTable.getColumn(fData.getColumnName(i));
				// Every model column present at build time gets the TableCell renderer; columns
				// are looked up by their header names.
				Column.setCellRenderer(textRenderer);
			}
			fTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						// Only reports flagged with sub-reports react to a double-click, and the
						// report kind string fsR chooses which sub-frame ServerPane opens for the
						// selected row.
						if (fReport.fSubReports) {
							if (fReport.fsR.equals("1"))
								fServerPane.ShowSubReportFrame(fData.fTableData, fReport, fTable.getSelectedRow());
							else if (fReport.fsR.equals("4")) {
								// Kind 4 ignores the first column and skips cells whose text is
								// empty or a single space; the column index passed on is shifted
								// down by one, so a click in column 3 sends 2.
								if (fTable.getSelectedColumn() > 0) {
									String s = fTable.getValueAt(fTable.getSelectedRow(), fTable.getSelectedColumn()).toString();
									if (s.length() > 0 && !s.equals(" "))
										fServerPane.ShowSubReportOrderFrame(fData.fTableData, fReport, fTable.getSelectedRow(), fTable.getSelectedColumn() - 1);
								}
							}
							else if (fReport.fsR.equals("5")) {
								// Kind 5 opens a sub-report only when the row's first column has
								// text other than empty or a single space.
								String s = fTable.getValueAt(fTable.getSelectedRow(), 0).toString();
								if (s.length() > 0 && !s.equals(" "))
									fServerPane.ShowSubReportCheckFrame(fData.fTableData, fReport, fTable.getSelectedRow());
							}
						}
					}
				}
			});
		}
		return fTable;
	}

}
