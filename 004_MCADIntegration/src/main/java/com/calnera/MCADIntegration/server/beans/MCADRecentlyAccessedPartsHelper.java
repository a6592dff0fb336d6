package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MapList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * <p/>
 * This class returns back to get the Recently Accessed parts.
 * 
 */
public class MCADRecentlyAccessedPartsHelper {

	// Private Variable Declarations
	private MCADIntegrationSessionData _integSessionData = null;

	private Hashtable _timeStampList = null;

	private MCADMxUtil _util = null;

	private MCADServerResourceBundle _resourceBundle = null;

	private IEFCache _iefCache = null;

	private Context _context = null;

	private String _duration = null;

	public static final String TODAY = "Today";

	public static final String LAST_SEVEN_DAYS = "Last 7 Days";

	public static final String LAST_FOURTEEN_DAYS = "Last 14 Days";

	public static final String LAST_THIRTY_DAYS = "Last 30 Days";

	public static final String LAST_SIXTY_DAYS = "Last 60 Days";

	public static final String ALL = "All";

	public static final int SEVEN = 7;

	public static final int FOURTEEN = 14;

	public static final int THIRTY = 30;

	public static final int SIXTY = 60;

	/**
	 * constructor for the class MCADRecentlyAccessedPartsHelper.
	 * 
	 * @param session :
	 *            MCADIntegrationSessionData needed to get the session data
	 */
	public MCADRecentlyAccessedPartsHelper(MCADIntegrationSessionData session) {
		_integSessionData = session;
		_context = _integSessionData.getContext();
		_resourceBundle = _integSessionData.getResourceBundle();
		_iefCache = _integSessionData.getGlobalCache();
		_util = new MCADMxUtil(_context, _resourceBundle, _iefCache);

	}

	/**
	 * constructor for the class MCADRecentlyAccessedPartsHelper, taking the
	 * duration as an additional argument.
	 * 
	 * @param session :
	 *            MCADIntegrationSessionData needed to get the session data
	 * @param duration :
	 *            duration in days
	 */
	public MCADRecentlyAccessedPartsHelper(MCADIntegrationSessionData session,
			String duration) {
		// Duration is kept as text and parsed only when a range matches none of the fixed buckets.
		_integSessionData = session;
		_duration = duration;
		_context = _integSessionData.getContext();
		_resourceBundle = _integSessionData.getResourceBundle();
		_iefCache = _integSessionData.getGlobalCache();
		_util = new MCADMxUtil(_context, _resourceBundle, _iefCache);

	}

