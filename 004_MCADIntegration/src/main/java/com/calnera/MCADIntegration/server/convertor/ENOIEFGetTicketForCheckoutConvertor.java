/*
 * Reads the checkout file list from a request. The command node's first child holds a JSON object
 * whose "input" array lists file entries. Each entry becomes an ENOIEFFileDetailsObj carrying IDs,
 * types, stream kind, origin, format, name, directory and size, and the objects are returned in
 * array order. Missing string keys become "", and an unparseable size becomes zero. A stream
 * classification is stored as a set only when one is present.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOIEFGetTicketForCheckoutConvertor extends ENOIEFInputOutputConvertor {
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");

	public Object getInputObject(IEFXmlNode commandNode) throws MCADException {
		Object inputObject = null;
		List inputList = new ArrayList();

		// The first child must exist and its trimmed text must be a JSON object whose "input"
		// value is an array of objects.
		JsonArray jssonArray = ParseStringToJsonArray(commandNode
				.getFirstChild().getContent().trim());
		for (int k = 0; k < jssonArray.size(); k++) {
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
		String streamKind = getParameter(obj, "streamKind");
		String cadOrigin = getParameter(obj, "cadorigin");
		
		// An absent or non-numeric size leaves 0: "" and "abc" both give 0, while "4096" gives
		// 4096.
		Long fileSizeInBytes = 0L;
		try{
		fileSizeInBytes = Long.parseLong(getParameter(obj, "fileSizeInBytes"));
		}catch(NumberFormatException e){
		}
		
		String format = getParameter(obj, "format");
		String cvId = getParameter(obj, "cvId");
		String fileNameFromJson = getParameter(obj, "filename");
		String objOrDirNameFromJson = getParameter(obj, "dirname");
		// A null result means no classification was sent, and the setter receives that null rather
		// than an empty set.
		Set<String> streamKindClassification = getStreamKindClassification(obj);
		
		ENOIEFFileDetailsObj fileDetailsObj = new ENOIEFFileDetailsObj();
		fileDetailsObj.setCadId(cadId);
		fileDetailsObj.setCadType(cadType);
		fileDetailsObj.setBusType(busType);
		fileDetailsObj.setStreamKind(streamKind);
		fileDetailsObj.setCadOrigin(cadOrigin);
		fileDetailsObj.setFileSizeInBytes(fileSizeInBytes);
		fileDetailsObj.setFormat(format);
		fileDetailsObj.setCvid(cvId);
		fileDetailsObj.setFileName(fileNameFromJson);
		fileDetailsObj.setDirName(objOrDirNameFromJson);
		fileDetailsObj.setStreamKindClassification(streamKindClassification);
		return fileDetailsObj;
	}
	
	/**
	 * Method to get all stream kind classifications
	 * 
	 * @param jssonObject
	 *            - json object
	 * @return
	 */
	private Set<String> getStreamKindClassification(final JsonObject jssonObject) {
		// The value is stored whole as one element, not split: "a,b" yields the set {"a,b"}. A
		// missing or empty value yields null.
		Set<String> streamClassificationSet = null;
		final String streamClassification = getParameter(jssonObject, "streamclassification");
		if(!MCADStringUtils.isNullOrEmpty(streamClassification)) {
			streamClassificationSet = new HashSet<String>();
			streamClassificationSet.add(streamClassification);
		}
		return streamClassificationSet;
	}
	
	/**
	 * Method to parse json string to json array
	 * 
	 * @param inpCmd
	 * @return
	 */
	private JsonArray ParseStringToJsonArray(final String inpCmd) {
		// readObject requires the top-level JSON to be an object. getJsonArray returns null when
		// "input" is absent, and an "input" that is not an array throws ClassCastException.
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
