/*
 * Turns MCADException, MatrixException and other throwables into MCADServerException instances, or
 * into the error code and message such an exception would carry. Matrix exception text is parsed
 * in two passes that strip the same markers: getErrorCodeFromMatrixException pulls an "IEF..."
 * code out of the whole message and defaults to "StateFailed", and getMessageFromMatrixException
 * cleans each line down to its readable text. "StateFailed" serves throughout as the
 * no-specific-code marker. A cause carrying any other code is passed on with that code and its own
 * message. A "StateFailed" cause has its message merged with the caller's message under the
 * caller's code. Both create methods throw on every path.
 */
package com.calnera.MCADIntegration.server;

import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;

import matrix.util.MatrixException;

/**
 * Constructors are protected, so outside this package and its subclasses instances come from
 * createException or createManagedException.
 */
public class MCADServerException extends MCADException{
	
	/**
	 * Constructor
	 * @param arg0
	 * @param cause
	 */
	protected MCADServerException(String arg0, Throwable cause) {
		super(arg0, cause);
	}

	/**
	 * Constructor
	 * @param errorCode
	 * @param message
	 * @param cause
	 */
	protected MCADServerException(String errorCode, String message, Throwable cause) {
		super(errorCode, message,cause);
	}

	/**
	 * Constructor
	 * @param errorCode
	 * @param message
	 * @param errorLogList
	 * @param cause
	 */
	protected MCADServerException(String errorCode, String message, List errorLogList, Throwable cause)
	{
		super(errorCode, message, errorLogList, cause);
	}

	/**
	 * this method will check for exception type
	 * if not MCADServerException it will create a  new exception of this type -- MCADServerException
	 * 
	 * @param strNewMessage, this message will be set as actual message for exception
	 * @param exceptionToProcess - the exception to process or wrap into MCADServerException
	 */
	public static void createException(String strNewMessage , Throwable exceptionToProcess) throws MCADServerException
	{
		MCADServerException newExcep = null;
		if ( exceptionToProcess!= null) {
			
			// An existing MCADServerException is not wrapped again: the same instance gets the new
			// message and is rethrown, keeping its code and cause.
			if ( exceptionToProcess instanceof MCADServerException) {
				((MCADServerException)exceptionToProcess ).setMessage(strNewMessage);
				throw (MCADServerException)exceptionToProcess ;
			}
			// Other MCADExceptions keep their error code and extra information list; only the
			// message is replaced by strNewMessage.
			if ( exceptionToProcess instanceof  MCADException) {
				MCADException mcadExcption = ((MCADException)exceptionToProcess );				
				newExcep = new MCADServerException(mcadExcption.getErrorCode(), strNewMessage, mcadExcption.getExtraInformationList(), mcadExcption);
			}
			else if ( exceptionToProcess instanceof MatrixException) {
				// For Matrix errors the caller's strNewMessage is not used; the message is the
				// text parsed out of the Matrix message.
				String sErrrorCode = getErrorCodeFromMatrixException(exceptionToProcess);
				String sErrrorMessage = getMessageFromMatrixException(exceptionToProcess);

				// "StateFailed" means no IEF code was found, so the two-argument constructor
				// leaves the error code to the MCADException constructor; otherwise the parsed
				// code, such as "IEF-7297", is kept.
				if(sErrrorCode.equals("StateFailed")){
					newExcep = new MCADServerException( sErrrorMessage ,exceptionToProcess );
				}else{
					newExcep = new MCADServerException( sErrrorCode , sErrrorMessage ,exceptionToProcess );
				}

			}
			else {
				newExcep = new MCADServerException(strNewMessage, exceptionToProcess);
			}
		}
		else {
			// A null cause still yields a thrown exception carrying only the new message.
			newExcep = new MCADServerException(strNewMessage, exceptionToProcess);
		}
		throw newExcep;
	}
	
