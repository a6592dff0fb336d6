package com.calnera.MCADIntegration.server.beans.checkin;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.utils.DECCustomHashMap;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Sorts the incoming CAD object nodes of a checkin into those recognized from the working set or a
 * busid and those treated as unrecognized. It fills the lookup tables used later.
 */
public class MCADCheckinPageMatrixData {

	protected MCADServerLogger logger = null;
	protected MCADLocalConfigObject localConfigObject = null;
	protected MCADGlobalConfigObject globalConfigObject = null;
	
	private MCADSessionDataManager sessionDataManager = null;
	protected MCADIntegrationSessionData integSessionData = null;
	protected MCADMxUtil util = null;
	
	private MCADServerGeneralUtil serverGeneralUtil = null;

	private boolean isSystemCaseSensitive = true;
	private boolean isCaseSensitive = true;

	protected String integrationName = "";
	
	//Containers used to maintain objects that are recognized
	private HashSet incomingMatrixTypesListWithInfo		= new HashSet();
	private HashSet incomingNamesListWithInfo			= new HashSet();
	private HashSet incomingRevisionsListWithInfo		= new HashSet();
	/**
	 * Filled only for nodes with working-set info whose type maps to the CAD type or to a
	 * type-change target.
	 */
	private HashMap incomingTNRCADIDMap					= null;				//key="type|name|revision" value="cadid" 
	/**
	 * One busid may map to several cad ids.
	 */
	private HashMap incomingBusIDCADIDMap				= null;				//key="busid" value=StringList of cadids
	private HashMap incomingPossibleExistsTypeChangeTNRCADIDMap	= null;		//key="type|name|revision" value="cadid"

	private HashMap cadTypeNameCADIDWithInfoTable = null;
	//key="cad type|Name" value="cadid"
   
	private HashSet incomingCADTypesListWithoutInfo = new HashSet();
	private HashMap cadTypeNameCADIDWithoutInfoMap	= null;
	//key="cad type|Name" value="cadid"
    
	//derived hashes needed for processing-later	
    protected Hashtable CADIDcadTypeNameTable		= null;		// represents key="cad id"| value="type|name)
    private Hashtable CADIDWorkingsetInfoTable		= null;		// represents key="cad id"| Vector of working set info (hashcode, modificationstamp, ...)
    private HashMap cadTypeNameCADIDTable			= null;		// represents key="cad type|name" | value="cad id"
	// key is valid cad node type | valid Name| filename.
    private Hashtable cadIDCadObjectsTable	= null;		//key="CadId" / value="node"
    private Hashtable cadIDFileListInfo	= null;			//key= cadid / value = filelist("filename"|"filename"....)

    /**
     * Also changes the key format used in the CAD type and name tables to include the file name.
     */
    public boolean iscdmCheckin = false;
    private boolean isReviseMode = false;
    /**
     * Overwritten for each node in preProcessCadObjectList.
     */
    private boolean isRecognizeasnew = false;
	private List newInstances = new ArrayList();
	private String  typeCadModel="";
	private String  typeCadDrawing="";
	

