/*
 * Sorts a list of maps in place by the value each map holds under a named key, compared as text,
 * length-first text, integer, real or date. sort(key, dir, type) turns its arguments into a
 * one-entry list of key specs. It then passes that list to Collections.sort with an inner
 * comparator, which walks the specs in order and stops at the first one that tells two rows apart.
 */
package com.calnera.MCADIntegration.uicomponents.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IEF_CustomMapList extends MapList {
    /**
     * Compares two rows using a list of key specs, each a map with "name", "dir" and "type". Empty
     * or missing values sort before filled ones, and the sign of the result is flipped when the
     * deciding spec's direction is not "ascending".
     */
    private class CustomMapComparator implements Comparator {
        private List keys = null;

        public int compare(Object o1, Object o2) {
            int result = 0;
            int dir = 1;
            Map map1 = (Map) o1;
            Map map2 = (Map) o2;

            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                Map keySpec = (Map) i.next();

                String key = (String) keySpec.get("name");
                String direction = (String) keySpec.get("dir");
                String type = (String) keySpec.get("type");

                // Any direction other than exactly "ascending", including null, counts as
                // descending.
                if (!"ascending".equals(direction)) {
                    dir = -1;
                } else {
                    dir = 1;
                }

                // A row that lacks the sort key, or holds null for it, is treated as empty.
                String value1 = (map1.get(key) == null) ? null : map1.get(key).toString();
                String value2 = (map2.get(key) == null) ? null : map2.get(key).toString();

                if (
                        ((value1 == null) || (value1.equals(""))) &&
                        ((value2 == null) || (value2.equals("")))) {
                    result = 0;
                } else if ((value1 == null) || (value1.equals(""))) {
                    result = -1;
                } else if ((value2 == null) || (value2.equals(""))) {
                    result = 1;
                } else {
                    // A type that matches none of the branches leaves result at 0, and because
                    // Collections.sort is stable such rows keep their current order.
                    if ("string".equals(type)) {
                        result = value1.compareToIgnoreCase(value2);

                    } else if ("stringpad".equals(type)) {
                        // Shorter values sort first and equal lengths fall back to
                        // case-insensitive text, so "9" comes before "10", whereas the "string"
                        // type puts "10" first.
                        result =
                            (value1.length() -
                                   value2.length());
                        if (result == 0) {
                            result = value1.compareToIgnoreCase(value2);
                        }

                    } else if ("integer".equals(type)) {
                        // A value that is not a whole number makes Long.valueOf throw
                        // NumberFormatException, which escapes the sort.
                        Long val1 = Long.valueOf(value1);
                        Long val2 = Long.valueOf(value2);
                        result = val1.compareTo(val2);

                    } else if ("real".equals(type)) {
                        Double val1 = Double.valueOf(value1);
                        Double val2 = Double.valueOf(value2);
                        result = val1.compareTo(val2);

                    } else if ("date".equals(type)) {
                        // Dates are parsed with the eMatrix date pattern in Locale.US, using a new
                        // formatter for each comparison.
                        SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
                        Date val1 = formatter.parse(value1, new ParsePosition(0));
                        Date val2 = formatter.parse(value2, new ParsePosition(0));
                        result = val1.compareTo(val2);
                    }
                }

                // The first key that differs decides the order and later keys only break ties; dir
                // still holds that key's direction when the loop exits.
                if (result != 0) {
                    break;
                }
            }

            result *= dir;
            return result;
        }

        public CustomMapComparator(List keys) {
            this.keys = keys;
        }
    }

    public IEF_CustomMapList() {
    }

    public IEF_CustomMapList(int size) {
        super(size);
    }

    /**
     * A null dir defaults to "ascending" and a null type to "string"; both are lowercased, so
     * "Descending" or "INTEGER" match the comparator's checks.
     */
    public void sort(String key, String dir, String type) {
        Map m = new HashMap();
        m.put("name", key);
        if (dir == null) {
            m.put("dir", "ascending");
        } else {
            m.put("dir", dir.toLowerCase());
        }
        if (type == null) {
            m.put("type", "string");
        } else {
            m.put("type", type.toLowerCase());
        }

        ArrayList l = new ArrayList();
        l.add(m);
        sort(l);
    }

    private void sort(List keys) {
        Collections.sort(this, new CustomMapComparator(keys));
    }
}
