package com.calnera.MCADIntegration.utils;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a table of rows each containing a fixed number of elements. 
 * Rows and columns are referenced by the row name and column index respectively.
 * If content is entered with an existing rowname, the old row content is replaced.
 *
 */
public class IEFNamedTable implements Serializable
{
	/**
	 * Maps row name to row Vector; _keysByInputOrder holds the same names in order, and every add
	 * or delete must update both.
	 */
	private Hashtable _tabledata  = new Hashtable();
	private Vector _keysByInputOrder	= new Vector();
	private int _columnCount = 0;
	
	
	/**
	 * Create an IEFNamedTable object.
	 * @param colcount : Number of columns in the IEFNamedTable.
	 */
	public IEFNamedTable(int colcount)
	{
		_columnCount = colcount;
	}
	
	/**
	 * Adds the vector to the databuffer with key as the rowname.
	 * Rows of the wrong size are ignored.
	 * @param rowname : the rowname of the row being added.
	 * @param rowdata : the contents of this vector are added as row data.
	 * @throws MCADException 
	 */	
	public void addRow(Object rowname, Vector rowdata) throws MCADException
	{
		// A row whose size differs from the column count is dropped without an error, even though
		// MCADException is declared.
		if(rowdata.size() != _columnCount)
		{
			return;
		}

		_tabledata.put(rowname, rowdata);

		// Removing the old name first keeps each name once in the order list; a replaced row moves
		// to the end.
		if(_keysByInputOrder.contains(rowname))
			_keysByInputOrder.removeElement(rowname);
		_keysByInputOrder.addElement(rowname);
	}
	
	/**
	 * Inserts the vector to the databuffer with key as the rowname at position rowNum.
	 * Rows of the wrong size are ignored.
	 * @param rowname : the rowname of the row being added.
	 * @param rowdata : the contents of this vector are added as row data.
	 * @param rowNum : the row number at which the row has to be inserted.
	 * @throws MCADException
	 */	
	public void insertRowAt(Object rowname, Vector rowdata,int rowNum) throws MCADException
	{
		if(rowdata.size() != _columnCount)
		{
			return;
		}

		_tabledata.put(rowname, rowdata);

		if(_keysByInputOrder.contains(rowname))
			_keysByInputOrder.removeElement(rowname);
		// rowNum counts positions after any earlier entry for this name has been removed; an
		// out-of-range value throws after the data is already stored in the table.
		_keysByInputOrder.insertElementAt(rowname,rowNum);
	}
	
	public void deleteRow(Object rownameObj)
	{
		_tabledata.remove(rownameObj);
		// Deleting a name that is not present changes nothing.
		_keysByInputOrder.removeElement(rownameObj);
	}
	
	/**
	 * Get all the data for the given rowname
	 * @param rowkey : the row key to retrieve data for.
	 * @return : the contents of the row
	 */
	public Vector getRowData(Object rowkey)
	{
		return (Vector)_tabledata.get(rowkey);
	}
	
    public Object getElementAt(Object rowname, int colnum)
    {
    	Vector rowvector = null;
    	Object retObj = null;
    	// Column numbers above the last column give null; a negative number is not checked here.
    	if(colnum > (_columnCount -1))
    	{
    		return retObj;
    	}

    	rowvector = (Vector)_tabledata.get(rowname);
    	if(rowvector != null)
    	{
     		retObj = rowvector.elementAt(colnum);
    	}

    	return retObj;
    }

    
	/**
	 * @return : A copy of the vector of the keys (in their input order), to the rows in this table. If the table is empty, the vector is empty.
	 */
	public Vector getKeysByInputOrder()
	{
		// Changing the returned copy does not change the table's order.
		return  (Vector)_keysByInputOrder.clone();
	}
	
}
