/*
 * Converts a client command's JSON and XML payloads into server-side Java objects, and wraps the
 * server's result in an XML reply. On the way in, getParsedParameterTable turns the command
 * parameters into a Hashtable, and getInputObject turns the input node into one of three things:
 * an XML node, trimmed text, or a tree of Hashtable, Vector and String. On the way out,
 * getParseServerResponse picks a payload format from the response code and the output object's
 * type. It serializes maps to JSON through getValue and its parse helpers, then hands the payload
 * to createResponseXml, which builds the commandroot envelope. Subclasses override
 * getParseServerResponse and reuse the public builders.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonReaderFactory;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOIEFInputOutputConvertor implements ENOIEFConvertorInterface {

    public static XLogger logger =  XLoggerFactory.getXLogger("IEF_Logger");

    @Override
    public Hashtable<String, Object> getParsedParameterTable(JsonObject commandParameterTable) throws MCADException {

        Hashtable IEF_PARAM_TABLE = new Hashtable<>();
        // Every member is read with getString, so each value must be a JSON string. The JSON
        // reader throws ClassCastException for numbers, objects or arrays.
        for (String key : commandParameterTable.keySet()) {
            String content = "";
            // The member named IEFUPSClientCompatInfo, matched ignoring case, is parsed as UTF-8
            // XML and stored as a node, while every other member is stored as its text.
            if (key.equalsIgnoreCase("IEFUPSClientCompatInfo")) {
                IEFXmlNode xmlNode = MCADXMLUtils.parse(commandParameterTable.getString(key), "utf-8");
                IEF_PARAM_TABLE.put(key, xmlNode);
            } else
                IEF_PARAM_TABLE.put(key, commandParameterTable.getString(key));
        }
        return IEF_PARAM_TABLE;
    }

    @Override
    public Object getInputObject(IEFXmlNode inputObjectNode) throws MCADException {

        Object inputObject = null;
        // The format attribute, compared ignoring case, selects the result: xml gives the first
        // child node itself, string gives its trimmed text, and json gives a Hashtable. Any other
        // format returns null.
        String format = inputObjectNode.getAttribute("format");
        if (format.equalsIgnoreCase("xml")) {
            inputObject = inputObjectNode.getFirstChild();
        } else if (format.equalsIgnoreCase("string")) {
            inputObject = inputObjectNode.getFirstChild().getContent().trim();

            logger.debug("[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of input object after parsing : "
                    + inputObject);
        }

        else if (format.equalsIgnoreCase("json")) {
            Hashtable inputObjTable = new Hashtable();
            // The trimmed text must be a JSON object whose input array holds the payload. Only the
            // first element of that array is converted.
            JsonObject json = ParseStringToJsonObject(inputObjectNode.getFirstChild().getContent().trim());

            inputObject = parseJsonObjectToHashTable(json);
            logger.debug("[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of input object after parsing : "
                    + inputObject);

        }
        return inputObject;
    }

    /**
     * Nested values become Hashtable, Vector or String. JSON numbers and booleans become their
     * text, and null members are left out, because a Hashtable cannot hold null.
     */
    private Hashtable<String, Object> parseJsonObjectToHashTable(JsonValue jsonValue) {
        Hashtable<String, Object> hashTable = new Hashtable<>();
        JsonObject json = (JsonObject)jsonValue;

        for(String key: json.keySet())
        {
            // convertValue gives a string member its bare text, as it does for nested strings.
            Object converted = convertValue(json.get(key));
            if (converted != null)
                hashTable.put(key.toString(), converted);
        }
        return hashTable;
    }

    private Object convertValue(JsonValue json)
    {
        JsonValue.ValueType jsonValueType = json.getValueType();
        Object obj =null;

        if(jsonValueType.equals(JsonValue.ValueType.STRING))
        {
            // getString yields the bare text without the surrounding quotes.
            obj= ((JsonString)json).getString();
        }
        else if(jsonValueType.equals(JsonValue.ValueType.OBJECT))
        {
            obj = parseJsonObjectToHashTable(json);
        }
        else if(jsonValueType.equals(JsonValue.ValueType.ARRAY))
        {
            obj = parseJsonArrayToList(json);
        }
        else if(jsonValueType.equals(JsonValue.ValueType.NUMBER) || jsonValueType.equals(JsonValue.ValueType.TRUE)
                || jsonValueType.equals(JsonValue.ValueType.FALSE))
        {
            // Numbers and booleans keep their JSON text, so true becomes the string true.
            obj = json.toString();
        }
        // Null values fall through and return null.
        return obj;
    }
    private Vector<Object> parseJsonArrayToList(JsonValue jsonValue) {
        JsonArray jsonArray = (JsonArray)jsonValue;
        Vector<Object> list = new Vector<Object>();
        // An empty array gives an empty Vector. Unlike object members, a JSON null element is kept
        // as a null entry, because Vector accepts null.
        if((jsonArray != null) && (!jsonArray.isEmpty())  ) {

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonValue row = jsonArray.get(i);
                Object obj = convertValue(row);
                list.add(obj);
            }
        }
        return list;
    }

    @Override
    public String getParseServerResponse(IEFServerResponse iefServerResponce, String commandName,
            Hashtable<String, Object> commandParamTable, Hashtable<String, Object> inputParamTable,
            MCADServerResourceBundle serverResourceBundle) {
        String responseXml =null;
        Object outputObject = iefServerResponce.getOutputObject();
        String responseCode = iefServerResponce.getResponseCode();
        // Only these three codes, matched ignoring case, count as success. Any other code is
        // handed to ENOIEFErrorPrepration and is always sent back in xml format.
        if (responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateNotCompleted")
                || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")) {
            // Dispatch is by the output object's runtime type. An output of any other type,
            // including null, leaves the result null.
            if (outputObject instanceof String) {
                responseXml = createResponseXml(outputObject, responseCode, "string",
                        8, commandName, null);
            } else if (outputObject instanceof Hashtable<?, ?>) {
                Hashtable<String, Object> outputHashTable = new Hashtable<>();
                outputHashTable = (Hashtable) outputObject;
                // Map outputs are wrapped in a response object, so a table {count=5} is sent as
                // the text {"response":{"count":"5"}} with json format.
                String responseString = createJsonStringFromHashTable(outputHashTable);
                responseXml = createResponseXml(responseString, responseCode, "json",
                        8, commandName, null);
            } else if (outputObject instanceof HashMap<?, ?>) {
                HashMap<String, Object> outputHashMap = new HashMap<>();
                outputHashMap = (HashMap) outputObject;
                String resoponseString = createJsonStringFromHashMap(outputHashMap);
                responseXml = createResponseXml(resoponseString, responseCode, "json",
                        8, commandName, null);
            } else if (outputObject instanceof IEFXmlNode) {
                IEFXmlNode finalResponseNode = null;
                IEFXmlNode xmlNode = (IEFXmlNode) outputObject;
                finalResponseNode = addCommandNodeToRespons(xmlNode, commandParamTable);
                responseXml = createResponseXml(finalResponseNode, responseCode, "xml",
                        1, commandName, null);
            }
        } else {
            ENOIEFErrorPrepration iefErrorPrepration = new ENOIEFErrorPrepration();
            outputObject = iefErrorPrepration.createFailureResponse(outputObject, responseCode, commandParamTable,
                    serverResourceBundle);
            responseXml = createResponseXml(outputObject, responseCode, "xml", 1,
                    commandName, null);
        }
        return responseXml;
    }

    /**
     * Only a node without attributes is changed. A root named response (ignoring case) gets every
     * command parameter as an attribute plus result=success, and any other root is wrapped as
     * response, then info, then the original node. A node that already has attributes is returned
     * as is. Both changing branches also write result into the caller's commandParamTable.
     */
    private IEFXmlNode addCommandNodeToRespons(IEFXmlNode xmlNode,
            Hashtable<String, Object> commandParamTable) {
        IEFXmlNode  finalNode = xmlNode;
        String nodeName=xmlNode.getName();

        if (xmlNode.getAttributes().isEmpty()) {
            if(nodeName.equalsIgnoreCase("response"))
            {
                commandParamTable.put("result", "success");
                finalNode.setAttributes(commandParamTable);
            }
            else
            {
                commandParamTable.put("result", "success");

                finalNode = new IEFXmlNodeImpl(1);
                finalNode.setName("response");
                finalNode.setAttributes(commandParamTable);
                IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
                infoNode.setName("info");
                finalNode.addNode(infoNode);
                infoNode.addNode(xmlNode);

            }

        }
        return finalNode;
    }

    /**
     * Produces the same shape as createJsonStringFromHashTable: a single response object with one
     * member per non-null entry.
     */
    private String createJsonStringFromHashMap(HashMap<String, Object> jsonObjectHashMap) {
        JsonObjectBuilder obj1Build = Json.createObjectBuilder();
        JsonObjectBuilder obj2Build = Json.createObjectBuilder();
        for (String key : jsonObjectHashMap.keySet()) {
            Object objectValue = jsonObjectHashMap.get(key);
            if (objectValue == null)
                continue;
            // Simple names are compared ignoring case, so only String and Integer are written as
            // JSON strings (Integer 5 becomes "5"). A null value is skipped, as in the
            // Hashtable version.
            String className = objectValue.getClass().getSimpleName();
            String strValue = objectValue.toString();
            if ((className.equalsIgnoreCase("Integer")) || (className.equalsIgnoreCase("string")))
                obj2Build.add(key, strValue);
            else
                obj2Build.add(key, getValue(jsonObjectHashMap.get(key)));
        }
        obj1Build.add("response", obj2Build);
        JsonObject finalObj = obj1Build.build();
        return finalObj.toString();
    }

    public String createJsonStringFromHashTable(Hashtable<String, Object> jsonObjectHashTable) {
        JsonObjectBuilder obj1Build = Json.createObjectBuilder();
        JsonObjectBuilder obj2Build = Json.createObjectBuilder();
        // Hashtable iteration order is not defined, so the member order in the JSON text can
        // differ from insertion order.
        for (String itrKey : jsonObjectHashTable.keySet()) {
            String objectKey = itrKey;
            Object objectValue = jsonObjectHashTable.get(objectKey);
            if (objectValue != null) {
                String className = objectValue.getClass().getSimpleName();
                String strValue = objectValue.toString();
                if ((className.equalsIgnoreCase("Integer")) || (className.equalsIgnoreCase("string")))
                    obj2Build.add(objectKey, strValue);
                else
                    obj2Build.add(objectKey, getValue(jsonObjectHashTable.get(objectKey)));

            } else {
                logger.debug("[ENOIEFInoutOutputProcessor.createJsonStringFromHashTable()]: values for" + objectKey
                        + "is Null");
            }
        }

        obj1Build.add("response", obj2Build);
        JsonObject finalObj = obj1Build.build();
        return finalObj.toString();
    }

    /**
     * Builds commandroot with a commandstatus attribute, holding a commandinfo child with format
     * and commandname attributes. An xml format, matched ignoring case, requires parObject to be
     * an IEFXmlNode, which is added as a child. Every other format requires a String, which
     * becomes the node's text; otherwise the cast throws ClassCastException.
     */
    public String createResponseXml(Object parObject, String responceCode,
            String formateType, int lrdFormatType, String commandName, String listOfObjectsToSend) {
        IEFXmlNodeImpl responseXmlNode = new IEFXmlNodeImpl(1);
        responseXmlNode.setName("commandroot");
        responseXmlNode.setAttributeValue("commandstatus", responceCode);

        // lrdFormatType is passed unchanged to the commandinfo node's constructor; callers in this
        // code pass 8 for text payloads and 1 for node payloads.
        IEFXmlNodeImpl commandInfoNode = new IEFXmlNodeImpl(lrdFormatType);
        commandInfoNode.setName("commandinfo");
        commandInfoNode.setAttributeValue("format", formateType);
        commandInfoNode.setAttributeValue("commandname", commandName);

        if(formateType.equalsIgnoreCase("xml")) {
            IEFXmlNode objParNode = (IEFXmlNode)parObject;
            commandInfoNode.addNode(objParNode);
        }

        else {
            String objParString = (String)parObject;
            commandInfoNode.setContent(objParString);
        }
        responseXmlNode.addNode(commandInfoNode);
        // The listOfObjectsToSend child is added only when that text is non-null; the login
        // convertor passes JSON there.
        if(listOfObjectsToSend != null) {
            IEFXmlNodeImpl listOfObjectsToSendNode = new IEFXmlNodeImpl(8);
            listOfObjectsToSendNode.setName("listOfObjectsToSend");
            listOfObjectsToSendNode.setContent(listOfObjectsToSend);
            responseXmlNode.addNode(listOfObjectsToSendNode);
        }

        // The caller receives the LRD-form XML string, a newline, and then the response code
        // again, for example the XML followed by a newline and StateSuccessful.
        return responseXmlNode.getLRDXmlString() + "\n" + responceCode;
    }

    private JsonObject ParseStringToJsonObject(String jsonInput) {
        JsonObject json = null;
        StringReader sr = new StringReader(jsonInput);
        Map<String, Object> conf = new HashMap();
        // The Johnzon maximum string length is set to the whole input's length, so no string value
        // inside the input can exceed the reader's limit.
        conf.put("org.apache.johnzon.max-string-length", jsonInput.length());
        JsonReaderFactory readerFactory = Json.createReaderFactory(conf);
        JsonReader reader = readerFactory.createReader(sr);
        // The document must be an object with an input array. A missing input member or an empty
        // array makes the next steps throw, and elements after the first are ignored:
        // {"input":[{"a":"1"},{"b":"2"}]} yields {"a":"1"}.
        JsonArray jArray = reader.readObject().getJsonArray("input");
        json = jArray.getJsonObject(0);
        return json;
    }

    /**
     * Dispatch is by simple class name for Hashtable, List, ArrayList and Vector. Any other map
     * becomes an object, any other list an array, and any other value (Long, Boolean, Double …)
     * its text, as Integer is written.
     */
    private JsonValue getValue(Object inputObj)
    {
        Object obj=null;
        // The Hashtable name test runs before instanceof Map, so a Hashtable goes to
        // parseHashtable rather than parseHashMap. Both build a JSON object the same way.
        String className = inputObj.getClass().getSimpleName();
        if(className.equalsIgnoreCase("Hashtable"))
        {
            obj = parseHashtable(inputObj);
        }
        else if(inputObj instanceof Map)
        {
            obj = parseHashMap(inputObj);
        }
        else if(className.equalsIgnoreCase("List") || className.equalsIgnoreCase("ArrayList"))
        {
            obj = parseList(inputObj);
        }
        else if(className.equalsIgnoreCase("vector"))
        {
            obj = parseVector(inputObj);
        }
        else if(inputObj instanceof List)
        {
            obj = parseList(inputObj);
        }
        else
        {
            obj = Json.createValue(inputObj.toString());
        }
        return (JsonValue)obj;
    }

    /**
     * Works like createJsonStringFromHashMap for nested maps, but returns the object itself
     * without the response wrapper, recursing through getValue for non-text values. Null values
     * are logged and left out.
     */
    private JsonObject parseHashMap(Object value){

        JsonObjectBuilder obj1Build = Json.createObjectBuilder();
        Map<String,Object> hm = (Map<String, Object>) value;
        for(String key : hm.keySet())
        {
            Object objectValue = hm.get(key);
            if (objectValue != null) {
                String className = objectValue.getClass().getSimpleName();
                String strValue = objectValue.toString();
                if ((className.equalsIgnoreCase("string")) || (className.equalsIgnoreCase("Integer"))) {
                    obj1Build.add(key, strValue);
                } else {
                    obj1Build.add(key, getValue(hm.get(key)));
                }
            }
            else {
                logger.debug("[ENOIEFInoutOutputProcessor.createJsonStringFromHashTable()]: values for" + key
                        + "is Null");
            }
        }
        return obj1Build.build();
    }

    /**
     * Each element becomes an array item in the same order. String and Integer elements become
     * their text, and the rest go through getValue, so nesting can go to any depth.
     */
    private JsonArray parseVector(Object value)
    {
        JsonArrayBuilder arrObj1 = Json.createArrayBuilder();
        Vector vector = (Vector)value;
        for(Object v : vector)
        {
            String className = v.getClass().getSimpleName();
            String strValue = v.toString();
            if ((className.equalsIgnoreCase("string")) || (className.equalsIgnoreCase("Integer"))) {
                arrObj1.add(strValue);
            } else {
                arrObj1.add(getValue(v));
            }
        }
        return arrObj1.build();
    }

    /**
     * Same conversion as parseVector, applied to any List.
     */
    private JsonArray parseList(Object value)
    {
        JsonArrayBuilder arrObj1 = Json.createArrayBuilder();
        List<Object> vector = (List<Object>)value;
        for(Object v : vector)
        {
            String className = v.getClass().getSimpleName();
            String strValue = v.toString();
            if ((className.equalsIgnoreCase("string")) || (className.equalsIgnoreCase("Integer"))) {
                arrObj1.add(strValue);
            } else {
                arrObj1.add(getValue(v));
            }
        }
        return arrObj1.build();
    }

    /**
     * Null values are logged at debug level and omitted, so the object has one member per non-null
     * entry.
     */
    private JsonObject parseHashtable(Object value) {
        JsonObjectBuilder obj1Build = Json.createObjectBuilder();

        Hashtable<String,Object> hashtable = (Hashtable<String, Object>) value;
        for (String objKey : hashtable.keySet()) {
            Object objectValue = hashtable.get(objKey);
            if (objectValue != null) {
                String className = objectValue.getClass().getSimpleName();
                String strValue = objectValue.toString();
                if ((className.equalsIgnoreCase("string")) || (className.equalsIgnoreCase("Integer")))
                    obj1Build.add(objKey, strValue);
                else
                    obj1Build.add(objKey, getValue(hashtable.get(objKey)));

            } else {
                logger.debug("[ENOIEFInoutOutputProcessor.createJsonStringFromHashTable()]: values for" + objKey
                        + "is Null");
            }
        }
        return  obj1Build.build();
    }

    /**
     * Builds the error node through ENOIEFErrorPrepration and uses iefErrorCode as the
     * commandstatus, so the reply ends with a newline and that error code.
     */
    public String getErrorServerResponse(String errorChar, String iefErrorCode, String commandName,
            Hashtable<String, Object> errorParamTable) {
        String errorResponse = "";
        ENOIEFErrorPrepration iefErrorResponseCreator = new ENOIEFErrorPrepration();
        IEFXmlNode errorNode = iefErrorResponseCreator.createConvertorFailureResponse(errorChar, iefErrorCode, errorParamTable);
        errorResponse = createResponseXml(errorNode, iefErrorCode, "xml", 1, commandName, null);
        return errorResponse;

    }

}
