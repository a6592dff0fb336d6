/*
 * Applies server-computed cues to business objects and relationships. Ids are collected from the
 * lists and sent with an active visual style to the server through the context. Each returned
 * entry is copied back onto the list member at the same position. applyVisuals sets foreground,
 * highlight and font on objects, and foreground and highlight on relationships. applyViewChange
 * first activates a role, uses visuals passed in, and also sets tips and filter flags. Both wrap
 * any failure in a MatrixException carrying the original exception's text.
 */
package matrix.db;

import com.calnera.MCADIntegration.uicomponents.util.IEF_INFBusinessObject;
import com.calnera.jdl.bosActiveVisualsSt;
import com.calnera.jdl.bosInstancesSt;
import com.calnera.jdl.bosInstancesWithCuesSt;
import com.calnera.jdl.bosInstancesWithVisualsSt;
import com.calnera.jdl.bosRelInstanceSt;

import matrix.common.IEF_ApplyVisualsTask;
import matrix.util.MatrixException;

public class IEF_INFApplyCueTask extends IEF_ApplyVisualsTask{
	 /**
	  * Same references the base constructor stores; kept here for direct use.
	  */
	 private Context _context;
	 private Visuals        _visuals;

	    public IEF_INFApplyCueTask(Context context,
                                  Visuals        visuals,
                                  BusinessObjectList objectList, RelationshipList relList) {
	    	super(context, visuals, objectList, relList);
	 	  _context = context;
	 	  _visuals = visuals;
	    }
	    public void applyVisuals(BusinessObjectList objectList, RelationshipList relList) throws MatrixException {
	 	  try {
	 		  bosRelInstanceSt[] relations;
	 		  // A null list becomes an empty array, so the request always carries both arrays.
	 		  if (relList==null) relations = new bosRelInstanceSt[0];
	 		  else          relations = relList.getRelationshipIds();

	 		  String[] objects;
	 		  if (objectList==null) objects = new String[0];
	 		  else          objects = objectList.getObjectIds();

	 		  bosInstancesSt toCue = new bosInstancesSt(objects, relations);
	 		  bosActiveVisualsSt visStyle;
			  // Without visuals an empty style is sent instead.
			  if (_visuals == null)
			     visStyle = Visuals.getEmptyVisuals();
			  else
			     visStyle = _visuals.getActiveVisuals();

			  bosInstancesWithCuesSt cued;
			  cued = _context.getContext().applyCueChange(visStyle,toCue);

			  int i = 0;
			  // Results are matched by position: entry i goes to the i-th member the iterator
			  // yields. If the list has more members than the result has entries, indexing throws
			  // and is rethrown below.
			  if ((cued.objects != null)&&(cued.objects.length>0)) {
				 BusinessObjectItr objItr = new BusinessObjectItr(objectList);
				 i=0;
				 while (objItr.next()) {
					   // The font is set through IEF_INFBusinessObject, so any other object type
					   // fails the cast.
					   objItr.obj().setForeground(cued.objects[i].cue.foreground);
					   objItr.obj().setHighlight(cued.objects[i].cue.hforeground);
					   ((IEF_INFBusinessObject)objItr.obj()).INFSetFont(cued.objects[i].cue.fontname);
					   ++i;
				 }
			  }

			  // Relationships get colours only; no font is set for them.
			  if (cued.connections!=null&&(cued.connections.length>0)) {
				  RelationshipItr relItr = new RelationshipItr(relList);
				  i=0;
				  while (relItr.next()) {
					  relItr.obj().setForeground(cued.connections[i].cue.foreground);
					  relItr.obj().setHighlight(cued.connections[i].cue.hforeground);
					  ++i;
				  }
			  }

		   } catch(Exception e) {
		       // Any exception, including a cast or index error from the loops, becomes a
		       // MatrixException holding only its toString text.
		       throw new MatrixException(e.toString());
		   }

	    }
	    /**
	     * Like applyVisuals, but it takes the visuals and a role as arguments instead of using the
	     * stored visuals.
	     */
	    public void applyViewChange(BusinessObjectList objectList,
                RelationshipList relList,
                Visuals visuals, Role role) throws MatrixException
      {
      try {
     	 		 try {
         			 // The role is activated before any ids are read; a null role throws here and
         			 // is rethrown as a MatrixException.
         			 role.setActive(true);
         		  	 bosRelInstanceSt[] relations;
         		  	 if (relList==null) relations = new bosRelInstanceSt[0];
         		  	 else          relations = relList.getRelationshipIds();

         		  	 String[] objects;
         		  	 if (objectList==null) objects = new String[0];
         		  	 else          objects = objectList.getObjectIds();

     				  bosActiveVisualsSt visStyle;
     				if (visuals == null)
     					visStyle = Visuals.getEmptyVisuals();
     				else
     					visStyle = visuals.getActiveVisuals();
     		 		bosInstancesSt toCue = new bosInstancesSt(objects, relations);
     				// The view-change call returns entries that carry a tip and a filterOut flag
     				// besides the cue.
     				bosInstancesWithVisualsSt cued = _context.getContext().applyViewChange(visStyle, toCue);

     				//The server has returned a set of objects
     				//set the visual state on objects in the object
     				//list parameter.
     				int i = 0;
     				if ((cued.objects != null)&&(cued.objects.length>0)) {
     					BusinessObjectItr objItr = new BusinessObjectItr(objectList);
     					i=0;
     					while (objItr.next()) {
     						objItr.obj().setForeground(cued.objects[i].cue.foreground);
     						objItr.obj().setHighlight(cued.objects[i].cue.hforeground);
     						((IEF_INFBusinessObject)objItr.obj()).INFSetFont(cued.objects[i].cue.fontname);
     						// Tip and filter flag are what this path adds over applyVisuals.
     						objItr.obj().setTip(cued.objects[i].tip);
     						objItr.obj().setFilter(cued.objects[i].filterOut);
     						++i;
     					}
     				}

     				if ((cued.connections != null)&&(cued.connections.length>0)) {
     					RelationshipItr relItr = new RelationshipItr(relList);
     					i=0;
     					while (relItr.next()) {
     						relItr.obj().setForeground(cued.connections[i].cue.foreground);
     						relItr.obj().setHighlight(cued.connections[i].cue.hforeground);
     						// Relationships also receive tip and filter flag here, by the same
     						// positional matching.
     						relItr.obj().setTip(cued.connections[i].tip);
     						relItr.obj().setFilter(cued.connections[i].filterOut);
     						++i;
     					}
     				}

     		 }
     		   catch(Exception e) {
     		       throw new MatrixException(e.toString());
     		   }
      } finally {}
  }

}