	/**
     * Internal function to generates  name for checking
     * those objects which needs name generation and also sets it on the node.
     * @param context The ematrix context object
     * @param autoNameNodeTable Table of all the objects in the cad object list
     * @param autoNameDrawingObjnum Number of drawing names to generate
     * @param autoNameModelObjnum Number of model names to generate
     * @param nodelist Cad ids of the nodes that get a generated name
     * @param autoNameSeqType Comma separated list of "type symbolic name|sequence symbolic name"
     * @param autoNameSequenceMXType Number of names to generate per type symbolic name
     * @throws Exception If there are errors when dealing with the name generation API's
     */
	private void getAutoNamesforObjects(Context context, Hashtable autoNameNodeTable,int autoNameDrawingObjnum,int autoNameModelObjnum,Vector nodelist,String autoNameSeqType,HashMap autoNameSequenceMXType) throws Exception{
			
			HashMap autoNameTypeSeqTypeMap= new HashMap();//keys -collabspace type symbolic name
			
			// Each comma-separated token must hold both "type|sequence" parts, or nextToken
			// throws. A repeated type keeps its last sequence.
			StringTokenizer autoNametokens = new StringTokenizer (autoNameSeqType,",");
			while (autoNametokens.hasMoreTokens()){
				String type_Data= autoNametokens.nextToken();
				StringTokenizer type_Data_key= new StringTokenizer (type_Data,"|");
				String type_sysbolic_name =type_Data_key.nextToken();
				String seq_sysbolic_name =type_Data_key.nextToken();
				autoNameTypeSeqTypeMap.put(type_sysbolic_name, seq_sysbolic_name);
			}
			Hashtable typeMap = new Hashtable();
			HashMap TypeAutoNameSequenceID =new HashMap();
			
			for (Iterator iter= autoNameTypeSeqTypeMap.keySet().iterator(); iter.hasNext();){
				
				String collabSpaceTypeSymbolicName= (String) iter.next();
				// Model and drawing are left out here because their counts come from
				// autoNameModelObjnum and autoNameDrawingObjnum below.
				if(!"type_CADDrawing".equalsIgnoreCase(collabSpaceTypeSymbolicName) && !"type_CADModel".equalsIgnoreCase(collabSpaceTypeSymbolicName)){
				StringBuffer key = new StringBuffer(20);
				key.append(collabSpaceTypeSymbolicName);
				key.append("|");
				key.append((String) autoNameTypeSeqTypeMap.get(collabSpaceTypeSymbolicName));
				Integer noOfObjects =(Integer) autoNameSequenceMXType.get(collabSpaceTypeSymbolicName);
				typeMap.put(key.toString(), noOfObjects);
				TypeAutoNameSequenceID.put(collabSpaceTypeSymbolicName,key.toString());
				}
		 	}
			StringBuffer typesequencecia_Model_TypeKey = new StringBuffer(20);
			typesequencecia_Model_TypeKey.append("type_CADModel");
			typesequencecia_Model_TypeKey.append("|");
			// If no pair names type_CADModel, append writes "null", giving the key
			// "type_CADModel|null".
			typesequencecia_Model_TypeKey.append((String) autoNameTypeSeqTypeMap.get("type_CADModel"));
			typeMap.put(typesequencecia_Model_TypeKey.toString(), new Integer(autoNameModelObjnum));
		 
			StringBuffer typesequencecia_Drawing_TypeKey = new StringBuffer(20);
			typesequencecia_Drawing_TypeKey.append("type_CADDrawing");
			typesequencecia_Drawing_TypeKey.append("|");
			typesequencecia_Drawing_TypeKey.append((String) autoNameTypeSeqTypeMap.get("type_CADDrawing"));
			typeMap.put(typesequencecia_Drawing_TypeKey.toString(), new Integer(autoNameDrawingObjnum));
			
			// A single request fetches names for every "type|sequence" key. The result is keyed by
			// the same strings.
			Hashtable autonames = this.util.getAutoNamesForTypes(context, typeMap);
			Vector drawingNames = (Vector) autonames.get(typesequencecia_Drawing_TypeKey.toString());
			Vector modelNames = (Vector) autonames.get(typesequencecia_Model_TypeKey.toString());
			HashMap AutoNamesPerObjects = new HashMap();
			for (Iterator iter= autoNameTypeSeqTypeMap.keySet().iterator(); iter.hasNext();){
				
				String collabSpaceTypeSymbolicName= (String) iter.next();
				if(!"type_CADDrawing".equalsIgnoreCase(collabSpaceTypeSymbolicName) && !"type_CADModel".equalsIgnoreCase(collabSpaceTypeSymbolicName)){
					Vector names =(Vector)  autonames.get(TypeAutoNameSequenceID.get(collabSpaceTypeSymbolicName));
					// Iterators are stored so that each node below takes the next unused name of
					// its type.
					AutoNamesPerObjects.put(collabSpaceTypeSymbolicName, names.iterator());
				}
	 		}
			// Each next() takes one name, so the counts requested must cover every node of that
			// kind or NoSuchElementException follows.
			Iterator nameIterator_Drawing = drawingNames.iterator();
			Iterator nameIterator_Model = modelNames.iterator();
			
			String autoNodeid = null;
			Enumeration nodelistE = nodelist.elements();
			while (nodelistE.hasMoreElements())
			{
				autoNodeid = (String) nodelistE.nextElement();
				
				IEFXmlNode cadObjectNode = (IEFXmlNode) autoNameNodeTable.get(autoNodeid);
				String autonodeType = cadObjectNode.getAttribute("type");
				Vector myMatrixTypes =
	            globalConfigObject.getMatrixTypeForCADType(autonodeType);
	        //getParentTypesDefinition is checked only for the first element in the vector.
	        String matrixType = (String)myMatrixTypes.firstElement();
	        String parentTypes = (String)util.getParentTypesDefinition(context, matrixType);
	        
	        // This is a substring test on the parent type definition. Model is tested first, so a
	        // node matching both gets a model name, and a node matching neither is left unnamed.
	        if( parentTypes.contains(typeCadModel)) {
	        	if(globalConfigObject.isTypeOfClass(autonodeType, "TYPE_INSTANCE_LIKE")){
	        		String matrixTypes = cadObjectNode.getAttribute("mx_type");
					String matrixTypeSymbolicName = this.util.getSymbolicName(context, "type", matrixTypes);
					
					// An instance-like model whose business type has its own sequence draws from
					// that sequence. Otherwise it uses the model names.
					if(autoNameTypeSeqTypeMap.containsKey(matrixTypeSymbolicName)){
						Iterator names =(Iterator) AutoNamesPerObjects.get(matrixTypeSymbolicName);
						cadObjectNode.setAttributeValue("name", (String)names.next());
						
					}else{
						cadObjectNode.setAttributeValue("name",  (String)nameIterator_Model.next());
					}
				}else{
				
				cadObjectNode.setAttributeValue("name", (String) nameIterator_Model.next());
				}
			}else if(parentTypes.contains(typeCadDrawing)){
				
				cadObjectNode.setAttributeValue("name", (String) nameIterator_Drawing.next());
				}
		 	}

}

