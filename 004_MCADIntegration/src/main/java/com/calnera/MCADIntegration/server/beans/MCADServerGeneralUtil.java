package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class MCADServerGeneralUtil
{

	private final String sStatusNew          = "new";
	private MCADServerLogger _logger         = null;
	private MCADMxUtil       _util           = null;
	private IEFCache _iefCache = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	private MCADLocalConfigObject _LocalConf = null;
	private MCADIntegrationSessionData _integSessionData = null;
	private String _errStr = "";
	private Hashtable exceptionDetails = new Hashtable();
	MCADServerResourceBundle  serverResourceBundle =null;
	private boolean isDebugOn = false;//this will enable or disable developer logging
	
	protected final String SELECT_EXPRESSION_ID= "id";
    protected final String SELECT_EXPRESSION_TYPE= "type";
    protected final String SELECT_EXPRESSION_NAME= "name";
    protected final String SELECT_EXPRESSION_REVISION= "revision";
    protected final String SELECT_EXPRESSION_REVISIONS= "revisions";
    
    protected String SELECT_EXPRESSION_ATTR_CAD_TYPE = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR = "";
    protected String SELECT_EXPRESSION_MAJOR_REVISION = "";
    protected String SELECT_EXPRESSION_MAJOR_REVISIONS = "";

    private HashMap attributesDataTypes = new HashMap();

    /**
     * This set is static and so shared by every instance.
     */
    private static HashSet _deleteIdFinalList = new HashSet();

    protected static final String MATCH_CADMODEL_REV = "MATCH_CADMODEL_REV";
    protected static final String LATEST_REV = "LATEST_REV";    
    protected boolean ebomLatestPartIdFlag = false;
	

	public static final String DOT_STR = ".";
	public static final String SPACE_STR = " ";
	public static final String UNDERSCORE_STR = "_";


	public MCADServerGeneralUtil()
	{
		
		
	}
	
	
		
	/**
	 * Constructor.
	 * @param Context
	 */
    public MCADServerGeneralUtil( Context context,
                                  MCADIntegrationSessionData integSessionData,
								  String globalConfigName ) throws MCADException
	{
		_logger = integSessionData.getLogger();
		_integSessionData = integSessionData;
		_util   = new MCADMxUtil(context, _logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache() );
		serverResourceBundle = integSessionData.getResourceBundle() ;
		exceptionDetails = new Hashtable();
		_GlobalConf = integSessionData.getGlobalConfigObject( globalConfigName ,context );
		if (_GlobalConf == null){
			log( "[MCADServerGeneralUtil.MCADServerGeneralUtil] Failed to get Global Config Object", 6);
		}
		// Get the Local Conf Object
		_LocalConf = integSessionData.getLocalConfigObject();
		if (_LocalConf == null){
			_errStr = "[MCADObjectsAndStructureCreationHandler.MCADObjectsAndStructureCreationHandler] Failed to get Local Config Object";
			_logger.log(_errStr , 6);
			
		}
		
		// Without a local config, debug logging stays off.
		if (_LocalConf != null){
			isDebugOn = _LocalConf.isTurnDebugOn();
		}
		String ATTRIBUTE_CADTYPE = "attribute_CADType";
		String RELATIONSHIP_VERSION_OF = "relationship_VersionOf";
		String RELATIONSHIP_ACTIVE_VERSION = "relationship_ActiveVersion";
		
		String ATTR_CAD_TYPE = MCADMxUtil.getActualNameForAEFData(context, ATTRIBUTE_CADTYPE);
	    String REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, RELATIONSHIP_VERSION_OF);
	    String REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, RELATIONSHIP_ACTIVE_VERSION);

	
		// Each select is built from the resolved schema names. If relationship_ActiveVersion
		// resolves to R, SELECT_EXPRESSION_ACTIVE_MINOR is "from[R].to.", with a trailing dot so
		// callers can append a field such as "id".
		SELECT_EXPRESSION_ATTR_CAD_TYPE = "attribute["+ATTR_CAD_TYPE+"]";
        SELECT_EXPRESSION_ACTIVE_MINOR = "from["+REL_ACTIVE_VERSION+"].to.";
        SELECT_EXPRESSION_MAJOR_REVISION = "from["+REL_VERSION_OF+"].to.revision";
        SELECT_EXPRESSION_MAJOR_REVISIONS = "from["+REL_VERSION_OF+"].to.revisions";
        SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "from["+REL_ACTIVE_VERSION+"].to.revision";
        // From a minor object, this goes to its major through VersionOf, then to that major's
        // active minor through ActiveVersion, and reads its revision.
        SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR = "from["+REL_VERSION_OF+"].to.from["+REL_ACTIVE_VERSION+"].to.revision";        
        
	}
	
	/**
	 * Constructor
	 * @param Context
	 */
	public MCADServerGeneralUtil( Context context, MCADGlobalConfigObject GlobalConfigObj, MCADServerResourceBundle serverResourceBundle ,IEFCache iefCache) {
		this.serverResourceBundle = serverResourceBundle;
		this._iefCache= iefCache;
		_GlobalConf = GlobalConfigObj;
		// With no logger, log() prints to System.out, while logDebug, logError and logStackTrace
		// print nothing. This constructor leaves _integSessionData and _LocalConf null and
		// isDebugOn false.
		_logger = null;
		_util  = new MCADMxUtil( context, _logger, serverResourceBundle,_iefCache);

		exceptionDetails = new Hashtable();
		try
		{
              String ATTR_CAD_TYPE = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
              String REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
              String REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");


              SELECT_EXPRESSION_ATTR_CAD_TYPE = "attribute["+ATTR_CAD_TYPE+"]";
              SELECT_EXPRESSION_ACTIVE_MINOR = "from["+REL_ACTIVE_VERSION+"].to.";
              SELECT_EXPRESSION_MAJOR_REVISION = "from["+REL_VERSION_OF+"].to.revision";
              SELECT_EXPRESSION_MAJOR_REVISIONS = "from["+REL_VERSION_OF+"].to.revisions";
              SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "from["+REL_ACTIVE_VERSION+"].to.revision";
              SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR = "from["+REL_VERSION_OF+"].to.from["+REL_ACTIVE_VERSION+"].to.revision";   
		}
		catch (MCADException ex2)
		{
		}
    

	}

	/**
	 * Log a String message.
	 * @param message message to write to the log
	 * @param loggerType the logger type to use.
	 */
	public void log( String message, int loggerType) {
		if ( _logger != null ) {
			_logger.log( message, loggerType);
		} else {
			System.out.println( message);
		}
	}

	/**
	 * Log a String message for the DEBUG loger type.
	 * @param message message to write to the log
	 */
	public void logDebug( String message) {
		if ( _logger != null ) {
			_logger.log( message, 3);
		}
	}

	/**
	 * Log a String message for the ERROR loger type.
	 * @param message message to write to the log
	 */
	public void logError( String message) {
		if ( _logger != null ) {
			_logger.log( message, 6);
		}
	}

	/**
	 * Log an exception stack trace.
	 * @param t exception to log stack trace for
	 */
	public void logStackTrace( Throwable t) {
		if ( _logger != null ) {
			_logger.printStackTrace( t);
		}
	}

	/**
	 * Returns null when the group node is missing or an exception occurs. Returns an empty Vector
	 * when the group exists but has no children, so callers must tell the two apart.
	 */
	public Vector getRequestedNodeList( IEFXmlNode inputPacket, String objectGroup) {

		Vector cadDocsPromoteList = null;
		try {
			IEFXmlNode requestedDocsNode = MCADXMLUtils.getChildNodeWithName(inputPacket, objectGroup);
			if (requestedDocsNode != null) {
				Enumeration e = requestedDocsNode.elements();
				cadDocsPromoteList = new Vector();
				while (e.hasMoreElements()) {
					cadDocsPromoteList.addElement((IEFXmlNode)e.nextElement());
				}
			}
		} catch (Exception e) {
			log( e.getMessage(), 6);
			logStackTrace( e);
			cadDocsPromoteList = null;
		}

		return cadDocsPromoteList;
	}

	public boolean addLockInformationToBO( Context context, BusinessObject bo, String userName,String integration)
		throws MatrixException,MCADException {

		//Lock format will be in the format lockingUserName|integrationType

		StringBuffer lockInfo = new StringBuffer( userName );
		lockInfo.append( "|" ).append( integration );

		return updateLockInformationAttribute( context, bo, lockInfo.toString() );

	}

	public boolean removeLockInformationFromBO( Context context, BusinessObject bo)
	throws MatrixException,MCADException {

		// Writing the empty string clears the lock.
		return updateLockInformationAttribute( context, bo, "");

	}


	private boolean updateLockInformationAttribute(Context context, BusinessObject bo, String lockInfo) 
	throws MatrixException,MCADException {
		boolean lockinfoSet = false;

		String attrLockInformation = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-LockInformation");

		// If the type lacks the lock attribute, nothing is written and false is returned rather
		// than an error raised.
		if ( doesAttributeExistsOnType(context, bo.getTypeName(), attrLockInformation) ) {

			boolean ctxtPushed = false;

			try {

				// The write runs under a pushed context. The ctxtPushed flag makes popContext run
				// only after a successful push, so a failed push never pops a context it did not
				// push.
				ContextUtil.pushContext( context);
				ctxtPushed = true;
				bo.setAttributeValue( context, attrLockInformation, lockInfo);
				lockinfoSet = true;

			} finally {
				if (ctxtPushed) {
					ContextUtil.popContext( context);
				}
			}
		}

		return lockinfoSet;

	}


	/**
	 * Get the value of the selected attribute from the dom node.
	 * @param itemNode the dom node that contains the info on hand.
	 * @return true if the item is selected / false otherwise.
	 */
	public boolean isNodeSelected( IEFXmlNode itemNode) throws MCADException {
		boolean selected = true;
		String tmpstr = itemNode.getAttribute("selected");
		if( tmpstr == null){
			tmpstr = "";
			String name = itemNode.getAttribute( "name");
			if ( name == null ) {
				name = "";
			}
			String excMessage = "Input packet does not contain name for node "+ name ;
			
			
			String extendedExceptionText = "[MCADObjectsAndStructureCreationHandler.isNodeSelected] Exception: "+excMessage;
			if(isDebugOn)
			{
			    log(extendedExceptionText,3);
			}
		
			MCADServerException.createManagedException( "IEF0002100068", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null ); 
		}
		
		// Only "true" or "false", in any case, is accepted. A missing attribute is turned into ""
		// and then goes to the same managed-exception call as an unknown value. If neither branch
		// runs, the node counts as selected.
		if (tmpstr.equalsIgnoreCase("true")){
			selected = true;
		} 
		else if (tmpstr.equalsIgnoreCase("false")) {
			selected = false;
		} 
		else {
			String nameAtt = itemNode.getAttribute("name");
			if (nameAtt == null){nameAtt = "";}
			
			String excMessage = "Internal Protocol Error : Input packate does not contain status for node "+ nameAtt ;
			
			if(isDebugOn)
			{
				log("[MCADObjectsAndStructureCreationHandler.isNodeSelected] Exception: "+excMessage,3);
			}

			MCADServerException.createManagedException( "IEF0002100068", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null ); 
		}
		
		return selected;
	}
	
	
	/**
	 * Get the value of the objects status from the dom node.
	 * @param itemNode the dom node that contains the info on hand.
	 * @return true if the item indicates new / false otherwise.
	 */
	public boolean isNodeNew( IEFXmlNode itemNode ) throws MCADException {
		boolean isNew = false;
		String tmpstr = itemNode.getAttribute("status");
		if ( tmpstr == null) {
			tmpstr = "";
			String name = itemNode.getAttribute( "name");
			if (name == null){name = "";}
			String excMessage="[MCADObjectsAndStructureCreationHandler.isNodeNew] Exception: Input packate does not contain entry for status ";
			_logger.logError(excMessage);
			
			MCADServerException.createException( serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError") , null);	
		}
		// Only the exact word "new", compared without regard to case, marks a node as new. Any
		// other status, including the empty string used when status is missing, returns false.
		if ( tmpstr.compareToIgnoreCase( sStatusNew) == 0) {
			isNew = true;
		} else {
			isNew = false;
		}
		return isNew;
	}
	

	/**
     * Load the provided hastable with all the attributes in it based on the type
	 * @param Hashtable			cadDocumentAttrList		Attribute mapping keyed by "mxType,attrName|cadType"
	 * @param String			cadType					Name of the CAD type
	 * @param String			mxType					Name of the object type that the attributes should be applied.
	 * @param Hashtable			hTableMCADMapping		Filled with the select clauses and their mapped CAD attribute names
	 * @param boolean           isGEneric               Should ".generic" be appended for timestamp attributes.
	 */
    public void populateAttributeSelectClauseCADNameTable( Context context, Hashtable cadDocumentAttrList, String cadType, String mxType, Hashtable hTableMCADMapping, boolean isGEneric ) throws MCADException 
	{
		try 
		{
			Enumeration documentAttributeKeys = cadDocumentAttrList.keys();
			while (documentAttributeKeys.hasMoreElements()) 
			{
				String documentAttributeKey = (String) documentAttributeKeys.nextElement();

				String hasKey = "";
				String hasType = "";
				int index = 0;
				String strdocumentAttributeKey =documentAttributeKey;
				if(strdocumentAttributeKey.length()>0)
				{	
					// Keys have the form "mxType,attrName|cadType". For example,
					// "Part,Weight|assembly" gives hasKey "Part,Weight", hasType "assembly",
					// MxType "Part" and CADName "Weight". A key without "|" or without "," leaves
					// the missing parts empty, so it can only match an empty argument.
					index = strdocumentAttributeKey.indexOf("|");
					if(index > -1 )
					{
						hasKey = strdocumentAttributeKey.substring(0,index);
						hasType = strdocumentAttributeKey.substring(index+1);
					}
					
					String MxType = "";
					String CADName = "";
					index = hasKey.indexOf(",");
					if(index > -1 )
					{
						MxType = hasKey.substring(0,index);
						CADName = hasKey.substring(index+1);
					}
					if (isDebugOn) 
						log("MxType=" + MxType + ", CADType=" + hasType + ", mxAttrName=" + CADName, 3 );
					// Either side may be the wildcard "all". Several keys can therefore land on
					// the same select clause, and the later entry in the Hashtable's unordered
					// enumeration overwrites the earlier one.
					if ( ( MxType.equals( mxType ) ||  MxType.equals("all") ) &&  ( hasType.equals( cadType ) ||  hasType.equals("all") ) )
					{					
						Vector cADAttributeName = (Vector) cadDocumentAttrList.get(documentAttributeKey);
						// "$$name$$" is a system selectable used as-is, so "$$owner$$" becomes the
						// key "owner". "expr(...)" passes its inner text through, so
						// "expr(current)" becomes "current". Anything else is wrapped as an
						// attribute select.
						if ( CADName.startsWith( "$$" ) && CADName.endsWith( "$$" ) ) 
						{
							String attrValue = CADName.substring( 2, CADName.length() - 2 );
							StringBuffer sbKey = new StringBuffer();
							sbKey.append( attrValue );
							if ( isDebugOn )
								_logger.logDebug( "=====Adding to System Map " + attrValue);								
							hTableMCADMapping.put( sbKey.toString(), cADAttributeName );
						}
						else 
						{
							if ( CADName.startsWith( "expr(" ) && CADName.endsWith( ")" ) ) 
							{
								String attrValue = CADName.substring( 5, CADName.length() - 1 );
								StringBuffer sbKey = new StringBuffer();
								sbKey.append( attrValue );
								if ( isDebugOn )
									_logger.logDebug( "=====Adding to Expression Map " + attrValue);									
								hTableMCADMapping.put( sbKey.toString(), cADAttributeName );
							}
							else 
							{
								StringBuffer sbKey = new StringBuffer();
								sbKey.append( "attribute[" );
								sbKey.append( CADName );
								sbKey.append( "]" );

								// Only attributes whose data type is "timestamp" get the suffix,
								// for example "attribute[Modified].generic". Other types, and any
								// lookup that returns an empty type, keep the plain
								// "attribute[...]" key.
								if ( isGEneric == true ) 
								{
									String zTypeofProperty = "";					
									zTypeofProperty = _util.getTypeForAttribute( context, CADName );
									if ( !MCADStringUtils.isNullOrEmpty( zTypeofProperty ) ) 
									{
										if ( zTypeofProperty.equals( "timestamp" ) ) 
										{
											sbKey.append( ".generic" );
										}
									}
								}

								if ( isDebugOn )
									_logger.logDebug( "=====Adding to Custom Map " + CADName);
                                hTableMCADMapping.put( sbKey.toString(), cADAttributeName );
							}
						}
					} 
				}
			}		
		}
		catch (Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
	}

	/**
     * Get the name of the massPromote validation rule JPO from MassPromoteConfig object
	 * @param context
	 */
    public String getMassPromoteConfigObjectValidationRuleJPOName(Context context) throws MCADException {

        // This default is replaced by whatever the attribute read returns, including an empty
        // value.
        String jpoName = "IEFMassPromoteValidationRule";

        try {

            BusinessObject mpPolicyObj = getMassPromoteConfigObject();
            jpoName = _util.getAttributeForBO( context, mpPolicyObj, MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-MassPromoteValidationRuleJPO" ) );

        } catch (Exception e) {

				MCADServerException.createException(e.getMessage(), e);
        }

        return jpoName;
    }

	/**
     * Get the validate object selection flag from MassPromoteConfig object
	 * @param context
	 */
    public String getMassPromoteConfigObjectValidateSelectionFlag(Context context) throws MCADException {

        String selectionFlag = "";

        try {

            BusinessObject mpPolicyObj = getMassPromoteConfigObject();
            selectionFlag = _util.getAttributeForBO( context, mpPolicyObj, MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ValidateObjectSelection" ) );

        } catch (Exception e) {
				MCADServerException.createException(e.getMessage(), e);
        }

        return selectionFlag;
    }

	/**
     * Get the validate object promotion flag from MassPromoteConfig object
	 * @param context
	 */
    public String getMassPromoteConfigObjectValidatePromotionFlag(Context context) throws MCADException {

        String promotionFlag = "";

        try {

            BusinessObject mpPolicyObj = getMassPromoteConfigObject();
            promotionFlag = _util.getAttributeForBO(context, mpPolicyObj, MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ValidateObjectPromotion" ) );

        } catch (Exception e) {

				MCADServerException.createException(e.getMessage(), e);
        }

        return promotionFlag;
    }

	/**
     * Get the MassPromote Config Object
	 */
    private BusinessObject getMassPromoteConfigObject() throws MCADException {

        String mpPolicyObjTnR = "IEF-MassPromoteConfig|IEF-MassPromoteConfig|-";
        String mpRegistryTnR = _GlobalConf.getMassPromoteRegistryTNR();

        // The registry TNR is "type|name|revision". StringTokenizer skips empty tokens, so "T||R"
        // yields type T, name R and a null revision. Any missing part is left null.
        StringTokenizer strTok = new StringTokenizer( mpRegistryTnR, "|" );

        String mpRegType = null;
        String mpRegName = null;
        String mpRegRev = null;

        if (strTok.hasMoreTokens()) {
            mpRegType = strTok.nextToken();
        }

        if (strTok.hasMoreTokens()) {
            mpRegName = strTok.nextToken();
        }

        if (strTok.hasMoreTokens()) {
            mpRegRev = strTok.nextToken();
        }

        BusinessObject mpPolicyObj = null;
    
        try {
            
			// The empty string is passed as the vault argument.
			mpPolicyObj = new BusinessObject( mpRegType, mpRegName, mpRegRev, "" );
            
        } catch (Exception e) {
            
			MCADServerException.createException(e.getMessage(), e);
        }

        return mpPolicyObj;
    }

	/**
     * Create an attribute node holding a name node and a value node
	 * @param nodeName name of the attribute
	 * @param nodeValue value of the attribute
	 */
    public IEFXmlNodeImpl createAttributeNode( String nodeName, String nodeValue )
	{
		// Builds an "attribute" element holding a "name" child and a "value" child. The name text
		// and the value text are added as content nodes of different kinds.
		IEFXmlNodeImpl childNode = new IEFXmlNodeImpl(1);
		childNode.setName("attribute");

		//create name attribute Node in the child node
		IEFXmlNodeImpl attrNameNode = new IEFXmlNodeImpl(1);
		attrNameNode.setName("name");
		IEFXmlNodeImpl attrNameContent = new IEFXmlNodeImpl(4);
		attrNameContent.setContent(nodeName);
		attrNameNode.addNode(attrNameContent);

		//Add name node to  child node
		childNode.addNode(attrNameNode);

		// create value attribute Node in the child node
		IEFXmlNodeImpl attrValueNode = new IEFXmlNodeImpl(1);
		attrValueNode.setName("value");
		IEFXmlNodeImpl attrValueContent = new IEFXmlNodeImpl(8);
		attrValueContent.setContent(nodeValue);
		attrValueNode.addNode(attrValueContent);

		// Add value node to child node
		childNode.addNode(attrValueNode);
	
		return childNode;
	}

	/* 
	 * Get the child nodes of passed node based on objectType parameter passed
	 * @param IEFXmlNode node
	 * @param String Object type 
	 * return Vector
	 */
	public Vector getChildObjectNodeList( IEFXmlNode parentObject, String objectType)
	{
		Enumeration childNode = parentObject.elements();
		Vector returnList = new Vector();
		while ( childNode.hasMoreElements())
		{
			IEFXmlNode glbObject = (IEFXmlNode)childNode.nextElement();
			// The match is exact and case-sensitive. No match gives an empty Vector, never null.
			if (glbObject.getName().equals(objectType))
				returnList.addElement(glbObject);
		}
		return returnList;
	}



	/* 
	 * Get the mapped rel name from the global config object and look for set of attributes separated by ";"
	 * @param Hashtable
	 * @param String  
	 * @return boolean  
	 */
	public boolean addMappedRelAttributes(Hashtable hmRelAttrValue, String strMXRel) throws MCADException
	{
		boolean processstatus = true;
		if (isDebugOn)
			_logger.logDebug("[MCADServerGeneralUtils.addMappedRelAttributes] MApped RelName entry in GCO : " + strMXRel + ""); 

			String strNames = getTypeAttributeInfo(strMXRel);
			// The configured entry must be exactly "name;value", e.g. "Quantity;1", which puts
			// Quantity -> 1. StringTokenizer skips empty tokens, so "Quantity;;1" also passes. An
			// empty entry adds nothing and still returns true.
			if (strNames.length() > 0 )
			{	
				StringTokenizer strToken = new StringTokenizer(strNames,";");
				//includes the actual attribute name and its corresponding value
				if (strToken.countTokens() == 2)
				{
					String strName = strToken.nextToken().trim();
					String strValue = strToken.nextToken().trim();
					if (isDebugOn)
						_logger.logDebug("[MCADServerGeneralUtils.addMappedRelAttributes] Name of MAPPED attr to set is: name = " + strName + " and value = "+ strValue + ""); 

					hmRelAttrValue.put(strName,strValue);
				}
				else 
				{
					
					_errStr = "Failed to get Standard Mapped Attribute On Relatinship Check Syntax in Global Config Object setting";
						_logger.log( "[MCADServerGeneralUtils.addMappedRelAttributes] : " + _errStr, 6);	
					// exceptionDetails is an instance field reused across calls, so "NAME" is
					// overwritten on each failure.
					exceptionDetails.put("NAME",strMXRel);
					MCADServerException.createException( _integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetStdMappedAttrOnRel",exceptionDetails), null);	
					
				}
			}		
			return processstatus;
	}

	/* 
	 * Takes the attributes string from the cad docuemnt  and map it to the emx equivalent atrribute and returns the Hashtable
	 * @param Hashtable hmCADAttrValue		standard attributes
	 * @param String	cadRelName			name of cad relationship
	 * @param String	mPRelName			name of mx relationship
	 * @param String	cadTypeName			name of cad type that we are integrating with, used to read the local preference
	 *
	 *	
	 * @returns Hashtable containing the attributes and their mapped values
	 */
	public Hashtable addMCADSpecificRelAttributes(Hashtable hmCADAttrValue, String cadRelName, String mPRelName,String cadTypeName) throws MCADException
	{
		Hashtable hmMxAttrValue = new Hashtable();
		String strMCADSpecificAttrName = "";

		int i=0;
		//IEF-Pref-MCADInteg-CopyRelAttribOnCheckin

		try {
			String preferenceValue = _GlobalConf.getPreferenceType(_GlobalConf.getAttrActualName("attribute_IEF-Pref-MCADInteg-CopyRelAttribOnCheckin"));
			boolean userSelection = true ;
			// For ENFORCED or HIDDEN preferences, the global value decides ("TRUE" in any case
			// enables copying). Otherwise the local config decides per CAD type.
			if (preferenceValue.equals("ENFORCED") || preferenceValue.equals("HIDDEN") )
			{
				 userSelection = _GlobalConf.getPreferenceValue(_GlobalConf.getAttrActualName("attribute_IEF-Pref-MCADInteg-CopyRelAttribOnCheckin")).equalsIgnoreCase("TRUE") ;

			}
			else
			{
				// Not enforced or hidden so use the local setting
				userSelection = _LocalConf.isCopyRelAttribOnCheckinEnabled(cadTypeName);		
			}
		if (userSelection)
		{
			if (hmCADAttrValue.size() > 0 )
			{
				Enumeration enumattr = hmCADAttrValue.keys() ;
				while (enumattr.hasMoreElements()) {
					strMCADSpecificAttrName = (String)enumattr.nextElement();
					if (isDebugOn)
						_logger.logDebug("[addMCADSpecificRelAttributes] Getting mapped rel att from gco for, cadRelName" +cadRelName +" CADatName "+strMCADSpecificAttrName + " mxRelName "+ mPRelName);             
					String mxRelAttrName = _GlobalConf.getMxRelAttribute( cadRelName, strMCADSpecificAttrName, mPRelName );
					if (isDebugOn)
						_logger.log( "[addMCADSpecificRelAttributes] Getting mapped rel att mx name as "+mxRelAttrName,2);             		
					// CAD attributes with no mapped Mx name are dropped silently. If two CAD
					// attributes map to the same Mx name, the one enumerated last wins.
					if (mxRelAttrName != null && mxRelAttrName.length()> 0)
					{
						hmMxAttrValue.put(mxRelAttrName, (String)hmCADAttrValue.get(strMCADSpecificAttrName));
					}
					else {
						String messages = "CAD Relationship attribute "+ strMCADSpecificAttrName + " is NOT defined in global config object";
						if (isDebugOn)
							_logger.log( messages ,2);
					}
				}
		
			}
			else
			{
				if (isDebugOn)
					_logger.log("[setMCADSpecificAttributes]:No attributes are listed below this cad relationship : " + cadRelName,2);
			}
		}
	}
	catch(Exception e)
	{
		_logger.log("[setMCADSpecificAttributes]Exception:"+ e.toString(),2) ;
		MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
	}
	return hmMxAttrValue;
	}

	
	/**
	 * Despite the name, this keeps overwriting childNode, so it returns the last child the
	 * enumeration yields, or null when the node has no children.
	 */
	public IEFXmlNode getFirstChildNode( IEFXmlNode parentNode )
	{
		Enumeration enu = parentNode.elements(); 		
		IEFXmlNode childNode = null;	
		
		while (enu.hasMoreElements())		
		{			
			childNode = (IEFXmlNode)enu.nextElement();		
		}
		return childNode;	
	}

	


}
