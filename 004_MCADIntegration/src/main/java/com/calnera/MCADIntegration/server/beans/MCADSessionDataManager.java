/*
 * Keeps a session's working-set records in step with checkin, checkout, lock/unlock, refresh and
 * removal, and answers lookups against them; the records live in the MCADSessionData taken from
 * the integration session data. Public entry points parse a delimited value string for each object
 * and read object data from the database through select lists. They then hand each file to private
 * helpers that build a record key with getKeyString and call addBusData, modifyEntry,
 * setLockStatus or removeEntry. The constructor resolves attribute and relationship names and
 * builds the select expressions checkout needs, so it must finish before anything else runs.
 * Lookup methods return pipe-joined fields, or an empty string when no record matches.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The constructor fixes the collaborators and select strings; after that only _errStr and the
 * rename flag change. One instance can therefore serve several calls in the same session, and the
 * rename flag carries over between those calls.
 */
public class MCADSessionDataManager
{
	private MCADIntegrationSessionData	_integSessionData	= null;
	private String						_integrationName	= null;
	private MCADSessionData				_sessionData		= null;
	private MCADMxUtil					_util				= null;
	private MCADServerGeneralUtil		_generalUtil		= null;
	private MCADServerLogger			_logger				= null;
	private MCADGlobalConfigObject		_globalConf			= null;
	private MCADLocalConfigObject		_localConf			= null;
	/**
	 * Holds the message of the last exception caught in identifyBusinessObjectWithName; only that
	 * method reads it.
	 */
	private String						_errStr				= "";
	/**
	 * Actual name of the client-side renamed-file-details attribute, resolved in the constructor
	 * and written on the local config business object at the end of a checkout.
	 */
	private String						clientSideRenamedFileDetails = "";
	/**
	 * Raised by UpdateSessionEntryForBusinessObject when a file is queued for client-side
	 * renaming; both checkout methods read it to decide whether to write the rename details.
	 * Nothing in this class sets it back to false, so once raised it stays raised for this
	 * instance.
	 */
	private boolean 					_updateLCORenameFileDtailsValue = false;
	/**
	 * Copied from the global config; when true, checkout selects the Title attribute, uses it as
	 * the base of target file names, and the flag is passed to every addBusData and modifyEntry
	 * call.
	 */
	private boolean 					isObjectAndFileNameDifferent = false;

	/**
	 * These select expressions stay empty strings until the constructor fills them from the
	 * resolved names below, so the checkout queries only work on a fully constructed instance.
	 */
	private String ATTRIBUTE_CAD_TYPE					= "";
    private String ATTRIBUTE_RENAMED_FROM				= "";
    private String ATTRIBUTE_FILE_MESSAGE_DIGEST		= "";
    private String ATTRIBUTE_TITLE						= "";
    private String ATTRIBUTE_FILE_SOURCE				= "";
	private String SELECT_ACTIVE_VERSION_ID				= "";
	private String SELECT_ACTIVE_VERSION_REVISION		= "";
	private String ATTR_ISVERSION						= "";
	private String ISACTIVEVERSION						= "";
	/**
	 * Resolved relationship and attribute names, each looked up once per instance from its
	 * symbolic AEF name.
	 */
	private String actualVersionOfRelName				= "";
    private String activeVersionRelName                 = "";
    private String titleAttrName                   		= "";
    private String fileMessageDigestAttrName           	= "";
    private String cadTypeAttrName                      = "";
    private String renamedFromAttrName                  = "";
    private String fileSourceAttrName                   = "";
    private String isVersionAttrName                    = "";


	/**
	 * The shared session data, logger and config objects are taken from integSessionData as they
	 * are, while the Mx and general utilities are created new with the given context. The context
	 * also resolves the symbolic names, so it must be valid when the manager is built.
	 */
	public MCADSessionDataManager(Context context,
			MCADIntegrationSessionData integSessionData,
			String integrationName) throws MCADException
	{
		_integSessionData = integSessionData;
		_integrationName = integrationName;
		_sessionData = integSessionData.getSessionData();
		_logger = integSessionData.getLogger();
		_globalConf = integSessionData.getGlobalConfigObject(
				_integrationName, context);
		_localConf = integSessionData.getLocalConfigObject();
		_util = new MCADMxUtil(context, _logger, integSessionData
				.getResourceBundle(), integSessionData.getGlobalCache());
		_generalUtil = new MCADServerGeneralUtil(context,
				_integSessionData, integrationName);
		clientSideRenamedFileDetails =  MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-ClientSideRenamedFileDetails");
	    // The name-difference setting is copied once here, so this instance keeps the value it had
	    // at construction.
	    isObjectAndFileNameDifferent = _globalConf.isObjectAndFileNameDifferent();

	    actualVersionOfRelName = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
	    activeVersionRelName = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
	    titleAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");
	    fileMessageDigestAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-FileMessageDigest");
	    cadTypeAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
	    renamedFromAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_RenamedFrom");
	    fileSourceAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-FileSource");
	    isVersionAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");
		// Each selectable wraps a resolved name: for an attribute whose actual name is N the
		// expression is "attribute[N]". getSelectData later uses the same string as its lookup
		// key, so the select list and the read must use one shared string.
		ATTRIBUTE_CAD_TYPE			= "attribute[" + cadTypeAttrName + "]";
		ATTRIBUTE_RENAMED_FROM		= "attribute[" + renamedFromAttrName + "]";
		ATTRIBUTE_FILE_MESSAGE_DIGEST= "attribute[" + fileMessageDigestAttrName + "]";
		ATTRIBUTE_TITLE				= "attribute[" + titleAttrName + "]";
		ATTRIBUTE_FILE_SOURCE		= "attribute[" + fileSourceAttrName + "]";
		// Both expressions follow the active-version relationship out of the object to its target,
		// giving the id and revision of the object's active version; checkout uses them to
		// redirect a non-version object to that version.
		SELECT_ACTIVE_VERSION_ID		= "from["+ activeVersionRelName +"].to.id";
		SELECT_ACTIVE_VERSION_REVISION = "from["+ activeVersionRelName +"].to.revision";
		ATTR_ISVERSION					= "attribute["+isVersionAttrName+"]";
		// Selecting "to[...]" yields whether an active-version relationship points at the object;
		// checkout compares the value with "true" to detect an active version object.
		ISACTIVEVERSION				= "to["+activeVersionRelName+"]";
	}


	/*
	 * Adds working set data for a client side checkin.
	 */
	public String addSessionDataForCheckin(Context context, Hashtable objectValues)
			throws MCADException
	{
		// Each key is cadType and busName joined by the unit separator. Each value holds up to
		// eleven fields in this order: type, revision, id, locked, location, file names, format,
		// owner, hash codes, lock flag, use-modified-files. Missing trailing fields keep their
		// empty defaults.
		String CHECKIN_DELEMITER = MCADAppletServletProtocol.UNIT_SEPERATOR;
		String result = "";
		boolean success = true;

		Enumeration keys = objectValues.keys();

		while (keys.hasMoreElements())
		{
			String keyStr = (String) keys.nextElement();
			String valStr = (String) objectValues.get(keyStr);
			Enumeration keyElements = MCADUtil.getTokensFromString(keyStr, CHECKIN_DELEMITER);
			String cadType		= (String)keyElements.nextElement();
			String busName		= (String)keyElements.nextElement();

			_logger.log("[MCADSessionDataManager.addSessionDataForCheckin]::Value to print is :" + valStr ,MCADLogger.GENERAL);

			String outputTypeName		= "";
			String outputRevision		= "";
			String outputBusId			= "";
			String lockedStr			= "";
			String location				= "";
			String outputFileNames		= "";
			String outputFormat			= "";
			String ownerStr				= "";
			String hashCodes			= "";
			boolean	lockFlag			= false;
			String useModifiedFilesStr	= "";

			Enumeration values = MCADUtil.getTokensFromString(valStr, CHECKIN_DELEMITER);

			if (values.hasMoreElements())
				outputTypeName = (String)values.nextElement();
			if (values.hasMoreElements())
				outputRevision = (String)values.nextElement();
			if (values.hasMoreElements())
				outputBusId = (String)values.nextElement();
			if (values.hasMoreElements())
				lockedStr = (String)values.nextElement();
			if (values.hasMoreElements())
				location = (String)values.nextElement();
			if (values.hasMoreElements())
				outputFileNames = (String)values.nextElement();
			if (values.hasMoreElements())
				outputFormat = (String)values.nextElement();
			if (values.hasMoreElements())
				ownerStr = (String)values.nextElement();
			if (values.hasMoreElements())
				hashCodes = (String)values.nextElement();
			// new Boolean yields true only for "true" in any case, so an empty or other tenth
			// field gives false; this flag is passed on as the spawned argument of
			// updateSessionEntryForBusOnCheckin.
			if (values.hasMoreElements())
				lockFlag = new Boolean((String)values.nextElement()).booleanValue();
			if (values.hasMoreElements())
				useModifiedFilesStr = (String)values.nextElement();

			// Type, revision, id, location and locked are required; file names, format, owner and
			// hash codes may be empty. For example, fields T, R, I, true, L pass with no files
			// listed.
			if (outputTypeName.length() > 0 && outputRevision.length() > 0
					&& outputBusId.length() > 0 && location.length() > 0
					 && lockedStr.length() > 0)
			{
				try
				{
					String checkinResultStr = "";
					// lockedStr and ownerStr are parsed with new Boolean too, so only "true" in
					// any case counts as true.
					checkinResultStr = String
							.valueOf(this.updateSessionEntryForBusOnCheckin(context,
										cadType,
										busName, outputTypeName,
										outputRevision,
										outputBusId, location, new Boolean(
												lockedStr).booleanValue(),
												new Boolean(ownerStr).booleanValue(), outputFileNames, outputFormat, hashCodes, useModifiedFilesStr, lockFlag));
					// result is replaced rather than appended for each key, so the caller gets
					// "true|" or "false|" for the last entry handled. Hashtable enumeration order
					// is unspecified, so that entry does not follow the input order.
					checkinResultStr += "|";
					result = checkinResultStr;

				}

				catch (Exception e)
				{
					// The failure is logged and handed to MCADServerException.createException with
					// a localized message.
					success = false;
					String errorMessage = "[MCADSessionDataManager.addSessionDataForCheckin] Exception:While updating checkin list for session data: "
							+ e.getMessage();
					_logger.log(errorMessage, MCADLogger.ERROR);

					MCADServerException
							.createException(
									_integSessionData
											.getStringResource("mcadIntegration.Server.Message.ErrorWhileUpdatingCheckinList"),
									e);
				}
			}

			else
			{
				// A missing required field ends the loop at once. The result becomes "false|"
				// followed by the localized message naming the object, and entries not yet visited
				// are not recorded.
				success = false;
				_logger.log("[MCADSessionDataManager.validateCheckoutList] Error : no values input for bus object :"+busName,MCADLogger.ERROR);
				Hashtable args = new Hashtable();
				args.put("NAME", busName);
				result = "false|"+_integSessionData.getStringResource("mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData", args);
				break;
			}


		}
		return result;
	}