	/**
	 * This function updates all the busid's with those of the corresponding latest version
	 * @param context
	 * @param allCADObjectNodes
	 * @throws Exception
	 */
	private void updateInputBusid(Context context, 
                                           Hashtable allCADObjectNodes)
    throws Exception{

		
		MCADObjectsIdentificationUtil objectIdentificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);
		
		MCADGlobalConfigObject configObjectPacketData = integSessionData.getGlobalConfigObject(integrationName);
        String args[] = JPO.packArgs(configObjectPacketData);
        String [] newArgs = new String[4];
        newArgs[0] = args[0];
        newArgs[1] = args[1];
        newArgs[2] = integSessionData.getLanguageName();
        newArgs[3] = "false";
        
        // Yields the latest version's busid per cad id.
        Hashtable busIdMap = objectIdentificationUtil.getBusIdFromXmlPacket(context, 
                                                                   allCADObjectNodes, 
                                                                   integrationName, 
                                                                   "MCADIntegGetLatestVersion", 
                                                                   "getLatestForObjectIds", 
                                                                   newArgs, 
                                                                   true, 
                                                                   isCaseSensitive);

        //Validating bus id
        objectIdentificationUtil.validateBusId(context, allCADObjectNodes, busIdMap, globalConfigObject, isCaseSensitive);
      
      //from the busIdMap get the object of the requested mxversion and set it as the busid of the node
      Hashtable busIdToNodeMap = new Hashtable();
      Enumeration enumeratedObjects = allCADObjectNodes.keys();
      while (enumeratedObjects.hasMoreElements()) {
          String cadId = (String)enumeratedObjects.nextElement();
          IEFXmlNode cadObjectNode = (IEFXmlNode)(allCADObjectNodes.get(cadId));
          String version = cadObjectNode.getAttribute("mxversion");          
          String busid = (String)busIdMap.get(cadId);
          // Every node gets a busid attribute, empty when none was found, which replaces any value
          // sent in.
          if(busid == null)  { busid = "";}      
          // Only nodes asking for a specific mxversion are collected. Two nodes with the same
          // latest busid keep the last version seen.
          if (!busid.equals("") && (null !=version) && (!("".equals(version)))){
              busIdToNodeMap.put(busid, version);
          }
          cadObjectNode.setAttributeValue("busid",busid);
      }
      
