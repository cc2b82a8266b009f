/*
 * Holds a grid of string cells under a header row, and merges one table into another by adding up
 * the cells of rows whose key column matches. Rows are created with one TableCell per column.
 * TableRow.get, getRow and getCell return null for an index out of range instead of throwing. Cell
 * values are added as text: a decimal result keeps the fraction digits of the values, and whole
 * numbers add as ints.
 */
package zentalio;

import java.text.NumberFormat;
import java.util.ArrayList;

public final class TableData 
{
	public final class TableRow extends ArrayList<TableCell>
	{
		private static final long serialVersionUID = 1L;
		public TableData fSubTable = null;
		public ArrayList<String> fSifrs = null;

		public TableRow(int iColumnCount)
		{
			super();
			
			for (int i=0;i<iColumnCount;i++)
				add(new TableCell());
		}

		@Override
		public TableCell get(int iCol)
		{
			if ((iCol>=0)&&(iCol<size()))
				return super.get(iCol);
			else
				return null;
		}

		/**
		 * The cells are copied one by one, so the row ends up with src's length whatever its own
		 * length was. The sub-table and the fSifrs list are shared with src by reference, not
		 * copied.
		 */
		public void Assign(TableRow src)
		{
			clear();

			for (TableCell i:src)
			{
				add(new TableCell(i));
			}
			fSubTable = src.fSubTable;
			fSifrs = src.fSifrs;
		}
	}
	public final class TableCell
	{
		public String fValue;
		public String fWeight;
		public String fColor;
		public String fAlign;
		
		public TableCell()
		{
			super();
			
			fValue = "";
			fWeight = "";
			fColor = "";
			fAlign = "";
		}
	
		public TableCell(TableCell src)
		{
			Assign(src);
		}
	
		@Override
		public String toString()
		{
			return fValue;
		}
	
		public void Assign(TableCell src)
		{
			fValue = new String(src.fValue);
			fWeight = new String(src.fWeight);
			fColor = new String(src.fColor);
			fAlign = new String(src.fAlign);
		}
	
		/**
		 * Returns false only when src is empty. Every other case returns true, even when a value
		 * fails to parse and fValue stays unchanged.
		 */
		public boolean Add(TableCell src)
		{
			if (src.fValue.length() == 0)
				return false;
			if ((src.fValue.length() >0) && (fValue.length() == 0))
			{
				fValue = new String(src.fValue);
				return true;
			}
			else
			{
				// The number of fraction digits comes from the existing value's '.', or else from
				// a ',' in src. Example: "1.50" plus "2.3" finds '.' at 1 in a length of 4, which
				// gives 2 digits, so the sum 3.8 prints as "3.80".
				int iPos = fValue.indexOf('.');
				int iLen = fValue.length();
				if (iPos < 0)
				{
					iPos = src.fValue.indexOf(',');
					iLen = src.fValue.length();
				}
				if (iPos >= 0)
				{
					double dj,di;
					NumberFormat formatter = NumberFormat.getInstance();
					formatter.setMinimumFractionDigits(iLen-iPos-1);
					formatter.setMaximumFractionDigits(iLen-iPos-1);
					formatter.setGroupingUsed(false);
					try
					{
						String sValue = fValue.replace(',','.');
						di = Double.parseDouble(src.fValue.replace(',','.'));
						dj = Double.parseDouble(sValue);
						fValue = formatter.format(di+dj);
						// NumberFormat uses the default locale and may write a comma as the
						// decimal mark, so it is changed back to '.'.
						fValue = fValue.replace(',','.');
					}
					catch (NumberFormatException e)
					{
					}
				}
				else
				{
					// Neither value has a decimal mark, so both are read as ints: "3" plus "4"
					// gives "7".
					int ii,ij;
					try
					{
						ii = Integer.parseInt(src.fValue);
						ij = Integer.parseInt(fValue);
						fValue = Integer.toString(ii+ij);
					}
					catch (NumberFormatException e)
					{
					}
				}
				return true;
			}
		}
	}

	public TableRow fHeader = null;
	public ArrayList<TableRow> fRows = null;
	public ArrayList<Integer> fColWidth = null;
	private int fiColumnCount = 1;
	
	public TableData()
	{
		fRows = new ArrayList<TableRow>();
		fHeader = new TableRow(0);
	}

	public TableData(int iColumnCount)
	{
		setColumnCount(iColumnCount);		
	}

	/**
	 * setColumnCount must run first because it creates the header and row list that the copies
	 * below fill.
	 */
	public TableData(TableData src)
	{
		setColumnCount(src.fiColumnCount);
		fHeader.Assign(src.fHeader);
		for (TableRow i:src.fRows)
		{
			TableRow r = addRow();
			r.Assign(i);
		}
	}

	public int getColumnCount()
	{
		return fiColumnCount;
	}
	
	/**
	 * Replaces the header and drops all existing rows, so call it before adding any rows.
	 */
	public void setColumnCount(int iColumnCount)
	{
		fHeader = new TableRow(iColumnCount);
		fRows = new ArrayList<TableRow>();
		fiColumnCount = iColumnCount;
	}
	
	public int getRowCount()
	{
		return fRows.size();
	}
	
	public TableRow getHeader()
	{
		return fHeader;
	}
	
	public TableCell getHeaderCell(int iCol)
	{
		return fHeader.get(iCol);
	}
	
	public TableRow addRow()
	{
		TableRow r = new TableRow(fiColumnCount);
		
		fRows.add(r);

		return r;
	}
	
	public TableRow insRow(int iIndex)
	{
		TableRow r = new TableRow(fiColumnCount);
		
		if ((iIndex >= 0)&&(iIndex < fRows.size()))
			fRows.add(iIndex,r);
		else
			fRows.add(r);

		return r;
	}
	
	public TableRow getRow(int iRow)
	{
		if ((iRow >= 0)&&(iRow < fRows.size()))
			return fRows.get(iRow);
		else
			return null;
	}

	public TableCell getCell(int iRow,int iCol)
	{
		if ((iRow >= 0)&&(iRow<fRows.size()))
			return fRows.get(iRow).get(iCol);
		else
			return null;
	}
	
	/**
	 * For each row of add, finds the first own row with the same text in column iColIndex and adds
	 * the other columns into it cell by cell. The key cell itself is left unchanged.
	 */
	public void Add(TableData add, int iColIndex)
	{
		int iCount;
		for (TableRow i:add.fRows)
		{
			int k;
			TableCell tca = i.get(iColIndex);
			boolean bFound = false;
			
			for (TableRow j:fRows)
			{
				if (tca.fValue.compareTo(j.get(iColIndex).fValue) == 0)
				{
					bFound = true;
					iCount = i.size();
					for (k=0;k<iCount;k++)
					{
						if (k != iColIndex)
							j.get(k).Add(i.get(k));
					}
					break;
				}
			}
			if (!bFound)
			{
				// Unmatched rows go in ahead of the last two rows; for example, with 5 rows the
				// new one lands at index 3. With fewer than two rows the index is negative, so
				// insRow appends.
				TableRow r = insRow(fRows.size()-2);
				r.Assign(i);
			}
		}
	}
}
