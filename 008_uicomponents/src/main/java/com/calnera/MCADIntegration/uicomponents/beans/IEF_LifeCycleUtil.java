package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders the branches of a life cycle for drawing: branch i of a side takes the i-th row away from
 * the states, so the widest branch goes outermost and narrower ones nest inside it.
 */
@SuppressWarnings("serial")
public class IEF_LifeCycleUtil implements Serializable{

    /**
     * Returns a new list of the IEF_InfoBranch items, widest first; branches of equal width keep
     * their order, and self branches (width 0) come last.
     */
    public ArrayList getSortedBranches(ArrayList branches) {
        // Sorts a copy; the caller's list is left as it was.
        ArrayList sortedBranches = new ArrayList(branches);
        Collections.sort(sortedBranches, new Comparator() {
            public int compare(Object first, Object second) {
                // Second minus first sorts descending, e.g. widths 2, 0, 3 become 3, 2, 0.
                // Collections.sort is stable, so ties keep their order.
                return ((IEF_InfoBranch) second).getBranchWidth() - ((IEF_InfoBranch) first).getBranchWidth();
            }
        });
        return sortedBranches;
    }
}
