package com.calnera.MCADIntegration.uicomponents.beans;

import com.calnera.apps.framework.ui.UICache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * INFMenuManager is responsible for mapping objects to appropriate menus
 * mapping is based on the type of object
 */
public class IEF_INFMenuManager {
    
    // type to symbolic name map based on the type Matrix object
    private HashMap  _typeToSymbolicNameHashmap;
    // symbolic name type to menu name map based on the type Matrix object
    private HashMap  _typeToINFMenuNameHashmap;
    
    /**
     * 
     * return a hashmap of types to theirs symbolic names
     * @param context the eMatrix <code>Context</code> object
     * @return HashMap containing the type name to symbolic name mapping.
     */
    private HashMap getTypeToSymbolicNameHashmap(Context context)  throws  MatrixException{
        // Stays null when the MQL command reports an error, so callers that use the result without
        // a check fail with a NullPointerException.
        HashMap hm = null;
        MQLCommand mql = new MQLCommand();
        mql.open(context);
        // Lists every type name, one per line; each line is trimmed before lookup.
        mql.executeCommand(context, "list $1",new String[] {"type"});
        if (mql.getError().length() == 0) {
            String mqlRes = mql.getResult();
            StringTokenizer t = new StringTokenizer(mqlRes, "\n");
            int strTokens = t.countTokens();
            String strName = "";
            
            // Sized to the line count, since at most one entry is added per type.
            hm = new HashMap(strTokens);
            
            while (t.hasMoreTokens()) {
                strName = t.nextToken().trim();
                String symbolicName = UICache.getSymbolicName( context, strName, "type");
                // Types with no symbolic name are left out, so they later fall back to the default
                // menu.
                if ( symbolicName != null) {
                    hm.put(strName, symbolicName);
                }
            }
        }
        // Closed on both the success and the error path, but an exception thrown before this line
        // skips it.
        mql.close(context);
        return hm;
    }
    
    
    /**
     * find a list of menu names defined that start with the given prefix
     * @param context the eMatrix <code>Context</code> object
     * @param menuNamePrefix String containing menu name prefix
     * @return TreeSet containing the list of app specific MCAD menus in it.
     */
    private TreeSet getSetOfAppSpecificMenus(Context context, String menuNamePrefix) 
            throws  MatrixException  {
        // A sorted set, so duplicate menu names collapse and lookups by exact name are cheap.
        TreeSet ts = new TreeSet();
        MQLCommand mql = new MQLCommand();
        mql.open(context);
        // The trailing asterisk matches every menu whose name begins with the prefix; an empty
        // prefix lists all menus.
        mql.executeCommand(context, "list menu $1", new String[] {menuNamePrefix + "*"});
        if (mql.getError().length() == 0) {
            String mqlRes = mql.getResult();
            StringTokenizer t = new StringTokenizer(mqlRes, "\n");
        
            while (t.hasMoreTokens()) {
                String menuName = t.nextToken().trim();
                ts.add(menuName);
            }
        }
        mql.close(context);
        return ts;
    }   
    