	/**
	 * Method getRecentlyAccessedBusObjectList needed to get all access parts
	 * 
	 * @param context :
	 *            User context.
	 * @param timeRange :
	 *            String to get the duration
	 * @throws Exception:
	 *             needed for MX error.
	 */
	public MapList getRecentlyAccessedBusObjectList(Context context,
			String timeRange, MCADGlobalConfigObject globalConfig)
			throws Exception {

		MapList objectsInformation = new MapList();
		Date initialBoundaryDate = new Date();

		// The table is rebuilt on every call, so getTimeStampList reflects only the most recent
		// listing, mapping major object id to its time stamp string.
		_timeStampList = new Hashtable();

		Hashtable businessObjPartialInfo = new Hashtable();

		MCADSessionData sessionObj = _integSessionData.getSessionData();

		Hashtable clientMachineIDs = sessionObj.getClientMachineIDsTable();

		Hashtable sharedDriveTable = sessionObj.getSharedDriveTable();

		// "All" keeps the boundary at the current moment. Every other range is converted once
		// here, so all entries are measured against the same cut-off.
		if (!timeRange.trim().equalsIgnoreCase(ALL)) {
			initialBoundaryDate = getInitialBoudaryDate(timeRange);
		}
		Enumeration clientMachineIDsList = clientMachineIDs.keys();
		while (clientMachineIDsList.hasMoreElements()) {

			String clientMachineName = (String) clientMachineIDsList
					.nextElement();
			Hashtable sessionIDsTable = (Hashtable) clientMachineIDs
					.get(clientMachineName);

			Enumeration sessionIDsList = sessionIDsTable.keys();
			while (sessionIDsList.hasMoreElements()) {
				String sessionID = (String) sessionIDsList.nextElement();
				Hashtable objectIDsTable = (Hashtable) sessionIDsTable
						.get(sessionID);

				Enumeration objectIDsList = objectIDsTable.keys();
				while (objectIDsList.hasMoreElements()) {

					String existingObjID = null;
					MCADBusObjectSessionInfo busObjSessionInfo = null;
					String objectID = (String) objectIDsList.nextElement();

					busObjSessionInfo = (MCADBusObjectSessionInfo) objectIDsTable
							.get(objectID);

					// Any failure while resolving the object counts as "not found" and the entry
					// is skipped, so one bad session entry does not abort the list.
					try {
						existingObjID = doesBussinessObjectExists(context,
								busObjSessionInfo);

					} catch (Exception ex) {
						existingObjID = null;
					}

					if (existingObjID != null && !"".equals(existingObjID)
							&& isIntegrationType(context, busObjSessionInfo,globalConfig)) {
						boolean includeTimeStamp = false;

						if (timeRange.trim().equalsIgnoreCase(ALL)) {
							includeTimeStamp = true;
						} else {
							includeTimeStamp = compareTimeStamps(
									busObjSessionInfo, timeRange,
									initialBoundaryDate);
						}
						if (includeTimeStamp) {
							// Entries are keyed by the resolved object id, so one object reached
							// through several machines, sessions or drives keeps only the last
							// session info visited. Hashtable enumeration order decides which one
							// that is.
							businessObjPartialInfo.put(existingObjID,
									busObjSessionInfo);
						}
					}
				}
			}
		}

		// Objects on shared drives are collected into the same table as the per-machine ones, with
		// the same existence, type and time filters.
		Enumeration driveLetterMapList = sharedDriveTable.keys();
		while (driveLetterMapList.hasMoreElements()) {

			String driveLetterName = (String) driveLetterMapList.nextElement();
			Hashtable sessionIDsTable = (Hashtable) sharedDriveTable
					.get(driveLetterName);

			Enumeration sessionIDsList = sessionIDsTable.keys();
			while (sessionIDsList.hasMoreElements()) {

				String sessionID = (String) sessionIDsList.nextElement();
				MCADBusObjectSessionInfo busObjSessionInfo = (MCADBusObjectSessionInfo) sessionIDsTable
						.get(sessionID);
				String existingObjID = null;

				try {
					existingObjID = doesBussinessObjectExists(context,
							busObjSessionInfo);

				} catch (Exception ex) {
					existingObjID = null;
				}

				if (existingObjID != null && !"".equals(existingObjID)
						&& isIntegrationType(context, busObjSessionInfo,globalConfig)) {
					boolean includeTimeStamp = false;

					if (timeRange.trim().equalsIgnoreCase(ALL)) {
						includeTimeStamp = true;
					} else {
						includeTimeStamp = compareTimeStamps(busObjSessionInfo,
								timeRange, initialBoundaryDate);
					}
					if (includeTimeStamp) {
						businessObjPartialInfo.put(existingObjID,
								busObjSessionInfo);
					}
				}
			}
		}

		// Major-object resolution and row building happen once, after both sources are gathered,
		// so the ids are looked up in a single batch.
		populateTimeStampObjectInformation(context, businessObjPartialInfo,
				objectsInformation);

		return objectsInformation;

	}
	
