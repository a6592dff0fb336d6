/*
 * Expands a checkout command by combining server round trips with a local metadata cache. The
 * first request returns the structure and current stamps, and each object, instance and
 * macro-stamped object is marked matched when its stamp equals the cached one. Matched ids are
 * then checked against the user-attribute names held in the cache, and any that fail are moved
 * into the unmatched sets of one shared comparison map. A second request fetches full attributes
 * only when some set is unmatched. The cad object and relationship nodes of the XML response are
 * filled from cache hits or from that server data, and server entries used this way are written
 * back to the cache under id-plus-suffix keys, which the comparison reads on the next run.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.cache.itf.ENOIEFClientCacheFactory;
import com.calnera.MCADIntegration.client.cache.itf.ENOIEFClientCacheItf;
import com.calnera.MCADIntegration.client.recognition.ENOIECConstants;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

public class ENOIEFCheckoutExModeExpandMetaDataCache extends ENOIEFCheckoutExModeAbs {

	/**
	 * Cache handler read by loadFromCache and loadAttributesFromCache and written by
	 * populateCache. The constructor only logs a failure from the factory, so in that case the
	 * field stays null.
	 */
	private ENOIEFClientCacheItf tagDBHandler;

	/**
	 * Inner keys of every report built by compareCEStamp. The matched key holds ids whose cached
	 * stamp equals the new one, and the unmatched key holds all other ids. Both values are mutable
	 * HashSets, which later steps change in place through comparisonMap.
	 */
	private String KEY_MATCHED_CESTAMPCOMPARISON ="KEY_MATCHED_CESTAMPCOMPARISON";
	private String KEY_UNMATCHED_CESTAMPCOMPARISON= "KEY_UNMATCHED_CESTAMPCOMPARISON";
	
	/**
	 * Set by a field initializer, so it runs after the superclass constructor returns and before
	 * the constructor body below. The inherited gco and debug log must therefore be usable by
	 * then, and a malformed GCO key makes construction fail. compareUserAttributes reads this map
	 * to learn which attribute names a cached node must carry.
	 */
	Map<String, List<String>> mUserAttributesGCO = getUserAttributeList();

	/**
	 * Opens the cache handler on the cache directory taken from the client context's metadata
	 * cache configuration. Any exception is logged and swallowed, so construction never fails
	 * because of the cache.
	 */
	public ENOIEFCheckoutExModeExpandMetaDataCache(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
		try {
			String path = clientContext.getMetadataCacheConfigReader().getCacheDirectory();
			clientDebugLog.logDebug("ENOIEFCheckoutExModeExpandMetaDataCache::cache directory: " + path);			
			tagDBHandler = ENOIEFClientCacheFactory.getENOIECTagDBHandler(path);
		} catch(Exception e) {
			clientDebugLog.logDebug("ENOIEFCheckoutExModeExpandMetaDataCache:: error in initializing cache");
			clientDebugLog.printStackTrace(e);
		}
	}

	/**
	 * Runs the expand in a fixed order: trip 1, stamp and attribute comparison, an optional trip
	 * 2, and the response update, which also writes the cache. The inherited steps
	 * addCommandNodeToResponse, prepareCache and filterAndUpdateAttributesInResponse then run in
	 * that order on the updated XML node, each getting it as the one before left it.
	 */
	@Override
	public DSCCommandResult execute(DSCCommand dscCommand) throws Exception {
		performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_START");
		Hashtable hashTable = null;
		IEFXmlNode iefXmlNodeCmd = dscCommand.getCommandContent();
		// The same UID is sent again by completeMapping in trip 2.
		String iecTransactionUID = clientContext.getNextTransactionUID();
		
		clientDebugLog.logDebug(this, "ENOIEFCheckoutExModeExpandMetaDataCache.execute()........iecTransactionUID->" + iecTransactionUID);
		Hashtable hashParameter = new Hashtable();
		String argCheckoutContent = "";
		// Trip 1 sends the raw command node with an empty checkout content argument through the
		// pinging upload. Trip 2 later uses a plain upload on a newly created communicator.
		hashParameter.put("Command","handleCheckoutExCommandWithLightExpand");
		hashParameter.put("IntegrationName", integrationName);
		hashParameter.put("ArgCheckoutContent", argCheckoutContent);
		hashParameter.put("TransactionUID", iecTransactionUID);
		performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP1_START");
		Object serverResponse = appletServletCommunicator.uploadObjectToServerWithPinging(null,(Object)iefXmlNodeCmd, hashParameter, true);
		performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP1_END");

		// The reply must be a Hashtable. Besides the XML under "xmlresponse", it holds the
		// instance lists per node, the new stamps grouped by comparison kind, a type per node and
		// the EC children sets read below.
		Hashtable response = (Hashtable) serverResponse;
		IEFXmlNode iefXmlNodeResponse = (IEFXmlNode)response.get("xmlresponse");
		
		Map<String, List<String>> nodesEcsMap = (Map<String, List<String>>) response.get("KEY_ALL_INSTANCES");
		Map<String, Map<String, String>> allObjects = (Map<String, Map<String, String>>) response.get("KEY_NODES_COMPARISON");
		Map<String, String> nodeTypeMap = (Map<String, String>) response.get("KEY_CAD_TYPES");
		Map<String, Set<String>> nodeEcMap = (Map<String, Set<String>>) response.get("KEY_MROOTALLECS");
		// comparisonMap maps the three group names to matched and unmatched sets. completeMapping
		// and updateResponse both read those live sets, and compareUserAttributes edits them
		// first, so this order must stay.
		Map<String,  Map<String, Set<String>>> comparisonMap = compareNodes(allObjects,nodesEcsMap,nodeTypeMap,nodeEcMap);
		// Empty when nothing is unmatched, because trip 2 is then skipped and the response is
		// filled only from cache hits.
		Map<String, Map<String, Map<String, Object>>> attributesById = completeMapping(comparisonMap, iecTransactionUID);
		// The trip 1 instance map is used both to find instance hits and to write the "_ins" cache
		// entries.
		IEFXmlNode iefXmlNodeResponseUpd = updateResponse(iefXmlNodeCmd,iefXmlNodeResponse,  attributesById, comparisonMap, nodesEcsMap, nodeEcMap);
		addCommandNodeToResponse(dscCommand, iefXmlNodeResponseUpd);
		prepareCache(iefXmlNodeCmd, iefXmlNodeResponseUpd);
		filterAndUpdateAttributesInResponse(dscCommand, iefXmlNodeResponseUpd);
		DSCCommandResult dscCommandResOut = createSuccessResponse(dscCommand, iefXmlNodeResponseUpd);
		performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_END");
		return dscCommandResOut;
	}

	// Comparison starts
	private Map<String, Map<String, Set<String>>> compareNodes(Map<String, Map<String, String>> allObjects, Map<String, List<String>> nodesEcsMap, Map<String,String> nodeTypeMap, Map<String, Set<String>> nodeEcsMap) throws Exception{

		Map<String, Map<String, Set<String>>> comparisonMap = new HashMap<>();

		try{
			// Both reports share one map under the group names "ObjectsForCEStampComparison",
			// "InstancesForCEStampComparison" and "ObjectsForMCESComparison".
			// compareUserAttributes needs all three to be present before it runs.
			comparisonMap.putAll(compareCEStampNodes(allObjects));
			comparisonMap.putAll(compareMacroCEStampNodes(allObjects));
			compareUserAttributes(nodeTypeMap,nodesEcsMap,comparisonMap,nodeEcsMap);
		} catch(Exception e) {
			clientDebugLog.logDebug("ENOIEFCheckoutExModeExpandMetaDataCache:: error in Comapaaring objects");
			clientDebugLog.printStackTrace(e);
			throw e;
		}

		return comparisonMap;
	}
	/**
	 * Compares consolidated stamps against the "_MCES" entries that populateCache stores.
	 */
	private  Map<String, Map<String, Set<String>>> compareMacroCEStampNodes(Map<String, Map<String, String>> allNodes) throws Exception {
		Map<String, Map<String, Set<String>>> comparisonMap = new HashMap<>();
		try{
			Map<String, String> objectsForMacroCEStampComparison = allNodes.get("ObjectsForMCESComparison");
			// The "ObjectsForMCESComparison" group must exist in the trip 1 data, because keySet
			// is called on it without a null check.
			Map<String, String> macroCeStampsFromMetaDataCache = loadFromCache(objectsForMacroCEStampComparison.keySet(), "_MCES");
			comparisonMap.put("ObjectsForMCESComparison",compareCEStamp(objectsForMacroCEStampComparison,macroCeStampsFromMetaDataCache));		
		} catch(Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}return comparisonMap;
	}
	/**
	 * Rechecks every stamp-matched id, and every instance and EC child under a macro-matched
	 * object, against the attribute names cached under "_MUA". Failures are moved into unmatched
	 * sets, so an object whose stamp is unchanged still goes to trip 2 when its cached attribute
	 * names are incomplete.
	 */
	private void compareUserAttributes(Map<String, String> nodeTypeMap, Map<String, List<String>> nodesEcsMap, Map<String, Map<String, Set<String>>> comparisonMap, Map<String, Set<String>> allEcsMap) throws Exception{
		List<String> attributeNotMatchedObjects = new ArrayList<String>();
		try {
			Set<String> idsToLoadFromCache = new HashSet<>();

			//individual stamp match
			Set<String> matchedObjectsCEStampComparison = comparisonMap.get("ObjectsForCEStampComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);
			// These are the same set objects stored in comparisonMap. The removals and additions
			// further down therefore change the reports that completeMapping and updateResponse
			// see.
			idsToLoadFromCache.addAll(matchedObjectsCEStampComparison);
			Set<String> matchedObjectsInstanceCEStampComparison = comparisonMap.get("InstancesForCEStampComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);
			idsToLoadFromCache.addAll(matchedObjectsInstanceCEStampComparison);

			//macro individual stamp match
			Set<String> matchedObjectsForMCESComparison = comparisonMap.get("ObjectsForMCESComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);
			Set<String> macroMatchInstances = new HashSet<>();
			Set<String> macroMatchEcs = new HashSet<>();

			for(String id:matchedObjectsForMCESComparison){

				idsToLoadFromCache.add(id);

				// nodesEcsMap must hold an entry, possibly an empty list, for every macro-matched
				// id. A missing entry throws NullPointerException here.
				List<String> allInstancesUnderMatchedMCStamp = nodesEcsMap.get(id);
				if(!allInstancesUnderMatchedMCStamp.isEmpty()){
					// Added instances under Matched CES Object
					idsToLoadFromCache.addAll(allInstancesUnderMatchedMCStamp);
					macroMatchInstances.addAll(allInstancesUnderMatchedMCStamp);
				}
				// EC children under the matched object are checked as well
				Set<String> ecsUnderMatchedMCStamp = allEcsMap.get(id);
				if(null != ecsUnderMatchedMCStamp && !ecsUnderMatchedMCStamp.isEmpty()){
					idsToLoadFromCache.addAll(ecsUnderMatchedMCStamp);
					macroMatchEcs.addAll(ecsUnderMatchedMCStamp);
				}
			}

			//Load from cache
			Map<String, String> loadAttributes = loadFromCache(idsToLoadFromCache,"_MUA");

			for(String id:idsToLoadFromCache){
				// An id passes only when a cached list exists and contains every name listed for
				// its type in mUserAttributesGCO. An id with no type, or a type with no entry,
				// requires nothing. Example: with required [a, b], a cached "[a, b, c]" passes and
				// "[a]" fails.
				String attributeNamesFromCache = loadAttributes.get(id);

				if(null != attributeNamesFromCache){
					List<String> attributeNamesList = getListFromString(attributeNamesFromCache);
					String nodeType = nodeTypeMap.get(id);
					String finalType = nodeType;

					if(!attributeNamesList.containsAll(mUserAttributesGCO.getOrDefault(finalType,new ArrayList<>()))){

						attributeNotMatchedObjects.add(id);

					}
				}else{
					// No cached entry counts as a mismatch, the same as a missing name.
					attributeNotMatchedObjects.add(id);
				}
			}

			// Each failing id is handled by the first branch that applies. A directly matched
			// object, instance or macro object moves to its group's unmatched set. An instance or
			// EC child found only under a macro-matched parent demotes the first such parent the
			// iteration reaches. If its parent was already demoted earlier, no remaining parent
			// contains it and nothing changes.
			for (String unmatchattr:attributeNotMatchedObjects){

				// attributed checker need to check for EC,Objects and Instances under matched macro as well
				if(matchedObjectsCEStampComparison.contains(unmatchattr)){
					matchedObjectsCEStampComparison.remove(unmatchattr);
					comparisonMap.get("ObjectsForCEStampComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON).add(unmatchattr);
				}else if(matchedObjectsInstanceCEStampComparison.contains(unmatchattr)){
					matchedObjectsInstanceCEStampComparison.remove(unmatchattr);
					comparisonMap.get("InstancesForCEStampComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON).add(unmatchattr);
				}else if(matchedObjectsForMCESComparison.contains(unmatchattr)){
					matchedObjectsForMCESComparison.remove(unmatchattr);
					comparisonMap.get("ObjectsForMCESComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON).add(unmatchattr);
				}else if(macroMatchInstances.contains(unmatchattr)) {
					// The iterator's remove takes the parent out of the matched set while the set
					// is being scanned. The break stops after the first parent that contains the
					// child.
					Iterator<String> it = matchedObjectsForMCESComparison.iterator();
					while(it.hasNext()){
						String parent =it.next();
						List<String> listOfChildsUnderParent = nodesEcsMap.get(parent);
						if(listOfChildsUnderParent.contains(unmatchattr)) {
							it.remove();
							comparisonMap.get("ObjectsForMCESComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON).add(parent);
							break;
						}
					}
				}else if(macroMatchEcs.contains(unmatchattr)) {
					Iterator<String> it = matchedObjectsForMCESComparison.iterator();
					while(it.hasNext()){
						String parent =it.next();
						Set<String> setOfChildsUnderParent = allEcsMap.get(parent);
						if(null!=setOfChildsUnderParent && setOfChildsUnderParent.contains(unmatchattr)) {
							it.remove();
							comparisonMap.get("ObjectsForMCESComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON).add(parent);
							break;
						}
					}
				}
			}
		}catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	

	/**
	 * Parses the bracketed form produced by toString on a Set or List. The first and last
	 * characters are dropped, and the rest is split on commas with any surrounding spaces.
	 * Example: "[Name, Desc]" gives [Name, Desc]. Null or "" gives an empty list, while "[]" gives
	 * a list holding one empty string. A non-empty result comes from Arrays.asList and is
	 * fixed-size.
	 */
	private List<String> getListFromString(String commaSeperatredString) {
		List<String> items = new ArrayList<>();

		if(null != commaSeperatredString && !commaSeperatredString.equals("")) {
			commaSeperatredString = commaSeperatredString.substring(1,commaSeperatredString.length() - 1).trim();
			items = Arrays.asList(commaSeperatredString.split("\\s*,\\s*"));
		}
		return items;
	}
	/**
	 * Maps the text after "|" in each GCO attribute key to the distinct texts found between ","
	 * and "|" with it. For a key "P,Q|R", Q is added to the list under R. Relationship entries use
	 * keys of the form "end,to" and add the to-part under the first element of each attribute
	 * vector. An entry whose two parts are both "Internal", ignoring case, is skipped. An
	 * attribute key lacking "|", or a relationship key lacking ",", makes substring throw.
	 */
	private Map<String, List<String>> getUserAttributeList(){

		Map<String, List<String>> mUserAttributesGCO = new HashMap<>();

		Hashtable mxCADAttributesHT = gco.getMxCADAttributesMap();
		if(mxCADAttributesHT != null && mxCADAttributesHT.size() > 0) {

			Enumeration mxCadAttrbEnum = mxCADAttributesHT.keys();
			while(mxCadAttrbEnum.hasMoreElements()){
				String mxCADAttributesKey = (String)mxCadAttrbEnum.nextElement();
				String attributeName = mxCADAttributesKey.substring(mxCADAttributesKey.indexOf("|") + 1);
				String cadType = mxCADAttributesKey.substring(mxCADAttributesKey.indexOf(",")+1, mxCADAttributesKey.indexOf("|"));

				List<String> attributeList = null;

				if(mUserAttributesGCO.containsKey(attributeName)) {
					attributeList = mUserAttributesGCO.get(attributeName);
				}else {
					attributeList = new ArrayList<String>();
					mUserAttributesGCO.put(attributeName, attributeList);
				}

				if(!attributeList.contains(cadType)) {
					attributeList.add(cadType);
				}
			}
		}

		// get relattrib map
		Hashtable mxCADRelAttributesMap = gco.getMxCADRelAttributesMap();
		if(mxCADRelAttributesMap != null && mxCADRelAttributesMap.size() > 0){
			Set<Map.Entry<String, Vector<Vector<String>>>> entrySet = mxCADRelAttributesMap.entrySet();
			for(Map.Entry<String, Vector<Vector<String>>> entry : entrySet) {

				String mxCADAttributesKey = entry.getKey();
				String endType = mxCADAttributesKey.substring(0, mxCADAttributesKey.indexOf(","));
				String toType = mxCADAttributesKey.substring(mxCADAttributesKey.indexOf(",") + 1, mxCADAttributesKey.length());

				if("Internal".equalsIgnoreCase(toType) && "Internal".equalsIgnoreCase(endType))
					continue;
				Vector<Vector<String>> relAttributes = entry.getValue();
				for(Vector<String> relAttr : relAttributes) {
					String attributeName = relAttr.elementAt(0);

					List<String> attributeList = null;

					if(mUserAttributesGCO.containsKey(attributeName)) {
						attributeList = mUserAttributesGCO.get(attributeName);
					}else {
						attributeList = new ArrayList<String>();
						mUserAttributesGCO.put(attributeName, attributeList);
					}

					if(!attributeList.contains(toType)) {
						attributeList.add(toType);
					}
				}
			}
		}

		clientDebugLog.logDebug("com.calnera.MCADIntegration.client.handlers.ENOIEFCheckoutExModeExpandMetaDataCache.getUserAttributeList(): " + mUserAttributesGCO);
		return mUserAttributesGCO;
	}
	/**
	 * Trip 2 is skipped when all three unmatched sets are empty, and the empty map returned in
	 * that case leaves updateResponse relying on cache hits alone. Otherwise, the reply's
	 * "KEY_ATTRIBUTEMAP" maps each id to its "InternalAttributes", "UserAttributes" and
	 * "IEFSpecificAttributes" maps. That map must be mutable, because the node update steps remove
	 * entries from it.
	 */
	private Map<String, Map<String, Map<String, Object>>> completeMapping(Map<String, Map<String, Set<String>>> comparisonMap, String iecTransactionUID) throws Exception{

		Map<String, Map<String, Map<String, Object>>> attributesById = new HashMap<>();

		try{
			Set<String> nodeIDsForMappingAndCompleteLoad = comparisonMap.get("ObjectsForCEStampComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON);
			Set<String> instanceIDsForMappingAndCompleteLoad = comparisonMap.get("InstancesForCEStampComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON);
			Set<String> macroIdsForMappingAndCompleteLoad = comparisonMap.get("ObjectsForMCESComparison").get(KEY_UNMATCHED_CESTAMPCOMPARISON);

			// These are the live unmatched sets, already enlarged by compareUserAttributes.
			if(nodeIDsForMappingAndCompleteLoad.isEmpty() && instanceIDsForMappingAndCompleteLoad.isEmpty() && macroIdsForMappingAndCompleteLoad.isEmpty()){

				// there is no new nodes. Dont call trip 2
			}else{
				Hashtable hashParameter = new Hashtable();
				hashParameter.put("Command","handleCheckoutExCompleteMapping");
				hashParameter.put("IntegrationName", integrationName);
				hashParameter.put("TransactionUID", iecTransactionUID);
				// The three sets are sent under their own keys, together with the trip 1
				// transaction UID.
				DSCClientServerCommunicator commMgr = new DSCClientServerCommunicator(clientContext);
				Map<String, Set<String>> nodeIdsToComplMapAndLoad = new HashMap<>();
				nodeIdsToComplMapAndLoad.put("KEY_UNMATCHED_OBJECTS_CESTAMPCOMPARISON", nodeIDsForMappingAndCompleteLoad);
				nodeIdsToComplMapAndLoad.put("KEY_UNMATCHED_INSTANCES_CESTAMPCOMPARISON", instanceIDsForMappingAndCompleteLoad);
				nodeIdsToComplMapAndLoad.put("KEY_UNMATCHED_OBJECTS_MCESCOMPARISON", macroIdsForMappingAndCompleteLoad);
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_START");
				Hashtable response = (Hashtable) commMgr.uploadObjectToServer(null,(Object)nodeIdsToComplMapAndLoad, hashParameter);
				clientDebugLog.logDebug(this,"IEC:Response from server after MCESComparison & complete mapping........" + response);
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_TRIP2_END");
				attributesById = (Map<String, Map<String, Map<String, Object>>>)response.get("KEY_ATTRIBUTEMAP");
			}

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return attributesById;
	}
	/**
	 * Writes each consumed server entry to the cache under keys built from the id plus a suffix.
	 * The suffixes are "_UA", "_MUA", "_IEFA" and "_IA", then "_ceSamp" and "_MCES" for the
	 * stamps, and "_ins" and "_ecs" for the structure. The comparison and loadAttributesFromCache
	 * read back exactly these keys.
	 */
	private void populateCache(Map<String, Map<String, Map<String, Object>>> attributesById, Map<String, List<String>> instances, Map<String, Set<String>> nodeEcMap) throws Exception {

		Set<String> parentIdsList = new HashSet<>();

		Set<String> allECChildrens = getAllValues(nodeEcMap);
		
		try{

			performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_START");

			Hashtable<String,String> keyValueMap = new Hashtable<String,String>();
			for(String id: attributesById.keySet()){

				Map<String, Map<String, Object>> attributesMap = attributesById.get(id); 

				// All three attribute groups must be present for every id, since they are
				// dereferenced without null checks.
				Map<String, Object> userAttributes = attributesMap.get("UserAttributes");// map
				keyValueMap.put(id + "_UA", userAttributes.toString());

				Set<String> keyset = userAttributes.keySet();// set
				// Example: user attributes {Desc=x, Name=y} give "_UA" as "{Desc=x, Name=y}" and
				// "_MUA" as "[Desc, Name]", in map iteration order. getListFromString parses that
				// second form back.
				keyValueMap.put(id + "_MUA", keyset.toString())	;

				Map<String, Object> specificAttributes = attributesMap.get("IEFSpecificAttributes");// map
				keyValueMap.put(id + "_IEFA", specificAttributes.toString());

				Map<String, Object> internalAttributes = attributesMap.get("InternalAttributes");
				// This stamp is the value that updateCadObjectNode or updateRelationshipNode
				// copied from the XML node. It is stored only when non-empty, and both stamps are
				// removed from the map so that "_IA" never carries them.
				Object ceValue = internalAttributes.get(ENOIECConstants.sIndividualStamp);
				// Check for null value in ceValue before casting to string
				if (null != ceValue) {
					String ceStampValue = (String) ceValue;
					if (!ceStampValue.equals("")) {
						keyValueMap.put(id + "_ceSamp", ceStampValue);
					}
				}
				// remove ceStamp from internalAttributes.
				internalAttributes.remove(ENOIECConstants.sIndividualStamp);
				Object macroceValue = internalAttributes.get(ENOIECConstants.sConsolidatedStamp);
				if (null != macroceValue) {
					String macroCEstampValue = (String) macroceValue;
					keyValueMap.put(id + "_MCES", macroCEstampValue);
				}

				internalAttributes.remove(ENOIECConstants.sConsolidatedStamp);
				keyValueMap.put(id + "_IA", internalAttributes.toString());

				//Added Instances Map

				if(instances.containsKey(id)) {

					List<String> instancesList = instances.get(id);
					keyValueMap.put(id + "_ins", instancesList.toString());
					if(!allECChildrens.contains(id)) {
						parentIdsList.add(id);
						// add to "ecs" map only for root parents that have EC children
						Set<String> setofChild = nodeEcMap.get(id);
						if(setofChild != null) {
							keyValueMap.put(id + "_ecs", setofChild.toString());
						}
					}

				}
			}

			// The root ids are handed over before setInCache writes all the collected pairs.
			tagDBHandler.setCacheContent(parentIdsList);
			tagDBHandler.setInCache(keyValueMap);
			performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_POPULATECACHE_END");
			clientDebugLog.logDebug("ENOIEFCheckoutExModeExpandMetaDataCache.populateCache():: content to be set in cache" + keyValueMap);
		}catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Union of all EC child sets, skipping null sets. populateCache uses it to tell root nodes
	 * from EC children.
	 */
	private Set<String> getAllValues(Map<String, Set<String>> nodeEcsMap) {
		Set<String> allChildren = new HashSet<>();
		Iterator<Entry<String, Set<String>>> it = nodeEcsMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Set<String>> entry = it.next();
			Set<String> nodeChildren = entry.getValue();
			if(null != nodeChildren)
				allChildren.addAll(nodeChildren);
		}
		return allChildren; 
	}
	/*
	 * Updates the response
	 */
	private IEFXmlNode updateResponse(IEFXmlNode commandNode, IEFXmlNode responseNode, Map<String, Map<String, Map<String, Object>>> attributesById,
			Map<String, Map<String, Set<String>>> comparisonMap, Map<String, List<String>> instances, Map<String, Set<String>> nodeEcMap) throws Exception{

		// Collects the entries taken from the trip 2 data while nodes are filled. Only these
		// entries are cached at the end; cache hits are not written again.
		HashMap<String, Map<String, Map<String, Object>>> attributesByIdForCache = new HashMap<>();
		try{

			// These are the live matched sets from comparisonMap.
			Set<String> objectListForMacroCeStamp = comparisonMap.get("ObjectsForMCESComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);
			Set<String> objectListForInstanceCEStampComparison = comparisonMap.get("InstancesForCEStampComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);
			Set<String> objectListForCeStampComparison = comparisonMap.get("ObjectsForCEStampComparison").get(KEY_MATCHED_CESTAMPCOMPARISON);

			//Added Instances Map (list of node and it's instance), Every node has individual instance list which can be empty (idB. inst1,inst2...)
			Set<String> instanceList = getInstancesUnderMCESMatchedNodes(objectListForMacroCeStamp,instances,nodeEcMap);
			instanceList.addAll(objectListForInstanceCEStampComparison);

			// EC children of macro-matched objects join that matched set, which also grows the set
			// held in comparisonMap. Instances were already gathered from these children by
			// getInstancesUnderMCESMatchedNodes.
			objectListForMacroCeStamp.addAll(getECsUnderMatchedNodes(objectListForMacroCeStamp,nodeEcMap));

			Map<String, Map<String, Map<String, Object>>> macroCEStampHitObjects = loadAttributesFromCache(objectListForMacroCeStamp);
			Map<String, Map<String, Map<String, Object>>> individualStampHitObjects = loadAttributesFromCache(objectListForCeStampComparison);
			Map<String, Map<String, Map<String, Object>>> instanceHitObjects = loadAttributesFromCache(instanceList);

			// When an id is in more than one load, the later putAll wins: instance data over
			// individual-stamp data over macro data.
			macroCEStampHitObjects.putAll(individualStampHitObjects);
			macroCEStampHitObjects.putAll(instanceHitObjects);

			performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_START");
			// updateRelationshipNodes treats whatever is left in attributesById as deleted
			// relationships. It must therefore run after updateCadObjectNodes has removed the
			// entries it used.
			updateCadObjectNodes(commandNode,responseNode,attributesById,attributesByIdForCache,macroCEStampHitObjects);
			updateRelationshipNodes(responseNode, attributesById, attributesByIdForCache, macroCEStampHitObjects);
			performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_UPDATERESPONSE_END");

			// Runs after both updates, because they write node stamps and reformatted values back
			// into the attribute maps that are cached here.
			populateCache(attributesByIdForCache, instances, nodeEcMap);

		} catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return responseNode;
	}
	/**
	 * Union of the EC children of the given ids. Ids without an entry add nothing.
	 */
	private Set<String> getECsUnderMatchedNodes(Set<String> matchedNodeIds, Map<String, Set<String>> nodeEcMap) {
		Set<String> result = new HashSet<>();
		for(String matchedParents:matchedNodeIds) {
			Set<String> childOfParent = nodeEcMap.get(matchedParents);
			if(null!=childOfParent)
				result.addAll(childOfParent);
		}
		return result;
	}
	/*
	 * Read from instances map and extract all the instances under matched nodes
	 */
	private Set<String> getInstancesUnderMCESMatchedNodes(Set<String> matchedObjectListForMacroCeStamp, Map<String, List<String>> instances, Map<String, Set<String>> nodeEcMap) {
		// For each macro-matched id, adds its own instances and the instances of each of its EC
		// children. Duplicates collapse in the set.
		HashSet<String> resultingInstance = new HashSet<>();
		for(String parentUnderMatchedMc:matchedObjectListForMacroCeStamp) {
			getInstances(parentUnderMatchedMc,instances,resultingInstance);
			Set<String> childOfParent = nodeEcMap.get(parentUnderMatchedMc);
			if(null != childOfParent)
				for(String child:childOfParent)
					getInstances(child,instances,resultingInstance);
		}
		return resultingInstance;
	}
	/**
	 * Adds nothing when the id has no instance list.
	 */
	private void getInstances(String parentUnderMatchedMc,Map<String, List<String>> instances,HashSet<String> result) {
		List<String> instanceList = instances.get(parentUnderMatchedMc);
		if(null != instanceList)
			result.addAll(instanceList);
	}
	/**
	 * Walks every child of info/cadobjectlist by its busid. A cache hit is used as is. Otherwise
	 * the trip 2 entry is moved into attributesByIdCache, so it gets cached and is not treated
	 * later as a leftover. Every busid must be in one of the two maps, since a null attribute map
	 * fails in updateCadObjectNode.
	 */
	private void updateCadObjectNodes(IEFXmlNode commandNode, IEFXmlNode xmlNode, Map<String, Map<String, Map<String, Object>>> attributesById, Map<String, Map<String, Map<String, Object>>> attributesByIdCache,
			Map<String, Map<String, Map<String, Object>>> hitObjects) throws Exception{
		try{
			IEFXmlNode cadObjectList= xmlNode.getChildByName("info").getChildByName("cadobjectlist");
			Enumeration enumObject = cadObjectList.elements();

			while (enumObject.hasMoreElements()) {

				IEFXmlNode node = (IEFXmlNode) enumObject.nextElement();
				String nodeId = node.getAttribute("busid");

				Map<String, Map<String, Object>> attributesMap = null;

				if(hitObjects.containsKey(nodeId)){
					attributesMap = hitObjects.get(nodeId);
				}else{

					attributesMap = attributesById.get(nodeId);

					attributesByIdCache.put(nodeId, attributesMap);
					attributesById.remove(nodeId);
				}

				updateCadObjectNode(commandNode,node, attributesMap);
			}
		}catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Relationships are looked up by phid, with the same precedence and moving of consumed entries
	 * as for cad objects. A phid found in neither map still gets the UI attribute children, built
	 * from an empty attribute map.
	 */
	private void updateRelationshipNodes(IEFXmlNode xmlNode,Map<String, Map<String, Map<String, Object>>> attributesById, Map<String, Map<String, Map<String, Object>>> attributesByIdCache,
			Map<String, Map<String, Map<String, Object>>> hitObjects) throws Exception{
		try{
			IEFXmlNode treeNode = xmlNode.getChildByName("info");
			IEFXmlNode relationshipList = treeNode.getChildByName("relationshiplist");
			Enumeration enumRelationship = relationshipList.elements();
			while (enumRelationship.hasMoreElements()) {
				IEFXmlNode node = (IEFXmlNode) enumRelationship.nextElement();
				String parentPid = node.getAttribute("phid");
				Map<String, Map<String, Object>> relNode = null;

				if(hitObjects.containsKey(parentPid)){
					relNode = hitObjects.get(parentPid);
				}else if(attributesById.containsKey(parentPid))
				{
					relNode = attributesById.get(parentPid);

					attributesByIdCache.put(parentPid, relNode);
					attributesById.remove(parentPid);
				}

				updateRelationshipNode(node,relNode);
			}

			// remaining entries are not in the response; deleted relationships are added to it

			if(!attributesById.isEmpty()){
				for (Map.Entry<String, Map<String, Map<String, Object>>> entry : attributesById.entrySet()) {
					Map<String, Map<String, Object>> relNode = entry.getValue();
					addDeletedRelationshipNodeToResponse(xmlNode,relNode);
				}
			}

			// Runs last, so appended deleted relationships are numbered too.
			updateTreeOrder(xmlNode);

		}catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Sorts the relationship nodes by numeric treeorder and overwrites treeorder with 1 to n in
	 * that order, without reordering the XML children. Null or blank counts as 0. Example:
	 * treeorder values "2.5", "" and "1" become 3, 1 and 2. Collections.sort is stable, so equal
	 * values keep document order. A non-numeric value throws NumberFormatException, which is
	 * logged and rethrown.
	 */
	private void updateTreeOrder(IEFXmlNode xmlNode)  throws Exception{
		// sort relationship nodes by tree order and renumber them
		try{

			IEFXmlNode treeNode = xmlNode.getChildByName("info");
			IEFXmlNode relationshipList = treeNode.getChildByName("relationshiplist");
			Enumeration enumRelationship = relationshipList.elements();
			List<IEFXmlNode> allNodes = new ArrayList<>();
			while (enumRelationship.hasMoreElements()) {
				allNodes.add((IEFXmlNode) enumRelationship.nextElement());
			}

			// sort, an empty tree order counts as 0
			Collections.sort(allNodes, new Comparator<IEFXmlNode>() {
				@Override
				public int compare(IEFXmlNode iefXmlNode1, IEFXmlNode iefXmlNode2) {
					String objName1 = null;
					String objName2 = null;
					String treeOrder1 = iefXmlNode1.getAttribute("treeorder");
					String treeOrder2 = iefXmlNode2.getAttribute("treeorder");
					Double treeOrderDouble1 = 0.0;
					Double treeOrderDouble2 = 0.0;

					if(treeOrder1 != null && treeOrder1.trim().length() > 0)
						treeOrderDouble1 = Double.parseDouble(treeOrder1);
					if(treeOrder2 != null && treeOrder2.trim().length() > 0)
						treeOrderDouble2 = Double.parseDouble(treeOrder2);

					return Double.compare(treeOrderDouble1, treeOrderDouble2);

				}
			});

			// renumber tree order starting from 1
			int count = 1;
			for(IEFXmlNode pid:allNodes){
				pid.setAttributeValue("treeorder", (count++) + "");
			}

		} catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Builds an element only for entries whose relation synchro status equals the deleted
	 * constant, ignoring case. rid and phid both take the internal identifier, topnode is "dpt"
	 * and mustinstructure is "true". Hashtable refuses null values, so the internal identifier and
	 * individual stamp must be present. The element is filled by updateRelationshipNode like any
	 * other relationship and then appended to info/relationshiplist.
	 */
	private void addDeletedRelationshipNodeToResponse(IEFXmlNode xmlNodeResponse, Map<String, Map<String, Object>> attributesMap) throws Exception{
		try{
			Map<String,Object> internalAttributes = attributesMap.get("InternalAttributes");
			String synchroStatus = (String)internalAttributes.get(ENOIECConstants.sRelationSynchroStatus);
			if(synchroStatus != null && synchroStatus.equalsIgnoreCase(ENOIECConstants.sStatusDeletedValue)){

				IEFXmlNodeImpl element = new IEFXmlNodeImpl(1);
				element.setName("relationship");

				int attribSize = 2;
				Hashtable structatt = new Hashtable(attribSize, 1);
				String phID = (String) internalAttributes.get(ENOIECConstants.sInternalIdentifier);

				structatt.put("rid", phID);
				structatt.put("topnode", "dpt");

				String parentinstancename = ENOIECConstants.sEmptyString;
				if(parentinstancename != null && !parentinstancename.equals(""))
					structatt.put("parentinstancename", parentinstancename);

				structatt.put("phid", phID);

				String mustinstructure = "true";
				if(mustinstructure != null && !mustinstructure.equals(""))
					structatt.put("mustinstructure", mustinstructure);

				structatt.put("ceStamp", (String) internalAttributes.get(ENOIECConstants.sIndividualStamp));

				element.setAttributes(structatt);

				updateRelationshipNode(element,attributesMap);

				IEFXmlNode treeNode = xmlNodeResponse.getChildByName("info");
				IEFXmlNode relationshipList = treeNode.getChildByName("relationshiplist");
				relationshipList.addNode(element);
			}

		} catch(Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}

	/**
	 * With a null map, only the UI attributes are added, built from an empty map. Otherwise the
	 * node ends up with exactly one of reluuid or mxid. It gets the CAD UUID when one is present,
	 * or else mxid copied from phid with any reluuid removed.
	 */
	private IEFXmlNode updateRelationshipNode(IEFXmlNode xmlNode,Map<String, Map<String, Object>> attributesMap) throws Exception{
		if(null == attributesMap)
		{
			updateRelationshipNodeForUIEvaluation(xmlNode, new HashMap<>());
			return xmlNode;
		}
		try{
			Map<String,Object> internalAttributes = attributesMap.get("InternalAttributes");

			String cadrelationship = (String) internalAttributes.get(ENOIECConstants.sCADType);

			if (!MCADStringUtils.isNullOrEmpty(cadrelationship)) {
			
				xmlNode.setAttributeValue("cadrelationship", cadrelationship);

			}

			String mxid = xmlNode.getAttribute("phid");
			String reluuid = (String) internalAttributes.get(ENOIECConstants.sCADUUID);
			if (MCADStringUtils.isNullOrEmpty(reluuid)) {
				reluuid = mxid;
				xmlNode.setAttributeValue("mxid", mxid);
				xmlNode.removeAttribute("reluuid");
			} else {
				xmlNode.setAttributeValue("reluuid", reluuid);
				xmlNode.removeAttribute("mxid");
			}

			// modificationstatus is always written: the converted status, or sEmptyString when the
			// status is missing or empty.
			String modificationStatus = (String)internalAttributes.get(ENOIECConstants.sRelationSynchroStatus);
			if(modificationStatus != null && modificationStatus.length() > 0){
				modificationStatus = convertModificationStatusToIEF(modificationStatus);
			} else {
				modificationStatus = ENOIECConstants.sEmptyString;
			}

			xmlNode.setAttributeValue("modificationstatus", modificationStatus);
			// parentid and treeorder are set only when non-empty, while childdocid is always set,
			// even to null.
			String parentid = (String)internalAttributes.get(ENOIECConstants.sParentID);
			if(parentid != null && !parentid.equals(""))
				xmlNode.setAttributeValue("parentid",parentid);

			String docid = (String) internalAttributes.get(ENOIECConstants.sDocId);
			xmlNode.setAttributeValue("childdocid", docid);

			String treeorder = (String) internalAttributes.get(ENOIECConstants.sTreeOrder);
			if(treeorder != null && !treeorder.equals(""))
				xmlNode.setAttributeValue("treeorder",treeorder);

			updateRelationshipNodeForUIEvaluation(xmlNode, internalAttributes);

			updateNodeWithUserAttributes(xmlNode, attributesMap);
			// The node's ceStamp is copied into the internal attributes, so populateCache stores
			// it under "_ceSamp".
			String ceStamp = xmlNode.getAttribute("ceStamp");
			internalAttributes.put(ENOIECConstants.sIndividualStamp,ceStamp);


		}catch(Exception ex){
			clientDebugLog.printStackTrace(ex);
			throw ex;
		}
		return xmlNode;
	}

	/**
	 * A String position is used as the transform and written back into the attributes wrapped in
	 * brackets. A String array position is joined with commas and left in place, for example
	 * {"1","0"} gives "1,0". The transform goes under both relativeXform and newtransform,
	 * physicalid comes from phid, and componentID comes from the displayed name. Each entry
	 * becomes an "attribute" node holding "name" and "value" children, in Hashtable iteration
	 * order. A null phid makes Hashtable.put throw.
	 */
	private void updateRelationshipNodeForUIEvaluation(IEFXmlNode xmlNode,Map<String, Object> internalAttributes) throws Exception {
		try{

			Hashtable uiAttributesMap = new Hashtable();
			Object uiNode = internalAttributes.get(ENOIECConstants.sPosition);

			String newTransform = ENOIECConstants.sEmptyString;
			if(null != uiNode){

				if (uiNode instanceof java.lang.String){
					newTransform = (String)uiNode;
					internalAttributes.put(ENOIECConstants.sPosition, "[" +newTransform +"]");
				}else{
					String[] relativeXform = (String[])uiNode;
					newTransform = String.join(",", relativeXform);
				}
			}

			if(newTransform == null || newTransform != null && newTransform.length() == 0)
				newTransform = ENOIECConstants.sEmptyString;

			uiAttributesMap.put("relativeXform",newTransform);
			uiAttributesMap.put("newtransform",newTransform);

			uiAttributesMap.put("physicalid", xmlNode.getAttribute("phid"));

			String componentID = ENOIECConstants.sEmptyString;
			Object displayedName = internalAttributes.get(ENOIECConstants.sDisplayedName);
			if(null != displayedName)
				componentID = (String)displayedName;
			uiAttributesMap.put("componentID",componentID);

			if( uiAttributesMap != null ) {

				Set<String> keys = uiAttributesMap.keySet();
				for(String key : keys){
					String value =(String) uiAttributesMap.get(key);

					//Added new attribute to nodeattrib
					IEFXmlNode uiNattrib = new IEFXmlNodeImpl(1);
					uiNattrib.setName("attribute");
					uiNattrib.setAttributeValue("type","string");

					IEFXmlNode uinameNode = new IEFXmlNodeImpl(1);
					uinameNode.setName("name");
					uinameNode.setContent(key);

					IEFXmlNode uivalueNode = new IEFXmlNodeImpl(8);
					uivalueNode.setName("value");
					uivalueNode.setContent(value);

					uiNattrib.addNode(uinameNode);
					uiNattrib.addNode(uivalueNode);

					// Adding the new attribute as a child to the structure node.
					xmlNode.addNode(uiNattrib);
				}
			}

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Fills one cad object node from its three attribute maps, all of which must exist. It also
	 * changes the maps: the classification is stored again wrapped in brackets, and the node's
	 * ceStamp and macroceStamp are copied back into the internal attributes for populateCache.
	 */
	private IEFXmlNode updateCadObjectNode(IEFXmlNode commandNode, IEFXmlNode xmlNode,Map<String, Map<String, Object>> attributesMap) throws Exception{

		try{
			//get internal attributes
			Map<String,Object> internalAttributes = attributesMap.get("InternalAttributes");
			String lObjectId = (String)internalAttributes.get(ENOIECConstants.sInternalIdentifier);

			//get IEF attributes
			Map<String,Object> iefSpecificAttributes = attributesMap.get("IEFSpecificAttributes");
			// The raw classification is split on commas into an ordered, duplicate-free set used
			// for the download and family checks. For example, "A,B,A" gives {A, B} and is stored
			// as "[A,B,A]". A missing classification fails at the split.
			String cadBusinessTypeClassifications = ((String)iefSpecificAttributes.get("Key_Classification"));
			iefSpecificAttributes.put("Key_Classification", "[" +cadBusinessTypeClassifications +"]");

			Set<String> uniqueClassifications = new LinkedHashSet<>(Arrays.asList(cadBusinessTypeClassifications.split("\\,")));

			if (uniqueClassifications.contains("TYPE_OBJECT_WITHOUT_FILE")){
				xmlNode.setAttributeValue("download", "false");
			}

			String cadBusinessType =  (String)internalAttributes.get(ENOIECConstants.sExposedType);
			String busName = (String)internalAttributes.get(ENOIECConstants.sExternalIdentifier);

			xmlNode.setAttributeValue("busName",busName);
			String businessRevision = (String)internalAttributes.get(ENOIECConstants.sRevision);
			// A revision R becomes "R.0" for busRevision, mxversion and, further down,
			// latestversion.
			xmlNode.setAttributeValue("busRevision",businessRevision+".0");
			xmlNode.setAttributeValue("name",busName);
			xmlNode.setAttributeValue("mxversion",businessRevision+".0");
			xmlNode.setAttributeValue("formatname",ENOIECConstants.sEmptyString);

			String filename = (String)internalAttributes.get(ENOIECConstants.sProjectionFileName);
			if(filename == null)
				filename = "";
			xmlNode.setAttributeValue("filename",filename);

			xmlNode.setAttributeValue("filedate",ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("filemodified",ENOIECConstants.sEmptyString);

			xmlNode.setAttributeValue("objectcreated",(String)internalAttributes.get(ENOIECConstants.sCreationDate));
			xmlNode.setAttributeValue("objectmodified",(String)internalAttributes.get(ENOIECConstants.sModificationDate));

			// Falls back to the link type when the CAD type is null or empty. The result is used
			// only for the modified attribute lookup.
			String cadType = (String) internalAttributes.get(ENOIECConstants.sCADType);
			if(null == cadType || "".equalsIgnoreCase(cadType)){
				cadType = (String) internalAttributes.get(ENOIECConstants.sCADLinkType);
			}
			String cadExposition = (String) internalAttributes.get(ENOIECConstants.sCadExposition);
			// Written only when the value is exactly "false"; otherwise any value the node already
			// has stays.
			if (cadExposition != null && ("false".equals(cadExposition))) {
				xmlNode.setAttributeValue("cadexposition", cadExposition);
			}

			xmlNode.setAttributeValue("load",ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("islockable",ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("isdownloadable", "true");
			xmlNode.setAttributeValue("localcheckout", "false");
			xmlNode.setAttributeValue("renamedfrom", ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("clonedfrom", ENOIECConstants.sEmptyString);

			// A null status maps to "existing" in convertModificationStatusToIEF.
			String modificationStatus = convertModificationStatusToIEF((String)internalAttributes.get(ENOIECConstants.sStructureSynchroStatus));
			xmlNode.setAttributeValue("modificationstatus", modificationStatus);

			String uuid = (String) internalAttributes.get(ENOIECConstants.sCADUUID);
			if (uuid == null)
				uuid = "";

			xmlNode.setAttributeValue("uuid", uuid);
			// fileSource becomes "template" only for status "new". Every other status, including
			// "existing", keeps "designtool".
			String fileSource = "designtool";

			if(modificationStatus != null && modificationStatus.equals("existing")){
				fileSource="designtool";
			}
			if(modificationStatus != null && modificationStatus.equals("new")){
				fileSource="template";
			}

			xmlNode.setAttributeValue("fileSource",fileSource);
			xmlNode.setAttributeValue("description",(String)internalAttributes.get(ENOIECConstants.sDescription));
			xmlNode.setAttributeValue("status",(String)iefSpecificAttributes.get("status"));
			xmlNode.setAttributeValue("hashcode", (String) internalAttributes.get(ENOIECConstants.sTemporaryMD5));

			String islatestrevision = (String) internalAttributes.get(ENOIECConstants.sIsLastRevision);

			// Lowercased when present, so "TRUE" gives "true". Null, empty or "null" in any case
			// gives "false".
			if (islatestrevision != null && !"".equalsIgnoreCase(islatestrevision) && !"null".equalsIgnoreCase(islatestrevision))  
				islatestrevision = islatestrevision.toLowerCase();
			else 
				islatestrevision = "false";

			xmlNode.setAttributeValue("islatestrevision",islatestrevision);

			// authfilesize is added only when the command's getfilesize is exactly "true" and the
			// stored size is non-empty.
			String getFileSize = commandNode.getAttribute("getfilesize");
			if(null != getFileSize && "true".equals(getFileSize)){

				String authfilesize = (String) internalAttributes.get(ENOIECConstants.sAuthoringFileSize);

				if(authfilesize != null && !"".equalsIgnoreCase(authfilesize)){
					xmlNode.setAttributeValue("authfilesize", authfilesize);
				}
			}
			/*
			 * For family attributes
			 */
			String organization = (String) internalAttributes.get(ENOIECConstants.sOrganization);
			if (organization == null || (organization != null && organization.length() == 0))
				organization = ENOIECConstants.sEmptyString;
			xmlNode.setAttributeValue("organization",organization);

			String project = (String) internalAttributes.get(ENOIECConstants.sProject);
			xmlNode.setAttributeValue("project",project);

			String partpath = ENOIECConstants.sEmptyString;
			if (partpath != null && !"".equals(partpath))
				xmlNode.setAttributeValue("familyfilepath",partpath);

			addFamilyAndItemAttribs(xmlNode, internalAttributes, uniqueClassifications);

			// For object status "new" or "modified", modifiedcadattributes lists the CAD attribute
			// names mapped for this exposed type and CAD type, joined with "|". For any other
			// status it stays sEmptyString.
			String macLastModStatus = (String)internalAttributes.get(ENOIECConstants.sObjectSynchroStatus);
			if(macLastModStatus != null && macLastModStatus.length() > 0){
				macLastModStatus = convertModificationStatusToIEF(macLastModStatus);
			} else {
				macLastModStatus = ENOIECConstants.sEmptyString;
			}

			String modifiedcadattribute = ENOIECConstants.sEmptyString;

			if(macLastModStatus != null && macLastModStatus.equals("new") || macLastModStatus.equals("modified")) {
				modifiedcadattribute = getmodifiedCadAttribute(cadBusinessType, cadType);
			}

			xmlNode.setAttributeValue("modifiedcadattributes", modifiedcadattribute);
			xmlNode.setAttributeValue("islatestrevlockable","true");
			xmlNode.setAttributeValue("targetfilename",ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("wsversion",ENOIECConstants.sEmptyString);
			xmlNode.setAttributeValue("title",(String)internalAttributes.get(ENOIECConstants.sDisplayedName));
			String precheckouteval = ENOIECConstants.sEmptyString;
			if (precheckouteval != null)
				xmlNode.setAttributeValue("precheckouteval", precheckouteval);

			// Latest Version left after Revision
			String latestVersion = (String) internalAttributes.get(ENOIECConstants.sRevision);
			if (null != latestVersion)
				xmlNode.setAttributeValue("latestversion", latestVersion + ".0");

			String representation = ENOIECConstants.sEmptyString;
			if (representation != null && representation.length() > 0)
				xmlNode.setAttributeValue("representation", representation);

			// The folder attributes are added only when the command's getfolderinfo is exactly
			// "true".
			String getFolderInfo = commandNode.getAttribute("getfolderinfo");
			if(null != getFolderInfo && "true".equals(getFolderInfo)){
				xmlNode.setAttributeValue("connectedfolderid", (String) iefSpecificAttributes.get("Key_CONNECTED_FOLDER_IDS"));
				xmlNode.setAttributeValue("connectedfolder", (String) iefSpecificAttributes.get("Key_CONNECTED_FOLDER_NAME"));
			}

			// Children are appended in this order: the UI nodes, the sys:Revision attribute, then
			// the mapped user attributes.
			updateCadobjectNodeForUIEvaluation(xmlNode,internalAttributes);
			updateNodeForAttrib(xmlNode,  internalAttributes);
			updateNodeWithUserAttributes(xmlNode, attributesMap); // add the rest of the attributes to the node.
			// Copies both stamps back, so populateCache stores them under "_ceSamp" and "_MCES".
			String ceStamp = xmlNode.getAttribute("ceStamp");
			internalAttributes.put(ENOIECConstants.sIndividualStamp,ceStamp);
			String macroceStamp = xmlNode.getAttribute("macroceStamp");
			internalAttributes.put(ENOIECConstants.sConsolidatedStamp ,macroceStamp);

			//Remove TypeClass Attribute
			xmlNode.removeAttribute("typeclass");

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return xmlNode;
	}
	/**
	 * TYPE_FAMILY_ITEM_LIKE adds itemid, itemname and familyname, and TYPE_FAMILY_LIKE adds
	 * modelsynchrostatus, cadfilename and cadfiletype. A node can get both groups, and missing
	 * values become empty strings.
	 */
	private void addFamilyAndItemAttribs(IEFXmlNode xmlNode,
			Map<String, Object> internalAttributes,
			Set<String> uniqueClassifications) throws Exception {
		try{
			if (uniqueClassifications
					.contains("TYPE_FAMILY_ITEM_LIKE")){

				String itemId = (String) internalAttributes.get(ENOIECConstants.sItemInternalId);
				if (itemId==null)
					itemId ="";
				xmlNode.setAttributeValue("itemid", itemId);

				String itemName = (String) internalAttributes.get(ENOIECConstants.sItemName);
				if (itemName==null)
					itemName ="";
				xmlNode.setAttributeValue("itemname", itemName);

				String familyName = (String) internalAttributes.get(ENOIECConstants.sModelName);
				if (familyName==null)
					familyName ="";
				xmlNode.setAttributeValue("familyname",familyName );
			}
			if (uniqueClassifications
					.contains("TYPE_FAMILY_LIKE")){

				String modelSynchroStatus = (String) internalAttributes.get(ENOIECConstants.sModelSynchroStatus);
				if (modelSynchroStatus==null)
					modelSynchroStatus ="";
				xmlNode.setAttributeValue("modelsynchrostatus", modelSynchroStatus);

				String modelfilename = (String) internalAttributes.get(ENOIECConstants.sModelFilename);
				if (modelfilename==null)
					modelfilename ="";
				xmlNode.setAttributeValue("cadfilename",modelfilename );

				String modelfiletype= (String) internalAttributes.get(ENOIECConstants.sModelFiletype);
				if (modelfiletype==null)
					modelfiletype ="";
				xmlNode.setAttributeValue("cadfiletype",modelfiletype );
			}
		}catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Appends one "attribute" node of type string per mapped user attribute, holding "name" and
	 * "value" children, under the CAD names from updateAttributesForMetaDataCache. Values that are
	 * not Strings are dropped.
	 */
	private void updateNodeWithUserAttributes(IEFXmlNode xmlNode, Map<String, Map<String, Object>> attributesMap) throws Exception {
		try{
			
			Map<String, Object> attributeValueMap = updateAttributesForMetaDataCache(xmlNode,attributesMap);

			if(null != attributeValueMap){

				Map<String, String> userAttribMap = new HashMap<String, String>(); 
				Set<Entry<String, Object>> set =attributeValueMap.entrySet();
				for(Entry<String, Object> attributes:set){
					if(attributes.getValue() instanceof String)
						userAttribMap.put(attributes.getKey(),(String)attributes.getValue());
				}

				for(String mxAttributeName : userAttribMap.keySet()){
					String mxAttributeValue = userAttribMap.get(mxAttributeName);
					//Added new attribute to nodeattrib
					IEFXmlNode newAttrib = new IEFXmlNodeImpl(1);
					newAttrib.setName("attribute");
					newAttrib.setAttributeValue("type","string");

					IEFXmlNode nameNode = new IEFXmlNodeImpl(1);
					nameNode.setName("name");
					nameNode.setContent(mxAttributeName);

					IEFXmlNode valueNode = new IEFXmlNodeImpl(8);
					valueNode.setName("value");
					valueNode.setContent(mxAttributeValue);

					newAttrib.addNode(nameNode);
					newAttrib.addNode(valueNode);

					// Adding the new attribute as a child to the structure node.
					xmlNode.addNode(newAttrib);
				}
			}
		}catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Adds a single attribute child named "sys:Revision" holding the revision. A null revision
	 * makes Hashtable.put throw.
	 */
	private void updateNodeForAttrib(IEFXmlNode xmlNode, Map<String, Object> internalAttributes) throws Exception {
		try{
			Hashtable hashTable = new Hashtable();
			Hashtable mxToCadAtrMap = getMxToCadMap(); 

			String revision = (String) internalAttributes.get(ENOIECConstants.sRevision);
		
			hashTable.put("Revision", revision);


			if( hashTable != null && hashTable.size() > 0 ) {

				Set<String> keys = hashTable.keySet();
				for(String key : keys){
					String value =(String) hashTable.get(key);

					//Added new attribute to nodeattrib
					IEFXmlNode newAttrib = new IEFXmlNodeImpl(1);
					newAttrib.setName("attribute");
					newAttrib.setAttributeValue("type","string");

					IEFXmlNode nameNode = new IEFXmlNodeImpl(1);
					nameNode.setName("name");
					nameNode.setContent("sys:" + key);

					IEFXmlNode valueNode = new IEFXmlNodeImpl(8);
					valueNode.setName("value");
					valueNode.setContent(value);

					newAttrib.addNode(nameNode);
					newAttrib.addNode(valueNode);

					// Adding the new attribute as a child to the structure node.
					xmlNode.addNode(newAttrib);
				}
			}

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Public accessor for the same GCO attribute map that getUserAttributeList and
	 * getmodifiedCadAttribute parse.
	 */
	public Hashtable getMxToCadMap() {
		return gco.getMxCADAttributesMap();
	}
	/**
	 * Appends one child element per entry, named by the key, with the value as content, in
	 * Hashtable iteration order. Type, Lock and LockedBy come from the node's bustype, lock and
	 * locker attributes, and the rest come from internal attributes; Ver is the revision plus
	 * ".0". Organization, State and PartNumber get defaults when null, and Orientation is added
	 * only when its key exists. Every other value must be non-null, since Hashtable rejects null
	 * values.
	 */
	private void updateCadobjectNodeForUIEvaluation(IEFXmlNode xmlNode,Map<String, Object> internalAttributes) throws Exception {

		try{

			Hashtable uiAttributesMap = new Hashtable();

			//Added UI Attributes- Type, Lock, Title, Name, Project, Rev, Organization, Owner, State, Description
			uiAttributesMap.put("Type",xmlNode.getAttribute("bustype"));

			uiAttributesMap.put("Lock",xmlNode.getAttribute("lock"));

			String mxTitleNode = (String) internalAttributes.get(ENOIECConstants.sDisplayedName);
			uiAttributesMap.put("Title",mxTitleNode);

			String mxNameNode = (String) internalAttributes.get(ENOIECConstants.sExternalIdentifier);
			uiAttributesMap.put("Name",mxNameNode);

			String project = (String) internalAttributes.get(ENOIECConstants.sProject);
			uiAttributesMap.put("Project",project);

			String revision = (String) internalAttributes.get(ENOIECConstants.sRevision);
			uiAttributesMap.put("Rev",revision);
			uiAttributesMap.put("Ver",revision+".0");//non-UI

			uiAttributesMap.put("LockedBy",xmlNode.getAttribute("locker"));

			String organization =(String) internalAttributes.get(ENOIECConstants.sOrganization);
			if(organization == null)
				organization = ENOIECConstants.sEmptyString;
			uiAttributesMap.put("Organization",organization);

			String mxStatusNode = (String)internalAttributes.get(ENOIECConstants.sMaturityState);
			if(mxStatusNode == null)
				mxStatusNode = ENOIECConstants.sEmptyString;
			uiAttributesMap.put("State",mxStatusNode);

			String mxOwnerNode = (String) internalAttributes.get(ENOIECConstants.sOwner);
			uiAttributesMap.put("Owner", mxOwnerNode);

			String mxDescriptionNode = (String) internalAttributes.get(ENOIECConstants.sDescription);
			uiAttributesMap.put("Description", mxDescriptionNode);	

			uiAttributesMap.put("preview",ENOIECConstants.sEmptyString);

			String lockedByFullName = (String) internalAttributes.get(ENOIECConstants.sReservedByFullName);
			uiAttributesMap.put("LockedbyFullname",lockedByFullName);

			String componentPartNumber = (String) internalAttributes.get(ENOIECConstants.sPartNumber);
			if(null == componentPartNumber)
			{
				componentPartNumber = "";
			}
			uiAttributesMap.put("PartNumber",componentPartNumber);

			// fetch mxOrientation as a plain string
			if(internalAttributes.containsKey(ENOIECConstants.sWorldOrientation )) {
				String mxOrientation = (String) internalAttributes.get(ENOIECConstants.sWorldOrientation );
				if(null == mxOrientation)
				{
					mxOrientation = "";
				}
				uiAttributesMap.put("Orientation",mxOrientation);
			}

			if( uiAttributesMap != null ) {

				Set<String> keys = uiAttributesMap.keySet();
				for(String key : keys){
					String value =(String) uiAttributesMap.get(key);

					//Added new attribute to nodeattrib
					IEFXmlNode newNode = new IEFXmlNodeImpl(8);
					newNode.setName(key);
					newNode.setContent(value);

					xmlNode.addNode(newNode);
				}

			}

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}

	}
	/**
	 * Scans GCO attribute keys of the form "P,Q|R" and keeps Q where P equals the business type
	 * and R equals the CAD type, ignoring case. A Q wrapped in "$$" loses the wrapper, and names
	 * are joined with "|" in enumeration order. Example: keys "T,$$a$$|C" and "T,b|C", with types
	 * T and C, give "a|b" or "b|a". No match gives an empty string. A key lacking "|" throws,
	 * which is logged with both types and rethrown.
	 */
	private String getmodifiedCadAttribute(String mxType, String cadType) throws Exception{

		String modifiedAttributesList = "";
		String cadAttrName = "";
		String busType = "";

		try {

			Hashtable mxCadAttributesMap = gco.getMxCADAttributesMap();
			if(mxCadAttributesMap != null && mxCadAttributesMap.size() > 0) {

				Enumeration mxCadAttrbEnum = mxCadAttributesMap.keys();

				while(mxCadAttrbEnum.hasMoreElements()){
					String mxCADAttributesKey = (String)mxCadAttrbEnum.nextElement();
					cadAttrName = mxCADAttributesKey.substring(mxCADAttributesKey.indexOf(",") + 1, mxCADAttributesKey.indexOf("|"));
					busType = mxCADAttributesKey.substring(0, mxCADAttributesKey.indexOf(","));
					String cadBusType= mxCADAttributesKey.substring(mxCADAttributesKey.indexOf("|") + 1);

					if(busType.equalsIgnoreCase(mxType) && cadBusType.equalsIgnoreCase(cadType)) {
						if(cadAttrName.startsWith("$$") && cadAttrName.endsWith("$$"))
							cadAttrName = cadAttrName.substring(2, cadAttrName.length() - 2);

						if(modifiedAttributesList.equals("") && modifiedAttributesList.length() == 0)
							modifiedAttributesList = cadAttrName;
						else if((modifiedAttributesList != null && modifiedAttributesList.length() > 0))
							modifiedAttributesList = modifiedAttributesList + "|" + cadAttrName;
					}
				}
			}
		} catch (Exception e) {
			StringBuffer errMsgBuffer = new StringBuffer();
			errMsgBuffer.append("BusinessType: ");
			errMsgBuffer.append(mxType);
			errMsgBuffer.append("CADType: ");
			errMsgBuffer.append(cadType);
			errMsgBuffer.append(" : ");
			clientDebugLog.logDebug("ENOIEFCheckoutExModeExpandMetaDataCache.getmodifiedCadAttribute.ErrorMessage.GetAttrbMappingFrmGCOFailed" + errMsgBuffer.toString());
			throw e;
		}

		return modifiedAttributesList;
	}
	/**
	 * Maps the five known status constants to existing, new, deleted, modified and replaced. Null
	 * gives "existing", and any other value passes through unchanged.
	 */
	private String convertModificationStatusToIEF(String mxModificationStatus){

		String iefModificationStatus = "existing";
		if(mxModificationStatus != null){

			if(mxModificationStatus.equals(ENOIECConstants.sStatusExistValue))
				iefModificationStatus = "existing";
			else if(mxModificationStatus.equals(ENOIECConstants.sStatusNewValue))
				iefModificationStatus = "new";
			else if(mxModificationStatus.equals(ENOIECConstants.sStatusDeletedValue))
				iefModificationStatus = "deleted";
			else if(mxModificationStatus.equals(ENOIECConstants.sStatusModifiedValue))
				iefModificationStatus = "modified";
			else if(mxModificationStatus.equals(ENOIECConstants.sStatusReplacedValue))
				iefModificationStatus = "replaced";
			else
				iefModificationStatus = mxModificationStatus;
		}
		return iefModificationStatus;
	}
	// End Comparison
	// Compare CEStamp handler
	private Map<String, Map<String, Set<String>>> compareCEStampNodes(Map<String, Map<String, String>> allNodes) throws Exception {
		// The object and instance groups of the trip 1 data must both be present. Each is checked
		// against the "_ceSamp" entries, giving two reports keyed by the same group names.
		Map<String, Map<String, Set<String>>> comparisonMap = new HashMap<>();
		try{
			Map<String, String> objectsForCEStampComparison = allNodes.get("ObjectsForCEStampComparison");
			Map<String, String> instancesForCEStampComparison = allNodes.get("InstancesForCEStampComparison");

			Map<String, String> ObjectCeStampsFromMetaDataCache = loadFromCache(objectsForCEStampComparison.keySet(), "_ceSamp");

			comparisonMap.put("ObjectsForCEStampComparison",compareCEStamp(objectsForCEStampComparison,ObjectCeStampsFromMetaDataCache));

			Map<String, String> InstanceCeStampsFromMetaDataCache = loadFromCache(instancesForCEStampComparison.keySet(), "_ceSamp");
			comparisonMap.put("InstancesForCEStampComparison",compareCEStamp(instancesForCEStampComparison,InstanceCeStampsFromMetaDataCache));

		} catch(Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return comparisonMap;
	}
	/**
	 * An id is matched only when the cache holds a stamp for it that equals the new one; a missing
	 * cache entry counts as unmatched, just like a differing stamp. Example: new {A=s1, B=s2,
	 * C=s3} against cached {A=s1, B=x} gives matched {A} and unmatched {B, C}. Each id lands in
	 * exactly one of the two sets.
	 */
	private Map<String, Set<String>> compareCEStamp(Map<String, String> newCEStamps, Map<String, String> ceStampsFromMetaDataCache) throws Exception{

		Map<String, Set<String>> comparisonReport = new HashMap<>();
		try{
			Set<String> missMatchedObjects = new HashSet<>();
			Set<String> matchedObjects = new HashSet<>();
			for(Entry<String, String> ele:newCEStamps.entrySet()){
				String nodeId = ele.getKey();
				String ceStampValue = ele.getValue();
				String point = ceStampsFromMetaDataCache.get(nodeId);

				if(null != point){
					if(ceStampValue.equals(point)){
						matchedObjects.add(nodeId);
					}else {
						missMatchedObjects.add(nodeId);
					}
				}else{
					missMatchedObjects.add(nodeId);
				}
			}
			comparisonReport.put(KEY_MATCHED_CESTAMPCOMPARISON, matchedObjects);
			comparisonReport.put(KEY_UNMATCHED_CESTAMPCOMPARISON, missMatchedObjects);

		} catch(Exception e) {
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return comparisonReport;
	}
	/**
	 * Reads one suffix for the given ids; the callers here use "_ceSamp", "_MCES" and "_MUA". Null
	 * or empty ids return an empty map without calling the cache handler. Callers treat an id
	 * absent from the result as a cache miss.
	 */
	private Map<String, String> loadFromCache(Set<String> ids, String attributeName) throws Exception{

		Map<String, String> pointMap = new HashMap<>();

		try{
			clientDebugLog.logDebug("loading attributes: " + attributeName + " from cache for idS: " + ids);
			if(null != ids && !ids.isEmpty()) {
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_START" + attributeName);
				pointMap = tagDBHandler.getFromCache(ids, attributeName);
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADFROMCACHE_END" + attributeName);
			}
		}catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return pointMap;
	}

	/**
	 * Loads the three attribute groups per id, pairing each group name with the suffix
	 * populateCache wrote it under. The result has the same shape as the trip 2 attribute map and
	 * stands in for it in updateResponse. Null or empty ids give an empty map.
	 */
	private Map<String, Map<String, Map<String, Object>>> loadAttributesFromCache(Set<String> ids) throws Exception{

		Map<String, Map<String, Map<String, Object>>> pointMap = new HashMap<>();
		Map<String, String> mapOfKeys = new HashMap<>();
		mapOfKeys.put("InternalAttributes", "_IA");
		mapOfKeys.put("UserAttributes", "_UA");
		mapOfKeys.put("IEFSpecificAttributes", "_IEFA");

		try{
			clientDebugLog.logDebug("loading attributes: " + mapOfKeys + " from cache for idS: " + ids);
			if(null != ids && !ids.isEmpty()) {
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_START" + mapOfKeys);
				pointMap = tagDBHandler.getMapFromCache(ids, mapOfKeys);
				performanceLog.log("CHECK_POINT_CHECKOUT_EXPAND_METADATACACHE_LOADATTRIBUTESFROMCACHE_END" + mapOfKeys);
			}
		}catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
		return pointMap;
	}
	/**
	 * Renames each user attribute to its CAD name. A non-empty vector from getCADAttribute
	 * supplies the name in its first element, and only when that vector is empty is the
	 * relationship mapping tried. Attributes with neither mapping are dropped. A value of "NULL"
	 * in any case becomes an empty string, and values must be Strings.
	 */
	private void filterAndUpdateUserAttributes(Map<String, Object> attributeValueMap, Map<String, Object> userAttributes,String cadBusinessType, String cadType ) throws Exception {
		try{
			Set<String> keys =  userAttributes.keySet();
			for(String mxAttrName:keys){
				Vector cadAttr = gco.getCADAttribute(cadBusinessType,mxAttrName,cadType);

				if(!cadAttr.isEmpty()){
					String cadName = "";
					String cadAttrName = (String) cadAttr.elementAt(0);
					if(!MCADStringUtils.isNullOrEmpty(cadAttrName)){
						cadName = cadAttrName;
						String valueFromUser = (String) userAttributes.get(mxAttrName);
						if(valueFromUser.equalsIgnoreCase("NULL"))
							valueFromUser = "";
						attributeValueMap.put(cadName, valueFromUser);
					}

				}else{
					String definedCadRelAttrib = gco.getCADRelAttribute(cadBusinessType,mxAttrName,cadType);
					if(!MCADStringUtils.isNullOrEmpty(definedCadRelAttrib)){
						String valueFromUser = (String) userAttributes.get(mxAttrName);
						if(valueFromUser.equalsIgnoreCase("NULL"))
							valueFromUser = "";
						attributeValueMap.put(definedCadRelAttrib, valueFromUser);
					}
				}
			}
		} catch(Exception e){
			clientDebugLog.printStackTrace(e);
			throw e;
		}
	}
	/**
	 * Returns CAD-named values, using the exposed type and CAD type from the internal attributes.
	 * A missing user attribute group yields an empty map. Exceptions are printed to standard error
	 * rather than the debug log before being rethrown.
	 */
	private Map<String, Object> updateAttributesForMetaDataCache(IEFXmlNode xmlNode,Map<String, Map<String, Object>> attributesMap) throws Exception {

		HashMap<String, Object> attributeValueMap = new HashMap<>();
		try{

			Map<String,Object> internalAttributes = attributesMap.get("InternalAttributes");
			Map<String,Object> userAttributes = attributesMap.get("UserAttributes");

			if(null != userAttributes)
				filterAndUpdateUserAttributes(attributeValueMap, userAttributes, (String) internalAttributes.get(ENOIECConstants.sExposedType), (String) internalAttributes.get(ENOIECConstants.sCADType));

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return attributeValueMap;
	}
}