      // Swaps the latest busid for the busid of the requested version. If that version is not
      // found, the busid is cleared.
      if (!busIdToNodeMap.isEmpty() ){
    	  Hashtable outputMappingData = objectIdentificationUtil.getVersionFromBusId(context, busIdToNodeMap, integrationName);
    	  Enumeration e = busIdMap.keys();
    	  while(e.hasMoreElements()) {
    		  String cadId = (String)e.nextElement();
    		  IEFXmlNode cadObjectNode = (IEFXmlNode)(allCADObjectNodes.get(cadId));
    		  String busid = (String)busIdMap.get(cadId);
    		  if(busIdToNodeMap.containsKey(busid)){
    			  if(outputMappingData.containsKey(busid)){
    				  cadObjectNode.setAttributeValue("busid",(String) outputMappingData.get(busid));
    			  }
    			  else{
    				  cadObjectNode.setAttributeValue("busid","");
    			  }
    		  }
    	  }
      }
   
	}

	/**
	 * Method to pre process the cadobjectlist for checkin
	 * For recognization of type the cadobject is validated for :
	 * 'Valid CAD Object Node Type' AND 'Valid Name' AND 'Valid filename'
	 * For objects which do not pass this criteria, they are considered as CAD objects which
	 * cannot be recognized
	 * @param context
	 * @param allCADObjectNodes
	 * @param rootNode
	 * @throws Exception
	 */
	private void preProcessCadObjectList( Context context, 
                                               Hashtable allCADObjectNodes,
                                               IEFXmlNode rootNode )
    throws Exception
    {
		try {
		    // Kept by reference, so nodes that addNewNodesForFamilyInstance adds to
		    // allCADObjectNodes are also in this table.
		    this.cadIDCadObjectsTable = allCADObjectNodes;
    	
		    new Hashtable();
		    
		    // Busids are resolved to the requested version before anything reads the busid
		    // attribute below.
		    updateInputBusid ( context,
		            allCADObjectNodes);

		    // Names are generated before validation, because the checks below read the "name"
		    // attribute.
		    if(globalConfigObject.isObjectAndFileNameDifferent() )
		    	generateNamesForCadObjectNodes(context,allCADObjectNodes,rootNode);
		    // table to store Drawing name for object on key cadtype|name
		    // or, for CDM, on key cadtype|name|filename
            HashMap cadidDirNameTable = new DECCustomHashMap(isSystemCaseSensitive);
		    // With no unsupported-character list configured, the full name, filename and title
		    // rules apply. Otherwise only the listed characters plus a double quote are rejected
		    // in the name.
		    boolean naming_special_chars_dont_exist = false;
		    // this is used as flag to check whether special characters exist.
    	
		    if (globalConfigObject.getNonSupportedCharacters() == null ||
		    globalConfigObject.getNonSupportedCharacters().equals("") ) // stores that no special chars exist for particular integration.
		    {
		        naming_special_chars_dont_exist = true;
		    }
    	


		    Enumeration allCADObjectNodesKeys = allCADObjectNodes.keys();

		    while (allCADObjectNodesKeys.hasMoreElements())
		    {
		        String cadId = (String)allCADObjectNodesKeys.nextElement();

		        boolean nameValidForGivenType = true;
		        boolean titleValidForGivenType = true;

		        IEFXmlNode cadObjectNode = (IEFXmlNode)allCADObjectNodes.get(cadId); 
		        String cadType = cadObjectNode.getAttribute("type");
            
		        String cadName = cadObjectNode.getAttribute("name");
		        String originalName = cadName; 

		        String title = cadObjectNode.getAttribute("title");
		        String fileName = cadObjectNode.getAttribute("filename");
		        String drawingName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
		        String fileList = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
		        String familyID ="";
		        boolean isSelected = MCADUtil.getBoolean(cadObjectNode.getAttribute("selected"), true);

		        String autoNamed = cadObjectNode.getAttribute("autoname");
		        boolean isAutoNameSet = false;
		        // The autoname flag counts only for CDM checkin. A node with a generated name
		        // skips name validation.
		        if(iscdmCheckin && (autoNamed != null) && autoNamed.equalsIgnoreCase("true"))
		        	isAutoNameSet = true;
		           
		           
		        // adding checks against OIDData to valid name, title, filename.
		        if (naming_special_chars_dont_exist )
		        {
		        	if (isAutoNameSet)
		        		nameValidForGivenType = true;
		        	else
		        		nameValidForGivenType = MCADNameValidationUtil.isValidNameForCADType(cadName, cadType, globalConfigObject);

		            if(fileList != null){
		                Enumeration fileNames = MCADUtil.getTokensFromString(fileList,"|");
		                // The loop stops at the first invalid file name, and originalName then
		                // holds that file so the error names it.
		                while(fileNames.hasMoreElements() && nameValidForGivenType){
		                    String file = (String)fileNames.nextElement();
		                    originalName = file;
		                    nameValidForGivenType = MCADNameValidationUtil.isValidNameForEntityType(file, "filename", globalConfigObject);
		                }
		            }

              if(!MCADStringUtils.isNullOrEmpty(title)){
                  if(!globalConfigObject.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE"))
                  titleValidForGivenType = MCADNameValidationUtil.isValidTitleForCADType(title, cadType, globalConfigObject);
              }


          }
          else
          {
          	if (isAutoNameSet)
          		nameValidForGivenType = true;
          	else
          		nameValidForGivenType =  MCADNameValidationUtil.validateForBadChars(globalConfigObject.getNonSupportedCharacters()+"\"",cadName);
          }
		            
		        // Only selected nodes raise an error. A derived output node is exempt only when an
		        // unsupported-character list is configured.
		        if(isSelected && (!nameValidForGivenType)){
		        	// If the object is a DerivedOuput type, then ignore the name for naming specialchrs
		        	if (!(globalConfigObject.isTypeOfClass(cadType,"TYPE_DERIVEDOUTPUT_LIKE") && (naming_special_chars_dont_exist == false))){
		        		throwExceptionForInvaildField(originalName,"Name");
		        	}else{
		        		nameValidForGivenType = true;
		        	}
		        }
		        if(isSelected && (!titleValidForGivenType)){
		            throwExceptionForInvaildField(title,"Title");
		        }
		        // Derived output nodes never enter the lookup tables or the recognition lists.
		        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE"))
		        	continue;
		        else{
		        // An instance is keyed by the name built from its family's name and its own. The
		        // family is looked up by familyid, or by parentid when familyid is empty.
		        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE" )){
		            familyID = cadObjectNode.getAttribute("familyid");
		            if(familyID == null || familyID.equals("")){
		                familyID = cadObjectNode.getAttribute("parentid");
		            }
		            IEFXmlNode parentNode = (IEFXmlNode)allCADObjectNodes.get(familyID);
		            addNewNodesForFamilyInstance(context, allCADObjectNodes, parentNode, rootNode);

		            // the name of a dependent instance is built from the family name and the instance name
		            String familyPartName = parentNode.getAttribute("name");
		            cadName = serverGeneralUtil.getNameForInstance(familyPartName, cadName);
		        }
            // Key is "cadtype|name", with "|filename" added for CDM, e.g. "Part|bolt|bolt.prt".
            StringBuffer cadtypenamefileName2 = new StringBuffer(2);
            cadtypenamefileName2.append(cadType);
            cadtypenamefileName2.append("|");
            cadtypenamefileName2.append(cadName);

		        if(iscdmCheckin){
		            cadtypenamefileName2.append("|");
		            cadtypenamefileName2.append(fileName);
		        }
		        CADIDcadTypeNameTable.put(cadId,cadtypenamefileName2.toString());
            // only the first cad id found for a key is kept
            if(!cadTypeNameCADIDTable.containsKey(cadtypenamefileName2.toString())){
              cadTypeNameCADIDTable.put(cadtypenamefileName2.toString(),cadId);
            }
            // JUST FOR INSTANCES: If another instance of the same family with the same part name exists without duplicates, 
            // but the corresponding Family objects of 2 different parts wit the same inst part name are not the same
            else if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE" )){ 
            	String conflictID = (String)cadTypeNameCADIDTable.get(cadtypenamefileName2.toString());
                if (!conflictID.equals(cadId)){ //if it had not been checked against itself yet
                	IEFXmlNode conflictNode= (IEFXmlNode) allCADObjectNodes.get(conflictID);
                	IEFXmlNode parentNode = (IEFXmlNode)allCADObjectNodes.get(familyID);
		            addNewNodesForFamilyInstance(context, allCADObjectNodes, parentNode, rootNode);
		            String familyPartName = parentNode.getAttribute("name");
		            String conflictFamilyID = conflictNode.getAttribute("familyid");
                    String conflictingFamilyName = (((IEFXmlNode)allCADObjectNodes.get(conflictFamilyID)).getAttribute("name"));
                    if (!conflictingFamilyName.equals(familyPartName)){ 
                        Hashtable params = new DECCustomHashtable(isSystemCaseSensitive);
                        params.put("NAME", cadObjectNode.getAttribute("name"));
                        MCADServerException.createManagedException( "IEF0032000053",
                                integSessionData.getStringResource( "mcadIntegration.Server.Message.IEF0032000053", params ), null );
                	}
                	
                }
            }


            cadidDirNameTable.put(cadtypenamefileName2.toString(),drawingName);
		        cadIDFileListInfo.put(cadId,fileList);
		        String REC_AS_NEW = "true";
		        String recAsNew = cadObjectNode.getAttribute("recognizeasnew");
				// A missing attribute means false. parseBoolean ignores case, so "TRUE" also
				// counts.
				if(null == recAsNew){
					recAsNew = "false";
				}
		        isRecognizeasnew = Boolean.parseBoolean(recAsNew);
		        // With bulk loading enabled, every non-derived node is made unrecognized.
		        if (!localConfigObject.isUseBulkLoadingEnabled(integrationName)){
		            // If we have busid, we will be connecting to it later
		            String id = cadObjectNode.getAttribute("busid"); 
		            // Recognize-as-new ignores any busid, so the node is never tied to an existing
		            // object here.
		            if(isRecognizeasnew){
		            	 id=null;
		            }
		            // Several cad ids may share one busid, so each busid maps to a list. These
		            // nodes skip the working-set lookup.
		            if (id != null && !id.equals("")){
		                StringList idList = (StringList)incomingBusIDCADIDMap.get(id);
		                if (idList == null){
		                    idList = new StringList();
		                    incomingBusIDCADIDMap.put(id, idList);
		                }
		                idList.add(cadId);
		                continue;
		            }
		            // In revise mode, a node without a busid is always unrecognized.
		            if(isReviseMode){
						makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
						continue;
					}
					boolean isLRDEnabled = false;
					// Local recognition is on only when the property equals this integration name,
					// ignoring case. Any failure while reading it leaves it off.
					try {
		                String integName = "";
                        String property = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.localrecognition.integrations");
                       
						if(null != property && property.length()>0 && property.equalsIgnoreCase(integrationName) ){ 
							isLRDEnabled = true;
						}
					} catch (Exception e) {
						isLRDEnabled = false;
					}
					logger.logDebug("Inside check in matrix data isLRDEnabled" + isLRDEnabled);
					Vector workingsetInfo = null;
					// With local recognition or recognize-as-new, workingsetInfo stays null and
					// the node is made unrecognized.
					if(!isLRDEnabled && !isRecognizeasnew)  {
			                // Non-CDM checkin of a type that is not document-like uses the hash
			                // code and modification stamp lookup. All other cases use the CDM
			                // lookup.
			                if ( !iscdmCheckin && !this.integSessionData.getGlobalConfigObject(integrationName).isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE") )
		                	workingsetInfo = 
		                		serverGeneralUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(context, cadType,
		                				getMappedBusTypesForCADType(cadType), cadName, drawingName, fileList,sessionDataManager);
			                else
		                	workingsetInfo =
		                		serverGeneralUtil.getTypeRevisionHashCodeFromWorkingSetCDM(context,cadType,getMappedBusTypesForCADType(cadType),cadName,drawingName, fileList,sessionDataManager);
					}
		            if ( workingsetInfo == null||workingsetInfo.size()<=0)
		                makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
		            else{
		                // The copy is registered before it is filled. Its layout is [0] hash code,
		                // [1] modification stamp, [2] the optional fifth entry. The source vector
		                // holds type and revision first, so a non-empty result needs at least four
		                // entries.
		                Vector workingsetInfoCopy = new Vector();
		                CADIDWorkingsetInfoTable.put(cadId, workingsetInfoCopy);
		                
		                String type = (String)workingsetInfo.elementAt(0);
		                String revision = (String)workingsetInfo.elementAt(1);
                   
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(2), 0);	
		                //hashcode
		               
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(3), 1);   //modificationstamp
		                if(workingsetInfo.size()>4){
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(4), 2);
		                }
		                boolean isTypeMapped = true;
		                boolean isPossbleTypeChange = false;
		                String finalType = type;
		                
		                // A working-set type not mapped for this CAD type is still accepted if it
		                // is mapped for one of the types this CAD type may change to. Such nodes
		                // are also listed as a possible type change.
		                if (!getMappedBusTypesForCADType(cadType).contains(finalType)){
		                    Vector vecCadTypesChangeList = globalConfigObject.getTypeChangeMapList(cadType);
		                    isTypeMapped = false;
		                    if (vecCadTypesChangeList != null)
		                    {
		                        for(int iChangeCAD=0; iChangeCAD<vecCadTypesChangeList.size(); iChangeCAD++){
		                            String cadTypeChange = (String)vecCadTypesChangeList.elementAt(iChangeCAD);
		                            if (getMappedBusTypesForCADType(cadTypeChange).contains(finalType)){
		                                isTypeMapped = true;
		                                isPossbleTypeChange = true;
		                                break;
		                            }
		                        }
		                    }
		                }
		                // The key is built from the name before commas are replaced below, so
		                // "Model|a,b|A" keeps its comma while the name set receives "a*b".
		                StringBuffer tnrObjectId = new StringBuffer(2);
		                tnrObjectId.append(type);
		                tnrObjectId.append("|");
		                tnrObjectId.append(cadName);
		                tnrObjectId.append("|");
		                tnrObjectId.append(revision);
		                if(isTypeMapped){		                	
		                    incomingMatrixTypesListWithInfo.add(type);
		                    if(cadName.indexOf(",") != -1){
		                    	cadName = MCADUtil.replaceString(cadName, ",", "*");
		                    }
		                    incomingNamesListWithInfo.add(cadName);
		                    incomingRevisionsListWithInfo.add(revision);
		                    incomingTNRCADIDMap.put(tnrObjectId.toString(),cadId);
		                    cadTypeNameCADIDWithInfoTable.put(cadtypenamefileName2.toString() ,cadId);
		                    if(isPossbleTypeChange)
		                    	incomingPossibleExistsTypeChangeTNRCADIDMap.put(tnrObjectId.toString(),cadId);

		                }
		                else{
		                    makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
		                }
		            }
		        }
		        else{
		            makeNodeUnrecognized(cadId, cadType, cadName, familyID,fileName);
		        }
		        }
            
		    }
		} catch( Exception e ) {
		    // Every failure above, including invalid name or title, is wrapped in IEF0032200051
		    // with the original as cause.
		    MCADServerException.createManagedException( "IEF0032200051",
                      integSessionData.getStringResource( "mcadIntegration.Server.Message.IEF0032200051"),e);
		
		}    	
	} 

	/**
	 * Method that checks if for the current familyinstance, there are other instances on the server,
	 * and for those instances, adds it to the list of CADObjectNodes that need to be send to the server for
	 * recognition
	 * @param context
	 * @param allCADObjectsNode
	 * @param parentNode
	 * @param rootNode
	 * @return false if the family is not to be recognized as new, true otherwise
	 */
	public boolean addNewNodesForFamilyInstance(Context context,Hashtable allCADObjectsNode,IEFXmlNode parentNode, IEFXmlNode rootNode) {
		// Only an exact, case-sensitive "true" on the family triggers the search. Otherwise false
		// is returned and nothing is added.
		String isSelected = parentNode.getAttribute("recognizeasnew");
		if(!"true".equals(isSelected))
			return false;
		String parentType	= parentNode.getAttribute("bustype");
		
		String parentName	= parentNode.getAttribute("name");
		String parentBusRev	= parentNode.getAttribute("busrevision");
		String parentCadId	= parentNode.getAttribute("cadid");
		
		
		// Without bus type, name and revision the family object cannot be opened, so true is
		// returned with nothing added.
		if ((parentType	== null)||(parentName == null)|| (parentBusRev == null)|| 
			(parentType.equals(""))||(parentName.equals("")) || (parentBusRev.equals(""))){
			return true;		// nothing to add
		}
		try {
			BusinessObject busObj	= new BusinessObject(parentType,parentName,parentBusRev,"");
			busObj.open(context);
			Vector vecInstances = serverGeneralUtil.getInstanceListForFamilyObject(context, busObj.getObjectId());
			busObj.close(context);
			
			IEFXmlNode objNode = new  IEFXmlNodeImpl(1);	// element node
			objNode.setName("cadobject");
				
			IEFXmlNode objListNode	= MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");
					
			for (int i = 0; i < vecInstances.size(); i++) {
				BusinessObject instBObj = (BusinessObject)vecInstances.get(i);
				instBObj.open(context);
				// The new cad id is the table's size at this moment, so 12 nodes give "12"; the
				// table grows with each put, so the next instance gets "13".
				String publicname = "" + allCADObjectsNode.size();		
				Hashtable nodeAttribs = new Hashtable();
				String name	= instBObj.getName();
				
				String cadType = this.util.getCADTypeForBO(context,instBObj);
				nodeAttribs.put("name",name);
				// skip instances that were already added
				String tempNode = (String)cadType 
				+ "|" + name;
				 // Instances already added under "cadtype|name" are skipped, so calling this again
				 // for the same family adds nothing twice.
				 if(cadTypeNameCADIDWithoutInfoMap.containsKey(tempNode)){
	            	   continue;
	               }
				nodeAttribs.put("bustype",instBObj.getTypeName());
				nodeAttribs.put("type", cadType);
				// Links the instance to the family by the family's cad id.
				nodeAttribs.put("familyid",parentCadId);	// parent id
				nodeAttribs.put("busrevision",instBObj.getRevision());
				nodeAttribs.put("recognizeasnew","true");
				nodeAttribs.put("cadid",publicname);	//unique name..
				objNode.setAttributes(nodeAttribs);
				allCADObjectsNode.put(publicname,objNode);			// add this node 
				objListNode.addNode(objNode);
				// Object ids of the instances added here are collected in newInstances.
				newInstances.add(instBObj.getObjectId());
                StringBuffer cadtypenamefileName3 = new StringBuffer(2);
                cadtypenamefileName3.append(cadType);
                cadtypenamefileName3.append("|");
                cadtypenamefileName3.append(name);
                cadTypeNameCADIDWithoutInfoMap.put(cadtypenamefileName3.toString(), String.valueOf(publicname));

                // keyed by cad id, value is the cad type|name
                CADIDcadTypeNameTable.put(String.valueOf(publicname), cadtypenamefileName3.toString());

				incomingCADTypesListWithoutInfo.add(cadType);
				instBObj.close(context);
					
			}
		} catch (MCADException e) {
			e.printStackTrace();
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return true;
	}
}
