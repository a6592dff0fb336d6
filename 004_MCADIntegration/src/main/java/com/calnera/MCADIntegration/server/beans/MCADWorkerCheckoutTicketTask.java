/*
 * Builds FCS checkout tickets for a worker task, one per file location. taskWorker reads a table
 * of locations from the task arguments and calls getSingleTicketForFCSCheckoutFromLocation for
 * each location. That method gets one consolidated ticket from the FCS helper and bundles it with
 * the location URL and matching lists of FCS and Matrix file paths. The session data and zip flag
 * are set in taskWorker, so it must run before the ticket method.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class MCADWorkerCheckoutTicketTask extends  MCADWorkerForThreadPool 
{
	MCADIntegrationSessionData _integSessionData = null;
	/**
	 * Passed as the final flag to getConsolidatedCheckoutTicket, so every location in a task uses
	 * the same zip setting.
	 */
	boolean _isZipOn = false;

	public MCADWorkerCheckoutTicketTask(Vector inputArgs) {
		super(inputArgs);
	}
	
	@Override
	public Vector taskWorker() throws MCADServerException
	{	
		Hashtable inputDataForTask = null;
		Hashtable outputDataForTask = new Hashtable();
		Vector outputReturn = new Vector();
		
		try
		{						
			// Argument slots used here: 1 is the string for the WAN performance check, 2 maps
			// location IDs to file-data tables, and 3 is the session data.
			inputDataForTask = (Hashtable) _args.elementAt(2);
			_integSessionData = (MCADIntegrationSessionData) _args.elementAt(3);

			_isZipOn = MCADMxUtil.getCADFilePerformanceOnWANStatus(_integSessionData, (String) _args.elementAt(1));
				
			/** 
			 * Build a single checkout ticket for each location.
			 */
			Enumeration locations = inputDataForTask.keys();
			// An empty input table still returns a vector with one empty output table.
			while (locations.hasMoreElements()) {
				String locationID = (String) locations.nextElement();
				Hashtable fileDataMap = (Hashtable) inputDataForTask.get(locationID);				
				Hashtable ticketHash = getSingleTicketForFCSCheckoutFromLocation(fileDataMap);				
				outputDataForTask.put(locationID, ticketHash);
			}
			
			outputReturn.add(outputDataForTask);
		}
		catch(MCADServerException e)
		{
			MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), e);
		}
		
		return outputReturn;		
	}

	public Hashtable getSingleTicketForFCSCheckoutFromLocation(Hashtable fileDataMap) throws MCADServerException {
		Hashtable expandedsingleTicket = new Hashtable(4);
		try {
			/** Keep sorted as per insertion */
			LinkedHashMap locationOrderedFileDataMap = new LinkedHashMap(fileDataMap);
			MCADMCSeFCSHelper_V10 fcsHelper = new MCADMCSeFCSHelper_V10(_integSessionData);

			Vector consolidatedCheckoutTicket = fcsHelper.getConsolidatedCheckoutTicket(locationOrderedFileDataMap, false, false, false, _isZipOn);
			
			// The helper's result holds the ticket at slot 0 and the location URL at slot 1.
			String checkOutTicket = (String) consolidatedCheckoutTicket.elementAt(0);
			String locationURL = (String) consolidatedCheckoutTicket.elementAt(1);

			Vector fcsPathVector = new Vector();
			Vector mxPathVector = new Vector();

			// Collect the FCS and Matrix file paths
			Set keySet = locationOrderedFileDataMap.keySet();
			// The same map given to the helper is walked here, so entry i in fcsPathVector and
			// mxPathVector always refers to the same file.
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
				String fcsFullpath = (String) iterator.next();
				Vector fileDataV = (Vector) locationOrderedFileDataMap.get(fcsFullpath);
				// Each value is a vector whose element 2 is the Matrix-side path of the file keyed
				// by its FCS path.
				String mxFileFullPath = (String) fileDataV.elementAt(2);

				fcsPathVector.addElement(fcsFullpath);
				mxPathVector.addElement(mxFileFullPath);
			}

			expandedsingleTicket.put("locationURL", locationURL);
			expandedsingleTicket.put("locationTicketInfo", checkOutTicket);
			expandedsingleTicket.put("locationFilesList", fcsPathVector);
			expandedsingleTicket.put("locationMxFilesList", mxPathVector);
		} catch (Exception e) {
			MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), e);
		}

		return expandedsingleTicket;
	}

}