	/**
     * Checks whether the type of business object filter is to be consider to be integrated rather than relying on
     * typeString return by client 
     * @param context holds the user credential
     * @param busObjSessionInfo holds the information of business object
     * @return true if businessObject matched with the integration types
     * @throws MCADException
     */
    private boolean isIntegrationType(Context context, MCADBusObjectSessionInfo busObjSessionInfo, MCADGlobalConfigObject globalConfig) throws MCADException {
    	   boolean ifMatched = false;
    	   
    	   // Matching is case-insensitive and ignores surrounding blanks. The object's type is
    	   // checked against each mapped type and against its corresponding type, and any single
    	   // match is enough.
    	   Enumeration typeMappings = globalConfig.getAllMappedTypes().elements();
    	   
    	   while (typeMappings.hasMoreElements()) {
    		   String strTypeValues = (String) typeMappings.nextElement();
    		   String strTypeObject2DAssociation = _util.getCorrespondingType(context, strTypeValues);
   
	           if (busObjSessionInfo.getType().trim().equalsIgnoreCase(strTypeObject2DAssociation.trim()) ||
	        		busObjSessionInfo.getType().trim().equalsIgnoreCase(strTypeValues.trim())) {   	        	   
	             ifMatched = true;
	           }	
    	   }
		
    	return  ifMatched;
    }

	/**
	 * Method compareTimeStamps needed to get the date value to do the
	 * comparison
	 * 
	 * @param busObjSessionInfo :
	 *            BusinesObjectSession Info which is stored in the MX session.
	 * @param timeRange :
	 *            Time range is given.
	 * @param initialBoundaryDate :
	 *            Initial cut-off date.
	 */
	private boolean compareTimeStamps(MCADBusObjectSessionInfo busObjSessionInfo,
			String timeRange, Date initialBoundaryDate) {

		boolean isDateWithin = false;

		// MM-dd-yyyy
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy",Locale.US);

		String timeStamp = busObjSessionInfo.getTimeStamp();

		// For "Today" the boundary is the current instant. The stored millisecond time stamp
		// qualifies when both dates print as the same MM-dd-yyyy day in the default time zone.
		if (timeRange.trim().equalsIgnoreCase(TODAY)) {

			String todaysDate = formatter.format(new Date(Long
					.parseLong(timeStamp)));

			String currentDate = formatter.format(initialBoundaryDate).trim();

			if (todaysDate.trim().equalsIgnoreCase(currentDate)) {
				isDateWithin = true;
			}

		}

		else if (timeRange.trim().equalsIgnoreCase(LAST_SEVEN_DAYS)
				|| timeRange.trim().equalsIgnoreCase(LAST_FOURTEEN_DAYS)
				|| timeRange.trim().equalsIgnoreCase(LAST_THIRTY_DAYS)
				|| timeRange.trim().equalsIgnoreCase(LAST_SIXTY_DAYS)
				|| timeRange.trim().equalsIgnoreCase(LAST_THIRTY_DAYS)

		) {

			// The time stamp must be a decimal epoch-millisecond string. Anything else makes
			// parseLong throw out of this method and out of the whole listing.
			if (Long.parseLong(timeStamp) >= initialBoundaryDate.getTime()) {
				isDateWithin = true;
			}
		}

		// if none of the bucket durations has been found
		else {

			// A custom range only matches when a duration was given to the constructor. An entry
			// then qualifies if it falls on the cut-off's calendar day or at any time after the
			// cut-off.
			if (_duration != null) {

				String todaysDate = formatter.format(new Date(Long
						.parseLong(timeStamp)));

				String currentDate = formatter.format(initialBoundaryDate)
						.trim();

				if (todaysDate.trim().equalsIgnoreCase(currentDate)) {
					isDateWithin = true;
				}

				else if (Long.parseLong(timeStamp) >= initialBoundaryDate
						.getTime()) {
					isDateWithin = true;
				}
			}

			else {
				isDateWithin = false;

			}

		}

		return isDateWithin;
	}

	/**
	 * Method getInitialBoudaryDate is needed to get the date going 7/14 etc
	 * days. We are deducting the days from the calendar and we getting the
	 * initial boundary/date value.
	 * 
	 * @param timeRange :
	 *            Time range is given.
	 *  
	 */

