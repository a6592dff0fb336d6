/*
 * Describes one state of a lifecycle: its name, translated name, current flag, column index, jump
 * and signature flags, and two lists of branches. Branches added through addForewardBranch or
 * addBackwardBranch go to the front of their list and raise a counter. Each counter starts at -1,
 * meaning no branch has been added yet. Both list getters return the live lists, so adding
 * straight to a returned list changes its contents but not the counter.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * class to structure the the state of a lifecycle with following attributes
 * states name, is this the current state, i18N version of the state,
 * list of branches
 */
@SuppressWarnings("serial")
public class IEF_InfoState implements Serializable{

    private String  name;
    private boolean isCurrent;

    private String  i18NStateName;

    // forward and backward branches and their counts
    private ArrayList    listForewardBranches;
    private ArrayList    listBackwardBranches;
    /**
     * -1 means no branch has been added yet. The first add moves the counter to 0 and then
     * straight to 1, so after any add it equals the number of branches added through that method.
     */
    private int     numBackwardBranchCountLeft ;
    private int     numForewardBranchCountLeft;
    private boolean isEndOfBranch;
    /**
     * These three flags are public and also have a getter and setter each, so callers may read or
     * write them either way.
     */
    public boolean isJumpToNextStateAllowed;
    public boolean isJumpFromPrevStateAllowed;
    public boolean isSignReqdForJumpFromPrevState;

    /**
     * Starts with all flags false, both counters at -1 and both lists empty. stateColumnIndex
     * takes Java's default of 0, and i18NStateName stays null until it is set.
     */
    public IEF_InfoState(String sName) {
      name = sName;
      isCurrent = false;
      numBackwardBranchCountLeft = -1;
      numForewardBranchCountLeft = -1;
      isEndOfBranch = false ;
      listForewardBranches   = new ArrayList();
      listBackwardBranches   = new ArrayList();
      isJumpToNextStateAllowed = false;
      isJumpFromPrevStateAllowed = false;
      isSignReqdForJumpFromPrevState = false;
    }

    /**
     * Returns -1 if addBackwardBranch was never called. Otherwise it returns how many times it was
     * called; nothing shown ever lowers this count.
     */
    public int getNumBackwardBranchCount() {
        return numBackwardBranchCountLeft;
    }

    public int getNumForewardBranchCount() {
        return numForewardBranchCountLeft;
    }
    
    /**
     * Returns the list itself, not a copy, so changes the caller makes show up in this state.
     */
    public ArrayList getListForewardBranches() {
        return listForewardBranches;
    }
    
    public ArrayList getListBackwardBranches() {
        return listBackwardBranches;
    }

    
    public String getName() {
        return name;
    }
    
    public void setName(String s) {
        name = s;
    }
    
    public boolean getIsCurrent() {
        return isCurrent;
    }
    
    public void setIsCurrent(boolean b) {
        isCurrent = b;
    }

    public boolean getIsEndOfBranch() {
        return isEndOfBranch;
    }
    
    public void setIsEndOfBranch(boolean b) {
        isEndOfBranch = b;
    }
    
    public void addForewardBranch(IEF_InfoBranch newBranch) {
        // Inserting at index 0 puts the newest branch first. Adding A and then B gives the list
        // [B, A] and a count of 2.
        listForewardBranches.add(0,newBranch);
        if ( numForewardBranchCountLeft < 0 ) {
            numForewardBranchCountLeft = 0;
        }
        numForewardBranchCountLeft++;
    }
    
    public void addBackwardBranch(IEF_InfoBranch newBranch) {
        // Works the same way as the forward case: newest branch first, with the counter moving
        // from -1 to 1 on the first add.
        listBackwardBranches.add(0,newBranch);
        if ( numBackwardBranchCountLeft < 0 ) {
            numBackwardBranchCountLeft = 0;
        }
        numBackwardBranchCountLeft++;
    }
    
    public void setIsJumpToNextStateAllowed(boolean bJumpToNS) {
        isJumpToNextStateAllowed = bJumpToNS ;
    }
    
    public boolean getIsJumpToNextStateAllowed() {
        return isJumpToNextStateAllowed;
    }
    
    public void setIsJumpFromPrevStateAllowed(boolean bJumpFromPS) {
        isJumpFromPrevStateAllowed = bJumpFromPS ;
    }
    
    public boolean getIsJumpFromPrevStateAllowed() {
        return isJumpFromPrevStateAllowed;
    }
    
    public void setIsSignReqdForJumpFromPrevState(boolean bSReqFrJF) {
        isSignReqdForJumpFromPrevState = bSReqFrJF ;
    }
    
    public boolean getIsSignReqdForJumpFromPrevState() {
        return isSignReqdForJumpFromPrevState;
    }
    
    /**
     * Declared here rather than with the other fields. Without a call to setStateColumnIndex it
     * reads as 0.
     */
    private int     stateColumnIndex;
    public void setStateColumnIndex(int i) {
        stateColumnIndex = i;
    }
    
    public int getStateColumnIndex() {
        return stateColumnIndex;
    }

    /**
     * Stored separately from name, and null until set, so callers that need a display label must
     * set it themselves.
     */
    public void setI18NStateName(String i18Nname) {
        i18NStateName = i18Nname;
    }
    
    public String getI18NStateName() {
        return i18NStateName;
    }
}
