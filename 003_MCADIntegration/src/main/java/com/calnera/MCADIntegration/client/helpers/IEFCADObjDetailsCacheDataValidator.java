/*
 * Decides which cached CAD object-detail entries are out of date. getInvalidKeys walks every key
 * of the cache data map, finds its CAD id and then its input XML node through the two maps given
 * to the constructor, and rejects the entry locally when its selectable flag differs, a revision
 * info list is needed, or its EXISTS file data changed. Entries that pass are grouped by status
 * into new-node and existing-node maps, which are sent in one upload to the server command
 * "getInvalidCacheKeys". Keys the server returns are merged with the locally rejected ones.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.cache.IEFClientCacheDataValidator;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class IEFCADObjDetailsCacheDataValidator implements
		IEFClientCacheDataValidator {

	private DSCClientContext clientContext = null;

	private MCADGlobalConfigObject globalConfigObject = null;

	/**
	 * Maps each cache key to a CAD id; getInvalidKeys looks up every key of the cache data map
	 * here, so a missing key yields a null node and an exception inside the loop.
	 */
	private Map cacheKeyCADIdMap = null;

	/**
	 * Maps a CAD id to its input cadobject XML node; also used to reach the family node of
	 * instance-like types by familyid or parentid.
	 */
	private Map cadidInputcadobjectNodeMap = null;

	/**
	 * Only compared with "cadnotify", to decide whether the server request asks for a cloned
	 * context.
	 */
	private String commandName = null;

	private String integrationName = null;
	
	/**
	 * When true, isRequireRevisionInfoList no longer excuses existing objects that lack a revision
	 * info list, so such entries are always invalidated.
	 */
	private boolean isEvaluateForAll = false;

	private MCADLogger clientDebugLog = null;

	public IEFCADObjDetailsCacheDataValidator(DSCClientContext argClientContext,
			String argCommandName, String argIntegrationName,
			Map argCacheKeyCADIdMap, Map argCadidInputcadobjectNodeMap, boolean argIsEvaluateForAll)
			throws DSCClientException {

		clientContext = argClientContext;
		// Resolved once per integration; its options (ObjectAndFileNameDifferent, hashcode
		// computation, type classes) steer the checks in getInvalidKeys and isEXISTDataModified.
		globalConfigObject = clientContext.getGCO(argIntegrationName);
		commandName = argCommandName;
		integrationName = argIntegrationName;
		cacheKeyCADIdMap = argCacheKeyCADIdMap;
		cadidInputcadobjectNodeMap = argCadidInputcadobjectNodeMap;
		isEvaluateForAll = argIsEvaluateForAll;
		clientDebugLog = clientContext.getDebugLogger();

	}

	@Override
	public Collection getInvalidKeys(Map argCacheDataMap)
			throws DSCClientException {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] ....");

		// Holds both locally rejected keys and keys returned by the server; being a set, a key
		// found by both appears once.
		HashSet invalidKeys = new HashSet();

		try {
			HashMap newNodeCacheKeyAndDataMap = new HashMap(); // for new node
																// only
			HashMap existingNodeCacheKeyAndDataMap = new HashMap(); // For Exist
																	// nodes
																	// only.
			HashMap requestData = new HashMap();
			// The maps are put into requestData while still empty and filled by reference in the
			// loop, so the upload carries their final contents.
			requestData.put("NEW_NODE_CACHE_KEYS", newNodeCacheKeyAndDataMap);
			requestData
					.put("EXISTS_NODE_CACHE_KEYS", existingNodeCacheKeyAndDataMap);

			Set cacheKeySet = argCacheDataMap.keySet();
			for (Iterator iterator = cacheKeySet.iterator(); iterator.hasNext();) {
				String cacheKey = (String) iterator.next();

				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] Cache Key : "
									+ cacheKey);

				String cadId = (String) cacheKeyCADIdMap.get(cacheKey);

				IEFXmlNode node = (IEFXmlNode) cadidInputcadobjectNodeMap
						.get(cadId);

				Hashtable cacheEntry = (Hashtable) argCacheDataMap
						.get(cacheKey);

				Hashtable objectDetailsTable = (Hashtable) cacheEntry
						.get("ObjectDetailsTable");
				
				// A missing selectable value on either side counts as "true" and the comparison
				// ignores case, so cache "TRUE" with no node attribute matches, while cache
				// "false" with no node attribute invalidates the key.
				String selectableFromCache = (String) objectDetailsTable.get("selectable");
				String selectable = node.getAttribute("selectable");
				if (selectable == null)
					selectable = "true";

				if (selectableFromCache == null)
					selectableFromCache = "true";

				if (MCADAppletServletProtocol.DEBUG_BUILD)
				{
					clientDebugLog
						.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] Selectable : "
								+ selectable);
					
					clientDebugLog
						.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] Selectable From Cache : "
								+ selectableFromCache);
				}	
					
				// Checks run in order, and each rejection skips the later checks and the server
				// data, so only entries passing all three local checks are sent to the server.
				if (!selectableFromCache.equalsIgnoreCase(selectable)) {
					invalidKeys.add(cacheKey);
					continue;
				}
				/*
				 * If the Revision Info List is not available with the cache
				 * data, mark the key as invalid so the data will be fetched
				 * from server.
				 */
				boolean isRequireRevisionInfoList = isRequireRevisionInfoList(cacheEntry);
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] isRequireRevisionInfoList : "
									+ isRequireRevisionInfoList);

				if (isRequireRevisionInfoList) {
					invalidKeys.add(cacheKey);
					continue;
				}

				/* Following code is used to check the time stamp for .exist file */
				boolean isEXISTDataModified = isEXISTDataModified(
						objectDetailsTable, node);
				
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog
							.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] isEXISTDataModified : "
									+ isEXISTDataModified);

				if (isEXISTDataModified) {
					invalidKeys.add(cacheKey);
					continue;
				}

				/*
				 * Retrieve status for the object from cache and collect the
				 * data to be validated on the server.
				 */
				String status = (String) objectDetailsTable.get("status");
				// A NEW entry is sent to the server only when ObjectAndFileNameDifferent is off;
				// with it on, a NEW entry that passed the local checks is treated as valid.
				if (status.equals("NEW")
						&& !globalConfigObject.isObjectAndFileNameDifferent()) {
					// The server receives "type|name", e.g. type "Part" and name "bolt" give
					// "Part|bolt".
					String type = node.getAttribute("type");
					String name = node.getAttribute("name");
					String family = node.getAttribute("familyname");

					// For instance-like types the name is rebuilt from the family node's name and
					// the instance name; familyid falls back to parentid when null or empty.
					if (globalConfigObject.isTypeOfClass(type,
							"TYPE_INSTANCE_LIKE")) {
						String familyid = node.getAttribute("familyid");
						if (familyid == null || familyid.equals("")) {
							familyid = node.getAttribute("parentid");
						}
						IEFXmlNode familyNode = (IEFXmlNode) cadidInputcadobjectNodeMap
								.get(familyid);
						String familyName = familyNode.getAttribute("name");
						name = MCADUtil.getNameForInstance(globalConfigObject,
								familyName, name);
					}

					/*
					 * Add new node info to new node hash map, only if the
					 * option "ObjectAndFileNameDifferent" is not set.
					 */
					newNodeCacheKeyAndDataMap.put(cacheKey, type + "|" + name);
				} else if (!status.equals("NEW")) {
					// For exist nodes only the minimum amount of data is sent
					// to the server for comparison.
					Hashtable objectNodeMatrixData = (Hashtable) cacheEntry
							.get("ObjectNodeMatrixData");

					// Filled after being stored in lockInfoMap, so the entry sent to the server
					// sees the filled map.
					HashMap revisionCestampMap = new HashMap();

					HashMap lockInfoMap = new HashMap();
					lockInfoMap.put("toberevisedid", objectDetailsTable
							.get("toberevisedid"));
					lockInfoMap.put("revisioncestamp", revisionCestampMap);

					IEFNamedTable streamLockInfoTable = (IEFNamedTable) objectNodeMatrixData
							.get("StreamLockInfoTable");
					// For each row of StreamLockInfoTable, in input order, the value at column 7
					// is stored under the row key as its revision cestamp.
					Vector keysByInputOrder = streamLockInfoTable
							.getKeysByInputOrder();
					for (Iterator inner_iterator = keysByInputOrder.iterator(); inner_iterator
							.hasNext();) {
						String key = (String) inner_iterator.next();
						String revCestampValue = (String) streamLockInfoTable
								.getElementAt(key, 7);
						revisionCestampMap.put(key, revCestampValue);
					}

					// Add the node info to exist nodes cache map.
					existingNodeCacheKeyAndDataMap.put(cacheKey, lockInfoMap);
				}
			}

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] newNodesCacheKeyAndDataMap : "
								+ newNodeCacheKeyAndDataMap);
				clientDebugLog
						.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] existingNodesCacheKeyAndDataMap : "
								+ existingNodeCacheKeyAndDataMap);

			}

			/**
			 * If node info exist for checking, then only go for connecting to
			 * the server, for validation of cache data.
			 */
			if (!newNodeCacheKeyAndDataMap.isEmpty()
					|| !existingNodeCacheKeyAndDataMap.isEmpty()) {

				// The server is contacted only when at least one map has entries; otherwise the
				// result holds just the local rejections.
				DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(
						clientContext);
				communicator.setProgressBarDisabled(true);

				Hashtable requestParamsHashtable = new Hashtable();
				// USE_CLONED_CONTEXT is "true" only when commandName is "cadnotify", and "false"
				// for any other command.
				requestParamsHashtable.put("Command", "getInvalidCacheKeys");
				requestParamsHashtable.put("IntegrationName", integrationName);
				// use cloned context for the cadnotify command
				requestParamsHashtable.put("USE_CLONED_CONTEXT", String
						.valueOf(commandName.equals("cadnotify")));

				// The reply is cast to HashSet; a null reply leaves the local keys unchanged.
				HashSet serverInvalidKeys = (HashSet) communicator
						.uploadObjectToServer(null, requestData,
								requestParamsHashtable);

				if (serverInvalidKeys != null) {
					invalidKeys.addAll(serverInvalidKeys);
				}
			}

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[IEFCADObjDetailsCacheDataValidator.getInvalidKeys] invalidKeys : "
								+ invalidKeys);
		} catch (Throwable e) {
			// Any Throwable from the body, such as a missing node, table or status, is passed to
			// createManagedException with message IEF0051200299.
			DSCClientException.createManagedException("IEF0051200299",
					clientContext.getResourcebundle().getString(
							"mcadIntegration.Client.Message.IEF0051200299"), e);
		}

		return invalidKeys;
	}

	/**
	 * Returns true only for status EXISTS or EXIST_TYPECHANGE when the file stamp or hashcode
	 * shows a change; any other status gives false.
	 */
	private boolean isEXISTDataModified(Map argObjectDetailsTable,
			IEFXmlNode argNode) throws DSCClientException {

		boolean isEXISTDataModified = false;

		try {
			String status = (String) argObjectDetailsTable.get("status");
			if (status.equals("EXISTS") || status.equals("EXIST_TYPECHANGE")) {
				/*
				 * Check the modification of exist file either by hashcode or
				 * modification time stamp, depending on option
				 * "Enable Hashcode computation" status.
				 */
				boolean isEnableHashcodeComputation = globalConfigObject
						.isEnableHashcodeComputation();

				String hashcodeOnServer = (String) argObjectDetailsTable
						.get("hashcode");
				String hashcodeOnClient = argNode.getAttribute("hashcode");

				String filemodificationstampOnServer = (String) argObjectDetailsTable
						.get("filemodificationstamp");
				String filemodificationstampOnClient = argNode
						.getAttribute("filemodificationstamp");

				// Null client hashcode, server hashcode and client stamp become "" so the equals
				// calls below cannot fail and null matches empty.
				if (hashcodeOnClient == null) {
					hashcodeOnClient = "";
				}

				if (hashcodeOnServer == null) {
					hashcodeOnServer = "";
				}

				if (filemodificationstampOnClient == null) {
					filemodificationstampOnClient = "";
				}

				// If filemodificationstamp is available in cache, the node is
				// modified when the modified flag is set or, with hashcode
				// computation enabled, when the stamps differ.
				boolean modifiedOnClient = MCADUtil.getBoolean(argNode
						.getAttribute("modified"));
				// The stamp rule applies only when the cache holds a non-empty stamp: then the
				// modified flag alone is enough, or a stamp mismatch when hashcode computation is
				// on. Example: computation off, cached "100", client "200", modified false gives
				// no change here.
				if ((filemodificationstampOnServer != null)
						&& (filemodificationstampOnServer.length() > 0)) {
					if ((isEnableHashcodeComputation && !filemodificationstampOnServer
							.equals(filemodificationstampOnClient))
							|| (modifiedOnClient)) {
						isEXISTDataModified = true;
					}
				}

				// With hashcode computation on, a hashcode mismatch also marks the data modified,
				// even without a cached stamp.
				if (isEnableHashcodeComputation) {
					if (!hashcodeOnServer.equals(hashcodeOnClient)) {
						isEXISTDataModified = true;
					}
				}
			}
		} catch (Exception e) {
			// Exceptions, such as a missing status, are passed to createException.
			DSCClientException.createException(e.getMessage(), e);
		}

		return isEXISTDataModified;
	}

	/**
	 * Returns false when the cache already has a revisioninfolist, or when oid is non-empty,
	 * isEvaluateForAll is false and status is EXISTS or EXIST_TYPECHANGE. Example: status NEW
	 * without a list gives true, so getInvalidKeys invalidates the key.
	 */
	private boolean isRequireRevisionInfoList(Hashtable argCacheEntry) {
		boolean isRequireRevisionInfoList = true;

		Hashtable objectDetailsTable = (Hashtable) argCacheEntry
				.get("ObjectDetailsTable");
		String oid = (String) objectDetailsTable.get("oid");
		String status = (String) objectDetailsTable.get("status");

		Hashtable revisioninfolist = (Hashtable) objectDetailsTable
				.get("revisioninfolist");

		if ((revisioninfolist != null)
				|| ((!oid.equals("")) && !isEvaluateForAll && (status
						.equals("EXISTS") || status.equals("EXIST_TYPECHANGE")))) {
			isRequireRevisionInfoList = false;
		}

		return isRequireRevisionInfoList;
	}

}