	/**
	 * This method fetches the message from matrix exception
	 * 
	 * @param Throwable t
	 * @return String
	 */
	private static String getMessageFromMatrixException(Throwable t)
	{
		String sMatrixExceptionMessage = t.getMessage();
		if(sMatrixExceptionMessage == null)
			return null;

		// Each line is cleaned on its own and the results are rejoined with newlines, so a
		// multi-line Matrix message keeps its line count.
		String sSplittedErrorMessage[] = sMatrixExceptionMessage.split("\n");
		String sActualMtxActualMessage = "";

		for(int iCnt=0;iCnt<sSplittedErrorMessage.length;iCnt++)
		{
			int iExceptionIndex = 0;
			int iErrorIndex     = 0;
			int iHashIndex      = 0;
			int iColonIndex     = 0;
			int iMessageIndex   = 0;
			int iErrorCodeIndex = 0;
			int iSeverityIndex  = 0;

			String sMatrixExceptionActualMessage = "";

			if(iCnt>0)
				sActualMtxActualMessage = sActualMtxActualMessage + "\n";

			sMatrixExceptionActualMessage = sSplittedErrorMessage[iCnt];

			if(sMatrixExceptionActualMessage!=null)
			{
				iExceptionIndex = sMatrixExceptionActualMessage.lastIndexOf("Exception:");
				// The > 0 tests mean a marker at the very start of a line is left in place; only
				// text before a later marker is cut.
				if(iExceptionIndex > 0)
				{
					sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(iExceptionIndex + "Exception:".length());
				}

				iErrorIndex = sMatrixExceptionActualMessage.lastIndexOf("Error:");
				if(iErrorIndex > 0)
				{
					sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(iErrorIndex + "Error:".length());
				}

				// To consider the error code between first '#' & ':' (Ex- #IEF-7297:)
				iHashIndex = sMatrixExceptionActualMessage.indexOf("#");
				
				boolean boError = false;
				// A '#' that lies between quotes is not treated as an error code marker
				boError = isHashInQuotes(sMatrixExceptionActualMessage,iHashIndex,"'");
				if(!boError)
					boError = isHashInQuotes(sMatrixExceptionActualMessage,iHashIndex,"\"");
				
				if(iHashIndex > 0 && !boError)
				{
					// Example: the line "System Error: #1900068: IEF-7297: Cannot lock file" loses
					// everything up to "Error:", then everything up to the colon after '#',
					// leaving "IEF-7297: Cannot lock file", which the final step reduces to
					// "Cannot lock file".
					iColonIndex = sMatrixExceptionActualMessage.indexOf(":",iHashIndex);
					if(iColonIndex > 0)
						sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(iColonIndex + 1);
					else
						sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(iHashIndex + 1);
				}

				// "Message:" uses its first occurrence, while "ErrorCode:" and "Severity:" cut
				// from their last occurrence to the end, dropping what follows.
				iMessageIndex = sMatrixExceptionActualMessage.indexOf("Message:");
				if(iMessageIndex > 0)
				{
					sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(iMessageIndex+"Message:".length());
				}

				iErrorCodeIndex = sMatrixExceptionActualMessage.lastIndexOf("ErrorCode:");
				if(iErrorCodeIndex > 0)
				{
					sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(0,iErrorCodeIndex);
				}

				iSeverityIndex = sMatrixExceptionActualMessage.lastIndexOf("Severity:");
				if(iSeverityIndex > 0)
				{
					sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.substring(0,iSeverityIndex);
				}
			}

			if(sMatrixExceptionActualMessage!=null)
			{
				sMatrixExceptionActualMessage = sMatrixExceptionActualMessage.trim();
				// A leading code such as "IEF-7297:" is removed so only the readable text remains;
				// the code itself is extracted separately by getErrorCodeFromMatrixException.
				if(sMatrixExceptionActualMessage.startsWith("IEF") && sMatrixExceptionActualMessage.indexOf(":")>0)
					sActualMtxActualMessage = sActualMtxActualMessage + sMatrixExceptionActualMessage.substring(sMatrixExceptionActualMessage.indexOf(":")+1).trim();
				else
					sActualMtxActualMessage = sActualMtxActualMessage + sMatrixExceptionActualMessage;
			}
		}
		return sActualMtxActualMessage;
	}

