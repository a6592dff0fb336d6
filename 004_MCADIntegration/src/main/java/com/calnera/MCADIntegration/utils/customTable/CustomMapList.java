package com.calnera.MCADIntegration.utils.customTable;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A MapList that can be sorted in place on map values, using a chosen comparison type.
 */
public class CustomMapList extends MapList {

	public CustomMapList() {
		super();
		
	}

	/**
	 * @param initialCapacity
	 */
	public CustomMapList(int initialCapacity) {
		super(initialCapacity);
		
	}
	
	
	
	private class CustomMapComparator implements Comparator {
		
		private List keys = null;

		public int compare(Object o1, Object o2) {
			
			int flag = 0;
			int valueInt = 1;
			Map map1 = (Map) o1;
			Map map2 = (Map) o2;

            // Keys are applied in list order, and a later key is used only to break ties on the
            // earlier ones.
            for (Iterator iter = keys.iterator(); iter.hasNext();)
            {
                Map keyMap = (Map) iter.next();
                String key = (String) keyMap.get("name");
                String dir = (String) keyMap.get("dir");
                String type = (String) keyMap.get("type");
                
				// Only exactly "ascending" sorts upward; any other value, including null, sorts
				// downward.
				if ("ascending".equals(dir)) {
                	valueInt = 1;
                } else {
                	valueInt = -1;
                }
				
				Object obj1 = map1.get(key);
				Object obj2 = map2.get(key);
				
				String value1 = ( obj1 == null ) ? "" : obj1.toString();
				String value2 = ( obj2 == null ) ? "" : obj2.toString();

				// Empty or missing values sort before every non-empty value in ascending order.
				if (( value1 == null || value1.equals("") ) && ( value2 == null || value2.equals("") )){
					flag = 0;
				} 
				else if ( value1 == null || value1.equals("")) {
					flag = -1;
				}
				else if ( value2 == null || value2.equals("") ) {
					flag = 1;
				}
			    else  if ( "string".equals(type) ) {				
					flag = value1.compareToIgnoreCase(value2);
				} 
				else if ( "stringpad".equals(type) ) {
					// Shorter values come first, so unpadded numbers like "9" and "17" sort by
					// numeric size.
					flag = value1.length() - value2.length();
					if(flag == 0)
					 flag = value1.compareToIgnoreCase(value2);
				} 
				else if ( "integer".equals(type) ) {
					// A value that is not numeric throws NumberFormatException, which ends the
					// sort.
					flag = Long.valueOf(value1).compareTo(Long.valueOf(value2));
				} 

				else if ( "real".equals(type) ) {
					flag = Double.valueOf(value1).compareTo(Double.valueOf(value2));
				} 
				else if ( "date".equals(type) ) {
					SimpleDateFormat dateformat = new SimpleDateFormat(
							eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
					// A date that does not parse gives null here, which throws
					// NullPointerException.
					flag =  dateformat.parse(value1, new ParsePosition(0)).compareTo(
							dateformat.parse(value2, new ParsePosition(0)));
				}
				
				// An unknown type leaves flag at 0, so that key is skipped and the next one is
				// tried.
				if(flag != 0)
					break;
			}
			// Only the direction of the last key compared is applied to the result.
			return flag * valueInt;
		}

		/**
		 * @param columnNames List of Maps describing the sort keys.
		 */
		public CustomMapComparator(List columnNames) {
			super();
			this.keys = columnNames;
		}
	}
	
	

	/**
	 * 
	 * @param keyName
	 *            Name of the map key being sorted on.
	 * @param sort
	 *            Sort order can be "ascending", the default, or "descending".
	 * @param sortOrder
	 *            Sort type can be "string", the default, "stringpad", "integer",
	 *            "real" or "date".
	 */
	public void sort( String keyName, String sort, String sortOrder ) {
        HashMap keyMap = new HashMap();
        keyMap.put( "name", keyName );
        if ( sort == null ) {
            keyMap.put( "dir", "ascending" );
        } else {
            // Lower-cased so that "Ascending" is matched.
            keyMap.put( "dir", sort.toLowerCase() );
        }
        if ( sortOrder == null ) {
            keyMap.put( "type", "string" );
        } else {
            keyMap.put( "type", sortOrder.toLowerCase() );
        }
        ArrayList keys = new ArrayList();
        keys.add(keyMap);
        sort( keys );
        return;
    }

    /**
     * Sort the MapList using multiple criteria. Each sort key in the keys list is a Map with
     * "name": the map key to sort on,
     * "type": string, stringpad, integer, real or date,
     * "dir": ascending, anything else sorts descending.
     * @param keys      List of Maps describing the sort keys. The sort is done in the order specified by the
     *                  <code>keys</code> list.
     *
     */
	private void sort(  List keys ) {
        Collections.sort( this,  new CustomMapComparator(keys));
        return;
    }

	

}
