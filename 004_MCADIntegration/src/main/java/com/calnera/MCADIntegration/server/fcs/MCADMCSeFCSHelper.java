package com.calnera.MCADIntegration.server.fcs;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * This interface declares the common functions related to the MCS/EFCS
 * technology.
 */
public interface MCADMCSeFCSHelper
{
	/**
	 * 
	 * @param boid
	 *            - object ID
	 * @param format
	 *            - format
	 * @param fileName
	 *            - String in the form: filename|filename|......|filename
	 * @param append
	 *            - boolean
	 * @param lock
	 *            - boolean
	 * @return Vector - containing the ticket and the actionURL
	 */
	public Vector getCheckoutTicket(String boid, String format,
			String fileName, boolean append, boolean lock)
			throws MCADException;

	/**
	 * This will return the checkin ticket and the actionURL
	 * 
	 * @param fileDetails
	 *            - Hashtable of the files to check in; its size is the
	 *            number of files in the ticket.
	 * @param locationName
	 *            - location name
	 * @return Vector - containing the ticket and the actionURL
	 */
	public Vector getConsolidatedCheckinTicket(Hashtable fileDetails,
			String locationName) throws MCADException;
	
	/**
	 * This will return the checkout ticket and the actionURL
	 * 
	 * @param bopMap
	 *            - LinkedHashMap whose values are Vectors holding the
	 *            object ID, the format and the file name.
	 * @param append
	 *            - boolean
	 * @param lock
	 *            - boolean
	 * @return Vector - containing the ticket and the actionURL
	 */
	public Vector getConsolidatedCheckoutTicket(LinkedHashMap bopMap,
			boolean append, boolean lock) throws MCADException;
			
	/**
	 * This will return the checkout ticket and the actionURL
	 * 
	 * @param bopMap
	 *            - LinkedHashMap whose values are Vectors holding the
	 *            object ID, the format and the file name.
	 * @param append
	 *            - boolean
	 * @param lock
	 *            - boolean
	 * @param isPreviewCheckout
	 *            - boolean
	 * @param needSync
	 *            - boolean
	 * @return Vector - containing the ticket and the actionURL
	 */
	public Vector getConsolidatedCheckoutTicket(LinkedHashMap bopMap,
			boolean append, boolean lock , boolean isPreviewCheckout , boolean needSync) throws MCADException;
}