	/**
	 * Method to check whether the first # in the line between quotes or not.
	 * @param sInputLine - String
	 * @param iHashIndex - int - Index for #
	 * @param sQuote - String - Quote to search
	 * @return boolean - True - If the hash is between quotes
	 */
	private static boolean isHashInQuotes(String sInputLine, int iHashIndex, String sQuote)
	{
		
		int iFirstQuoteIndex = 0;
		int iLastQuoteIndex = 0;
		boolean boReturnStatus = false;
		
		// Get first quote
		iFirstQuoteIndex = sInputLine.indexOf(sQuote);
		
		// Only the first quote is checked, and only when it lies after index 0 and before the '#';
		// the '#' then counts as quoted if the next quote of the same kind comes after it.
		// Example: in "file 'a#b' missing" the quotes sit at 5 and 9 and the '#' at 7, so the
		// result is true. With no '#' the index is -1 and the result is false.
		if(iFirstQuoteIndex > 0 && iFirstQuoteIndex < iHashIndex)
		{
			// Get second quote
			iLastQuoteIndex = sInputLine.indexOf(sQuote,iFirstQuoteIndex+1);
		}
		
		// Check whether the hash between quotes
		if(iLastQuoteIndex > 0 && iLastQuoteIndex > iHashIndex )
			boReturnStatus = true;
		
		return boReturnStatus;
	}

	/**
	 * this method parses the ErrorCode from exception message
	 * 
	 * @param t
	 * @return
	 */
	private static String getErrorCodeFromMatrixException(Throwable t)
	{
		
		int iExceptionIndex = 0;
		int iErrorIndex     = 0;
		int iHashIndex      = 0;
		int iColonIndex     = 0;
		int iErrorCodeIndex = 0;
		
		String sMatrixExceptionMessage = t.getMessage();
		// "StateFailed" is returned whenever no IEF-prefixed code can be isolated, including for a
		// null message.
		String sErrorCode = "StateFailed";
		
		if(sMatrixExceptionMessage!=null)
		{
			// Same stripping as getMessageFromMatrixException, but applied to the whole message at
			// once and with no check for a quoted '#'.
			iExceptionIndex = sMatrixExceptionMessage.lastIndexOf("Exception:");
			if(iExceptionIndex > 0)
			{
				sMatrixExceptionMessage = sMatrixExceptionMessage.substring(iExceptionIndex + "Exception:".length());
			}
	
			iErrorIndex = sMatrixExceptionMessage.lastIndexOf("Error:");
			if(iErrorIndex > 0)
			{
				sMatrixExceptionMessage = sMatrixExceptionMessage.substring(iErrorIndex + "Error:".length());
			}
	
			iHashIndex = sMatrixExceptionMessage.indexOf("#");
			if(iHashIndex > 0)
			{
				iColonIndex = sMatrixExceptionMessage.indexOf(":",iHashIndex);
				if(iColonIndex > 0)
					sMatrixExceptionMessage = sMatrixExceptionMessage.substring(iColonIndex + 1);
				else
					sMatrixExceptionMessage = sMatrixExceptionMessage.substring(iHashIndex + 1);
			}

			// Unlike the message parser, this keeps the text after the last "ErrorCode:" rather
			// than cutting it off.
			iErrorCodeIndex = sMatrixExceptionMessage.lastIndexOf("ErrorCode:");
			if(iErrorCodeIndex > 0)
			{
				sMatrixExceptionMessage = sMatrixExceptionMessage.substring(iErrorCodeIndex+"ErrorCode:".length());
			}
		}
	
		if(sMatrixExceptionMessage!=null)
		{
			sMatrixExceptionMessage = sMatrixExceptionMessage.trim();
			
			// Example: "IEF-7297: Cannot lock file" yields "IEF-7297"; text not starting with
			// "IEF" leaves the default.
			if(sMatrixExceptionMessage.startsWith("IEF") && sMatrixExceptionMessage.indexOf(":")>0)
				sErrorCode = sMatrixExceptionMessage.substring(0,sMatrixExceptionMessage.indexOf(":")).trim();
		}

		return sErrorCode;
	}

