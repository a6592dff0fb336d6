package com.calnera.MCADIntegration.client.recognition.lrd;

import com.calnera.MCADIntegration.client.composition.identify.ENOIECIdentifier;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECChildLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECCompositionLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v2.ENOIECFullLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v3.ENOIECRelLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.ENOIEFLRDVersionUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ENOIECLRDFactory {

	/**
	 * This function will return the LRDObject Required against lrd object file.
	 * 
	 * @param lrdFileNode
	 * @param lrdFormatVersion
	 * @return LRD object.
	 */
	public static ENOIECLRDObject getLRDObjectFromLRDFile(
			IEFXmlNode lrdFileNode, String lrdFormatVersion) {
		ENOIECLRDObject lrdObject = null;

		// The attribute is read under an empty name; a null result is not checked here.
		String physicalid = lrdFileNode.getAttribute("");
		String tagName = lrdFileNode.getName();

		// With no version given, the default read version is used; the per-class lookup below then
		// maps it to the implementation version for each tag.
		if (MCADStringUtils.isNullOrEmpty(lrdFormatVersion))
			lrdFormatVersion = ENOIEFLRDVersionUtil
					.getLRDVersionDefaultRead();

		// An unknown tag, or an implementation version without a case below, leaves the result
		// null; callers must handle null. A null tag name throws a NullPointerException in the
		// switch.
		switch (tagName) {
		case "object":
			String actualformatVersion = ENOIEFLRDVersionUtil
					.getLRDObjectVersionImplClass(lrdFormatVersion,
							"ENOIECFullLRDObject");
			// Only "object" has a "2.0" implementation; "structure" and "composition" stop at
			// "1.0" and "rel" jumps from "0.0" to "3.0".
			switch (actualformatVersion) {
			case "1.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject(
						lrdFileNode, true);
				break;
			case "0.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECFullLRDObject(
						lrdFileNode, true);
				break;
			case "2.0":
				lrdObject = new ENOIECFullLRDObject(lrdFileNode, true);
				break;
			}
			break;

		case "structure":
			actualformatVersion = ENOIEFLRDVersionUtil
					.getLRDObjectVersionImplClass(lrdFormatVersion,
							"ENOIECChildLRDObject");
			switch (actualformatVersion) {
			case "1.0":
				lrdObject = new ENOIECChildLRDObject(lrdFileNode, true);
				break;
			case "0.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECChildLRDObject(
						lrdFileNode, true);
				break;
			}
			break;

		case "rel":
			actualformatVersion = ENOIEFLRDVersionUtil
					.getLRDObjectVersionImplClass(lrdFormatVersion,
							"ENOIECRelLRDObject");
			switch (actualformatVersion) {
			case "3.0":
				lrdObject = new ENOIECRelLRDObject(lrdFileNode, true);
				break;
			case "0.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECRelLRDObject(
						lrdFileNode, true);
				break;
			}
			break;

		case "composition":
			actualformatVersion = ENOIEFLRDVersionUtil
					.getLRDObjectVersionImplClass(lrdFormatVersion,
							"ENOIECCompositionLRDObject");
			switch (actualformatVersion) {
			case "1.0":
				lrdObject = new ENOIECCompositionLRDObject(lrdFileNode, true);
				break;
			case "0.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECCompositionLRDObject(
						lrdFileNode, true);
				break;
			}
			break;
		}
		return lrdObject;
	}

	/**
	 * Get the LRD Object.
	 * 
	 * @param clientGlobalConfig
	 * @param rootNode
	 * @param objectNode
	 * @return LRD Object.
	 */
	public static ENOIECLRDObject getLRDObject(
			ENOIEFClientGlobalConfigObject clientGlobalConfig,
			IEFXmlNode rootNode, IEFXmlNode objectNode) {
		ENOIECLRDObject lrdObject = null;

		String tagName = objectNode.getName();
		String lrdFormatVersion = ENOIEFLRDVersionUtil
				.getLatestLRDVersionDefaultWrite(rootNode);
		switch (tagName) {
		case "cadobject":

			String identifier = getIdentifier(clientGlobalConfig, objectNode);
			List compostionList = ENOIECIdentifier.identifyComposition(objectNode);

			// Format "3.0" still builds the v1 full object with a child object; "2.0" builds the
			// v2 full object with no child object. Any other version leaves lrdObject null, and
			// the CREO and classification steps below would then fail.
			switch (lrdFormatVersion) {
			case "1.0":
			case "3.0":
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject(
						objectNode, lrdFormatVersion);
				ENOIECLRDObject childLrdObject = new ENOIECChildLRDObject(
						objectNode, identifier);
				((com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject) lrdObject)
						.addReflectionLRDObject(childLrdObject);
				// The composition object is only added when the identified composition list is not
				// empty.
				createCompositionLRDObject(objectNode, lrdObject, identifier, compostionList);
				break;
			case "2.0":
				lrdObject = new ENOIECFullLRDObject(objectNode, lrdFormatVersion);
				createCompositionLRDObject(objectNode, lrdObject, identifier, compostionList);
				break;
			}

			// getCSEName must not be null here, as equals is called on its result.
			if (clientGlobalConfig.getCSEName().equals(
					"CREO")) {
				setLRDFile(clientGlobalConfig, objectNode, lrdObject);
			}

			// Classification runs after the LRD file is set, so it applies to the fully built
			// object.
			classifyLRDObject(clientGlobalConfig, lrdObject);

			break;

		case "relationship":
			// Every relationship version except "3.0" falls back to the v0 relationship object.
			switch (lrdFormatVersion) {
			case "3.0":
				lrdObject = new ENOIECRelLRDObject(objectNode);
				break;
			default:
				lrdObject = new com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECRelLRDObject(
						objectNode);
				break;
			}
			break;

		}

		return lrdObject;

	}

	private static void createCompositionLRDObject(
			IEFXmlNode objectNode,
			ENOIECLRDObject lrdObject,
			String identifier,
			List<String> compositionList) {
		if(!compositionList.isEmpty()){
			ENOIECLRDObject composittionLRDObject = new ENOIECCompositionLRDObject(objectNode, identifier, compositionList);
			((com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject) lrdObject).addReflectionLRDObject(composittionLRDObject);
		}
	}

	/**
	 * This method set the LRD file,basically there are three LRD File Child LRD
	 * , full LRD and Composition LRD .
	 * 
	 * @param clientGlobalConfig
	 * @param objectNode
	 * @param lrdObject
	 * @return void.
	 */
	private static void setLRDFile(
			ENOIEFClientGlobalConfigObject clientGlobalConfig,
			IEFXmlNode objectNode, ENOIECLRDObject lrdObject) {

		Map<String, File> objectFileLRDFileMap = new HashMap<String, File>();
		objectFileLRDFileMap = getObjectFileLRDFile(clientGlobalConfig,
				objectNode);

		File lrdFile = objectFileLRDFileMap
				.get("lrdfile");
		lrdObject.setLRDFile(lrdFile);
		// Child and composition objects share the single LRD file of their parent, so all three
		// are written to or read from the same path.
		ENOIECLRDObject childLRDObject = ((com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject) lrdObject)
				.getChildLRDObject();
		if (null != childLRDObject) {
             childLRDObject.setLRDFile(lrdFile);
		}

		ENOIECLRDObject compositionLRDObject = ((com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject) lrdObject)
				.getCompositionLRDObject();
		if (null != compositionLRDObject) {
			compositionLRDObject.setLRDFile(lrdFile);
		}
	}

	/**
	 * This method will return the identifier based on the object node , type
	 * and vector of LRD names.
	 * 
	 * @param clientGlobalConfig
	 * @param objectNode
	 * @return identifier.
	 */
	public static String getIdentifier(
			ENOIEFClientGlobalConfigObject clientGlobalConfig,
			IEFXmlNode objectNode) {

		String type = (String) objectNode.getAttribute("type");
		Vector identifierLRDList = null;
		String identifier = "";

		if (null != type)
			identifierLRDList = clientGlobalConfig.getCadToLRDMap(type);

		String lrdName;

		// identifier attribute will be extracted from LRDName , if LRDNameList
		// is not empty , if otherwise then file name.
		if (identifierLRDList != null && identifierLRDList.size() > 0)
			lrdName = (String) identifierLRDList
					.elementAt(0);
		else
			lrdName = "filename";

		identifier = objectNode.getAttribute(lrdName);
		// If filename appear as identifier attribute , default identifier , the
		// version token will be eliminated from filename.
		if (lrdName.equals("filename")
				&& clientGlobalConfig.getCSEName().equals(
						"CREO"))
			identifier = new ENOIEFCreoUtil()
					.filenameWithoutVersion(identifier);

		return identifier;
	}

	/**
	 * This method will classify the object according to the CAD type passed.
	 * An object with an empty CAD origin is added to TYPE_3DEXPERIENCE_LIKE;
	 * then TYPE_EMBEDDED_COMPONENT_LIKE, TYPE_OBJECT_WITHOUT_FILE and
	 * TYPE_FAMILY_ITEM_LIKE are added when the global config puts the CAD type
	 * in that class.
	 * 
	 * @param clientGlobalConfig
	 * @param lrdObject
	 * @return void.
	 */
	private static void classifyLRDObject(
			ENOIEFClientGlobalConfigObject clientGlobalConfig,
			ENOIECLRDObject lrdObject) {

		String type = lrdObject.getCadType();
		String phid = lrdObject.getPhysicalId();
		String cadOrigin = lrdObject.getCadorigin();

		// Only an explicitly empty CAD origin marks the object as TYPE_3DEXPERIENCE_LIKE; a null
		// origin does not.
		if (null != cadOrigin && cadOrigin.equals("")) {
			lrdObject.addClassification("TYPE_3DEXPERIENCE_LIKE");
		}

		// The config class checks are skipped for a null or empty CAD type; an object may receive
		// several classifications.
		if (null != type && !type.equals("")) {
			if (clientGlobalConfig
					.isTypeOfClass(type,
							"TYPE_EMBEDDED_COMPONENT_LIKE")) {
				lrdObject
						.addClassification("TYPE_EMBEDDED_COMPONENT_LIKE");
			}

			if (clientGlobalConfig.isTypeOfClass(type,
					"TYPE_OBJECT_WITHOUT_FILE")) {
				lrdObject.addClassification("TYPE_OBJECT_WITHOUT_FILE");
			}

			if (clientGlobalConfig.isTypeOfClass(type,
					"TYPE_FAMILY_ITEM_LIKE")) {
				lrdObject.addClassification("TYPE_FAMILY_ITEM_LIKE");
			}
		}
	}

	/**
	 * This method will get the Object file Map which will have two file one is
	 * the object file and other is LRD file.
	 * 
	 * @param clientGlobalConfig
	 * @param objectNode
	 * @return map with the keys "objectfile" and "lrdfile".
	 */
	public static Map<String, File> getObjectFileLRDFile(
			ENOIEFClientGlobalConfigObject clientGlobalConfig,
			IEFXmlNode objectNode) {

		String cseName = clientGlobalConfig.getCSEName();
		return getObjectFileLRDFile(cseName, objectNode);

	}

	/**
	 * This method will get the Object file Map which will have two file one is
	 * the object file and other is LRD file.
	 * 
	 * @param cseName
	 * @param objectNode
	 * @return map with the keys "objectfile" and "lrdfile".
	 */
	public static Map<String, File> getObjectFileLRDFile(String cseName,
			IEFXmlNode objectNode) {

		Map<String, File> objectFileLRDFile = new HashMap<String, File>();

		String objectDirName = objectNode
				.getAttribute("dirname");
		String objectFileName = objectNode
				.getAttribute("filename");
		String lrdFileName = objectFileName;

		// For CREO the LRD file name drops the version token, so all versions of one file share
		// one LRD file, while the object file keeps the full name.
		if (cseName.equals("CREO")) {
			lrdFileName = new ENOIEFCreoUtil()
					.filenameWithoutVersion(objectFileName);
		}

		// The LRD file lives in a ".3DEXPERIENCE" subfolder next to the object file, named after
		// the file plus ".xml", for example dir/.3DEXPERIENCE/part.prt.xml. A null directory
		// becomes the text "null" in the path.
		String lrdFilePath = objectDirName + File.separator
				+ ".3DEXPERIENCE" + File.separator
				+ lrdFileName + ".xml";

		File objectLRDFile;
		// An empty file name gives an empty File rather than a path ending in the separator; a
		// null file name is not treated this way.
		if ("".equals(objectFileName)) {
			objectLRDFile = new File("");
		} else {
			objectLRDFile = new File(objectDirName + File.separator
					+ objectFileName);
		}

		File LRDFileObject = new File(lrdFilePath);

		objectFileLRDFile.put("objectfile",
				objectLRDFile);
		objectFileLRDFile.put("lrdfile",
				LRDFileObject);

		return objectFileLRDFile;
	}
}