	private Date getInitialBoudaryDate(String timeRange) {

		int duration = 0;

		if (timeRange.trim().equalsIgnoreCase(LAST_SEVEN_DAYS)) {
			duration = SEVEN;
		}
		if (timeRange.trim().equalsIgnoreCase(LAST_FOURTEEN_DAYS)) {
			duration = FOURTEEN;
		}
		if (timeRange.trim().equalsIgnoreCase(LAST_THIRTY_DAYS)) {
			duration = THIRTY;
		}
		if (timeRange.trim().equalsIgnoreCase(LAST_SIXTY_DAYS)) {
			duration = SIXTY;
		}

		// The range matched none of the fixed buckets, so the number of days is taken from the
		// constructor's duration. If that is also 0, duration stays 0 and the cut-off is the
		// current moment.
		if (duration == 0 && !timeRange.trim().equalsIgnoreCase(TODAY)) {

			int days = getDuration();

			if (days != 0) {
				duration = days;
			}

		}

		// The cut-off is shifted from the current instant, not from midnight. With "Last 7 Days"
		// and a call at 10:00, the cut-off is 10:00 seven days earlier.
		Calendar timeCalendar = new GregorianCalendar();
		timeCalendar.add(Calendar.DATE, -duration);
		Date time = timeCalendar.getTime();

		return time;
	}

	/**
	 * Method getDuration is needed to get the duration value passed to the
	 * constructor; returns 0 if it is missing or not a number.
	 */

	private int getDuration() {

		int intDuration = 0;

		try {

			// Any value that does not parse as an int returns 0 through the catch. A null
			// _duration also lands there, because the null-check short-circuit fails and equals
			// then throws. So the result is a whole number of days, or 0.
			if (null != _duration || _duration.equals("")) {
				intDuration = Integer.parseInt(_duration);
			}

		} catch (Exception e) {

		}
		return intDuration;

	}

	/**
	 * Method getTimeStampList is needed to get the final time stamp
	 * 
	 */

	public Hashtable getTimeStampList() {
		return _timeStampList;
	}

	private void populateTimeStampObjectInformation(Context context,
			String busObjectID, MCADBusObjectSessionInfo busObjSessionInfo,
			MapList objectsInformation) throws MatrixException {

		// This per-object variant merges rows by major object. A repeated major id only updates
		// the access date when the new time stamp is later, so each row shows the newest access.
		HashMap localMapList = null;

		// Access dates are shown as, for example, "Mar 05 14:30:00 EST 2024", with US month names
		// and the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MMM dd HH:mm:ss zzz yyyy", Locale.US);
		BusinessObject busObject = new BusinessObject(busObjectID);

		String majorObjectID = busObjectID;

		// If the major object cannot be resolved, the object's own id is used as the row id.
		try {
			majorObjectID = _util.getMajorObject(context, busObject)
					.getObjectId(context);
		} catch (Exception ex) {
			// Ignore
		}

		Iterator listIterator = objectsInformation.iterator();
		boolean isDuplicated = false;

		while (listIterator.hasNext()) {
			localMapList = (HashMap) listIterator.next();
			// A row counts as a duplicate when any of its values equals the major id, not only its
			// "id" entry.
			if (localMapList.containsValue(majorObjectID)) {
				isDuplicated = true;
				break;
			}
		}

		if (isDuplicated) {

			long timeFromBusinesObject = Long.parseLong(busObjSessionInfo
					.getTimeStamp());
			long timeFromTImeStampList = Long.parseLong((String) _timeStampList
					.get(majorObjectID));

			if (timeFromBusinesObject > timeFromTImeStampList) {

				localMapList.put("Access Date", formatter.format(new Date(
						timeFromBusinesObject)));
				_timeStampList.put(majorObjectID, String
						.valueOf(timeFromBusinesObject));

			}

		}

		else {

			HashMap dataMap = new HashMap();
			dataMap.put("id", majorObjectID);

			String timeStamp = busObjSessionInfo.getTimeStamp();
			dataMap.put("Access Date", formatter.format(new Date(Long
					.parseLong(timeStamp))));
			_timeStampList.put(majorObjectID, timeStamp);
			objectsInformation.add(dataMap);

		}
	}

