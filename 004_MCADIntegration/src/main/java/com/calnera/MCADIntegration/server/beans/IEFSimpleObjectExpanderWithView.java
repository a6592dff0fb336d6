/*
 * Maps a set of business object ids to the ids of their counterparts in a lateral view before
 * further expansion, then rewrites the child ids recorded by the inherited expander to match. Ids
 * not already resolved are sent in one batch to a JPO named by the view, and the results are
 * cached per instance, so later calls on the same expander reuse earlier lookups. The caller's set
 * is replaced in place with the mapped ids. The "As-Built" view leaves everything untouched.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFSimpleObjectExpanderWithView extends IEFSimpleObjectExpander {
    private MCADServerResourceBundle serverResourceBundle    = null;

    private IEFCache                 iefCache                = null;

    private MCADMxUtil               util                    = null;

    private String                   lateralViewName         = null;

    /**
     * Maps an original bus id to its lateral-view id; it lives as long as this expander and only
     * grows, fed from each JPO result.
     */
    private Hashtable                busIDLateralViewBudIDCache    = new Hashtable();

    /**
     * Passed to executeJPO as the method name, together with lateralViewName.
     */
    private final String             getLateralViewObjectIDMethod = "getLatestForObjectIds";

    public IEFSimpleObjectExpanderWithView(String hints[], Hashtable configInfo,
            StringList excludedRels,
            StringList excludedObjs, short objToEnd,
            String lateralViewName,
            MCADServerResourceBundle serverResourceBundle,
            MCADGlobalConfigObject globalConfig, IEFCache iefCache)
	throws Exception
    {
        super(hints, configInfo, excludedRels, excludedObjs,
        	objToEnd);

        this.serverResourceBundle   = serverResourceBundle;
        this.globalConfigObject     = globalConfig;
        this.lateralViewName        = lateralViewName;
        this.iefCache               = iefCache;
    }

    /**
     * True only when the global config classes relName as "CircularExternalReferenceLike"; the
     * context argument is not read.
     */
    public boolean isCircularExternalRelationship(Context context, String relName)
    {
        boolean result = false;

        if(globalConfigObject.isRelationshipOfClass(relName, "CircularExternalReferenceLike"))
            result = true;

        return result;
    }

    protected void processObjectIdsForFurtherExpansionforView(Context context, 
                                                              HashSet objectIdsToProcess)
    	throws MatrixException
    {
        // The "As-Built" view leaves both the set and the child map unchanged; a null view name
        // falls through to the lookup.
        if(lateralViewName != null && lateralViewName.equals("As-Built"))
        {
            return;
        } 
        else 
        {
            util    = new MCADMxUtil(context, serverResourceBundle, iefCache);

            Hashtable origObjsVsLateralBudObjs      = new Hashtable(objectIdsToProcess.size());

            StringList budIds2Process               = new StringList(objectIdsToProcess.size());
            {
                // Cached ids go straight into origObjsVsLateralBudObjs and the rest are queued for
                // the JPO; for example, the set {A, B} with A→A2 cached puts A→A2 in the map and
                // sends only B.
                for (Iterator iterator = objectIdsToProcess.iterator(); iterator.hasNext();)
                {
                    String budId = (String) iterator.next();

                    if(busIDLateralViewBudIDCache.containsKey(budId))
                    {
                        origObjsVsLateralBudObjs.put(budId, busIDLateralViewBudIDCache.get(budId));
                    } 
                    else 
                    {
                        budIds2Process.addElement(budId);
                    }
                }
            }

            // No JPO call is made when every id was cached.
            if(budIds2Process.size() > 0)
            {
                try 
                {
                    String jpoArgs[]        = JPO.packArgs(new Object[]
                                                {
                                           	        globalConfigObject,
                                           	    });

                    // The JPO receives the first two strings packed from the global config,
                    // followed by the resource bundle's language name.
                    String jpoInputArgs[] = new String[] 
                                            {
                                                jpoArgs[0],
                                                jpoArgs[1],
                                                serverResourceBundle.getLanguageName()
                                            };

                    String budIds2ProcessAtr[] = new String[budIds2Process.size()];

                    // Convert StringList to String[].
                    //
                    budIds2Process.toArray(budIds2ProcessAtr);

                    // The returned Hashtable is read as original id to lateral id; continuing the
                    // example, B→B2.
                    Hashtable tempPairs     = (Hashtable) util.executeJPO(context, 
                                                                          lateralViewName, 
                                                                          jpoInputArgs, 
                                                                          getLateralViewObjectIDMethod,
                                                                          budIds2ProcessAtr, 
                                                                          Hashtable.class);
                    // A null result leaves the cache and the map unchanged, so those ids are sent
                    // again on the next call.
                    if(tempPairs != null)
                    {
                        busIDLateralViewBudIDCache.putAll(tempPairs);

                        origObjsVsLateralBudObjs.putAll(tempPairs);
                    }
                }
                catch (Exception e) 
                {
                    // Any failure inside the try, including a result that is not a Hashtable, is
                    // rethrown as a MatrixException wrapping the cause.
                    throw new MatrixException(e);
                } 
            }

            // Update objectIdsToProcess with latest version of objects.
            //
            if(    (null != origObjsVsLateralBudObjs) 
                && (origObjsVsLateralBudObjs.size() > 0))
            {
                // Removing the set from itself empties it, and only the mapped values are added
                // back, so {A, B} becomes {A2, B2}; ids absent from the map are not kept. When the
                // map is empty, the set stays as passed in.
                objectIdsToProcess.removeAll(objectIdsToProcess);

                objectIdsToProcess.addAll(origObjsVsLateralBudObjs.values());
            }

            // Rewrites child ids inside each relationship-to-child map in place, while the parent
            // keys keep their original ids. Replacing the value of an existing key is not a
            // structural change, so it is allowed during keySet iteration.
            Iterator itr                    = busIdRelidChildBusIdMap.keySet().iterator();

            while (itr.hasNext()) 
            {
                String objKey               = (String) itr.next();

                HashMap relChildIdPairs     = (HashMap) busIdRelidChildBusIdMap.get(objKey);

                if(relChildIdPairs != null && relChildIdPairs.size() != 0) 
                {
                    Iterator ritr           = relChildIdPairs.keySet().iterator();

                    while (ritr.hasNext()) 
                    {
                        String rid          = (String) ritr.next();

                        String budId        = (String) relChildIdPairs.get(rid);

                        if(busIDLateralViewBudIDCache != null)
                        {
                            // Children that were never resolved keep their original id.
                            if(busIDLateralViewBudIDCache.containsKey(budId))
                            {
                                relChildIdPairs.put(rid, busIDLateralViewBudIDCache.get(budId));
                            }
                        }

                    }
                }
            }
        }
    }
}
