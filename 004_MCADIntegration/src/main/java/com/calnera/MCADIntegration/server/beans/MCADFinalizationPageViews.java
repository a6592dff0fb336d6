/*
 * Works out which business object IDs to show for a chosen view on the finalization page, building
 * on DSCPageViews. Both constructors run init, which inverts the inherited lateral and vertical
 * navigation mappings so that a view program name can be looked up to find its view type.
 * getRelatedLateralViewBusObjectIDTable accepts either a view type or such a program name and
 * translates a program name into its view type. It then either maps each ID to itself or, when the
 * default lateral view is selected, passes the IDs to the parent lookup.
 * setIsDefaultLateralViewSelected switches between those two behaviours between calls.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

@SuppressWarnings({ "deprecation", "unchecked" })
public class MCADFinalizationPageViews extends DSCPageViews{

	/** This table associates view programs with the view filter */
	private Hashtable viewProgramViewName = new Hashtable();
	// Starts as true. When true, lateral lookups go to the parent class; when false, each ID is
	// its own lateral view.
	private boolean isDefaultLateralViewSelected = true;
	private boolean isLateralNavigationAllowed = true;


	public MCADFinalizationPageViews(Context contextForRun, MCADIntegrationSessionData integSessionData, String integrationName) throws Exception {
		super(contextForRun, integSessionData, integrationName);
		init();		
	}

	public MCADFinalizationPageViews(Context contextForRun,MCADGlobalConfigObject mxAdminObj, MCADLocalConfigObject localConfigFileObject, 
								  MCADServerResourceBundle serverRB, IEFGlobalCache globalCache, String integrationName, MCADServerLogger logger) throws Exception {
		
		super(contextForRun, mxAdminObj, localConfigFileObject, integrationName, serverRB, globalCache,logger);
		init();
	}

	// Reads element 0 of every Vector, so an empty Vector would throw here. Vertical entries are
	// put after lateral ones, so a program name found in both mappings ends up pointing to the
	// vertical view type.
	private void init() 
	{
		String viewType;
		String lateralOrVerticalViewName;
		Enumeration keyEnum = lateralNavigationProgNameMapping.keys();

		while(keyEnum.hasMoreElements())
		{
			viewType = (String)keyEnum.nextElement();
			lateralOrVerticalViewName = (String)((Vector)lateralNavigationProgNameMapping.get(viewType)).elementAt(0);			

			viewProgramViewName.put(lateralOrVerticalViewName, viewType);


		}

		keyEnum = verticalNavigationProgNameMapping.keys();

		while(keyEnum.hasMoreElements())
		{
			viewType = (String)keyEnum.nextElement();
			lateralOrVerticalViewName = (String)((Vector)verticalNavigationProgNameMapping.get(viewType)).elementAt(0);			

			viewProgramViewName.put(lateralOrVerticalViewName, viewType);

		}


	}

	// Returns null for As-Built. It also returns null for a name that is neither a lateral view
	// type key nor a known program name, but names starting with Baseline skip that check. For
	// example, with a lateral entry "L" mapped to a Vector holding "progL", a call with "progL"
	// goes on with viewTypes set to "L".
	@Override
	public Hashtable getRelatedLateralViewBusObjectIDTable(Context contextForRun,Set busObjectIDs, String viewTypes ) throws Exception 
	{
		Hashtable relatedLateralViewIDTable = new Hashtable(busObjectIDs.size());
		Iterator busObjectSetIterator = busObjectIDs.iterator();
		String busObjectID = "";
		if(viewTypes.equals("As-Built"))
			return null;
		if(!viewTypes.startsWith("Baseline")){
			if((Vector)lateralNavigationProgNameMapping.get(viewTypes) == null && !viewProgramViewName.containsKey(viewTypes))
			{
				return null; 
			}else if(viewProgramViewName.containsKey(viewTypes)){
				viewTypes = (String)viewProgramViewName.get(viewTypes);
			}
			
		}
		Set defaultViewSet = new HashSet(busObjectIDs.size());

		while(busObjectSetIterator.hasNext())
		{
			busObjectID = (String)busObjectSetIterator.next();
			if(!viewTypes.equals("As-Built")){
			// In the default view, the ID is collected so that all such IDs go to the parent in
			// one call after the loop.
			if(isDefaultLateralViewSelected ){
				defaultViewSet.add(busObjectID);
				continue;
			}else{

				// Otherwise the object stands as its own lateral view and is recorded both in the
				// result and in the inherited cache.
				relatedLateralViewIDTable.put(busObjectID, busObjectID);
				busIDLateralViewBudIDCache.put(busObjectID, busObjectID);
                continue;
			}
		}
			
				relatedLateralViewIDTable.put(busObjectID, busObjectID);
				busIDLateralViewBudIDCache.put(busObjectID, busObjectID);
				 
		}

		// Skipped when the set is empty, so the parent is only asked about IDs that need the
		// default view.
		if(defaultViewSet.size() > 0 ){
			 relatedLateralViewIDTable.putAll(super.getRelatedLateralViewBusObjectIDTable(contextForRun, defaultViewSet, viewTypes));
		}

		return relatedLateralViewIDTable;
	}

	// Passes the request to the parent lookup unchanged.
	@Override
	public Hashtable getRelatedVerticalViewBusObjectIDs(Context contextForRun,Hashtable allPartsBusObjectNames, String viewTypes) throws MCADException 
	{
		return super.getRelatedVerticalViewBusObjectIDs(contextForRun, allPartsBusObjectNames, viewTypes);
	}

	public void setIsLateralNavigationAllowed(boolean islateraNavigationAllowed){
		this.isLateralNavigationAllowed = islateraNavigationAllowed;
	}

	/**
	 * @param isDefaultLateralViewSelected the isDefaultLateralViewSelected to set
	 */
	public void setIsDefaultLateralViewSelected(
			boolean isDefaultLateralViewSelected) {
		this.isDefaultLateralViewSelected = isDefaultLateralViewSelected;
	}

}
