package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;

/**
 * IEF_InfoBranch defines a branch in a signature i.e., from one state to another
 */
@SuppressWarnings("serial")
public class IEF_InfoBranch  implements Serializable{

    private int     startColumnIndex;            // start column index of the branch 
    private int     endColumnIndex = 0;            // end column index of the branch

    /**
     * Shows only the end column, so two branches from different start columns can print alike.
     */
    public String toString(){
        return "" + endColumnIndex;
    }


    public void setStartColumnIndex(int i) {
        startColumnIndex = i;
    }
    
    public int getStartColumnIndex() {
        return startColumnIndex;
    }

    public void setEndColumnIndex(int i) {
        endColumnIndex = i;
    }
  
    public int getEndColumnIndex() {
        return endColumnIndex;
    }
  
    /**
     * Order free: start 5 and end 2 give a width of 3, the same as start 2 and end 5.
     */
    public int getBranchWidth() {
        return (Math.abs(endColumnIndex - startColumnIndex));
    }
  
}
