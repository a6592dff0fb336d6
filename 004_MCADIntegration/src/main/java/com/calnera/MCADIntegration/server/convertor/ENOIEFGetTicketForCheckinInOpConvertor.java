/*
 * Reads the check-in file list from a request. The command node's first child holds a JSON object
 * whose "input" array lists file entries. Each entry becomes an ENOIEFFileDetailsObj, and the
 * objects are returned in array order. A missing key becomes "", and a count or size that fails to
 * parse becomes zero.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOIEFGetTicketForCheckinInOpConvertor extends ENOIEFInputOutputConvertor {
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");

	public Object getInputObject(IEFXmlNode commandNode) throws MCADException {
		Object inputObject = null;
		List inputList = new ArrayList();

		// The first child must exist and its trimmed text must be a JSON object. getJsonArray
		// returns null when "input" is absent, which would then fail at size().
		JsonArray jssonArray = ParseStringToJsonArray(commandNode
				.getFirstChild().getContent().trim());
		for (int k = 0; k < jssonArray.size(); k++) {
			// Each array element must be a JSON object, because it is cast.
			JsonObject obj = (JsonObject) jssonArray.get(k);

			inputList.add(createFileDetailObj(obj));
		}

		inputObject = (ArrayList) inputList;

		logger.debug("[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of input object after parsing : "
				+ inputObject);
		return inputObject;
	}

	/**
	 * Builds a file detail object from one JSON input entry
	 * 
	 * @param obj
	 */
	private ENOIEFFileDetailsObj createFileDetailObj(JsonObject obj) {
		String cadId = getParameter(obj, "cadid");
		String cadType = getParameter(obj, "cadType");
		String busType = getParameter(obj, "bustype");
		String format = getParameter(obj, "format");
		int filesToTransfer = 0;
		// A missing count gives "", which fails parsing and leaves 0; "3" gives 3, and "abc" also
		// gives 0.
		try{
			filesToTransfer = Integer.parseInt(getParameter(obj, "count"));
		}catch(NumberFormatException e){
		}
		
		// The size follows the same rule, but as a long: "2048" gives 2048, and an absent or
		// non-numeric value gives 0.
		Long fileSizeInBytes = 0L;
		try{
		fileSizeInBytes = Long.parseLong(getParameter(obj, "fileSizeInBytes"));
		}catch(NumberFormatException e){
		}

		String fileNamePathFromJson = getParameter(obj, "fileNamePath");
		String fileNameFromJson = getParameter(obj, "filename");

		ENOIEFFileDetailsObj fileDetailsObj = new ENOIEFFileDetailsObj();
		fileDetailsObj.setCadId(cadId);
		fileDetailsObj.setCadType(cadType);
		fileDetailsObj.setBusType(busType);
		fileDetailsObj.setFormat(format);
		fileDetailsObj.setCount(filesToTransfer);
		fileDetailsObj.setFileSizeInBytes(fileSizeInBytes);
		fileDetailsObj.setFileNamePath(fileNamePathFromJson);
		fileDetailsObj.setFileName(fileNameFromJson);	
		return fileDetailsObj;
	}

	/**
	 * Method to parse json string to json array
	 * 
	 * @param inpCmd
	 * @return
	 */
	private JsonArray ParseStringToJsonArray(final String inpCmd) {
		JsonReader jr = Json.createReader(new StringReader(inpCmd));
		JsonObject jsonObject = jr.readObject();
		return jsonObject.getJsonArray("input");
	}

	/**
	 * Method to get the Parameter Key from Json Object
	 * 
	 * @param jsonPbject
	 * @param key
	 * @return
	 */
	public static String getParameter(final JsonObject jsonPbject,
			final String key) {
		String valueFromJson = "";
		if (jsonPbject != null && jsonPbject.containsKey(key)) {
			valueFromJson = jsonPbject.getString(key);
		}
		return valueFromJson;
	}
}