	/* This api gets called when lock/unlocking objects from CSE */
	public String addSessionDataForLockUnlockFromCSE(Context context,
			Hashtable objectValues , boolean forLock)
			throws MCADException
	{
		String result = "";
		boolean success = true;

		// The keys are BusinessObject instances. They are copied into a BusinessObjectList only so
		// they can be walked with BusinessObjectItr, and each one then serves again as the key
		// that fetches its value string.
		BusinessObjectList busObjList = new BusinessObjectList();
		Enumeration objects = objectValues.keys();

		while (objects.hasMoreElements())
		{
			busObjList.addElement((BusinessObject) objects.nextElement());
		}

		BusinessObjectItr objItr = new BusinessObjectItr(busObjList);
		while (objItr.next())
                {
			BusinessObject object = (BusinessObject)objItr.obj();
			String valStr = (String) objectValues.get(object);

			String outputLocation = "";
			String outputIsLockedStr = "";
			String outputFileNames = "";

			String CHECKIN_DELEMITER = MCADAppletServletProtocol.UNIT_SEPERATOR;
			// The value holds location, locked and file names separated by the unit separator.
			// StringTokenizer skips empty tokens, so L, an empty field, then F gives location L
			// and locked F.
			StringTokenizer strTokenizer = new StringTokenizer(valStr,CHECKIN_DELEMITER);

			if(strTokenizer.hasMoreTokens())
			{
				outputLocation = strTokenizer.nextToken();
				if(strTokenizer.hasMoreTokens())
					outputIsLockedStr = strTokenizer.nextToken();
				if(strTokenizer.hasMoreTokens())
					outputFileNames = strTokenizer.nextToken();
			}

			// Unlike the checkin path, an entry without location or lock flag is passed over and
			// the loop goes on, leaving result as an earlier entry set it.
			if (outputLocation.length() > 0 && outputIsLockedStr.length() > 0
					 )
			{
				try
				{
					String checkinResultStr = "";
					// forLock chooses between refreshing each recorded file's hash code and
					// changing lock status inside UpdateSessionEntryForLockUnlockFromCSE; the
					// outcome of the last object becomes the result.
					checkinResultStr = String
							.valueOf(this.UpdateSessionEntryForLockUnlockFromCSE(context,
										object,
										outputLocation,
										new Boolean(
												outputIsLockedStr).booleanValue(),
												outputFileNames,forLock));
					checkinResultStr += "|";
					result = checkinResultStr;

				}

				catch (Exception e)
				{
					success = false;
					String errorMessage = "[MCADSessionDataManager.addSessionDataForLockUnlockFromCSE] Exception:While validating checkout list: "
							+ e.getMessage();
					_logger.log(errorMessage, MCADLogger.ERROR);

					MCADServerException
							.createException(
									_integSessionData
											.getStringResource("mcadIntegration.Server.Message.ValidationOfCheckoutListFailed")
											+ e.getMessage(), e);
				}
			}

		}
		return result;
	}

	/* Update Session data for checkout */