	public static void createManagedException(String errorCode , String errorMessage, Throwable exceptionToProcess) throws MCADServerException
	{
		// Delegates with a null error log list.
		createManagedException(errorCode , errorMessage,  null , exceptionToProcess);
	}
	
	/**
	 * This method throws MCADServerException with message as received or actual exception message from matrix
	 * @param errorCode
	 * @param errorMessage - custom message
	 * @param errorLogList
	 * @param exceptionToProcess
	 * @throws MCADServerException
	 */
	public static void createManagedException(String errorCode , String errorMessage, List errorLogList, Throwable exceptionToProcess) throws MCADServerException
	{
		if(exceptionToProcess!= null)
		{
			String sErrorMessageFinal="";
			String sErrorCode= "";
			String sExceptionMessage = exceptionToProcess.getMessage();
			
			if(exceptionToProcess instanceof MCADException)
			{
				MCADException mcadException= (MCADException) exceptionToProcess;
				
				sErrorCode = mcadException.getErrorCode();
				
				// A cause with a specific code, MCADServerException included, is rethrown wrapped
				// with its own code, message and info list, ignoring the caller's errorCode and
				// errorMessage; only a "StateFailed" cause falls through to have its message
				// merged.
				if(sErrorCode.equals("StateFailed"))
				   sExceptionMessage = mcadException.getMessage();
				else
				   throw new MCADServerException(mcadException.getErrorCode(), mcadException.getMessage(), mcadException.getExtraInformationList(), exceptionToProcess);
			}
			// A MatrixException carrying an IEF code is thrown with that code and the parsed
			// message; without one, the parsed message is merged below.
			if(exceptionToProcess instanceof MatrixException)
			{
				sErrorCode = getErrorCodeFromMatrixException(exceptionToProcess);
				sExceptionMessage = getMessageFromMatrixException(exceptionToProcess);

				if(!sErrorCode.equals("StateFailed")){
					throw new MCADServerException( sErrorCode , sExceptionMessage ,exceptionToProcess );
				}
			}
			
			
			StringBuffer sBufFinal = new StringBuffer();
			
			if(sExceptionMessage!=null)
				sExceptionMessage = sExceptionMessage.trim();
			
			// Cause text that is empty, the literal "null" or only the NullPointerException class
			// name (any case) counts as uninformative. Example: errorMessage "Checkin failed" with
			// cause text "Disk full" gives "Checkin failed: Disk full"; with no usable cause text
			// it gives "Checkin failed", or "Unexpected Error" when errorMessage is empty too.
			if(sExceptionMessage!=null && !sExceptionMessage.equals("null") && !sExceptionMessage.equals("") && !sExceptionMessage.equalsIgnoreCase("java.lang.NullPointerException"))
			{
				if(errorMessage!=null && !errorMessage.equals(""))
					sBufFinal.append(errorMessage).append(": ").append(sExceptionMessage);
				else
					sBufFinal.append(sExceptionMessage);
			}
			else if(errorMessage!=null && !errorMessage.equals(""))
				sBufFinal.append(errorMessage);
			else
				sBufFinal.append("Unexpected Error");
			
			sErrorMessageFinal = sBufFinal.toString();

			// The caller's errorCode and errorLogList are used here, not those of the cause.
			throw new MCADServerException(errorCode, sErrorMessageFinal, errorLogList, exceptionToProcess);
		}
		else
		{
			throw new MCADServerException(errorCode, errorMessage, errorLogList, exceptionToProcess);
		}
	}

