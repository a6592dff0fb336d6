/*
 * Builds a grid of image cells that draws an object's lifecycle: a middle row of states joined by
 * arrows, with branch connectors routed in rows above and below it. generateTableForPresentation
 * reads the row and column counts, the branch lists and the state list from a map, and fills every
 * cell with a spacer. It then draws each top branch, the state row and each bottom branch, in that
 * order. drawVerticleLine, drawHorizontalLine and drawSelfBranch all edit the same row lists in
 * place, and most pieces are merged with the cell's current image through IEF_LifeCycleImageData
 * so that crossing branches combine. Column c belongs to state c / 3, and signature cells carry a
 * link built by getSignatureURL.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; each method works only on the grid and the state list it is given, plus the
 * shared IEF_LifeCycleImageData instance.
 */
public class IEF_LifeCycleTablePresentation implements IEF_ImageUrlConstants
{
    /**
     * Returns one ArrayList per row, each holding TOTALCOLUMNS cells. The map must hold Integer
     * values under TOTALROWS, TOTALCOLUMNS and TOPSELFBRANCHES, and lists under TOPBRANCHES,
     * BOTTOMBRANCHES and STATEDETAILS. A missing key makes the unboxing or the size() call throw
     * NullPointerException.
     */
    public ArrayList[] generateTableForPresentation(HashMap derivationTree,
                                             String objectId)
    {
        int totalRows = ((Integer) derivationTree.get("TOTALROWS")).intValue();
        int totalColumns = ((Integer) derivationTree.get("TOTALCOLUMNS")).intValue();
        int topSelfBranches = ((Integer) derivationTree.get("TOPSELFBRANCHES")).intValue();
        ArrayList topBranches = (ArrayList) derivationTree.get("TOPBRANCHES");
        ArrayList bottomBranches = (ArrayList) derivationTree.get("BOTTOMBRANCHES");
        ArrayList stateDetails = (ArrayList) derivationTree.get("STATEDETAILS");
        // cells[r] is row r. Every later draw addresses a cell as cells[row].set(column, ...), so
        // each row must already hold totalColumns entries before any drawing starts.
        ArrayList[] cells = new ArrayList[totalRows];

        for (int row = 0; row < totalRows; row++)
            cells[row] = new ArrayList();

        // Padding each row with spacers gives set() a slot to replace. Setting a column past a
        // row's length would throw IndexOutOfBoundsException.
        for ( int row = 0; row < totalRows; row++)
        {
            for (int column = 0; column < totalColumns; column++)
                 cells[row].add(new IEF_ImageCell("images/utilSpacer.gif"));
        }

        String url = null;

        IEF_InfoBranch branch = null;
        boolean isReversed = false;
        // Only used to place the row where vertical runs begin; it is the same for every branch.
        int totalTopBranches =  topBranches.size();
        for (int branchIndex = 0; branchIndex < topBranches.size(); branchIndex++)
        {
        	branch = (IEF_InfoBranch) topBranches.get(branchIndex);
            isReversed = false;
            int startColumnIndex = branch.getStartColumnIndex();
            int endColumnIndex = branch.getEndColumnIndex();
            // Each top branch's horizontal run gets its own row, counted from the top, so branch 0
            // is the outermost line.
            int row = branchIndex;
            int horizontalIndex = 0;
            // horizontalIndex always equals stateRow - 1 as computed below. For example, 4 top
            // branches with 1 self branch give 4 - 1 + 1 = 4 and a state row of 4 - 1 + 2 = 5;
            // with no self branch they give 4 and 5. Vertical runs start from this row, just above
            // the states.
            if (topSelfBranches > 0 )
            	horizontalIndex = totalTopBranches - topSelfBranches +1;
            else
            	horizontalIndex = totalTopBranches;

                // A self branch ignores row and draws only into horizontalIndex - 1 and
                // horizontalIndex. Its return value is not reassigned because drawSelfBranch edits
                // the same row lists in place.
                if (startColumnIndex == endColumnIndex) // self branch
                {
                	drawSelfBranch(cells, stateDetails, objectId, startColumnIndex, horizontalIndex, true);
                }
                else
                {
                    // Reversed means the target column lies to the left of the source column.
                    // drawHorizontalLine is then given the columns in ascending order and told to
                    // swap the states back for the link.
                    if (startColumnIndex > endColumnIndex)
                        isReversed = true;

                    // Draws the vertical at the source column, from the row next to the states up
                    // to the branch row. isEndPoint true gives it a plain line foot and a corner
                    // facing the horizontal run.
                    cells = drawVerticleLine(cells, startColumnIndex, horizontalIndex, row, true, true, isReversed);
                    if (isReversed)
                    {
                        cells = drawHorizontalLine(cells, stateDetails, objectId, endColumnIndex, startColumnIndex, row, isReversed);
                    }
                    else
                    {
                        cells = drawHorizontalLine(cells, stateDetails, objectId, startColumnIndex, endColumnIndex, row, isReversed);
                    }
                    // Draws the second vertical at the target column with isEndPoint false, so its
                    // foot is the down arrow into the target state.
                    cells = drawVerticleLine(cells, endColumnIndex, horizontalIndex, row, false, true, isReversed);
                }
            
        }

        // row for displaying arrows and states
        int stateRow = 0;
        // Each top self branch lowers the state row by one. For example, 5 top branches of which 2
        // are self branches give 5 - 2 + 2 = 5.
        if (topSelfBranches > 0) 
          stateRow = topBranches.size() -topSelfBranches + 2;
        else
          stateRow = topBranches.size() + 1;
        int stateIndex = 0;
        
        // Each state takes three columns: c holds the arrow in from the previous state, c + 1 the
        // state cell, and c + 2 the line out to the next state. With totalColumns 9 the loop
        // visits c = 0, 3, 6 for states 0, 1, 2, and stateDetails needs an entry for each.
        for (int currentColumn = 0; currentColumn< totalColumns-1; currentColumn=currentColumn+3){
            stateIndex = currentColumn/3;
            IEF_InfoState stateDatum = (IEF_InfoState) stateDetails.get(stateIndex);

            if ( stateDatum.getIsJumpFromPrevStateAllowed() )
            {
                // A signed jump reads the previous state as its source, so this branch needs
                // stateIndex to be at least 1.
                if ( stateDatum.getIsSignReqdForJumpFromPrevState() )
                {
                    url = null;

                    // get the corresponding sourceState for a toState
                    IEF_InfoState tmpStateDatum = (IEF_InfoState)  stateDetails.get(stateIndex - 1);
                    String strStateDatum=tmpStateDatum.getName();
                    String i18StateDatum = tmpStateDatum.getI18NStateName();

                    // Uses the same query layout as getSignatureURL, with the previous state as
                    // source and this state as target. isInCurrentState and i18NStateName come
                    // from the source state.
                    url = "emxInfoObjectLifecycleSignatures.jsp?objectId=" + objectId
                        + "&fromState=" +  strStateDatum
                        + "&toState=" + stateDatum.getName() 
                        + "&isInCurrentState=" + tmpStateDatum.getIsCurrent()                        
                        + "&i18NStateName=" + i18StateDatum; 
                       
                    
                    url=FrameworkUtil.encodeURLParamValues(url);
                    // The signature arrow is a clickable cell that carries the link; plain arrows
                    // and spacers carry none.
                    cells[stateRow].set(currentColumn, new IEF_URLImageCell("images/SignatureArrowW38.gif", url));
                }
                else
                {
                    cells[stateRow].set(currentColumn, new IEF_ImageCell("images/HorizontalArrowW38.gif"));
                }
            }
            else
            {
                cells[stateRow].set(currentColumn, new IEF_ImageCell("images/utilSpacer.gif"));
            }

            // Each state cell receives the object id along with its state.
            IEF_StateCell stateCell = new IEF_StateCell(stateDatum, objectId);
            cells[stateRow].set(currentColumn + 1, stateCell);
            // The connector in the third column depends only on whether this state may jump
            // forward. The next state's arrow is decided on its own in the next pass.
            if (stateDatum.getIsJumpToNextStateAllowed())
            {
                cells[stateRow].set(currentColumn + 2, new IEF_ImageCell("images/HorizontalLineW22.gif"));
            }
            else
            {
                cells[stateRow].set(currentColumn + 2, new IEF_ImageCell("images/utilSpacer.gif"));
            }
        }

        // Bottom branches mirror the top ones. The vertical starts one row below the states and
        // runs downward. Branch i's horizontal run sits at row totalRows - 1 - i, so with
        // totalRows 9, branch 0 uses row 8 and branch 1 uses row 7.
        for ( int branchIndex = 0; branchIndex < bottomBranches.size(); branchIndex++)
        {
            branch = ( IEF_InfoBranch ) bottomBranches.get(branchIndex);
            isReversed = false;
            int startColumnIndex = branch.getStartColumnIndex();
            int endColumnIndex = branch.getEndColumnIndex();
            int row = stateRow + 1;
            int horizontalIndex = (totalRows - branchIndex) -1;

                // Check if self branch
                if (startColumnIndex == endColumnIndex)
                {
                	// A bottom self branch draws into stateRow + 1 and stateRow + 2.
                	drawSelfBranch(cells, stateDetails, objectId, startColumnIndex, row, false);
                }
                else
                {
                    if (startColumnIndex > endColumnIndex)
                        isReversed = true;

                    // The arguments are (column, first row, last row). The walk goes from stateRow
                    // + 1 down to horizontalIndex, the opposite order of the top calls.
                    cells = drawVerticleLine(cells, startColumnIndex, row, horizontalIndex, true, false, isReversed);
                    if (isReversed)
                    {
                        cells = drawHorizontalLine(cells, stateDetails, objectId, endColumnIndex, startColumnIndex, horizontalIndex, isReversed);
                    }
                    else
                    {
                        cells = drawHorizontalLine(cells, stateDetails, objectId, startColumnIndex, endColumnIndex, horizontalIndex, isReversed);
                    }
                    // Target column, drawn with isUp false, so its foot is an up arrow into the
                    // target state.
                    cells = drawVerticleLine(cells, endColumnIndex, row, horizontalIndex, false, false, isReversed);
                }
                
        }

        // Returns the same array that was allocated above, now fully drawn.
        return cells;
    }