	public String addSessionDataForCheckout(Context context,
			Hashtable objectValues, boolean updateCn, boolean spawned)
			throws MCADException
	{
		// formatToObjectList groups object ids by the format chosen for their type and CAD type.
		// formatToSelectables keeps the matching "format[F].file.name" select. busIDToBusData
		// caches each id's row from the first query for the second pass.
		Hashtable formatToObjectList = new Hashtable();
		Hashtable formatToSelectables = new Hashtable();
		Hashtable busIDToBusData = new Hashtable(objectValues.size());

		String result = "";
		boolean success = true;
		try
		{
			// The keys of objectValues are object ids; each value is a pipe-separated
			// location|locked|renameFileName|owner|useModifiedFiles string read in the second
			// pass.
			Set ids = objectValues.keySet();
			String[] oids = new String[ids.size()];
			ids.toArray(oids);

			StringList selectables = new StringList(10);
			selectables.add("id");
			selectables.add("type");
			selectables.add("name");
			selectables.add("revision");
			selectables.add(SELECT_ACTIVE_VERSION_ID);
			selectables.add(SELECT_ACTIVE_VERSION_REVISION);
			// Title and file source are selected only when object and file names may differ,
			// because only then are they read below.
			if (isObjectAndFileNameDifferent) {
			    selectables.add(ATTRIBUTE_TITLE);
			    selectables.add(ATTRIBUTE_FILE_SOURCE);
			}
			selectables.add(ATTRIBUTE_CAD_TYPE);
			selectables.add(ATTRIBUTE_RENAMED_FROM);
			selectables.add(ATTRIBUTE_FILE_MESSAGE_DIGEST);

			// First query: a single call for all ids returns identity, active version and the
			// attributes needed to choose a format and record the files.
			BusinessObjectWithSelectList busSelList = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, oids, selectables);

			for (int i = 0; i < busSelList.size(); ++i)
			{
				BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busSelList
						.elementAt(i);
				String id = busWithSelect.getSelectData("id");
				String busType = busWithSelect
						.getSelectData("type");
				String cadType = busWithSelect.getSelectData(ATTRIBUTE_CAD_TYPE);
				String format = _generalUtil.getFormatsForType(context, busType, cadType);

				if (formatToObjectList.containsKey(format))
				{
					((HashSet) formatToObjectList.get(format)).add(id);
				}
				else
				{
					HashSet busIds = new HashSet();
					busIds.add(id);
					formatToObjectList.put(format, busIds);
					// The file-name select is stored the first time a format appears, so the
					// second pass runs one query per format rather than one per object. For
					// example, three objects of format F and one of format G give two second-pass
					// queries.
					formatToSelectables.put(format, "format[" + format
							+ "].file.name");
				}

				busIDToBusData.put(id, busWithSelect);
			}

			Enumeration proxyTypes = formatToObjectList.keys();
			formatLoop:
			while (proxyTypes.hasMoreElements())
			{
				String format = (String) proxyTypes.nextElement();
				String fileFormatData = (String) formatToSelectables.get(format);
				HashSet idList = (HashSet) formatToObjectList.get(format);
				// Reads the same format's file names on the object reached through the VersionOf
				// relationship, e.g. "from[R].to.format[F].file.name" where R is the resolved
				// relationship name.
				String actualFileFormatData = "from[" +actualVersionOfRelName+"].to."
						+ fileFormatData;
				String[] busIds = new String[idList.size()];
				idList.toArray(busIds);

				StringList someSelectables = new StringList(5);
				someSelectables.add("id");
				someSelectables.add(fileFormatData);
				someSelectables.add(ATTR_ISVERSION);
				someSelectables.add(actualFileFormatData);
				someSelectables.add(ISACTIVEVERSION);


				// Second query per format: the file names on the object and on its VersionOf
				// target, plus the is-version attribute and active-version flag that decide which
				// list is used.
				busSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(
						context, busIds, someSelectables);
				for (int i = 0; i < busSelList.size(); ++i)
				{
					BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busSelList
							.elementAt(i);
					String id = busWithSelect.getSelectData("id");
					StringList files = busWithSelect.getSelectDataList(fileFormatData);
					String isVersionObject = busWithSelect.getSelectData(ATTR_ISVERSION);
					String isActiveVersion = busWithSelect.getSelectData(ISACTIVEVERSION);
					// For an active version object, take the files of the object it is a version of.
					if(isVersionObject!=null && "true".equalsIgnoreCase(isVersionObject) && isActiveVersion!=null && "true".equalsIgnoreCase(isActiveVersion))
					{
						files = busWithSelect.getSelectDataList(actualFileFormatData);
					}
					// A missing is-version value counts as "true", so such an object keeps its own
					// id and revision further down.
					if(isVersionObject==null)
					{
						isVersionObject = "true";
					}

					// An object with no files in the format still gets one record, keyed by an
					// empty file name.
					if ((files == null) || (files.size() == 0))
					{
						files = new StringList(1);
						files.add("");
					}

					BusinessObjectWithSelect busWithAll = (BusinessObjectWithSelect) busIDToBusData
							.get(id);
					String typeName = busWithAll
							.getSelectData("type");
					String name = busWithAll
							.getSelectData("name");
					String rev = busWithAll
							.getSelectData("revision");
					String title = "" ;
					String fileSource = "";

					if (isObjectAndFileNameDifferent) {
					    title = busWithAll.getSelectData(ATTRIBUTE_TITLE);
					    fileSource = busWithAll.getSelectData(ATTRIBUTE_FILE_SOURCE);
					    //rename the files shown for copy/template checkout in browser
					    if(!_globalConf.isFileRenameOnServerSide() && (fileSource.equalsIgnoreCase("template") || fileSource.equalsIgnoreCase("copy")))
					    {
						// For template or copy sources with client-side renaming, each non-empty
						// file name becomes the title plus the extension from the last dot. For
						// example, title "Bracket" and file "part1.prt" give "Bracket.prt". The
						// element is replaced at the same index, so the loop keeps its place.
						for(int j=0;j<files.size();j++){
							String fileName = (String)files.get(j);
							if(!MCADStringUtils.isNullOrEmpty(fileName))
				            		{
				            			String newFileName = title + fileName.substring(fileName.lastIndexOf("."));
								files.remove(j);
							 	files.add(j,newFileName);
				            		}
						}
					    }
					}
					String cadType = busWithAll.getSelectData(ATTRIBUTE_CAD_TYPE);
					String renamedFrom ="";
					renamedFrom = busWithAll.getSelectData(ATTRIBUTE_RENAMED_FROM);
	            	String messageDigest = busWithAll.getSelectData(ATTRIBUTE_FILE_MESSAGE_DIGEST);

					String BOInfo = (String) objectValues.get(id);
					String location = "";
					String lockedStr = "";
					String renameFileName = "";
					String owner = "";
					String useModifiedFiles = "";

					String CHECKIN_DELEMITER = "\\|";
					// split takes a regular expression, hence the escaped pipe. Trailing empty
					// fields are dropped, so "L|true" yields only location and locked, and the
					// later fields stay empty.
					String[] checkoutstring = BOInfo.split(CHECKIN_DELEMITER);
					int index = 0;

					if (index < checkoutstring.length)
					{
						location = checkoutstring[index++];

						if (index < checkoutstring.length)
						{
							lockedStr = checkoutstring[index++];
						}

						if (index < checkoutstring.length)
						{
							renameFileName = checkoutstring[index++];
						}

						if (index < checkoutstring.length)
						{
							owner = checkoutstring[index++];
						}

						if (index < checkoutstring.length)
						{
							useModifiedFiles = checkoutstring[index++];
						}
					}
					// For an object that is not a version object, use its active version.
					if(!(Boolean.parseBoolean(isVersionObject)))
					{
						// Only id and revision move to the active version; type, name, title and
						// file list remain those read for the object itself.
						id = busWithAll.getSelectData(SELECT_ACTIVE_VERSION_ID);
						rev = busWithAll.getSelectData(SELECT_ACTIVE_VERSION_REVISION);
					}

					// Location and locked are required; owner and locked are parsed with new
					// Boolean, which yields true only for "true" in any case.
					if (location.length() > 0
							&& lockedStr.length() > 0 )
					{

						boolean bIsOwner = (new Boolean (owner)).booleanValue();
						boolean bIsLocked = (new Boolean (lockedStr)).booleanValue();

						// Objects whose CAD type is of the derived-output class are not recorded,
						// and success keeps the value it already had.
						if (_globalConf.isTypeOfClass(cadType,"TYPE_DERIVEDOUTPUT_LIKE") == false)
						{
						success = this.UpdateSessionEntryForBusinessObject(context,
										id, typeName, name,title, rev, cadType,
										renamedFrom, messageDigest, format, files, location,
										 bIsLocked, updateCn, renameFileName,bIsOwner, useModifiedFiles);
						}

						// result is overwritten for each recorded object, so it reports the last
						// one.
						result = String.valueOf(success) + "|";
				}
				else
				{
					// The result becomes "false|" with the localized message naming the object,
					// and no later object is recorded.
					success = false;
					_logger.log("[MCADSessionDataManager.validateCheckoutList] Error : no values input for bus object :"+name,MCADLogger.ERROR);
					Hashtable args = new Hashtable();
					args.put("NAME", name);
					result = "false|"+_integSessionData.getStringResource("mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData", args);
					// This break leaves the format loop as well, so no later format overwrites
					// this failure result.
					break formatLoop;
				}
			}

			}
			// Runs once after all formats. Suppose a file was queued for client-side rename in
			// this call or an earlier call on this instance, and the call is not spawned. Then the
			// local config's rename-details value is written to the attribute on the local config
			// business object, found by its type, name and revision.
			if(_updateLCORenameFileDtailsValue && !spawned)
			{
				String renamedFileDetailsAttributeValue = _localConf.getRenamedFileDetailsAttributeValue();
				BusinessObject busObject = new BusinessObject(_localConf.getTypeName(),_localConf.getName(),_localConf.getRev(),"");
				_util.setAttributeValue(context,busObject,clientSideRenamedFileDetails,renamedFileDetailsAttributeValue);
			}
		}
		catch (Exception e)
		{
			// Any failure in the queries, the recording or the rename write is logged and passed
			// to MCADServerException.createException with a localized prefix.
			success = false;
			String errorMessage = "[MCADSessionDataManager.addSessionDataForCheckout] Exception:While validating checkout list: "
					+ e.getMessage();
			_logger.log(errorMessage, MCADLogger.ERROR);

			MCADServerException
					.createException(_integSessionData
							.getStringResource("mcadIntegration.Server.Message.ValidationOfCheckoutListFailed")
							+ e.getMessage(), e);
		}

