/*
 * Reads a business object's policy states and branches and turns them into a grid layout for
 * drawing its lifecycle. getPolicyDetails gives each state a column three apart, marks which
 * states link straight to the next one, and turns every other branch into a line above or below
 * the state row, alternating sides. It then sorts those lines with IEF_LifeCycleUtil and returns
 * the states, branch lists and table size in a map under fixed string keys. getIndexOf matches
 * branch targets to states by name.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.SignatureList;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;

public class IEF_LifeCyclePolicyDetails
{
  public IEF_LifeCyclePolicyDetails() {
  }
  /**
   * The object is opened first and closed in finally when still open, so policy, states and
   * branches are all read while it is open. strLenguage selects the localized state names.
   */
  public HashMap getPolicyDetails(Context context, String strObjectName, String strLenguage) throws Exception {
    BusinessObject boObject = null;
    try {
      int bottomSelfBranches = 0;
      int topSelfBranches = 0;
      int currentColumnIndex = 1;
      ArrayList topBranches = new ArrayList();
      ArrayList bottomBranches = new ArrayList();
      HashMap returnMap = new HashMap();
      boObject = new BusinessObject(strObjectName);
      boObject.open(context);
      Policy policyObject = boObject.getPolicy();
      StateList stateName = boObject.getStates(context);
      int loopCount = 0;
      IEF_LifeCycleUtil lifeCycleUtil = new IEF_LifeCycleUtil();
      IEF_InfoState infoState = null;
      ArrayList infoStateVector = new ArrayList();
      // First pass: state i gets column 1 + 3*i. For example, states A, B and C get columns 1, 4
      // and 7, which leaves two columns between neighbours for connecting images.
      StateItr policyItr = new StateItr(stateName);
      while(policyItr.next()) {
        State state = (State)policyItr.obj();
        String policyName = policyObject.getName();
        String stateNames = state.getName();
        String strI18NState = i18nNow.getStateI18NString(policyName,
                    stateNames,
                    strLenguage);
        infoState = new IEF_InfoState(state.getName());
        infoState.setStateColumnIndex(currentColumnIndex);
        infoState.setI18NStateName(strI18NState);
        infoStateVector.add(infoState);
        currentColumnIndex = currentColumnIndex + 3;
      }

      for(int i=0;i<stateName.size();i++)
      {
          State state = (State)stateName.elementAt(i);
          StateBranchItr branchItr;
          StateBranchList branchList;


          // The second pass relies on infoStateVector holding the states in the same order as
          // stateName, which the first pass guarantees.
          infoState = (IEF_InfoState)infoStateVector.get(i);
          infoState.setIsCurrent(state.isCurrent());

          branchList = state.getBranches();
          branchItr = new StateBranchItr(branchList);

          while(branchItr.next())
          {
              StateBranch stateBranch = (StateBranch) branchItr.obj();

              int startColumnIndex;
              int branchIndex;

              // Index of "endState" state
              // which is this state branches to
              branchIndex = getIndexOf(infoStateVector,stateBranch.getName());

              // A target that is not among the states gives -1, and get(-1) then throws
              // IndexOutOfBoundsException.
              IEF_InfoState endInfoState = (IEF_InfoState) infoStateVector.get(branchIndex);

              // Only a branch to the very next state counts as a forward step; a branch from B
              // back to A, or from A to C, goes to the else branch.
              if(branchIndex == i+1)
              {
                  infoState.setIsJumpToNextStateAllowed(true);
                  endInfoState.setIsJumpFromPrevStateAllowed(true);

                  SignatureList signatures = stateBranch.getSignatures();

                  if(signatures!=null && signatures.size()>0)
                  {
                      endInfoState.setIsSignReqdForJumpFromPrevState(true);
                  }

              }
              else
              {
                  // A branch that doesn't lead to the next state is drawn
                  // as lines above or below the states, alternating
                  // between top and bottom.
                  IEF_InfoBranch infoBranchTemp;

                  infoBranchTemp = new IEF_InfoBranch();
                  startColumnIndex = infoState.getStateColumnIndex();
                  infoBranchTemp.setStartColumnIndex(startColumnIndex);
                  // The end column uses the same 1 + 3*index rule as the first pass; for example,
                  // a branch from C to A runs from column 7 to column 1.
                  infoBranchTemp.setEndColumnIndex(branchIndex * 3 + 1);
                  endInfoState.setIsEndOfBranch(true);
                  // loopCount spans all states, so the alternation is global: the first such
                  // branch overall goes on top, the second below, and so on. A start equal to the
                  // end means a branch back to the same state, which is counted as a self branch.
                  if(loopCount % 2 == 0)
                  {
                      if(startColumnIndex == branchIndex * 3 + 1)
                          topSelfBranches++;
                      topBranches.add(infoBranchTemp);
                  }
                  else
                  {
                      if(startColumnIndex == branchIndex * 3 + 1)
                          bottomSelfBranches++;

                      bottomBranches.add(infoBranchTemp);
                  }

                  loopCount++;
              }


          }

      }

      ArrayList sortedTopBranches = lifeCycleUtil.getSortedBranches(topBranches);
      ArrayList sortedBottomBranches = lifeCycleUtil.getSortedBranches(bottomBranches);
      // One row per branch plus three, and all self branches on one side share a single row.
      // Example: three top branches, two of them self, and none below give 3 + 0 + 3 = 6, then 6 -
      // 2 + 1 = 5.
      int noOfTableRows = topBranches.size() + bottomBranches.size() + 3;
      if(topSelfBranches > 0)
          noOfTableRows = (noOfTableRows - topSelfBranches) + 1;
      if(bottomSelfBranches > 0)
          noOfTableRows = (noOfTableRows - bottomSelfBranches) + 1;

      // Three columns per state, e.g. 9 for three states.
      int noOfTableColumns = ((ArrayList) (infoStateVector)).size() * 3;

      returnMap.put("STATEDETAILS",infoStateVector);
      returnMap.put("TOTALROWS",new Integer(noOfTableRows));
      returnMap.put("TOTALCOLUMNS",new Integer(noOfTableColumns));
      returnMap.put("TOPBRANCHES",sortedTopBranches);
      returnMap.put("BOTTOMBRANCHES",sortedBottomBranches);
      returnMap.put("TOPSELFBRANCHES",new Integer(topSelfBranches));
      returnMap.put("BOTTOMSELFBRANCHES",new Integer(bottomSelfBranches));

      return returnMap;
    }
    catch (MatrixException e) {
        throw e;
    }
    catch (Exception e)
    {
        throw e;
    }
    finally
    {
        try
        {
            if(boObject.isOpen())
                boObject.close(context);
        }
        catch(MatrixException e)
        {
            throw e;
        }
    }
  }

  /**
   * Returns the index of the first state whose name matches ignoring case, or -1 when none does.
   */
  public int getIndexOf(ArrayList infoStateVector, String stateName)
  {
      for(int i=0;i<infoStateVector.size();i++)
      {
          IEF_InfoState infoState = (IEF_InfoState)infoStateVector.get(i);
          if(infoState.getName().equalsIgnoreCase(stateName))
              return i;
      }

      return -1;
  }
}