    /**
     * Draws a loop from a state back to itself in two stacked cells at startColumnIndex. For a top
     * branch the cap goes in row - 1 and the arrow in row; for a bottom branch the cap goes in row
     * + 1 and the arrow in row. Both state indices resolve to startColumnIndex / 3, so the link's
     * fromState and toState are the same state. The grid is edited in place and the same array is
     * returned.
     */
    public ArrayList[] drawSelfBranch(ArrayList[] cells, ArrayList stateDetails, String objectId, int startColumnIndex, int row, boolean isTop)
    {
    	IEF_LifeCycleImageData imageData = IEF_LifeCycleImageData.getInstance();
    	IEF_ImageCell imageCell;
    	
    	int sourceStateIndex=startColumnIndex/3;
    	int targetStateIndex=startColumnIndex/3;
    	
        IEF_InfoState sourceState = ( IEF_InfoState ) stateDetails.get ( sourceStateIndex );
        IEF_InfoState targetState = ( IEF_InfoState ) stateDetails.get ( targetStateIndex );
        
        // Because source and target are the same state, isInCurrentState reports whether this
        // state is current.
        String cellValueUrl = getSignatureURL(sourceState, targetState, objectId);
            if (isTop)
            {

                // The cap is merged with whatever the cell already holds. The result is always
                // stored as a clickable cell with the link, even when the merge produced a
                // combined image.
                imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[row - 1].get(startColumnIndex)), "images/TopSelfBranchW90.gif");
                cells[row - 1].set(startColumnIndex, new IEF_URLImageCell(imageCell.getImagePath(), cellValueUrl));
                
