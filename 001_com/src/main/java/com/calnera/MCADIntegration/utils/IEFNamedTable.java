package com.calnera.MCADIntegration.utils;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The IEFNamedTable class is a table with keyed rows and a fixed number of columns. Each row is
 * stored as a Vector of column values.
 *
 * 
 */

public class IEFNamedTable implements Serializable    
{
    // Hashtable for all table data.For each index/key it has data vector
    private Hashtable _tabledata = new Hashtable();
    // Keys of the rows in the order they were added
    private Vector _keysByInputOrder = new Vector();
    // Number of columns of table
    private int _columnCount = 0;

    /**
     * Rows are accepted by addRow and insertRowAt only when their size equals this count.
     */
    public IEFNamedTable(int columnCount)
    {
        _columnCount = columnCount;
    }

    /**
      * Adds a row at the end of the table; rows whose size differs from the column count are ignored
      *
      * @param key row key
      * @param rowData row values
      */
    public void addRow(Object key, Vector rowData) throws MCADException
    {
        // A row of the wrong size is dropped silently, with no exception and no change to the
        // table.
        if(rowData.size() != _columnCount)
            return;
        // Putting an existing key replaces its row values.
        _tabledata.put(key, rowData);
        // Removing the key first keeps it in the order list only once; a re-added key moves to the
        // end.
        if(_keysByInputOrder.contains(key))
            _keysByInputOrder.removeElement(key);
        _keysByInputOrder.addElement(key);
    }

    /**
      * Inserts a row at the given position; rows whose size differs from the column count are ignored
      *
      * @param key row key
      * @param rowData row values
      * @param index position in the input order
      */
    public void insertRowAt(Object key, Vector rowData, int index) throws MCADException
    {
        // Same size rule as addRow: a row of the wrong size leaves the table unchanged.
        if(rowData.size() != _columnCount)
            return;
        _tabledata.put(key, rowData);
        // The old position of an existing key is removed before insertion, so the index applies to
        // the list without it.
        if(_keysByInputOrder.contains(key))
            _keysByInputOrder.removeElement(key);
        // Throws ArrayIndexOutOfBoundsException when the index is negative or larger than the
        // number of keys, after the row has already been stored.
        _keysByInputOrder.insertElementAt(key, index);
    }

    /**
      * Removes the row with the given key
      *
      * @param key row key
      */
    public void deleteRow(Object key)
    {
        // Deleting a key that is not present does nothing.
        _tabledata.remove(key);
        _keysByInputOrder.removeElement(key);
    }


    /**
      * Returns the row values for the given key
      *
      * @param key row key
      */
    public Vector getRowData(Object key)
    {
        return (Vector)_tabledata.get(key);
    }

    /**
      * Returns the value in the given column of the row with the given key
      *
      * @param key row key
      * @param columnIndex column index
      * @return The Object
      */
    public Object getElementAt(Object key, int columnIndex)
    {
        Object returnVal = null;
        // Column indexes at or past the column count return null instead of throwing; negative
        // indexes are not checked.
        if(columnIndex > _columnCount-1) return returnVal;
        Vector rowData = (Vector)_tabledata.get(key);
        // An unknown key returns null.
        if(rowData != null)
            returnVal = rowData.elementAt(columnIndex);
        return returnVal;
    }

    public Vector getKeysByInputOrder()
    {
        // Callers get a shallow copy, so changing it does not change the row order held by the
        // table.
        return (Vector) _keysByInputOrder.clone(); // return cpy of vector to avoid direct manipulation
    }

}