    /**
     * load hashmap that maps a translated type to an MCAD menu
     * @param context the eMatrix <code>Context</code> object
     * @param menuNamePrefix String containing menu name prefix
     * @exception MatrixException
     */
    private void loadTypeToINFMenuNameMap(Context context, String menuNamePrefix) throws MatrixException{
        
        // get the hashmap(_typeToSymbolicNameHashmap) of types to their symbolic names
        _typeToSymbolicNameHashmap  = getTypeToSymbolicNameHashmap( context ); 
        // get the set(ts) of available menus starting with the prefix
        TreeSet ts = getSetOfAppSpecificMenus( context, menuNamePrefix );
        
        //build type to menu map(_typeToINFMenuNameHashmap) based on the hashmap(_typeToSymbolicNameHashmap) and set(ts)
        _typeToINFMenuNameHashmap = new HashMap( _typeToSymbolicNameHashmap.size() );

        String symbolicName = null; 
        String typeName = null;
        String candMenuName = null;
        String menuName = null;

        // The values and keySet iterators of one unchanged HashMap walk in the same order, so each
        // symbolic name is paired with its own type; the map must not change during the loop.
        Iterator symbolicNameIter = _typeToSymbolicNameHashmap.values().iterator();
        Iterator typeNameIter = _typeToSymbolicNameHashmap.keySet().iterator();

        while (symbolicNameIter.hasNext())
        {
            symbolicName  = (String)symbolicNameIter.next();
            typeName      = (String)typeNameIter.next();
            // build the candidate menu name
            candMenuName  = menuNamePrefix + symbolicName;
            //if candMenuName is present in the set of app specific menus(ts), the update the type to menu hashmap
            // and continue
            if ( ts.contains( candMenuName ) ) {
                // A menu named prefix plus the symbolic name wins outright, with no look at super
                // types.
                _typeToINFMenuNameHashmap.put( symbolicName, candMenuName );
                continue;
            } 
            else {
                // we did not find the menu, so check for the menu specific to the super types of this types
                menuName = null;
                // Walks up the parent chain until a parent has a symbolic name, then uses its
                // menu, whether cached or found in the set.
                String superType = UICache.getParentType(context, typeName,context.getVault());
                while ((superType!=null) && (superType.length() > 0)) {
                    String superTypeSymbolicName = (String)_typeToSymbolicNameHashmap.get( superType );
                    if ( (superTypeSymbolicName != null) && (superTypeSymbolicName.length() > 0) ) {
                        // A super type met earlier may already hold a mapping, including the
                        // default, which is then reused as is.
                        menuName = (String) _typeToINFMenuNameHashmap.get( superTypeSymbolicName );
                        if (menuName == null) {
                            menuName = menuNamePrefix + superTypeSymbolicName;
                            if ( ts.contains( menuName ) ) {
                                // The super type's own mapping is stored too, so later subtypes
                                // find it without checking the set again.
                                _typeToINFMenuNameHashmap.put( superTypeSymbolicName, menuName );
                            }
                            else {
                                //set menuName = null
                                menuName = null;
                                // Traverse up the super types to find clarify Menu mapping.
                                superType = UICache.getParentType(context, superType,context.getVault());
                                continue;
                            }
                        }
                        // Stops at the first super type whose menu is known or found, so the
                        // nearest ancestor wins.
                        break;
                    }
                    // Traverse up the super types to find clarify Menu mapping.
                    superType = UICache.getParentType(context, superType,context.getVault());
                }
                // Did we find an appropriate super type menu name?
                if (menuName != null) {
                    // Every type with a symbolic name ends up mapped, either to its own menu, an
                    // ancestor's menu or the default.
                    _typeToINFMenuNameHashmap.put( symbolicName, menuName );
                } else {
                    // put "type_BusinessObject" as the default menuName for type to menu mapping
                    _typeToINFMenuNameHashmap.put( symbolicName, "type_BusinessObject" );
                }
            }
        } 
    }

    /**
     * return the right menu name for the given object id
     * @param context the eMatrix <code>Context</code> object
     * @param objectId String containing object id
     * @return String containing gives the menu
     */
    public String getINFMenuName(Context context, String objectId) {
        // The default menu is returned when the type has no symbolic name or mapping, or when any
        // step throws.
        String strMenuName = "type_BusinessObject";
        try{
            // get the type name of the object
            BusinessObject infObject  = new BusinessObject(objectId);
            // Opening the object reads its type; an invalid id throws and yields the default.
            infObject.open(context);
            String objectTypeName = infObject.getTypeName();
            infObject.close(context);
            
            // load the typetonamemap i.e., get the menu for this object
            // the mapping is performed based on the object type
            if( _typeToSymbolicNameHashmap == null )
                loadTypeToINFMenuNameMap(context, "");
        
            // get the symbolic name for this objects type
            String sSymbolicName = (String)_typeToSymbolicNameHashmap.get(objectTypeName);
            // use the symbolic name to get the menu
            if ( sSymbolicName != null ){
                String sMenuName = (String)_typeToINFMenuNameHashmap.get(sSymbolicName);
                if ( sMenuName != null )
                    strMenuName = sMenuName;
            }
            
        }
        catch (Exception ex){
            strMenuName = "type_BusinessObject";
        }
        return strMenuName;
    }

}