	/**
	 * This method returns the extra information list of the cause if it is an MCADException that
	 * has one, else the list passed.
	 * @param infoList
	 * @param exceptionToProcess
	 * @return
	 */
	public static List getErrorInfoList(List infoList, Throwable exceptionToProcess)
	{
		List errorInfoList = infoList;
		
		// instanceof is false for null, so a null cause returns infoList unchanged.
		if(exceptionToProcess instanceof MCADException)
		{
			errorInfoList = ((MCADException)exceptionToProcess).getExtraInformationList();
			if(errorInfoList == null)
				errorInfoList = infoList;
		}
		return errorInfoList;
	}

	/**
	 * This method returns errorCode, either from MCADException,
	 * or MatrixException,
	 * or the default error code passed.
	 * @param errorCode
	 * @param exceptionToProcess
	 * @return
	 */
	public static String getErrorCode(String errorCode , Throwable exceptionToProcess)
	{
		String sErrorCode = null;
		
		if(exceptionToProcess instanceof MCADException)
		{
			MCADException mcadException= (MCADException) exceptionToProcess;
			sErrorCode = mcadException.getErrorCode();
			// A "StateFailed" code from the cause counts as no code and is replaced by the
			// caller's.
			if(sErrorCode.equals("StateFailed"))
				sErrorCode = errorCode;
		}
		else if(exceptionToProcess instanceof MatrixException)
		{
			sErrorCode = getErrorCodeFromMatrixException(exceptionToProcess);
			if(sErrorCode.equals("StateFailed"))
				sErrorCode = errorCode;
		}
		else
			sErrorCode = errorCode;
		
		// Falls back to "StateFailed" when neither the cause nor the caller supplies a code.
		if(sErrorCode==null || sErrorCode.equals(""))
			sErrorCode = "StateFailed";
		return sErrorCode;
	}
	
	/**
	 * This method returns error message, either from MCADException,
	 * or MatrixException,
	 * or an appended message of originalError with errorMsg passed.
	 * @param errorMsg
	 * @param exceptionToProcess
	 * @return
	 */
	public static String getErrorMessage(String errorMsg , Throwable exceptionToProcess)
	{
		String sErrorMessageFinal="";
		String sErrorCode="";
		
		String sExceptionMessage = errorMsg;
		
		// With no cause the result is errorMsg unchanged, possibly null or empty.
		if(exceptionToProcess!= null)
		{
			sExceptionMessage = exceptionToProcess.getMessage();
			
			if(exceptionToProcess instanceof MCADException)
			{
				MCADException mcadException= (MCADException) exceptionToProcess;
				
				sErrorCode = mcadException.getErrorCode();
				
				// A specific-code MCADException returns its own message, ignoring errorMsg, as
				// createManagedException does.
				if(sErrorCode.equals("StateFailed"))
				   sExceptionMessage = mcadException.getMessage();
				else
				   return mcadException.getMessage();
			}
			else if(exceptionToProcess instanceof MatrixException)
			{
				sErrorCode = getErrorCodeFromMatrixException(exceptionToProcess);
				sExceptionMessage = getMessageFromMatrixException(exceptionToProcess);

				if(!sErrorCode.equals("StateFailed")){
					return sExceptionMessage;
				}
			}
			
			
			StringBuffer sBufFinal = new StringBuffer();
			
			if(sExceptionMessage!=null)
				sExceptionMessage = sExceptionMessage.trim();
			
			// Same merging rule as createManagedException, except the NullPointerException name is
			// matched case-sensitively here.
			if(sExceptionMessage!=null && !sExceptionMessage.equals("null") && !sExceptionMessage.equals("") && !sExceptionMessage.equals("java.lang.NullPointerException"))
			{
				if(errorMsg!=null && !errorMsg.equals(""))
					sBufFinal.append(errorMsg).append(": ").append(sExceptionMessage);
				else
					sBufFinal.append(sExceptionMessage);
			}
			else if(errorMsg!=null && !errorMsg.equals(""))
				sBufFinal.append(errorMsg);
			else
				sBufFinal.append("Unexpected Error");
			
			sErrorMessageFinal = sBufFinal.toString();
		}
		else
			sErrorMessageFinal = errorMsg;
		
		return sErrorMessageFinal;
	}
}