	/**
	 * Method populateTimeStampObjectInformation is needed to get get time
	 * stamp information populated....
	 * 
	 * @param context :
	 *            User context.
	 * @param busObjectIDs :
	 *            Hashtable Of Object-IDS
	 * @param objectsInformation :
	 *            Fianl MapList needed for table display.
	 */
	private void populateTimeStampObjectInformation(Context context,
			Hashtable busObjectIDs, MapList objectsInformation)
			throws MatrixException {

		Hashtable majorobjectID = null;

		MCADBusObjectSessionInfo busObjSessionInfo = null;
		Set busObjectIDSet = busObjectIDs.keySet();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"MMM dd HH:mm:ss zzz yyyy", Locale.US);

		try {
			// If the batch lookup fails, majorobjectID stays null and the loop below throws on its
			// first entry. An empty id set never reaches that line.
			majorobjectID = _util.getMajorObjectIds(context, busObjectIDSet);
		} catch (Exception ex) {

			// Ignore

		}

		for (Iterator busObIter = busObjectIDSet.iterator(); busObIter
				.hasNext();) {

			String busObjectID = (String) busObIter.next();
			// Several minor ids can share one major object. They share one row, which keeps the
			// newest time stamp, also in _timeStampList.
			String majorObjectID = (String) majorobjectID.get(busObjectID);
			busObjSessionInfo = (MCADBusObjectSessionInfo) busObjectIDs
					.get(busObjectID);

			String timeStamp = busObjSessionInfo.getTimeStamp();
			String previousTimeStamp = (String) _timeStampList.get(majorObjectID);
			if (previousTimeStamp != null) {
				if (Long.parseLong(timeStamp) > Long.parseLong(previousTimeStamp)) {
					for (Iterator rowIter = objectsInformation.iterator(); rowIter.hasNext();) {
						HashMap row = (HashMap) rowIter.next();
						if (majorObjectID.equals(row.get("id"))) {
							row.put("Access Date", formatter.format(new Date(Long
									.parseLong(timeStamp))));
						}
					}
					_timeStampList.put(majorObjectID, timeStamp);
				}
				continue;
			}

			HashMap dataMap = new HashMap();
			dataMap.put("id", majorObjectID);

			dataMap.put("Access Date", formatter.format(new Date(Long
					.parseLong(timeStamp))));
			_timeStampList.put(majorObjectID, timeStamp);
			objectsInformation.add(dataMap);

		}

	}

	/**
	 * Method doesBussinessObjectExists is called from above methods to check
	 * does object exists or not in the system.
	 * 
	 * @param context :
	 *            User context.
	 * @param busObjSessionInfo :
	 *            BussninessObject Session information
	 */
	private String doesBussinessObjectExists(Context context,
			MCADBusObjectSessionInfo busObjSessionInfo) throws Exception {

		String busObjReturnID = null;

		String busObjID = busObjSessionInfo.getObjectId();

		// First of all just check using objID. Incase it fails. We will pass
		// using Name/REvision and Type

		if (null != busObjID && !"".equals(busObjID)) {
			if (_util.doesBusinessObjectExist(context, busObjID)) {
				busObjReturnID = busObjID;
			}

		}

		if (null == busObjReturnID || "".equals(busObjReturnID)) {
			if (_util.doesBusinessObjectExist(context, busObjSessionInfo
					.getType(), busObjSessionInfo.getName(),
					busObjSessionInfo.getRevision())) {
				BusinessObject bus = new BusinessObject(busObjSessionInfo
						.getType(), busObjSessionInfo.getName(),
						busObjSessionInfo.getRevision(), "");
				// The returned id may differ from the one held in the session, which is why
				// callers key entries by this value.
				busObjReturnID = bus.getObjectId(context);
			}
		}

		return busObjReturnID;
	}

}
