/*
 * Applies a tip change to business objects and relationships by passing them, with the task's
 * visuals, to the context kept at construction. The constructor's lists go to the base class,
 * which stores only the context and visuals.
 */
package matrix.common;

import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.MatrixException;

public class IEF_ApplyTipTask extends IEF_ApplyVisualsTask{
        public IEF_ApplyTipTask(Context context,
                                 Visuals        visuals,
                                 BusinessObjectList objects,
                                 RelationshipList relationships) {
            super(context, visuals, objects, relationships);
        }

        public void applyVisuals(BusinessObjectList objects,
                                  RelationshipList relationships) throws MatrixException {
            // All the work is done by the context's applyTipChange, using the visuals held by the
            // base class.
            getContext().applyTipChange(objects, relationships, getVisuals());
        } // end of method applyVisuals
    }