                // An unchanged result is treated as an empty cell, so the plain down arrow goes
                // below. Otherwise the merged cap path is merged again into the arrow cell, which
                // then gets that combined image instead of the arrow.
                if("images/TopSelfBranchW90.gif".equals(imageCell.getImagePath() ) ) {
                	cells[row].set(startColumnIndex, new IEF_ImageCell("images/SelfBranchDownArrowW90.gif") );
                } else {
                	imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[row].get(startColumnIndex)), imageCell.getImagePath());
                	cells[row].set(startColumnIndex, imageCell);
                }
            }
            else //Bottom Self Branch
            {
                // Mirror of the top case, one row below instead of one row above.
                imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[row + 1].get(startColumnIndex)), "images/BottomSelfBranchW90.gif");
                cells[row + 1].set(startColumnIndex, new IEF_URLImageCell(imageCell.getImagePath(), cellValueUrl));

                // An unchanged result places the plain up arrow above. Otherwise the merged cap
                // image is merged into the cell at row.
                if("images/BottomSelfBranchW90.gif".equals(imageCell.getImagePath() ) ) {
                	cells[row].set(startColumnIndex, new IEF_ImageCell("images/SelfBranchUpArrowW90.gif") );
                }else {
	                imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[row].get(startColumnIndex)), imageCell.getImagePath());
	                cells[row].set(startColumnIndex, imageCell);
	            }
            }
    return cells;
    }
    
    /**
     * Walks one column from endRowIndex toward startRowIndex, drawing one piece per row: a foot at
     * the first row, a corner at the last row, and straight segments in between. The walk goes
     * upward by decrementing when isUp is true, and downward by incrementing otherwise. Despite
     * the names, endRowIndex is where the walk begins. isEndPoint marks the branch's source
     * column, which gets a plain foot; the target column gets an arrow foot. If the two rows are
     * equal, only the foot is drawn.
     */
    public ArrayList[] drawVerticleLine(ArrayList[] cells,
                                             int columnIndex,
                                             int endRowIndex,
                                             int startRowIndex, boolean isEndPoint,
                                             boolean isUp,
                                             boolean isReversed)
    {
        IEF_LifeCycleImageData imageData = IEF_LifeCycleImageData.getInstance();
        // Keeps the starting row so the loop can recognise its first iteration after endRowIndex
        // starts moving.
        int indexForIMO = endRowIndex;
        // Set when the foot's merge returns an image other than the one requested. It then
        // switches the middle rows from plain lines to merged parallel pieces.
        boolean isLinePresent = false;
        IEF_ImageCell imageCell;
        // Image left in the first cell; the corner step compares it when picking a junction piece.
        // It is always set before the corner step runs, because the first iteration always takes
        // the first-cell branch.
        String previousImagePath = null;
        if (isUp)
        {
            while ( endRowIndex >= startRowIndex )
            {
                // first cell
                if ( endRowIndex == indexForIMO) 
                {
                    if ( isEndPoint )
                    {
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/VerticleLineH10.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        // A result other than the requested foot means the cell already had
                        // content.
                        if(!"images/VerticleLineH10.gif".equals(imageCell.getImagePath() ) ) {
                                 isLinePresent = true;
                        }

                       // When the merge yields the down-arrow-with-line piece on a reversed
                       // branch, that piece is replaced by the right-facing variant.
                       if("images/DownArrowLineW20H10.gif".equals(imageCell.getImagePath() ) ) {

                                  if(isReversed){
                                     cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/DownRightArrowLineW90.gif"));
                                   }
                                   isLinePresent = true;
                        }
                        previousImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                    }
                    else
                    {
                        // The target column's foot is a down arrow pointing into the state row
                        // below.
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/DownArrowW20H10.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);
                        if(!"images/DownArrowW20H10.gif".equals(imageCell.getImagePath() ) ) {
                            isLinePresent = true;
                        }

                       // On a reversed branch the merged down-arrow-right piece is flipped to its
                       // left-facing form.
                       if("images/DownArrowRightLineW90.gif".equals(imageCell.getImagePath() ) ) {

                                  if(isReversed){
                                     cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/DownArrowLeftLineW90.gif"));
                                   }
                                   isLinePresent = true;
                        }
                        previousImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                    }
                }
                else if(endRowIndex == startRowIndex)
                {
                    // At the branch's own row the corner is drawn. At the source column of a
                    // reversed branch the horizontal run lies to the left, so the top-right corner
                    // is used; otherwise the top-left corner is used.
                    if (isEndPoint)
                    {
                       if(isReversed){
                        // pImagePath keeps the cell's image from before the corner merge.
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopRightCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        // If a plain vertical was there and the foot found content, the corner is
                        // merged a second time onto the result. If parallel lines were there, the
                        // pair (old cell, first-cell image) picks a fixed junction piece that
                        // overwrites the merge.
                        if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopRightCornerW90.gif");
                            cells[endRowIndex].set(columnIndex, imageCell);
                        }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                  && (previousImagePath.equals("images/DownArrowRightLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopRightParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                  && (previousImagePath.equals("images/DownRightArrowLineW90.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopRightParallelCornerJunctionW90.gif"));
                        }
                    }
                    else{
                        // Source column on a forward branch, whose run lies to the right, so the
                        // top-left corner is used.
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopLeftCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);
                        if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopLeftCornerW90.gif");
                            cells[endRowIndex].set(columnIndex, imageCell);
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/DownArrowLeftLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopLeftParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/DownArrowLineW20H10.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopLeftParallelCornerJunctionW90.gif"));
                        }
                    }
                    }
                   else // not isEndPoint
                   {
                      // At the target column the sides flip: a reversed branch's target has the
                      // run to its right, so the top-left corner is used here.
                      if(isReversed){
                         String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                         imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopLeftCornerW90.gif");
                         cells[endRowIndex].set(columnIndex, imageCell);
                         if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                             imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopLeftCornerW90.gif");
                             cells[endRowIndex].set(columnIndex, imageCell);
                         }
                         else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                   && (previousImagePath.equals("images/DownArrowLineW20H10.gif") ))
                         {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopLeftParallelCornerCrossJunctionW90.gif"));
                         }
                         else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                   && (previousImagePath.equals("images/DownArrowLeftLineW90.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopLeftParallelCornerJunctionW90.gif"));
                        }
                      }
                     else
                     {
                        // A forward branch's target has the run to its left, so the top-right
                        // corner is used.
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopRightCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/TopRightCornerW90.gif");
                            cells[endRowIndex].set(columnIndex, imageCell);
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/DownRightArrowLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopRightParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/DownArrowRightLineW90.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/TopLeftParallelCornerJunctionW90.gif"));
                        }
                    }
                 }
                }
                 else if(isLinePresent)
                 {
                     // For middle rows with content present, a parallel-lines piece is merged. The
                     // two flags cancel out: a reversed source gets the left piece, the same as a
                     // forward target, and the other two cases get the right piece.
                     if(isReversed){
                       if( isEndPoint )
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelLeftVerticaLinesW90.gif");
                       else
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelRightVerticalLinesW90.gif");
                       cells[endRowIndex].set(columnIndex, imageCell);
                      }
                  else{
                       if( isEndPoint )          
                       imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelRightVerticalLinesW90.gif");
                       else
                       imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelLeftVerticaLinesW90.gif");

                         cells[endRowIndex].set(columnIndex, imageCell);
                   }
                }
                else
                {
                    // When the foot found no content, middle rows are overwritten with a plain
                    // vertical rather than merged.
                    cells[endRowIndex].set(columnIndex, new IEF_ImageCell("images/VerticleLineW20H26.gif"));
                }
                // Moves one row up, toward startRowIndex.
                endRowIndex--;
            }
        }
        else
        {
            // Downward walk used by bottom branches. It takes the same steps with up arrows as
            // feet and bottom corners, and increments the row.
            while ( endRowIndex <= startRowIndex )
            {
                if ( endRowIndex == indexForIMO)
                {
                    if ( isEndPoint )
                    {
                        // The source foot is a plain short line, merged with the cell just below
                        // the states.
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/VerticleLineH10.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        if(!"images/VerticleLineH10.gif".equals(imageCell.getImagePath() ) ) {
                            isLinePresent = true;
                        }

                        // On a reversed branch the up-arrow-right piece from the merge is swapped
                        // for its right-arrow form.
                        if("images/UpArrowRightLineW90.gif".equals(imageCell.getImagePath() ) ) {

                         if(isReversed){
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/UpRightArrowLineW90.gif"));
                          }
                          isLinePresent = true;
                       }
                       previousImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                    }
                    else
                    {
                        // The target column's foot is an up arrow pointing into the state row
                        // above.
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/UpArrowW20H10.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        if(!"images/UpArrowW20H10.gif".equals(imageCell.getImagePath() ) ) {
                            isLinePresent = true;
                        }

                        // On a reversed branch the merged up-arrow-with-line piece is swapped for
                        // the left-facing variant.
                        if("images/UpArrowLineW20H10.gif".equals(imageCell.getImagePath() ) ) {

                                  if(isReversed){
                                     cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/UpLeftArrowLineW90.gif"));
                                   }
                                   isLinePresent = true;
                        }
                        previousImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                    }
                }
                else if(endRowIndex == startRowIndex)
                {
                  if (isEndPoint)
                  {
                    // At a reversed source the run lies to the left, so the bottom-right corner is
                    // used. The same pre-merge and junction checks as the upward case apply.
                    if(isReversed){
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomRightCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                         if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif" )){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomRightCornerW90.gif");
                             cells[endRowIndex].set(columnIndex, imageCell);
                         }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                && (previousImagePath.equals("images/UpArrowRightLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomRightParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                && (previousImagePath.equals("images/UpRightArrowLineW90.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomRightParallelCornerJunctionW90.gif"));
                        }
                    }
                    else{
                        // Forward source: the run lies to the right, so the bottom-left corner is
                        // used.
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomLeftCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);
                        if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomLeftCornerW90.gif");
                            cells[endRowIndex].set(columnIndex, imageCell);
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/UpLeftArrowLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomLeftParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                  && (previousImagePath.equals("images/UpArrowRightLineW90.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomLeftParallelCornerJunctionW90.gif"));
                        }
                    }
                   }
                   else // not isEndPoint
                   {
                      // Reversed target: the run lies to the right, so the bottom-left corner is
                      // used.
                      if(isReversed){
                         String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                         imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomLeftCornerW90.gif");
                         cells[endRowIndex].set(columnIndex, imageCell);
                         if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif") ){
                             imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomLeftCornerW90.gif");
                             cells[endRowIndex].set(columnIndex, imageCell);
                         }
                         else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                   && (previousImagePath.equals("images/UpArrowRightLineW90.gif") ))
                         {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomLeftParallelCornerCrossJunctionW90.gif"));
                         }
                         else if ( pImagePath.equals("images/ParallelRightVerticalLinesW90.gif")
                                   && (previousImagePath.equals("images/UpLeftArrowLineW90.gif") ))
                         {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomLeftParallelCornerJunctionW90.gif"));
                         }
                      }
                     else
                     {
                        // Forward target: the run lies to the left, so the bottom-right corner is
                        // used.
                        String pImagePath = ((IEF_ImageCell)cells[endRowIndex].get(columnIndex)).getImagePath();
                        imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomRightCornerW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);

                        if(isLinePresent && pImagePath.equals("images/VerticleLineW20H26.gif")){
                            imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/BottomRightCornerW90.gif");
                            cells[endRowIndex].set(columnIndex, imageCell);
                        }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                  && (previousImagePath.equals("images/UpRightArrowLineW90.gif") ))
                        {
                           cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomRightParallelCornerCrossJunctionW90.gif"));
                        }
                        else if ( pImagePath.equals("images/ParallelLeftVerticaLinesW90.gif")
                                  && (previousImagePath.equals("images/UpArrowLineW20H10.gif") ))
                        {
                            cells[endRowIndex].set(columnIndex,new IEF_ImageCell("images/BottomRightParallelCornerJunctionW90.gif"));
                        }
                     }
                    }
                }
                else if(isLinePresent)
                {
                     // Same side rule as the upward walk: a reversed source and a forward target
                     // both get the left parallel piece.
                     if(isReversed){
                        if( isEndPoint )
                          imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelLeftVerticaLinesW90.gif");
                        else
                         imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelRightVerticalLinesW90.gif");
                        cells[endRowIndex].set(columnIndex, imageCell);
                    }
                    else{
                         if( isEndPoint )            
                         imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelRightVerticalLinesW90.gif");
                         else
                         imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[endRowIndex].get(columnIndex)), "images/ParallelLeftVerticaLinesW90.gif");

                      cells[endRowIndex].set(columnIndex, imageCell);
                     } 
                 }
                else
                {
                    // With no content seen at the foot, the segment overwrites the cell.
                    cells[endRowIndex].set(columnIndex, new IEF_ImageCell("images/VerticleLineW20H26.gif"));
                }
                // Moves one row down, toward startRowIndex.
                endRowIndex++;
            }
        }
        // Returns the same array it was given.
        return cells;
   }

    /**
     * Builds the link for a signature cell from objectId, the source and target state names,
     * whether the source is current, and the source's localized name. These are concatenated as
     * they are, then passed through FrameworkUtil.encodeURLParamValues. drawSelfBranch and
     * drawHorizontalLine both use it; the state row builds the same query inline.
     */
    public String getSignatureURL(IEF_InfoState sourceState, IEF_InfoState targetState, String objectId)
    {
    	 String strSourceState=sourceState.getName();
        String i18SourceState = sourceState.getI18NStateName();

        String cellValueUrl = "emxInfoObjectLifecycleSignatures.jsp?objectId=" + objectId
                                  + "&fromState=" +  strSourceState
                                  + "&toState=" + targetState.getName()
                                  + "&isInCurrentState=" + sourceState.getIsCurrent()
                                  + "&i18NStateName=" + i18SourceState;
        
         cellValueUrl= FrameworkUtil.encodeURLParamValues(cellValueUrl);
         return cellValueUrl;
    }

    /**
     * Fills row rowIndex between startColumnIndex and endColumnIndex with line pieces, placing one
     * clickable signature piece near the middle. Callers pass the smaller column first; isReversed
     * only decides which state becomes the link's source. In the traced example below, both end
     * columns are left for the vertical calls.
     */
    public ArrayList[] drawHorizontalLine(ArrayList[] cells,
                                                    ArrayList stateDetails,
                                                    String objectId,
                                                    int startColumnIndex,
                                                    int endColumnIndex,
                                                    int rowIndex,
                                                    boolean isReversed)
    {
    	IEF_LifeCycleImageData imageData = IEF_LifeCycleImageData.getInstance();
    	IEF_ImageCell imageCell;
    	
    	// Column c belongs to state c / 3, so columns 3, 4 and 5 all give state 1.
    	int sourceStateIndex=startColumnIndex/3;
    	int targetStateIndex=endColumnIndex/3;

        IEF_InfoState sourceState = ( IEF_InfoState ) stateDetails.get ( sourceStateIndex );
        IEF_InfoState targetState = ( IEF_InfoState ) stateDetails.get ( targetStateIndex );

        String cellValueUrl;
        // When reversed, startColumnIndex holds the branch's target, so the states are swapped to
        // keep the link's fromState on the branch's source.
        if (isReversed)
        {
         cellValueUrl = getSignatureURL(targetState, sourceState,objectId);
        }
        else
        {
         cellValueUrl = getSignatureURL(sourceState, targetState,objectId);
        }

        //This gives the position where signature is to be placed
        int signaturePosition = 0;
        // totSpace counts the cells strictly between the ends. For start 1 and end 7, totSpace is
        // 5 (odd), so the signature goes at 1 + 2 + 2 = 5. For start 1 and end 4, totSpace is 2
        // (even), giving 1 + 1 + 1 = 3.
        int totSpace = endColumnIndex - startColumnIndex -1;
        if ( ( totSpace % 2 ) == 0)
        {
            signaturePosition = startColumnIndex + ( totSpace / 2 ) +1;
        }
        else
        {
            signaturePosition = startColumnIndex + ( totSpace / 2 ) +2;
        }

        // Each pass writes up to three cells: a 22-wide piece, a 38-wide piece and a 90-wide
        // piece, matching the three columns per state.
        int totRemSpace = ( endColumnIndex - startColumnIndex) / 3;
        int currentColumnIndex = startColumnIndex+1;

        // Trace for start 1, end 7: two passes. The first writes columns 2, 3 and 4. The second
        // writes the signature at 5 and a line at 6, then finds column 7 is not below the end, so
        // it skips it.
        while(totRemSpace > 0 )
        {
            // The first two slots of a pass are overwritten without merging.
            if(currentColumnIndex != signaturePosition)
            {
                cells[rowIndex].set(currentColumnIndex++, new IEF_ImageCell("images/HorizontalLineW22.gif"));
            }
            else
            {
                cells[rowIndex].set(currentColumnIndex++, new IEF_URLImageCell("images/SignatureLineW22.gif", cellValueUrl)) ;
            }
            if(currentColumnIndex != signaturePosition)
            {
                cells[rowIndex].set(currentColumnIndex++, new IEF_ImageCell("images/HorizontalLineW38.gif"));
            }
            else
            {
                cells[rowIndex].set(currentColumnIndex++, new IEF_URLImageCell("images/SignatureLineW38.gif", cellValueUrl)) ;
            }
            if(currentColumnIndex != signaturePosition)
            {
                // The third slot is drawn only before endColumnIndex, and it is merged with the
                // existing cell rather than overwritten. When the slot reaches endColumnIndex the
                // index is not advanced.
                if(currentColumnIndex < endColumnIndex)
                {
                    imageCell = imageData.getResultantImage(((IEF_ImageCell)cells[rowIndex].get(currentColumnIndex)), "images/HorizontalLineW90.gif");
                    cells[rowIndex].set(currentColumnIndex++, imageCell);
                }
            }
            else
            {
                // A signature that falls on the third slot is written without the end-column check
                // and without merging.
                cells[rowIndex].set(currentColumnIndex++, new IEF_URLImageCell("images/SignatureLineW90.gif", cellValueUrl)) ;
            }
            // The pass count alone ends the loop, not the column index.
            totRemSpace--;
        }
        // Returns the same array it was given.
        return cells;
    }
}