		return result;
	}

	/* Update Session data for checkout for CDM */
	public String addSessionDataForCDMCheckout(Context context, Hashtable objectValues,boolean updateCn, boolean spawned)
	throws MCADException
	{
		// Follows the same two-query grouping by format as addSessionDataForCheckout, but without
		// active-version redirection or title-based renaming.
		Hashtable formatToObjectList = new Hashtable();
		Hashtable formatToSelectables = new Hashtable();
		Hashtable busIDToBusData = new Hashtable(objectValues.size());

		String result = "";
		boolean success = true;
		try
		{
			Set ids = objectValues.keySet();
			String[] oids = new String[ids.size()];
			ids.toArray(oids);

			StringList selectables = new StringList(7);
			selectables.add("id");
			selectables.add("type");
			selectables.add("name");
			selectables.add("revision");
			// Title is selected only to be passed on; file source is not needed because no
			// renaming happens here.
			if (isObjectAndFileNameDifferent) {
			    selectables.add(ATTRIBUTE_TITLE);
			}
			selectables.add(ATTRIBUTE_CAD_TYPE);
			selectables.add(ATTRIBUTE_RENAMED_FROM);
			selectables.add(ATTRIBUTE_FILE_MESSAGE_DIGEST);

			BusinessObjectWithSelectList busSelList = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, oids, selectables);

			for (int i = 0; i < busSelList.size(); ++i)
			{
				BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busSelList
						.elementAt(i);
				String id = busWithSelect.getSelectData("id");
				String busType = busWithSelect
						.getSelectData("type");
				String cadType = busWithSelect.getSelectData(ATTRIBUTE_CAD_TYPE);
				String format = _generalUtil.getFormatsForType(context, busType, cadType);

				if (formatToObjectList.containsKey(format))
				{
					((HashSet) formatToObjectList.get(format)).add(id);
				}
				else
				{
					HashSet busIds = new HashSet();
					busIds.add(id);
					formatToObjectList.put(format, busIds);
					formatToSelectables.put(format, "format[" + format
							+ "].file.name");
				}

				busIDToBusData.put(id, busWithSelect);
			}

			Enumeration proxyTypes = formatToObjectList.keys();
			formatLoop:
			while (proxyTypes.hasMoreElements())
			{
				String format = (String) proxyTypes.nextElement();
				String fileFormatData = (String) formatToSelectables.get(format);
				HashSet idList = (HashSet) formatToObjectList.get(format);

				String[] busIds = new String[idList.size()];
				idList.toArray(busIds);

				// The second query needs only each object's own file names for the format.
				StringList someSelectables = new StringList(2);
				someSelectables.add("id");
				someSelectables.add(fileFormatData);

				busSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(
						context, busIds, someSelectables);
				for (int i = 0; i < busSelList.size(); ++i)
				{
					BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busSelList
							.elementAt(i);
					String id = busWithSelect.getSelectData("id");
					StringList files = busWithSelect.getSelectDataList(fileFormatData);

					if ((files == null) || (files.size() == 0))
					{
						files = new StringList(1);
						files.add("");
					}

					BusinessObjectWithSelect busWithAll = (BusinessObjectWithSelect) busIDToBusData
							.get(id);
					String typeName = busWithAll
							.getSelectData("type");
					String name = busWithAll
							.getSelectData("name");
					String rev = busWithAll
							.getSelectData("revision");
					String title = "" ;
					if (isObjectAndFileNameDifferent) {
					    title = busWithAll.getSelectData(ATTRIBUTE_TITLE);
					}
					String cadType = busWithAll.getSelectData(ATTRIBUTE_CAD_TYPE);
					String renamedFrom ="";
					renamedFrom = busWithAll.getSelectData(ATTRIBUTE_RENAMED_FROM);
					String messageDigest = busWithAll.getSelectData(ATTRIBUTE_FILE_MESSAGE_DIGEST);

					String BOInfo = (String) objectValues.get(id);
					String location = "";
					String lockedStr = "";
					String renameFileName = "";
					String owner = "";
					String useModifiedFiles = "";

					String CHECKIN_DELEMITER = "\\|";

					// Value fields are
					// location|locked|renameFileName|owner|fileName|useModifiedFiles; split keeps
					// interior empty fields but drops trailing ones.
					String[] checkoutstring = BOInfo.split(CHECKIN_DELEMITER);
					int index = 0;

					if(index<checkoutstring.length)
					{
						location = checkoutstring[index++];
						if(index<checkoutstring.length)
							lockedStr = checkoutstring[index++];
						if(index<checkoutstring.length)
							renameFileName = checkoutstring[index++];
						if(index<checkoutstring.length)
							owner = checkoutstring[index++];
						// A fifth field replaces the database file list with that single name, so
						// only that file is recorded. For example "L|true||true|a.prt" records
						// a.prt alone, with an empty rename name and owner true.
						if(index<checkoutstring.length)
						{
							files = new StringList(1);
							String fileName = checkoutstring[index++];
							files.add(fileName);
						}
						if(index<checkoutstring.length)
							useModifiedFiles = checkoutstring[index++];
					}

					if (location.length() > 0
							&& lockedStr.length() > 0 )
					{

						boolean bIsOwner = (new Boolean (owner)).booleanValue();
						boolean bIsLocked = (new Boolean (lockedStr)).booleanValue();

						// Derived-output CAD types are skipped here as well.
						if (_globalConf.isTypeOfClass(cadType,"TYPE_DERIVEDOUTPUT_LIKE") == false)
						{
						success = this.UpdateSessionEntryForBusinessObject(context,
										id, typeName, name,title, rev, cadType,
												renamedFrom, messageDigest, format, files, location,
											 bIsLocked, updateCn, renameFileName,
											 bIsOwner, useModifiedFiles);
						}

						result = String.valueOf(success) + "|";
				}
				else
				{
					// As in addSessionDataForCheckout, the result becomes "false|" with the
					// localized message and processing stops.
					success = false;
					_logger.log("[MCADSessionDataManager.validateCheckoutList] Error : no values input for bus object :"+name,MCADLogger.ERROR);
					Hashtable args = new Hashtable();
					args.put("NAME", name);
					result = "false|"+_integSessionData.getStringResource("mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData", args);
					// This break leaves the format loop as well, so no later format overwrites
					// this failure result.
					break formatLoop;
				}
			}

			}

			// Same rename-details write as in addSessionDataForCheckout, gated by the
			// instance-wide flag and the spawned argument.
			if(_updateLCORenameFileDtailsValue && !spawned)
			{
				String renamedFileDetailsAttributeValue = _localConf.getRenamedFileDetailsAttributeValue();
				BusinessObject busObject = new BusinessObject(_localConf.getTypeName(),_localConf.getName(),_localConf.getRev(),"");
				_util.setAttributeValue(context,busObject,clientSideRenamedFileDetails,renamedFileDetailsAttributeValue);
			}

				}
		catch (Exception e)
				{
					success = false;
			String errorMessage = "[MCADSessionDataManager.addSessionDataForCheckout] Exception:While validating checkout list: "
							+ e.getMessage();
			_logger.log(errorMessage, MCADLogger.ERROR);

			MCADServerException
							.createException(_integSessionData
							.getStringResource("mcadIntegration.Server.Message.ValidationOfCheckoutListFailed")
					+ e.getMessage(), e);
				}

		return result;
	}

	private boolean updateSessionEntryForBusOnCheckin(Context context,
			String cadType, String busName, String busType, String busRevision,
			String busId, String location, boolean isLocked, boolean isOwner,
			String fileNames, String format, String hashCodes, String sUseModifiedFiles, boolean spawned)
			throws MCADException
			{
		boolean success = true;
		boolean noFilesObj = false;
		// The without-file flag is passed to getRefCount and addBusData so the session data
		// handles the record for such CAD types accordingly.
		if(_globalConf.isTypeOfClass(cadType, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
			noFilesObj = true;
		}

		// File names are pipe-separated, while hash codes and use-modified flags are
		// semicolon-separated, and the three lists are matched by position. For example, files
		// "a.prt|b.prt" with hash codes "h1" give a.prt hash h1 and b.prt an empty hash.
		Vector outputFiles = MCADUtil.getVectorFromStringBySplit(fileNames, "\\|");
		Vector vHashCodes = MCADUtil.getVectorFromStringBySplit(hashCodes, "\\;");
		Vector vUseModifiedFiles = MCADUtil.getVectorFromStringBySplit(sUseModifiedFiles, "\\;");

		for (int i= 0 ; i < outputFiles.size() ; i++)
		{

			String outputFile = (String)outputFiles.elementAt(i);

			String hashCode = "";
			if(vHashCodes != null && vHashCodes.size() > i)
				{
					hashCode	 = (String)vHashCodes.elementAt(i);
					if (hashCode == null)
					{
						hashCode = "";
					}
			}
			String useModifiedFiles = "";
			if(vUseModifiedFiles != null && vUseModifiedFiles.size() > i)
				{
					useModifiedFiles	 = (String)vUseModifiedFiles.elementAt(i);
					if (useModifiedFiles == null)
					{
						useModifiedFiles = "";
					}
			}
			String keyString = _sessionData.getKeyString(busType, busName,
					busRevision, format, outputFile, location, _sessionData.isCADModelLike(busType));
			// The existing ref count is read and written back unchanged, so checkin does not alter
			// the record's count.
			int refCount = _sessionData.getRefCount(keyString, location, noFilesObj);
			// success is overwritten per file, so the method returns the outcome of the last file
			// only.
			success = _sessionData.addBusData(busType, busName, busRevision, busId, format,
				location, outputFile, isLocked, refCount, hashCode, noFilesObj, spawned, useModifiedFiles,isObjectAndFileNameDifferent);
			_logger.log("added entry for :" + keyString, MCADLogger.DEBUG);
		}
		return success;

	}

	public boolean updateSessionEntryForLockUnlockFromBrowser(Context context,
			BusinessObjectList objList, boolean lockState) throws MCADException
			{
		_logger.log("[MCADSessionDataManager.updateSessionEntryForLockUnlock]...",MCADLogger.GENERAL);

		boolean success = true;
		try
		{

			// Each object is opened only long enough to read its type, name and revision and to
			// fetch its files and formats.
			BusinessObjectItr objItr = new BusinessObjectItr(objList);
			while (objItr.next())
			{
				BusinessObject object = (BusinessObject) objItr.obj();

				object.open(context);

				String busType = object.getTypeName();
				String busName = object.getName();
				String busRevision = object.getRevision();

				Vector outputFiles = null;
				Hashtable files = null;
				try
				{
					files = _generalUtil.getFilesAndFormats(context, object);
					object.close(context);
				}
				catch (Exception e)
				{
					String errorMessage = "[MCADSessionDataManager.UpdateSessionEntryForLockUnlock] Exception:While getting files and formats for bus object: "
							+ busName + " " + e.getMessage();
					_logger.log(errorMessage, MCADLogger.ERROR);

					success = false;
					Hashtable args = new Hashtable();
					args.put("NAME", busName);
					MCADServerException
							.createException(
									_integSessionData
											.getStringResource(
													"mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO",
													args) + e.getMessage(), e);
				}

				// Only the first file vector enumerated from the format table is used; with
				// several formats, Hashtable order decides which one.
				Enumeration fileNames = files.elements();

				if (fileNames.hasMoreElements())
				{
					outputFiles = (Vector) fileNames.nextElement();

				}
				for (int i = 0; i < outputFiles.size(); i++)
				{
					String outputActualName = (String) outputFiles.elementAt(i);

					// The client machine table holds tables keyed by client id, each mapping
					// record keys to session info. Every client id is tried as the location part
					// of the key.
					Enumeration clientIDTables = _sessionData.getClientMachineIDsTable().elements();

					while (clientIDTables.hasMoreElements())
					{
						Hashtable clientIDTable = (Hashtable) clientIDTables.nextElement();

						Enumeration clientIDs = clientIDTable.keys();

						while (clientIDs.hasMoreElements())
						{
							String clientID = (String) clientIDs.nextElement();
							Hashtable workingSetInfoTable = (Hashtable) clientIDTable
									.get(clientID);

							String keyString = _sessionData.getKeyString(
									busType, busName, busRevision,
									"*", outputActualName, clientID,_sessionData.isCADModelLike(busType));

							// Records are matched by key only; a key absent from a working set is
							// skipped, so no new record is created here.
							MCADBusObjectSessionInfo objectValue;
							if ((objectValue = (MCADBusObjectSessionInfo) workingSetInfoTable
									.get(keyString)) != null)
							{
								objectValue.setLockStatus(lockState);
							}
						}
					}

					// Shared-drive working sets are updated the same way, with each drive location
					// in place of the client id.
					Hashtable sharedDriveTable = _sessionData
							.getSharedDriveTable();
					Enumeration sharedDriveLocations = sharedDriveTable.keys();

					while (sharedDriveLocations.hasMoreElements())
					{
						String location = (String) sharedDriveLocations
								.nextElement();
						Hashtable workingSetInfo = (Hashtable) sharedDriveTable
								.get(location);

						String keyString = _sessionData
								.getKeyString(busType, busName,
										busRevision, "*", outputActualName,
										location, _sessionData.isCADModelLike(busType));
						MCADBusObjectSessionInfo objectValue;
						if ((objectValue = (MCADBusObjectSessionInfo) workingSetInfo
								.get(keyString)) != null)
						{
							objectValue.setLockStatus(lockState);
						}
					}
			}
		}
		}
		catch (Exception e)
		{

			// A failure stops the remaining objects and is logged with its stack trace, and the
			// method returns false instead of throwing.
			_logger.log("[MCADSessionDataManager.updateSessionEntryForLockUnlock]Exception: "+e.getMessage() ,MCADLogger.GENERAL);
			_logger.printStackTrace(e);
			success = false;
		}
		return success;
	}


	/* Update Session data for Lock/Unlock options from CSE */
	private boolean UpdateSessionEntryForLockUnlockFromCSE(Context context,
			BusinessObject object, String location, boolean adding,String fileNames, boolean forLock)
			throws MCADException
			{
		boolean success = true;
		String busType = object.getTypeName();
		String busName = object.getName();
		String busRevision = object.getRevision();
		// The key is built with an empty format, and the object's CAD type decides the
		// without-file flag.
		String outputFormat = "";
		String cadTypeForBO  =  _util.getCADTypeForBO(context, object);
		boolean noFilesObj = false;
		if(_globalConf.isTypeOfClass(cadTypeForBO, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
			noFilesObj = true;
		}

		String keyString = _sessionData.getKeyString(busType, busName,
				busRevision, outputFormat, fileNames, location,  _sessionData.isCADModelLike(busType));
		// A non-empty result from doesEntryExist means a record exists. The text after its first
		// unit separator is the pipe-separated list of recorded files, and each of those files
		// gets its own key below.
		String recordFileName = _sessionData.doesEntryExist(keyString, location, noFilesObj);
		if(recordFileName.length() > 0)
		{
			Vector revFiles = MCADUtil.getVectorFromString(recordFileName.substring(recordFileName.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR)+1), "|");
			for (int i = 0; i < revFiles.size(); i++)
			{
				String file = (String) revFiles.elementAt(i);
				String fileKeyString = _sessionData.getKeyString(busType, busName,
						busRevision, outputFormat, file, location,  _sessionData.isCADModelLike(busType));
				if(forLock)
				{
					// For a lock, the record is rewritten with the object's own type, name and
					// revision and a hash code refreshed from the database. location fills
					// modifyEntryInWorkingSet's formatName slot, so the record is found under that
					// location, as in the other getters here.
					String hashCode = "";
					try
					{
						// The digest table is read from the database again for every recorded
						// file; a file missing from it gets an empty hash code.
						IEFServerHashCodeUtil hCodeUtil = new IEFServerHashCodeUtil(context,_integSessionData,_integrationName);
						Hashtable hashCodeTable = hCodeUtil.getIEFMessageDigestTableForBO(context,object);

						if(hashCodeTable == null || (hashCode = (String)hashCodeTable.get(file)) == null)
							hashCode = "";
					}
					catch(MatrixException me)
					{
						String errorMessage = "[MCADSessionDataManager.UpdateSessionEntryForLockUnlockFromCSE] Exception:While Recognizing version: "+ me.getMessage();
						_logger.log(errorMessage, MCADLogger.ERROR);
						MCADServerException.createException(me.getMessage(), me);
					}

					// The current recorded file is passed as the file name, and busType is passed
					// as the format name.
					modifyEntryInWorkingSet(busType, busName, location, busType, busName, busRevision, hashCode, file, noFilesObj, "");
				}
				else
				{
					// changeLockStatus sets the lock flag to adding and, only when adding, raises
					// the ref count by one.
					success = changeLockStatus(fileKeyString, adding, location, noFilesObj);
				}
			}
		}
		else
		{

			try
			{
				// With no existing record a new one is added per file, with ref count 0 and lock
				// state taken from adding.
				int refCount = 0;
				object.open(context);
				String id = object.getObjectId();
				object.close(context);

				Hashtable files = _generalUtil.getFilesAndFormats(context, object);

				// The loop leaves outputFormat at the last format key enumerated, so an object
				// with several formats is recorded under one of them chosen by Hashtable order.
				Enumeration fileList = files.keys();
				while (fileList.hasMoreElements())
				{
					outputFormat = (String) fileList.nextElement();
				}

				IEFServerHashCodeUtil hCodeUtil = new IEFServerHashCodeUtil(context,_integSessionData,_integrationName);
				Hashtable hashCodeTable = hCodeUtil.getIEFMessageDigestTableForBO(context,object);

				// The file names come from the key string itself: the part after its first unit
				// separator, split on "|".
				String outputFiles1 = keyString.substring(keyString.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR)+1);
				Vector outputFiles = MCADUtil.getVectorFromString(outputFiles1, "|");
				for (int i = 0; i < outputFiles.size(); i++)
				{
					String outputFile1 = (String) outputFiles.elementAt(i);
					String hFile = "";
					String hfile = null;

					if(hashCodeTable != null && (hfile = (String)hashCodeTable.get(outputFile1)) !=null)
						hFile = hfile;
					else
						hFile = "";

					success = _sessionData.addBusData(busType, busName,
							busRevision, id, outputFormat, location, outputFile1, adding, refCount, hFile,
							noFilesObj, false, "", isObjectAndFileNameDifferent);
					_logger.log("added entry for :" + keyString, MCADLogger.DEBUG);
				}
			}
			catch (MatrixException me)
			{
				String errorMessage = "[MCADSessionDataManager.UpdateSessionEntryForLockUnlockFromCSE] Exception:While Recognizing version: "+ me.getMessage();
				_logger.log(errorMessage, MCADLogger.ERROR);
				MCADServerException.createException(me.getMessage(), me);
			}
		}


		// Reports the outcome of the last file handled.
		return success;
			}

	private boolean UpdateSessionEntryForBusinessObject(Context context,
			String busId, String busType, String busName,String title,
			String busRevision, String cadType, String renamedFrom,
			String messageDigest, String format, StringList files,
				String location, boolean isLocked,	boolean updateCn,
				String renameFileName, boolean isOwner,String useModifiedFiles )
			throws MCADException, MatrixException
			{

		boolean success = true;
			boolean noFilesObj = false;

		if(_globalConf.isTypeOfClass(cadType, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
				noFilesObj = true;
			}
		// The stored digest attribute value is parsed into a file-name-to-hash table without
		// another database call.
		Hashtable hashCodeTable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(messageDigest);
			for (int j = 0; j < files.size(); j++)
				{
			String file = (String) files.elementAt(j);
			String fileNameWithChange ="";
			String hashCode = "";

				// The target name comes from the title or the object name combined with
				// renamedFrom, and here it serves only as a second key for the hash lookup.
				if (isObjectAndFileNameDifferent) {
					fileNameWithChange = _util.getTargetFileName(file, title, renamedFrom);
				} else {
					fileNameWithChange = _util.getTargetFileName(file, busName, renamedFrom);
				}

			// The hash is taken under the file's own name first, then under the target name, and
			// stays empty if neither is present.
			if(hashCodeTable != null && hashCodeTable.containsKey(file))
			{
				hashCode = (String)hashCodeTable.get(file);
			}
			else if(hashCodeTable != null && hashCodeTable.containsKey(fileNameWithChange))
			{
				hashCode = (String)hashCodeTable.get(fileNameWithChange);
			}

			String keyString = _sessionData.getKeyString(busType,busName, busRevision, format, file, location, _sessionData.isCADModelLike(busType));
			int refCount = _sessionData.getRefCount(keyString, location, noFilesObj);
			// A locked file whose record has no references yet starts at 1, an unlocked new file
			// stays at 0, and any existing count is kept. For example, the first locked checkout
			// of a.prt gives count 1.
			if(isLocked && refCount == 0)
			{
				refCount = 1;
			}
			success = _sessionData.addBusData(busType, busName,
					busRevision, busId, format, location,
					file, isLocked, refCount, hashCode, noFilesObj,isOwner,useModifiedFiles, isObjectAndFileNameDifferent);

				// Only with client-side renaming and a non-empty renamedFrom is the file queued on
				// the local config and the instance flag raised, so the checkout caller writes the
				// details at its end.
				if(!_globalConf.isFileRenameOnServerSide() && renamedFrom != null && renamedFrom.length() > 0)
		{
				//record the renamed file in the local config object for client side rename
				_localConf.setRenamedFileDetails(busType,busName,file);
				_updateLCORenameFileDtailsValue = true;
				}

		}

		return success;
			}


	/* This gets called for locking/unlocking objects from CSE */
	private boolean changeLockStatus(String keyString, boolean adding, String location,boolean noFilesObj)
	{
		boolean success = true;
		// The lock state is set first in every case; only when adding is the ref count raised, so
		// unlocking leaves the count unchanged and returns true.
		_sessionData.setLockStatus(keyString, adding, location,noFilesObj);
		if (adding)
		{
			success = _sessionData.incrementRefCount(keyString, location, noFilesObj);
			_logger
					.log("set ref count to :"
							+ _sessionData.getRefCount(keyString, location, noFilesObj),
							MCADLogger.DEBUG);
		}

		return success;
	}

	public String getObjectIdFromWorkingSet(String busType, String busName,
			String format, String fileName) throws MCADException
			{
		String result = "";
		// Revision and format are left empty in the key; the format argument fills the location
		// position and is also passed as location to getObjectId. The other working-set getters
		// below build the key the same way.
		String keyString = _sessionData.getKeyString(busType, busName, "", "",
				fileName, format, _sessionData.isCADModelLike(busType));
		String id = _sessionData.getObjectId(keyString, format);

		result = id;

		// An empty id means no record matched; it is still returned after a debug log.
		if (id.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getRevisionFromWorkingSet]: No entry found in current Working set for "
									+ busType + " " + busName,
							MCADLogger.DEBUG);
		}

		return result;
			}

	public String getFormatFromWorkingSet(String busType, String busName,
			String format, String fileName) throws MCADException
			{
		String result = "";
		String keyString = _sessionData.getKeyString(busType, busName, "", "",
				fileName, format, _sessionData.isCADModelLike(busType));
		String outputFormat = _sessionData.getFormat(keyString, format);

		result = outputFormat;

		if (outputFormat.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getRevisionFromWorkingSet]: No entry found in current Working set for "
									+ busType + " " + busName,
							MCADLogger.DEBUG);
		}

		return result;
			}

	public String[] getHashcodeAndmodificationstampFromWorkingSet(String busType, String busName,
			String format, String fileName) throws MCADException
	{
		// Both slots start empty and null reads are replaced by "", so callers get two non-null
		// strings; false is passed as the spawned flag to both reads.
		String[] hcAndDates = {"",""} ;
		String keyString = _sessionData.getKeyString(busType, busName, "", "",
				fileName, format, _sessionData.isCADModelLike(busType));
		String outputHashCode = _sessionData.getHashCode(keyString, format, false);
		String outputMDate = _sessionData.getModificationStamp(keyString, format,false);

		if(outputHashCode == null)
			outputHashCode = "";

		if(outputMDate == null)
			outputMDate = "";

		hcAndDates[0] = outputHashCode;
		hcAndDates[1] = outputMDate;

		if (outputHashCode.length() <= 0 && outputMDate.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getHashcodeFromWorkingSet]: No entry found in current Working set for "
									+ busType + " " + busName,
							MCADLogger.DEBUG);
		}

		return hcAndDates;
			}

	public String getRevisionHashCodeandModificationStampFromWorkingSet(
			String busType, String busName, String format, String fileName, boolean spawned) throws MCADException
			{
		String result = "";
		String keyString = _sessionData.getKeyString(busType, busName, "", "",
				fileName, format, _sessionData.isCADModelLike(busType));
		_logger
				.log(
						"[MCADSessionDataManager.getRevisionAndHashCodeFromWorkingSet]: recordKey = "
								+ keyString, MCADLogger.DEBUG);
		String outputrevision = _sessionData.getRevision(keyString, format,spawned);
		String outputHashCode = _sessionData.getHashCode(keyString, format,spawned );
		String outputMDate = _sessionData.getModificationStamp(keyString, format,spawned);

		// With no revision the method returns "" even if a hash code was found.
		if (outputrevision.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getRevisionAndHashCodeFromWorkingSet]: No entry found in current Working set for "
									+ busType + " " + busName,
							MCADLogger.DEBUG);
		}
		else
		{
			// Joins revision, hash code and modification stamp with "|", e.g. "B|h1|s1".
			result = outputrevision + "|" + outputHashCode + "|" + outputMDate;
		}

		return result;
			}

	public String getTypeRevisionAndHashcodemodificationStampFromWorkingSet(
			String busType, String actualName, String format, String fileName, boolean spawned) throws MCADException
			{
		String result = "";
		boolean isModel;
		// The model flag for the key is "not document-like", computed from the busType argument
		// treated as a CAD type.
		isModel = !isCadTypeDocumentLike(busType);
		// The type position is left empty, so the record is matched by name, file name and
		// location alone.
		String keyString = _sessionData.getKeyString("", actualName, "", "",
				fileName, format, isModel);
		String outputBusType = _sessionData.getType(keyString, format,spawned);
		String outputrevision = _sessionData.getRevision(keyString, format,spawned);
		String outputHashCode = _sessionData.getHashCode(keyString, format, spawned);
		String outputMDate = _sessionData.getModificationStamp(keyString, format, spawned);


		//fall back to the first entry found for the file name
		if (outputrevision.length() <= 0)
		{
			MCADBusObjectSessionInfo[] busData = _sessionData.getData(
					fileName, format, "");
			// The first record returned by getData is used; with several records for the same
			// file, their order decides.
			if (busData.length > 0)
			{
				outputBusType = busData[0].getType();
				outputrevision = busData[0].getRevision();
				outputHashCode = busData[0].getHashCode();
				outputMDate = busData[0].getmodificationStamp();
			}
		}

		if (outputrevision.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getTypeAndRevisionFromWorkingSet]: No entry found in current Working set for "
									+ format + " " + fileName,
							MCADLogger.DEBUG);
		}
		else
		{
			// Four fields joined by "|": type, revision, hash code, stamp, e.g. "Part|A|h1|s1".
			StringBuffer resultStr = new StringBuffer();
			resultStr.append(outputBusType);
			resultStr.append("|");
			resultStr.append(outputrevision);
			resultStr.append("|");
			resultStr.append(outputHashCode);
			resultStr.append("|");
			resultStr.append(outputMDate);

			result = resultStr.toString();
		}

		return result;
			}

	public String getTypeRevisionAndHashcodeFromWorkingSetCDM(
			String fileFormat, String actualName, String format,
			String fileName, boolean spawned, boolean isModel) throws MCADException
	{
		String result = "";
		// Unlike the previous getter, the caller supplies the model flag, no fallback lookup is
		// tried, and the stamp is omitted, giving "type|revision|hash".
		String keyString = _sessionData.getKeyString("", actualName, "", "",
				fileName, format, isModel);
		String outputBusType = _sessionData.getType(keyString, format,spawned);
		String outputrevision = _sessionData.getRevision(keyString, format,spawned);
		String outputHashCode = _sessionData.getHashCode(keyString, format, spawned);

		if (outputrevision.length() <= 0)
		{
			_logger
					.log(
							"[MCADSessionDataManager.getTypeAndRevisionFromWorkingSet]: No entry found in current Working set for "
									+ format + " " + fileName,
							MCADLogger.DEBUG);
		}
		else
		{
			StringBuffer resultStr = new StringBuffer();
			resultStr.append(outputBusType);
			resultStr.append("|");
			resultStr.append(outputrevision);
			resultStr.append("|");
			resultStr.append(outputHashCode);

			result = resultStr.toString();
		}

		return result;
	}

	public boolean modifyEntryInWorkingSet(String busType, String busName,
				String formatName, String outputBusType, String outputBusName, String outputrevision, String outputHashCode,
				String fileName, boolean noFilesObj, String actualFileName) {

			boolean result = false;

			// formatName fills the key's location position. modifyEntry rewrites the type, name,
			// revision and hash code of the matching record, and a false result is logged as no
			// entry found.
			String keyString = _sessionData.getKeyString(busType, busName, "", "",
					fileName, formatName, _sessionData.isCADModelLike(busType));
			result = _sessionData.modifyEntry(keyString, outputBusType, outputBusName,
					outputrevision, outputHashCode, formatName, noFilesObj, actualFileName, isObjectAndFileNameDifferent);
			if (result == false)
			{
					_logger
							.log(
									"[MCADSessionDataManager.modifyEntryInWorkingSet]: No entry found in current Working set for "
											+ keyString, MCADLogger.DEBUG);
				}
			else
				{
					_logger
							.log(
									"[MCADSessionDataManager.modifyEntryInWorkingSet]: Entry for this record modified in Working set : "
									+keyString, MCADLogger.DEBUG);
				}
			return result;
	}


	public BusinessObject identifyBusinessObjectWithName(Context context,
			String type, String name, String revision, String format,
			MCADSessionData sessionData, boolean spawned) throws MCADException
	{
		BusinessObject outputObj = null;
		Vector outputObjVct = null;

		boolean noFilesObj = false;
		if (_globalConf.isTypeOfClass(type, "TYPE_OBJECT_WITHOUTFILE_LIKE")) {
			noFilesObj = true;
		}

		// A CAD type can map to several business types; each actual type is tried in list order.
		Vector mappedBusType = _globalConf.getMappedBusTypes(type);
		Vector busTypes = MCADUtil.getListOfActualTypes(mappedBusType);

		try
		{
			if (busTypes != null)
			{
			for (int i = 0; i < busTypes.size(); i++)
			{
				String busType = (String) busTypes.elementAt(i);

				// For each type its corresponding type is tried before the type itself, and the
				// first hit ends the search. For example, with types T1 and T2, if only T1 has a
				// record, the result is BusinessObject(T1, name, version, "").
				String correspondingType = _util.getCorrespondingType(context,busType);

				outputObjVct = _generalUtil.getObjectDetailsFromWorkingSet(context,
						correspondingType, name, revision, format,this, noFilesObj, spawned);

				if (outputObjVct != null)
				{
					// The third element of the returned vector is used as the revision of the new
					// BusinessObject, which has an empty vault.
					String version =(String)outputObjVct.elementAt(2);
					outputObj = new BusinessObject(correspondingType,name,version	,"");
					break;
				}

				outputObjVct = _generalUtil.getObjectDetailsFromWorkingSet(context,
						busType, name, revision, format,this, noFilesObj, spawned);

				if (outputObjVct != null)
				{
					String version =(String)outputObjVct.elementAt(2);
					outputObj = new BusinessObject(busType,name,version	,"");
					break;
				}
			}

		} else
		{
			// With no type mapping, only an error is logged and null is returned.
			String errorMessage = "[MCADServerGeneralUtil.identifyBusinessObjectWithName]No Mapped eMatrix Type found for CAD type "
					+type+"\n Please check the BusinessTypeMapping in Global Config Object";
			_logger.log(errorMessage,MCADLogger.ERROR);
		}
	}
		catch (Exception e)
			{
				// On error the message is kept in _errStr, the result is reset to null, and the
				// error is passed on with a localized message.
				_errStr = e.getMessage();
				outputObj = null;

				String errorMessage = "[MCADServerGeneralUtil.identifyBusinessObjectWithName]Matrix Error: reading business object from database..\n"+_errStr;
				_logger.log(errorMessage, MCADLogger.ERROR);
				MCADServerException.createException(
						_integSessionData.getStringResource("mcadIntegration.Server.Message.ErrorInGettingBusObj"), e);
			}

			return outputObj;
	}

	public void updateSessionEntryForRefresh(Context context,
			BusinessObject object, String selectedPath, String fileName, String format) throws MCADException
	{
		Hashtable files = null;

		try
		{
			object.open(context);

			String cadType = _util.getCADTypeForBO(context, object);

			// Only instance-like CAD types are checked against the object's files: an unknown
			// format is cleared, and a file name not listed under that format is cleared too.
			if (_globalConf.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
			{

				files = _generalUtil.getFilesAndFormats(context, object);

				Vector identifiedFiles = null;
				if (files.containsKey(format))
				{
					identifiedFiles = (Vector) files.get(format);
				}
				else
				{
					format = "";
				}

				if (identifiedFiles == null
						|| identifiedFiles.contains(fileName) == false)
				{
					fileName = "";
				}

				// correcting file name path for Part Factory
				if (fileName.equals("") && _integrationName.equalsIgnoreCase("Inventor"))
				{
				    	// For Inventor, when no file name remains, the selected path is adjusted
				    	// through correctFilePathForPartFactory using the object id and a
				    	// backslash separator.
				    	selectedPath = _generalUtil.correctFilePathForPartFactory(context,
						cadType, fileName, object.getObjectId(context),selectedPath, "\\");
				}
			}

			// The object stays open while its records are rewritten and is closed afterwards.
			updateSessionBOEntryForRefresh(context, object, selectedPath,
					fileName, format);
			object.close(context);
		}
		catch (Exception e)
		{

			String errorMessage = "[MCADSessionDataManager.updateSessionEntryForRefresh] Exception:While updating session data: "
					+ e.getMessage();
			_logger.log(errorMessage, MCADLogger.ERROR);

			_logger.printStackTrace(e);

			MCADServerException.createException(e.getMessage(),
					e);
		}
	}

	private void updateSessionBOEntryForRefresh(Context context,
			BusinessObject object, String selectedPath, String fileName, String format)
			throws Exception
	{

		String id = object.getObjectId();
		String busType = object.getTypeName();
		String busName = object.getName();
		String busRevision = object.getRevision();

		String cadType = _util.getCADTypeForBO(context, object);

		boolean noFilesObj = false;
		if(_globalConf.isTypeOfClass(cadType, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
			noFilesObj = true;
		}
		IEFServerHashCodeUtil hCodeUtil = new IEFServerHashCodeUtil(context,_integSessionData,_integrationName);
		Hashtable hashCodeTable = hCodeUtil.getIEFMessageDigestTableForBO(context,object);
		// fileName may hold several names joined by "|". Each is re-added with its current lock
		// status and ref count and the hash code now stored in the database, or "" if the file is
		// absent from it.
		Vector modifiedFiles = MCADUtil.getVectorFromString(fileName, "|");
		for (int j = 0; j < modifiedFiles.size(); j++)
		{
			String file = (String) modifiedFiles.elementAt(j);
			// selectedPath is used as the location, so only records for the refreshed directory
			// are rewritten.
			String keyString = _sessionData.getKeyString(busType,
					busName, busRevision, format, file, selectedPath, _sessionData.isCADModelLike(busType));
			boolean lockStatus = _sessionData.getLockStatus(keyString,selectedPath,noFilesObj);
			int refCount = _sessionData.getRefCount(keyString, selectedPath,noFilesObj);
			String hCode = "";
			if(hashCodeTable != null && hashCodeTable.containsKey(file))
			{
				hCode = (String)hashCodeTable.get(file);

			}

			_sessionData.addBusData(busType, busName,
					busRevision, id, format, selectedPath, file, lockStatus, refCount, hCode,
					noFilesObj, false,"", isObjectAndFileNameDifferent);
		}
	}


	public void removeSessionEntry(Context context, BusinessObject object, String location, String file, String formatName)
			throws MCADException
			{
		try
		{
			String keyString = "";
			object.open(context);
			String cadType = _util.getCADTypeForBO(context, object);
			boolean noFilesObj = false;
			if(_globalConf.isTypeOfClass(cadType, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
			{
				noFilesObj = true;
			}

			// removing family instances
			if (_globalConf.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE"))
			{

				// For family-like CAD types, every instance's records at the same location are
				// removed first, with the without-file flag set to false. Only the first format's
				// file list of each instance is used.
				Vector instanceVector = _generalUtil.getInstanceListForFamilyObject(
						context, object.getObjectId(context));

				for (int i = 0; i < instanceVector.size(); i++)
				{
					BusinessObject instanceObject = (BusinessObject) instanceVector
							.elementAt(i);
					instanceObject.open(context);
					String type = instanceObject.getTypeName();
					String name = instanceObject.getName();
					String revision = instanceObject.getRevision();
					Vector valueVector = null;
					Hashtable files = _generalUtil.getFilesAndFormats(context,
							instanceObject);
					Enumeration formatEnum = files.keys();
					if (formatEnum.hasMoreElements())
					{
						valueVector = (Vector) files.get((String) formatEnum.nextElement());
					}

					for (int j = 0; j < valueVector.size(); j++)
					{
						String instanceFileName = (String) valueVector
								.elementAt(j);

						keyString = _sessionData.getKeyString(type, name,
								revision, "" , instanceFileName, location, _sessionData.isCADModelLike(type));
						_sessionData.removeEntry(keyString, location, false);

					}

					instanceObject.close(context);
				}
			}

			String type = object.getTypeName();
			String name = object.getName();
			String revision = object.getRevision();

			// The object's own record is removed using the caller's file name and an empty format.
			keyString = _sessionData.getKeyString(type, name, revision, "",
					file, location, _sessionData.isCADModelLike(type));
			_sessionData.removeEntry(keyString, location, noFilesObj);
				object.close(context);
			}
			catch (Exception e)
				{
			String errorMessage = "[MCADSessionDataManager.updateSessionEntryForCopyMoveFiles] Exception:While updating session data: "
							+ e.getMessage();
			_logger.log(errorMessage, MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(),
					e);
		}
			}

	// Given a format and file name return the business object recorded for it in the working set
	public BusinessObject identifyBusObjForFilenameInDir(
			String format, String fileName) throws MatrixException
			{
		BusinessObject busObj = null;

		// Looks up by file name with format in the location position. The first record wins, null
		// is returned when none matches, and the vault is left empty.
		MCADBusObjectSessionInfo[] busData = _sessionData.getData(fileName,
				format, "");

		if (busData.length > 0)
		{
			String busType = busData[0].getType();
			String busName = busData[0].getName();
			String busRev = busData[0].getRevision();
			busObj = new BusinessObject(busType, busName, busRev, "");
		}

		return busObj;
			}

	 public String addSessionDataForCDMCheckoutEx(Context context, Hashtable objectValues, boolean spawned)
	  throws MCADException	{
	  _logger.logDebug("[MCADSessionDataManager.msoiAddSessionDataForCDMCheckoutEx]...");
	  String result = "";
	  boolean success = true;
	  // Keys are BusinessObjects, and each value is location|locked|fileName|format.
	  // StringTokenizer skips empty fields, so "L|true||F" gives file name F and an empty format.
	  BusinessObjectList busObjList = new BusinessObjectList();
	  Enumeration objects = objectValues.keys();
	  while (objects.hasMoreElements())
	  {
		  busObjList.addElement((BusinessObject) objects.nextElement());
	  }
	  BusinessObjectItr objItr = new BusinessObjectItr(busObjList);
	  BusinessObject object = null;
	  while(objItr.next())
	  {
		  object = (BusinessObject)objItr.obj();
		  String valStr = (String) objectValues.get(object);
		  String outputLocation = "";
		  String outputIsLockedStr = "";
		  String outputFileName = "";
		  String outputFormat = "";
		  StringTokenizer strTokenizer = new StringTokenizer(valStr, "|");
		  if(strTokenizer.hasMoreTokens())
		  {
			 outputLocation = strTokenizer.nextToken();
			 if(strTokenizer.hasMoreTokens())
			 {
				 outputIsLockedStr = strTokenizer.nextToken();
			 }
			 if(strTokenizer.hasMoreTokens())
			 {
				 outputFileName = strTokenizer.nextToken();
			 }
			 if(strTokenizer.hasMoreTokens())
			 {
				 outputFormat = strTokenizer.nextToken();
			 }
		  }
		  // The first object missing location or lock flag ends the loop with "false|" and the
		  // localized message; otherwise result holds "true|" or "false|" from the last object
		  // handled.
		  if(outputLocation.length() > 0 && outputIsLockedStr.length() > 0)
		  {
			try
			{
			  String checkinResultStr = "";
			  checkinResultStr = String.valueOf(
				  this.updateSessionEntryForCDMBO(context, object, outputLocation,
				  new Boolean(outputIsLockedStr).booleanValue(), outputFileName, outputFormat, spawned));
				 checkinResultStr += "|";
			  result = checkinResultStr;
			}
			catch (Exception e)
			{
				success = false;
				String errorMessage = "[MCADSessionDataManager.addSessionDataForCDMCheckout] Exception:While validating checkout list: " + e.getMessage();
				_logger.log(errorMessage, MCADLogger.ERROR);
				_logger.printStackTrace(e);
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.ValidationOfCheckoutListFailed")
						 + e.getMessage(), e);
			}
		  }
		  else
		  {
			success = false;
			_logger.log("[MCADSessionDataManager.addSessionDataForCDMCheckout] Error : no values input for bus object :"+object.getName(),MCADLogger.ERROR);
			Hashtable args = new Hashtable();
			args.put("NAME", object.getName());
			result = "false|"+_integSessionData.getStringResource("mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData", args);
			break;
		  }
		}
		return result;
	  }

	  private boolean updateSessionEntryForCDMBO(Context context,BusinessObject object, String location, boolean isLocked, String fileName, String format, boolean spawned)
	  throws MCADException	{
		boolean success = true;
		boolean writeToRecord = true;
		String objectId = object.getObjectId();
		String keyString = "";

		HashMap objectMap = new HashMap();
		// Type, name and revision come from getObjectTNR; if that lookup fails they are null.
		this.getObjectTNR(context,object,objectMap);
		String outputTypeName = (String)objectMap.get("type");
		String outputName = (String)objectMap.get("name");
		String outputRevision = (String)objectMap.get("revision");


		try
		{
		  // a minor object is recorded with the details of its major object
		  if(_util.isMoveFilesToVersion(context,objectId))
		  {
		   // Whichever way isMoveFilesToVersion answers, a CDM minor object is replaced by its
		   // major object, so the record carries the major object's type, name, revision and id.
		   if(_util.isCDMMinorObject(context,objectId))
		   {
			   BusinessObject masterObject = _util.getMajorObjectForCDM(context,object);
			   HashMap masterObjectDetails = new HashMap();
			   this.getObjectTNR(context,masterObject,masterObjectDetails);
			   outputTypeName = (String)masterObjectDetails.get("type");
			   outputName = (String)masterObjectDetails.get("name");
			   outputRevision = (String)masterObjectDetails.get("revision");
			   objectId = masterObject.getObjectId();
		   }
			  }
		  else
		  {
			  if(_util.isCDMMinorObject(context,objectId))
			  {
				  BusinessObject masterObject = _util.getMajorObjectForCDM(context,object);
				  HashMap masterObjectDetails = new HashMap();
				  this.getObjectTNR(context,masterObject,masterObjectDetails);
				  outputTypeName = (String)masterObjectDetails.get("type");
				  outputName = (String)masterObjectDetails.get("name");
				  outputRevision = (String)masterObjectDetails.get("revision");
				  objectId = masterObject.getObjectId();
			  }
		  }
		}
		catch(Exception e)
				{
	         String errorMessage = e.getMessage();
		 _logger.log(errorMessage, MCADLogger.ERROR);
		 success = false;
		 MCADServerException.createException(e.getMessage(),e);
				}

		keyString = _sessionData.getKeyString(outputTypeName, outputName,
				outputRevision, format, fileName, location, _sessionData.isCADModelLike(outputTypeName));

		//check whether record exists
		String recData = _sessionData.doesEntryExist(keyString, location, false);
		boolean recordExists = recData.length() > 0;
		if ( recordExists == true && writeToRecord != false )
		{
			// modify
			_sessionData.setType(recData, outputTypeName, location);
			_sessionData.setObjectName(recData, outputName, location);
			_sessionData.setRevision(recData, outputRevision, location);
			_sessionData.setObjectId(recData, objectId, location);
			 // For a spawned call, an existing record that is already locked is left as it is.
			 // Otherwise the lock state is set to isLocked and, when locking, the ref count rises
			 // by one. For example, a non-spawned lock of a record with count 1 makes it 2.
			 if (spawned == true)
			 {
				boolean currentLockStatus = _sessionData.getLockStatus(recData, location,false);
				if ( currentLockStatus == false )
				{
					success = this.changeLockStatus(recData, isLocked, location,false);
				 }
			}
			else
			{
				success = this.changeLockStatus(recData, isLocked, location,false);
			}
		 }
		 else
		 {
			// add
			int lock = 0;
			// A new record gets ref count 1 if locked and 0 otherwise, through the shorter
			// addBusData overload.
			if ( isLocked == true )
			 {
				lock = 1;
			}
			 if ( writeToRecord == true )
			 {
				 success = _sessionData.addBusData(outputTypeName, outputName,
						 outputRevision, objectId, format, location, fileName, isLocked, lock);
				 _logger.log("added entry for :" + keyString, MCADLogger.DEBUG);
			 }
		 }
		return success;
	}

	 private void getObjectTNR(Context context, BusinessObject object, HashMap tnr)
	 {
		try
		{
		// One getInfo call on a DomainObject for the object's id fills the map under "type",
		// "name" and "revision". Errors are logged and swallowed, leaving those keys unset.
		DomainObject masterDomObj = DomainObject.newInstance(context,object.getObjectId(context));
		StringList	objectSelects = new StringList(3);
		objectSelects.add("type");
		objectSelects.add("name");
		objectSelects.add("revision");
		Map objectInfo = masterDomObj.getInfo(context,objectSelects) ;
		tnr.put("type",objectInfo.get("type"));
		tnr.put("name",objectInfo.get("name"));
		tnr.put("revision",objectInfo.get("revision"));
		}
		catch(Exception e)
	 	{
			_logger.log("[MCADSessionDataManager.msoiGetObjectTNR]"+"Error in getting the TNR of the BO: "+ object +", Error: "+e.getMessage(), MCADLogger.ERROR);
			_logger.printStackTrace(e);
		}
	 }

	public boolean isCadTypeDocumentLike(String cadType)
	{
        // The result also sets the model flag used to build keys in
        // getTypeRevisionAndHashcodemodificationStampFromWorkingSet.
        return _globalConf.isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE");
    }
}
