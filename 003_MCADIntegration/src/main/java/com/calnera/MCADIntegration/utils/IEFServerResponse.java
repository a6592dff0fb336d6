package com.calnera.MCADIntegration.utils;

import java.io.Serializable;

/**
 * <p> This object will be used to send the response of a server call.
 *
 * <p> This object encapsulates the response to an action specified and also
 * carries with it an "Response Code" which specifies if the action specified
 * was successful or not.
 */
public class IEFServerResponse implements Serializable
{
	private String responseCode = "";
	private Object output = null;

	/**
	 * Creates a server Response object with the specified output object and
	 * Response Code.
	 * @param responseObj The response object for this call.
	 * @param responseCode The response code for this call.
	 */
	public IEFServerResponse(Object responseObj, String responseCode)
	{
		// Both values are stored exactly as given; null is not checked.
		this.output = responseObj;
		this.responseCode = responseCode;
	}

	/**
	 * Returns the response code for this server response object.
	 * @return String The response code.  Can be one of the Response Codes.
	 */
	public String getResponseCode()
	{
		// Initialised to "" but replaced by whatever the constructor receives, so it may be null.
		return responseCode;
	}

	/**
	 * Returns the output object for this server response object.
	 * @return Object The output object.
	 */
	public Object getOutputObject()
	{
		return output;
	}

}
