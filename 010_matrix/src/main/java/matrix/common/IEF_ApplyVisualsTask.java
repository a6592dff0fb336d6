/*
 * Base for tasks that apply visual settings to business objects and relationships. It holds the
 * context and visuals given at construction, and each subclass supplies applyVisuals, which acts
 * on the lists passed to it. Helpers read those lists from an argument vector where slot 0 holds
 * objects and slot 1 holds relationships. A class-wide chunk size is shared by all tasks.
 */
package matrix.common;

import java.util.Vector;

import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.MatrixException;

public abstract class IEF_ApplyVisualsTask {
   public IEF_ApplyVisualsTask(Context context,
                                Visuals        visuals,
                                BusinessObjectList objectList, RelationshipList relList) {
        _context = context;
        _visuals   = visuals;
    }

    public abstract void applyVisuals(BusinessObjectList objectList, RelationshipList relList) throws MatrixException;

   /**
    * Returns element 0 when it is a BusinessObjectList, else null; a non-null but empty vector
    * makes elementAt(0) throw ArrayIndexOutOfBoundsException.
    */
   public BusinessObjectList getBusinessObjects(Vector args) {
        BusinessObjectList result = null;

        if ((args != null) && (args.elementAt(0) instanceof BusinessObjectList)) {
            result = (BusinessObjectList) args.elementAt(0);
        }
        return result;
    }

    public Context getContext() {
        return _context;
    }

    /**
     * Same check on slot 1, so a non-null vector needs at least two elements; a one-element vector
     * throws.
     */
    public RelationshipList getRelationships(Vector args) {
        RelationshipList result = null;

        if ((args != null) && (args.elementAt(1) instanceof RelationshipList)) {
            result = (RelationshipList) args.elementAt(1);
        }
        return result;
    }

    public Visuals getVisuals() {
        return _visuals;
    }

    /**
     * Static, so one value is shared by every task; starts at 100.
     */
    static int _chunkSize = 100;
    private Context _context;
    private Visuals _visuals;

    /**
     * Zero is accepted; only a negative size is rejected, and then the old value stays.
     */
    static public void setChunkSize(int size) throws IllegalArgumentException {
        if (size < 0)
            throw new IllegalArgumentException("ViewChangeTask: illegal chunk size <<" + size + ">>");
        _chunkSize = size;
    } // end of method setChunkSize
}
