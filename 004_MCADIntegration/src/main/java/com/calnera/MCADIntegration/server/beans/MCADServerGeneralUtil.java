package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.User;
import matrix.db.UserList;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil
{

	private final String sStatusNew          = "new";
	private MCADServerLogger _logger         = null;

	/** The util to access Matrix functionalities. */
	private MCADMxUtil _util = null;
	private IEFCache _iefCache = null;

	/** The global config object */
	private MCADGlobalConfigObject _GlobalConf = null;

	/** The local config object */
	private MCADLocalConfigObject _LocalConf = null;

	/** The Integration session data */
	private MCADIntegrationSessionData _integSessionData = null;
	private String _errStr = "";

	/** The exception detailes */
	private Hashtable exceptionDetails = new Hashtable();
	MCADServerResourceBundle  serverResourceBundle =null;
	private boolean isDebugOn = false;//this will enable or disable developer logging
	
	protected final String SELECT_EXPRESSION_ID= "id";
    protected final String SELECT_EXPRESSION_TYPE= "type";
    protected final String SELECT_EXPRESSION_NAME= "name";
    protected final String SELECT_EXPRESSION_REVISION= "revision";
    protected final String SELECT_EXPRESSION_REVISIONS= "revisions";
    
    protected String SELECT_EXPRESSION_ATTR_CAD_TYPE = "";

  /**
   * Select prefix that leads from an object to its active minor.
   */
  protected String SELECT_EXPRESSION_ACTIVE_MINOR 			= "";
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
    /**
     * True only while a revision other than the current one is being searched. It is reset to
     * false before each such loop is left normally, so getRelatedPart can read it during that
     * window.
     */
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
			log( "[MCADServerGeneralUtil.MCADServerGeneralUtil] Failed to get Global Config Object", MCADLogger.ERROR);
		}
		// Get the Local Conf Object
		_LocalConf = integSessionData.getLocalConfigObject();
		if (_LocalConf == null){
			_errStr = "[MCADObjectsAndStructureCreationHandler.MCADObjectsAndStructureCreationHandler] Failed to get Local Config Object";
			_logger.log(_errStr , MCADLogger.ERROR);
			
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
			_logger.log( message, MCADLogger.DEBUG);
		}
	}

	/**
	 * Log a String message for the ERROR loger type.
	 * @param message message to write to the log
	 */
	public void logError( String message) {
		if ( _logger != null ) {
			_logger.log( message, MCADLogger.ERROR);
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
			log( e.getMessage(), MCADLogger.ERROR);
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
			    log(extendedExceptionText,MCADLogger.DEBUG);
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
				log("[MCADObjectsAndStructureCreationHandler.isNodeSelected] Exception: "+excMessage,MCADLogger.DEBUG);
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
						log("MxType=" + MxType + ", CADType=" + hasType + ", mxAttrName=" + CADName, MCADLogger.DEBUG );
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
						_logger.log( "[MCADServerGeneralUtils.addMappedRelAttributes] : " + _errStr, MCADLogger.ERROR);	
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
						_logger.log( "[addMCADSpecificRelAttributes] Getting mapped rel att mx name as "+mxRelAttrName,MCADLogger.INFORMATION);             		
					// CAD attributes with no mapped Mx name are dropped silently. If two CAD
					// attributes map to the same Mx name, the one enumerated last wins.
					if (mxRelAttrName != null && mxRelAttrName.length()> 0)
					{
						hmMxAttrValue.put(mxRelAttrName, (String)hmCADAttrValue.get(strMCADSpecificAttrName));
					}
					else {
						String messages = "CAD Relationship attribute "+ strMCADSpecificAttrName + " is NOT defined in global config object";
						if (isDebugOn)
							_logger.log( messages ,MCADLogger.INFORMATION);
					}
				}
		
			}
			else
			{
				if (isDebugOn)
					_logger.log("[setMCADSpecificAttributes]:No attributes are listed below this cad relationship : " + cadRelName,MCADLogger.INFORMATION);
			}
		}
	}
	catch(Exception e)
	{
		_logger.log("[setMCADSpecificAttributes]Exception:"+ e.toString(),MCADLogger.INFORMATION) ;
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

	




	/**
	 * Used to set all the MX attributes which corresponds to CAD type specific attributes for a given type
	 * @param context - MCAD Server context
	 * @param busObj - BusinessObject created object
	 * @param aSend - CAD Data node
	 * @return
	 * 	True
	 * @throws MCADException - Thrown when any error occurs
	 */
	public boolean setMCADSpecificAttributes(Context context,BusinessObject busObj, IEFXmlNode aSend) throws MCADException
	{
		// Always stays true. Failures surface only through createException.
		boolean status 		= true;
		String  sTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		String  sInterface                  = aSend.getAttribute("type");
		
		String  sMxType =  busObj.getTypeName();
		
		Hashtable   hashTable               = new Hashtable();
		Hashtable    mandatoryAttributesList = new Hashtable();
		Hashtable    mandatoryAttributesType = new Hashtable();
		Hashtable    alreadySetAttrList     = new Hashtable();

		//Get the list of mandatory attributes from the CAD data.
		getMandatoryAttributesFromPacket(aSend, mandatoryAttributesList,mandatoryAttributesType);

		//Get Attribute list below the node
		try
		{
			getAttributeListFromNode ( aSend, hashTable);
		} 		
		catch (Exception e) 
		{
			log("[setMCADSpecificAttributes]Exception:" + e.toString(), MCADLogger.INFORMATION);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
		}
		
		if(hashTable.size() > 0)
		{
			//Setting mx attributes
			String sCADAttribute   = "";
			String sMCADAttribute = "";
			String sMxAttribute    = "";
			int        iMandatoryFlag   = 0;

			Enumeration enumList	= hashTable.keys();
			while(enumList.hasMoreElements())
			{
				sCADAttribute = (String)enumList.nextElement();
				sMCADAttribute = (String)hashTable.get(sCADAttribute);
				iMandatoryFlag = 0;

				// Check to see if the cad attr is mandatory
				if ( mandatoryAttributesList.containsKey(sCADAttribute) )
				{
					// Yes - it is mandatory
					iMandatoryFlag = 1;
				}

				// Check to see if the attribute name is in the global config
				Vector vTemp = _GlobalConf.getMxAttribute( sInterface,sCADAttribute,sMxType);


				// Title is dropped from the mapped list, so this method never sets it from CAD
				// data.
				if(vTemp.contains(sTitle)) {
					vTemp.remove(sTitle);
				}


				for(int i=0;i<vTemp.size();i++)
				{
					sMxAttribute = (String)vTemp.elementAt(i);
					// Only names that neither start nor end with $$ are checked for existence on
					// the type.
					if (!sMxAttribute.startsWith("$$") && !sMxAttribute.endsWith("$$")) {
						boolean bAttrExists  =  doesAttributeExistsOnType(context,busObj.getTypeName(), sMxAttribute);
						if(!bAttrExists){
							Hashtable errorParams = new Hashtable(2);
							errorParams.put("TYPE", busObj.getTypeName());
							errorParams.put("ATTRNAME",sMxAttribute);
							if(this.isDebugOn)
							{
								log("[setMCADSpecificAttributes]Exception:"+"Matrix attribute " + sMxAttribute + " is NOT defined on the Business Object" ,MCADLogger.ERROR);
							}
							MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnType",errorParams), null);
						}
					}
					if ( sMxAttribute.length() <= 0 && this.isDebugOn )
					{
						log("CAD attribute " +  sCADAttribute + " is NOT defined in global config object", MCADLogger.INFORMATION);
					}
					else
					{
						try
						{
							// Check to see if the attribute has already set
							if ( ! alreadySetAttrList.containsKey(sMxAttribute) ||
									 iMandatoryFlag != 0 )
							{
								// Attribute has not been set or it is mandatory set it
								alreadySetAttrList.put(sMxAttribute, sMCADAttribute);
								Hashtable interfaceAttrTable = _GlobalConf.getMxCADAttributesMap();
								String key="";
								Enumeration interfaceAttrTableKeys = interfaceAttrTable.keys();

								String attrModifiedCadAttrs = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
								String modifiedCadAttrs = busObj.getAttributeValues(context,attrModifiedCadAttrs).getValue();

								// isPresent is worked out once, from the list as read before the
								// loop. Names appended inside the loop do not change it.
								boolean isPresent = isAttributeAlreadyPresent(sMxAttribute,modifiedCadAttrs);


								while(interfaceAttrTableKeys.hasMoreElements())
								{
									key					=	(String)interfaceAttrTableKeys.nextElement();
									// Keys of the attribute map have the form
									// "cadType,cadAttribute|...". The CAD type is the text before
									// the first comma, and the attribute is the text between that
									// comma and the first '|'. For example "Part,$$Mass$$|x" gives
									// cadType2 "Part" and cadAttribute "$$Mass$$", which becomes
									// "Mass" below. Every key must hold a comma before a '|',
									// otherwise substring throws.
									String cadAttribute	=	key.substring(key.indexOf(",")+1,key.indexOf("|"));
									String cadType2		=	key.substring(0,key.indexOf(","));
									if(cadAttribute.startsWith("$$") && cadAttribute.endsWith("$$")){
										cadAttribute = cadAttribute.substring(2,cadAttribute.length()-2);
									}
									String sMxAttrToProcess = "";
									if(sMxAttribute.startsWith("$$") && sMxAttribute.endsWith("$$")){
										sMxAttrToProcess = sMxAttribute.substring(2,sMxAttribute.length()-2);
									}else {
										sMxAttrToProcess = sMxAttribute;
									}
									if(sMxAttrToProcess.equals(cadAttribute)
											&& (sMxType).equals(cadType2))  {

										String matrixAttributeValue="";
										// Description is a basic property of the object, not an
										// attribute, so it is read with getDescription.
										if(cadAttribute.equalsIgnoreCase("Description")){
											matrixAttributeValue=busObj.getDescription(context);
										}else{
										matrixAttributeValue = busObj.getAttributeValues(context,cadAttribute).getValue();
										}
										// ModifiedCADAttributes collects '|' separated names,
										// without $$, whose stored value differs from the incoming
										// one. The first entry has no leading '|'. For example ""
										// with Mass gives "Mass", and "Mass" with Volume gives
										// "Mass|Volume". An equal value adds nothing.
										if(modifiedCadAttrs.equals("") && !matrixAttributeValue.equals(sMCADAttribute)){
											modifiedCadAttrs = sMxAttrToProcess;
										}else if(!isPresent && !matrixAttributeValue.equals(sMCADAttribute)){
											modifiedCadAttrs =  modifiedCadAttrs+"|"+sMxAttrToProcess;
										}

									}
								}

								// The loop above compares against the value still stored on the
								// object. It must therefore run before the new value is written
								// below.
								_util.setAttributeValue(context,busObj,attrModifiedCadAttrs,modifiedCadAttrs);

								_util.setAttributeValue(context, busObj,
										sMxAttribute, sMCADAttribute);
							}
						}
						catch(Exception e)
						{
							log("[setMCADSpecificAttributes]Exception:" + e.getMessage(), MCADLogger.ERROR);
							StringBuffer strBuf = new StringBuffer("\nFailed in setting attribute ");
							strBuf.append(sMxAttribute);
							strBuf.append(" on Business object ");
							strBuf.append(busObj.getTypeName());
							strBuf.append(" ");
							strBuf.append(busObj.getName());
							strBuf.append(" ");
							strBuf.append(busObj.getRevision());
							strBuf.append(" \nThis attribute may not be set for type " + busObj.getTypeName());
							log("[setMCADSpecificAttributes]:"+strBuf.toString() , MCADLogger.ERROR);
							MCADServerException.createException(e.getMessage(), e);
						}
					}
				}
			}
		}
		else
		{
			if(this.isDebugOn)
			{
				log("[setMCADSpecificAttributes]:No attributes are listed below this cad node : " + busObj.getName() , MCADLogger.INFORMATION);
			}	
		}
		return status;
	}

	/**
	 * Checks whether the attribute (without surrounding $$) is listed in the "|" separated modified attributes.
	 * @param attrName
	 * @param modifiedCadAttrs
	 * @return
	 */
	private boolean isAttributeAlreadyPresent(String attrName,String modifiedCadAttrs){

		// StringTokenizer skips empty tokens, so "" or "a||b" add no empty name to the set.
		StringTokenizer mdfCadAttrsTokens = new StringTokenizer(modifiedCadAttrs,"|");

		Hashtable mdfCadAttrs = new Hashtable();
		
		while (mdfCadAttrsTokens.hasMoreElements()) {
			String tmpKey = mdfCadAttrsTokens.nextToken();
			mdfCadAttrs.put(tmpKey,tmpKey);
		}
		
		// Stored names carry no $$, so the wrapper is stripped before the lookup.
		if (attrName.startsWith("$$") && attrName.endsWith("$$")) {
			attrName = attrName.substring(2,attrName.length()-2);
		}
		
		return mdfCadAttrs.containsKey(attrName);
	}

	/**
	 * used to get the attribute related to RACE interface
	 * @param context - Used for Matrix connection
	 * @param aNode - CAD data node
	 * @param hashAttr - Hashtable containing RACE attributes
	 * @param hashMandatoryAttr -Hashtable containing mandatory attributes
	 * @param hashMandatoryAttrType - Hashtable containing mandatory attributes type
	 * @return
	 * 	True - if attributes are set successfully
	 * @throws MCADException - Thrown when errors occur while retrieving attr
	 * @throws ParseException 
	 * @throws MatrixException 
	 */
	public boolean getMCADSpecificAttributes(Context context,
			IEFXmlNode  aNode,
			Hashtable   hashAttr, 
			Hashtable   hashMandatoryAttr,
			Hashtable   hashMandatoryAttrType)  throws MCADException, ParseException, MatrixException
	{
		// Always stays true. Failures surface only through createException.
		boolean status 		= true;
	
		String  _interface = aNode.getAttribute("type");
		String	_name = aNode.getAttribute("name");
		// Get Matrix type from from AMS packet
		String sMxType  = aNode.getAttribute("mxtype");
		String changedMxType     = aNode.getAttribute("changedmajormxtype");
		// If mxtype attribute is not been found check mx_type as well(replicate packet)
		if(sMxType == null)
		{
			sMxType = aNode.getAttribute("mx_type");
		}
		// If from AMS packets are not containing mxtype attribute use design Attribute
		if ( sMxType.trim().length() == 0 )
		{
			String sDesign  = aNode.getAttribute("design");
			sMxType = _GlobalConf.getCorrespondingType(sDesign);
		}
		// Change type replace the old type with closed type
		if(changedMxType!=null && (!changedMxType.equals("")))
		{
			sMxType = changedMxType;
		}
		//Add other hashtable which will contain cad attributes
		Hashtable  hashCadAttrTable = new Hashtable();
		
		//Get Attribute list below the node
		try
		{
			getAttributeListFromNode ( aNode, hashCadAttrTable);
		} 		
		catch (Exception e) 
		{
			log("[getMCADSpecificAttributes]Exception:" + e.toString(), MCADLogger.INFORMATION);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
		}

		if(hashCadAttrTable.size() > 0)
		{
			//Setting mx attributes
			String sCADAttribute   = "";
			Object oMCADAttributeValue;
			String sMCADAttribute = "";
			String sMxAttribute    = "";
			int        iMandatoryFlag   = 0;
			StringList sMCADAttributeValues = new StringList();

			Enumeration enumList	= hashCadAttrTable.keys();
			while(enumList.hasMoreElements())
			{
				sCADAttribute = (String)enumList.nextElement();
				sMCADAttributeValues = new StringList();
				sMCADAttribute = "";
				oMCADAttributeValue = hashCadAttrTable.get(sCADAttribute);
				// A CAD value is a StringList when the node carried more than one value, and a
				// String otherwise.
				if (oMCADAttributeValue instanceof StringList) {
					sMCADAttributeValues = (StringList)oMCADAttributeValue;
				}else{
					sMCADAttribute = (String)oMCADAttributeValue;	
				}
				
				iMandatoryFlag = 0;
				// Check to see if the cad attr is mandatory
				if ( hashMandatoryAttr.containsKey(sCADAttribute) )
				{
					// Yes - it is mandatory
					iMandatoryFlag = 1;

					Object oMandatoryAttributeValue = null;
					String sMandatoryType = "";
					if ( hashMandatoryAttrType.containsKey(sCADAttribute) )
					{
						// Get mandatory type
						oMandatoryAttributeValue  = hashMandatoryAttr.get(sCADAttribute);
						sMandatoryType = (String)hashMandatoryAttrType.get(sCADAttribute);

						if (sMandatoryType.equals("MandatoryValue")) {
							if ( !(oMandatoryAttributeValue instanceof StringList)) {
								String sMandatoryValue = (String)oMandatoryAttributeValue;	
							}
						}else if (sMandatoryType.equals("DefaultValue")) {
							if ( sMCADAttribute.equals("") && sMCADAttributeValues.size() == 0 && !(oMandatoryAttributeValue instanceof StringList) ) {
								String sMandatoryValue = (String)oMandatoryAttributeValue;	
							}
						}
					}
					else
					{
						// A mandatory attribute has no type entry when the packet gave it no
						// value. In that case the node itself must supply a value, or
						// ValueNotGivenForMandatoryAttribute is raised.
						if(sMCADAttribute.equals("") && sMCADAttributeValues.size() == 0)
						{
							Hashtable errorParams = new Hashtable(2);
							errorParams.put("OBJECTNAME",_name);
							errorParams.put("ATTRNAME",sCADAttribute);
							MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.ValueNotGivenForMandatoryAttribute",errorParams), null);
						}
					}
				}
				
				// RACE attributes are stored under their CAD name, with no Matrix mapping. Each
				// value still goes through the date/time conversion.
				boolean sAttrExists = doesRACEAttrExistOnInterface(context,sMxType,sCADAttribute);
				
				if (sAttrExists) { // check if it is RACE attr
					if (oMCADAttributeValue instanceof StringList) {
						StringList tmpStringList = new StringList();
						Iterator tmpIt = ((StringList)oMCADAttributeValue).iterator();
						while (tmpIt.hasNext()) {
							tmpStringList.addElement(getAttributeValueForDateTime(context,sCADAttribute, (String)tmpIt.next(), null, true));
						}
						hashAttr.put(sCADAttribute,tmpStringList);
					}else{
						hashAttr.put(sCADAttribute, getAttributeValueForDateTime(context,sCADAttribute,sMCADAttribute, null, true));
					}
				}else{
					Vector vTemp = _GlobalConf.getMxAttribute(_interface,sCADAttribute,sMxType);
					for(int i=0;i<vTemp.size();i++)
					{
						sMxAttribute = (String) vTemp.elementAt(i);
						// Removing the earlier Title entry makes the containsKey check below pass,
						// so this mapping always replaces Title.
						if(sMxAttribute.equalsIgnoreCase("Title")){
							hashAttr.remove("Title");
						}
						if (sMxAttribute != null && sMxAttribute.length() > 0)
						{
							// Check to see if the attribute has already set
							if ( !hashAttr.containsKey(sMxAttribute) ||	iMandatoryFlag != 0) {
								String mxAttributeType = getAttributeType(context, sMxAttribute, context.getLocale().getLanguage());
								char dcmlSymbol = PersonUtil.getDecimalSymbol(context);
								if (oMCADAttributeValue instanceof StringList) {
									StringList tmpStringList = new StringList();
									Iterator tmpIt = ((StringList)oMCADAttributeValue).iterator();
									while (tmpIt.hasNext()) {
										String attrValue = (String)tmpIt.next();
										// convert decimal symbol based on user's locale settings
										if(mxAttributeType.equalsIgnoreCase("real") && attrValue.indexOf(dcmlSymbol) ==-1){
											if(attrValue.indexOf(",") !=-1){
												attrValue = attrValue.replace(',',dcmlSymbol);
											}else if(attrValue.indexOf(".") !=-1){
												attrValue = attrValue.replace('.',dcmlSymbol);
											}
										}

										tmpStringList.addElement(getAttributeValueForDateTime(context,sMxAttribute, attrValue, null, true));
									}
									hashAttr.put(sMxAttribute,tmpStringList);
								}else{
									String attrValue = sMCADAttribute;
									// convert decimal symbol based on user's locale settings
									if(mxAttributeType.equalsIgnoreCase("real") && attrValue.indexOf(dcmlSymbol) ==-1){
										if(attrValue.indexOf(",") !=-1){
											attrValue = attrValue.replace(',',dcmlSymbol);
										}else if(attrValue.indexOf(".") !=-1){
											attrValue = attrValue.replace('.',dcmlSymbol);
										}
									}

									hashAttr.put(sMxAttribute, getAttributeValueForDateTime(context,sMxAttribute,attrValue,null,true));
								}
							}
						}
						else
						{
							if(this.isDebugOn)
							{
								log("CAD attribute " +  sCADAttribute + " is NOT defined in global config object for cadType=" + _interface + " and matrixType=" + sMxType, MCADLogger.INFORMATION);
							}
							// A mandatory CAD attribute with an empty mapped Matrix name raises
							// NoMappingFoundForMandatoryAttr. A non-mandatory one is only logged.
							if(iMandatoryFlag != 0)
							{
								Hashtable errorParams = new Hashtable(3);
								errorParams.put("CADTYPE", _interface);
								errorParams.put("MXTYPE", sMxType);
								errorParams.put("ATTRNAME",sCADAttribute);
								MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.NoMappingFoundForMandatoryAttr",errorParams), null);
							}
						}
					}
				}
			}
		}
		else
		{
			if(this.isDebugOn)
			{
				// Both setMCADSpecificAttributes and getMCADSpecificAttributes use this log
				// prefix.
				log("[setMCADSpecificAttributes]:No attributes are listed below this cad node : " +_name , MCADLogger.INFORMATION);
			}	
		}
		return status;
	}
	
	/**
	 * Get the list of mandatory attributes from the CAD data.
	 * @param aNode - CAD node
	 * @param hashMandatoryAttr - Hashtable containing mandatory attributes
	 * @param hashMandatoryAttrType - Hashtable containing mandatory attributes type
	 * @throws MCADException - Thrown when any error occurs
	 */
	public void getMandatoryAttributesFromPacket(IEFXmlNode aNode, Hashtable hashMandatoryAttr, Hashtable hashMandatoryAttrType) throws MCADException
	{
		// Get the list of mandatory attributes from the CAD data.
		IEFXmlNode mandAttrListNode = MCADXMLUtils.getChildNodeWithName(aNode, "MandatoryAttributelist");
		// Each MandatoryAttributelist entry needs a name child with a first child. Its content is
		// the key. Values come from MandatoryValue, or when that is absent from DefaultValue.
		IEFXmlNode childNode  = null;
		if (mandAttrListNode != null)
		{
			Enumeration enumList	= mandAttrListNode.elements();
			while(enumList.hasMoreElements())
			{
				int listCount = 0;
				String attrValue = "";
				String sKey = "";
				String mandatoryAttrType = "";
				StringList mandatoryAttrValue = new StringList();

				IEFXmlNode mandatoryNode = (IEFXmlNode) enumList.nextElement();

				IEFXmlNode attrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"name");


				if (attrNode == null) {
					// Internal error - should not happen
					// but just in case
					// Throw an exception that will be logged
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
				}

				IEFXmlNode childInfoNode = getFirstChildNode(attrNode);

				if (childInfoNode == null) {
					// Internal error - should not happen
					// but just in case
					// Throw an exception that will be logged
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
				}

				sKey = childInfoNode.getContent();

				IEFXmlNode defaultAttrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"MandatoryValue");

				if (defaultAttrNode != null)	{
					Enumeration attAttrNode = defaultAttrNode.getChildrenByName("value");
					if (attAttrNode == null) {
						// Internal error - should not happen
						// but just in case
						// Throw an exception that will be logged
						MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
					}
					while(attAttrNode.hasMoreElements()) {
						IEFXmlNodeImpl attrNode1 = (IEFXmlNodeImpl)attAttrNode.nextElement();
						//Get the first child to get the attribute list
						IEFXmlNodeImpl childNode1 = (IEFXmlNodeImpl)attrNode1.getFirstChild();
						mandatoryAttrValue.addElement(childNode1.getContent());
						attrValue = childNode1.getContent();
						listCount ++;
					}
					mandatoryAttrType = "MandatoryValue";
				}else{
					IEFXmlNode attAttrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"DefaultValue");
					if ( attAttrNode != null ) {
						Enumeration attAttrNodes = attAttrNode.getChildrenByName("value");
						if (attAttrNodes == null) {
							// Internal error - should not happen
							// but just in case
							// Throw an exception that will be logged
							MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
						}
						while(attAttrNodes.hasMoreElements()) {
							IEFXmlNodeImpl attrNode1 = (IEFXmlNodeImpl)attAttrNodes.nextElement();
							//Get the first child to get the attribute list
							IEFXmlNodeImpl childNode1 = (IEFXmlNodeImpl)attrNode1.getFirstChild();
							mandatoryAttrValue.addElement(childNode1.getContent());
							attrValue = childNode1.getContent();
							listCount ++;
						}
						mandatoryAttrType = "DefaultValue";
					}
				}
				// Add the value to the hashtable
				// First check to see if more than 1 value
				// was passed in a hashtable or string
				if (listCount > 1) {
					hashMandatoryAttr.put(sKey, (Object)mandatoryAttrValue);
					if (mandatoryAttrValue.size()!=0) {
						hashMandatoryAttrType.put(sKey, mandatoryAttrType);
					}
				}else{
					hashMandatoryAttr.put(sKey,(Object) attrValue);
					if (!attrValue.equals("")) {
						hashMandatoryAttrType.put(sKey, mandatoryAttrType);
					}
				}
			}
		}
		return;
	}

	/**
	 * This method is used to fill the table with the attribute list from the node which is sent
	 * @param aNode - Node
	 * @param attrTable - Hashtable
	 * @return boolean
	 * 	True - if attribute list is retrieved successfully
	 * 	 @throws MCADException - Thrown when errors occur while retrieving attr
	 */
	public boolean getAttributeListFromNode(IEFXmlNode aNode, Hashtable attrTable) throws  MCADException
	{
		// Errors while reading are logged and rethrown as an internal error.
		boolean status = true;
		Vector  vTemp  = null;
		try
		{
			// Get all the node list of the given string name
			vTemp = getChildObjectNodeList(aNode,"attribute");
			// "attribute" children are preferred. "mxattribute" children are read only when there
			// are none.
			if (vTemp.isEmpty()){
				vTemp = getChildObjectNodeList(aNode,"mxattribute");
			}
			if ( vTemp != null && vTemp.size() > 0)
			{
				IEFXmlNode aChild = null;
				Enumeration enumList	= vTemp.elements();
				while(enumList.hasMoreElements())	{
					aChild = (IEFXmlNode) enumList.nextElement();
					// Add the attribute info to the table
					updateAttributeInformationFromNode(aChild, attrTable);
				}
			}
		}
		catch(MCADException mex)
		{
			log("[MCADServerGeneralUtil.getAttributeListFromNode] : " + mex.getMessage() , MCADLogger.ERROR);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), mex);
		}
		return status;
	}

	/**
	 * This method updates the properties of type Attribute
	 * @param nodeObj - IEFXmlNode
	 * @param attrTable - Hashtable
	 * @return boolean
	 * 	True - if attribute information is added successfully
	 * @throws MCADException - Thrown when errors occur while updating attr information
	 */
	private boolean updateAttributeInformationFromNode(IEFXmlNode nodeObj,Hashtable attrTable) throws MCADException
	{
		boolean status = true;
		String attrValue = "";
		StringList multiVal = new StringList();
		int listCount = 0;
		// Each attribute node needs a name child with a first child whose content is the table
		// key.
		IEFXmlNode attrNode = MCADXMLUtils.getChildNodeWithName(nodeObj, "name");
		if ( attrNode == null )
		{
			// Internal error - should not happen
			// but just in case
			// Throw an exception that will be logged
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
		}

		IEFXmlNode childNode = getFirstChildNode(attrNode);

		if ( childNode == null )
		{
			// Internal error - should not happen
			// but just in case
			// Throw an exception that will be logged
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
		}
		String sKey = childNode.getContent();

		Enumeration attrNodes = nodeObj.getChildrenByName("value");
		while(attrNodes.hasMoreElements())
		{
			IEFXmlNodeImpl subInfoNode 	= (IEFXmlNodeImpl)attrNodes.nextElement();
			IEFXmlNodeImpl reqInfoNode 	= (IEFXmlNodeImpl)subInfoNode.getFirstChild();
			multiVal.addElement(reqInfoNode.getContent());
			attrValue = reqInfoNode.getContent();
			listCount ++;
		}

		// Add the value to the hashtable
		// First check to see if more than 1 value
		// was passed in a hashtable or string
		if(listCount > 1){
			attrTable.put(sKey, (Object)multiVal);
		}
		else{
			if ( attrValue != null )
			{
				attrTable.put(sKey,(Object) attrValue );
			}
			else
			{
				attrTable.put(sKey,(Object) "" );
			}
		}
		return status;
	}

	/**
	 * This method is used to construct the business object.
	 * @param busNode - CAD data node
	 * @param config - global config object
	 * @return BusinessObject
	 * @throws MCADException - Thrown when errors occur while retrieving business object
	 */
	public BusinessObject getObjectFromNode(IEFXmlNode busNode,MCADGlobalConfigObject config) throws MCADException
	{

		// Stays null only if construction fails and createException does not throw.
		BusinessObject newObj = null;

		try{
			String mxtype = busNode.getAttribute("mxtype");
			// if the attribute mxtype is null, check for the attribute mx_type(replicate packet)
			if(mxtype == null)
			{
				mxtype = busNode.getAttribute("mx_type");
			}
			String name = busNode.getAttribute("name");
			String revision = busNode.getAttribute("mxversion");
			String busname = name;

			//for AutoRecognition the busname attribute gives the business object name
			String sAutoRec		= config.getFeatureJPO("AutoRecognition");
			String busname2		= busNode.getAttribute("busname");
			// The busname attribute replaces the name only when the AutoRecognition feature is
			// configured and busname is non-empty.
			if ((null != busname2) && (!"".equals(busname2)) && (null != sAutoRec) && (!"".equals(sAutoRec))) {
				busname = busname2;
			}

			// get the type from the cad data
			String sFormat = busNode.getAttribute("type");
			String familyName = busNode.getAttribute("familyname");
			/**
			 * If the cad type is an instance then convert the instance name in format specific instance naming rule 
			 */
			if (config.isTypeOfClass(sFormat,
					"TYPE_INSTANCE_LIKE")) {
				if (familyName !=null &&!familyName.equals("")){
					busname = getNameForInstance(familyName ,name);
				}
			}

			// The vault is left empty.
			newObj = new BusinessObject(mxtype, busname, revision, "");

		}catch (MatrixException mex) {
			String errMsg = "[MCADStructureCreationHelper.getObjectFromNode] Exception:While Constructing business object: " + mex.getMessage();
			_logger.logError(errMsg);
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),mex);
		}
		return newObj;
	}

	/**
	 * This method is used to update the WorkingSet table with the information about the last checkin operation
	 * @param worksettable - Hashtable
	 * @param aKey - String (table key)
	 * @return boolean
	 * 	True
	 */
	public boolean updateWorkingSetInfoTableForCheckin(Hashtable worksettable,String aKey,
			String aTicket,String aStrAction,String aStrFileList,String aStrDrawingList,String aStrPDFList,
			String aStrViewablesList,String aViewablesCount,String astrCheckinFromSamePath,
			String aType, String aStrLog, boolean aIsMajor)
	{
		// The returned status is always true.
		boolean bStatus = true;
		String sValue = getValueForWorkingSetForCheckin(aTicket,
				aStrAction, aStrFileList, aStrDrawingList, aStrPDFList,
				aStrViewablesList, aViewablesCount,astrCheckinFromSamePath, aType,
				aStrLog, aIsMajor);
		if(this.isDebugOn)
		{
			log("-----Checkin value for Workign set is : " + sValue, MCADLogger.DEBUG);
		}
		// An existing entry for the same key is replaced.
		worksettable.put(aKey, sValue);
		return bStatus;
	}

	/**
	 * Records an object recognized during checkin in the WorkingSet table, keyed by the business
	 * object like the lock/unlock entries; the details are joined with the unit separator.
	 */
	public boolean updateWorkingSetInfoTableForCheckin(Hashtable worksettable, BusinessObject busObj, String busType,
			String busRevision, String busId, String lockedBy, String dirName, String fileName, String format,
			String lockStatus, String hashcode)
	{
		String sValue = String.join(MCADAppletServletProtocol.UNIT_SEPERATOR, busType, busRevision, busId,
				lockedBy, dirName, fileName, format, lockStatus, hashcode);
		if(this.isDebugOn)
		{
			log("-----Checkin value for Workign set is : " + sValue, MCADLogger.DEBUG);
		}
		worksettable.put(busObj, sValue);
		return true;
	}

	/**
	 * This method is used to construct the value which is going to be inserted into WorkingSet Table.
	 * The values are joined with the unit separator; the boolean flag is placed before the last value.
	 * @return String
	 */
	public String getValueForWorkingSetForCheckin(String aTicket,String aStrAction,String aStrFileList,String aStrDrawingList,String aStrPDFList,
			String aStrViewablesList,String aViewablesCount,String astrCheckinFromSamePath,String aType,String aStrLog, boolean aIsMajor)
	{
		// Fields are positional, in this order: ticket, action, file list, drawing list, PDF list,
		// viewables list, viewables count, check-in-from-same-path, type, major flag ("true" or
		// "false"), log. Adding or moving a field shifts every later one. No field is escaped, so
		// a value holding the separator splits into extra fields.
		String seperator = MCADAppletServletProtocol.UNIT_SEPERATOR;

		StringBuffer aValue = new StringBuffer(aTicket);
		aValue.append(seperator);
		aValue.append(aStrAction);
		aValue.append(seperator);
		aValue.append(aStrFileList);
		aValue.append(seperator);
		aValue.append(aStrDrawingList);
		aValue.append(seperator);
		aValue.append(aStrPDFList);
		aValue.append(seperator);
		aValue.append(aStrViewablesList);
		aValue.append(seperator);
		aValue.append(aViewablesCount);
		aValue.append(seperator);
		aValue.append(astrCheckinFromSamePath);
		aValue.append(seperator);
		aValue.append(aType);
		aValue.append(seperator);
		aValue.append(aIsMajor);
		aValue.append(seperator);
		aValue.append(aStrLog);
		return aValue.toString();

	}

	public boolean updateWorkingSetInfoTableForCheckout(Hashtable worksetTable,
			String          aKey,
			String          aSessionId,
			String          aTicket,
			String          aAction,
			boolean aIsWorkingSet)
	{
		// The returned status is always true.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForCheckout(aSessionId, aTicket, aAction, aIsWorkingSet);
		if(this.isDebugOn)
		{
			log("-----Checkout value for Workign set is : " + sValue, MCADLogger.DEBUG);
		}
		worksetTable.put(aKey, sValue);
		return bStatus;
	}
	
	public boolean updateWorkingSetInfoTableForCheckout(Hashtable worksetTable,
			String  aKey,
			String  aSessionId,
			String  aTicket,
			String  aAction,
			String  mainBOActionFlag,
			boolean aIsWorkingSet)
	{
		// Same as the overload above, but it also passes mainBOActionFlag into the stored value.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForCheckout(aSessionId, aTicket, aAction, mainBOActionFlag, aIsWorkingSet);
		if(this.isDebugOn)
		{
			log("-----Checkout value for Workign set is : " + sValue, MCADLogger.DEBUG);
		}
		worksetTable.put(aKey, sValue);
		return bStatus;
	}

	public boolean updateWorkingSetInfoTableForLockUnLockFromCSE(
			Hashtable hashtable, BusinessObject busObj,
			String cadName, String sSrc, String sTarget) {

		// The returned status is always true.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForLockUnlockFromCSE(cadName, sSrc, sTarget);

		if(this.isDebugOn)
		{
			log("-----LockUnlock value for Workign set is : "+sValue, MCADLogger.DEBUG);
		}
		// Unlike the check-in and check-out updates, this table is keyed by the business object,
		// not by a string.
		hashtable.put(busObj,sValue);

		return bStatus;		
	}

	
	
	public String getValueForWorkingSetForCheckout(String sParentId, String sInstanceId, 
				  								   String cadName, boolean isMultiFile){
				
		// An empty CAD name becomes one space so its field between separators is never
		// zero-length, e.g. "P1|I1| |false". A null name is appended as the text "null".
		if(cadName != null && cadName.equals("")) {
			cadName = " ";
		}
		String separator = "|";
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);

		value.append(separator); 
		value.append(isMultiFile);
		
		return value.toString();

	}
	public String getValueForWorkingSetForCheckout(String sParentId,  String sInstanceId, 
		      String cadName, String acceptFileName, boolean isMultiFile){
						
		if(cadName != null && cadName.equals("")) {
			cadName = " ";
		}
		String separator = "|";
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);

		value.append(separator); 
		value.append(isMultiFile);
		
		// The accepted file name goes last, after the multi-file flag:
		// "P1|I1|part.prt|true|a.prt".
		value.append(separator); 
		value.append(acceptFileName);
		
		return value.toString();
		
		}
		
	public String getValueForWorkingSetForLockUnlockFromCSE(String sParentId,  String sInstanceId, 
									  String cadName){
		

		// Uses the protocol unit separator instead of "|". An empty CAD name is not replaced here,
		// so the last field can be empty.
		String separator = MCADAppletServletProtocol.UNIT_SEPERATOR;
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);
		
		return value.toString();

	}
	
	public String getNameForInstance(String sGivenName, String revision) {
		return MCADUtil.getNameForInstance(_GlobalConf, sGivenName, revision);
	}
	
	public String getIndivisualInstanceName(String nameForInstance) {
		return MCADUtil.getIndivisualInstanceName(_GlobalConf, nameForInstance);
	}	

	public String getIndivisualInstanceName(String objName, String revision) {
		return MCADUtil.getIndivisualInstanceName(_GlobalConf, objName, revision);
	}
	  public StringList getIndivisualInstanceName(String partNameToBeUsed, String instanceNameToBeUsed, 
								   String revision, String title){
		  
		  StringList myToReturn = new StringList(2);
		  
		  // Only the three listed strategies consult the unique-instance-name setting; any other
		  // strategy takes the non-unique path. The result always has two entries, part then
		  // instance, with "" for a null or empty input.
		  if(_GlobalConf.getNamingStrategy().equals("AlwaysNumber")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
		  } else if(_GlobalConf.getNamingStrategy().equals("AlwaysFromFile")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
			  
		  } else if(_GlobalConf.getNamingStrategy().equals("AlwaysFromFileExceptInstances")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
					 
		  } else {
			  	myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				
			} 

			return myToReturn;
	  }

	  private StringList nameTitleWhenUniqueInstanceNameInDBTrue(String partNameToBeUsed, String instanceNameToBeUsed,
		        String revision, String title) {
			StringList  toSend = new StringList(2);

			if (partNameToBeUsed != null && !"".equals(partNameToBeUsed)) {
				toSend.add(partNameToBeUsed);
			} else {
				toSend.add("");
			}

			if (instanceNameToBeUsed != null && !"".equals(instanceNameToBeUsed)) {
				toSend.add(MCADUtil.getIndivisualInstanceName(instanceNameToBeUsed,
					true, title));
			} else {
				toSend.add("");
			}

			return toSend;
		}

		private StringList nameTitleWhenUniqueInstanceNameInDBFalse(String partNameToBeUsed, String instanceNameToBeUsed, 
			        String revision, String title) {
			StringList  toSend = new StringList(2);

			if (partNameToBeUsed != null && !"".equals(partNameToBeUsed)) {
				// Only this path reformats the part name with the revision; the unique path keeps
				// it as given.
				toSend.add(MCADUtil.getIndivisualInstanceName(_GlobalConf, partNameToBeUsed,revision));
			} else {
				toSend.add("");
			}

			if (instanceNameToBeUsed != null && !"".equals(instanceNameToBeUsed)) {
				toSend.add(MCADUtil.getIndivisualInstanceName(instanceNameToBeUsed,
						true, title));
			} else {
				toSend.add("");
			}

			return toSend;
		}
	
	
	/**
	 * Returns the family part of an object name of the form "instance(family)",
	 * or the name unchanged when instance names are unique in the database.
	 */
	public String getFamilyNameFromObjectName(String partName){
		
		return getFamilyNameFromObjectName(partName,!_GlobalConf.isUniqueInstanceNameInDBOn());
	}
	
	/**
	 * Extraction runs only when the flag is true. The one-argument form passes true when unique
	 * instance naming is off. It keeps the text after the last "(" and drops the final character,
	 * whatever it is, so "bolt(M6)" gives "M6". A name that begins with "(" or has none is
	 * returned unchanged. partName must not be null.
	 */
	public String getFamilyNameFromObjectName(String partName,boolean isUniqueInDBFlag){
		
		String famName = partName;
		if(isUniqueInDBFlag){
			int loc = partName.lastIndexOf("(");
			if(loc > 0) {
				famName = partName.substring(loc+1,(partName.length()-1));
			}
		}
		return famName; 
	}
	
	public boolean getMappedAttributeOnObject(String type, Hashtable attrTable) throws MCADException{
		String METHOD_NAME = "getMappedAttributeOnObject";
		
		boolean retValue = true; 
		
		// The last mapped type entry decides the attribute. An empty vector makes lastElement
		// throw NoSuchElementException.
		Vector typeInHash = _GlobalConf.getMappedBusTypes(type);
		
		String objToUse = (String)typeInHash.lastElement();

		if(isDebugOn){
			log("[---------------------------------------]", MCADLogger.DEBUG);		
			log("[MCADServerGeneralUtils."+METHOD_NAME+"] MApped Type entry in GCO : "+objToUse, MCADLogger.DEBUG);
		}
		
		String attrString = getTypeAttributeInfo(objToUse);
		
		// The setting must split on ":" into exactly two tokens, name then value. StringTokenizer
		// skips empty tokens, so "a::b" passes and "a:b:c" does not. An empty setting leaves
		// attrTable unchanged.
		if(attrString.length() > 0){
			StringTokenizer toGetAttrNValue = new StringTokenizer(attrString,":");
			if(toGetAttrNValue.countTokens() != 2){
				_errStr = "Failed to get Standard Mapped Attribute On Business Object Check Syntax in Global Config Object setting";
				log("[MCADServerGeneralUtils."+METHOD_NAME+"] : "+_errStr, MCADLogger.ERROR);
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetStdMappedAttr"), null);
				
			} else {
				String nameOfAttr = toGetAttrNValue.nextToken();
				String valOfAttr = toGetAttrNValue.nextToken();
				
				if(isDebugOn){
					log("[MCADServerGeneralUtils."+METHOD_NAME+"] Name of MAPPED attr to set is: "+nameOfAttr, MCADLogger.DEBUG);
					log("[MCADServerGeneralUtils."+METHOD_NAME+"] Value of MAPPED attr to set is: "+valOfAttr, MCADLogger.DEBUG);
				}
				attrTable.put(nameOfAttr,valOfAttr);
				
			}
		}
		
		// The return value is always true.
		return retValue;
	}
	
	/**
	 * Returns the trimmed text between the last "(" and the last ")" after it, or "" if either is
	 * missing. For example, "Part( Size:Small )" gives "Size:Small".
	 */
	public String getTypeAttributeInfo(String objToUse) {
		String toReturn = "";

		String srchString1 = "(";
		String srchString2 = ")";

		int loc = 0;
		
		if((loc = objToUse.lastIndexOf(srchString1)) != -1){
			String secondPart = objToUse.substring(loc+1);
			if((loc = secondPart.lastIndexOf(srchString2)) != -1) {
				toReturn = secondPart.substring(0,loc).trim();
			}
		} 

		return toReturn;
	}
	
	public Hashtable getAllWheareUsedRelationships(Context context, BusinessObject bObj, boolean isFamRel,
											       String ofClass) throws MCADException{
		
		Hashtable allRelsNDirMap = new Hashtable();
		
		String sAssmRel = null;
		
		Hashtable hAllAssmRelInGCO = null;
		try {
			hAllAssmRelInGCO = _GlobalConf.getRelationshipsOfClass(ofClass);
			
		} catch (Exception e) {
			log("[MCADServerGeneralUtil.getAllWheareUsedRelationships]: Error while Accessing Global Config Object..."+e.getMessage(), MCADLogger.ERROR);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);

		}
		
		Enumeration hGCOEnum = hAllAssmRelInGCO.keys();
		
		while(hGCOEnum.hasMoreElements()){
			sAssmRel = (String) hGCOEnum.nextElement();
			String sDirection = (String)hAllAssmRelInGCO.get(sAssmRel);

			
			String sFamDir = "";
			
			// For family relationships the configured direction is inverted before fetching. The
			// map value is therefore the side on which bObj was queried, not the configured
			// direction.
			if(isFamRel){
				if(sDirection.equals("to")){
					sFamDir = "from";
				} else {
					sFamDir = "to";
				}
			} else {
				sFamDir = sDirection;
			}
			
			RelationshipList toReturn = null;
			try {
				
				// The object is opened only around the fetch. The full from or to list is fetched
				// for every configured relationship and filtered by type name below.
				bObj.open(context);

				if(sFamDir.equals("from")){
					toReturn = _util.getFromRelationship(context, bObj, (short) 0, false);
				} else {
					toReturn = _util.getToRelationship(context, bObj, (short) 0, false);
				}
				
				bObj.close(context);
				
			} catch (MatrixException e) {
				logError("[MCADServerGeneralUtil.getAllWheareUsedRelationships]:"+e.getMessage());
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);

			}

			if (toReturn != null ) {
				RelationshipItr rItr = new RelationshipItr(toReturn);
				while(rItr.next()){
					Relationship rel = (Relationship)rItr.obj();
					if(rel.getTypeName().equals(sAssmRel)){
						allRelsNDirMap.put(rel, sFamDir);
					}
				}
			} 

		}
		
		return allRelsNDirMap;
	}
	
	public String getTopLevelFamilyObjectForInstance(Context context, String objId) throws Exception {
		Set objList = new HashSet(1);
		objList.add(objId);
		
		Hashtable result = getTopLevelFamilyObjectForInstanceIDs(context, objList, false);
		
		// Returns null when the object has no FamilyLike link, since no key is added for it.
		return (String)result.get(objId);
	}
	
	/**
	 * For each instance id, finds the family object linked through the FamilyLike relationship
	 * configuration. Ids with no such link get no entry. With isMajor set, an entry whose family
	 * object is not a major object is replaced by the object reached over VersionOf from that
	 * family object.
	 */
	public Hashtable getTopLevelFamilyObjectForInstanceIDs(Context context, Set objectIds, boolean isMajor) throws Exception {
		Hashtable result = new Hashtable(objectIds.size());
    	Hashtable allFamLikeRels = _GlobalConf.getRelationshipsOfClass("FamilyLike");
    	Hashtable relAndDirectionMap = new Hashtable(allFamLikeRels.size());
    	Enumeration relElem =  allFamLikeRels.keys();
    	
    	while(relElem.hasMoreElements()){
    		String sRel = (String)relElem.nextElement();
    		String dir = (String) allFamLikeRels.get(sRel);
    		
    		StringBuffer gcoAttrPrefixTemplate = new StringBuffer();
    		gcoAttrPrefixTemplate.append(dir);
    		gcoAttrPrefixTemplate.append("[");
    		gcoAttrPrefixTemplate.append(sRel);
    		gcoAttrPrefixTemplate.append("].");
    		relAndDirectionMap.put(sRel,gcoAttrPrefixTemplate.toString());
    	}

		String selectableName = "";
		String selectableRelId = "";
		String selectableType = "";
		
    	Enumeration relAndDirectionEnum = relAndDirectionMap.keys();
    	// The far end is the opposite of the configured direction. Example: R configured "to"
    	// gives the prefix "to[R]." plus "from.", so the id selectable is "to[R].from.id".
    	while(relAndDirectionEnum.hasMoreElements()){
    		String relName = (String)relAndDirectionEnum.nextElement();
    		String calcStr =  (String)relAndDirectionMap.get(relName);
    		
    		String fDir = (String)allFamLikeRels.get(relName);
    		String condDir = "from"; 
    		if(fDir.equals("from")) {
    			condDir = "to";
    		}
    		
    		StringBuffer nameFormulationBuff = new StringBuffer(calcStr);
    		nameFormulationBuff.append(condDir);
    		nameFormulationBuff.append(".");
    		
    		StringBuffer idFormulationBuff = new StringBuffer(nameFormulationBuff.toString());
    		idFormulationBuff.append("id");
    		selectableRelId = idFormulationBuff.toString(); 

    		StringBuffer typeFormulationBuff = new StringBuffer(nameFormulationBuff.toString());
    		typeFormulationBuff.append("type");
    		selectableType = typeFormulationBuff.toString(); 

    		nameFormulationBuff.append("name");
    		selectableName = nameFormulationBuff.toString(); 
		}
    	
    	final Hashtable objIDToIDsForLatest = new Hashtable();
    	String idStrs[] = new String[objectIds.size()];
    	objectIds.toArray(idStrs);
    	
    	StringList busSelects = new StringList();
		busSelects.add("id");
		busSelects.add("name");
    	busSelects.add(selectableRelId);
    	busSelects.add(selectableType);
    	
    	BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(context, idStrs, busSelects);
    	for(int i=0; i<bowsList.size(); i++){
    		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
    		
    		String origObjID = bows.getSelectData("id");
    		
    		StringList obtainedDataForRelIDSlist = bows.getSelectDataList(selectableRelId);
    		StringList obtainedDataForTypeSlist = bows.getSelectDataList(selectableType);
    		
    		StringList obtainedDataForRelTypeSlist = bows.getSelectDataList(selectableType);
			
    		// A null list means the instance has no family link and is left out of the result.
    		// With several linked ids, the last one is used as the key into getLatestAmongIds to
    		// pick the one kept.
    		if(obtainedDataForRelIDSlist != null){
				String dName = (String)obtainedDataForRelIDSlist.lastElement();
				if(obtainedDataForRelIDSlist.size() > 1){
					Hashtable latestOfIDs = getLatestAmongIds(context,obtainedDataForRelIDSlist);
					
					dName = (String)latestOfIDs.get(dName);
				}
    			String sRelType = (String)obtainedDataForRelTypeSlist.get(obtainedDataForRelIDSlist.indexOf(dName));
    			
				result.put(origObjID, dName);
	    		if(isMajor){
					if(!_util.isMajorObject(context, dName)){
						objIDToIDsForLatest.put(origObjID, dName);
					}
				}
			}
    	}

    	// Only instances whose family object is not major are revisited here, in one batched
    	// query.
    	if(isMajor){
	    	if(objIDToIDsForLatest.size() > 0){
	    		HashMap objIDToFamObjIDsForLatest = new HashMap();
	    		String revExpr = "from["+MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")+"].to.id";

	    		String objIDStrs[] = new String[objIDToIDsForLatest.size()];
	    		objIDToIDsForLatest.values().toArray(objIDStrs);
	    		
	    		StringList objIDSelectables = new StringList(2);
	    		objIDSelectables.add("id");
	    		objIDSelectables.add("name");
	    		objIDSelectables.add(revExpr);
	    		
	    		BusinessObjectWithSelectList objIDsList = BusinessObject.getSelectBusinessObjectData(context, objIDStrs, objIDSelectables);
	    		for(int i=0; i<objIDsList.size(); i++){
	    			BusinessObjectWithSelect onlyObjID = (BusinessObjectWithSelect)objIDsList.getElement(i);
	    			
	    			String oID = onlyObjID.getSelectData("id");
	    			String latObjID = onlyObjID.getSelectData(revExpr);
	    			// current objID is the latest one
	    			if(latObjID == null || latObjID.equals("")) {
	    				latObjID = oID; 				
	    			}
	    			objIDToFamObjIDsForLatest.put(oID,latObjID);
	    		}
	    		
	    		// Keys are instance ids and values their first-pass family ids. Each result entry
	    		// is overwritten with the VersionOf target. Example: instance I1 with minor family
	    		// F1, whose VersionOf id is M1, ends as I1 -> M1.
	    		Enumeration nonLatsObjIDs = objIDToIDsForLatest.keys();
	    			while(nonLatsObjIDs.hasMoreElements()){
	    				String latObjID = (String)nonLatsObjIDs.nextElement();
	    				String famObjID = (String)objIDToIDsForLatest.get(latObjID);
	    				String latsFamObjID = (String)objIDToFamObjIDsForLatest.get(famObjID);
	    				result.put(latObjID,latsFamObjID);
	    			}
	    	}
    	}
    	
		return result;
	}

	public BusinessObject getFamilyObjectForInstance(Context context, BusinessObject instanceBo) throws MCADException{
		BusinessObject toReturn = null;
		
		try {
			Hashtable primaryRelationship = null;
			
			primaryRelationship = getPrimaryRelationshipFromInstance(context, instanceBo);
			
			Relationship primRel = null;
			Enumeration relEnum = primaryRelationship.keys();
			
			if(relEnum.hasMoreElements()){
				primRel = (Relationship) relEnum.nextElement();
				String direction = (String)primaryRelationship.get(primRel);
				// "to" means the instance sits at the to end, so the family object is the from
				// end. An empty map leaves the result null.
				if(direction.equals("to")){
					toReturn = primRel.getFrom();
				} else {
					toReturn = primRel.getTo();
				}
			}

		} catch (Exception e) {
			// exceptionDetails is a shared field, so this NAME entry stays in it for later
			// messages.
			exceptionDetails.put("NAME",instanceBo.getName());
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFamilyObjForInstance",exceptionDetails), e);
		}
		
		return toReturn;
	}
	
	/**
	 * Returns at most one entry: the opened FamilyLike relationship of the instance, mapped to its
	 * configured direction. The map is empty when the instance has no such link.
	 */
	public Hashtable getPrimaryRelationshipFromInstance(Context context, BusinessObject instanceBo) throws MCADException{
		Hashtable primaryRelationshipHash = new Hashtable();
		
		String dName = ""; 
		String dVersion = "";
		
		Hashtable allFamLikeRels =_GlobalConf.getRelationshipsOfClass("FamilyLike");
		
		try{
		    	Hashtable relAndDirectionMap = new Hashtable(allFamLikeRels.size());
		    	Enumeration relElem =  allFamLikeRels.keys();
		    	while(relElem.hasMoreElements()){
		    		String sRel = (String)relElem.nextElement();
		    		String dir = (String) allFamLikeRels.get(sRel);
		    		
		    		StringBuffer gcoAttrPrefixTemplate = new StringBuffer();
		    		gcoAttrPrefixTemplate.append(dir);
		    		gcoAttrPrefixTemplate.append("[");
		    		gcoAttrPrefixTemplate.append(sRel);
		    		gcoAttrPrefixTemplate.append("].");
		    		relAndDirectionMap.put(sRel,gcoAttrPrefixTemplate.toString());
		    	}

	    	String selectableName = "";
	    	String selectableRelId = "";
	    	String selectableType = "";

	    	Enumeration relAndDirectionEnum = relAndDirectionMap.keys();
	    	while(relAndDirectionEnum.hasMoreElements()){
	    		String relName = (String)relAndDirectionEnum.nextElement();
	    		String calcStr =  (String)relAndDirectionMap.get(relName);
	    		
	    		String fDir = (String)allFamLikeRels.get(relName);
	    		String condDir = "from"; 
	    		if(fDir.equals("from")) {
	    			condDir = "to";
	    		}
	    		
	    		// Here the "Type" selectable holds the relationship id and the "Name" one the
	    		// relationship name. For R configured "from": "from[R].to.id" is the family object
	    		// id, "from[R].id" the relationship id, "from[R].name" the name.
	    		StringBuffer nameFormulationBuff = new StringBuffer(calcStr);
	    		nameFormulationBuff.append(condDir);
	    		nameFormulationBuff.append(".id");
	    		selectableRelId = nameFormulationBuff.toString(); 

	    		StringBuffer idFormulationBuff = new StringBuffer(calcStr);
	    		idFormulationBuff.append("id");
	    		selectableType = idFormulationBuff.toString(); 

	    		StringBuffer typeFormulationBuff = new StringBuffer(calcStr);
	    		typeFormulationBuff.append("name");
	    		selectableName = typeFormulationBuff.toString(); 
			}
		    	
		    	
		    	String objId[] = new String[1];
		    	objId[0] = instanceBo.getObjectId(context);
		    	
		    	StringList busSelects = new StringList();
		    	busSelects.add("id");
		    	busSelects.add("name");
		    	busSelects.add(selectableRelId);
		    	busSelects.add(selectableType);
		    	busSelects.add(selectableName);

		    	BusinessObjectWithSelectList result = BusinessObject.getSelectBusinessObjectData(context, objId, busSelects);
		    	BusinessObjectWithSelect onlyBow = (BusinessObjectWithSelect) result.getElement(0);

		    	StringList obtainedRelSlist = onlyBow.getSelectDataList(selectableRelId);
		    	StringList obtainedDataForRelTypeSlist = onlyBow.getSelectDataList(selectableType);
		    	StringList obtainedDataForRelNameSlist = onlyBow.getSelectDataList(selectableName);

		    	if(obtainedRelSlist != null){
					String dName1 = (String)obtainedRelSlist.lastElement();
					if(obtainedRelSlist.size() > 1){
						Hashtable latestOfIDs = getLatestAmongIds(context,obtainedRelSlist);
						dName1 = (String)latestOfIDs.get(dName1);
					}
	    			// The three select lists are aligned by position, so the index of the chosen
	    			// family id also picks out its relationship id and name.
	    			String sRelID = (String)obtainedDataForRelTypeSlist.get(obtainedRelSlist.indexOf(dName1));
	    			String sRelName = (String)obtainedDataForRelNameSlist.get(obtainedRelSlist.indexOf(dName1));

	    			Relationship nextFamLikeRel = new Relationship(sRelID);
	    			nextFamLikeRel.open(context);
	    			
					// The relationship name is the key back into the FamilyLike map, giving the
					// direction stored as the value.
					primaryRelationshipHash.put(nextFamLikeRel, allFamLikeRels.get(sRelName));			    			
				}
		} catch(Exception e){
			MCADServerException.createException(e.getMessage(), e);
		}
		
		
		return primaryRelationshipHash;
	}
	
	public Vector getInstanceListForFamilyObject(Context context, String famName) throws MCADException, MatrixException {
		Vector toReturn = new Vector();
		
		BusinessObject familyBo = null;
		
		try {
			// The keys of the related-object map, with the family direction inversion applied,
			// form the instance list.
			Hashtable secondLevelBos =  this.getAllRelatedObjects(context, famName, true, "FamilyLike");
			Enumeration secBos = secondLevelBos.keys();

			while(secBos.hasMoreElements()){
				toReturn.addElement(secBos.nextElement());
			}
		} catch(MCADException e){
			// The family object is opened only to read its name for the error message.
			familyBo = new BusinessObject(famName); 
			familyBo.open(context);
			exceptionDetails.put("NAME",familyBo.getName());
			familyBo.close(context);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFamilyObjForInstance",exceptionDetails),e);
			
		}

		return toReturn;
	}

	/**
	 * Returns the ids of the instances of the family busID and, level by level, of the instances
	 * of those instances.
	 */
	public Vector getInstanceIDsForAllLevels(Context context, String busID, boolean isFamRel) throws MCADException
	{
		Vector instanceIDs = new Vector();
		Enumeration instances = this.getAllRelatedObjects(context, busID, isFamRel, "FamilyLike").keys();
		while(instances.hasMoreElements())
		{
			String instanceID = ((BusinessObject)instances.nextElement()).getObjectId();
			if(!instanceIDs.contains(instanceID))
			{
				instanceIDs.addElement(instanceID);
				instanceIDs.addAll(getInstanceIDsForAllLevels(context, instanceID, isFamRel));
			}
		}
		return instanceIDs;
	}

	public Hashtable getAllWheareUsedObjects(Context context, BusinessObject bObj,boolean isFamRel,
												String ofClass) throws MCADException {
		final String METHOD_NAME = "[MCADServerGeneralUtil.getAllWheareUsedObjects]:";

		Hashtable whereUsedObjsfound = new Hashtable();
		
		try {
			Hashtable whereUsedRels = getAllWheareUsedRelationships(context, bObj, isFamRel, ofClass);
			
			if (isDebugOn) {
				logDebug("[MCADServerGeneralUtil.getAllWheareUsedObjects]:" + "Got these many Assembly Class relatinships:::::::: "+ whereUsedRels.size());
			}
			
	    	Enumeration elem = whereUsedRels.keys();

	    	while(elem.hasMoreElements()){
	    		Relationship rel = (Relationship) elem.nextElement();
	    		String sDirection = (String) whereUsedRels.get(rel);
				BusinessObject otherSide = null;
				rel.open(context);
	    		
	    		// A "from" entry means bObj is the from end, so the where-used object is the to
	    		// end.
	    		if(sDirection.equals("from")) {
	    			otherSide = rel.getTo();
	    		} else {
	    			otherSide = rel.getFrom();
	    		}
	    		
	    		rel.close(context);
	    		
				// Keys are the BusinessObjects from getTo or getFrom. Values are the direction of
				// the relationship as seen from bObj.
				whereUsedObjsfound.put(otherSide, sDirection);	    		
	    	}
	    	
	    } catch (Exception e) {
				log(METHOD_NAME + e.getMessage(),
						MCADLogger.ERROR);
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
			}
			return whereUsedObjsfound;
		
	}
	
	public Hashtable getAllRelatedObjects(Context context,String sObjId,boolean isFamRel,
											String ofClass) throws MCADException{
		final String METHOD_NAME = "[MCADServerGeneralUtil.getAllRelatedObjects]:";
		
		Hashtable allRelatedObjs = new Hashtable();
		
		String sAssmRel = null;
		Hashtable hAllAssmRelInGCO = null;
		
		try {
			hAllAssmRelInGCO = _GlobalConf.getRelationshipsOfClass(ofClass);

		} catch (Exception e) {
			log(METHOD_NAME + " Error while Accessing Global Config Object..."+e.getMessage(), MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(), e);
		}
		
		Enumeration hGCOEnum = hAllAssmRelInGCO.keys();
		HashMap relationNameVsScopeOfQuery = new HashMap();

		while(hGCOEnum.hasMoreElements()){
			sAssmRel = (String) hGCOEnum.nextElement();
			String sDirection = (String)hAllAssmRelInGCO.get(sAssmRel);
			String sFamDir = "";

			if(isFamRel){
				if(sDirection.equals("to")){
					sFamDir = "from";
				} else {
					sFamDir = "to";
				}
			} else {
				sFamDir = sDirection;
			}
			
			// Example: relationship R with effective direction "from" gives "from[R].to.id"; with
			// "to" it gives "to[R].from.id".
			String toAdd = "";
			if(sFamDir.equals("from")) {
				toAdd = new StringBuffer("from[").append(sAssmRel).append("].to.id").toString();			
			} else {
				toAdd = new StringBuffer("to[").append(sAssmRel).append("].from.id").toString();
			}
			
			relationNameVsScopeOfQuery.put(sAssmRel,toAdd);
		}

		try {

			String[] objIds = new String[1];
			objIds[0] = sObjId;

			StringList busSelects = new StringList(hAllAssmRelInGCO.size());
			busSelects.addAll(relationNameVsScopeOfQuery.values());

			BusinessObjectWithSelectList bObjWithAttrColl = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, objIds, busSelects);
			
			BusinessObjectWithSelect selRes = (BusinessObjectWithSelect) bObjWithAttrColl.getElement(0);
			
			for(Iterator iter=busSelects.iterator(); iter.hasNext(); ) {
				String scopeOfQuery = (String)iter.next();
				String direction = "from";
				// The direction is read back from the selectable's prefix, so it matches the
				// effective direction used to build it.
				if(scopeOfQuery.startsWith("to")) {
					direction = "to";
				}
				
				StringList objIDList = selRes.getSelectDataList(scopeOfQuery);
				if(objIDList != null) {
					for(int i=0; i<objIDList.size(); i++){
						String dObjId = (String)objIDList.elementAt(i);
						// Each related id becomes a key, valued by that direction. The objects are
						// built from ids and not opened.
						allRelatedObjs.put(new BusinessObject(dObjId), direction);		
					}					
				}
			}
			
		} catch (Exception e) {
			logError(METHOD_NAME + e.getMessage());
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.getAllRelatedObjects"), e);
		}
		return allRelatedObjs;
	}
	
	

	/**
	 * Reads the instance relationships of each object in oids, fills rel2oid and attrValList, and
	 * returns all related ids found.
	 */
	public StringList getAllRelatedInstances(	Context context,
												StringList oids,
												Hashtable rel2oid,
												StringList attrValList )
		throws MCADException
	{
		StringList listOfInstances = new StringList();
		StringList allIds = new StringList();
		BusinessObjectWithSelect busWithSel	= null;

		String relName		= MCADMxUtil.getActualNameForAEFData( context, "relationship_InstanceOf" );
		String attrTitle	= MCADMxUtil.getActualNameForAEFData( context, "attribute_Title" );
		String relName_VersionOf	=getActualNameForAEFData(context,"relationship_VersionOf");
		
		String selTo		= "from[" + relName + "].to.id";
	    String selTo_TO_ID	= "from[" + relName + "].to.from[" + relName_VersionOf + "].to.id";
		String selTo_TO_TITLE	= "from[" + relName + "].to.from[" + relName_VersionOf + "].to.attribute[" + attrTitle + "].value";
		
		String selType		= "from[" + relName_VersionOf + "].to.id";
		String selIsVersion	= "attribute[" + MCADMxUtil.getActualNameForAEFData( context, "attribute_IsVersionObject" ) + "]";

		try
		{
			// System query on the business attributes
			String OIDarr[] = new String[ oids.size() ];
			for( int i=0;i<oids.size();i++ )
			{
				OIDarr[i] = (String)oids.getElement( i );
			}

			StringList listofSelects = new StringList( 5 );
			listofSelects.add( "id" );
			listofSelects.add( selType );
			listofSelects.add( selIsVersion );
			listofSelects.add( selTo );
			listofSelects.add( selTo_TO_ID );
			listofSelects.add( selTo_TO_TITLE );
			
			BusinessObjectWithSelectList busWithSelList = BusinessObjectWithSelect.getSelectBusinessObjectData( context,OIDarr, listofSelects );
			String currentType = "";
			StringList tmpList = new StringList();

			for( int j=0;j<busWithSelList.size();j++ )
			{
				busWithSel  = (BusinessObjectWithSelect)busWithSelList.getElement( j );
				Iterator selectItr = listofSelects.iterator();
				String id = "";
				// For a version object the entry is keyed by the object it is a version of, and
				// the values are the objects its instance targets are versions of. Otherwise the
				// key is the object's own id and the values are its direct instance targets. In
				// both cases the titles come from the version-of targets of the instance targets.
				if(MCADUtil.getBoolean(busWithSel.getSelectData( selIsVersion )))
				{
					id			= busWithSel.getSelectData( selType );
					tmpList		= busWithSel.getSelectDataList( selTo_TO_ID );
					// A later row with the same key replaces the earlier list in rel2oid, while
					// allIds keeps the ids of both.
					rel2oid.put( id, tmpList );
					attrValList.addAll((List) busWithSel.getSelectDataList( selTo_TO_TITLE ));
				}
				else
				{
					id			= busWithSel.getSelectData( "id" );
					tmpList		= busWithSel.getSelectDataList( selTo );
					rel2oid.put( id, tmpList );
					attrValList.addAll((List) busWithSel.getSelectDataList( selTo_TO_TITLE ));
				}
				allIds.addAll( tmpList );
			}


		}catch( Exception e )
		{
			logError( "[MCADServerGeneralUtil.getAllRelatedObjects]:" + e.getMessage() );

			MCADServerException.createException(
				_integSessionData.getStringResource(
					"mcadIntegration.Server.Message.getAllRelatedObjects"
				),
				e
			);

		}

		// Returns every related id gathered across all rows; rel2oid and attrValList are filled
		// along the way.
		return( allIds );
	}

    /**
     * Returns the objects at the other end of the where-used relationships of the given object,
     * skipping relationships of the CircularExternalReferenceLike class.
     * 
     * @param context
     * @param mainNode : BusinessObject whose where-used structure has to be fetched.
     * @param expandinforward : passed on to the where-used expansion
     * @param relWhereClause : passed on to the where-used expansion
     * 
     * @return Hashtable : containing busobj and direction
     */
    public Hashtable getAllWheareUsedObjectsForFinalization(
    		Context context,BusinessObject mainNode,
    		boolean expandinforward, String relWhereClause)
        throws MCADException
    {
    	
        BusinessObject bo;
        String direction = "";
    	Hashtable relInfo = null;
    	Hashtable pathToIds = new Hashtable();
    	
    	try
    	{
	    	relInfo =  getAllWheareUsedRelationships(context,mainNode,expandinforward,relWhereClause);
	     	Enumeration enu = relInfo.keys();
	    	
	        while(enu.hasMoreElements())
			{
				Relationship rel = (Relationship)enu.nextElement();
				String relType = rel.getTypeName(); 
				// Circular external references are skipped and never appear in the result.
				if(_GlobalConf.isRelationshipOfClass(relType,"CircularExternalReferenceLike"))
				{					
					continue;
				}
				
				direction = (String)relInfo.get(rel);
	    	    bo = null;
	    	    	    	    	    	    	    	    
				rel.open(context);
				// A "from" direction means mainNode is the from end, so the other end is the to
				// object; any other value takes the from object.
				if(direction.equals("from"))
				{
					bo = rel.getTo();
				}
				else
				{
					bo = rel.getFrom();
				}
	
				rel.close(context);
				// Keyed by the other-end object, so if two relationships yield equal keys only the
				// last direction is kept.
				pathToIds.put(bo,direction);
	    	}
    	}catch(Exception e)
    	{
    		MCADServerException.createException(e.getMessage(),e);
    	}
    	
    	return pathToIds;
    	
    }
    
  /****
    this method connects the 'pathToNode' bus object to all the business objects at the other end of the where used
    relationships of the 'mainNode' bus object. If 'disconnect' is false the original relationships are removed.
    The attribute values of the relationships are copied to the new connections.
  ****/
    
    public boolean shuffleRelatinships(	Context context,
	                  					BusinessObject mainNode, 
					                    BusinessObject pathToNode, 
					                    boolean expandinforward, 
					                    boolean disconnect, 
					                    String relWhereClause
	                    			  )
    throws MCADException
    {
        // Never set to false here; failures go through MCADServerException.createException
        // instead.
        boolean bCopied = true;
        Enumeration enu;
	    Hashtable relInfo = null;
	
	    relInfo =  getAllWheareUsedRelationships( context, mainNode, expandinforward, relWhereClause );
	    if(isDebugOn)
	    {
	    	logDebug("[MCADServerGeneralUtil.shuffleRelatinships]:Got these many wheare used relatinships:::::::: "+relInfo.size());
	    }
	    
	    enu = relInfo.keys();
	
        try
	    {
	    	while(enu.hasMoreElements())
		    {
				Relationship rel = (Relationship)enu.nextElement();
			    String direction = (String)relInfo.get(rel); 
			    BusinessObject bo = null;
			    boolean copyFrom = false;
			    boolean isInstance = false;
				rel.open(context);
				String relId    = rel.getName();
				String relName  = rel.getTypeName();
				if(direction.equals("from"))
				{
					bo =  rel.getTo();
					copyFrom = true;
				}
				else
				{
					bo =  rel.getFrom();
					copyFrom = false;
			    }
			    // Attribute values and ids are read while the relationship still exists, because
			    // it may be removed a few steps later.
			    Hashtable attrVals  = _util.getRelationshipAttrNameValMap(context,rel);
			    Hashtable rels2Attrs = new Hashtable();
			    StringList relSelects = new StringList();
			    relSelects.add("logicalid");
			    relSelects.add("physicalid");
				
			    // Only ExternalRefereneLike and DerivedOutputLike relationships carry their ids to
			    // the new connection; all others are reconnected with an empty id map.
			    if(_GlobalConf.isRelationshipOfClass(relName,"ExternalRefereneLike"))
			    {
			    	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
			    	
			    }
		        else if(_GlobalConf.isRelationshipOfClass(relName,"DerivedOutputLike"))
			    {
		        	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
			    }
		        
		        // Runs before the relationship is removed, since it reads the from object, the to
		        // object and the type of rel.
		        removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
			    
				//if disconnect = false remove the relationship
				if(!disconnect)
				{
					rel.remove(context);
					
				}else
				{
					// When the original stays, only the logicalid goes to the new connection; when
					// the original is removed, both logicalid and physicalid are passed on.
					rels2Attrs.remove("physicalid");
				}
				rel.close(context);
			    //make the connection for the To bus obj
			    if(isDebugOn)
			    {
			    	logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object " +bo.getTypeName()+" "+ bo.getName());
			    }
			    //copy relationship for the pathTo object in this side
			    _util.connectBusObjects(context,pathToNode.getObjectId(context), bo.getObjectId(context),relName,copyFrom, attrVals, rels2Attrs);
			}
	    }
	    catch (Exception e)
	    {
	        String excMsg = e.getMessage();
	        log( "[MCADServerGeneralUtil.shuffleRelatinships]:"+ excMsg, MCADLogger.ERROR );
	        MCADServerException.createException( excMsg, e );
	    }
        return bCopied;
    }
    
    

    public boolean shuffleAssemblyLikeRelatinships(	Context context,
    							  					BusinessObject mainNode, 
    							                    BusinessObject pathToNode, 
    							                    boolean expandinforward, 
    							                    boolean disconnect, 
    							                    String relWhereClause
    							                    			  )
    							    throws Exception
    							    {
    							        boolean bCopied = true;
    							        Enumeration enu;
    							                        							                                    
    							        Hashtable relInfo = null;
    							                        							
    							        relInfo =  getAllWheareUsedRelationships( context, mainNode, expandinforward, relWhereClause );
    							        // Holds the ids of other-end objects already handled, so
    							        // the minor relationships toward an object are reworked
    							        // only once even when several major relationships reach
    							        // it. Each major relationship is still reconnected.
    							        Vector vect = new Vector();
    							        if(isDebugOn)
    							        {
    							        	logDebug("[MCADServerGeneralUtil.shuffleRelatinships]:Got these many wheare used relatinships:::::::: "+relInfo.size());
    							        }
    							                           							        
    							        enu = relInfo.keys();
    							                        							                        
    							        try
    							        {
    							        	String roleName			= getActualNameForAEFData(context,"role_VPLMProjectLeader");
    							        	String objectKey        = "Key_Finalize";
    							        	
    							        	while(enu.hasMoreElements())
    									    {
    											Relationship rel = (Relationship)enu.nextElement();
    									        String direction = (String)relInfo.get(rel); 
    									        String relId    = rel.getName();
    							        		String relName  = rel.getTypeName();
    							        		// External-reference-like relationships and those of
    							        		// type "Associated Drawing", in any case, are left
    							        		// in place and not reconnected.
    							        		if(_GlobalConf.isRelationshipOfClass(relName,"ExternalRefereneLike") || (null!=relName && relName.equalsIgnoreCase("Associated Drawing")))
    									        	continue;
									        
    							        		BusinessObject bo = null;
    							        		boolean copyFrom = false;
    							        		rel.open(context);    							        		
    							        		if(direction.equals("from"))
    							        		{
    							        			bo =  rel.getTo();
    							        			copyFrom = true;
    							        		}
    							        		else
    							        		{
    							        			bo =  rel.getFrom();
    							        			copyFrom = false;
    							        		}
    							        		
    							        		String boId = bo.getObjectId(context);
    							        		
    							        		Hashtable attrVals  = _util.getRelationshipAttrNameValMap(context,rel);
    							        		Hashtable rels2Attrs = new Hashtable();
    							        									        		
    							        		StringList relSelects = new StringList();
    							        		relSelects.add("logicalid");
    							        		relSelects.add("physicalid");
    							        									        										
        							        	// Unlike shuffleRelatinships, every relationship
        							        	// handled here carries its ids to the new
        							        	// connection.
        							        	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
    							        		    							        		
    							        		if(!disconnect)
    												{
    							        			StringList sl = new StringList(1);
    							        			sl.add(roleName);
    							        			String relFromOid = rel.getFrom().getObjectId(context);
    							        			if( MCADMxUtil.isSolutionBasedEnvironment( context ) )
    							        				grantAccessForRole( context, relFromOid, sl, "FromDisconnect", objectKey );
    							        			if(!vect.contains(boId))
    							        			{
    							        				removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
    							        			}
    							        			rel.remove(context);
    							        			if( MCADMxUtil.isSolutionBasedEnvironment( context ) )
    							        				revokeAccessForRole( context, relFromOid, objectKey );
    							        			
    							        			
    											}else
    											{
    												rels2Attrs.remove("physicalid");
    												if(!vect.contains(boId))
    							        			{
    													removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
    							        			}
    												
    											}
    							        		rel.close(context);
    									        //make the connection for the To bus obj
    									        if(isDebugOn)
    									        	logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object " +bo.getTypeName()+" "+ bo.getName());
    									        
    									        _util.connectBusObjects(context, pathToNode.getObjectId(context), boId, relName,copyFrom, attrVals, rels2Attrs);
    									        if(!vect.contains(boId))
    		        							{
    									        	vect.add(boId);
    		        							}
    							        	}
    							        }
    							        catch (MatrixException e)
    							        {
    							            String excMsg = e.getMessage();
    							            log( "[MCADServerGeneralUtil.shuffleRelatinships]:"+ excMsg, MCADLogger.ERROR );
    							            MCADServerException.createException( excMsg, e );
    							        }
    							        return bCopied;
    							    }
    
    private void removeMinorRelationship(	Context context,
    										Relationship rel,
    										StringList relSelects,
    										boolean disconnect, 
    				                        String direction, 
    				                        boolean copyFrom, 
    				                        boolean expandinforward,
    				                        BusinessObject pathToNode)throws Exception
    				{
    					
	    					BusinessObject fromBO = rel.getFrom();
	    					BusinessObject toBO = rel.getTo();
	    					String relType = rel.getTypeName();
	    					try
	    					{
	    						
				    				// Minor relationships are looked up from the latest minor of
				    				// the original from object.
				    				String AdminObjId = _util.getLatestMinorID( context,fromBO );
	    							Hashtable toAttrSelects = new Hashtable();
	    							Hashtable fromAttrSelects = new Hashtable();
	    							
											// Expands the latest minor over the same relationship
											// type and keeps only rows whose to-object has the
											// same name as the major's to-object. Fields are
											// dumped with "|".
											String[] args = new String[] {AdminObjId,relType,"to.id","to.name==\""+toBO.getName()+"\"","|"};
											
											
											String result = _util.executeMQL(context,"expand bus $1 from relationship '$2' select rel $3 where '$4' dump $5",args);
							    			 // The output is used only when it starts with "true";
							    			 // otherwise no minor relationship is changed.
							    			 if(result.startsWith("true"))
											   {
												   
												   StringTokenizer tokens = new StringTokenizer(result,"\n");
												   if(tokens.hasMoreElements()){
												   
												    String line = tokens.nextToken();
												   
												    // Only the first output line is used, and the id is
												    // the text after its last "|"; a line "a|b|c" gives
												    // "c".
												    String toId = line.substring(line.lastIndexOf("|") + 1,line.length());
												    String fromId = AdminObjId;
												    
												    Vector relationIds  = _util.getRelationIdBetweenObjects(context,fromId,toId);
												    for (int i = 0; i < relationIds.size(); i++) {
												    	// Holds the attribute map at index 0 and the id map
												    	// at index 1, the order in which
												    	// shuffleAssemblyLikeRelatinshipsForMinor reads them
												    	// back.
												    	Vector v = new Vector();
												    	Relationship r  = new Relationship(relationIds.elementAt(i).toString());
												    	r.open(context);
												    	
												    	Hashtable attributeSelects = _util.getRelationshipAttrNameValMap(context,r);
											      	     
											      	    Hashtable  rels2AttrsTemp = getSelectDataForRelation(context, relationIds.elementAt(i).toString(), relSelects);
											      	    
											      	    if(!disconnect)
											      	    {
											      	    	// Attributes and ids were read above, before this
											      	    	// removal. When the minor relationship is kept,
											      	    	// physicalid is dropped as for major relationships.
											      	    	r.remove(context);
											      	    	
											      	    }else
											      	    {
											      	    	rels2AttrsTemp.remove("physicalid");
											      	    	
											      	    }
											      	    r.close(context);	 
											      	    v.add(attributeSelects);
											      	    v.add(rels2AttrsTemp);
											    	    
											    	    // Roles shift here: the caller's pathToNode becomes
											    	    // mainNode, the original from object becomes
											    	    // pathToNode, and copyFrom travels in the parameter
											    	    // named disconnect. It ends up in the copyFrom
											    	    // position of connectBusObjects.
											    	    shuffleAssemblyLikeRelatinshipsForMinor(context, pathToNode, new BusinessObject(fromBO),
												    	  		expandinforward,copyFrom,v,relType);
											      	    
												    }
												    
												    
												    
						    					 }
											  }
											   
										} catch (Exception e) {
													
											e.printStackTrace();
											MCADServerException.createException(e.getMessage(),e);
										}
					    			
    				}

    
private void shuffleAssemblyLikeRelatinshipsForMinor(	Context context, 
								  						BusinessObject mainNode, 
								                        BusinessObject pathToNode, 
								                        boolean expandinforward, 
								                        boolean disconnect, 
								                        Vector vect,
								                        String relName)
								                        			  
								    throws Exception
								    {
				
				try
				{
					int objcnt = 1;
							String parentId = _util.getLatestMinorID( context,mainNode );
							BusinessObject bo = new BusinessObject(parentId);
							
							String pathToNodeId = _util.getLatestMinorID( context,pathToNode );
							BusinessObject pathToNodeBO = new BusinessObject(pathToNodeId);
							
							Hashtable attributeSelects = new Hashtable();
							
							Hashtable  rels2AttrsTemp = new Hashtable();  
							
							// The only caller always passes two entries: the attribute map at
							// index 0 and the id map at index 1.
							if(vect.size()>=1){
							
							 attributeSelects = (Hashtable)vect.elementAt(0);
							 rels2AttrsTemp = (Hashtable)vect.elementAt(1);
							}
					      	      
					      	    if(vect.size()>=1)
					      	    	_util.connectBusObjects(context, parentId, pathToNodeId, relName, disconnect, attributeSelects, rels2AttrsTemp);
					      	   else
					      		   _util.connectBusObjects(context, bo, pathToNodeBO, relName, disconnect, new Hashtable());
						}catch(Exception e)
						{
							// Errors are printed and swallowed, so one failed minor connection
							// does not stop the caller's loop.
							e.printStackTrace();
						}
								    }

    public Hashtable getSelectDataForRelation(	Context context,
												String relId,
												StringList relSelects)
    									throws MatrixException
    {
    	Hashtable rels2Attrs = new Hashtable();
    	RelationshipWithSelect rws = null;
    	RelationshipWithSelectList rwsList = null;
    	
    	// Queries a single relationship, so the only row is at index 0. The map has one entry per
    	// select, keyed by the select string, such as logicalid and physicalid.
    	rwsList = Relationship.getSelectRelationshipData(context,new String[]{relId},relSelects); 
    	rws     = (RelationshipWithSelect)rwsList.elementAt(0);
    	for(int i=0;i<relSelects.size();i++)
    	{
    		String selName =(String)relSelects.get(i);
    		rels2Attrs.put(selName,rws.getSelectData(selName));
    	}
    	return rels2Attrs;
    }
    
    /**
     * Updates simplified representations for MxPRO objects and rewrites CADObjectName on
     * PartSpecification relationships that still hold attrValue.
     */
    private boolean setStandardAttributeInRelationsips(Context context,
													   BusinessObject pathToNode,
													   String attrName,
													   String attrValue,
													   boolean isInstance)
    												   throws MCADException
    {
	    boolean bSet = true;
	    try
	    {
				    String sPartSpecRel	=	MCADMxUtil.getActualNameForAEFData(context,"relationship_PartSpecification");
				    String sParentName	=	MCADMxUtil.getActualNameForAEFData(context,"attribute_CADObjectName");
				
	        setRenamedFromInRelationships(context,pathToNode,attrName,isInstance);
	        
	        String sName = pathToNode.getName();
	        String sParentOID	= pathToNode.getObjectId();
	        String strCSEName = getCSENameForBusObject(context,pathToNode);
	        // Simplified representations are handled only for the MxPRO integration.
	        if(strCSEName.equalsIgnoreCase("MxPRO"))
	        {
	            boolean foundAttribute = false;
	            String strRepName = sName;
	            String strCADType = _util.getCADTypeForBO(context,pathToNode);
	            
	            // For instance-like types the representation name is the instance name or the
	            // family name taken from the object name, depending on isInstance.
	            if(_GlobalConf.isTypeOfClass(strCADType,"TYPE_INSTANCE_LIKE"))
	            {
	                if(isInstance)
	                	strRepName=getIndivisualInstanceName(sName);
	                else
	                	strRepName = getFamilyNameFromObjectName(sName);			                
	            }
		
	            // Only checks whether the object has the simplified reps attribute at all; its
	            // value is not read here.
	            AttributeItr ai = new AttributeItr((pathToNode.getAttributes(context)).getAttributes());
	            String sProESimplifiedRepsAttr	=	MCADMxUtil.getActualNameForAEFData(context,"attribute_ProESimplifiedReps");
	            while(ai.next())
	            {
	                if((ai.obj()).getName().equals(sProESimplifiedRepsAttr))
	                {
	                    foundAttribute = true;
	                    break;
	                }
	            }
				
	            if(foundAttribute)
	            {
	                // attrName is passed as the representation name and strRepName as its value.
	                setRepresentationsInAssemblyClassRels(context,sParentOID,attrName,strRepName,new Hashtable());
	                setRepresentationsInFamilyClassRels(context,pathToNode,attrName,strRepName);
					if(isDebugOn)
						log("[MCADServerGeneralUtil.setStandardAttributeInRelationsips]Set the simplified reps attribute",MCADLogger.DEBUG);
	            }
	        }
			
	        Hashtable typeInfo = new Hashtable();
	        // Picks PartSpecification relationships on the to side whose CADObjectName still holds
	        // attrValue, and rewrites that attribute to the object's current name.
	        typeInfo.put(sPartSpecRel,"to");
	        Hashtable	 attrInfo = new Hashtable();
	        attrInfo.put(sParentName,attrValue);
			
	        String sResult = getFilteredFirstLevelChildAndRelIds(context,sParentOID,false,typeInfo,attrInfo,true,null);
	        StringTokenizer  strTok = new StringTokenizer(sResult,"\n");
	        while(strTok.hasMoreTokens())
	        {
	            String lineVal   = strTok.nextToken();
	            // StringTokenizer skips empty fields, so an empty column would move the
	            // relationship id out of the fifth position.
	            StringTokenizer lineSep = new StringTokenizer(lineVal,"|");
	            lineSep.nextToken();
	            lineSep.nextToken();
	            lineSep.nextToken();
	            lineSep.nextToken();
	            String relId   = lineSep.nextToken();
	            Relationship rel = new Relationship(relId);
	            rel.open(context);
	            _util.setRelationshipAttributeValue(context,rel,sParentName,sName);
	            rel.close(context);
	        }
	    }
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.setStandardAttributeInRelationsips]Exception:"+e.toString(),MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(),e);
		}
		return bSet;
    }
    
	private	boolean	setRepresentationsInAssemblyClassRels(	Context context,
																						    		String sMasterOID,
																						    		String sRepName,
																						    		String sRepValue,
																						    		Hashtable processedRels)
																									throws MCADException
    {
    boolean bSet = true;
    try
    {
    String sTypes = getFilteredFirstLevelChildAndRelIds(context,sMasterOID,true,_GlobalConf.getRelationshipsOfClass("AssemblyLike"),null,true,null);
    StringTokenizer strTok = new StringTokenizer(sTypes,"\n");
	while(strTok.hasMoreTokens())
	{
	    String lineVal   = strTok.nextToken();
	    StringTokenizer lineSep = new StringTokenizer(lineVal,"|");
	    lineSep.nextToken();
	    String type = lineSep.nextToken();
	    lineSep.nextToken();
	    // Fields are taken by position: the second is the relationship type, the fourth the child
	    // id and the fifth the relationship id.
	    String childOID = lineSep.nextToken();
	    String relId   = lineSep.nextToken();

	    // if this relationship is of external ref like, do not set the representation thing
	    if(_GlobalConf.isRelationshipOfClass(type,"ExternalRefereneLike"))
	    	continue;
	    // Relationship ids are recorded before recursing, so a relationship reached again through
	    // a shared or circular assembly is set only once.
	    if(processedRels.containsKey(relId))
	        continue;
	    else
	       processedRels.put(relId,"");

	    Relationship rel = new Relationship(relId);
	    rel.open(context);
	    setRepresentationsOnRelationship(context,rel,sRepName,sRepValue);
	    rel.close(context);
	    // Recurses into each child with the same processedRels map, so the whole AssemblyLike tree
	    // below sMasterOID is covered.
	    setRepresentationsInAssemblyClassRels(context,childOID,sRepName,sRepValue,processedRels);
	 }
    }
    catch(Exception e)
       {
       log("[MCADServerGeneralUtil.setRepresentationsInAssemblyClassRels]Exception:"+e.getMessage(),MCADLogger.ERROR);
       MCADServerException.createException(e.getMessage(),e);
       }
    return bSet;
}
    
	public Vector getInstanceRepresentations(	Context context,
												BusinessObject pathToNode,
												String sInstanceName)
	{
	    boolean isCaseSensitive	=	_util.getSystemCaseSensitiveFlag(context);
		Vector vRepresentations = new Vector();
		String strCADObjectName	=	"";
		String strRepsName = "";
		try
		{
		    String sSimplifiedReps = MCADMxUtil.getActualNameForAEFData(context,"attribute_ProESimplifiedReps");
		    // An empty attribute name means no simplified reps attribute is mapped, and an empty
		    // vector is returned.
		    if(sSimplifiedReps.length() > 0)
		    {
		        pathToNode.open(context);
			    strRepsName =_util.getAttributeForBO(context,pathToNode,sSimplifiedReps);
			    pathToNode.close(context);
			    // only the first entry whose instance name matches is used
			    for (StringTokenizer sTokens1=new StringTokenizer(strRepsName,";");sTokens1.hasMoreTokens();)
				{
				    String strInstRepVal = sTokens1.nextToken();
				    StringTokenizer sTokens2=new StringTokenizer(strInstRepVal,"|");
				    if(sTokens2.hasMoreTokens())
					{
					    String strCADInstName	=	sTokens2.nextToken();
					    if(MCADUtil.areStringsEqual(strCADInstName,sInstanceName,isCaseSensitive))
					    {
					    	if(sTokens2.hasMoreTokens())
					    	{
								for (Enumeration tokens = MCADUtil.getTokensFromString(sTokens2.nextToken(),",");tokens.hasMoreElements();)
								{
								    vRepresentations.addElement(tokens.nextElement());
								}
					    	}
					    	break;
					    }
					}
				}
		    }
		}
		catch(Exception e)
		{
			// Failures only print a message; the caller gets whatever was collected so far,
			// possibly nothing.
			System.out.println("Failed to get representations for instance "+sInstanceName+"...");
		}
		return vRepresentations;
	}
    
	private	boolean setRepresentationsInFamilyClassRels(	Context context,
															BusinessObject pathToNode,
															String sRepName,
															String sRepValue)
															throws MCADException
    {
    boolean bSet = true;
    try
    {
      // "FamilyLike" is passed in the where-clause position of the expansion.
      Hashtable vFamilyRels = getAllWheareUsedRelationships(context,pathToNode,true,"FamilyLike");

      Enumeration enu = vFamilyRels.keys();
      while(enu.hasMoreElements())
      {
      Relationship rel = (Relationship)enu.nextElement();
      String direction = (String)vFamilyRels.get(rel);
      if(isDebugOn)
      log("$$$$$$$$$$$$$$$$$$$$$$$[MCADServerGeneralUtil.setRepresentationsInFamilyClassRels]Setting Simplified Reps on relationship "+rel.getTypeName(),MCADLogger.DEBUG);
      setRepresentationsOnRelationship(context,rel,sRepName,sRepValue);
	  rel.open(context);
      // Continues from the opposite end of each family relationship, so the whole family chain
      // receives the same value.
      if(direction.equals("to"))
		{
		setRepresentationsInFamilyClassRels(context,rel.getFrom(),sRepName,sRepValue);
		}
	  else
		{
		setRepresentationsInFamilyClassRels(context,rel.getTo(),sRepName,sRepValue);
		}
	 rel.close(context);
      }
      }
    catch(Exception e)
      {
      log("[MCADServerGeneralUtil.setRepresentationsInFamilyClassRels]Exception:"+e.getMessage(),MCADLogger.ERROR);
	  MCADServerException.createException(e.getMessage(),e);
      }
    return bSet;
    }


	/**
	 * The return value is never set false here; failure is reported only through createException.
	 */
	private boolean setRenamedFromInRelationships(Context context, BusinessObject parentObj,
			String renamedFromName,
			boolean setRenamedFromOnFamily
			)  throws MCADException
			{
		boolean result = true;
		try
		{
			Hashtable whereUsedRels = getAllWheareUsedRelationships(context, 
					parentObj, 
					false,
					"AssemblyLike");


			Relationship relObj = null;
			String  parentObjectID = "";
			Enumeration mapKeys = whereUsedRels.keys();
			while(mapKeys.hasMoreElements())
			{
				relObj = (Relationship)mapKeys.nextElement();
				// Only the from-side objects of assembly relationships get a new update stamp, and
				// only when rename is configured as a modification event.
				if(_GlobalConf.isModificationEvent("rename"))
				{
					parentObjectID = relObj.getFrom().getObjectId();
					_util.modifyUpdateStamp(context, parentObjectID);
				}
				if(isDebugOn)
					log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Setting Renamed From on relationship " + relObj.getTypeName(), MCADLogger.DEBUG);
				_util.setRenamedFromOnRelatinship(context, relObj, renamedFromName, false);
			}	

			if(setRenamedFromOnFamily)
			{
				whereUsedRels = getAllWheareUsedRelationships(context, parentObj, false,
						"FamilyLike"
						);

				mapKeys = whereUsedRels.keys();
				while(mapKeys.hasMoreElements())
				{
					relObj = (Relationship)mapKeys.nextElement();
					if(isDebugOn)
						log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Setting Renamed From on relationship " + relObj.getTypeName(), MCADLogger.ERROR);
					// Family relationships pass true, assembly relationships false.
					_util.setRenamedFromOnRelatinship(context, relObj, renamedFromName, true);
				}
			}
		}
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Exception:" + e.toString(), MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(), e);
		}
		return result;
			}

	public void setRepresentationsOnRelationship(Context context, Relationship relObj, 
			String fileFormat, String representationName) throws MCADException
			{
		AttributeItr attrItr = null;
		AttributeList attrList = null;
		Attribute attrObj = null;
		String actualNameForAEFData = null;
		try
		{
			// Attributes are read, then the relationship is closed before iterating over the list.
			relObj.open(context);
			attrList = relObj.getAttributes(context);
			relObj.close(context);
			attrItr = new AttributeItr(attrList);
			actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
			while (attrItr.next())
			{
				attrObj = attrItr .obj();
				if (attrObj.getName().equals(actualNameForAEFData))
				{

					String repInfo = attrObj.getValue();
					String updatedInfo = _util.replace(repInfo, fileFormat, representationName);
					_util.setRelationshipAttributeValue(context, relObj, actualNameForAEFData, updatedInfo);
					// Only the first attribute with the matching name is rewritten.
					break;
				}
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}
			}

	/**
	 * Any lookup failure is swallowed and yields "", so callers cannot tell a failure from an
	 * empty name.
	 */
	public static String getActualNameForAEFData(Context context, String symbolicName)
			throws MCADException
			{
		String actualName = "";

		try
		{
			actualName = MCADMxUtil.getActualNameForAEFData(context, symbolicName);
		}
		catch(Exception e)
		{

		}
		return actualName;
			}

	public BusinessObject changeTypeForBus(Context context, BusinessObject existingObj, 
			String newTypeName) throws Exception
			{
		existingObj.open(context);
		String busName = existingObj.getName();
		String busRev = existingObj.getRevision();
		String busVault = existingObj.getVault();
		String busPolicy = ""+existingObj.getPolicy(context);

		String busType = existingObj.getTypeName();
		String cadType = _util.getCADTypeForBO(context, existingObj);

		// Files in the relevant formats are deleted before the type change, while the object is
		// still open.
		deleteFilesFromRelevantFormats(context, existingObj, 
				busType,cadType, null, null);

		existingObj.close(context);
		// Name, revision, vault and policy are kept; only the type changes. Callers must use the
		// returned object.
		BusinessObject newBO = existingObj.change(context, newTypeName, busName, busRev, busVault, busPolicy);
		return newBO;
			}

	public BusinessObject changePolicyForBus(Context context, BusinessObject existingObj, String newPolicyName) throws Exception
	{
		existingObj.open(context);
		String typeName = existingObj.getTypeName();
		String busName  = existingObj.getName();
		String busRev = existingObj.getRevision();
		String busVault = existingObj.getVault();
		existingObj.close(context);

		// Name, revision, vault and type are kept; only the policy changes.
		BusinessObject newBO = existingObj.change(context, typeName, busName, busRev, busVault, newPolicyName);
		return newBO;
	}

	public String createAndConnectToMajorObject(Context context, 
			String technologyType,
			boolean isFirstLevelSolutionEnv,
			BusinessObject majorObj,
			String adminType,
			boolean connectVerRel,
			boolean useMajorRevFlag
			)  throws MCADException
			{
		String newBOID = "";
		try
		{
			majorObj.open(context);
			String majorObjName = majorObj.getName();
			String majorObjID = majorObj.getObjectId();

			String majorObjType = majorObj.getTypeName();

			String newObjectType = _util.getCorrespondingType(context, majorObjType);

			boolean useMajorRevision = true;

			// When useMajorRevFlag is false, a major revision is always used regardless of
			// configuration.
			if(useMajorRevFlag)
				useMajorRevision = _GlobalConf.isMajorRevCreationEnabled();

			StringBuffer dummyRevInfo = new StringBuffer();
			_util.getTargetRevBusObject(context,
					newObjectType,
					majorObjName,
					technologyType,
					isFirstLevelSolutionEnv,
					useMajorRevision,
					adminType,
					dummyRevInfo,
					true,
					false);

			// The new object's id comes back through dummyRevInfo.
			newBOID = dummyRevInfo.toString();

			String symName = getActualNameForAEFData(context, "relationship_VersionOf");
			_util.connectBusObjects(context, majorObjID, newBOID, symName, true, null);

			if(_util.isCDMInstalled(context))
			{
				symName = getActualNameForAEFData(context, "relationship_LatestVersion");

				// The relation is connected only when it does not already exist, so repeated calls
				// add no duplicate LatestVersion or ActiveVersion links.
				if(!_util.doesRelationExist(context, majorObjID, newBOID, symName))
					_util.connectBusObjects(context, majorObjID, newBOID, symName, false, null);

				symName = getActualNameForAEFData(context, "relationship_ActiveVersion");
				if(!_util.doesRelationExist(context, majorObjID, newBOID, symName))
					_util.connectBusObjects(context, majorObjID, newBOID, symName, false, null);
			}

			// Attribute and description copying runs major to new when connectVerRel is true, and
			// new to major otherwise.
			if(connectVerRel)
			{
				AttributeList attrList = majorObj.getAttributeValues(context, false);
				attrList = removeUnwantedAttributes(context, attrList);
				BusinessObject childObject = new BusinessObject(newBOID);
				childObject.open(context);
				childObject.setAttributes(context, attrList);
				childObject.setDescription(context, majorObj.getDescription(context));
				childObject.update(context);
				childObject.close(context);
			}
			else
			{
				BusinessObject relatedBO = new BusinessObject(newBOID);
				relatedBO.open(context);
				AttributeList attrList = relatedBO.getAttributeValues(context, false);
				attrList = removeUnwantedAttributes(context, attrList);

				majorObj.setAttributes(context, attrList);
				majorObj.setDescription(context, relatedBO.getDescription(context));
				majorObj.update(context);
				relatedBO.close(context);
			}
			majorObj.close(context);
		}
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.createAndConnectToMajorObject]Error:"+e.getMessage(), MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(), e);
		}

		return newBOID;
			}


	public void modifyBusObjForAttributes( Context context,
			BusinessObject busObj,
			Hashtable nameValueHash) throws MCADException
			{
		try
		{
			AttributeList mxAttrList  = null;
			Attribute     mxAttrObj = null;
			if(nameValueHash != null)
			{
				mxAttrList      = new AttributeList();
				Enumeration hashEnum = nameValueHash.keys();
				String attrName  = null;
				Vector mappedInterfaceAttributes = _GlobalConf.getMappedInterfaceAttributes();
				while(hashEnum.hasMoreElements())
				{
					attrName     = (String)hashEnum.nextElement();
					boolean basicAttribute = false;
					// Keys wrapped in $$, such as "$$Owner$$", name basic fields rather than
					// attributes. Only Description and Owner are applied, each with its own
					// update; other basic keys are skipped.
					if(attrName.startsWith("$$") && attrName.endsWith("$$"))
					{
						basicAttribute = true;
						attrName       = attrName.substring(2, attrName.length()-2);
					}

					if(basicAttribute == true)
					{
						if(attrName.equalsIgnoreCase("Description"))
						{
							busObj.setDescription(context, (String)nameValueHash.get("$$"+attrName+"$$"));
							busObj.update(context);
						}
						else if(attrName.equalsIgnoreCase("Owner"))
						{
							busObj.setOwner(context, (String)nameValueHash.get("$$"+attrName+"$$"));
							busObj.update(context);
						}

						continue;
					}
					else
					{
						boolean isInterfaceAttr = true;
						boolean isMappedAttr = false;
						// A mapped interface attribute the object does not carry is silently
						// skipped instead of being reported as missing.
						if(mappedInterfaceAttributes.contains(attrName))
						{
							isMappedAttr = true;
							if(!_util.hasAttributeForBO(context, busObj.getObjectId(), attrName))
							{
								isInterfaceAttr = false;
							}
						}

						if(isInterfaceAttr)
						{
							String typeName = busObj.getTypeName();
							if(doesAttributeExistsOnType(context, typeName, attrName) ||
									isMappedAttr ||
									doesRACEAttrExistOnInterface(context, typeName, attrName))
							{
								mxAttrObj  = new Attribute( new AttributeType(attrName),	getAttributeValueForDateTime(context, attrName, (String)nameValueHash.get(attrName), null,true));


								mxAttrList.addElement(mxAttrObj);
							}
							else
							{
								Hashtable paramTable = new Hashtable(2);
								paramTable.put("TYPE", busObj.getTypeName());
								paramTable.put("ATTRNAME", attrName);
								MCADServerException.createManagedException("IEF0262100323", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnType", paramTable), null);
							}
						}
					}
				}
			}
			// ModifiedCADAttributes is cleared whenever the type has it, even when nameValueHash
			// is null.
			String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
			boolean bAttrExists = doesAttributeExistsOnType(context, busObj.getTypeName(), actualNameForAEFData);
			if(bAttrExists)
			{
				mxAttrObj  =  new Attribute( new AttributeType(actualNameForAEFData),"");
				if(mxAttrList == null)
					mxAttrList=new AttributeList();
				mxAttrList.addElement(mxAttrObj);
			}
			// setAttributes is skipped when nothing was collected.
			if(mxAttrList != null && mxAttrList.size() != 0)
				busObj.setAttributes(context,				mxAttrList);
		}
		catch(Exception genException)
		{
			Hashtable paramTable = new Hashtable(3);
			paramTable.put("TYPE",busObj.getTypeName());
			paramTable.put("NAME", busObj.getName());
			paramTable.put("REV", busObj.getRevision());
			MCADServerException.createManagedException("StateFailed", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeModificationFailedForObject", paramTable), genException);
		}
			}

	/**
	 * Returns KEY_BASIC_DESC and KEY_BASIC_OWNER when those keys are present, and KEY_ATTRLIST.
	 * KEY_ATTRLIST is null when nameValueHash is null and the type lacks ModifiedCADAttributes.
	 * Unlike modifyBusObjForAttributes, mapped interface attributes are accepted without checking
	 * the object.
	 */
	public HashMap getAttributesToSet( Context context,
			String strMxType,
			Hashtable nameValueHash) throws MCADException
			{
		HashMap intMap=new HashMap();
		try
		{
			AttributeList mxAttrList  = null;
			Attribute     mxAttrObj = null;
			if(nameValueHash != null)
			{
				mxAttrList      = new AttributeList();
				Enumeration hashEnum = nameValueHash.keys();
				String attrName  = null;
				Vector mappedInterfaceAttributes = _GlobalConf.getMappedInterfaceAttributes();
				while(hashEnum.hasMoreElements())
				{
					boolean basicAttribute = false;
					attrName     = (String)hashEnum.nextElement();
					if(attrName.startsWith("$$") && attrName.endsWith("$$"))
					{
						basicAttribute = true;
						attrName       = attrName.substring(2, attrName.length()-2);
					}

					if(basicAttribute == true)
					{
						if(attrName.equalsIgnoreCase("Description"))
							intMap.put("KEY_BASIC_DESC", (String)nameValueHash.get("$$"+attrName+"$$"));
						else if(attrName.equalsIgnoreCase("Owner"))
							intMap.put("KEY_BASIC_OWNER", (String)nameValueHash.get("$$"+attrName+"$$"));
					}
					else if(doesAttributeExistsOnType(context, strMxType, attrName) ||
							mappedInterfaceAttributes.contains(attrName) ||
							doesRACEAttrExistOnInterface(context, strMxType, attrName)
							)
					{
						mxAttrObj  = new Attribute( new AttributeType(attrName), getAttributeValueForDateTime(context, attrName,		 (String)nameValueHash.get(attrName), null,true));


						mxAttrList.addElement(mxAttrObj);
					}
					else
					{
						Hashtable paramTable = new Hashtable(2);
						paramTable.put("TYPE", strMxType);
						paramTable.put("ATTRNAME", attrName);
						MCADServerException.createManagedException("IEF0031210655", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnTypeInterface", paramTable), null);
					}
				}
			}
			String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
			boolean bAttrExists = doesAttributeExistsOnType(context, strMxType, actualNameForAEFData);
			if(bAttrExists)
			{
				mxAttrObj  =  new Attribute( new AttributeType(actualNameForAEFData),"");
				if(mxAttrList == null)
					mxAttrList=new AttributeList();
				mxAttrList.addElement(mxAttrObj);
			}
			intMap.put("KEY_ATTRLIST", mxAttrList);
		}
		catch(Exception genException)
		{
			MCADServerException.createManagedException("StateFailed", "ERROR", genException);
		}
		return intMap;
			}

	public boolean doesRACEAttrExistOnInterface(Context context, String strMxType, String attrName ) throws MCADException
	{
		// Session data takes precedence; the context-wide check is used only when there is no
		// session.
		if(_integSessionData!=null)
		{
			if(_integSessionData.isSolutionBasedEnviornment())
				return doesAttrExistsOnRACEInterface(context, strMxType, attrName);

		}
		else if(MCADMxUtil.isSolutionBasedEnvironment(context))
			return doesAttrExistsOnRACEInterface(context, strMxType, attrName);

		return false;
	}

	/**
	 * Converts timestamp attribute values between the server pattern and the client's pattern,
	 * offset and locale held in session data. _integSessionData must be set before this is called.
	 * Any value that is not a timestamp, or whose type cannot be resolved, comes back unchanged.
	 */
	public String getAttributeValueForDateTime(Context context,String attributeName,String attributeValue,String symbolicType,boolean isEnteredByUser) throws MCADException, ParseException, MatrixException {

		// Getting Session Data Object
		MCADIntegrationSessionData data=_integSessionData;
		String clientPattern= (String)data.getSessionObjectByKey("clientdatetimepattern");
		if(clientPattern==null || clientPattern.equals("")){
			return attributeValue;
		}
		if(attributeValue==null || attributeValue.trim().equals("")){
			return attributeValue;
		}

		// code to handle special attribute like $$TITLE$$
		if(symbolicType==null){
			try{
				// Names wrapped in $$ are basic fields such as title, not typed attributes, so
				// they are never converted.
				if(attributeName.contains("$$"))
					return attributeValue;
				symbolicType=getAttributeType(context,attributeName,context.getLocale().getLanguage());}
			catch(Exception exp){
				return attributeValue;
			}
		}
		if(!symbolicType.equals("timestamp")){
			return attributeValue;
		}

		String  	matrixDefaultPattern  	= FrameworkProperties.getProperty("eServiceSuites.eMatrixDateFormat");
		String		sProvidedDate			= attributeValue;

		String 		clientLocale = (String)data.getSessionObjectByKey("clientlocale");
		String 		clientOffset = (String)data.getSessionObjectByKey("clienttimezoneoffset");

		SimpleDateFormat serverDateFormat = getServerDateFormat(matrixDefaultPattern);
		SimpleDateFormat clientDateFormat = getClientDateFormat(clientPattern,clientLocale,clientOffset);

		// true converts client text to server format for storing; false converts server text to
		// client format for display. A ParseException propagates here, with no fallback.
		if(isEnteredByUser) // conversions happened for updating entered date to server attribute value
			return serverDateFormat.format(clientDateFormat.parse(sProvidedDate));
		else
			return clientDateFormat.format(serverDateFormat.parse(sProvidedDate));
	}

	/**
	 * Builds _util on first use so type lookup also works when this object was created without
	 * one.
	 */
	private String getAttributeType(Context context,String attributeName,String language) throws MatrixException{
		if(_util == null){
			MCADServerResourceBundle res=new MCADServerResourceBundle(language);
			IEFGlobalCache cache=new IEFGlobalCache();
			_util = new MCADMxUtil(context, _logger, res, cache);
		}
		return _util.getTypeForAttribute(context, attributeName);
	}
	
	/**
	 * Variant that takes the client pattern, locale and offset as arguments instead of reading
	 * them from session data.
	 */
	public String getAttributeValueForDateTimeForJPO(Context context,String attributeName,String attributeValue,String symbolicType,boolean isEnteredByUser,
			String clientPattern ,String clientLocale ,String clientOffset ) throws MCADException, ParseException, MatrixException {
		// code to handle special attribute like $$TITLE$$
		// Modified and VersionCreatedDate are treated as timestamps
		if (attributeValue == null || attributeValue.trim().equals("")) {
			return attributeValue;
		}
		// Modified and VersionCreatedDate need no type lookup. Note that an empty, non-null
		// symbolicType with any other name falls through and is returned unchanged at the
		// timestamp check.
		if ((symbolicType == null || symbolicType.trim().equals(""))
				&& (attributeName != null && (attributeName.equalsIgnoreCase("VersionCreatedDate") || (attributeName
						.equalsIgnoreCase("Modified"))))) {
			symbolicType = "timestamp";
		}
		if (symbolicType == null) {
			try {
				if (attributeName.contains("$$"))
					return attributeValue;
				symbolicType = getAttributeType(context, attributeName, context
						.getLocale().getLanguage());
			} catch (Exception exp) {
				return attributeValue;
			}
		}
		if (!symbolicType.equals("timestamp"))
			return attributeValue;
		// Checked only after the type, so non-timestamp values return before the pattern is
		// examined.
		if (clientPattern == null || clientPattern.equals("")) {
			return attributeValue;
		}
		String matrixDefaultPattern = FrameworkProperties
				.getProperty("eServiceSuites.eMatrixDateFormat");
		String sProvidedDate = attributeValue;
		SimpleDateFormat serverDateFormat = getServerDateFormat(matrixDefaultPattern);
		SimpleDateFormat clientDateFormat = getClientDateFormat(clientPattern,
				clientLocale, clientOffset);
		String convertedDate = sProvidedDate;
		if (isEnteredByUser) // conversions happened for updating entered date
								// to server attribute value
		{
			convertedDate = serverDateFormat.format(clientDateFormat
					.parse(sProvidedDate));
		} else {
			// Only the server-to-client direction retries with generic parsing; values entered by
			// the user must match the client pattern exactly.
			try {
				convertedDate = clientDateFormat.format(serverDateFormat
						.parse(sProvidedDate));
			} catch (ParseException parExp) {
				// fall back to generic date parsing
				convertedDate = clientDateFormat.format(DateFormatUtil
						.parseGeneric(sProvidedDate));
			}

		}
		return convertedDate;
	}

	private SimpleDateFormat getServerDateFormat(String matrixDefaultPattern) throws FrameworkException {
		Locale locale = Locale.getDefault();
		String sign = "GMT";
		SimpleDateFormat serverDateFormat = new SimpleDateFormat(matrixDefaultPattern,locale);
		String diff = String.valueOf(TimeZone.getDefault().getOffset(new Date().getTime()));
		int result = Integer.signum(Integer.valueOf(diff));
		if(result > -1)
			sign = "GMT+";
		long diffInLong = (new Integer(diff)).longValue();
		// The zone id is built from the server's offset at this moment, so every date is converted
		// with one fixed offset. For +19800000 ms, hours = 5 and minutes = 330 - 300 = 30, which
		// gives "GMT+05:30". A zero offset gives "GMT+00:00".
		serverDateFormat.setTimeZone(TimeZone.getTimeZone(sign+String.format("%02d:%02d",TimeUnit.MILLISECONDS.toHours(diffInLong),TimeUnit.MILLISECONDS.toMinutes(diffInLong) -TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffInLong)))));

		return serverDateFormat;
	}

	private SimpleDateFormat getClientDateFormat(String clientPattern,String clientLocale,String clientOffset){
		String sign = "GMT";
		// clientLocale is used only as a language code; no country or variant is applied.
		SimpleDateFormat clientDateFormat = new SimpleDateFormat(clientPattern,new Locale(clientLocale));
		// clientOffset must be a whole number of milliseconds that fits an int, or parsing throws
		// NumberFormatException. Zero counts as non-negative and gets the "GMT+" prefix.
		int result = Integer.signum(Integer.valueOf(clientOffset));
		if(result > -1)
			sign = "GMT+";
		long offsetInLong = (new Integer(clientOffset)).longValue();
		// Same hours/minutes split as the server format: an offset of 3600000 ms becomes
		// "GMT+01:00".
		clientDateFormat.setTimeZone(TimeZone.getTimeZone(sign+String.format("%02d:%02d",TimeUnit.MILLISECONDS.toHours(offsetInLong),TimeUnit.MILLISECONDS.toMinutes(offsetInLong) -TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offsetInLong)))));
		return clientDateFormat;
	}
	public Hashtable getFirstLevelChildAndRelIds(Context context, 
			String parentObjId,
			boolean getTop, 
			Hashtable relsAndAttrs, Hashtable attrMapTable) throws MCADException 
			{
		Hashtable childAndRelIds = new Hashtable();
		String childRelIds = getFilteredFirstLevelChildAndRelIds(context,
				parentObjId,
				getTop,
				relsAndAttrs,
				attrMapTable,true,null);

		// Each line is "|"-separated. The fourth field is the relationship name and the fifth is
		// the child id. A line with fewer than five fields throws NoSuchElementException.
		StringTokenizer entryTokenizer = new StringTokenizer(childRelIds, "\n");
		String relName;
		while(entryTokenizer.hasMoreTokens())
			//Loop for iterating thru each child and associated relationships
		{
			String strTemp = entryTokenizer.nextToken();
			StringTokenizer sTokenizer = new StringTokenizer(strTemp, "|");
			sTokenizer.nextToken();
			sTokenizer.nextToken();
			sTokenizer.nextToken();
			relName = sTokenizer.nextToken();
			String cID = sTokenizer.nextToken();
			Vector temp = null;
			// Child ids are grouped per relationship name in arrival order, and duplicates are
			// kept.
			if(childAndRelIds.containsKey(relName))
			{
				temp = (Vector)childAndRelIds.get(relName);
				temp.addElement(cID);
				childAndRelIds.put(relName, temp);
			}
			else
			{
				temp = new Vector();
				temp.addElement(cID);
				childAndRelIds.put(relName, temp);
			}
		}
		return childAndRelIds;


			}

	public String getChildRelsAndIdsForCheckout(Context context, 
			String parentObjId,
			boolean getTop, 
			String configObjectClass, 
			String modifiedComponentFormat, 
			String modifiedBO, 
			String modifiedRel, 
			Vector arrProcessedPartBO) throws MCADException 
			{
		String childRelIds =  "";
		Hashtable relsAndAttrs = null;
		Hashtable attrMapTable = null;

		try
		{
			// The relationships to follow are those the global config assigns to
			// configObjectClass.
			relsAndAttrs = _GlobalConf.getRelationshipsOfClass(configObjectClass);
			childRelIds = getFirstLevelChildAndRelIdsForCheckout(context,
					parentObjId,
					getTop,
					relsAndAttrs,
					modifiedComponentFormat, 
					modifiedBO, 
					modifiedRel, 
					true,
					arrProcessedPartBO);
		}
		catch(MCADException me)
		{
			log("[MCADServerGeneralUtil.getFirstLevelChildRelationships]: Error while Accessing Global Config Object..."+me.getMessage(), MCADLogger.ERROR);
			MCADServerException.createException(me.getMessage(), me);

		}
		return childRelIds;
			}





    public String getFilteredFirstLevelChildAndRelIds(Context context, String busId, boolean reverse, Hashtable relDirections, Hashtable attrPatterns, boolean matchPositive, Vector relAttrNames) throws MCADException {
        String result = "";
        String tempResult = "";
        int index = 0;
        String queryStringForChildren = this.getQueryStringForChildren(busId, reverse, relDirections, attrPatterns, matchPositive);
        if (queryStringForChildren.length() > 0) {
            // If the where clause contains a backslash, "escape " is prefixed inside the same
            // parameter string that is passed as the where value.
            index = queryStringForChildren.indexOf("\\");
            if (index > -1) {
                queryStringForChildren = "escape " + queryStringForChildren;
            }
            queryStringForChildren = queryStringForChildren.trim();
            String relAttrSelectValueString = "";
            if (relAttrNames != null && relAttrNames.size() > 0) {
                relAttrSelectValueString = this.getrelAttrValueSelectString(relAttrNames);
            }
            if (relAttrSelectValueString.length() > 0) {
                StringBuffer mqlCommand = new StringBuffer("$1 bus $2 $3 select rel $4");
                java.util.List<String> params = new ArrayList<String>();
                params.add("expand");
                params.add(busId);
                params.add("terse");
                params.add("id");
                // $1 to $4 are already used by expand, the bus id, terse and id, so numbering
                // resumes at 5. Each select token, then where, the query, dump and the separator
                // each get their own placeholder. With two names the command ends "select rel $4
                // $5 $6 $7 $8 $9 $10", and the parameters after id are the two attribute selects,
                // where, the query, dump and "|".
                index = 5;
                String[] parts = relAttrSelectValueString.split("(?<=\\]\\.value) ");
                int loop = 0;
                while (loop < parts.length) {
                    mqlCommand.append(" $");
                    mqlCommand.append(Integer.toString(index++));
                    params.add(parts[loop]);
                    ++loop;
                }
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("where");
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add(queryStringForChildren);
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("dump");
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("|");
                tempResult = this._util.executeMQL(context, mqlCommand.toString().trim(), params.toArray(new String[0]));
            } else {
                String[] params = new String[]{"expand", busId, "terse", "id", queryStringForChildren, "|"};
                tempResult = this._util.executeMQL(context, "$1 bus $2 $3 select rel $4 where $5 dump $6", params);
            }
            // The MQL result starts with a status word and one separator character. substring(5)
            // drops "true" plus the separator and substring(6) drops "false" plus the separator,
            // so only the payload is kept or logged.
            if (tempResult.startsWith("true")) {
                result = tempResult.substring(5);
            } else {
                this.log("[MCADServerGeneralUtil.getFilteredFirstLevelChildAndRelIds]: Error in expand Bus " + tempResult.substring(6), MCADLogger.ERROR);
                MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), null);
            }
        }
        return result;
    }

    /**
     * Builds one select per name, space separated, for example [A, B] gives "attribute[A].value
     * attribute[B].value". An empty vector gives "".
     */
    public String getrelAttrValueSelectString(Vector relAttrNames) {
        StringBuffer str = new StringBuffer("");
        int count = relAttrNames.size();
        int loop = 0;
        while (loop < count) {
            String attrName = (String)relAttrNames.elementAt(loop);
            str.append("attribute[");
            str.append(attrName);
            str.append("].value ");
            ++loop;
        }
        return str.toString().trim();
    }

    public String getQueryStringForChildren(String objectId, boolean reverse, Hashtable relationshipDirections, Hashtable attributeValues, boolean positivePatternMatch) throws MCADException {
        String result = "";
        StringBuffer attrStr = new StringBuffer("");
        if (attributeValues != null && attributeValues.size() > 0) {
            Enumeration keys = attributeValues.keys();
            while (keys.hasMoreElements()) {
                String attrName = (String)keys.nextElement();
                String value = (String)attributeValues.get(attrName);
                if (value.indexOf(",") > -1) {
                    attrStr.append("(");
                    // StringTokenizer skips empty tokens, so "a,,b" produces two alternatives, not
                    // three.
                    StringTokenizer st = new StringTokenizer(value, ",");
                    while (st.hasMoreTokens()) {
                        String strTemp = st.nextToken();
                        attrStr.append("(attribute[");
                        attrStr.append(attrName);
                        // The wildcard test looks at the whole comma list, not at the single
                        // token. If any alternative contains "*", every alternative is compared
                        // with the pattern operator. Values without "*" always use ==, whatever
                        // positivePatternMatch says.
                        if (value.indexOf("*") >= 0) {
                            if (positivePatternMatch) {
                                attrStr.append("] ~= const\"");
                            } else {
                                attrStr.append("] !~= const\"");
                            }
                        } else {
                            attrStr.append("] == const\"");
                        }
                        attrStr.append(strTemp);
                        attrStr.append("\"");
                        attrStr.append(")");
                        attrStr.append(" || ");
                    }
                    // lastIndexOf("|") finds the second pipe of the trailing " || ", and stepping
                    // back two lands on the space before the first pipe. Deleting to the end
                    // therefore removes exactly the last " || ".
                    attrStr.delete(attrStr.toString().lastIndexOf("|") - 2, attrStr.length());
                    attrStr.toString().trim();
                    attrStr.append(")");
                } else {
                    attrStr.append("attribute[");
                    attrStr.append(attrName);
                    if (value.indexOf("*") >= 0) {
                        if (positivePatternMatch) {
                            attrStr.append("] ~= const\"");
                        } else {
                            attrStr.append("] !~= const\"");
                        }
                    } else {
                        attrStr.append("] == const\"");
                    }
                    attrStr.append(value);
                    attrStr.append("\"");
                }
                attrStr.append(" && ");
            }
            // This removes the trailing " && " the same way the " || " is removed above. Every
            // attribute clause is ANDed, so Hashtable order does not change the result.
            attrStr.delete(attrStr.toString().lastIndexOf("&") - 2, attrStr.length());
            attrStr.toString().trim();
        }
        StringBuffer queryStr = new StringBuffer();
        Enumeration keys = relationshipDirections.keys();
        while (keys.hasMoreElements()) {
            String relName = (String)keys.nextElement();
            String tempRelName = relName;
            String relDirection = (String)relationshipDirections.get(relName);
            String tempRelDirection = "";
            // When reverse is true, only "to" maps to "from"; "from" and any other value map to
            // "to". Without reverse, anything other than "from" also takes the to.id branch below.
            if (reverse) {
                if (relDirection.equals("to")) {
                    tempRelDirection = "from";
                } else {
                    tempRelDirection = "to";
                }
            } else {
                tempRelDirection = relDirection;
            }
            // Each relationship name yields one clause such as ((name == const"R") && (from.id ==
            // "id") && attrs). The clauses are ORed together, so the order from the Hashtable
            // enumeration does not matter.
            if (tempRelDirection.equals("from")) {
                queryStr.append("((name == const\"");
                queryStr.append(tempRelName);
                queryStr.append("\")");
                queryStr.append(" && ");
                queryStr.append("(from.id == \"");
                queryStr.append(objectId);
                queryStr.append("\")");
                if (attrStr.toString().length() > 0) {
                    queryStr.append(" && ");
                    queryStr.append(attrStr.toString());
                }
                queryStr.append(")");
            } else {
                queryStr.append("((name == const\"");
                queryStr.append(tempRelName);
                queryStr.append("\")");
                queryStr.append(" && ");
                queryStr.append("(to.id == \"");
                queryStr.append(objectId);
                queryStr.append("\")");
                if (attrStr.toString().length() > 0) {
                    queryStr.append(" && ");
                    queryStr.append(attrStr.toString());
                }
                queryStr.append(")");
            }
            queryStr.append(" || ");
        }
        // With no relationship names nothing was appended, and the method returns an empty string.
        // The caller skips the expand query when it gets one.
        if (queryStr.length() > 0) {
            queryStr.delete(queryStr.toString().lastIndexOf("|") - 2, queryStr.length());
            result = queryStr.toString().trim();
        }
        return result;
    }

    public String getFirstLevelChildAndRelIdsForCheckout(Context context, String objectId, boolean reverse, Hashtable relationshipDirections, String relationshipTypeList, String proSimplifiedReps, String modificationStatus, boolean checkAttrs, Vector relAttrNames) throws MCADException {
        String result = "";
        Hashtable attrTable = new Hashtable(6);
        if (proSimplifiedReps != null && proSimplifiedReps.trim().length() > 0) {
            String tempAttrName = getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
            // The value is wrapped in "*" so the attribute matches when it merely contains
            // proSimplifiedReps; for example "A" becomes "*A*", compared with ~=. If both inputs
            // are blank, attrTable stays empty and no attribute condition is added.
            attrTable.put(tempAttrName, "*" + proSimplifiedReps + "*");
        }
        if (modificationStatus != null && modificationStatus.trim().length() > 0) {
            String tempAttrName = getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
            attrTable.put(tempAttrName, "*" + modificationStatus + "*");
        }
        // With checkAttrs false, the result is the where clause itself, not child and relationship
        // IDs. Callers must know which of the two forms they asked for.
        if (checkAttrs) {
            result = this.getFilteredFirstLevelChildAndRelIds(context, objectId, reverse, relationshipDirections, attrTable, true, relAttrNames);
        } else {
            result = this.getQueryStringForChildren(objectId, reverse, relationshipDirections, attrTable, true);
        }
        return result;
    }

    public String getRelAttributeValue(Context context, String relId, String attrName) throws MCADException {
        String result = "";
        String tempResult1 = "";
        String[] params = new String[]{relId, "attribute[" + attrName + "].value"};
        tempResult1 = this._util.executeMQL(context, "print connection $1 select $2 dump", params);
        if (tempResult1.startsWith("true")) {
            result = tempResult1.substring(5);
        } else {
            MCADServerException.createException(tempResult1.substring(6), null);
        }
        return result;
    }

    public Hashtable getFilesAndFormats(Context context, BusinessObject object) throws MCADException {
        Hashtable result = new Hashtable(5);
        try {
            String cadType = this._util.getCADTypeForBO(context, object);
            if (cadType == null || cadType.length() <= 0) {
                this._errStr = "Error : Integration attribute CAD Type NOT defined for Business object " + object.getName();
                Hashtable params = new Hashtable();
                params.put("NAME", object.getName());
                MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.AttributeNotDefined", params), null);
            }
            String format = this.getFormatsForType(context, object.getTypeName(), cadType);
            FileList fileList = object.getFiles(context, format);
            FileItr fileItr = new FileItr(fileList);
            Vector<String> files = new Vector<String>();
            while (fileItr.next()) {
                File file = (File)fileItr.obj();
                files.addElement(file.getName());
            }
            if (files.size() == 0) {
                files.addElement("");
            }
            // The result always has a single entry, keyed by the type's format. When the format
            // holds no files, the list holds one empty string rather than being empty.
            result.put(format, files);
        }
        catch (MatrixException me) {
            String errMsg = "[MCADSessionDataManager.getFilesAndFormats] Exception:While fetching format: for bus " + object.getTypeName() + " " + object.getName() + " :" + me.getMessage();
            this._logger.log(errMsg, MCADLogger.ERROR);
            Hashtable params = new Hashtable();
            params.put("NAME", object.getName());
            MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO", params) + me.getMessage(), me);
        }
        return result;
    }

    public String getCSENameForBusObject(Context context, BusinessObject currentBO) throws MCADException {
        String cseName = "";
        try {
            String tempAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
            // The CSE name is the text before the first "|" of the Source attribute. A null value
            // leaves the result empty.
            String tempStr = this._util.getAttributeValue(context, currentBO, tempAttr);
            if (tempStr != null) {
                StringTokenizer st = new StringTokenizer(tempStr, "|");
                if (st.hasMoreTokens()) {
                    cseName = st.nextToken();
                }
            }
        }
        catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return cseName;
    }

    public String performLockUnlockOnBO(Context context, BusinessObject busObject, boolean locking) throws MCADException {
        String result = "true|";
        String boName = "";
        try {
            BusinessObject majorObj = null;
            busObject.getTypeName();
            boName = busObject.getName();
            String objectId = busObject.getObjectId(context);
            // Locking is always applied to the major object. A minor object passed in is resolved
            // to its major object first.
            if (!this._util.isMajorObject(context, objectId)) {
                majorObj = this._util.getMajorObject(context, busObject);
            } else {
                majorObj = busObject;
            }
            majorObj.open(context);
            boolean locked = majorObj.isLocked(context);
            // The lock or unlock happens only when the current state differs, so repeating the
            // call in the same direction changes nothing. Success always returns "true|"; failures
            // are reported through the exception path.
            if (locking && !locked) {
                majorObj.lock(context);
            } else if (!locking && locked) {
                majorObj.unlock(context);
            }
            majorObj.close(context);
        }
        catch (Exception ex) {
            Hashtable params = new Hashtable();
            params.put("NAME", boName);
            MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToLockUnlockBO", params) + ex.getMessage(), ex);
        }
        return result;
    }

    public boolean checkLockStatus(Context context, BusinessObject busObject) {
        // The default is true. It stays true when no lock information comes back, or when anything
        // fails, including a locker string without a second token.
        boolean lockedByMe = true;
        try {
            String lockedVersion = this._util.getLockedVersionNLocker(context, busObject, this._GlobalConf);
            if (!lockedVersion.equals("")) {
                // The value is read as version|locker; only the second token is compared with the
                // context user.
                StringTokenizer st = new StringTokenizer(lockedVersion, "|");
                st.nextToken();
                String locker = st.nextToken();
                if (locker.equals(context.getUser())) {
                    lockedByMe = true;
                } else {
                    lockedByMe = false;
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
        return lockedByMe;
    }

    public String doActualRename(Context context, BusinessObject busObject, String newName, String newRevision, String objectId, String attrName, boolean updateAssociatedBOs, boolean updateLCO) throws MCADException {
        String result = "true";
        try {
            this.doActualRename(context, busObject, newName, newRevision, objectId, attrName, updateAssociatedBOs, false, false);
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public String doActualRename(Context context, BusinessObject busObject, String newName, String newRevision, String objectId, String attrName, boolean updateAssociatedBOs, boolean updateLCO, boolean isPseudoRename) throws MCADException {
        String result = "true";
        try {
            // Relationship attributes are updated first. RenamedFrom is set only for a real
            // rename, not a pseudo rename.
            this.setStandardAttributeInRelationsips(context, busObject, attrName, newRevision, updateAssociatedBOs);
            if (!isPseudoRename) {
                this._util.setRenamedFromOnBO(context, busObject, attrName);
            }
            this._util.updateLCOAttributesAfterRename(context, newRevision, newName, busObject.getTypeName(), updateLCO);
            // The hashcode attribute is recomputed only when both hashcode computation and
            // server-side file rename are enabled.
            if (this._GlobalConf.isEnableHashcodeComputation() && this._GlobalConf.isFileRenameOnServerSide()) {
                this.updateHashCodeAttrForRename(context, busObject, attrName, objectId);
            }
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public String[] getValidObjctIdForCheckout(Context context, String busObjectId) throws MCADException, MatrixException {
        String[] result = new String[3];
        String[] objectIds = new String[]{busObjectId};
        StringList attrList = new StringList(3);
        attrList.addElement("type");
        attrList.addElement("name");
        attrList.addElement("revision");
        BusinessObjectWithSelect busObjectWithSelect = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, objectIds, attrList).elementAt(0);
        String type = busObjectWithSelect.getSelectData("type");
        String name = busObjectWithSelect.getSelectData("name");
        String revision = busObjectWithSelect.getSelectData("revision");
        if (!this._GlobalConf.isMCADType(type)) {
            Hashtable params = new Hashtable();
            params.put("TYPE", type);
            params.put("NAME", name);
            params.put("REVISION", revision);
            MCADServerException.createException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.NeitherFilesNorVersions", params), null);
        }
        // Reached only for MCAD types. Slot 0 is the status, slot 1 is the unchanged input ID and
        // slot 2 is empty.
        result[0] = "true";
        result[1] = busObjectId;
        result[2] = "";
        return result;
    }

    public String getValidObjctIdForFinalize(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "Finalize").get("jpoExecutionResult");
    }

    public String getValidObjctIdForEBOMSynch(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "EBOMSynchronize").get("jpoExecutionResult");
    }

    public String getValidObjctIdForBaseline(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "Baseline").get("jpoExecutionResult");
    }

    public String getValidObjctId(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "default").get("jpoExecutionResult");
    }

    private Hashtable getValidObjctIdForOperation(Context context, String busId, String jpoMethName) throws MCADException {
        Hashtable params = new Hashtable();
        Hashtable returnMap = new Hashtable();
        try {
            params.put("GCOObject", this._GlobalConf);
            String language = this.serverResourceBundle.getLanguageName();
            params.put("LanguageName", language);
            params.put("busId", busId);
            params.put("jpoMethodName", jpoMethName);
            // The parameter table is packed into two strings for JPO.invoke. jpoMethodName selects
            // which validation MCADJPOUtils.execute performs.
            String[] packedArgs = JPO.packArgs(params);
            String[] args = new String[]{packedArgs[0], packedArgs[1]};
            returnMap = (Hashtable)JPO.invoke(context, "MCADJPOUtils", new String[0], "execute", args, Hashtable.class);
            // A status of "false", in any letter case, is turned into an exception carrying
            // jpoStatusMessage. Otherwise the whole return map is handed back.
            if (((String)returnMap.get("jpoExecutionStatus")).equalsIgnoreCase("false")) {
                MCADServerException.createException((String)returnMap.get("jpoStatusMessage"), null);
            }
        }
        catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return returnMap;
    }

    public String getFormatsForType(Context context, String objectType, String cadType) {
        return this._GlobalConf.getFormatsForType(objectType, cadType);
    }

    public void deleteDependentDocuments(Context context, BusinessObject parentBO, String cadType) throws MCADException {
        try {
            parentBO.open(context);
            // There are two modes. When dependent documents are separate objects, each
            // DerivedOutputLike relationship and the object at its far end are removed. Otherwise
            // the dependent files are deleted from the parent's own formats.
            if (this._GlobalConf.isCreateDependentDocObj()) {
                Hashtable allWhereUsed = this.getAllWheareUsedRelationships(context, parentBO, true, "DerivedOutputLike");
                Enumeration relationships = allWhereUsed.keys();
                while (relationships.hasMoreElements()) {
                    Relationship rel = (Relationship)relationships.nextElement();
                    String direction = (String)allWhereUsed.get(rel);
                    BusinessObject bo = null;
                    // "from" means the parent is the from end, so the dependent object is the to
                    // end; any other direction takes the from end.
                    if (direction.equals("from")) {
                        bo = rel.getTo();
                    } else {
                        bo = rel.getFrom();
                    }
                    rel.remove(context);
                    bo.remove(context);
                }
            } else {
                String typeName = parentBO.getTypeName();
                String dependentObjectTypeName = MCADServerGeneralUtil.getActualNameForAEFData(context, "type_DerivedOutput");
                Vector dependentDocs = this._GlobalConf.getMappedDependentDocs(cadType);
                if (dependentDocs != null) {
                    for (int i = 0; i < dependentDocs.size(); ++i) {
                        String tempCADType = (String)dependentDocs.elementAt(i);
                        Vector types = this._GlobalConf.getMxTypeListForCADTypeFromFormatMapping(tempCADType);
                        String format = "";
                        // The format comes from the DerivedOutput type when that type is mapped
                        // for the dependent CAD type. Otherwise it comes from the parent's own
                        // type.
                        if (types.contains(dependentObjectTypeName)) {
                            format = this.getFormatsForType(context, dependentObjectTypeName, tempCADType);
                        } else {
                            format = this.getFormatsForType(context, typeName, tempCADType);
                        }
                        this._util.deleteFilesFromFormat(context, parentBO, format, null, null, "", null, true);
                    }
                }
            }
            parentBO.close(context);
        }
        catch (Exception e) {
            this.log("[MCADServerGeneralUtil.deleteDependentDocuments]Exception: " + e.getMessage(), MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);
        }
    }

    public BusinessObjectList getDependentDocObjects(Context context, BusinessObject parentBO, String attr, String value) throws MCADException {
        boolean isSensitive = this._util.getSystemCaseSensitiveFlag(context);
        BusinessObjectList result = new BusinessObjectList();
        try {
            Hashtable allWhereUsed = this.getAllWheareUsedRelationships(context, parentBO, true, "DerivedOutputLike");
            if (allWhereUsed.size() > 0) {
                Enumeration relIds = allWhereUsed.keys();
                while (relIds.hasMoreElements()) {
                    Relationship rel = (Relationship)relIds.nextElement();
                    String direction = (String)allWhereUsed.get(rel);
                    BusinessObject bo = null;
                    rel.open(context);
                    if (direction.equals("from")) {
                        bo = rel.getTo();
                    } else {
                        bo = rel.getFrom();
                    }
                    // A null attr returns every dependent object. Otherwise the relationship
                    // attribute must equal value, compared with the system case-sensitivity
                    // setting.
                    if (attr == null) {
                        result.add(bo);
                    }
                    else if (MCADUtil.areStringsEqual(this._util.getRelationshipAttributeValue(context, rel, attr), value, isSensitive)) {
                        result.add(bo);
                    }
                    rel.close(context);
                }
            }
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public Hashtable getInstanceInfo(Context context, BusinessObject busObject) throws Exception {
        Hashtable instanceInfo = new Hashtable();
        String attrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Instances");
        busObject.open(context);
        String value = this._util.getAttributeForBO(context, busObject, attrName);
        busObject.close(context);
        // The attribute holds a serialized Hashtable. An empty or null value gives an empty table,
        // never null.
        if (value != null && value.length() > 0) {
            instanceInfo = (Hashtable)MCADUtil.covertToObject(value, true);
        }
        return instanceInfo;
    }

    public Vector getPreviewObjectInfo(Context context, BusinessObject currentBO, String cadType) throws MCADException {
        String previewType = this.getPreviewType(cadType);
        Vector previewObjectInfo = this.getDependentDocumentInfo(context, currentBO, previewType);
        return previewObjectInfo;
    }

    public String getPreviewType(String cadType) {
        String previewType = "preview";
        Vector dependentDocs = this._GlobalConf.getMappedDependentDocs(cadType);
        // Only the first mapped dependent document is considered, and only when its CAD type
        // starts with "image". Otherwise "preview" is used.
        if (dependentDocs != null && dependentDocs.size() > 0) {
            String dependentDocCADType = (String)dependentDocs.elementAt(0);
            if (dependentDocCADType.startsWith("image")) {
                previewType = dependentDocCADType;
            }
        }
        return previewType;
    }



	/**
	 * Returns at most one triplet: object id, format name, then the first file name in that
	 * format. The vector stays empty when no object has files in the relevant format.
	 */
	public Vector getDependentDocumentInfo(Context context, BusinessObject boSelectedBus, String sStandardName) throws MCADException {

		Vector vecFilesList		= new Vector();

		try {

			BusinessObject majorBusinessObject	= null;

			if(_util.isMajorObject(context, boSelectedBus.getObjectId(context))){
				majorBusinessObject	= boSelectedBus;
			}

			else {

				boSelectedBus.open(context);

				//Getting the major revision businessobject
				majorBusinessObject	= _util.getMajorObject(context, boSelectedBus);

				boSelectedBus.close(context);
			}
	
			if(_GlobalConf.isCreateDependentDocObj()){

				Hashtable hashOfAllRefDocObjects	= null;

				String sBusType				= boSelectedBus.getTypeName();

				boolean isFamilyLike		= false;

				if(_GlobalConf.isTypeOfClass(sBusType, "TYPE_FAMILY_LIKE")) {
					isFamilyLike			= true;
				}

				hashOfAllRefDocObjects	= this.getAllWheareUsedRelationships(context, boSelectedBus, true, "DerivedOutputLike");

				Enumeration refDocObjects	= hashOfAllRefDocObjects.keys();
	
				Relationship eachRel	= null;

				while(refDocObjects.hasMoreElements()) {

					eachRel							= (Relationship)refDocObjects.nextElement();

					Attribute attrCADObjectName		= null;

					if(isFamilyLike)
					{
						attrCADObjectName			= eachRel.getAttributeValues(context, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADObjectName"));
					}

					// attrCADObjectName is only read for family-like types. The short-circuit
					// keeps the null value from being touched otherwise. Only relationships whose
					// CAD object name matches this object's name are used.
					if(isFamilyLike && !attrCADObjectName.getValue().equals(boSelectedBus.getName()))
						continue;

					BusinessObject relatedBO		= eachRel.getTo();

					relatedBO.open(context);

					String sRefDocType				= relatedBO.getTypeName();

					String sRelevantFormat			= _GlobalConf.getFormatsForType(sRefDocType, sStandardName);

					FileList flist					= relatedBO.getFiles(context, sRelevantFormat);

					// The first related object with files in the relevant format wins. It is
					// closed before the break so it is not left open.
					if(flist!=null && flist.size()>0){

						vecFilesList.add(relatedBO.getObjectId());
						vecFilesList.add(sRelevantFormat);
						vecFilesList.add(((File)flist.firstElement()).getName());

						relatedBO.close(context);

						break;
					}

					relatedBO.close(context);
				}   
			}

			else {
				majorBusinessObject.open(context);

				// The format is looked up from the major object's type, but the files are read
				// from the selected object itself.
				String sRelevantFormat			= _GlobalConf.getFormatsForType(majorBusinessObject.getTypeName(), sStandardName);

				FileList flist					= boSelectedBus.getFiles(context, sRelevantFormat);

				if(flist!=null && flist.size()>0){
					vecFilesList.add(boSelectedBus.getObjectId());
					vecFilesList.add(sRelevantFormat);
					vecFilesList.add(((File)flist.firstElement()).getName());
				}
				
				majorBusinessObject.close(context);
			}

		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		return vecFilesList;
	}

	public boolean copyObjectsAndRelationships(Context context, BusinessObject boSourceNode, BusinessObject boTargetNode, boolean recurFlag, String typeRefDocs) throws MCADException {

		return copyObjectsAndRelationships(context, boSourceNode, boTargetNode, null, recurFlag, typeRefDocs);
	}

	public boolean copyObjectsAndRelationships(Context context, BusinessObject boSourceNode, BusinessObject boTargetNode, BusinessObject boTargetNodeVersionOfBulk, boolean recursive, String relationshipTypes) throws MCADException {
		
		boolean copyConnectedFiles			= true;

		Hashtable hlObjectsToCopy           = getAllWheareUsedRelationships(context, boSourceNode, recursive, relationshipTypes);
        Enumeration enumObjToCopy           = hlObjectsToCopy.keys();
		try{
			while (enumObjToCopy.hasMoreElements()) {

				Relationship relAdded   	= (Relationship)enumObjToCopy.nextElement();
				String direction 				= (String)hlObjectsToCopy.get(relAdded);

				relAdded.open(context);

				String sRelType				= relAdded.getTypeName();
				String sRelName				= relAdded.getName();

				StringList busSelects		= new StringList();
			
				busSelects.add("logicalid"); 

				Hashtable hashSelObjDataForRel		= getSelectDataForRelation(context, sRelName , busSelects);  
        
				boolean bForward					= true;

				BusinessObject objToConnect			= null;
        
				// CHANGE OF OBJECT TO COPY....
				if(direction.equals("from")){
					objToConnect					= relAdded.getTo();
					bForward						= true;
				} else {
					objToConnect					= relAdded.getFrom();
					bForward						= false;
				}

				// Attributes and the relationship's select data are captured before close, so the
				// new connection carries the same values.
				Hashtable hashLCAttrs				= _util.getRelationshipAttrNameValMap(context, relAdded);

				relAdded.close(context);

				BusinessObject boNewNode			= null;

				// The clone is connected both to the bulk loaded version and to the target node
				if((null != boTargetNodeVersionOfBulk) && relationshipTypes.equalsIgnoreCase("DerivedOutputLike"))
				{
					boNewNode   				= objToConnect.clone(context, null, objToConnect.getName(), boTargetNodeVersionOfBulk.getRevision(), objToConnect.getVault(), copyConnectedFiles, false, true);

					_util.connectBusObjects(context, boTargetNodeVersionOfBulk.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

					_util.connectBusObjects(context, boTargetNode.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

					continue;
				}

				// The clone keeps the original's name and vault but takes the target node's
				// revision, and files are copied with it.
				boNewNode   							= objToConnect.clone(context, null, objToConnect.getName(), boTargetNode.getRevision(), objToConnect.getVault(), copyConnectedFiles, false, true);

				_util.connectBusObjects(context, boTargetNode.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

        }
    } catch(Exception e) {
        String sMsg					= e.getMessage();
        String sCompleteMsg			= "[MCADServerGeneralUtil.copyObjectsAndRelationships]:" + sMsg ;
        _util.log(sCompleteMsg, MCADLogger.ERROR);
				MCADServerException.createException(sMsg, e);
    }

    return true;
}

/**
 * Maps each input id to the id treated as its parent. A major maps to itself once finalized,
 * otherwise to its active version. A minor maps to its Finalized target, else to its VersionOf
 * target if IsFinalized is true, else to itself.
 */
public Hashtable getValidObjectIdToGetParent(Context context, Set setBusObjectsids) throws MCADException {

	Hashtable hashParentMapping		= new Hashtable();
	StringList slSelectableAttList	= null;
	String selFromRelIsFinalized	= "";
	String selActiveVersion			= "";
	String selFinalized				= "";
	String selVersionOf				= "";

	try{

		String relationship_Finalized		= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");
		String relationship_VersionOf		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		String attribute_IsFinalized		= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");
		
		String sActiveVersion				= MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		selActiveVersion					= "from[" + sActiveVersion + "].to.id";
		selFinalized						= "from[" + relationship_Finalized + "].to.id";
		selFromRelIsFinalized				= "from[" + relationship_VersionOf + "].attribute[" + attribute_IsFinalized + "]";
		selVersionOf						= "from[" + relationship_VersionOf + "].to.id";
		
		String[] setArrayIds				= new String[setBusObjectsids.size()];	
			
			setBusObjectsids.toArray(setArrayIds);

			slSelectableAttList					= new StringList(7);
			slSelectableAttList.add("id");
			slSelectableAttList.add("type");
			slSelectableAttList.add("current");
			slSelectableAttList.add("policy");
			slSelectableAttList.add("state");
			slSelectableAttList.add(selFinalized);
			slSelectableAttList.add(selFromRelIsFinalized);
			slSelectableAttList.add(selActiveVersion);
			slSelectableAttList.add(selVersionOf);

			BusinessObjectWithSelectList	busSelectedList		= BusinessObject.getSelectBusinessObjectData(context ,setArrayIds ,slSelectableAttList);
			
			for(int i = 0 ; i < busSelectedList.size() ; i++){

				BusinessObjectWithSelect boHavingSelectedData	= (BusinessObjectWithSelect)busSelectedList.getElement(i);

				String sID							= boHavingSelectedData.getSelectData("id"); 
				String sParentID					= sID;
				if(_util.isMajorObject(context, sID)){

				String sFinalVersionPolicy			= _GlobalConf.getFinalizationState(boHavingSelectedData.getSelectData("policy"));
				String sCurrent						= boHavingSelectedData.getSelectData("current");	
				StringList currentPossibleStates	= boHavingSelectedData.getSelectDataList("state");
				
					// Policy states are compared by their position in the policy's state list, so
					// "at or past the finalization state" counts as finalized. For example, with
					// states [A, B, C] and finalization state C, current B gives 1 >= 2, which is
					// false, so the active version id is used. If the finalization state is not in
					// the list, lastIndexOf gives -1 and every current state passes.
					if (currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy))
						sParentID					= sID;

					else{
						sParentID					= boHavingSelectedData.getSelectData(selActiveVersion);
					}

				}else{
					
					String sFinalized					= boHavingSelectedData.getSelectData(selFinalized);

					if(null != sFinalized && !"".equals(sFinalized))
					{
						sParentID						= sFinalized;
					}else {
						String sVersionOfAttrIsFinalized = boHavingSelectedData.getSelectData(selFromRelIsFinalized);
						if(sVersionOfAttrIsFinalized != null && sVersionOfAttrIsFinalized.equalsIgnoreCase("true")) 
							sParentID						= boHavingSelectedData.getSelectData(selVersionOf);
					}
				}

				// Keys come from the "id" select, so ids that return no row get no entry.
				hashParentMapping.put(sID, sParentID);

    }   
  }catch(Exception ex) {
	  MCADServerException.createException(ex.getMessage(), ex);
  }

 return hashParentMapping;
}

/* This function checks whether object is bulk loaded or not */
public boolean isObjectBulkLoaded(Context context, String busId) throws MCADException {

    boolean isObjectAssociated      = false;


    try{

        // An object with no outgoing VersionOf connection is reported as bulk loaded.
        String selFromRelVersionOf  = "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "]";

        String[] arrObjectIds       = new String[1];
        arrObjectIds[0]             = busId;

        StringList busSelects       = new StringList(1,1);
        
        busSelects.add(selFromRelVersionOf);

        BusinessObjectWithSelectList busSelectList  = BusinessObject.getSelectBusinessObjectData(context ,arrObjectIds ,busSelects);

        BusinessObjectWithSelect busSelectData      = (BusinessObjectWithSelect)busSelectList.getElement(0);

        boolean bVersionOf                          = (MCADUtil.getBoolean(busSelectData.getSelectData(selFromRelVersionOf)));

        if(!bVersionOf){
            isObjectAssociated                      = true;
        }
    } catch(Exception e){ 
		MCADServerException.createException(e.getMessage(), e);
	}

    return isObjectAssociated;
}

	/**
	 * 
	 *  This function checks whether an object is finalized or not...
	 *
	 * @param context, busObject
	 * @return true if the object is finalized
	*/

	public boolean isBusObjectFinalized(Context context, BusinessObject busObject) throws MCADException {

		boolean isBOFinalizedState	    		= false;
		
		try {

			String sObjectId					= busObject.getObjectId(context);

			isBOFinalizedState					= isBusObjectFinalized(context, sObjectId);

		} catch(Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
		return isBOFinalizedState;
	}

	public boolean isBusObjectFinalized(Context context, String sObjectId) throws MCADException {

		boolean isBOFinalizedState	    		= false;
		
		try {

			String sRelFinalized				= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			String sRelVersionOf				= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

			String sAttrIsFinalized				= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");

			String sObjectFinalized				= "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";

			String[] arrObjectIds						= new String[1];
			arrObjectIds[0]								= sObjectId;

			String selFromRelFinalized					= "from[" + sRelFinalized + "].to.id";

			String selObjectFinalized					= sObjectFinalized;

			String selFromRelVersionOfCurrent			= "from[" + sRelVersionOf + "].to.current";
			String selFromRelVersionOfState				= "from[" + sRelVersionOf + "].to.state";
			String selFromRelVersionOfPolicy			= "from[" + sRelVersionOf + "].to.policy";
			String selFromRelVersionOfFinalized			= "from[" + sRelVersionOf + "].attribute[" + sAttrIsFinalized + "]";

			StringList busSelects						= new StringList(10);
			
			busSelects.add("type");
			busSelects.add("current");
			busSelects.add("policy");
			busSelects.add("state");
			busSelects.add(selFromRelFinalized);
			busSelects.add(selObjectFinalized);
			busSelects.add(selFromRelVersionOfCurrent);
			busSelects.add(selFromRelVersionOfState);
			busSelects.add(selFromRelVersionOfPolicy);
			busSelects.add(selFromRelVersionOfFinalized);

			BusinessObjectWithSelectList busWithSelectList  = BusinessObject.getSelectBusinessObjectData(context ,arrObjectIds ,busSelects);

			BusinessObjectWithSelect busWithSelectData      = (BusinessObjectWithSelect)busWithSelectList.getElement(0);

			String sFinalVersionPolicy				= null;

			String sCurrent							= null;

			StringList currentPossibleStates		= null;

			// This select reads the IsVersionObject attribute. Boolean.valueOf yields true only
			// for "true" in any case, so a missing value treats the object as non-version.
			boolean isVersion						= Boolean.valueOf(busWithSelectData.getSelectData(selObjectFinalized)).booleanValue();
            
            if(!isVersion){

				sFinalVersionPolicy				= _GlobalConf.getFinalizationState(busWithSelectData.getSelectData("policy"));

				sCurrent						= busWithSelectData.getSelectData("current");
				
				currentPossibleStates			= busWithSelectData.getSelectDataList("state");
				
				// Same state-position rule as in getValidObjectIdToGetParent. A finalization state
				// missing from the list makes any current state count as finalized.
				if (currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy)){
					isBOFinalizedState		= true;
				}	
			}
			else{

				sFinalVersionPolicy				= _GlobalConf.getFinalizationState(busWithSelectData.getSelectData(selFromRelVersionOfPolicy));

				sCurrent						= busWithSelectData.getSelectData(selFromRelVersionOfCurrent);
				
				currentPossibleStates			= busWithSelectData.getSelectDataList(selFromRelVersionOfState);

				// For a version object, the policy, current and states come from the object at the
				// other end of VersionOf. An empty current state, meaning no such object, is never
				// finalized.
				if (null != sCurrent && !"".equals(sCurrent) && 
					currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy)){
					isBOFinalizedState		= true;
				}			
			}
		} catch(Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
		return isBOFinalizedState;
	}

	/* This function checks whether an object is finalized or not in CDM */
	public boolean isBusObjectFinalizedForCDM(Context context, BusinessObject busObject) throws MCADException {

		boolean isBOFinalizedState	    			= false;
		String result								= "";
		String matchingAttName						= "";
		
		String sBusType 							= "";
		
		boolean isValidResult						= false;
		
		try {

			sBusType								= busObject.getTypeName();
			String sObjectId						= busObject.getObjectId();

			String stdName							= _util.getCADTypeForBO(context, busObject);

			boolean bIsMajorObj						= _util.isMajorObject(context, sObjectId);

			// Check if object is finalized
			String sRelFinalized					= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			// A major object looks at the to side of the Finalized relationship and a minor at the
			// from side.
			String direction						= bIsMajorObj ? "to" : "from";

			result									= _util.execEvalExprStringForRel(context, busObject, direction, sRelFinalized, matchingAttName);

			// The result starts with "true" or "false" followed by one separator character.
			// substring(5) and substring(6) strip exactly that prefix, so this depends on the
			// prefix being those words with a single separator.
			isValidResult							= result.startsWith("true");

			// Parsing the isFinalized flag
			if(isValidResult) {
				isBOFinalizedState					= Boolean.valueOf(result.substring(5)).booleanValue();
			} else {
				MCADServerException.createException(result.substring(6), null);
			}

			// If Object is not finalized check if there are files in the finalized format...
			if(!isBOFinalizedState && bIsMajorObj) {
				
				String finalStateFormat				= _GlobalConf.getFormatsForType(sBusType, stdName);

				String fetchFileNames				= "format[" + finalStateFormat + "].file";

				String[] mqlParams					= new String[2];
				mqlParams[0]						= sObjectId;
				mqlParams[1]						= fetchFileNames;

				// Fetching the file names in that format of the major business object
				String mqlCommand					= "print bus $1 select $2 dump";

				String mqlCommandResult				= _util.executeMQL(context, mqlCommand, mqlParams);

				isValidResult						= mqlCommandResult.startsWith("true");

				// returning true if Major has files in it, false if it is empty
				if(isValidResult && !mqlCommandResult.substring(5).equals("")) {
					isBOFinalizedState				= true;
				}

			}
		} catch(Exception ex) {
			String sMsg					= ex.getMessage();
			String sCompleteMsg			= "[MCADServerGeneralUtil.isBusObjectFinalizedCDM]:" + sMsg;
			
			_util.log(sCompleteMsg, MCADLogger.ERROR);

			MCADServerException.createException(sMsg, ex);
		}
		return isBOFinalizedState;
	}

	/**
	 * Builds a map from each id to the string "true" or "false". "true" is set when a Finalized
	 * connection exists or the VersionOf IsFinalized attribute is true.
	 */
	public Map isMinorBusObjectFinalized (Context context, String[] lstBusObjIds) throws MCADException{

		String sFinal						= "";

		Map hmIsFinal						= new HashMap();

		try {

			String sRelFinalized			= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			String sRelVersionOf			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

			String sAttrIsFinalized			= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");

			StringList busSelects			= new StringList(4,1);

			String selFromRelFinalized		= "from[" + sRelFinalized + "].to.id";
			String selFromRelVersionOf		= "from[" + sRelVersionOf + "].attribute[" + sAttrIsFinalized + "]";

			busSelects.add("id");
			busSelects.add(selFromRelFinalized);
			busSelects.add(selFromRelVersionOf);

			BusinessObjectWithSelectList busObjectWithSelectList  = BusinessObject.getSelectBusinessObjectData(context ,lstBusObjIds, busSelects);
						
			for(int i = 0 ; i < busObjectWithSelectList.size() ; i++){

				String strFinal				= "false";
				BusinessObjectWithSelect busObjectWithSelect	= (BusinessObjectWithSelect)busObjectWithSelectList.getElement(i);

				String busId				= busObjectWithSelect.getSelectData("id");

				sFinal						= busObjectWithSelect.getSelectData(selFromRelFinalized);
				
				if(sFinal != null && !sFinal.equals(""))
					strFinal				= "true";
				else {
					sFinal					= busObjectWithSelect.getSelectData(selFromRelVersionOf);
					if(sFinal != null && sFinal.equalsIgnoreCase("true"))
						strFinal			= "true";
				}

				hmIsFinal.put(busId, strFinal);
			}
		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		return hmIsFinal;
	}

	public boolean isMinorBusObjectFinalized(Context context, BusinessObject busObject) throws MCADException {
		
		boolean isFinalized						= false;
		
		try {

			String sObjectId					= busObject.getObjectId(context);

			String[] lstBusObjIds				= new String[]{sObjectId};

			Map hmIsFinal						= isMinorBusObjectFinalized(context, lstBusObjIds);

			// The lookup uses the same id that was sent, since the map is keyed by the "id"
			// select.
			isFinalized							= MCADUtil.getBoolean((String)hmIsFinal.get(sObjectId));
		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}
		return isFinalized;
	}

	/**
	 * A minor, or a finalized major, returns its own id. An unfinalized major returns its active
	 * minor, or itself when there is none.
	 */
	public String getRelevantObjId(Context context, String sObjectId) throws Exception {

		String sReturnObjectId;

		BusinessObject majorObject	= new BusinessObject(sObjectId);

		majorObject.open(context);

		if(!_util.isMajorObject(context, sObjectId)) {
			sReturnObjectId		= sObjectId;
		} else if(this.isBusObjectFinalized(context, majorObject)) {
			sReturnObjectId		= sObjectId;
		} else {
			BusinessObject activeMinorObject		= _util.getActiveMinorForCDM(context, majorObject);

			if(activeMinorObject==null) {
				activeMinorObject	= majorObject;
			}

			sReturnObjectId			= activeMinorObject.getObjectId(context);
		}

		majorObject.close(context);

		return sReturnObjectId;

	}

	/**
	 * This function deletes all the files from a object which are listed in input hashtable
	 *
	 * @params
	 * context - MetaData context,
	 * boNewNode - BusinessObject to be operated on
	 * sNativeFormat - business type of the object
	 * standardType - standard name through CAD system is working
	 * hsNamesToDel - hashtable having name tags... eg: Model1-Ref1 : dummy string will be in key
	 * sOperation - operation passed on to the file deletion
	 */
	public void deleteFilesFromRelevantFormats(Context context, BusinessObject boNewNode, String sNativeFormat, String standardType, Hashtable hsNamesToDel, String sOperation) throws MCADException {

		if(isDebugOn)
			log("[MCADServerGeneralUtil.deleteFilesFromRelevantFormats]...", MCADLogger.DEBUG);

		boolean bStatus							= true;

		try {

			boolean isPreRenameOnServerSide			= _GlobalConf.isFileRenameOnServerSide();

			boNewNode.open(context);
			
			Hashtable hsFormats						= new Hashtable();
			
			// The native format maps to "" and dependent formats map to "DerivedOutput". The whole
			// table goes to deleteFilesFromFormat, which receives both kinds in one table. A
			// dependent format with the same name as the native one overwrites its entry with
			// "DerivedOutput".
			hsFormats.put(_GlobalConf.getFormatsForType(sNativeFormat, standardType),"");

			// Dependent output formats are only added when dependent documents are not created as
			// separate objects, that is, when their files sit on this same object.
			if(!_GlobalConf.isCreateDependentDocObj()) {
				
				Vector vConvProps					= _GlobalConf.getMappedDependentDocs(standardType);

				if(vConvProps!=null){

					for(int i=0;i<vConvProps.size();i++){

						String sConvPropPerExt		= (String)vConvProps.elementAt(i);

						Vector vDependents			= _GlobalConf.getMappedBusTypes(sConvPropPerExt);

						if(vDependents!=null){

							int iDependentsSize		= vDependents.size();
							
							for(int j=0; j<iDependentsSize; j++){
								
								String sDependent	= (String)vDependents.elementAt(j);
								
								hsFormats.put(_GlobalConf.getFormatsForType(sDependent, sConvPropPerExt),"DerivedOutput");
							}
						}
					}
				}
			}

			FormatList formatsList					= boNewNode.getFormats(context);
        
			for (int i=0; i<formatsList.size(); i++) {

				String sCurrentFormat				= ((Format)formatsList.elementAt(i)).getName();

				if(hsFormats.containsKey(sCurrentFormat)){
					// bStatus holds only the result for the latest format and is used only for the
					// debug log.
					bStatus							= _util.deleteFilesFromFormat(context, boNewNode, sCurrentFormat, hsNamesToDel, hsFormats, sOperation, null, isPreRenameOnServerSide);

					if(isDebugOn)
						if(bStatus)
							log("Successfully deleted files from format " + sCurrentFormat, MCADLogger.DEBUG);
				}
			}
        
			boNewNode.close(context);

		} catch(Exception ex) {
			String sMsg			= ex.getMessage();
			log("[MCADMxUtil.deleteFilesFromAllFormats]Exception: "+ sMsg, MCADLogger.ERROR);
			MCADServerException.createException(sMsg ,ex);
		}		
	}

	// This function updates the IEF-FileMessageDigest attr given original and modified parent dir
	public boolean updateHashCodeAttrForRename(Context context, BusinessObject busObj, String sOriginalParent, String sModifiedParent) throws Exception {

		boolean bStatus							= true;

		String matchingAttName					= MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");

		String result							= _util.getAttributeForBO(context, busObj, matchingAttName);

		// An empty attribute leaves the object unchanged.
		if(result.length() == 0)
			return bStatus;

		Enumeration strToken					= MCADUtil.getTokensFromString(result, "\n"); // Will return the list of file|path|hashcode separated by a newline character

		String fileinfo							= "";

		String singleString						= "";

		while(strToken.hasMoreElements()) {

			fileinfo							= (String)strToken.nextElement();

			// Each line has the form "(file|path|hashcode)". The first and last characters are the
			// brackets, which are cut off before splitting. For example, "(a.prt|C:/old/a.prt|9f)"
			// renamed from C:/old to D:/new is rebuilt as "(a.prt|D:/new/a.prt|9f)".
			Vector vFileNamePathHashcode		= MCADUtil.getVectorFromString(fileinfo.substring(1,fileinfo.length()-1), "|"); // should return file|path|hashcode

			String fileName						= (String)vFileNamePathHashcode.elementAt(0);

			String filePathName					= (String)vFileNamePathHashcode.elementAt(1);

			String hashCode						= (String)vFileNamePathHashcode.elementAt(2);

			String updatedPathName				= "";

			updatedPathName						= _util.replace(filePathName, sOriginalParent, sModifiedParent);

			singleString						= singleString + "(" + fileName + "|" + updatedPathName + "|" + hashCode + ")";

			singleString						= singleString + "\n";
		}

		// Drops the trailing newline so lines are joined by "\n" with none at the end.
		if(singleString.length() > 0)
			singleString						= singleString.substring(0,singleString.length()-1); // Removing last new line charcter

		_util.setAttributeValue(context, busObj, matchingAttName, singleString);

		return bStatus;
	}

	// Connects minor to major using version of and, if CDM is installed, also using active version / latest version relationships....
	public void connectMajorAndMinorObjects(Context context, String sMajorId, String sMinorId) throws MCADException {

		this.connectMajorAndMinorObjects(context, sMajorId, sMinorId, true);
	}

	public void connectMajorAndMinorObjects(Context context, String sMajorId, String sMinorId, boolean flag) throws MCADException {
		
		String sRelationshipName							= "";

		// When flag is false, VersionOf is not created. This is for callers where it already
		// exists.
		if(flag) {
			// Creating VersionOf Relationship
			sRelationshipName								= this.getActualNameForAEFData(context, "relationship_VersionOf");
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, true, null);
		}

		if(_util.isCDMInstalled(context)) {

			// Create Active version relationship
			sRelationshipName							= this.getActualNameForAEFData(context, "relationship_ActiveVersion");
			// Active and latest version connections are made in the opposite direction to
			// VersionOf.
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, false, null);

			// Create Latest version relationshipship
			sRelationshipName							= this.getActualNameForAEFData(context, "relationship_LatestVersion");
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, false, null);
		}
	}
	
	/**
	 * Returns "EXISTS", "NEW", or "" when the query itself fails. vecMajorMinorInfo gets type,
	 * name and latest revision only while the status is EXISTS.
	 */
	public String isObjectExists(Context context, String busType, String busName, Vector vecMajorMinorInfo) throws MCADException {
		
		String sIsObjExists				= "NEW";

		String[] selArgs				= new String[7];
		selArgs[0] 						= busType;
		selArgs[1]   					= busName;  
		selArgs[2]   					= "*";
		selArgs[3]	 					= "!expand";
		selArgs[4]	 					= "attribute[" + this.getActualNameForAEFData(context, "attribute_CADType") + "]";
		selArgs[5]						= "exists";
		selArgs[6]						= "|";

		String tempQueryBusWithDelim	= "temp query bus $1 $2 $3 $4 select $5 $6 dump $7";

		String strResult				= _util.executeMQL(context, tempQueryBusWithDelim, selArgs);

		boolean bExists					= strResult.startsWith("true");

		if(bExists) {

			String sReturnResult		= strResult.substring(5);

			// With revision "*", the dump can hold several lines. Only the text after the last "|"
			// is checked, and that is the "exists" value of the last row.
			bExists						= (sReturnResult.length() != 0 || sReturnResult.lastIndexOf("|")!= -1)
											&& sReturnResult.substring(sReturnResult.lastIndexOf("|")+1).equalsIgnoreCase("true");
		} else {
			return "";
		}

		if(bExists){

			String sRevision			= _util.getLatestRevisionString(context, busType, busName);

			// Getting its latest minor and adding to major minor names and revisions list
			vecMajorMinorInfo.addElement(busType);
			vecMajorMinorInfo.addElement(busName);
			vecMajorMinorInfo.addElement(sRevision);

			// Setting Object Status as EXISTS...
			sIsObjExists				= "EXISTS";

			try
			{
				String sReturnResult	= strResult.substring(5);

				Vector vValue			= MCADUtil.getVectorFromString(sReturnResult, "|");

				// In the dump, fields 0 to 2 are type, name and revision, so index 3 is the
				// CADType attribute from the select.
				String busTypeDesignTime= (String)vValue.elementAt(3);

				BusinessObject busObject	= new BusinessObject(busType, busName, sRevision, "");
				
				busObject.open(context);

				String sBusId			= busObject.getObjectId();

				boolean isMajorObject	= _util.isMajorObject(context, sBusId);

				// Checking for whether it is finalized or not ...
				if(isMajorObject && !isBusObjectFinalized(context, busObject) 
					&& !_GlobalConf.isTypeOfClass(busTypeDesignTime, "TYPE_INSTANCE_LIKE")) {
					
					// if major object exists but not finalized then false out...
					vecMajorMinorInfo.clear();

					sIsObjExists		= "NEW";
				}

				busObject.close(context);
			}
			catch(MatrixException ex)
			{
				// A failure here leaves the status EXISTS and the info vector filled.
				System.out.println("[MCADMxUtil:isObjectExists]:"+ex.getMessage());
			}
		}

		return sIsObjExists;
	}

	/**
	 * A null subtype list gives NEW. Each subtype is tried first through its corresponding type
	 * and then as itself. The loop stops at the first EXISTS, and "" from a failed query does not
	 * stop it.
	 */
	public String getBusObjStatusNInfo(Context context, String sBusMinorName, Vector vSubTypes, Vector vecMajorMinorInfo) throws MCADException
	{
		String sStatus							= "NEW";
		if(vSubTypes == null)
			return sStatus;

		int iSubTypeSize						= vSubTypes.size();

		// Only if object does not exist begin the iterations...
		for(int i=0; i<iSubTypeSize && !(sStatus.equalsIgnoreCase("EXISTS")); i++) {

			String sCurrentSubType				= _util.getCorrespondingType(context, (String)vSubTypes.elementAt(i));

			sStatus								= isObjectExists(context, sCurrentSubType, sBusMinorName, vecMajorMinorInfo);

			// If not found with the corresponding type, try the type itself
			if(!sStatus.equalsIgnoreCase("EXISTS"))
				sStatus							= isObjectExists(context, (String)vSubTypes.elementAt(i), sBusMinorName, vecMajorMinorInfo);
		}

		return sStatus;
	}

	/**
	 * Returns the object type/name/revision, or the one of the corresponding type when the object
	 * does not exist with the given type.
	 */
	public BusinessObject createTypeChangedObjectFromTNR(Context context, String busType, String busName, String busRevision) throws MatrixException
	{
		BusinessObject busObject = new BusinessObject(busType, busName, busRevision, "");
		if(!busObject.exists(context))
			busObject = new BusinessObject(_util.getCorrespondingType(context, busType), busName, busRevision, "");
		return busObject;
	}

	/**
	 * Returns the latest minor revision of the stream (e.g. "A.3" for stream "A") among the
	 * minors of the object type/name/revision; "" when it has none.
	 */
	public String getLatestRevisionStringForStream(Context context, String busType, String busName, String busRevision, String stream) throws MCADException, MatrixException
	{
		String latestRevision = "";
		int latestSequence = -1;
		BusinessObjectList minorObjects = _util.getMinorObjects(context, new BusinessObject(busType, busName, busRevision, ""));
		for(int i = 0; i < minorObjects.size(); i++)
		{
			String minorRevision = ((BusinessObject)minorObjects.elementAt(i)).getRevision();
			if(minorRevision.startsWith(stream + "."))
			{
				int sequence = Integer.parseInt(minorRevision.substring(stream.length() + 1));
				if(sequence > latestSequence)
				{
					latestSequence = sequence;
					latestRevision = minorRevision;
				}
			}
		}
		return latestRevision;
	}

	public Vector getListOfActualTypes(Vector listOfMappedTypes)
	{
		return MCADUtil.getListOfActualTypes(listOfMappedTypes);
	}

	/**
	 * Splits "key|value,key|value" style strings into a table (see MCADUtil.getTableFromString).
	 */
	public Hashtable getTableFromString(String stringToTok, String delimiterStr, String keyValueSep)
	{
		return MCADUtil.getTableFromString(stringToTok, delimiterStr, keyValueSep);
	}

	/**
	 * Inverse of getTableFromString: joins the entries as key + keyValueSep + value, separated by
	 * delimiterStr; a "dummy" value writes the key alone.
	 */
	public String getStringFromTable(Hashtable table, String delimiterStr, String keyValueSep)
	{
		StringBuffer buffer = new StringBuffer();
		Enumeration keys = table.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			String value = (String)table.get(key);
			if(buffer.length() > 0)
				buffer.append(delimiterStr);
			buffer.append(key);
			if(!value.equals("dummy"))
				buffer.append(keyValueSep).append(value);
		}
		return buffer.toString();
	}



	/**
	 * Method grants access for a role on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strAccessList       list of roles to which access is to be granted
	 * @param   strAccess           String which has user and their respective accesses
	 * @param   strKey              String consisting to key to be assigned to the access
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void grantAccessForRole(Context context,
			String strObjectId,
			StringList strAccessList,
			String strAccess,
			String strKey) throws Exception
	{
		List<String> roles = new ArrayList<String>();
		for(int i = 0; i < strAccessList.size(); i++)
			roles.add((String)strAccessList.get(i));

		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		// Placeholder numbers follow the order values enter args: the object id is $1, then roles,
		// then accesses, then the key. With two roles and access "read, delete" the command is
		// "modify bus $1 grant $2, $3 access $4, $5 key $6".
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant ");
		sCommand.append(appendParameters(args, roles));
		sCommand.append(" access ");
		sCommand.append(appendParameters(args, splitAccess(strAccess)));
		args.add(strKey);
		// The key is added last, so its placeholder is the final size of args.
		sCommand.append(" key $").append(args.size());

		// The MQL runs between pushContext and popContext, under the pushed context rather than
		// the caller's.
		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}

	/**
	 * Appends each value to args and returns the matching comma-separated placeholders, such as
	 * "$3, $4". An empty values list adds nothing and returns an empty string.
	 */
	private static String appendParameters(List<String> args, List<String> values)
	{
		StringBuilder placeholders = new StringBuilder();
		for(String value : values)
		{
			if(placeholders.length() > 0)
				placeholders.append(", ");
			args.add(value);
			// The placeholder is the 1-based position of the value just added, so every call must
			// share the same args list in the order the fragments are appended to the command.
			placeholders.append('$').append(args.size());
		}
		return placeholders.toString();
	}

	private static List<String> splitAccess(String strAccess)
	{
		List<String> accesses = new ArrayList<String>();
		// Splits on commas, trims each piece and drops empty ones, so "read, ,delete " gives
		// [read, delete] and an empty string gives an empty list.
		for(String access : strAccess.split(","))
		{
			String trimmed = access.trim();
			if(trimmed.length() > 0)
				accesses.add(trimmed);
		}
		return accesses;
	}


	/**
	 * Method revokes access for a role on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strKey              String consisting to key to be revoked
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void revokeAccessForRole(Context context,String strObjectId,String strKey) throws Exception
	{
		String sCommand = "modify bus "+strObjectId+" revoke key "+strKey;
		String args[] = new String[4];
		args[0] = strObjectId;
		args[1] = "revoke";
		args[2] = "key";
		args[3] = strKey;

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL("modify bus $1 $2 $3 $4", context, args);
		ContextUtil.popContext(context);
	}


	/**
	 * Method grants access for a user on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strAccessList       list of user to which access is to be granted
	 * @param   strAccess           String which has user and their respective accesses
	 * @param   strKey              String consisting to key to be assigned to the access
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void grantAccessForUser(Context context,
			String strObjectId,
			String strAccessList,
			String strAccess,
			String strKey) throws Exception
	{
		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		args.add(strAccessList);
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant $2 access ");
		sCommand.append(appendParameters(args, splitAccess(strAccess)));
		args.add(strKey);
		sCommand.append(" key $").append(args.size());

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}
	/**
	 * Method grants multiple access type to users 
	 *
	 * @param context             the eMatrix <code>Context</code> object
	 * @param strObjectId         String identifying the object on which Access is to be given
	 * @param strAccessList       String which has user and their respective accesses
	 * @param lstAccessId         List of access table row id
	 * @param  strKey             String consisting to key to be assigned to the access
	 *
	 * @exception Exception       if MQL Exception occurs
	 */
	public void grantMutlipleAccessForUser(Context context, String strObjectId, String strAccessList,
			java.util.List<String> lstAccessId,String strKey) throws Exception
	{
		ContextUtil.pushContext(context);
		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		args.add(strAccessList);
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant $2 access ");
		sCommand.append(appendParameters(args, lstAccessId));
		args.add(strKey);
		sCommand.append(" key $").append(args.size());
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}


	/**
	 * Method revokes access for a user on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strKey              String consisting to key to be revoked
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void revokeAccessForUser(Context context,String strObjectId,String strKey) throws Exception
	{
		String args[] = new String[4];
		args[0] = strObjectId;
		args[1] = "revoke";
		args[2] = "key";
		args[3] = strKey;

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL("modify bus $1 $2 $3 $4", context, args);
		ContextUtil.popContext(context);
	}


	/**
	 * Method purges a minor object, its dependent documents and, for family like types, its instances
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   majorObject         major object
	 * @param   instance            minor object which is to be deleted
	 * @return  String              revision of the purged object
	 *
	 * @exception  Exception               if MQL Exception occurs
	 */
	public String purgeIndividual(Context context,BusinessObject majorObject, BusinessObject instance) throws Exception
	{
		String deletedRev = "";
        String key = "DECPurge";
		StringList strList = new StringList();

		try
		{
			if (isDebugOn)
				logDebug("[MCADServerGeneralUtil::purgeIndividual]: Minor object to purge is " + instance);

			_util.setRPEVariablesForIEFOperation(context, "DECDelete");

			String sVPLMProjectAdministratorSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMProjectAdministrator");
			String sVPLMProjectLeaderSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMProjectLeader");
			String sVPLMAdminSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMAdmin");

			StringList strAccessList = new StringList();
			strAccessList.add(sVPLMProjectLeaderSymbolic);
			strAccessList.add(sVPLMProjectAdministratorSymbolic);
			strAccessList.add(sVPLMAdminSymbolic);

			instance.open(context);
			String minorObjectType = _util.getCADTypeForBO(context, instance);

			BusinessObject majObj = _util.getMajorObject(context, instance);
			String majorObjectId = majObj.getObjectId();

			if(MCADMxUtil.isSolutionBasedEnvironment(context))
            {
                // In a solution-based environment, the three VPLM roles get delete access on the
                // major object under the key "DECPurge". Each id is recorded so the finally block
                // can revoke the grant.
                grantAccessForRole(context, majorObjectId, strAccessList, "delete", key);
                strList.addElement(majorObjectId);
            }

			if(_GlobalConf.isTypeOfClass(minorObjectType, "TYPE_FAMILY_LIKE"))
			{
                String args[] = new String[3];
                args[0] = "global";
                args[1] = "IsInstancePurged";
                args[2] = "true";

                // The global IsInstancePurged variable stays set for the whole family purge. The
                // finally block unsets it.
                _util.executeMQL(context, "set env $1 $2 $3", args);

				Hashtable relatedInstances = getAllWheareUsedObjects(context, instance,true,"FamilyLike");
				Enumeration e = relatedInstances.keys();

				while(e.hasMoreElements())
				{
					// The keys of the where-used table are the related instance objects. Its
					// values are not used here.
					BusinessObject relInstance = (BusinessObject)e.nextElement();
					relInstance.open(context);

					BusinessObjectList relatedObjs = _util.getRelatedBusinessObjects(context, relInstance, MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf"), "to");

					// An instance with more than one InstanceOf relation is still used elsewhere,
					// so it is kept.
					if(relatedObjs.size() > 1)
						continue;

					BusinessObject instanceMajorObject = _util.getMajorObject(context, relInstance);
					instanceMajorObject.open(context);

					// Overwritten on each removal, so only the last revision is kept.
					deletedRev = relInstance.getRevision()+" ";
					shuffleRelatinships(context,relInstance,instanceMajorObject,false,false,"AssemblyLike");

					if(_GlobalConf.isCreateDependentDocObj())
						deleteDependentDocuments(context, relInstance, null);

                    if(MCADMxUtil.isSolutionBasedEnvironment(context))
					{
						String relInstanceMajorID = instanceMajorObject.getObjectId();
						grantAccessForRole(context, relInstanceMajorID, strAccessList, "delete", key);
						strList.addElement(relInstanceMajorID);
					}

					BusinessObjectList instObjList = _util.getMinorObjects(context, instanceMajorObject);

					// If this is the only minor, the major object is removed instead of the minor.
					if(instObjList.size() == 1)
						instanceMajorObject.remove(context);
					else
					{
						// The active and latest minors are read before the removal so they can
						// still be compared with the removed id afterwards.
						BusinessObject activeMinor = _util.getActiveMinor(context, instanceMajorObject);
						String latestRevision = _util.getLatestMinorID(context, instanceMajorObject);
						String toDeleteID = relInstance.getObjectId(context);

						relInstance.remove(context);

						// If the active minor was removed, the last remaining minor becomes the
						// active version.
						if(activeMinor != null && toDeleteID.equalsIgnoreCase(activeMinor.getObjectId(context)))
						{
							BusinessObjectList minInstances = _util.getMinorObjects(context, instanceMajorObject);
							BusinessObject minObj = (BusinessObject)minInstances.lastElement();
							_util.resetActiveVersion(context, minObj, _GlobalConf);
						}

						// If the latest minor was removed, the latest version is recomputed on the
						// major object.
						if(latestRevision != null && latestRevision.equalsIgnoreCase(toDeleteID))
							_util.resetLatestVersion(context, instanceMajorObject);
					}
				}

				deletedRev = instance.getRevision()+" ";

				// Relationships are moved to the major object before dependent documents and the
				// instance itself are removed.
				shuffleRelatinships(context,instance,majorObject,false,false,"AssemblyLike");

				if(_GlobalConf.isCreateDependentDocObj())
					deleteDependentDocuments(context, instance, null);

				instance.remove(context);
			}
			else
			{
				deletedRev = instance.getRevision()+" ";
				shuffleRelatinships(context,instance,majorObject,false,false,"AssemblyLike");

              // Instance-like types also have their FamilyLike relationships moved, in addition to
              // the AssemblyLike ones.
              if(_GlobalConf.isTypeOfClass(minorObjectType,"TYPE_INSTANCE_LIKE"))
                  shuffleRelatinships(context,instance,majorObject,false,false,"FamilyLike");

				if(_GlobalConf.isCreateDependentDocObj())
					deleteDependentDocuments(context, instance, null);

				instance.remove(context);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
            // The environment variable is unset on every path, including when the type was not
            // family-like and it was never set.
            String args[] = new String[2];
            args[0] = "global";
            args[1] = "IsInstancePurged";

            _util.executeMQL(context, "unset env $1 $2", args);

			if(MCADMxUtil.isSolutionBasedEnvironment(context))
			{
				String keyValue	   = "DECPurge";
				String busId = "";

				for(int i=0;i<strList.size();i++)
				{
					busId = (String)strList.get(i);

					BusinessObject boObject = new BusinessObject(busId);

					// A recorded major object may already have been removed, so the key is revoked
					// only on objects that still exist.
					if(boObject.exists(context))
						revokeAccessForRole(context, busId, keyValue);
				}
			}

			// The RPE variables set for "DECDelete" at the start are cleared on every path.
			_util.unsetRPEVariablesForIEFOperation(context, "DECDelete");
		}

		return deletedRev;
	}


	/**
	 * Finds whether object is active versioned object
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   objectFromTable     the business object
	 * @return  boolean             if true this is active version else not active version
	 */
	public boolean isObjectActive(Context context, BusinessObject objectFromTable)
	{
		boolean isActive = false;

		try
		{
			String minObjType 	= objectFromTable.getTypeName();
			String version 		= objectFromTable.getRevision();
			String minObjName   = objectFromTable.getName();

			// With CDM installed, the object is active when it is the one related to its major
			// object through ActiveVersion. Otherwise it is active when its revision equals the
			// latest revision for its type and name.
			if(_util.isCDMInstalled(context))
           {
				BusinessObject busMajorObject;
				// A major object passed in is used as-is. A minor object is first resolved to its
				// major.
				if(!(_util.isMajorObject(context,objectFromTable.getObjectId(context))))
					busMajorObject = _util.getMajorObject(context,objectFromTable);
				else
					busMajorObject = objectFromTable;

				BusinessObject activeMinorObject = null;

				String sRelactiveVersion =  getActualNameForAEFData(context, "relationship_ActiveVersion");

				BusinessObjectList activeVerList = _util.getRelatedBusinessObjects(context,busMajorObject,sRelactiveVersion,"from",null);

				if(activeVerList != null && activeVerList.size() > 0)
					activeMinorObject = (BusinessObject)activeVerList.elementAt(0);

				if(activeMinorObject.getObjectId(context).equals(objectFromTable.getObjectId(context)))
					isActive = true;
				else
					isActive = false;
		  }
		  else
		  {
			String recentVersion = _util.getLatestRevisionString(context,minObjType,minObjName,version);

			if(recentVersion.equals(version))
				isActive = true;
			else
				isActive = false;
		}

		}//try
		catch(Exception exp)
		{
			// Any exception during the check yields false, not an error.
			isActive  = false;
		}

		return isActive;
	}


	/**
	 * Removes the title and move-files-to-version attributes from the list
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   attrList 			AttributeList to be processed
	 * @return  AttributeList       AttributeList with required values
	 * @exception  MCADException    In case of Exception in execution
	 */
	private AttributeList removeUnwantedAttributes(Context context,AttributeList attrList) throws MCADException
	{
		AttributeList attrListValues = new AttributeList();
		AttributeItr attrListItr = new AttributeItr(attrList);

		while(attrListItr.next())
		{
			Attribute attrValue = attrListItr.obj();
			String attrName = attrValue.getName();

  			String sAttributeTitle 			= MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
  			String sAttributeMoveFileToVersion 	= MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion");

			if(!(attrName.equals(sAttributeTitle) || attrName.equals(sAttributeMoveFileToVersion) || attrName.equals(sAttributeMoveFileToVersion)))
				attrListValues.addElement(attrValue);
		}

		return attrListValues;
	}


	/**
	 * Get the Source file name of the object from the 3DSpace
	 * @param   objectID 			Specifies the 3DS Object id
	 * @param   originatorFormat 	Specifies the DOS format for which source file name is required
	 * @param   originatorFile 		Specifies actual file name whose source file name is required
	 * @return  String              Holds file name (including source path)
	 * @exception  MCADException    In case of Exception in execution
	 * @exception  MatrixException  In case of Exception in execution
	 */
	public String getCapturedFileNameForObject(String objectID,String originatorFormat,String originatorFile) throws MCADException,MatrixException
	{
		String capturedFileName = "";

        boolean synchedToLoc = false;

		// The select runs under the shadow user context, not the caller's context.
		Context shadowUserContext = _integSessionData.getShadowUserContext();

		String ids[] = new String[1];
		ids[0] = objectID;

		StringList selectables = new StringList(2);

		//build the select for the locations the file is synchronized to
		StringBuffer fileObject = new StringBuffer("format[");
		fileObject.append(originatorFormat);
		fileObject.append("].file[");
		fileObject.append(originatorFile);
		fileObject.append("].synchronized");

		String ftaFormatKey = fileObject.toString();
		selectables.add(ftaFormatKey);

		fileObject = new StringBuffer("format[");
		fileObject.append(originatorFormat);
		fileObject.append("].file[");
		fileObject.append(originatorFile);
		fileObject.append("].locationfile");

		ftaFormatKey = fileObject.toString();
		selectables.add(ftaFormatKey);

		//Get the Data for the format fields
		BusinessObjectWithSelectList busInfoList = BusinessObject.getSelectBusinessObjectData(shadowUserContext, ids, selectables);

		//Traverse through the object
		for(int i=0; i < busInfoList.size(); i++)
		{
			BusinessObjectWithSelect bWithSel = (BusinessObjectWithSelect)busInfoList.getElement(i);
			StringList storedLocations = bWithSel.getSelectDataList((String)selectables.elementAt(0));
			for(int locn=0; locn < storedLocations.size(); locn++)
			{
				String storedLoc = (String)storedLocations.elementAt(locn);

				if(_integSessionData.isRFADetailsAvailableForLocation(storedLoc))
				{
					fileObject = new StringBuffer("format[");
					fileObject.append(originatorFormat);
					fileObject.append("].file[");
					fileObject.append(originatorFile);
                    // This builds the per-location selectable, for example
                    // format[F].file[x].locationfile[L], which differs for each stored location.
                    fileObject.append("].locationfile[");
                    fileObject.append(storedLoc);
                    fileObject.append("]");

					ftaFormatKey = fileObject.toString();

					String capFileName = bWithSel.getSelectData(ftaFormatKey);

					capturedFileName =_integSessionData.getRapidFileAccessStorePath(storedLoc) + "/" + capFileName;

                    synchedToLoc = true;

                    // The break stops scanning this object's locations once a preferred location
                    // is found.
                    if(_integSessionData.isUserPreferredLocation(storedLoc))
                        break;
				}
			}
		}

        // With no eligible synchronized location, failure is reported through MCADServerException
        // with the file name as NAME. The shared exceptionDetails map keeps that entry.
        if(!synchedToLoc)
        {
			exceptionDetails.put("NAME",originatorFile);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetCapturedFileNameForObj",exceptionDetails), null);
        }

		return capturedFileName;
	}

	/**
	 * gets the object info from the working set.  will check for object with and without files
	 *
	 * @param context MatrixContext
	 * @param cadObjectName CAD Object Name
	 * @param cadType CAD Object Type
	 * @param cadTypeList vector containing the types
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return Vector with the object details, or null if not found
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSet(Context context,
				   										String cadObjectName,
														String cadType,
				   										Vector cadTypeList,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCodePair = null;

		if (cadTypeList != null)
		{
			try
			{
				//objects without files are looked up ignoring the file
				boolean bPartialPointerObjectInWS = false;
				// Object-without-file types are looked up without matching on the file.
				if (_GlobalConf.isTypeOfClass(cadType,"TYPE_OBJECT_WITHOUTFILE_LIKE"))
				{
                    bPartialPointerObjectInWS = true;
				}

			    for (int tlIdx=0; tlIdx<cadTypeList.size(); tlIdx++)
			    {
					String cadTlType = (String)cadTypeList.elementAt(tlIdx);

					typeRevHashCodePair = getObjectDetailsFromWorkingSet(context,
							cadTlType,
							cadObjectName,
							originatorFormat,
							sOriginatorFile,
							mcadSessDataMgr,
							bPartialPointerObjectInWS,
							true);

					if (typeRevHashCodePair == null)
					{
						//try with matrix type
						String matrixType = _util.getCorrespondingType(context, cadTlType);

						typeRevHashCodePair = getObjectDetailsFromWorkingSet(context,
								matrixType,
								cadObjectName,
								originatorFormat,
								sOriginatorFile,
								mcadSessDataMgr,
								bPartialPointerObjectInWS,
                                true);
					}

					if(typeRevHashCodePair != null)
						return typeRevHashCodePair;
			    }
			}
			catch(Exception e)
			{
				log("[MCDServerGeneralUtil.getObjectDetailsFromWorkingSet] Exception:While revising business object: "+e.getMessage(),MCADLogger.ERROR);
				// Failures are logged and reported again through MCADServerException.
				MCADServerException.createException(e.getMessage(), e);
			}
		}

		return typeRevHashCodePair;
	}


	/**
	 * gets the type, name and revision of the object pointed to by the CDM working set entry.
	 * if the object no longer exists in the database the stale working set entry is removed
	 * and null is returned.
	 *
	 * @param context MatrixContext
	 * @param cadObjectName CAD Object Name
	 * @param cadTypeList vector containing the types
	 * @param cadType CAD Object Type
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @param ignoreObjectAFile ignoreObjectAFile
	 * @param isDocument isDocument
	 * @return vector type, name, revision or null
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSetForCDM(Context context,
														String cadObjectName,
														Vector cadTypeList,
														String cadType,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr,
														boolean ignoreObjectAFile,
														boolean isDocument) throws MCADException
	{
		Vector typeRevHashCodePair = null;

		boolean doesObjectExist = false;
		boolean bDoesWorkingCopyExist = false;

		//first get the revision hashcode for the object
        typeRevHashCodePair = getTypeRevisionHashCodeFromWorkingSetCDM(context,"",cadTypeList,cadType,originatorFormat,sOriginatorFile, mcadSessDataMgr);
		try
		{
			String PBOMType 	= null;
			String PBOMRev 		= null;
			String ObjectDetails 	= null;
			String PBOMObjectName = null;

			if(typeRevHashCodePair != null)
			{
				// The input vector layout is [type, revision, hash code, file name].
				PBOMType 			= (String)typeRevHashCodePair.get(0);
                PBOMRev 			= (String)typeRevHashCodePair.get(1);
				ObjectDetails 		= (String)typeRevHashCodePair.get(3);

          	  String keyString = _integSessionData.getSessionData().getKeyString(PBOMType,"","","",sOriginatorFile,originatorFormat,_integSessionData.getSessionData().isCADModelLike(PBOMType));
              PBOMObjectName = _integSessionData.getSessionData().getName(keyString,originatorFormat, false);

				//Make sure that the object pointed by working set exists
				if(_util.doesBusinessObjectExist(context,PBOMType,PBOMObjectName,PBOMRev))
				{
					typeRevHashCodePair = new Vector(4);
					typeRevHashCodePair.addElement(PBOMType);
					typeRevHashCodePair.addElement(PBOMObjectName);
					typeRevHashCodePair.addElement(PBOMRev);
					bDoesWorkingCopyExist 	= true;
				}

				// Set whenever an entry was found, so a found but missing object reaches the
				// stale-entry removal below.
				doesObjectExist 	= true;
			}

			if (doesObjectExist && !bDoesWorkingCopyExist)
			{
				//the object doesnt exist.. so lets reset and continue
				typeRevHashCodePair = null;
				String keyString = _integSessionData.getSessionData().getKeyString(PBOMType,PBOMObjectName,PBOMRev,"",sOriginatorFile,originatorFormat,_integSessionData.getSessionData().isCADModelLike(PBOMType));
				boolean bResultofRemoval = _integSessionData.getSessionData().removeEntry(keyString,originatorFormat,ignoreObjectAFile);

                if(isDebugOn)
                {
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:Stale entry found in the working set removing result bResultofRemoval = "+bResultofRemoval,MCADLogger.DEBUG);
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:Stale entry found in the working set for :"+cadObjectName+"|"+sOriginatorFile+"|"+originatorFormat,MCADLogger.DEBUG);
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:This object may have been deleted or renamed from the database",MCADLogger.DEBUG);
                }
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}

		return typeRevHashCodePair;
	}


	/**
	 * gets the object info from the working set for the given cad type, also under the old file name
	 *
	 * @param context MatrixContext
	 * @param PBOM_cadType CAD Object Type
	 * @param PBOM_cadObjectName CAD Object Name
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @param ignoreObjectAFile ignoreObjectAFile
	 * @param isDocument if true, the object must exist in the database
	 * @return Vector with the object details, or null if not found
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSet(Context context,
				   										String PBOM_cadType,
														String PBOM_cadObjectName,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr,
														boolean ignoreObjectAFile,
														boolean isDocument) throws MCADException
	{
		Vector typeRevHashCodeFName = null;
		String revHashCodeFName = "";

		revHashCodeFName = mcadSessDataMgr.getRevisionHashCodeandModificationStampFromWorkingSet(PBOM_cadType,
																								PBOM_cadObjectName,
																								originatorFormat,
																								sOriginatorFile,
																								ignoreObjectAFile);

		// The working-set string has the form "version|hashcode|modstamp", for example
		// "B|12345|67890". An empty string means no entry.
		if (revHashCodeFName.length() != 0)
		{
			//now the string is of form version|hashcode|modstamp. So get values accordingly
			typeRevHashCodeFName = getObjectDetails(context, revHashCodeFName, PBOM_cadType, PBOM_cadObjectName, sOriginatorFile, isDocument);
		}
		//If no entry found for file name.
		//Check earlier file name.
		else if(!_GlobalConf.isFileRenameOnServerSide())
		{
			String sOldFileName = _LocalConf.getOldFileNameForRenamedObject(PBOM_cadType, PBOM_cadObjectName);

			if(sOldFileName != null && sOldFileName.length() > 0)
			{
				revHashCodeFName = mcadSessDataMgr.getRevisionHashCodeandModificationStampFromWorkingSet(PBOM_cadType,
						PBOM_cadObjectName,
						originatorFormat,
						sOldFileName,
						ignoreObjectAFile);
			}

			if (revHashCodeFName.length() != 0)
			{
				//now the string is of form version|hashcode|modstamp. So get values accordingly
				typeRevHashCodeFName = getObjectDetails(context, revHashCodeFName, PBOM_cadType, PBOM_cadObjectName, sOldFileName, isDocument);
			}
		}

		return typeRevHashCodeFName;
	}

	/**
	 * gets the revision, hashcode and modification stamp from the revision Hash Code string
	 *
	 * @param context MatrixContext
	 * @param revHashCodeFName string of form version|hashcode|modstamp
	 * @param cadType CAD Object type
	 * @param PBOM_cadObjectName cadObject Name
	 * @param sOriginatorFile file name
	 * @param isDocument if true, details are returned only when the object exists
	 * @return Vector
	 */
	private Vector getObjectDetails(Context context,
													String revHashCodeFName,
													String cadType,
													String PBOM_cadObjectName,
													String sOriginatorFile,
													boolean isDocument)
	{
		Vector typeRevHashCodeFName = null;
		String revision = "";
		String hashCode = "";
		String modificationStamp = "";

		// The string must contain at least three "|"-separated tokens, read in the order revision,
		// hash code, modification stamp.
		Enumeration tokenizer = MCADUtil.getTokensFromString(revHashCodeFName, "|");

		//first token is revision
		revision = (String)tokenizer.nextElement();

		//2nd token is hash code
		hashCode = (String)tokenizer.nextElement();

		//3rd token is modification stamp
		modificationStamp = (String)tokenizer.nextElement();

		//Now query the pdm to make sure that the object exists in the pdm.
		if(isDocument)
		{
			if(_util.doesBusinessObjectExist(context, cadType, PBOM_cadObjectName, revision))
			{
				typeRevHashCodeFName = new Vector(8);
				typeRevHashCodeFName.addElement(cadType);
				typeRevHashCodeFName.addElement(PBOM_cadObjectName);
				typeRevHashCodeFName.addElement(revision);
				typeRevHashCodeFName.addElement(hashCode);
				typeRevHashCodeFName.addElement(sOriginatorFile);
                typeRevHashCodeFName.addElement(modificationStamp);
			}
		}
		else
		{
			typeRevHashCodeFName = new Vector(8);
			typeRevHashCodeFName.addElement(cadType);
			typeRevHashCodeFName.addElement(PBOM_cadObjectName);
			typeRevHashCodeFName.addElement(revision);
			typeRevHashCodeFName.addElement(hashCode);
            typeRevHashCodeFName.addElement(sOriginatorFile);
			typeRevHashCodeFName.addElement(modificationStamp);
		}

		return typeRevHashCodeFName;
	}


	/**
	 * gets the type, revision and hashcode of the object from the CDM working set
	 *
	 * @param context MatrixContext
	 * @param ObjectName CAD Object Name
	 * @param cadTypeList vector containing the types
	 * @param cadType CAD Object Type
	 * @param originatorFormat file format
	 * @param originatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return vector type rev hashCode, or null if there is no entry
	 * @throws MCADException
	 */
	public Vector getTypeRevisionHashCodeFromWorkingSetCDM(Context context,
														 String ObjectName,
														  Vector cadTypeList,
														  String cadType,
														  String originatorFormat,
														  String originatorFile,
														  MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCode = null;
		boolean bWsEntryExists = false;
		String typeRevHashCodeString = "";

		typeRevHashCodeString = mcadSessDataMgr.getTypeRevisionAndHashcodeFromWorkingSetCDM(ObjectName,
																						   cadType,
																						   originatorFormat,
																						   originatorFile,
																						   false,
																						   bWsEntryExists);

        if(typeRevHashCodeString != null && typeRevHashCodeString.length() != 0)
		{
			typeRevHashCode = new Vector(4);

			Enumeration tokenizer = MCADUtil.getTokensFromString(typeRevHashCodeString, "|");

			//first token is type
			String PBOM_cadType = (String)tokenizer.nextElement();

            //2nd token is revision
			String revision = (String)tokenizer.nextElement();

            //3rd token is hash code
			String hashCode = (String)tokenizer.nextElement();

			typeRevHashCode.addElement(PBOM_cadType);
			typeRevHashCode.addElement(revision);
			typeRevHashCode.addElement(hashCode);
			typeRevHashCode.addElement(originatorFile);
		}
		return typeRevHashCode;
   	}


	/**
	 * gets the object info from the working set
	 *
	 * @param context MatrixContext
	 * @param cadType CAD Object Type
	 * @param cadTypeList vector containing the types
	 * @param cadObjectName CAD Object Name
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return vector(Type|Revision|Hashcode|FileName|ModificationStamp)
	 * @throws MCADException
	 */
	public Vector getTypeRevisionHashCodeModificationStampFromWorkingSet(Context context,
														 String cadType,
														  Vector cadTypeList,
														  String cadObjectName,
														  String originatorFormat,
														  String sOriginatorFile,
														  MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCodeModStamp = new Vector(5);

		//objects without files are looked up ignoring the file
		boolean ignoreObjectAFile = false;

		if (_GlobalConf.isTypeOfClass(cadType,"TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
			ignoreObjectAFile = true;
		}

		String typeRevHashCodeModStampString = "";
		typeRevHashCodeModStampString = mcadSessDataMgr.getTypeRevisionAndHashcodemodificationStampFromWorkingSet(cadType,
																										   cadObjectName,
																										   originatorFormat,
																										   sOriginatorFile,
																										   ignoreObjectAFile);

		String oldFileName = "";
		oldFileName = sOriginatorFile;

		//If no entry found for file name.
        //Check old file name
		if(typeRevHashCodeModStampString.length() == 0 && !_GlobalConf.isFileRenameOnServerSide())
		{
			String sOldFileName = null;
			//if they are a list of cad type then go through all of them
			for (int sIdx = 0; sIdx < cadTypeList.size(); sIdx++)
			{
				String PBOM_cadType_ = (String)cadTypeList.elementAt(sIdx);
				sOldFileName = _LocalConf.getOldFileNameForRenamedObject(PBOM_cadType_, cadObjectName);

				if (sOldFileName == null || sOldFileName.length() == 0)
				{
					//try with matrix type
					String matrixType = _util.getCorrespondingType(context, PBOM_cadType_);
					sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixType, cadObjectName);

				}

			}

			// If no listed type gives an old name, the type-change mappings of cadType are tried.
			// For each mapped CAD type, each of its Matrix types is tried, then the type
			// corresponding to it. The first non-empty old name ends the search.
			if (sOldFileName == null || sOldFileName.length() == 0)
			{
				//Get the mapped types of the current type
				//If any of the type mapping has the information then give priority to the mapped type
				Vector TypeChangeObjList = _GlobalConf.getTypeChangeMapList(cadType);

				if(TypeChangeObjList != null)
				{
					for(int idx = 0; idx < TypeChangeObjList.size(); idx++)
					{
						String mappedType = (String)TypeChangeObjList.elementAt(idx);
						Vector matrixTypeList = _GlobalConf.getMatrixTypeForCADType(mappedType);

						for (int sIdx = 0; sIdx < matrixTypeList.size(); sIdx++)
						{
							String matrixTypeForMappedCADType  = (String)matrixTypeList.elementAt(sIdx);
							sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixTypeForMappedCADType, cadObjectName);

							if (sOldFileName == null || sOldFileName.length() == 0)
							{
								//try with matrix type
								String matrixType = _util.getCorrespondingType(context, matrixTypeForMappedCADType);
								sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixType, cadObjectName);

							}

                            //stop at the first mapped type that has an old file name
                            if(sOldFileName != null && sOldFileName.length() > 0)
                                break;
						}
                        if(sOldFileName != null && sOldFileName.length() > 0)
                            break;
					}
				}
			}

			if(sOldFileName != null && sOldFileName.length() > 0)
			{
				oldFileName = sOldFileName;

				typeRevHashCodeModStampString = mcadSessDataMgr.getTypeRevisionAndHashcodemodificationStampFromWorkingSet(cadType,
						cadObjectName,
						originatorFormat,
						oldFileName,
						ignoreObjectAFile);
			}
        }

		// Four "|"-separated tokens are expected: type, revision, hash code, modification stamp.
		// For example, "Part|A|123|456" gives [Part, A, 123, file, 456].
		if(typeRevHashCodeModStampString.length() != 0)
		{
			String version = "";
			String hashCode = "";
			String modificationStamp = "";

			Enumeration tokenizer = MCADUtil.getTokensFromString(typeRevHashCodeModStampString, "|");

			//first token is type of object
			cadType = (String)tokenizer.nextElement();

			//2nd token is revision
			version = (String)tokenizer.nextElement();

			//3rd token is hash code
			hashCode = (String)tokenizer.nextElement();

            //4th token is modificationStamp
			modificationStamp = (String)tokenizer.nextElement();

			typeRevHashCodeModStamp.addElement(cadType);
			typeRevHashCodeModStamp.addElement(version);
			typeRevHashCodeModStamp.addElement(hashCode);
			// This is the old file name when one was used for the lookup. Otherwise it is
			// sOriginatorFile.
			typeRevHashCodeModStamp.addElement(oldFileName);
			typeRevHashCodeModStamp.addElement(modificationStamp);
		}

		return typeRevHashCodeModStamp;
	}


    /**
     * Joins folder and file name. A location already ending in "\\" or "/" is used as is.
     * Otherwise "\\" is used only when isWindows equals "true" ignoring case, and any other value
     * gives "/". Example: ("a.prt", "C:\\w", "TRUE") gives "C:\\w\\a.prt". Null location or
     * isWindows throws.
     */
    public String getAbsoluteFilePath(String filename, String location, String isWindows) 
    {
        String fullPath = "";
        if (location.endsWith("\\") || location.endsWith("/")) 
        {
            fullPath = location + filename;
        }
        else 
        {
            if (isWindows.equalsIgnoreCase("true")) 
            {
                fullPath = location + "\\" + filename;
            } 
            else 
            {
                fullPath = location + "/" + filename;
            }
        }
        return fullPath;
    }

    /**
     * Within each family group found by keepUniqueIdsInList, one display object is kept and the
     * others are removed from externalRefDataHashtable. Groups of one need nothing. For the
     * MCADSaveAs page, an entry keyed by the ID itself is removed. On other pages, or when no such
     * key exists, the first entry whose child data refers to the ID is removed instead.
     */
    public void resolveExternalRefConflict(Context context, Hashtable externalRefDataHashtable, Vector allFamilyIDs, Set selectedFamilyIDs,ArrayList filesChecked){
        Vector uniqueExternalRefIDGroups = new Vector();
        // Passing false groups IDs by revision stream through getRevisionIds, not by major and
        // minor IDs.
        keepUniqueIdsInList(context, allFamilyIDs, uniqueExternalRefIDGroups, false);
        String callingPage = (String) externalRefDataHashtable.get("callingPage");
        if(uniqueExternalRefIDGroups != null && uniqueExternalRefIDGroups.size() > 0){
            for(int k = 0; k < uniqueExternalRefIDGroups.size(); k++)
            {
                Vector uniqueExternalRefIDs = (Vector) uniqueExternalRefIDGroups.elementAt(k);
                if(uniqueExternalRefIDs.size()==1)
                 continue;
                // The survivor is taken out of the group first, so the loop below removes only the
                // others.
                uniqueExternalRefIDs.removeElement(getExternalRefDisplayObjectAfterConflict(context, uniqueExternalRefIDs,selectedFamilyIDs,filesChecked));
                for(int id = 0; id < uniqueExternalRefIDs.size(); id++){
                    String removeID = (String) uniqueExternalRefIDs.elementAt(id);
                    if (callingPage != null && callingPage.equals("MCADSaveAs") && null != externalRefDataHashtable.remove(removeID))
                    {
                        if( isDebugOn )
                        {
                           logDebug("[MCADCheckoutPageCreator.resolveExternalRefConflict]: Removed duplicate ID " + removeID);
                        }
                    }
                    else
                    {
                        removeConflictChild(externalRefDataHashtable, removeID);
                    }
                }
            }
        }
    }
    
    /**
     * Removes at most one entry, the first whose child data vector holds busId at index 0 or 3,
     * and stops enumerating once it has removed it. Every value must be a Vector of at least four
     * elements.
     */
    private void removeConflictChild(Hashtable externalRefDataHashtable, String busId){
        Enumeration enum1 = externalRefDataHashtable.keys();
        while(enum1.hasMoreElements()){
            String key = (String) enum1.nextElement();
            Vector childData = (Vector) externalRefDataHashtable.get(key);
            if(childData.elementAt(0).equals(busId) || childData.elementAt(3).equals(busId)){
                externalRefDataHashtable.remove(key);
                break;
            }           
        }
    }

    /**
     * Chooses the one ID of a conflicting group that survives. The first group member the user
     * selected wins. Otherwise, when filesChecked is non-null and lacks "As-Built", the first
     * member wins. Otherwise the first member, scanning from the end, whose expansion mentions a
     * selected ID wins. Failing all of these, the last member wins.
     */
    private String getExternalRefDisplayObjectAfterConflict(Context context, Vector externalRefIDsGroup,Set selectedExternalRefIDList,ArrayList filesChecked){
        
        String busIdAfterConflict = null;
        for (int id = 0; id < externalRefIDsGroup.size(); id++) {
            String externalRefID = (String) externalRefIDsGroup.elementAt(id);
            if (selectedExternalRefIDList.contains(externalRefID)) {
                busIdAfterConflict = externalRefID;
                break;
            }
        }        
        // A null filesChecked skips this shortcut, so it behaves like a list that contains
        // "As-Built".
        if( busIdAfterConflict == null && null != filesChecked && !filesChecked.contains("As-Built") )
            return (String) externalRefIDsGroup.elementAt(0);
        
        // The expansion depth comes from the "ief" bundle. A missing key, a non-numeric value or a
        // value of zero or less falls back to "5000". Example: "0" or "abc" gives "5000", while "
        // 12 " gives "12" after trimming.
        ResourceBundle rb = ResourceBundle.getBundle("ief");
        String recurseToLevel = "";
        try {
            recurseToLevel = (rb.getString("mcadIntegration.Server.expansionRecurseLimitForExternalReferenceConflictResolution").trim());
            int tempLevelNo = Integer.parseInt(recurseToLevel);
            if (tempLevelNo <= 0) {
                recurseToLevel = "5000";
            }
        } catch (Exception e) {
            recurseToLevel = "5000";
        }
        
        if (busIdAfterConflict == null)
        {
            // Scanning from the end prefers later group members, consistent with the final
            // fallback to the last element.
            for (int id = externalRefIDsGroup.size()-1; id >= 0 ; id-- )
            {
                String busId = (String) externalRefIDsGroup.elementAt(id);
                String completeBusResult = expandBusForAllLevels(context, busId, recurseToLevel);
                for (Iterator childBusIdItr = selectedExternalRefIDList.iterator(); childBusIdItr.hasNext();) 
                {
                    String selectedChildBusID = (String) childBusIdItr.next();
                    // The match is a substring test on the raw expansion dump, so the ID may
                    // appear anywhere in the output.
                    if (completeBusResult.indexOf(selectedChildBusID) > 0) 
                    {
                        busIdAfterConflict = busId;
                        break;
                    }
                }
                if( busIdAfterConflict != null )
                    break;
            }
        }
        
        if( busIdAfterConflict == null )
        {
            busIdAfterConflict = (String) externalRefIDsGroup.elementAt(externalRefIDsGroup.size() - 1);
        }
        return busIdAfterConflict;
    }

    /**
     * Expands busId over the AssemblyLike relationships. Those configured with direction "to" are
     * followed from the object, and those with any other direction are followed to it. Names are
     * joined with a trailing comma, e.g. "relA,relB,". When no relationship of the class exists,
     * the result is "". The returned string is the output of the last query run.
     */
    private String expandBusForAllLevels(Context context, String busId, String recurseToLevel) {
        String completeBusResult = "";
        //Pick up all the "AssemblyLike" relationships with their directions.
        Hashtable assemblyLikeRelsData = _GlobalConf.getRelationshipsOfClass("AssemblyLike");
        StringBuffer toDirRels = new StringBuffer("");
        StringBuffer fromDirRels = new StringBuffer("");
        Enumeration enum1 = assemblyLikeRelsData.keys();
        while (enum1.hasMoreElements()) {
            String relationship = (String) enum1.nextElement();
            String direction = (String) assemblyLikeRelsData.get(relationship);
            if (direction.equals("to")) {
                toDirRels.append(relationship).append(",");
            } 
            else 
            {
                fromDirRels.append(relationship).append(",");
            }
        }
        String temp = toDirRels.toString();
        if (temp.length() > 0) {
            String command = "expand bus $1 from relationship $2 $3 to $4 dump $5 $6 $7 $8";
            completeBusResult = _util.executeMQL(context, command, new String[] 
            {busId, temp, "recurse", "all", "|", "terse", "limit", recurseToLevel});
        }
        temp = fromDirRels.toString();
        if (temp.length() > 0) {
            String command = "expand bus $1 to relationship $2 $3 to $4 dump $5 $6 $7 $8";
            completeBusResult = _util.executeMQL(context, command, new String[] 
            {busId, temp, "recurse", "all", "|", "terse", "limit", recurseToLevel});
        }
        return completeBusResult;
    }
    
    /**
     * Store the Ids of the revisions that are part of conflict to cache.
     */
    public void storeConflictingParentIDs(Context context, String id, Vector allFamilyIDs, Hashtable conflictingIdvsParentHt) throws Exception {
        if (allFamilyIDs.size() > 0) {
            BusinessObject bus = new BusinessObject(id);
            bus.open(context, false);
            bus.close(context);
            // The last argument is true for a minor object.
            Vector streamIDs = _util.getRevisionBoIdsOfAllStreams(context, id,!_util.isMajorObject(context, id));
            int size = streamIDs.size();
            for (int compareCount = 0; compareCount < size; compareCount++) {
                conflictingIdvsParentHt.put((String) streamIDs.elementAt(compareCount), id);
            }
        }
    }        

    /**
     * Splits allFamilyIDs into groups and adds each group to uniqueFamilyIDList as a Vector. The
     * first ID is the source. IDs found in the source's revision list join its group, and all
     * other IDs are deferred and handled by recursion, so each level handles one family. Lists of
     * zero or one ID add nothing. Repeated IDs are kept once per group.
     */
    public void keepUniqueIdsInList(Context context, Vector allFamilyIDs, Vector uniqueFamilyIDList, boolean isFileSwapOverCall) {
        int size = allFamilyIDs.size();
        if (size > 1) {
            String latestID = "";
            Vector differentBranchList = null;
            Vector sameBranchList = null;
            Vector majorAndMinorRevs = null;
            String source_id = "";
            for (int i = 0; i < size; i++) {
                latestID = (String) allFamilyIDs.elementAt(i);
                if (majorAndMinorRevs == null) 
                {
                    if (isFileSwapOverCall) 
                    {
                        majorAndMinorRevs = getMajorAndMinorIds(context, latestID);
                    } 
                    else 
                    {
                        majorAndMinorRevs = getRevisionIds(context, latestID);
                    }
                    source_id = latestID;
                } 
                else if (majorAndMinorRevs.contains(latestID)) 
                {
                    
                    if (differentBranchList == null) 
                    {
                        differentBranchList = new Vector(10);
                    }
                    
                    if (!differentBranchList.contains(latestID)) 
                    {
                        differentBranchList.addElement(latestID);
                    }
                    
                } 
                else 
                {
                        
                    if (sameBranchList == null) 
                    {
                        sameBranchList = new Vector();
                    }
                    if (!sameBranchList.contains(latestID)) 
                    {
                        sameBranchList.addElement(latestID);
                    }
                }
            }//End of For loop
                
            // The source ID goes at the end of the group when it sits later in the revision list
            // than the group's last member, and at the front otherwise. Example: revisions [A,B,C]
            // with source C and group [A] gives [A,C]; source A with group [C] also gives [A,C].
            // An ID not in the list has index -1, so it counts as earliest.
            if (differentBranchList != null) {
                String last_element = (String) differentBranchList.lastElement();
                if ((majorAndMinorRevs.indexOf(source_id)) > (majorAndMinorRevs.indexOf(last_element))) 
                {
                    if (!differentBranchList.contains(source_id)) 
                    {
                        differentBranchList.addElement(source_id);
                    }
                }
                else 
                {
                    if (!differentBranchList.firstElement().equals(source_id)) 
                    {
                        differentBranchList.add(0, source_id);
                    }
                }
                uniqueFamilyIDList.addElement(differentBranchList);
            }
            // For file swap the source is always recorded, even when no other ID matched it, so a
            // group of one is still produced.
            if (isFileSwapOverCall) 
            {
                if (differentBranchList == null) 
                {
                    differentBranchList = new Vector(3);
                    uniqueFamilyIDList.addElement(differentBranchList);
                }
                if (!differentBranchList.contains(source_id)) 
                {
                    differentBranchList.addElement(source_id);
                }
            }
            // Deferred IDs recurse only when two or more remain. A single leftover becomes its own
            // group only for file swap.
            if(sameBranchList!=null)
                {
                if (sameBranchList.size() > 1) 
                {
                    keepUniqueIdsInList(context,sameBranchList,uniqueFamilyIDList,isFileSwapOverCall);
                } 
                else if(isFileSwapOverCall) 
                {
                    uniqueFamilyIDList.addElement(sameBranchList);
                }
            }
        }
    }

    /**
     * For a major object, this returns the IDs of all revisions of its active-version target and
     * then busId. For a minor object, it returns all of its own revision IDs and then the ID of
     * its VersionOf target. Exceptions are logged and the partial list, possibly empty, is
     * returned.
     */
    private Vector getMajorAndMinorIds(Context context, String busId) {
        Vector majorAndMinorRevs = new Vector();
        try {
            String symRelName_VersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
            String symRelName_ActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
            String SELECT_REVISIONS = "revisions";
            String SELECT_REVISIONS_ID = SELECT_REVISIONS + ".id";
            // The revisions[...] select keys below are built from the revision names that the
            // plain "revisions" select returns.
            String activeMajorPrefix = "from[" + symRelName_ActiveVersion + "].to.";
            String majorPrefix = "from[" + symRelName_VersionOf + "].to.";
            StringList selectList = new StringList();
            selectList.add("type");
            selectList.add(SELECT_REVISIONS);
            selectList.add(SELECT_REVISIONS_ID);
            selectList.add(majorPrefix + "id");
            selectList.add(activeMajorPrefix + SELECT_REVISIONS);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID);
            BusinessObjectWithSelectList results = BusinessObject.getSelectBusinessObjectData(context, new String[] 
            {busId}, selectList);
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) results.getElement(0);
            boolean isMajor = _util.isMajorObject(context, busId);
            if (isMajor) {
                StringList relIds = object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS);
                for (int jj = 0; jj < relIds.size(); jj++) {
                    majorAndMinorRevs.addElement(object.getSelectData(activeMajorPrefix + "revisions[" + (String) relIds.elementAt(jj) + "].id"));
                }
                majorAndMinorRevs.add(busId);
            } else {
                StringList relIds = object.getSelectDataList(SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    majorAndMinorRevs.addElement(object.getSelectData(SELECT_REVISIONS + "[" + (String) relIds.elementAt(k) + "].id"));
                }
                majorAndMinorRevs.add(object.getSelectData(majorPrefix + "id"));
            }
        } catch (Exception e) {
            log("[MCADServerGeneralUtil:getMajorAndMinorIds]Exception : " + e.toString(), MCADLogger.INFORMATION);
            logStackTrace(e);
        }
        return majorAndMinorRevs;
    }

    /**
     * The order here matters to keepUniqueIdsInList, which compares indexes. For a major object,
     * each of its revisions contributes its VersionOf-connected minors first and then its own ID.
     * For a minor object, the same walk runs over the revisions of the object its VersionOf points
     * to. Exceptions are logged and the partial list, possibly empty, is returned.
     */
    private Vector getRevisionIds(Context context, String busId) {
        Vector minorRevs = new Vector();
        try {
            
            String symRelName_VersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
            String activeMajorPrefix = "from[" + symRelName_VersionOf + "].to.";
            String SELECT_REVISIONS = "revisions";
            String SELECT_REVISIONS_ID = SELECT_REVISIONS + ".id";
            String SELECT_REVISIONS_ID_REV_OF = SELECT_REVISIONS + ".to[" + symRelName_VersionOf + "].from.id";
            
            StringList selectList = new StringList();
            selectList.add("type");
            selectList.add(SELECT_REVISIONS);
            selectList.add(SELECT_REVISIONS_ID);
            selectList.add(SELECT_REVISIONS_ID_REV_OF);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID_REV_OF);
            BusinessObjectWithSelectList results = BusinessObject.getSelectBusinessObjectData(context, new String[] 
            {busId}, selectList);
            
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) results.getElement(0);
            object.getSelectData("type");
            if (_util.isMajorObject(context, busId)) {
                StringList relIds = object.getSelectDataList(SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    String stremIndex = (String) relIds.elementAt(k);
                    String revStremID = object.getSelectData(SELECT_REVISIONS + "[" + stremIndex + "].id");
                    minorRevs.addAll(object.getSelectDataList(SELECT_REVISIONS + "[" + stremIndex + "].to[" + symRelName_VersionOf + "].from.id"));
                    minorRevs.addElement(revStremID);
                }
            } else {
                StringList relIds = object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    String stremIndex = (String) relIds.elementAt(k);
                    String revStremID = object.getSelectData(activeMajorPrefix + SELECT_REVISIONS + "[" + stremIndex + "].id");
                    minorRevs.addAll(object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS + "[" + stremIndex + "].to[" + symRelName_VersionOf + "].from.id"));
                    minorRevs.addElement(revStremID);
                }
            }
        } catch (Exception e) {
            log("[MCADServerGeneralUtil:getRevisionIds]Exception : " + e.toString(), MCADLogger.INFORMATION);
            logStackTrace(e);
        }
        return minorRevs;
    }
    
    /**
     * Can the current user resolve the conflicts.
     */
    public boolean canUserResolveConflictUUID(Context context, String mapKey) {
        boolean canUserResolveConflict = false;
        try {
            String appAdminRole = this._GlobalConf.getUUIDConflictAdminRole();
            String currenUserRole = context.getRole();
            String currenUser = context.getUser();
            StringTokenizer compare = new StringTokenizer(appAdminRole, ",");
            while (compare.hasMoreTokens()) {
                String token = compare.nextToken().trim();
                if (currenUserRole.contains(token)) {
                    canUserResolveConflict = true;
                    break;
                }    
                Role roleBO = new Role(token);
                UserList usersList = roleBO.getAssignments(context);
                for (int i = 0; i < usersList.size(); i++) {
                    User user = (User) usersList.elementAt(i);
                    if (user.getName().equals(currenUser)) {
                        canUserResolveConflict = true;
                        break;
                    }
                }
                if (canUserResolveConflict) {
                    break;
                }
                
            }
        } 
        catch(Exception e)
        {
            System.out.println("[MCAMxUtil.canUserResolveConflictUUID] EXCEPTION : "+e.getMessage());
        }
        return canUserResolveConflict;
    }
    
    /**
     * The answer is cached in the session as "true" or "false" under
     * "canUserResolvesUUIDConflict", so the role lookup runs once per session. A null or empty
     * cached value triggers a fresh check, which runs on the instance passed in. Boolean.valueOf
     * treats anything other than "true", ignoring case, as false.
     */
    public boolean canUserResolvesUUIDConflict(Context context, String resolveByPath,MCADIntegrationSessionData session,MCADServerGeneralUtil MCADServerGeneralUtil) {
        String canUserResolvesUUIDConflictKey = "canUserResolvesUUIDConflict";
        int count = 0;
        String compare = "";
        String canUserResolvesUUIDConflictStr = (String) session.getSessionObjectByKey(canUserResolvesUUIDConflictKey);
        if (canUserResolvesUUIDConflictStr == null || canUserResolvesUUIDConflictStr.equals("")) {
            if (MCADServerGeneralUtil.canUserResolveConflictUUID(context, resolveByPath)) {
                canUserResolvesUUIDConflictStr = "true";
            } else {
                canUserResolvesUUIDConflictStr = "false";
            }
            session.setSessionObjectByKey(canUserResolvesUUIDConflictKey, canUserResolvesUUIDConflictStr);
        }
        if (Boolean.valueOf(canUserResolvesUUIDConflictStr)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Get the family structure of the input partIDs.
     */
    public ArrayList getFamilyStructureRecursively(Context context, String[] objID, Hashtable familyStructure, Hashtable details) throws MatrixException {
        ArrayList uniqueChildIDs = new ArrayList();
        Hashtable familyLikeRelsData = this._GlobalConf.getRelationshipsOfClass("FamilyLike");
        Enumeration enum_ToFromDirRels = familyLikeRelsData.keys();
        StringList selectStmts = new StringList();
        selectStmts.addElement("id");
        String symbolicRenameFromAttrName = PropertyUtil.getSchemaProperty(context, "attribute_RenamedFrom");
        String symbolicModCadAttrName = PropertyUtil.getSchemaProperty(context, "attribute_ModifiedCADAttributes");
        StringBuffer buffer = new StringBuffer();
        buffer.append("attribute[");
        buffer.append(symbolicRenameFromAttrName);
        buffer.append("]");
        String attrRenamedFromSelectStmt = buffer.toString();
        String attrModCadAttrSelectStmt = "attribute[" + symbolicModCadAttrName + "]";
        while (enum_ToFromDirRels.hasMoreElements()) {
            String relName = (String) enum_ToFromDirRels.nextElement();
            String dirName = (String) familyLikeRelsData.get(relName);
            String relEnd;
            // A "to" relationship is read from its "from" end and reaches the far object via
            // ".to". Any other direction is read from the "to" end and reaches the far object via
            // its own direction name.
            if (dirName.equals("to")) 
            {
                relEnd = "from";
            } 
            else 
            {
                relEnd = "to";
            }
            selectStmts.addElement(relEnd + "[" + relName + "].id");
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + ".id");
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + "." + attrRenamedFromSelectStmt);
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + "." + attrModCadAttrSelectStmt);
        }
        BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, objID, selectStmts);
        new MapList();
        for (int i = 0; i < busList.size(); i++) {
            BusinessObjectWithSelect busInfo = (BusinessObjectWithSelect) busList.elementAt(i);
            Hashtable childHT = new Hashtable();
            String id = busInfo.getSelectData("id");
            Hashtable attrHt = new Hashtable();
            Enumeration enum_Rels = familyLikeRelsData.keys();
            while (enum_Rels.hasMoreElements()) {
                String relName = (String) enum_Rels.nextElement();
                String dirName = (String) familyLikeRelsData.get(relName);
                String relEnd;
                if (dirName.equals("to")) 
                {
                    relEnd = "from";
                }    
                else 
                {
                    relEnd = "to";
                }
                StringList relElementIds = busInfo.getSelectDataList(relEnd + "[" + relName + "].id");
                StringList nextLevelObject = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + ".id");
                StringList attrRFromList = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + "." + attrRenamedFromSelectStmt);
                StringList modCadAttrList = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + "." + attrModCadAttrSelectStmt);
                // The four lists are read with the same index, relying on the selects returning
                // one value per connection in the same order.
                if (relElementIds != null) {
                    for (int k = 0; k < relElementIds.size(); k++) {
                        String relElementId = (String) relElementIds.get(k);
                        String nextLevelObjectId = (String) nextLevelObject.get(k);
                        String attrRFValue = (String) attrRFromList.get(k);
                        String attModCadName = (String) modCadAttrList.get(k);
                        HashMap objAttrDataHT = new HashMap();
                        objAttrDataHT.put("RenameFrom", attrRFValue);
                        objAttrDataHT.put("ModCADAttrs", attModCadName);
                        childHT.put(nextLevelObjectId, relElementId);
                        attrHt.put(nextLevelObjectId, objAttrDataHT);
                        
                        if (!familyStructure.containsKey(nextLevelObjectId)) 
                        {
                            uniqueChildIDs.add(nextLevelObjectId);
                        }    
                        else 
                        {
                            uniqueChildIDs.addAll(((Hashtable) familyStructure.get(nextLevelObjectId)).keySet());
                        }
                        
                    }
                }
            }
            familyStructure.put(id, childHT);
            if (details != null) {
                details.put(id, attrHt);
            }
        }
        return uniqueChildIDs;
    }

    /**
     * An empty name, or "None" in any case, means no simplified rep and yields "". A null name
     * throws a NullPointerException.
     */
    public String getSimplifiedRepKey(Context context, String parentId, String selectedRepName) throws Exception {
        String simRepKey = null;
        if (!(selectedRepName.length() == 0 || selectedRepName.equalsIgnoreCase("None"))) {
            simRepKey = getSimpliedRepKeyForObject(context, parentId, selectedRepName);
        } 
        else 
        {
            simRepKey = "";
        }
        return simRepKey;
    }

    /**
     * The attribute holds "@"-separated entries of the form "name|key", where the name is
     * everything before the last "|". Names match ignoring case, and the last match wins. Example:
     * "Rep1|K1@rep1|K2" with "REP1" gives "K2". Entries without "|" are skipped, and no match
     * gives "".
     */
    private String getSimpliedRepKeyForObject(Context context, String objID, String selectedRepName) throws Exception {
        String simplifiedRepKey = "";
        try {
            String pro_ES_Rep_Excluded_Rel_List_Attr = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProES-RepExcludedRelList");
            String ProESRepExcludeRelList = _util.getAttributeForBO(context, objID, pro_ES_Rep_Excluded_Rel_List_Attr);
            StringTokenizer listTokenizer = new StringTokenizer(ProESRepExcludeRelList, "@");
            String repName_KeyColl = "";
            while (listTokenizer.hasMoreTokens()) 
            {
                repName_KeyColl = listTokenizer.nextToken();
                if ((repName_KeyColl.indexOf("|") > -1) && (repName_KeyColl.substring(0, repName_KeyColl.lastIndexOf("|")).equalsIgnoreCase(selectedRepName))) 
                {
                    simplifiedRepKey = repName_KeyColl.substring(repName_KeyColl.lastIndexOf("|") + 1);
                }    
            }
        } 
        catch (Exception e) 
        {
            throw e;
        }
        logDebug("[SGU.getSimpliedRepKeyForObject] simplifiedRepKey : " + simplifiedRepKey);
        return simplifiedRepKey;
    }
    
    /**
     * For instance-like types, the lowercase top-level family name is appended as a subfolder. For
     * family-like types, the path is cut at the last "<sep><lowercase name>", dropping that
     * segment and everything after it. Example: "/w" for an instance of family "Bolt" gives
     * "/w/bolt", and family "Bolt" with "/w/bolt/x" gives "/w". A type in both classes gets both
     * steps, in this order.
     */
    public String correctFilePathForPartFactory(Context context, String type, String name, String objectId, String filePath, String fileSeparatorChar) throws Exception {
        String correctedFilePath = filePath;
        String topLevelObjName = "";
        if (this._GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) 
        {
            String topLevelFamilyObjectId = getTopLevelFamilyObjectForInstance(context, objectId);
            BusinessObject busObject = new BusinessObject(topLevelFamilyObjectId);
            busObject.open(context);
            topLevelObjName = busObject.getName();
            if ((topLevelObjName != null) && (!topLevelObjName.equals(""))) 
            {
                correctedFilePath = correctedFilePath + fileSeparatorChar + topLevelObjName.toLowerCase();
            }    
            busObject.close(context);
        }
        if (this._GlobalConf.isTypeOfClass(type, "TYPE_FAMILY_LIKE")) 
        {
            String objName = name;
            String nameForFolder = objName.toLowerCase();
            int index = 0;
            index = correctedFilePath.lastIndexOf(fileSeparatorChar + nameForFolder);
            if (index != -1) 
            {
                correctedFilePath = correctedFilePath.substring(0, index);
            }
        }
        return correctedFilePath;
    }

    /**
     * Only Inventor instance-like objects are affected. Each folder is cut at the last
     * "<sep><lowercase top-level family name>", and the result is written back into the caller's
     * buffers. Example: "/w/bolt" with family "Bolt" gives "/w". In all other cases both buffers
     * stay unchanged.
     */
    public void correctWorkingAndExpansionFolderPath(Context context, String objectId, String type, StringBuffer workingFolder, StringBuffer expansionFolder, String application, String fileSeparatorChar) throws Exception {
        boolean isInventorInstance = false;
        if (application.equalsIgnoreCase("Inventor")) 
        {
            if (this._GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) 
            {
                isInventorInstance = true;
            }    
        }
        String strWorkingFolder = workingFolder.toString();
        String strExpansionFolder = expansionFolder.toString();
        // if it Inventor Assembly Member
        if (isInventorInstance) 
        {
            String topLevelFamilyObjectId = getTopLevelFamilyObjectForInstance(context, objectId);
            BusinessObject busObject = new BusinessObject(topLevelFamilyObjectId);
            busObject.open(context);
            String topLevelObjName = busObject.getName();
            busObject.close(context);
            if (topLevelObjName != null) {
                String nameForFolder = topLevelObjName.toLowerCase();
                int index = strWorkingFolder.lastIndexOf(fileSeparatorChar + nameForFolder);
                if (index != -1) 
                {
                    strWorkingFolder = strWorkingFolder.substring(0, index);
                    workingFolder.delete(0, workingFolder.length());
                    workingFolder.append(strWorkingFolder);
                }
                index = strExpansionFolder.lastIndexOf(fileSeparatorChar + nameForFolder);
                if (index != -1) 
                {
                    strExpansionFolder = strExpansionFolder.substring(0, index);
                    expansionFolder.delete(0, expansionFolder.length());
                    expansionFolder.append(strExpansionFolder);
                }
            }
        }
    }
    
    /**
     * Holds Boolean values under "KEY_LOCKACCESS" and "KEY_UNLOCKACCESS". If reading the access
     * mask fails, the map is empty, so callers must allow for missing keys.
     */
    public Map hasLockUnlockAccess(BusinessObject busObj, Context ctx)
    {
        Map accessMap = new HashMap();
        try {
            Access access = busObj.getAccessMask(ctx);
            boolean hasLockAccess = access.hasLockAccess();
            boolean hasUnlockAccess = access.hasUnlockAccess();
        
            accessMap.put("KEY_LOCKACCESS", hasLockAccess);
            accessMap.put("KEY_UNLOCKACCESS", hasUnlockAccess);
        }
        catch (Exception e) {
        }
        return accessMap;
    }
    
    
    
    /**
     * Any failure reading the access mask yields false.
     */
    public boolean hasLockAccess(BusinessObject busObj, Context ctx)
    {
          boolean hasLockAccess = false;
          try {
              Access access = busObj.getAccessMask(ctx);
              hasLockAccess = access.hasLockAccess();
          }
          catch (Exception e) {
          }
         return hasLockAccess;
    }
        
    /**
     * Any failure reading the access mask yields false.
     */
    public boolean hasUnlockAccess(BusinessObject busObj, Context ctx)
    {
        boolean hasUnlockAccess = false;
        try {
            Access access = busObj.getAccessMask(ctx);
            hasUnlockAccess = access.hasUnlockAccess();
        }
        catch (Exception e) {
        }
       return hasUnlockAccess;
    }
    
    
    public boolean doesAttributeExistsOnType(Context ctx, String typeName, String attributeName)
    {
      return _util.getAllAttributeNamesOnType(ctx, typeName).contains(attributeName);
    }



	/**
	 * This method returns the boolean value for the passed attribute is valid
	 * for the RACE interface of the mentioned type or not
	 * 
	 * @param context
	 * @param typeName String type 
	 * @param attrName String attributeName
	 * @return iamRACEAttr boolean
	 */
	public boolean doesAttrExistsOnRACEInterface(Context context,String typeName,String attrName){

		//Check to see if this attribute exists on the RACE interface
		boolean iamRACEAttr=true;

		Hashtable paramList = null;

		HashMap interfaceAndParamTypes = null;
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getRACEParamTypesAndInterface");
		interfaceAndParamTypes = (HashMap)_integSessionData.getFromCache("Application", "KeyCache", paramList, true);
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getTypesAndSubtypes");
		HashMap typeAndSubTypes = (HashMap)_integSessionData.getFromCache("Application", "KeyCache", paramList, false);
		iamRACEAttr = typetoSubTypes(context,typeName,attrName,interfaceAndParamTypes,typeAndSubTypes ) ;
		return iamRACEAttr;
	}

	/**
	 * Same lookup as the method above, but both maps are read from the given cache, keyed by the
	 * context.
	 */
	public boolean doesAttrExistsOnRACEInterface(Context context,String typeName,String attrName,IEFGlobalCache cache){

		//Check to see if this attribute exists on the RACE interface
		boolean iamRACEAttr=true;

		Hashtable paramList = null;

		HashMap interfaceAndParamTypes = null;
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getRACEParamTypesAndInterface");
		interfaceAndParamTypes = (HashMap)cache.getFromCache(context, "KeyCache", paramList, true);
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getTypesAndSubtypes");
		HashMap typeAndSubTypes = (HashMap)cache.getFromCache(context, "KeyCache", paramList, false);
		iamRACEAttr = typetoSubTypes(context,typeName,attrName,interfaceAndParamTypes,typeAndSubTypes ) ;
		return iamRACEAttr;
	}

	private boolean typetoSubTypes(Context context,String typeName,String attrName, HashMap interfaceAndParamTypes, HashMap typeAndSubTypes ) {

		String pipe="|";

		//Get base types from which type is derived
		String parentTypesStr = (String)_util.getParentTypesDefinition( context,typeName);

		StringList listRACEInterfaces = FrameworkUtil.split(parentTypesStr, pipe);
		StringList subattrList=  new StringList();

		//The first entry whose subtypes share a base type with the given type decides
		for (String key : (Set<String>) typeAndSubTypes.keySet()) {
			StringList interfaces = (StringList) typeAndSubTypes.get(key);

			if ( contains(interfaces,listRACEInterfaces )) {
				// The entry for the matching key must contain "@". The parameter list is the
				// second "@" token, split on "|". For example, "X@a|b|c" yields [a, b, c].
				String param = (String) FrameworkUtil.split((String) interfaceAndParamTypes.get(key), "@").get(1);
				subattrList = FrameworkUtil.split(param, pipe);
				break;
			}

		}

		// An attribute is valid only if it is in the parameter list of the matched interface
		// entry.
		return subattrList.contains(attrName);
	}
	/**
	 * Returns true as soon as any element of temp appears in interfaces. An empty temp gives
	 * false.
	 */
	private boolean contains(StringList temp,StringList interfaces) {
		boolean bContains=false;
		for(int i=0;i< temp.size();i++){
			if (interfaces.contains((String)temp.get(i))) {
				bContains = true;
				break;
			}

		}
		return bContains;
	}

	/**
	 * This method returns the boolean value for the passed attribute is valid
	 * for the mentioned relationship or not
	 * 
	 * @param context
	 * @param rel String relationship
	 * @param attrName String attributeName
	 * @return iamRelAttr boolean
	 */
	public boolean doesAttributeExistsOnRelationship(Context context, String rel, String attrName) {
		boolean iamRelAttr=true;
		Vector relAttrs=this._util.getAllAttributeNamesOnRelationship(context, rel);
		if(relAttrs.contains(attrName)) iamRelAttr=true;
		else iamRelAttr=false;

		return iamRelAttr;
	}


	public boolean setMCADSpecificAttributesForCDM(Context context,BusinessObject boMajor, IEFXmlNode node)throws MCADException {

		boolean result=true;
		String nodeName=node.getAttribute("type");
		String type = boMajor.getTypeName();
		Hashtable attrList = new Hashtable();
		try {
			getAttributeListFromNode(node, attrList);
		} catch (Exception exp) {
			log("[setMCADSpecificAttributesForCDM]Exception:"+exp.toString(),MCADLogger.INFORMATION);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), exp);
		}

		// An empty attribute list is not an error, and the method still returns true.
		if (attrList.size() > 0){
			Enumeration keys=attrList.keys();
			while ( keys.hasMoreElements())
			{
				String cadAttribute=(String) keys.nextElement();
				Object values= attrList.get(cadAttribute);

				String attrValue= "";
				// CAD attributes with no mapping for this node type and object type are skipped.
				// Only the first mapped Matrix attribute is used.
				Vector mxAttribute= _GlobalConf.getMxAttribute(nodeName,cadAttribute,type);
				if(mxAttribute.size()==0)
				{
					if(isDebugOn) log("CAD attribute "+cadAttribute+" is NOT defined in global config object",MCADLogger.INFORMATION);
					continue;
				}


				String mxAttributeName=(String)mxAttribute.elementAt(0);

				try {					

					// Title is never written to a CDM minor object.
					String attrTitle=MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
					if(attrTitle != null && attrTitle.equalsIgnoreCase(mxAttributeName)){
						if(_util.isCDMMinorObject(context, boMajor.getObjectId())){
							if(isDebugOn) logDebug("[MCADServerGeneralUtil.setMCADSpecificAttributesForCDM]MxatName] Attribute '"+ mxAttributeName + "' is not set on CDM minor object '"+ boMajor +"'."); 
							continue;
						}
					}
	
					// Only String and StringList values are written. Values of any other type fall
					// through both branches unchanged.
					if (values instanceof String) {
						attrValue= (String)values;
						String attrDescription=MCADMxUtil.getActualNameForAEFData(context, "attribute_Description");
						String attrOwner=MCADMxUtil.getActualNameForAEFData(context, "attribute_Owner");


						// Description and Owner are object properties, not attributes. They are
						// set through the business object and saved with update() instead of
						// setAttributeValue.
						if(attrDescription != null && attrDescription.equalsIgnoreCase(mxAttributeName)){
							boMajor.setDescription(attrValue);
							boMajor.update(context);
							continue;
						}else if(attrOwner != null && attrOwner.equalsIgnoreCase(mxAttributeName)){
							boMajor.setOwner(attrValue);
							boMajor.update(context);
							continue;
						}
                    attrValue=getAttributeValueForDateTime(context,mxAttributeName, attrValue, null, true);
						
						_util.setAttributeValue(context,boMajor,mxAttributeName,attrValue);
					} else if(values instanceof StringList) {
						
						String attrType= getAttributeType(context, mxAttributeName, context.getLocale().getLanguage());
						StringList result2;
						// Only timestamp lists are converted element by element. Other lists are
						// stored as given.
						if(attrType!= null && attrType.equalsIgnoreCase("timestamp"))
						{
							 result2 = new StringList();
							 
							for(Iterator it = ((StringList) values).iterator(); it.hasNext();) {
	                            attrValue = (String) it.next();
	                            attrValue=getAttributeValueForDateTime(context,mxAttributeName,attrValue, attrType, true); 
	                            result2.add(attrValue);
	                        }
							 Attribute attribute = new Attribute(new AttributeType(mxAttributeName), result2);
		                        AttributeList emxAttributeList = new AttributeList();
		                        emxAttributeList.addElement(attribute);
		                        boMajor.setAttributes(context, emxAttributeList);
						}
						else
						{
						 result2 = (StringList) values;
						 Attribute attribute = new Attribute(new AttributeType(mxAttributeName), result2);
	                        AttributeList emxAttributeList = new AttributeList();
	                        emxAttributeList.addElement(attribute);
	                        boMajor.setAttributes(context, emxAttributeList);
						}
					}					
				} catch (Exception e) {
					log("[setMCADSpecificAttributesForCDM]Exception:"+e.getMessage(),MCADLogger.ERROR);
					{
						StringBuffer buf =new StringBuffer( "\nFailed in setting attribute ");
						buf.append(mxAttributeName);
						buf.append(" on Business object ");
						buf.append(boMajor.getTypeName());
						buf.append(" ");
						buf.append(boMajor.getName());
						buf.append(" ");
						buf.append(boMajor.getRevision());
						buf.append(" \nThis attribute may not be set for type "+boMajor.getTypeName());						
					}
					MCADServerException.createException( e.getMessage(), e);
				}			
			}
		}else{
			if(isDebugOn) log("[setMCADSpecificAttributesForCDM]:No attributes are listed below this cad node : "+boMajor.getName() , MCADLogger.INFORMATION);
			result=true;
		}		
		return result;
	}



	/**This method creates the attribute node and adds it to the node passed at input.
	 * It reads the attributes for the given Business object and creates cad attribute
	 *  nodes for the MCAD specific attributes only  [from the global config object 
	 *  using the type of the business object]
	 * @param context  the eMatrix <code>Context</code> object
	 * @param emxNode IEFXmlNodeImpl node to which the attributes are to be added
	 * @param boMajor business object for the attributes are read
	 * @param includeAEFAttributes whether the attributes mapped in the global config object are read
	 * @throws MCADException throws MCADException
	 */



	public boolean setAttributeNodeForCADObjectNodeForCDM(Context context,IEFXmlNodeImpl emxNode,BusinessObject boMajor, boolean includeAEFAttributes)throws MCADException
	{	
		boolean result=true;
		String lang=context.getLocale().getLanguage();
		
		try{
			// The session locale is used only when the context has no language.
			if (_integSessionData!=null && ( lang==null || lang.equals(""))) lang = _integSessionData.getLocale().getLanguage();
			boMajor.open(context); 

			String boName = boMajor.getTypeName();
			
			Hashtable allAttrNames = new Hashtable();			
			AttributeList lAttributeList = boMajor.getAttributes(context,true).getAttributes();			
			// These flags are declared outside the loop. A branch that does not assign a flag
			// leaves it with the previous key's value. hasChoices is assigned only in the
			// attribute-list branch.
			Boolean isMultiVal = false, isSingleVal = false,isRangeVal = false,isMultiLine = false, hasChoices = false;
   		
			// When includeAEFAttributes is false, the map stays empty, so no attribute nodes are
			// added.
			if(includeAEFAttributes){
				Hashtable emxAttrMap= _GlobalConf.getMxCADAttributesMap();
				if(emxAttrMap!=null) allAttrNames.putAll(emxAttrMap);
			}

			BusinessObject boMinor=null;
			try{
				BusinessObject boMajorFD = _util.getMajorObjectForCDM(context, boMajor);
				String majorObjId = boMajorFD.getObjectId(context);
				
				// If the resolved object is already a minor, it is used as is. Otherwise the minor
				// is looked up by the node's "filename" attribute. The minor is read only for the
				// check-in reason.
				if(_util.isCDMMinorObject(context, majorObjId)){
					boMinor=boMajorFD;
				}else{
									
					boMinor=_util.getCDMMinorObjectWithFileNameAsTitle(context, boMajorFD, emxNode.getAttribute("filename"));
					if(boMinor==null){
						MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode"), null);
					}
				}
			}catch(Exception e){
				log("[MCADServerGeneralUtil.msoiSetCDMAttributeNodeForCADObjectNode] Exception : "+e.getMessage(), MCADLogger.DEBUG);
				MCADServerException.createException(e.getMessage(), e);
			}	
			
			Vector vAttsInTxString= new Vector();
			HashMap mpNotResolved=new HashMap();//attributes that could not be read from the object
			
			for (Enumeration e1 = allAttrNames.keys() ; e1.hasMoreElements() ;) 
			{
					String key = (String)e1.nextElement();
					StringList stringListAttrValues=new StringList();


					// Keys of the global config map have the form "<type>,<attribute>|<rest>".
					// Keys with no "|", or with "|" at position 0, are skipped. The part before
					// "|" must contain a comma. For example, "Part,Weight|x" gives bo "Part" and
					// name "Weight", and a bo of "all" matches every type.
					int index =key.indexOf("|");
					if (index <= 0){
						if(isDebugOn) log("Key = "+key,MCADLogger.DEBUG);
						continue;
					}
					String attribKey = key.substring(0,index);
					String bo=attribKey.substring(0,attribKey.indexOf(","));
					String name=attribKey.substring(attribKey.indexOf(",")+1);
					if(!bo.equals(boName) && !bo.equals("all")){
						continue;
					}
					String nodeName= (String)((Vector)allAttrNames.get(key)).elementAt(0);

					String tempAttributeName=name;
					String value = "";
					String desc = "description";
					String owner = "owner";		
					String strAttrCheckinreason=getActualNameForAEFData(context, "attribute_CheckinReason");
					String timeType = "";		 

					 // Leading "$$" markers are stripped by turning every '$' into a space and
					 // trimming.
					 if (tempAttributeName.startsWith("$$"))	tempAttributeName=tempAttributeName.replace('$',' ').trim();	
					
					 if(tempAttributeName.equalsIgnoreCase(strAttrCheckinreason))
					 {
						 
						value= _util.getAttributeForBO(context,boMinor,tempAttributeName);
						Attribute attribute = new Attribute(new AttributeType(tempAttributeName), value);
						isMultiVal = attribute.isMultiVal();
			            isSingleVal = attribute.isSingleVal();
			            isRangeVal = attribute.isRangeVal();
			            isMultiLine = attribute.isMultiLine();
					  }
					  else if (tempAttributeName.equalsIgnoreCase(desc)) 
					  { 
						  value= (String)boMajor.getDescription(context);
						  isMultiVal = false;
						  isSingleVal = true;
						  isRangeVal = false;
                          isMultiLine = true;
					  }
					  else if (tempAttributeName.equalsIgnoreCase(owner)) 
					  { 
						  value = (String)boMajor.getOwner(context).getName();
                          isMultiVal = false;
                          isSingleVal = true;
                          isRangeVal = false;
                          isMultiLine = false;
					  }
					  else if (tempAttributeName.equalsIgnoreCase("modified")) 
					  { 
						  timeType = "timestamp";
						  String modifiedDate=(String)boMajor.getModified(context);
						  // Readers pass false as the last argument of
						  // getAttributeValueForDateTime, and writers pass true.
						  value = getAttributeValueForDateTime(context, tempAttributeName, modifiedDate, timeType, false);
	
                         isMultiVal = false;
                         isSingleVal = true;
                         isRangeVal = false;
                         isMultiLine = false;
					  }
					 
					  else if (tempAttributeName.startsWith("expr")) {
				            StringBuffer mqlcmd = new StringBuffer();
				            mqlcmd.append("eval ");
					            if (tempAttributeName.startsWith("expr("))/// expr("description")
					            {
					                // Strips "expr(" and the closing ")". For example,
					                // expr("description") becomes "description" in quotes, giving:
					                // eval expr "description" on bus <id> dump |
					                tempAttributeName = tempAttributeName.substring(5, tempAttributeName
					                        .length() - 1);
					                mqlcmd.append("expr " + tempAttributeName);
					            } else
					            // expr "description"
					            {
					                if (tempAttributeName.startsWith("expr ")) {
					                    mqlcmd.append(tempAttributeName);
					                }
					            }
				
				            mqlcmd.append(" on bus ").append(boMajor.getObjectId(context)).append(
				                    " dump |");
				            String mqlA = mqlcmd.toString();				
				            
				            value = _util.executeMQL(context,mqlA);
				
							if (value.startsWith("true")) {
								// Drops the "true" marker and the one character after it. The rest
								// is the dumped value.
								value = value.substring(5);
								// A "|" in the dumped result means the expression returned more
								// than one value.
								if (value.indexOf("|") >= 0) {
									isMultiVal = true;
									isSingleVal = false;
									isRangeVal = false;
                                    isMultiLine = false;
								} else {
									isMultiVal = false;
									isSingleVal = true;
									isRangeVal = false;
                                    isMultiLine = false;
								}
							}
						}
					  else if(tempAttributeName.equalsIgnoreCase("$$type$$")){
				              ResourceBundle emxFrameworkStringResourceRB = null;
				              try {
				                  emxFrameworkStringResourceRB = ResourceBundle.getBundle("emxFrameworkStringResource", _integSessionData.getResourceBundle().getLocale());
				              } catch (MissingResourceException ex) {
				                  emxFrameworkStringResourceRB = ResourceBundle.getBundle("emxFrameworkStringResource");
				              }
				              String subString = "emxFramework.Type." + value.replace(' ', '_');
				              try {
				                  value = emxFrameworkStringResourceRB.getString(subString);
				              } catch (MissingResourceException ex) {
				                  try {
				                      value = ResourceBundle.getBundle("emxFrameworkStringResource").getString(subString);
				                  } catch (MissingResourceException exc) {
				                  }
				              }
     
				}
					else{
					
						AttributeItr attribsIterator = new AttributeItr(lAttributeList);
						Vector<String> vTempAttsDoneInThisRun=new Vector<String>();
						boolean bAttributeFound=false;
						
						  while(attribsIterator.next()){
	
							Attribute currentAttribute = attribsIterator.obj();
							if( !currentAttribute.getName().equals(tempAttributeName)){
								continue;
							}
							bAttributeFound=true;
							isMultiVal = currentAttribute.isMultiVal();
					        isSingleVal = currentAttribute.isSingleVal();
					        isRangeVal = currentAttribute.isRangeVal();
                            isMultiLine = currentAttribute.isMultiLine();

                            hasChoices =  currentAttribute.hasChoices();

							StringList attr_value = new StringList();

							for (Iterator itr1 = currentAttribute.getValueList().iterator(); itr1.hasNext();) {
								
								String rawValue = (String) itr1.next();
	            		        attr_value.addElement (getAttributeValueForDateTime(context, tempAttributeName, rawValue, null, false));
						    }	
							stringListAttrValues=attr_value;
							// A later key that reads an attribute for this node name cancels an
							// earlier failure for the same node.
							if(mpNotResolved!=null && mpNotResolved.containsKey(nodeName)){
								mpNotResolved.remove(nodeName);	
							}
							break;
						}
						
						if(!bAttributeFound){
							if(!vTempAttsDoneInThisRun.contains(tempAttributeName)){
								
								// The attribute name is selected directly on the major object when
								// it is not in the object's attribute list.
								String cmd = "print bus $1 select $2 dump $3";
								String mqlA =  _util.executeMQL(context, cmd, new String[]{boMajor.getObjectId(context),tempAttributeName,"|"});
								
								
								if (mqlA.startsWith("true")) 
									value = mqlA.substring(5);
								else{
									// Only the first unreadable attribute per node is recorded,
									// and only if the node has not already been written.
									if(mpNotResolved!=null && !mpNotResolved.containsKey(nodeName) && vAttsInTxString!=null && !vAttsInTxString.contains(nodeName)){
										mpNotResolved.put(nodeName,tempAttributeName);	
									}
									continue;
								}
								
							
								isMultiVal = false;
								isSingleVal = true;
								isRangeVal = false;
                                isMultiLine = false;
							
							
								if(mpNotResolved!=null && mpNotResolved.containsKey(nodeName)){
									mpNotResolved.remove(nodeName);	
								}
								
								vTempAttsDoneInThisRun.add(tempAttributeName);
							}
						}
						
						// When no single value was set, a one-element list becomes the value. A
						// longer list stays in stringListAttrValues and goes through the
						// multi-value branch below.
						if(Boolean.valueOf(MCADStringUtils.isNullOrEmpty(value))){
							if(stringListAttrValues.size()==1){
								value=(String)stringListAttrValues.getElement(0);
							}
							else if(stringListAttrValues.size()==0){
								value="";
							}
							
						}
		
					}
			       // Each CAD node name is written once. Several config keys can share a node
			       // name, and Hashtable order is unspecified, so which key supplies the value is
			       // not fixed.
			       if(vAttsInTxString.contains(nodeName)){
			    	   continue;
			       }
			       if(stringListAttrValues.size()>1){ /// multiattribute
			    	   
				       vAttsInTxString.add(nodeName);
				        IEFXmlNodeImpl attributeNode1 = new IEFXmlNodeImpl(1);
				        attributeNode1.setName("attribute");
				        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
				        nameNode.setName("name");
				        IEFXmlNodeImpl nodeText = new IEFXmlNodeImpl(4);
				        nodeText.setContent(nodeName);
				        nameNode.addNode(nodeText);
	
				        attributeNode1.addNode(nameNode);
				        Iterator itr1= stringListAttrValues.iterator();
				        while(itr1.hasNext()){
				        	String attrValueTemp=(String)itr1.next();
				        		IEFXmlNodeImpl nodeValue = new IEFXmlNodeImpl(1);
				                nodeValue.setName("value");
				                IEFXmlNodeImpl nodeValue1 = new IEFXmlNodeImpl(8);
				    			// For attributes with choices, each range value is replaced by its
				    			// localized string before it is written.
				    			if(hasChoices) attrValueTemp = getNLSString(context,attrValueTemp, tempAttributeName, lang,"Range");
	
				                nodeValue1.setContent(attrValueTemp);
	
				                nodeValue.addNode(nodeValue1);
				                attributeNode1.addNode(nodeValue);
				        }
				        Hashtable attrPropsMap = new Hashtable();
					
				        attrPropsMap.put ("multivalue", Boolean.toString(isMultiVal.booleanValue()));
	                    attrPropsMap.put ("multiline", Boolean.toString(isMultiLine.booleanValue()));
	                    attrPropsMap.put ("singlevalue", Boolean.toString(isSingleVal.booleanValue())); 
	                    attrPropsMap.put ("rangevalue", Boolean.toString(isRangeVal.booleanValue()));
	                    String type = _util.getTypeForAttribute(context, tempAttributeName);
	                    attrPropsMap.put("type",type);
	           
	           
	                    attributeNode1.setAttributes(attrPropsMap);
	                    emxNode.addNode(attributeNode1);
			       }else{
			    		vAttsInTxString.add(nodeName);		    	   
			    		if(hasChoices) value = getNLSString(context,value, tempAttributeName, lang,"Range");
					    IEFXmlNodeImpl attributeNode = createAttributeNode(nodeName, value );
	
					    Hashtable attrPropsMap = new Hashtable();
					    attrPropsMap.put ("multivalue", Boolean.toString(isMultiVal.booleanValue()));
                        attrPropsMap.put ("multiline", Boolean.toString(isMultiLine.booleanValue()));
                        attrPropsMap.put ("singlevalue", Boolean.toString(isSingleVal.booleanValue()));
                        attrPropsMap.put ("rangevalue", Boolean.toString(isRangeVal.booleanValue()));
					    String type;
					    // Only "modified" sets timeType, so its node reports "timestamp" without a
					    // type lookup.
					    if (timeType.equals(""))
					    	type = _util.getTypeForAttribute(context, tempAttributeName);
					    else
					        type = timeType;
			
			                attrPropsMap.put("type",type);
			                attributeNode.setAttributes(attrPropsMap);
	
			                emxNode.addNode(attributeNode);
	
			        }
			      
				}

				// Nodes that no key could resolve are still emitted, with an empty value and all
				// flags false. Their type is looked up from the last unreadable attribute name
				// recorded for them.
				if (mpNotResolved!=null 
						&& !mpNotResolved.isEmpty()){
					
					Set<String> ks= mpNotResolved.keySet();
					
					Iterator itr= ks.iterator();
						
					while(itr.hasNext()){
						String objValues="";
						String key1=(String)itr.next();
						String name= (String)mpNotResolved.get(key1);
						Boolean   isMultiValTemp = false, 
						isSingleValTemp = false,
						isRangeValTemp = false,isMultiLineTemp = false;
						IEFXmlNodeImpl attributeNode = createAttributeNode(key1, objValues );

			             Hashtable attrPropsMap = new Hashtable();
			             attrPropsMap.put ("multivalue", Boolean.toString(isMultiValTemp.booleanValue()));
                         attrPropsMap.put ("multiline", Boolean.toString(isMultiLineTemp.booleanValue()));
                         attrPropsMap.put ("singlevalue", Boolean.toString(isSingleValTemp.booleanValue())); 
                         attrPropsMap.put ("rangevalue", Boolean.toString(isRangeValTemp.booleanValue()));
			             String type = _util.getTypeForAttribute(context, name);
			
			                   attrPropsMap.put("type",type);
			                   attributeNode.setAttributes(attrPropsMap);
	
			                  emxNode.addNode(attributeNode);
					}
				
				}

				boMajor.close(context);
				result=true;
			}catch(Exception e){
				_errStr = e.getMessage();
				log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in reading attribute values in business object"+boMajor.getTypeName()+" "+boMajor.getName()+" "+boMajor.getRevision(),MCADLogger.ERROR);
	
				try{
					// The object is closed on the error path as well, so a failed read does not
					// leave it open.
					if ( boMajor != null && boMajor.isOpen()){
						boMajor.close(context);
					}
				}catch(Exception exp){
					log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in closing the object. Error : "+exp.getMessage(),MCADLogger.ERROR);
					logStackTrace(exp);
				}
				MCADServerException.createException(_errStr, e);
			}
		
		return result;
	}


	public String getCDMBusObjStatusNInfo(Context context,String partName, Vector vPartTypesForCreation, String rev, Vector vExistingResults) throws MCADException{

		String objStatus="NEW";

		if(vPartTypesForCreation!=null){
			// Stops at the first type reported as EXISTS. Otherwise the status is the one from the
			// last type queried, which may be "" if that query failed.
			for(int ilpCnt=0;ilpCnt<vPartTypesForCreation.size() && !objStatus.equalsIgnoreCase("EXISTS");ilpCnt++){
				String searchObjType= (String)vPartTypesForCreation.elementAt(ilpCnt);
				objStatus=this.isObjectExistsForCDM(context, searchObjType, partName, rev,vExistingResults);
			}
		}

		return objStatus;
	}

	public String isObjectExistsForCDM(Context icontext,String objType,String objName,String objRev,Vector results) throws MCADException{

		String objStatus = "NEW";
		String rev="";
		// A null, "null", empty or "next" revision is queried as "*", which means any revision.
		if(objRev==null || "null".equalsIgnoreCase(objRev) || objRev.length()==0 || "next".equalsIgnoreCase(objRev))
			rev="*";
		else
			rev=objRev;
		String sCommand = "temp query bus $1 $2 $3 select $4 dump $5";

		String mqlA = _util.executeMQL(icontext, sCommand, new String[]{objType, objName, rev, "exists", "|"});

		if (mqlA.startsWith("true")) {
			String value = mqlA.substring(5);
			// if more than one object is selected, only the value of the last one is checked
			if (value.length() != 0 || value.lastIndexOf("|") != -1) {

				String revValue = value.substring(value.lastIndexOf("|") + 1);
				if (revValue.equalsIgnoreCase("true")){
					// Each hit appends three elements to results: type, name and latest revision.
					// results must not be null.
					String latestRevision =this._util.getLatestRevisionString(icontext, objType, objName,"*");
					results.addElement(objType);
					results.addElement(objName);
					results.addElement(latestRevision);
					objStatus = "EXISTS";
				}
				
			}
			if(isDebugOn) logDebug("Object Status : "+objStatus);
			return objStatus;
		}
		// An empty string, not "NEW", tells the caller that the query did not return a "true"
		// result.
		return "";
	}



    /*********************************************************************************************************************************
     **
     **  Method - isDesignExpandable - does an evaluation in the database to determine whether or not the
     **                                design objects associated with the parent object,
     **                                have design objects as well.
     **
     **********************************************************************************************************************************/
    public boolean isDesignExpandable(Context context, String strObjectId, Hashtable relSelectKeys)
    {
        // The result stays false when the select fails, when no relationship has a known
        // direction, or when no value reads "true".
        boolean isExpandable = false;
        boolean isOneWay = true;

        // generate the select string
        Enumeration e = relSelectKeys.keys();
        StringList selectables = new StringList();
        while (e.hasMoreElements())
        {
            String relName = (String)e.nextElement();
            String direction = (String)relSelectKeys.get(relName);
            // Direction is inverted in the selectable: a "to" entry queries from[rel] and a "from"
            // entry queries to[rel]. Any other direction value is skipped.
            if ("to".equals(direction))
            {
                if (isOneWay)
                {
                    isOneWay = false;
                }
                selectables.addElement("from["+relName+"]");
            }
            else if ("from".equals(direction))
            {
                if (isOneWay)
                {
                    isOneWay = false;
                }
                selectables.addElement("to["+relName+"]");
            }
        }

        String levelList[] = new String[1];
        levelList[0] = strObjectId;

        try
        {
            BusinessObjectWithSelectList bomData = BusinessObject.getSelectBusinessObjectData(context,
                    levelList,
                    selectables);

            // Only one id is queried, so only the first row is read.
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bomData.elementAt(0);
            StringList selectValues = bws.getSelectValues();
            for (Iterator iterator = selectValues.iterator(); iterator.hasNext();)
            {
                String value = (String) iterator.next();
                if (value.equalsIgnoreCase("true"))
                {
                    isExpandable = true;
                    break;
                }
            }
        }
        catch (matrix.util.MatrixException me)
        {
            me.printStackTrace();
        }

        return isExpandable;
    }

    public BusinessObject getBusinessObjectForAutoRecognition(
            Context context,
            String type,
            String name,
            String revision,
            String objId)
    {
        String busType=null,busName=null,busRevision=null;
        BusinessObject latest = null;
        BusinessObject objs = null;
        
        try
        {
            // A full type, name and revision takes precedence over an id. An empty string counts
            // as missing.
            if (null != type && null != name && null != revision &&
                    !type.equals("") && !name.equals("") && !revision.equals(""))
            {
                busType = type;
                busName = name;
                busRevision = revision;
                objs = new BusinessObject(busType, busName, busRevision, "");
            }
            else if (null != objId && !objId.equals(""))
            {
                objs = new BusinessObject(objId);
            }
            // neither type/name/revision nor an id given: nothing to recognize
            if(objs != null && objs.exists(context))
                latest = objs;
        }
        catch (MatrixException e)
        {
            _logger.logError("[MCADServerGeneralUtil.getBusinessObjectForAutoRecognition] Failed to get AutoRecogniztion object. Reason:" + e.getMessage());
        }

        return latest;
    }

    /**
     * Looks for one non-version last revision by name across all bus types mapped to the CAD type.
     * It then returns the id that the get-latest JPO reports for it, or null if nothing was found.
     */
    public String getRecognizedLatestRevisionBusId(Context context, String objType, String objName) throws MCADException
    {
        String latestRevBusId = null;
        String busId = null;
        Object obj = null;
        Hashtable checkFlags = null;
        BusinessObject lastRevObject = null;
    	 String isMajor = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
        Vector vRecognizedObjects = new Vector();
        Vector vRecognizedTypes = new Vector();
        Vector vIds = new Vector();

        Vector vMappedBusType = _GlobalConf.getMappedBusTypes(objType);
        if (vMappedBusType.size() == 1)
        {
            objType = (String)vMappedBusType.firstElement();
        }

        if (vMappedBusType != null)
        {
            for(int busCounter = 0; busCounter < vMappedBusType.size(); busCounter++)
            {
                String strType = (String)vMappedBusType.elementAt(busCounter);
                {
                	Query queryObj = new Query();
    				queryObj.setBusinessObjectType(strType);
    				//Setting the Name 
    				queryObj.setBusinessObjectName(objName);
    				//Setting the Revision
    				queryObj.setBusinessObjectRevision("*");
    				// Restricts the query to non-version objects that are the last revision of
    				// their sequence.
    				String queryWhereExpression = "attribute["+isMajor+"]==False && id==last.id";
    				queryObj.setWhereExpression(queryWhereExpression);
    				try {
    					BusinessObjectList result = queryObj.evaluate(context);
    					// Zero or several hits for a type are ignored, and only a single hit
    					// counts as a recognition.
    					if(result.size() == 1){
    						lastRevObject = (BusinessObject)result.getElement(0);
    						busId = (String)lastRevObject.getObjectId(context);
    						// The same object found under two mapped types is counted once.
    						if (!vIds.contains(busId))
    						{
    							vRecognizedObjects.add(lastRevObject);
    							vIds.add(busId);
    							vRecognizedTypes.add(strType);
    						}
    					}
    				} catch(Exception exe) {
    					MCADServerException.createException(exe.getMessage(), exe);
    				}
                }
            }
        }

        // if multiple objects were recognized, then throw an exception stating this
        if (vRecognizedObjects.size() > 1)
        {
        	Hashtable hTable = new Hashtable(2);
        	hTable.put("RECOGNIZEDTYPES", vRecognizedTypes.toString());
        	hTable.put("OBJNAME", objName);
        	MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.CanNotRecognizedObjectMultipleTypesWithSameObjectName",hTable), new Exception());
        }

        if(null!=lastRevObject){
   			try{
   				lastRevObject.open(context);
				BusinessObject latestObj = lastRevObject;
   				
   				busId = latestObj.getObjectId();
				
				lastRevObject.close(context);
				
   				String latestRevBusIds[] = new String[1];
   				latestRevBusIds[0] = busId;

				// Passes false as the get-latest flag. The result is looked up by the id found
				// last, because lastRevObject keeps the last match.
				checkFlags = getBusIdLatestVersion(context, latestRevBusIds,false);
   				
			}catch(Exception exe){
				MCADServerException.createException(exe.getMessage(), exe);
			}
        }
        
        if(null!=checkFlags)
        	latestRevBusId = (String) checkFlags.get(busId);

        return latestRevBusId;
    }

    /**
	 * Get last version of the object
	 */
    public Hashtable getBusIdLatestVersion(Context context, String busIds[],boolean isGetLatest) throws MCADException
    {
        Hashtable getLatestForIds = null;
        try
        {
        	// The JPO expects the packed global config in its first two arguments, then the
        	// language, then the get-latest flag as "true" or "false".
        	String JPOargs[] = JPO.packArgs(_GlobalConf);			
            String value[] = new String[4];

            value[0] = JPOargs[0];
            value[1] = JPOargs[1];
            value[2] = _integSessionData.getLanguageName();
            if(isGetLatest){
            	value[3] = "true";
            }
            else{
            	value[3] = "false";
            }

            // calling JPO method
            getLatestForIds = (Hashtable)_util.executeJPO(context,
                    "MCADIntegGetLatestVersion",
                    value,
                    "getLatestForObjectIds",
                    busIds,
                    Hashtable.class);

        }
        catch(Exception excep)
        {
            MCADServerException.createException("[MCADServerGeneralUtil.getBusIdLatestVersion] Exception:While calling GenerateName JPO: " + excep.getMessage(), excep);
        }

        // Keyed by the input ids. The value is null if the JPO call fails.
        return getLatestForIds;
    }

    /*
     * returns the type of the file path seperator
     */
    public String getFilePathSeperator()
    {
        String OS;
        // The separator follows the client OS, not the server's.
        boolean isWindows = _integSessionData.getClientOSIsWindows();
        if(isWindows)
        {
            OS = "\\";
        }
        else
        {
            OS = "/";
        }
        return OS;
    }

    public Hashtable getLatestAmongIds(final Context context, final Collection ids) throws Exception
    {
        Hashtable resultMap = new Hashtable();
        Hashtable resultSelectsIdsToId = new Hashtable();
        
        String selectables[] = new String[ids.size()];
        
        ids.toArray(selectables);
        
        StringList busSelects = new StringList(13);
        busSelects.addElement("id");
        busSelects.addElement("name");
        busSelects.addElement("type");
        busSelects.addElement(SELECT_EXPRESSION_ATTR_CAD_TYPE);
        busSelects.addElement("revision");
        busSelects.addElement("revisions");
        busSelects.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
        busSelects.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR);
        busSelects.addElement(SELECT_EXPRESSION_MAJOR_REVISION);
        busSelects.addElement(SELECT_EXPRESSION_MAJOR_REVISIONS);
        
        // Maps each current winner id to every input id that resolved to it, so a displaced
        // winner's earlier ids can all be re-pointed at once.
        Hashtable bomIdsToRevisedIds = new Hashtable();

        BusinessObjectWithSelectList resultObjs = BusinessObject.getSelectBusinessObjectData(context, selectables, busSelects);	
        for (int i = 0; i < resultObjs.size(); i++)
        {
            BusinessObjectWithSelect currObj = (BusinessObjectWithSelect) resultObjs.getElement(i);
            String currId = currObj.getSelectData("id");
            String currName = currObj.getSelectData("name");
            
            // Rows are grouped by CAD type attribute plus name, so different revisions or versions
            // of one design share a key and compete for a single winner.
            String currKey = currObj.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE) + "|" + currName;

            if (resultMap.containsKey(currKey)) /* if the key is already present, do the necessary changes */
            {
                BusinessObjectWithSelect oldObj = (BusinessObjectWithSelect) resultMap.get(currKey);
                BusinessObjectWithSelect winningObj = resolveConflictBetweenTwoSelects(context, currObj, oldObj);

                String winId = winningObj.getSelectData("id");

                // Example: A (rev 1) arrives first, giving A->A. B (rev 2) with the same key then
                // wins, A is re-pointed to B and B->B is added. The result is {A:B, B:B}.
                if (winId.equals(currId)) /* if there is a new winner */
                {
                    resultMap.put(currKey, winningObj); /* replace the old one with the current one */

                    String loserId = oldObj.getSelectData("id");
                    ArrayList loserOccurrences = (ArrayList) bomIdsToRevisedIds.get(loserId);
                    for (int j = 0; j < loserOccurrences.size(); j++) /* for each of the earlier occurrences of the loser */
                    {
                        resultSelectsIdsToId.put((String) loserOccurrences.get(j), winId); /* put the winner id  */
                    }
                    bomIdsToRevisedIds.remove(loserId); /* remove this loser id from the list */
                }

                ArrayList newOccurrences;
                if (bomIdsToRevisedIds.containsKey(winId)) /* if we have a datum for this winId */
                {
                    newOccurrences = (ArrayList) bomIdsToRevisedIds.get(winId); /* get the winner occurrence holder */
                } else /* if there is no entry for this winId */
                {
                    newOccurrences = new ArrayList(); /* create a fresh one */
                    bomIdsToRevisedIds.put(winId, newOccurrences); /* store it in the map */
                }
                newOccurrences.add(currId); /* add the latest occurrence of this object to it */
                resultSelectsIdsToId.put(currId, winId); /* append it to the current select list */
            } else /* if there is no entry in the resultMap for the "current" key */
            {
                resultMap.put(currKey, currObj); /* put the current object into the map using the current key */
                resultSelectsIdsToId.put(currId, currId); /* append it to the current select list */

                ArrayList list = new ArrayList(); /* create a new BOMidsToRevisedIds entry */
                list.add(currId);
                bomIdsToRevisedIds.put(currId, list);
            }
        }
        
        // Every id returned by the select maps to the latest id within its CAD type and name
        // group, and winners map to themselves.
        return resultSelectsIdsToId;
    }

    
    /**
     * Picks the newer of two selects of the same design. A higher index in the revisions list
     * counts as newer. Because indexOf gives -1 for an absent revision, an unlisted revision ranks
     * below every listed one.
     */
    private BusinessObjectWithSelect resolveConflictBetweenTwoSelects(final Context context, final BusinessObjectWithSelect o1, final BusinessObjectWithSelect o2) 
    {
        String id1 = o1.getSelectData("id");
        String id2 = o2.getSelectData("id");
        boolean  isMajor1 = _util.isMajorObject(context, id1);
        boolean isMajor2 = _util.isMajorObject(context, id2);
        
        // Both are minor versions. Within one major revision the active minor wins, otherwise the
        // later revision wins. Across major revisions, the later major decides.
        if(!isMajor1 && !isMajor2)
        {
        	String o1MajorRev = o1.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
        	String o2MajorRev = o2.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
        	if(o1MajorRev.equals(o2MajorRev)){
        		StringList allRevisionList = o1.getSelectDataList("revisions");
           		String o1ActiveRev = o1.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR);
           		String o1Rev = o1.getSelectData("revision");
           		String o2Rev = o2.getSelectData("revision");
        		if(o1ActiveRev.equals(o1Rev))
        			return o1;
        		else if(o1ActiveRev.equals(o2Rev))
        			return o2;
        		else if(!(allRevisionList.indexOf(o1Rev) < allRevisionList.indexOf(o2Rev))){
        			return o1;
        		}else{
        			return o2;
        		}
        	} else{
        		StringList majorRevisionList = o1.getSelectDataList(SELECT_EXPRESSION_MAJOR_REVISIONS);
        		if(majorRevisionList.indexOf(o1MajorRev) < majorRevisionList.indexOf(o2MajorRev)){
        			return o2;
        		}else{
        			return o1;
        		}
        	}
        }
        else if(isMajor1 && isMajor2) 
        {
            String rev1 = o1.getSelectData("revision");
            String rev2 = o2.getSelectData("revision");
            if (rev1.equals(rev2))
                return o1;
            StringList allRevisionList = o1.getSelectDataList("revisions");
            if (allRevisionList.indexOf(rev1) < allRevisionList.indexOf(rev2))
                return o2;
            return o1;
        } 
        else if(isMajor1 && !isMajor2) 
        {
            String rev1 = o1.getSelectData("revision");
            String majorRev1 = o2.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
            if (rev1.equals(majorRev1))
                return o1;
            StringList majorRevisionList = o1.getSelectDataList("revisions");
            if (majorRevisionList.indexOf(rev1) < majorRevisionList.indexOf(majorRev1))
                return o2;
            return o1;
        }
        else /* (!isMajor1 && isMajor2)*/ 
        {
            String majorRev1 = o1.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
            String rev1 = o2.getSelectData("revision");
            if(majorRev1.equals(rev1))
                return o2;
            StringList majorRevisionList = o2.getSelectDataList("revisions");
            if(majorRevisionList.indexOf(majorRev1) < majorRevisionList.indexOf(rev1))
                return o2;
            return o1;
        }
    }
    
    
    /** 
     * Sets security context for given user.
     * Default security context will be set first when available.
     * Otherwise, the only assigned security context will be set.
     * Otherwise default context set will not be changed
     * @param context 
     * @param bAsDefault value=true set this as defaul context
     * @exception MatrixException if error occurs
     */    
    public static void setSecurityContext(Context context, boolean bAsDefault) throws MatrixException
    {
        String securityContext = null;
        Vector vSecurityContexts = PersonUtil.getSecurityContextAssignments(context);
        String strDefaultContext = PersonUtil.getDefaultSecurityContext(context);
        // A single assignment is used even if it is not the default. With several, the default is
        // used only when it is among them. Otherwise null is passed and nothing changes.
        int size = vSecurityContexts.size();
        if (size == 1)
            securityContext = (String)vSecurityContexts.get(0);
        else if (size > 1 && strDefaultContext != null && !strDefaultContext.equals("") && vSecurityContexts.contains(strDefaultContext))
            securityContext = strDefaultContext;
        setSecurityContext(context, securityContext, bAsDefault);
    }
        
    /** 
     * Sets security context for given user.
     * Default security context will be set first when available.
     * Otherwise, the only assigned security context will be set.
     * Otherwise default context set will not be changed
     * @note This method is a convenient method 
     * of <link>setSecurityContext(Context,boolean)</link>
     * @param context 
     * @exception MatrixException if error occurs
     */    
    public static void setSecurityContext(Context context) throws MatrixException
    {
        setSecurityContext(context, true);
    }
    
    /** 
     * Sets security context for given user.
     * If security context is empty or null, current context set will not be changed.
     * @param context 
     * @param bAsDefault value=true set this as default context.
     * @return boolean value=true when successfully set context,
     *                 value=false when provided context is not set
     * @exception MatrixException if error occurs
     */    
    public static boolean setSecurityContext(Context context, String securityContext, boolean bAsDefault) throws MatrixException
    {
        boolean isContextSet = false;
        if (securityContext != null && !securityContext.equals(""))
        {
            // The default is stored before the prefix is added, so it keeps the form the caller
            // passed.
            if (bAsDefault)
                PersonUtil.setDefaultSecurityContext(context, securityContext);
            // resetRole needs the "ctx::" form, and the prefix is added only when it is missing.
            if (!securityContext.startsWith("ctx::"))
                securityContext = "ctx::" + securityContext;
            context.resetRole(securityContext);
            isContextSet = true;
        }
        return isContextSet;
    }
    
    /** 
     * Sets given security context as current context and default context.
     * If security context is empty or null, current context set will not be changed.
     * @param context 
     * @return boolean value=true when successfully set context,
     *                 value=false when provided context is not set
     * @exception MatrixException if error occurs
     * @note This method is a convenient method 
     * of <link>setSecurityContext(Context,String,boolean)</link>
     */    
    public static boolean setSecurityContext(Context context, String securityContext) throws MatrixException
    {
        return setSecurityContext(context, securityContext, true);
    }


    /**
     * This method is used to Run the JPO configured for Pre Checkout
     * @param context the eMatrix <code>Context</code> object
     * @param preCheckoutJPO - String JPO name to be executed
     * @return success or failure message as String
     */
    public String executePreCheckOutEvalJPO(Context context, String userName, String oUserName, String oUserVal, String oRecognizedParentType, String oParentName, String oParentRev, String oParentVersion, String preCheckoutJPO, boolean bIsAllowCheckinOfWithDrawn)
    {
        String sError = "";
        if ((null == preCheckoutJPO) || (preCheckoutJPO.equals("")))
        {
            _logger.logDebug("[MCADCheckoutPageMatrixData:executePreCheckOutEvalJPO] PreCheckOutEvaluation JPO name is null.");
            return sError;
        }
        // An absent parent version is sent as "false".
        if((oParentVersion == null) || (oParentVersion.length() == 0))
        {
        	oParentVersion = "false";
        }
        // Positional contract with checkCheckoutObject. Reordering these entries changes what the
        // JPO reads.
        String[] args = new String[8];
        args[0] = userName;
        // Falls back to oUserVal when oUserName is null or empty.
        if((oUserName == null) || (oUserName.length() == 0))
            args[1] = oUserVal;
       else
           args[1] = oUserName;
        args[2] = oRecognizedParentType;
        if(bIsAllowCheckinOfWithDrawn)
            args[3] = "true";
        else
            args[3] = "false";
        args[4]= _integSessionData.getResourceBundle().getLanguageName();
        args[5]= oParentVersion;
        args[6]= oParentName;
        args[7]= oParentRev;
        try
        {
            // An empty string means no error. It is also returned when no JPO is configured or the
            // call throws.
            sError = (String)JPO.invoke(context,
                preCheckoutJPO, new String[0], "checkCheckoutObject", args, String.class);
        }
        catch(Exception ex)
        {
            String strMessage = "[MCADCheckoutPageMatrixData.executePreCheckOutEvalJPO]... Exception: " + ex.getMessage();
            System.out.println(strMessage);
        }
        return sError;
    }
    
    
    /**
     * Resolves each cadobject node to an object id, writes that id back into the node's busid
     * attribute and returns all ids sorted.
     */
    public StringList getBusinessObjectIdListFromCADObjectListNode(Context context, IEFXmlNode theCADObjectListNode, boolean designBasedOnCAXObjGetLatest, String preCheckOutjpoName) throws Exception
    {
        StringList idsList = new StringList();
        Enumeration objects = null;
        try
        {
            objects = theCADObjectListNode.getChildrenByName("cadobject");
            while (objects.hasMoreElements())
            {
                BusinessObject partBusObj = null;
                IEFXmlNode currNode = (IEFXmlNode) objects.nextElement();
                String busType        = (String)currNode.getAttribute("bustype");
                String busName        = (String)currNode.getAttribute("busname");
                String busRevision    = (String)currNode.getAttribute("busrevision");
                String busId         = (String)currNode.getAttribute("busid");

                // Auto recognition is tried only when the node carries a full bus type, name and
                // revision or a bus id.
                if ( (busType != null && busName != null && busRevision != null &&
                ((!busType.equals("")) && (!busName.equals("")) && (!busRevision.equals(""))))
                   || ( (null != busId) && (!busId.equals("")) ) )
                {
                    partBusObj = getBusinessObjectForAutoRecognition(context, busType, busName, busRevision, busId);
                }
                // If we fail to Finding Business Object based on RE-Cognition given by CAD Node.

                 if(partBusObj == null)
                {
                    // if the CAD Node does not have sufficient attributes(bustype,busname,busrevision,busId) to find the Integration Object then Try with
                    // name and Type to find the object in ENOVIA
                    Hashtable attributes = currNode.getAttributes();
                    // Falls back to a lookup by CAD type and name, plus file and directory, when
                    // auto recognition finds nothing.
                    if (attributes.containsKey("type") && attributes.containsKey("name"))
                    {
                        String strType = currNode.getAttribute("type");
                        String strName = getObjectNameFromCADObjectNode(currNode);
                        String fileName = MCADUtil.getFileNameFromCadObjectNode(currNode);
                        String dirName = MCADUtil.getDirNameFromCadObjectNode(currNode);
                        partBusObj = new MCADSessionDataManager(context, _integSessionData,preCheckOutjpoName).identifyBusinessObjectWithName(context, strType, strName,dirName, fileName, _integSessionData.getSessionData(), true);
                    }
                }
               String txnOid = "";
                if (partBusObj != null)
                {
                   
                    // With get-latest on a CAX design, a minor version is replaced by the id of
                    // its major object.
                    if(designBasedOnCAXObjGetLatest) {
                        partBusObj.open(context);
                    if (_util.isMajorObject(context, partBusObj.getObjectId(context))){
                        txnOid = partBusObj.getObjectId(context);
                    } else{
                        BusinessObject boMajorObj = _util.getMajorObject(context, partBusObj);
                        txnOid = boMajorObj.getObjectId(context);
                        }
                        partBusObj.close(context);
                    }else{
                        txnOid = partBusObj.getObjectId(context);
                    }
                } else
                {
                // if we fail to find Business Object based on CAD Node
                  // log the node and throw an exception
                  logDebug("[MCADServerGeneralUtil:getBusinessObjectIdListFromCADObjectListNode]Failed to identify the Object : "+ currNode.getXmlString());
                  // Any node that cannot be identified aborts the whole list, which is reported as
                  // managed exception IEF0002200250.
                  throw new Exception();
                }
                currNode.setAttributeValue("busid",txnOid);
                idsList.add(txnOid);
            }
            // Sorting means the returned order does not follow the node order.
            Collections.sort(idsList);
        }
        catch (Exception e)
        {
            MCADServerException.createManagedException("IEF0002200250", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002200250"),e);
        }
        return idsList;
    }
    private String getObjectNameFromCADObjectNode(IEFXmlNode cadOBjNode) {
        String objabstractName = cadOBjNode.getAttribute("name");
        String objspecType = cadOBjNode.getAttribute("type");
        String familyName = cadOBjNode.getAttribute("familyname");

        // Instance-like types with a family name get a name built from the family and instance
        // names.
        if(_GlobalConf.isTypeOfClass(objspecType, "TYPE_INSTANCE_LIKE") && familyName!=null && !familyName.equals("")){
            objabstractName = getNameForInstance(familyName, objabstractName);
        }
        return objabstractName;
    }

    public boolean isPreCheckOutEvaluationEnabled(Context context, String userName) throws MCADException
    {
        boolean isPreCheckOutEvalEnabled = false;
        String preferenceName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-PreCheckOutEvaluation");
        String preferenceType = _GlobalConf.getPreferenceType(preferenceName);

        // ENFORCED and HIDDEN preferences take the global value, and any other preference type
        // defers to the user's local setting.
        if(preferenceType.equals("ENFORCED") || preferenceType.equals("HIDDEN"))
        {
            String preferneceValue = _GlobalConf.getPreferenceValue(preferenceName);
            isPreCheckOutEvalEnabled = preferneceValue.equalsIgnoreCase("TRUE");
        }
        else
        {
            isPreCheckOutEvalEnabled = _LocalConf.isPreCheckOutEvaluationEnabled(userName);
        }
        return isPreCheckOutEvalEnabled;
    }


  
  /**
   * This method returns a hashtable of MxObject ids against their corresponding Server paths
   * in the input table
   *
   * @param context
   * @param serverPathMap table whose keys are server paths <"WorkspaceName\\<folders>\\<file>">
   * @param isCaseSensitiveFileName
   * @return Hashtable of <"ServerPath", MxObjectID> for the server paths that were found
   * @throws Exception
   */
  public Hashtable getBusIdFromServerPath(Context context,
      Hashtable serverPathMap, boolean isCaseSensitiveFileName) throws Exception
  {
    Hashtable serverPathAndContechIdMap 			= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable serverPathVaultIdMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable vaultIdServerPathMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable vaultIdContechIdsMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    HashSet uniqueVaultSet							= new HashSet();

    //Creating a set of unique workspace names from the paths provided
    Enumeration pathKeyEnum 						= serverPathMap.keys();
    // The first pass collects the distinct workspace names so that all of their ids are fetched in
    // a single call.
    while(pathKeyEnum.hasMoreElements())
    {
      String parentServerPath 					= (String)pathKeyEnum.nextElement();
      // Every key must contain at least one backslash: with none, indexOf returns -1 and substring
      // throws. For "WS1\\A\\B\\f.prt" the workspace name is "WS1".
      String uniqueWorkspace						= parentServerPath.substring(0,parentServerPath.indexOf("\\"));
      uniqueVaultSet.add(uniqueWorkspace);
    }

    MCADFolderUtil mxFolderUtil 				= new MCADFolderUtil(context,
        _integSessionData.getResourceBundle(),
        _integSessionData.getGlobalCache());

    // workspace bus ids against their workspace names
    Hashtable workspaceIDsList 					= mxFolderUtil.getWorkspaceIdsFromWorkspaceNameList(context, 
    		uniqueVaultSet, false, isCaseSensitiveFileName);

    Enumeration pathEnum 							= serverPathMap.keys();    
    while(pathEnum.hasMoreElements())
    {
      String parentServerPath 					= (String)pathEnum.nextElement();
      // For "WS1\\A\\B\\f.prt": vaultString "WS1", folderPath "WS1\\A\\B", fileName "f.prt".
      String vaultString				   		= parentServerPath.substring(0,parentServerPath.indexOf("\\"));
      String folderPath					   		= parentServerPath.substring(0,parentServerPath.lastIndexOf("\\"));
      String fileName 						 	= parentServerPath.substring(parentServerPath.lastIndexOf("\\") + 1);
      // When case does not matter, file names are stored lowercased. The titles are lowercased the
      // same way before they are compared.
      if(!isCaseSensitiveFileName)
    	  fileName								= fileName.toLowerCase();

      
      // Each folder path is resolved only once. Paths whose workspace was not found are skipped.
      if(!serverPathVaultIdMap.containsKey(folderPath) && workspaceIDsList.containsKey(vaultString))
      {
    	  
    	  String vaultId 					= (String)workspaceIDsList.get(vaultString);
    	  String[] path						= MCADStringUtils.split(folderPath, "\\\\");
          int pathLength 					= (path.length - 1);
          StringList busSelectList 			= new StringList();
          busSelectList.add("id");
          busSelectList.add("name");
          String vaultIdArr[] 				= new String[]{vaultId};
          // A path whose folder is the workspace itself (for example "WS1\\f.prt") has pathLength
          // 0 and is never resolved, so such files never appear in the result.
          if(pathLength >= 1)
          {
              StringList relSelectList 		= new StringList(1);
              relSelectList.add("type");
              Hashtable relPattern 			= new Hashtable();
              relPattern.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS,"to");
              relPattern.put(DomainObject.RELATIONSHIP_SUBVAULTS,"to");
              // The expansion depth equals the number of folder levels below the workspace, so it
              // reaches the last folder of the path and no further.
              IEFSimpleObjectExpander vaultExpander = new IEFSimpleObjectExpander(vaultIdArr,relPattern,busSelectList,relSelectList, (short)pathLength);
              vaultExpander.expandInputObjects(context);

              //Now get the MxObject id for the subfolder by processing the path and expander
              String endVaultId = processPathExpansion(context,vaultExpander,vaultId,path,1, isCaseSensitiveFileName);
              // An empty id means the folder chain did not match, so no file under this folder is
              // reported.
              if(endVaultId != null && !endVaultId.equals(""))
              {
                serverPathVaultIdMap.put(folderPath,endVaultId);
                // This reverse map lets query results keyed by folder id be turned back into
                // server paths.
                vaultIdServerPathMap.put(endVaultId,folderPath);
              }
              
          }
        }
        if(serverPathVaultIdMap.containsKey(folderPath))
        {
          // we need to keep track of all the checkin item names associated with the vault on the server
          // this will be used to perform queries at a later stage to get the item object ids
          HashSet contechIdSet 				= (HashSet)vaultIdContechIdsMap.get(serverPathVaultIdMap.get(folderPath));
          if(null == contechIdSet)
        	  contechIdSet					= new HashSet();
          contechIdSet.add(fileName);
          vaultIdContechIdsMap.put(serverPathVaultIdMap.get(folderPath), contechIdSet);
        }
      }

      // If no folder was resolved, the result is an empty table.
      if(!serverPathVaultIdMap.isEmpty())
      {
        String vaultIdArray[] = new String[serverPathVaultIdMap.values().size()];
        serverPathVaultIdMap.values().toArray(vaultIdArray);
        String physicalIdQuery 			= "from["+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments")+"].to.";
        StringList vaultSelectList 		= new StringList();
        vaultSelectList.add("id");
        vaultSelectList.add(physicalIdQuery + "id");
        String SELECT_ATTRIBUTE_TITLE 	= "attribute["+DomainObject.ATTRIBUTE_TITLE + "]";
        // A single batched query returns the documents of all resolved folders. The second query
        // below runs once per folder.
        BusinessObjectWithSelectList busWSList = BusinessObject.getSelectBusinessObjectData(context,vaultIdArray,vaultSelectList);
        for(int i=0; i< busWSList.size(); i++)
        {
          BusinessObjectWithSelect busOWS 				= (BusinessObjectWithSelect)busWSList.elementAt(i);
          String tmpWorkspaceId 						= busOWS.getSelectData("id");
          StringList physicalIdList 					= (StringList)busOWS.getSelectDataList(physicalIdQuery + "id");
          // Never null here: every id stored in serverPathVaultIdMap also got a name set in the
          // same pass of the loop above.
          HashSet contechNames 							= (HashSet)vaultIdContechIdsMap.get(tmpWorkspaceId);
          if(null != physicalIdList && !physicalIdList.isEmpty())
          {
          	// query the documents held by the folder
          	String[] docIdArray 						= new String[physicalIdList.size()];
          	physicalIdList.toArray(docIdArray);
          	StringList docBSList 						= new StringList();
          	docBSList.add("format.hasfile");
          	docBSList.add(SELECT_ATTRIBUTE_TITLE);
          	docBSList.add("format.file.name");
          	docBSList.add("id");
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + SELECT_ATTRIBUTE_TITLE));
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + "format.file.name"));
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + "id"));
          	BusinessObjectWithSelectList phyDataList 	= BusinessObject.getSelectBusinessObjectData(context,docIdArray,docBSList);
          	for(int j = 0; j < phyDataList.size(); j++)
          	{
          	  BusinessObjectWithSelect objSelect 		= (BusinessObjectWithSelect)phyDataList.elementAt(j);
          	  String checkinItemName 					= "";
          	  String objIdFromWR 						= "";
          	  StringList fileNames 						= null;
          	  StringList hasfileList 					= objSelect.getSelectDataList("format.hasfile");
          	  // If the document itself holds no file, its active minor supplies the title, file
          	  // names and id. The id returned for the path may then be the minor's id, not the
          	  // document's.
          	  if(hasfileList.contains("TRUE"))
          	  {
            		fileNames							= objSelect.getSelectDataList("format.file.name");
            		checkinItemName 					= (String)objSelect.getSelectData(SELECT_ATTRIBUTE_TITLE);
            		objIdFromWR 						= (String)objSelect.getSelectData("id");
                }
          	  else
          	  {
            		fileNames 							= objSelect.getSelectDataList((SELECT_EXPRESSION_ACTIVE_MINOR + "format.file.name"));
            		checkinItemName 					= (String)objSelect.getSelectData((SELECT_EXPRESSION_ACTIVE_MINOR + SELECT_ATTRIBUTE_TITLE));
            		objIdFromWR 						= (String)objSelect.getSelectData((SELECT_EXPRESSION_ACTIVE_MINOR + "id"));
                }
          	  if((isCaseSensitiveFileName && contechNames.contains(checkinItemName)) || 
          			  (!isCaseSensitiveFileName && contechNames.contains(checkinItemName.toLowerCase())))
          	  {
            		// the object must hold a file named like its title
            		if(fileNames != null && fileNames.contains(checkinItemName))
            		{	
                		// The key joins the stored folder spelling with the document title, not
                		// the caller's file name. When case is ignored, it can differ in case from
                		// the input key.
                		String tmpKey = (String)vaultIdServerPathMap.get(tmpWorkspaceId) + "\\" + checkinItemName;
                		serverPathAndContechIdMap.put(tmpKey,objIdFromWR);
            		}
          	  }
          	}
          } 
         }
        }
        return serverPathAndContechIdMap;

  }



  /**
   * This function is used by getBusIdFromServerPath()
   * to process the Server path expander object to obtain the
   * end sub folder MxObject
   *
   * @param context
   * @param pathExpander
   * @param parentId
   * @param pathArray
   * @param pathIndex
   * @param isCaseSensitiveFileName
   * @return id of the end sub folder, or an empty string if it is not found
   * @throws Exception
   */
  private String processPathExpansion (Context context,
      IEFSimpleObjectExpander pathExpander,
      String parentId,
      String[] pathArray,
      int pathIndex, boolean isCaseSensitiveFileName)
      throws Exception
  {

    String childId 				= "";
    // A result of "" means the path element at pathIndex matched no child of parentId.
    int pathArrayLength 		= pathArray.length;

    HashMap relChildPair 		= pathExpander.getRelidChildBusIdList(parentId);
    if(!relChildPair.isEmpty())
    {
      Iterator iterator 		= relChildPair.keySet().iterator();
      while(iterator.hasNext())
      {
        String relId 			= (String)iterator.next();
        String tempChildId 		= (String)relChildPair.get(relId);
        RelationshipWithSelect relWithSelect 
                    			= pathExpander.getRelationshipWithSelect(relId);
        String childName 		= pathExpander.getBusinessObjectWithSelect(tempChildId).getSelectData("name");
        String relType 			= relWithSelect.getSelectData("type");
        // The case flag also applies to folder names, not only to file names.
        boolean nameFlag 		= (!isCaseSensitiveFileName && childName.equalsIgnoreCase(pathArray[pathIndex])) || 
        						  (isCaseSensitiveFileName && childName.equals(pathArray[pathIndex]));  
        			
        if(nameFlag && (relType.equals(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS) || relType.equals(DomainObject.RELATIONSHIP_SUBVAULTS)))
        {
          // The first child whose name and relationship match is followed and the loop then
          // breaks. If a deeper level fails to match, no sibling with the same name is tried and
          // "" comes back.
          if(pathIndex < (pathArrayLength-1))
          {
            pathIndex++;
            childId 		= processPathExpansion(context,pathExpander,tempChildId,pathArray,pathIndex, isCaseSensitiveFileName);
          }
          else
          {
            // The last path element has been matched, so this child is the end folder.
            childId 		= tempChildId;
          }
          break;
        }
      }
    }
    return childId;
  }


  /**
   * Retrieves all the Revisions and Versions corresponding to a particular Object id
   *
   * @param context
   * @param parentBusObjId
   * @return (Collection) A Collection of all the valid objects IDs of Revisions and Versions
   * @throws Exception
   */
  public Collection getAllRevisionVersionIds(Context context, String parentBusObjId) throws Exception{

	  // First get the revisions
	  ArrayList objIdList 				= new ArrayList();	  
	  String SYMB_REL_VERSION_OF 		= MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
	  String SYMB_REL_ACTIVE_VERSION 	= MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
	  String SELECT_VERSION_OF 			= "from["+ SYMB_REL_VERSION_OF + "].to.";
	  String SELECT_ACTIVE_VERSION 		= "from["+ SYMB_REL_ACTIVE_VERSION+ "].to.";
	  String SELECT_ATTRIBUTE_IS_VERSION_OBJECT 
										= "attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
	  String SYMB_REVISIONS 			= "revisions";
	  String SYMB_REVID 				= "revisions.id";
	  StringBuffer activeMinorRev 		= new StringBuffer(100);
	  activeMinorRev.append("revisions.");
	  activeMinorRev.append(SELECT_ACTIVE_VERSION);
	  activeMinorRev.append(SYMB_REVISIONS);
	  StringList objectSelects 			= new StringList(11);
	  objectSelects.add("id");
	  objectSelects.add("type");
	  objectSelects.add(SYMB_REVISIONS);
	  objectSelects.add(SYMB_REVID);
	  objectSelects.add(activeMinorRev.toString());
	  objectSelects.add(activeMinorRev.toString() + ".id");
	  objectSelects.add(SELECT_VERSION_OF + SYMB_REVISIONS);
	  objectSelects.add(SELECT_VERSION_OF + SYMB_REVID);
	  objectSelects.add(SELECT_VERSION_OF + activeMinorRev);
	  objectSelects.add(SELECT_VERSION_OF + activeMinorRev.toString() + ".id");
	  objectSelects.add(SELECT_ATTRIBUTE_IS_VERSION_OBJECT);
	  String busIdArr[] 				= new String[] {parentBusObjId};
	  BusinessObjectWithSelectList busWSList = BusinessObject.getSelectBusinessObjectData(context, busIdArr, objectSelects);
	  // Only one id is queried, so element 0 is its data.
	  BusinessObjectWithSelect busOWS 	= (BusinessObjectWithSelect)busWSList.elementAt(0);
	  String strType 					= busOWS.getSelectData("type");
	  String objId 						= busOWS.getSelectData("id");
	  String isVersionObject 			= busOWS.getSelectData(SELECT_ATTRIBUTE_IS_VERSION_OBJECT);
	  // A non-version object lists its own revisions. A version object first goes through
	  // VersionOf to its major. In both cases the revisions of each revision's active version are
	  // added.
	  if(isVersionObject.equalsIgnoreCase("false"))
	  {
	  	StringList revisionsList 		= (StringList)busOWS.getSelectDataList(SYMB_REVISIONS);
	  	for(int j=0; j < revisionsList.size(); j++)
	  	{
	  		String addString 			= busOWS.getSelectData("revisions[" + ((String)revisionsList.get(j)) + "].id");
	  		// Empty ids are skipped, but duplicates are not removed from the returned list.
	  		if(null != addString && !"".equals(addString))
	  			objIdList.add(addString);
	  		//fetch 2nd level revisions
	  		StringList subRevList 		= (StringList)busOWS.getSelectDataList("revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION+SYMB_REVISIONS);
	  		for(int k=0; k<subRevList.size(); k++)
	  		{
	  			// For revision "B" and active-version revision "C", this reads
	  			// "revisions[B].from[<ActiveVersion>].to.revisions[C].id".
	  			String subRevId 		= busOWS.getSelectData("revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION + "revisions[" + ((String)subRevList.get(k)) + "].id");
	  			if(null != subRevId && !"".equals(subRevId))
	  				objIdList.add(subRevId);
	  		}
	  	}
	  }
	  else //get the version info
	  {
	  	StringList revisionsList 		= (StringList)busOWS.getSelectDataList(SELECT_VERSION_OF+SYMB_REVISIONS);
	  	for(int j=0; j < revisionsList.size(); j++)
	  	{
	  		String addString 			= busOWS.getSelectData(SELECT_VERSION_OF + "revisions[" + ((String)revisionsList.get(j)) + "].id");
	  		if(null != addString && !"".equals(addString))
	  			objIdList.add(addString);
	  		StringList subRevList 		= (StringList)busOWS.getSelectDataList(SELECT_VERSION_OF + "revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION+SYMB_REVISIONS);
	  		for(int k=0; k<subRevList.size(); k++)
	  		{
	  			String subRevId 		= busOWS.getSelectData(SELECT_VERSION_OF + "revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION + "revisions[" + ((String)subRevList.get(k)) + "].id");
	  			if(null != subRevId && !"".equals(subRevId))
	  				objIdList.add(subRevId);
	  		}		  	
  		}
  	}
	  return objIdList;
  }

  /**
   * Collects the ids of all revisions and versions of the given objects.
   *
   * @param context
   * @param busIds
   * @param revisionsByBusId
   * @param allRevisionsFlag
   * @param mapVersionToReleasedRevisions if not null, filled with the ids connected
   *        through the InstanceOf relationship to each revision and version
   */
  public void getAllRevisionsAndVersions(Context context,
                                         String[] busIds,
                                         Map revisionsByBusId,
                                         boolean allRevisionsFlag,
                                         Map mapVersionToReleasedRevisions) throws Exception 
  {
      String SYMB_REL_VERSION_OF        = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

      String SYMB_REL_ACTIVE_VERSION    = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
      
      String relationship_InstanceOf 	= MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
      
      // Passing a null map skips the InstanceOf selects and lookups entirely.
      boolean getRelatedReleasedPart = (mapVersionToReleasedRevisions != null);

      String SELECT_VERSION_OF = "from[" + SYMB_REL_VERSION_OF + "].to";
      String SELECT_ACTIVE_VERSION = "from[" + SYMB_REL_ACTIVE_VERSION + "].to";
      String SELECT_INSTANCE_OF_ID = "from[" + relationship_InstanceOf + "].to.id";

      StringList objectSelectables = new StringList();
      objectSelectables.add("id");
      objectSelectables.add("type");
      objectSelectables.add("revisions");
      objectSelectables.add("revisions.id");
      // The InstanceOf selects are added only when the map is given, which keeps the query smaller
      // otherwise.
      if (getRelatedReleasedPart){
      	objectSelectables.add("revisions." + SELECT_VERSION_OF + ".id");
    	objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions." + SELECT_INSTANCE_OF_ID);
      }
      objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions");
      objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions.id");
      
      if (!allRevisionsFlag) {
          objectSelectables.add(SELECT_VERSION_OF + ".revisions");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions.id");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions.id");
          if (getRelatedReleasedPart){
        	objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_INSTANCE_OF_ID);
        	objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions." + SELECT_INSTANCE_OF_ID);
          }
      }

      BusinessObjectWithSelectList busSelectList =
          BusinessObjectWithSelect.getSelectBusinessObjectData(context, busIds, objectSelectables);

      BusinessObjectWithSelect busSelect = null;
      StringBuilder builder = new StringBuilder();
      boolean isMajor = false;

      for (int i = 0; i < busSelectList.size(); i++) {

          busSelect = (BusinessObjectWithSelect)busSelectList.elementAt(i);
          String busId = busSelect.getSelectData("id");
          String busType = busSelect.getSelectData("type");
          // Ids are added to any set the caller already keyed under this id, so repeated calls
          // merge rather than replace.
          Set revisionsList = (Set)revisionsByBusId.get(busId);

          if (revisionsList == null) {
              revisionsList = new HashSet();
              revisionsByBusId.put(busId, revisionsList);
          }

          builder.setLength(0);
          StringList revList = null;
          String prefixStr = null;
          isMajor = false;

          if (_util.isMajorObject(context, busId)) {
              isMajor = true;
              revList = busSelect.getSelectDataList("revisions");
          } else {
              revList = busSelect.getSelectDataList(SELECT_VERSION_OF + ".revisions");
          }

          for (int j=0; j < revList.size(); j++) {

              builder.setLength(0);
              prefixStr = null;

              if (isMajor) {
                  // For a major, the prefix is "revisions[B]."; for a minor it is
                  // "from[<VersionOf>].to.revisions[B].".
                  prefixStr = builder.append("revisions[").append((String)revList.elementAt(j)).append("].").toString();
              } else {
                  prefixStr = builder.append(SELECT_VERSION_OF).append(".revisions[")
                  .append((String)revList.elementAt(j)).append("].").toString();
              }             
             
              String revId = busSelect.getSelectData(prefixStr + "id");
              revisionsList.add(revId);

              // ids connected to this revision through the InstanceOf relationship
              if (getRelatedReleasedPart) {
				  StringList relatedPartIdList = busSelect.getSelectDataList(prefixStr + SELECT_INSTANCE_OF_ID);
				  if (relatedPartIdList != null){
					  Set verionToRevisionsSet = new HashSet(relatedPartIdList.size());
					  verionToRevisionsSet.addAll(relatedPartIdList);
					  // A later entry for the same revision id replaces the earlier set.
					  mapVersionToReleasedRevisions.put(revId, verionToRevisionsSet);
				  }     		  
              }	              

              StringList activeRevList =
                  busSelect.getSelectDataList(prefixStr + SELECT_ACTIVE_VERSION + ".revisions");

              if (activeRevList != null && activeRevList.size() > 0) {
                  StringBuilder subBuilder = new StringBuilder();
                  String prefixStr2 = null;

                  for (int k=0; k < activeRevList.size(); k++) {
                      subBuilder.setLength(0);
                      // For revision "B" and active-version revision "C", the prefix becomes
                      // "revisions[B].from[<ActiveVersion>].to.revisions[C].".
                      prefixStr2 = subBuilder.append(prefixStr).append(SELECT_ACTIVE_VERSION).append(".revisions[")
                      .append((String)activeRevList.elementAt(k)).append("].").toString();
                      String activeRevId = busSelect.getSelectData(prefixStr2 + "id");
                      if (getRelatedReleasedPart) {
                          StringList relatedPartIdList = busSelect.getSelectDataList(prefixStr2 + SELECT_INSTANCE_OF_ID);
                          if (relatedPartIdList != null) {
                              Set verionToRevisionsSet = new HashSet(relatedPartIdList.size());
                              verionToRevisionsSet.addAll(relatedPartIdList);
                              mapVersionToReleasedRevisions.put(activeRevId, verionToRevisionsSet);
                          }
                      }
                      revisionsList.add(activeRevId); 
                  }
              }
		  }
	   }
  }

  /**
   * Get the FT revision mode attribute value specified
   * on a given indenture business object.
   *
   * @param context
   * @param busId
   * @return FT Revision Mode attribute value.
   */
  public String getFTRevisionMode(Context context, String busId) throws Exception {

      String FT_REVISION_MODE_ATTR_SELECTABLE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-ObjectBasedConfigurationRevisionMode") + "]";
      String ftRevisionMode = "";
      String[] indentureBusId = new String[1];
      indentureBusId[0] = busId;
      StringList busSelectList = new StringList();
      busSelectList.add(FT_REVISION_MODE_ATTR_SELECTABLE);
      BusinessObjectWithSelectList busSelectDataList = BusinessObject.getSelectBusinessObjectData(context, indentureBusId, busSelectList);
      // A single id is queried, so the first element holds its attribute value.
      BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)busSelectDataList.getElement(0);
      ftRevisionMode = busSelect.getSelectData(FT_REVISION_MODE_ATTR_SELECTABLE);

      return ftRevisionMode;
  }

  /**
   * Obtains the related part (Minor/Major) of the given part.
   */
  protected String getRelatedPart(Context context, String busId,
      String isMinor, IEFEBOMConfigObject configObject)
  {
	  String relatedPart 			= "";
	  String partMatchingRule 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
	  try{

	    // Get the related part Id.
	    String relName 				= MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
		  // A minor is replaced by its major before the lookup. If it has no major, the minor's
		  // own id is used.
		  if("true".equalsIgnoreCase(isMinor))
		  {
			  BusinessObject lObj = new BusinessObject(busId);
			  lObj.open(context);
			  BusinessObject lRet = _util.getMajorObject(context, lObj);
			  if (null != lRet) {// a minor may have no major
				  lRet.open(context);
				  busId = lRet.getObjectId();
				  lRet.close(context);
			  }
			  lObj.close(context);
		  }        

	    // For LATEST_REV read the part connected through
	    // the PartSpecification relationship.
	    if(partMatchingRule.equalsIgnoreCase("LATEST_REV"))
	    {
    		String relPartQuery 	=  "to["+ relName + "].from.id";
    		// The values are passed as $1..$3 arguments rather than built into the command text.
    		String result[] 		= new String[3];
    		result[0] 				= busId;
    		result[1] 				= relPartQuery;
    		result[2] 				= "|";
    		String dumpString 		= _util.executeMQL(context,"print bus $1 select $2 dump $3", result);
    		if(dumpString.startsWith("true"))
    		  relatedPart 			= dumpString.substring(dumpString.lastIndexOf(124)+1);
    		// This is applied only after a part was found; an empty id is never passed to
    		// getLatestRevisionID.
    		if (ebomLatestPartIdFlag && !relatedPart.isEmpty()) {
    			  relatedPart 			= _util.getLatestRevisionID(context, relatedPart); 
    		}
			 }
	    else
	    {
    		BusinessObject minorObj = new BusinessObject(busId);
    		minorObj.open(context);
    		String revision =  minorObj.getRevision();
    		minorObj.close(context);

    		StringBuffer whereClause = new StringBuffer();
    		// Outside LATEST_REV, only the part whose revision string equals this object's
    		// revision matches. A document at revision "B" pairs only with part revision "B".
    		whereClause.append("((name == const\"").append(relName).append("\")").append(" && ");
    		whereClause.append("(to.id == \"").append(busId).append("\")").append(" && ");
    		whereClause.append("(from.revision == \"").append(revision).append("\"))");
    		// The placeholders continue from $1 and $2 in the expand command below, so args[2..4]
    		// fill $3..$5.
    		String relQuery= "select rel $3 where $4 dump $5";
    		String args[] = new String[5];
    		args[0] = busId;
    		args[1] = "terse";
    		args[2] = "id";
    		args[3] = whereClause.toString();
    		args[4] = "|";

    		String dumpString = _util.executeMQL(context,"expand bus $1 $2 " + relQuery, args);

    		if(dumpString.startsWith("true"))
    		{
    			// substring(5) drops the leading "true|". Only the first row is read: its first
    			// three fields are skipped and the fourth is taken as the part id. With fewer than
    			// four fields nextToken throws, and the catch below returns "".
    			StringTokenizer strToken = new StringTokenizer(dumpString.substring(5),"|");
    			if(strToken.hasMoreTokens())
    			{
    				strToken.nextToken();
    				strToken.nextToken();
    				strToken.nextToken();
    				relatedPart = strToken.nextToken();
    			}
    		if (ebomLatestPartIdFlag && !relatedPart.isEmpty()) {
    			  relatedPart 			= _util.getLatestRevisionID(context, relatedPart); 
    		}
    		}
	    }	   
      }
	  catch(Exception e){
		  System.out.println("[MCADEBOMSynchronize : getRelatedEBOMPart] : Exception occurred " + e.getMessage());
	  }
	    return relatedPart;

  }

	  /**
	   * Walks the given parts from the last to the first and returns the first
	   * related part found. When matchingRuleRevisionSelectFlag is set, the related
	   * part is also checked against the revision match rule.
	   * 
	   * @param context
	   * @param partList
	   * @param isMinor
	   * @param configObject
	   * @param matchingRuleRevisionSelectFlag
	   * @param popupItems
	   * @param isConflictListSelect
	   * @return id of the related part, or an empty string
	   * @throws Exception
	   */
	  public String getRelatedPart(Context context, ArrayList partList,
		      String isMinor,IEFEBOMConfigObject configObject, boolean matchingRuleRevisionSelectFlag,
		      String popupItems, boolean isConflictListSelect ) throws Exception
		  {
		    String partId 					= "";
		    String strRelationshipPartSpacification = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
		    String strRelationshipVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		    String strPrefix 				= ("from[" + strRelationshipVersionOf + "].to.");            
		    String strGetMajorPartIdSelect 	= (strPrefix + "to[" + strRelationshipPartSpacification + "].from.id");
		    String strGetMajorPartVersionSelect 
		                       				= ("from[" + strRelationshipVersionOf + "].to.id");
		    String strGetMajorPartRevisionSelect 
		                       				= ("from[" + strRelationshipVersionOf + "].to.revision");  
		    String partMatchingRule 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
		    String releasedPartState 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
		    String newPartReleasePhase 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
		    String[] busIdArr 				= new String[partList.size()];
		    partList.toArray(busIdArr);
		    StringList busSelect 			= new StringList(3);
		    busSelect.add("id");
		    busSelect.add("revision");
		    BusinessObjectWithSelectList busSelectWSList = 
		                                	BusinessObject.getSelectBusinessObjectData(context,busIdArr,busSelect);
		    // The results are walked from last to first. Without the revision flag, the first
		    // non-empty part wins. With the flag, candidates rejected by checkRevMatchRule are
		    // skipped, and "" comes back if none passes.
		    for(int wsCount=busSelectWSList.size()-1; wsCount>-1; wsCount--)
		    {
		      BusinessObjectWithSelect busOWS 	= (BusinessObjectWithSelect)busSelectWSList.elementAt(wsCount);
		      String busId 						= busOWS.getSelectData("id");
		      String rev 						= busOWS.getSelectData("revision");
		      partId 							= getRelatedPart(context,busId,isMinor,configObject);
		      if(!"".equals(partId) && !matchingRuleRevisionSelectFlag)
		      {
		        break;
		      }
		      if(!"".equals(partId) && matchingRuleRevisionSelectFlag)
		      {
		        partId 							= checkRevMatchRule(context, partId, busId, rev, partMatchingRule,
		                                              releasedPartState, isConflictListSelect, newPartReleasePhase);
		        if(!"".equals(partId))
		        {
		          return partId;
		        }
		      }
		    }
		    return partId;
		}


    /**
     * For instance-like types in "single" exposition mode, the part is looked up through the
     * top-level family object of the instance. Every other case goes to the five-argument
     * overload. Returns "" when no part qualifies.
     */
    public String getRelatedEBOMPart( Context context,  String CADId, String typeName,
                                      String relatedPartName, IEFEBOMConfigObject configObject, boolean CreateNewPart )  throws Exception
    {
        String relatedPartId          = "";
        String partMatchingRule       = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
        String relReleasePartState    = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
        boolean relReleaseFailOnNotFindingPart       = "true".equalsIgnoreCase(configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_FAIL_ON_NOT_FINDING_PART));
        String newPartreleasePhase = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
        String ebomExpositionModeString="";
        if (_GlobalConf.isTypeOfClass(typeName, "TYPE_INSTANCE_LIKE")) { // Instance-like block
            Set instanceIds=new HashSet(1);            instanceIds.add(CADId);
            // Only one id was added, so the table is read back with CADId alone.
            Hashtable partFamilyTopLevelIdHt=getTopLevelFamilyObjectForInstanceIDs(context,instanceIds,true);
            String partFamilyTopLevelId=(String)partFamilyTopLevelIdHt.get(CADId);
            ebomExpositionModeString=_util.getAttributeForBO(context, partFamilyTopLevelId, MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMExpositionMode"));
            if ((null!=ebomExpositionModeString)&&
                    ("single".equalsIgnoreCase(ebomExpositionModeString))) { // Exposure mode is "single"
                String[] oids = { partFamilyTopLevelId };
                String partNumberString="";
                String BO_Revisions="revisions";
                String BO_Revisions_Id="revisions.id";
                String BO_Revisions_Revindex="revisions.revindex";
                String relActiveVer=MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
                String relVersionOf=MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
                String partTypeAttr=MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute");
                // With a VersionOf name "VO", vofrel is "from[VO].to.", and a select such as
                // vofrel+"revision" reads the revision of the object this one is a version of.
                String vofrel="from["+relVersionOf+"].to.";
                String avrel="from["+relActiveVer+"].to.";
                StringBuffer avrelrev=new StringBuffer("revisions.");               avrelrev.append(avrel);               avrelrev.append(BO_Revisions);
                StringList parentSelects = new StringList(10);
                parentSelects.add("revision");
                parentSelects.add("type");
                parentSelects.add(BO_Revisions);
                parentSelects.add(BO_Revisions_Id);
                parentSelects.add(BO_Revisions_Revindex);
                parentSelects.add("revisions."+avrel+BO_Revisions);
                parentSelects.add("revisions."+avrel+BO_Revisions+".id");
                parentSelects.add("policy");
                parentSelects.add("policy.revision");
                parentSelects.add("attribute["+partTypeAttr+"]");
                parentSelects.add(vofrel+"revision");
                parentSelects.add(vofrel+"policy");
                parentSelects.add(vofrel+"policy.revision");
                BusinessObjectWithSelectList partFamilyObjList = BusinessObject.getSelectBusinessObjectData(context, oids, parentSelects);
                // Only one id was queried, so element 0 is its row.
                BusinessObjectWithSelect partFamilyObj = (BusinessObjectWithSelect) partFamilyObjList.elementAt(0);

                // The path is keyed by the current revision label; for revision "B" it reads
                // "revisions[B].revindex".
                String partFamilyRevIndex=partFamilyObj.getSelectData("revisions["+partFamilyObj.getSelectData("revision")+"].revindex");
                String partNumberAttrValue = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
                Object[] args = null;
                String ruleCode = null;
                // Attempt 0: See if the current part is rev match
                StringList partFamilyRevs=partFamilyObj.getSelectDataList("revision");
                String partObjectId=partFamilyObj.getSelectData("revisions["+partFamilyRevs.get(0)+"].id");
                String partRevToOidRevIndex=partFamilyObj.getSelectData ("revisions["+partFamilyRevs.get(0)+"].revindex");
                // Entry 0 of the "revision" list is the current revision. isReplace is true only
                // when its revindex differs from partFamilyRevIndex.
                boolean isReplace=!partRevToOidRevIndex.equals(partFamilyRevIndex);
                String[] list={partObjectId};
                ArrayList partList=getFamilyStructureRecursively(context, list, new Hashtable(), null);
                if (null!=partList) {
                    if (0<partList.size()) {
                        relatedPartId=getRelatedPart (context, partList, relatedPartName, configObject, CreateNewPart, partNumberString, isReplace);                  }
                }
                // Attempt 1: See if a revision of the active version of the current revision is rev match
                if ("".equals(relatedPartId)) { // No match for current part revision; check if any other existing revision is a rev match
                    // Follows ActiveVersion from the current revision and tries every revision of
                    // the object it reaches.
                    StringList objectIdStringList=partFamilyObj.getSelectDataList("revisions["+partFamilyRevs.get(0)+"]."+avrel+BO_Revisions);
                    // Walks from the end of the list toward the start and stops at the first
                    // revision whose family yields a part.
                    for (int jj=objectIdStringList.size()-1; jj > -1; jj--) {
                        partObjectId=partFamilyObj.getSelectData("revisions["+partFamilyRevs.get(0)+"]."+avrel+"revisions["+objectIdStringList.get(jj)+"].id");
                        if((null!=partObjectId)&&(!"".equals(partObjectId))) {
                            String[] list1={partObjectId};
                            ArrayList partList1=getFamilyStructureRecursively(context, list1, new Hashtable(), null);
                            if (null!=partList1) {
                                if (0<partList1.size()) {
                                    relatedPartId=getRelatedPart (context, partList1, relatedPartName, configObject, CreateNewPart, partNumberString, isReplace);
                                    if (!"".equals(relatedPartId))
                                    	break;
                                }
                            }
                        }
                    } // End for
                }
                // Attempt 2: See if any other revision of the matching part family qualifies
                if (("".equals(relatedPartId))&&
                    (("AUTONAME".equalsIgnoreCase(partNumberAttrValue))||(partMatchingRule.equals("MATCH_CADMODEL_REV")))) { // No match so far; check if any other existing revision is a rev match
                    StringList objectIdStringList=partFamilyObj.getSelectDataList(BO_Revisions);
                    // The current revision was already tried above; removing it keeps it from
                    // being probed twice.
                    objectIdStringList.remove(partFamilyRevs.get(0));
                    for (int jj=objectIdStringList.size()-1; jj > -1; jj--) {
                        ebomLatestPartIdFlag = true;
                        partObjectId=partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"].id");
                        // Each revision gets its own replace flag, compared against the family's
                        // current revindex.
                        boolean isReplaceLocalLevel = !(partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"].revindex")).equals(partFamilyRevIndex);
                        String[] list1={partObjectId};
                        ArrayList partList1=getFamilyStructureRecursively(context, list1, new Hashtable(), null);
                        if (null!=partList1) {
                            if (0<partList1.size()) {
                                relatedPartId=getRelatedPart (context, partList1, relatedPartName, configObject, CreateNewPart, partNumberString, isReplaceLocalLevel);
                                if (!"".equals(relatedPartId)) {
                                    // Cleared before the break so the flag never stays true after
                                    // a match.
                                    ebomLatestPartIdFlag = false;
                                	break;
                                }
                            }
                        }
                        if ("".equals(relatedPartId)) { // No match for this revision; check the revisions of its active version
                            // Same active-version search as attempt 1, but starting from this
                            // revision.
                            StringList AcitiveVersionIdStringList=partFamilyObj.getSelectDataList("revisions["+objectIdStringList.get(jj)+"]."+avrel+BO_Revisions);
                            for (int jj1=AcitiveVersionIdStringList.size()-1; jj1 > -1; jj1--) {
                                partObjectId=partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"]."+avrel+"revisions["+AcitiveVersionIdStringList.get(jj1)+"].id");
                                if((null!=partObjectId)&&(!"".equals(partObjectId))) {
                                    String[] list2={partObjectId};
                                    ArrayList partList2=getFamilyStructureRecursively(context, list2, new Hashtable(), null);
                                    if (null!=partList2) {
                                        if (0<partList2.size()) {
                                            relatedPartId=getRelatedPart (context, partList2, relatedPartName, configObject, CreateNewPart, partNumberString, isReplaceLocalLevel);
                                            if (!"".equals(relatedPartId))
                                            	break;
                                        }
                                    }
                                }
                            }
                        } // End of attempt 1 block for this revision
                        // Reached whether or not the active-version search matched, so the flag is
                        // cleared before the outer break below.
                        ebomLatestPartIdFlag = false;
                        if (!"".equals(relatedPartId)) {
                        	break; // Cad found in this rev match
                        	}
                    } // End for
                }
				// Fall back to a released part revision
				if (("".equals(relatedPartId))&&
					(!"".equals(partNumberString))&&
					(partMatchingRule.equals("MATCH_CADMODEL_REV") ) &&
					(CreateNewPart)) {
					String partType=partFamilyObj.getSelectData("type");
					String PartFamilyRevValue=partFamilyObj.getSelectData("revision");
					String partFamilyPolValues=partFamilyObj.getSelectData("policy");
					String partFamilyPolSeqValue=partFamilyObj.getSelectData("policy.revision");
					String partTypeName = partFamilyObj.getSelectData("attribute["+partTypeAttr+"]");
					if(partTypeName.equals("")){
                       // An empty part type attribute falls back to the configured default new
                       // part type.
                       partTypeName=configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
					}
					if(partTypeName==null || partTypeName.equals("")){
						MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partTypeNotSpecified"), null);
					}

					// For a minor object, revision and policy come from the object it is a version
					// of.
					if (!_util.isMajorObject(context, CADId)) {
                        PartFamilyRevValue = partFamilyObj.getSelectData(vofrel+"revision");
					    partFamilyPolValues = partFamilyObj.getSelectData(vofrel+"policy");
						partFamilyPolSeqValue = partFamilyObj.getSelectData(vofrel+"policy.revision");
					}
                   BusinessObject partBusObject = getPartRevisionIfReleased(context, partNumberString, partFamilyPolValues, partFamilyPolSeqValue, PartFamilyRevValue, partType, relReleasePartState , relReleaseFailOnNotFindingPart, newPartreleasePhase);
					if(partBusObject!=null)
					{
						relatedPartId = partBusObject.getObjectId(context);
				    }
				}

		} else { // Exposure mode is not "single"
				// Outside "single" mode the instance is handled like any other CAD object.
				relatedPartId = getRelatedEBOMPart(context, CADId, relatedPartName, configObject,CreateNewPart);
			}
        } else { // Instance-like block does not apply; standard context
        	relatedPartId = getRelatedEBOMPart(context, CADId, relatedPartName, configObject,CreateNewPart);
        	}
        return relatedPartId;
    }


	/**
	 * Resolves the part for one CAD object and returns "" if nothing qualifies. relatedPartId
	 * keeps the last part found even when checkRevMatchRule rejects it, so the released-revision
	 * fallback can still start from that part.
	 */
	public String getRelatedEBOMPart( Context context,  String CADid, String relatedPartName, 	IEFEBOMConfigObject  configObject,
                                      boolean CreateNewPart )
	throws Exception
	{
		String relatedEBOMPartId = "";
		String relatedPartId = "";
		String partId = "";
        String partMatchingRule = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
        String relReleasePartState 	= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
        String newPartreleasePhase = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
        boolean relReleaseFailOnNotFindingPart = "true".equalsIgnoreCase(configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_FAIL_ON_NOT_FINDING_PART));
		String relVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		String relActiveVer = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		String partTypeAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute");
		String vofrel = "from["+relVersionOf+"].to.";
		String avrel = "from["+relActiveVer+"].to.";
		String BO_Revisions = "revisions";
		String BO_Revisions_Id = "revisions.id";
		String BO_Revisions_Revindex="revisions.revindex";
		// With an ActiveVersion name "AV", this gives "revisions.from[AV].to.revisions": the
		// revisions reached through ActiveVersion from each revision.
		StringBuffer avrelrev = new StringBuffer("revisions.");
		avrelrev.append(avrel);
		avrelrev.append(BO_Revisions);
        StringBuffer avrelrevindex = new StringBuffer("revisions.");
        avrelrevindex.append(avrel);
        avrelrevindex.append(BO_Revisions_Revindex);

		StringList parentSelects = new StringList(10);
		parentSelects.add("id");
		parentSelects.add("type");
		parentSelects.add("revision");
		parentSelects.add("policy");
		parentSelects.add("policy.revision");
		parentSelects.add("attribute["+partTypeAttr+"]");

		parentSelects.add(vofrel+"revision");
		parentSelects.add(vofrel+"policy");
		parentSelects.add(vofrel+"policy.revision");

		parentSelects.add(BO_Revisions);
		parentSelects.add(vofrel+BO_Revisions);
		parentSelects.add(BO_Revisions_Id);
		parentSelects.add(avrelrev.toString());
		parentSelects.add(avrelrev.toString()+".id");
		parentSelects.add(vofrel+BO_Revisions_Id);
		parentSelects.add(vofrel+avrelrev.toString());
		parentSelects.add(vofrel+avrelrev.toString()+".id");
        parentSelects.add(BO_Revisions_Revindex);
        parentSelects.add(vofrel+BO_Revisions_Revindex);

        String[] cadids = { CADid };
        BusinessObjectWithSelectList Objlist = BusinessObject.getSelectBusinessObjectData(context, cadids, parentSelects);
        BusinessObjectWithSelect result = (BusinessObjectWithSelect) Objlist.elementAt(0);
        String CADTypeValue = result.getSelectData("type");
        String CADRevValue = result.getSelectData("revision");
        String CADPolicyValue= null;
        String CADPolicyRevision= null;

        String CPartstring = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
        boolean isReplace;
        // Minor objects are resolved through the revisions of their major object
        String revPrefix;
        // Every revision select below is prefixed with revPrefix, so a minor object is matched
        // through the revisions of the object it is a version of.
        if (_util.isMajorObject(context, CADid))
        {
            revPrefix = "";
        }
        else
        {
            revPrefix = vofrel;
        }
        // For a major object at revision "A" this is "revisions[A].revindex". For a minor object,
        // the revision is read through vofrel and the path is vofrel+"revisions[A].revindex".
        String CADRevIndexValue=revPrefix+"revisions["+result.getSelectData(revPrefix+"revision")+"].revindex";
        String CADLastRevIndex=result.getSelectData (CADRevIndexValue);

        // TRY 1 : See if the current part is rev match
        StringList revIdsOfCADData = result.getSelectDataList(revPrefix+"revision");
        String attRev = revPrefix+"revisions["+revIdsOfCADData.get(0)+"].id";
        partId = result.getSelectData(attRev);
        String PartRevisionIndexValue=revPrefix+"revisions["+revIdsOfCADData.get(0)+"].revindex";
        String ParttoCADLastRevIndex=result.getSelectData (PartRevisionIndexValue);
        isReplace=!ParttoCADLastRevIndex.equals(CADLastRevIndex);

		if ((null!=partId)&&("".equals(partId)==false)) {
            String relatedEBOMPartId0 = getRelatedPart(context, partId, relatedPartName, configObject);
			// TRY 1 keeps a found part only when CreateNewPart is true, and the part must then
			// pass checkRevMatchRule.
			if(("".equals(relatedEBOMPartId0) )==false && CreateNewPart==true){
                relatedPartId=relatedEBOMPartId0;
                relatedEBOMPartId=checkRevMatchRule(context, relatedEBOMPartId0, partId, revIdsOfCADData.get(0).toString(), partMatchingRule, relReleasePartState, isReplace, newPartreleasePhase);
                }
            }

		// TRY 2 : see if any other revision has a rev match part
		if (("".equals(relatedEBOMPartId) )&&(("AUTONAME".equalsIgnoreCase(CPartstring))||((partMatchingRule.equals("MATCH_CADMODEL_REV") ) ))){
			StringList sl = result.getSelectDataList(revPrefix+BO_Revisions);
			sl.remove(revIdsOfCADData.get(0));
			for (int i=sl.size()-1 ;i>-1;i--) {
                ebomLatestPartIdFlag = true;
                String GetAttrib=revPrefix+"revisions["+sl.get(i)+"].id";
                partId = result.getSelectData(GetAttrib);
               	isReplace = !(result.getSelectData(revPrefix+"revisions["+sl.get(i)+"].revindex")).equals(CADLastRevIndex);

				if ((null!=partId)&&("".equals(partId)==false)) {
					String relatedEBOMPartId1 = getRelatedPart(context, partId, relatedPartName, configObject);
					// Without CreateNewPart, the search ends at the first revision that has a
					// related part, with no rule check.
					if (("".equals(relatedEBOMPartId1) )==false && CreateNewPart==false)
                        {
                        ebomLatestPartIdFlag = false;
                        break;
                        }
					if(("".equals(relatedEBOMPartId1) )==false && CreateNewPart==true) {
                        relatedPartId=relatedEBOMPartId1;
                        ebomLatestPartIdFlag = false;
						relatedEBOMPartId1=checkRevMatchRule(context, relatedEBOMPartId1, partId, (String) sl.get(i), partMatchingRule, relReleasePartState, isReplace, newPartreleasePhase);
						// A rule rejection moves on to the next entry toward the start of the
						// list.
						if ("".equals(relatedEBOMPartId1) ==true) {
						} else {
							relatedEBOMPartId=relatedEBOMPartId1;
							break;
						}
					}		
				}
                ebomLatestPartIdFlag = false;
				if ("".equals(relatedEBOMPartId)==false && CreateNewPart==true)
                    { break; }
			}
		}

		// Fall back to a released revision of the related part
		if (("".equals(relatedEBOMPartId) )&&(("".equals(relatedPartId) )==false)&&(partMatchingRule.equals("MATCH_CADMODEL_REV"))
                    &&(CreateNewPart==true)){

                    // Only reached when a part was found but none passed the rule under
                    // MATCH_CADMODEL_REV with CreateNewPart.
                    CADRevValue = result.getSelectData("revision");
                    CADPolicyValue = result.getSelectData("policy");
                    CADPolicyRevision = result.getSelectData("policy.revision");
                    String partTypeName = result.getSelectData("attribute["+partTypeAttr+"]");
		            if(partTypeName.equals("")){
                       partTypeName=configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
		            }
		            if(partTypeName==null || partTypeName.equals("")){
		            	MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partTypeNotSpecified"), null);
		            }
		if (!_util.isMajorObject(context, CADid)) {
	        CADRevValue = result.getSelectData(vofrel+"revision");
		    CADPolicyValue =result.getSelectData(vofrel+"policy");
		    CADPolicyRevision=result.getSelectData(vofrel+"policy.revision");

	        }

		// A null result leaves the return value "".
		BusinessObject partBusObject = getPartRevisionIfReleased(context, relatedPartId, CADPolicyValue, CADPolicyRevision, CADRevValue, CADTypeValue, relReleasePartState , relReleaseFailOnNotFindingPart, newPartreleasePhase);
				if(partBusObject!=null)
					relatedEBOMPartId = partBusObject.getObjectId(context);
        

		}
        return relatedEBOMPartId;

	}

/**
 * LATEST_REV accepts any non-empty id as is. MATCH_CADMODEL_REV accepts the part only when its
 * revision equals cadPrevRev and the CAD policy sequence equals the part's. Any other rule gives
 * "". The part object stays open until the end of the method.
 */
private String checkRevMatchRule( Context context,  String relatedPartId, String CADID, String cadPrevRev,
                                  String partMatchingRule, String relReleasePartState , boolean isReplaceReqd, String newPartreleasePhase)
	throws Exception
  {
  String relatedEBOMPartId = "";
  BusinessObject partBusObject = new BusinessObject(relatedPartId);
  partBusObject.open(context);
  String PartRevisionValue=partBusObject.getRevision();
  if(("".equals(relatedPartId)==false) && (partMatchingRule.equals("LATEST_REV") ))
  {
    relatedEBOMPartId = relatedPartId;
  }
  else {

  if(("".equals(relatedPartId)==false) && (partMatchingRule.equals("MATCH_CADMODEL_REV") )&&(PartRevisionValue.equals(cadPrevRev))) {

    String PolicyName="";
    String PartPolicyName="";
    String PolicySeq="";
    String PartPolicySeq="";
    BusinessObject cadBusObject = new BusinessObject(CADID);
    cadBusObject.open(context);
    Policy cadPolicy = cadBusObject.getPolicy(context);
    cadPolicy.open(context);
    PolicyName=cadPolicy.getName();
    PolicySeq=cadPolicy.getSequence();
    cadPolicy.close(context);
    cadBusObject.close(context);

	Policy partPolicy= partBusObject.getPolicy(context);
    partPolicy.open(context);
    PartPolicyName=partPolicy.getName();
    String puRev="";
    // In the "Development" phase, the part side is compared against the development revision
    // sequence instead of its own policy sequence.
    if(newPartreleasePhase.equalsIgnoreCase("Development")){
      puRev=MCADMxUtil.getRevisionSequenceForDevelopmentPhase(context);
    }else{
      puRev=partPolicy.getSequence();
    }

    PartPolicySeq=puRev;
    partPolicy.close(context);

    // A sequence mismatch is reported with both policy names as message labels.
    if(!PolicySeq.equals(PartPolicySeq)){
          Hashtable msgLabels=new Hashtable(3);
          msgLabels.put("CADPOLICY",PolicyName);
          msgLabels.put("PARTPOLICY",PartPolicyName);
          MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.RevisionSequenceCADandDevMisMatch",msgLabels), null);
        }
    relatedEBOMPartId = relatedPartId;
    }
  }
    partBusObject.close(context);
    return relatedEBOMPartId;

  }


	/**
	 * Checks whether the given object should be included in the EBOM,
	 * based on its IEF-ExcludeFromBOM attribute.
	 *
	 */
	public boolean isValidObjectForEBOM (Context context, BusinessObject object, String configName, MCADGlobalConfigObject globalConfigObject, boolean isBOMCreatedFromDrawing) throws Exception
	{
		// Returns true only when at least one checked id has ExcludeFromBOM "false". A null
		// object, no ids, or no "false" value gives false.
		String excludeFromBOMAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM");
		boolean onlyForBomView = false;
		HashSet prodFullNames = new HashSet();
		if(null != object)
		{
			// For a drawing, its own exclusion is checked first, then the designs from
			// getDrawingEBOMNameAndDesignIds. A drawing with no such designs counts as valid.
			if(isBOMCreatedFromDrawing)
			{
				String s_ExcludeFromBOM = _util.getAttributeForBO(context, object,excludeFromBOMAttrName);
				if(null!=s_ExcludeFromBOM && "true".equalsIgnoreCase(s_ExcludeFromBOM))
					return false;

				prodFullNames = getDrawingEBOMNameAndDesignIds (context, object, new HashSet(), new StringBuffer());

				if(prodFullNames.isEmpty() && !"true".equalsIgnoreCase(s_ExcludeFromBOM))
					return true;
			} else {
				// A non-drawing object checks only itself.
				prodFullNames.add(object.getObjectId());
			}

			HashMap idWithEXFBomValue  = _util.getAttributeForBusids(context, prodFullNames,excludeFromBOMAttrName, false);
			Set idSetEXFBom = idWithEXFBomValue.keySet();

			for (Object bomId : idSetEXFBom) {
				String s_ExcludeFromBOM = (String)idWithEXFBomValue.get(bomId);
				// One "false" value is enough; later values cannot turn the result back to false.
				if (null != s_ExcludeFromBOM && "false".equalsIgnoreCase(s_ExcludeFromBOM))
					onlyForBomView = true;
			}
		}
		return onlyForBomView;
	}



    /**
     * Gets Drawing EBOM Name and Design Ids for a given Business objectId based on the Relationship.
     *
     * @param doObject BusinessObject.
     * @param objID HashSet.
     * @param objName StringBuffer.
     * @return HashSet.
     * @throws Exception if the operation fails
     */

    public HashSet getDrawingEBOMNameAndDesignIds(Context context,BusinessObject doObject,HashSet objID,StringBuffer objName)  throws Exception

    {

        String relName = MCADMxUtil.getActualNameForAEFData(context,"relationship_AssociatedDrawing");

          BusinessObjectList boList = _util.getRelatedBusinessObjects(context, doObject, relName, "to");
          HashSet temObjId = new HashSet();
          if(boList!=null && boList.size()>0)
          {
              for(int i=0;i<boList.size();i++){
                  // A comma goes before every entry once objName holds any text, whether or not
                  // this pass appends a name.
                  if(!(objName.toString().equals("")))
                      objName.append(",");
                  BusinessObject bo = (BusinessObject)boList.getElement(i);
                  bo.open(context);
                  String id = bo.getObjectId();
                  String type = _util.getAttributeForBO(context,id,getActualNameForAEFData(context,"attribute_CADType")); 
             
                  // A null or empty CAD type counts as a design object. Only "drawing" and
                  // "presentation", in any case, are followed further.
                  if(type == null || "".equals(type) || (!(type.equalsIgnoreCase("drawing")) && !(type.equalsIgnoreCase("presentation")))) {
                      String instanceName = "";
                      // For an instance whose top-level family uses "single" exposition, the
                      // family's name is reported instead of the instance's name.
                      if (_GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) {
                          String familyId = getTopLevelFamilyObjectForInstance(context,id);
                          String exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                          if (null!=exposureType && "single".equalsIgnoreCase(exposureType)) {
                              BusinessObject boFamily = new BusinessObject(familyId);
                              boFamily.open(context);
                              instanceName = boFamily.getName();
                              boFamily.close(context);
                          } else
                          instanceName = bo.getName();
                      } else
                          instanceName = bo.getName();
                      objName.append(instanceName);
                      temObjId.add(id);
                  }
                  else {
                      // objID holds the drawings already visited and is shared across the
                      // recursion. A drawing reached twice, including through a cycle of
                      // AssociatedDrawing links, is expanded only once.
                      if(!(objID.contains(id))) {
                          objID.add(id);
                          // The ids from nested drawings join this call's result, while their
                          // names go into the same objName.
                          temObjId.addAll(getDrawingEBOMNameAndDesignIds(context,bo, objID, objName));
                      }
                  }
                  bo.close(context);
              }
          }
        return temObjId;
    }

    /**
     * Checks if the Part is Released compares with the MajorStates.
     *
     * @param context Context.
     * @param objID String.
     * @param majorStates String.
     * @return boolean.
     * @throws MatrixException if the operation fails
     */
    public boolean isPartReleased(Context context,String objID,String majorStates) throws MatrixException {
        boolean isObjReleased = false;
        String objectIdList[] = {objID};
        StringList objectStates = new StringList(3);
        objectStates.add("current");        
        objectStates.add("state");

        BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context , objectIdList, objectStates);

        BusinessObjectWithSelect bows = (BusinessObjectWithSelect)objSelectList.getElement(0);
        String currentState = bows.getSelectData("current");
        StringList stateList = bows.getSelectDataList("state");
        // lastIndexOf gives the position in the state list, so the comparison goes by order in the
        // policy, not by name.
        int currentStateindex = stateList.lastIndexOf(currentState);
        int releasedStateindex = stateList.lastIndexOf(majorStates);
        if(currentStateindex>=releasedStateindex)
            isObjReleased = true;
        return isObjReleased;
    }

    /**
     * If the part is released creates new Revision.
     * else compares the development revision sequence with revision sequence of CAD model type.
     *
     * @param context Context.
     * @param objectId String.
     * @param sCompanyDevelopmentPolicy String.
     * @return BusinessObject.
     * @throws Exception if the operation fails
     */
    protected BusinessObject getPartRevisionIfReleased(Context context, String objectId,String sCompanyDevelopmentPolicy, String developmentRevSeq,
              String revisionKey,String cadModelType,String majorStates,boolean throwError,String developmentPhaseName)throws Exception
    {
        String originalObjectId = objectId;
    	BusinessObject boPart = new BusinessObject(objectId);
    	boPart.open(context);
    	String sPartName = boPart.getName();
    	BusinessObject revisedPart = null;
    	// Positions follow the policy's state order. Example: states [Preliminary, Review,
    	// Release] with majorStates "Review" gives index 1. A current state of Review (1) or
    	// Release (2) then counts as released, and Preliminary (0) does not.
    	if (isPartReleased(context,objectId,majorStates)) {
    		// The revision is created in the part's own vault. The returned BusinessObject is
    		// built from the new id and is not opened.
    		revisedPart = boPart.revise(context, revisionKey,boPart.getVault());
    		objectId = revisedPart.getObjectId(context);
    		boPart.close(context);
    		revisedPart = new BusinessObject(objectId);
    	} else { 
    		// With throwError false, an unreleased part gives null as the result.
    		if (throwError) {
	
				Policy partPolicy = boPart.getPolicy(context);
				partPolicy.open(context);
				String sPartPolicy = partPolicy.getName();
	
				String partPolicyDevelopmentRevSeq = "";
				// The name "Development" is matched without case. Only in that case is the
				// sequence taken from the development-phase setting instead of the part's policy.
				if (developmentPhaseName.equalsIgnoreCase("Development")) {
					partPolicyDevelopmentRevSeq = MCADMxUtil.getRevisionSequenceForDevelopmentPhase(context);
				}else{
					partPolicyDevelopmentRevSeq = partPolicy.getSequence();
				}
				partPolicy.close(context);
	
				if (!developmentRevSeq.equals(partPolicyDevelopmentRevSeq)){
					// Hashtable rejects null values, so a null policy name or cadModelType raises
					// NullPointerException here.
					Hashtable args = new Hashtable(3);
					args.put("CADPOLICY", sCompanyDevelopmentPolicy);
					args.put("PARTPOLICY", sPartPolicy);	
					MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.RevisionSequenceCADandDevMisMatch",args),null);
				}
				Hashtable args = new Hashtable(3);
				args.put("NAME", sPartName);
				args.put("CADMODELTYPE", cadModelType);
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partRevAndCADModelRevMismatch",args),null);
	
				boPart.close(context);
    			revisedPart = new BusinessObject(originalObjectId);
	
    		} else {
    			boPart.close(context);
			}
    	}
    	return revisedPart;
    }

    /**
     * check the EBOM for given  list of instances is restricted on design.
     *
     * @param context Context.
     * @param instanceList Object ID's of  Instances.
     * @return "false", or "true|" followed by the type, name and revision of the two differing instances.
     * @throws Exception if the operation fails
     */
    public String isEBOMRestrictedOnDesign(Context context,java.util.ArrayList instanceList) throws Exception {
        String EBOMRestrictedOnDesign = "false";

        String attrCAD                   = getActualNameForAEFData(context, "attribute_CADType");
        String attrQuantity              = MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity");
        String attrQuantityDotted = "attribute" + "["+ attrQuantity+ "]";
        String attrExcludeFromEBOM       = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM");
        String attrExcludeFromEBOMDotted  = "attribute" + "["+ attrExcludeFromEBOM+ "]";


        int child0QuantityTotal = 0;
        java.util.Hashtable parentRelData = new java.util.Hashtable();
        java.util.Hashtable parentRelChildData = new java.util.Hashtable();
        StringList relProjectionStmts = new matrix.util.StringList();
        relProjectionStmts.addElement("id");
        relProjectionStmts.addElement(attrQuantityDotted);
        relProjectionStmts.addElement(attrExcludeFromEBOMDotted);

        for(int i = 0; i < instanceList.size(); i++) {

            Hashtable children = _GlobalConf.getRelationshipsOfClass("AssemblyLike");
            Hashtable temp = getFirstLevelChildAndRelIds(context,(String)instanceList.get(i), true, children,null);
            java.util.ArrayList tempList = new java.util.ArrayList();
            if(instanceList.size() != 1) {
                // The total is summed over every counted relationship of every counted child of
                // this instance.
                int childQuantityTotal = 0;
                for(java.util.Enumeration childIdList = temp.keys(); childIdList.hasMoreElements(); ) {
                    String childObjectId = (String) childIdList.nextElement();
                    String excludeFromEBOMChildVal = _util.getAttributeForBO(context, childObjectId,attrExcludeFromEBOM);
                    // A child counts only when its ExcludeFromBOM value is literally "false" in
                    // any case. A null or any other value leaves it out.
                    if(excludeFromEBOMChildVal == null || !"false".equalsIgnoreCase(excludeFromEBOMChildVal)){
                        continue;
                    }
                    java.util.Vector childRelInfo = (java.util.Vector) temp.get(childObjectId);
                    HashMap relDataMap = new HashMap();
                    if(!childRelInfo.isEmpty()){
                        String[] childRel = new String[childRelInfo.size()];
                        childRelInfo.toArray(childRel);
                        RelationshipWithSelectList relwithsellist =  Relationship.getSelectRelationshipData(context,childRel, relProjectionStmts);
                        RelationshipWithSelect relWithSel = null;

                        for(int x = 0; x < relwithsellist.size(); x++) {
                            relWithSel = (RelationshipWithSelect)relwithsellist.getElement(x);
                            String quantity = relWithSel.getSelectData(attrQuantityDotted);
                            String excludeFromEBOMParentVal = relWithSel.getSelectData(attrExcludeFromEBOMDotted);
                            String parentRelId = relWithSel.getSelectData("id");
                            // The same "false"-only rule applies to the relationship's own
                            // ExcludeFromBOM value. Skipped relationships add no quantity.
                            if(excludeFromEBOMParentVal == null || !"false".equalsIgnoreCase(excludeFromEBOMParentVal)){
                                continue;
                            }
                            relDataMap.put(parentRelId, quantity);
                        }
                    }
                    for (int y = 0; y < childRelInfo.size(); y++) {

                        String tempRelId = (String)childRelInfo.elementAt(y);

                        if(relDataMap.containsKey(tempRelId)){
                            String childQuantityForParent = (String)relDataMap.get(tempRelId);
                            // The quantity is parsed with the bundle's locale, and intValue
                            // truncates. "2.5" in an English locale adds 2, and so does "2,5" in a
                            // German one. An empty or unparseable quantity raises ParseException.
                            childQuantityTotal = childQuantityTotal + NumberFormat.getInstance(serverResourceBundle.getLocale()).parse(childQuantityForParent).intValue();
                        }
                    }
                    if(childQuantityTotal != 0){
                        tempList.add(childObjectId);
                    }
                }
                // The first instance's total is the reference. Any later instance whose total
                // differs ends the check at once, naming instance 0 and that instance.
                if(i==0){
                    child0QuantityTotal=childQuantityTotal;
                }
                if(child0QuantityTotal != childQuantityTotal){
                    return "true|"+getTNRDetails(context, (String)instanceList.get(0), (String)instanceList.get(i));
                }
                parentRelChildData.put((String)instanceList.get(i), new Integer(childQuantityTotal));
                parentRelData.put((String)instanceList.get(i), tempList);
            }else{
                // With a single instance, every first-level child is kept and no quantities are
                // read.
                parentRelData.put((String)instanceList.get(i), new ArrayList(temp.keySet()));
            }
        }
        // compare the children of every pair of instances
        for(int i = 0; i < instanceList.size(); i++) {
            String instance1 = (String)instanceList.get(i);
            ArrayList children1 = (ArrayList)parentRelData.get(instance1);
            ArrayList allChildSingleExpo = new ArrayList();
            for(int k = 0; k < children1.size(); k++) {
                String child = (String)children1.get(k);
                String childType = _util.getAttributeForBO(context, child, attrCAD);
                String childName = "";
                // For each child of instance1 that belongs to a family with "single" exposition,
                // this gathers the keys getFamilyStructureRecursively puts into mainAEBOM. It does
                // so for every id getAllRevisionVersionIds returns for that family. Children
                // already in the set are skipped.
                if (_GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE") && !allChildSingleExpo.contains(child)) {
                    String familyId = getTopLevelFamilyObjectForInstance(context,child);
                    String exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                    if (null!=exposureType && "single".equalsIgnoreCase(exposureType)) {
                        ArrayList allFamilyInstances = (ArrayList)getAllRevisionVersionIds(context,familyId);
                        Hashtable mainAEBOM = new Hashtable();
                        getFamilyStructureRecursively(context,(String[]) allFamilyInstances.toArray(new String[allFamilyInstances.size()]),mainAEBOM,null);
                        for(int l = 0; l < allFamilyInstances.size(); l++ ) 
                            allChildSingleExpo.addAll(((Hashtable)mainAEBOM.get((String)allFamilyInstances.get(l))).keySet());
                    }
                }
            }

            // j also takes the value i, so each instance is compared with itself as well as with
            // every other one.
            for(int j = 0; j < instanceList.size(); j++) {
                String instance2 = (String)instanceList.get(j);
                ArrayList children2 = (ArrayList)parentRelData.get((String)instanceList.get(j));

                if(((Integer)parentRelChildData.get(instance1)).intValue() != ((Integer)parentRelChildData.get(instance2)).intValue()) {

                    return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                }

                for(int k = 0; k < children2.size(); k++) {			            
                    String child = (String)children2.get(k);
                    String childType = _util.getAttributeForBO(context, child, attrCAD);
                    String exposureType = "";
                    if (_GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE")) {
                        String familyId = getTopLevelFamilyObjectForInstance(context,child);
                        exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                    }
                    // A "multiple" child must appear directly among instance1's children. A
                    // "single" child must be in the gathered family set. Any other child must
                    // match a revision or version of one of instance1's children.
                    if ("multiple".equalsIgnoreCase(exposureType)) {
                        if (!(children1.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    } else if ("single".equalsIgnoreCase(exposureType)) {
                        if (!(allChildSingleExpo.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    } else {
                        // This list is rebuilt for every such child of instance2, with one lookup
                        // per child of instance1 each time.
                        ArrayList allFamlyInsts = new ArrayList();
                        for(int l = 0; l < children1.size(); l++) 
                            allFamlyInsts.addAll((ArrayList)getAllRevisionVersionIds(context,(String)children1.get(l)));

                        if (!(allFamlyInsts.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    }


                }
            }
        }
        return EBOMRestrictedOnDesign;
    }

    /**
     * Builds "type|name|revision|type|name|revision", for example "Part|P1|A|Part|P2|B". A caller
     * splitting on "|" gets six fields only when no value itself contains "|".
     */
    private String getTNRDetails(Context context,String instance1,String instance2) throws MatrixException {
        StringBuffer sb = new StringBuffer();
        BusinessObject bo1 = new BusinessObject(instance1);
        bo1.open(context);
        sb.append(bo1.getTypeName());
        sb.append("|");
        sb.append(bo1.getName());
        sb.append("|");
        sb.append(bo1.getRevision());
        bo1.close(context);
        BusinessObject bo2 = new BusinessObject(instance2);
        bo2.open(context);
        sb.append("|");
        sb.append(bo2.getTypeName());
        sb.append("|");
        sb.append(bo2.getName());
        sb.append("|");
        sb.append(bo2.getRevision());
        bo2.close(context);
        return sb.toString();
    }


    public boolean isDrawingLike(Context context, String boId) throws Exception {
        boolean isDrawingLike = false;
        Hashtable drawingTypesMapInfo =null;
        String tnr = _GlobalConf.getEBOMRegistryTNR();
        // StringTokenizer drops empty tokens, so "Type||Rev" counts as two tokens, not three.
        StringTokenizer st = new StringTokenizer(tnr, "|");
        if(st.countTokens() < 3)
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.EBOMRegistryNotDefined"), null);
        String registryType = (String)st.nextElement();
        String registryName = (String)st.nextElement();
        String registryRevision = (String)st.nextElement();
        //create the configuration object
        IEFEBOMConfigObject configObject = new IEFEBOMConfigObject(context, registryType, registryName, registryRevision);
        drawingTypesMapInfo = configObject.getAttributeAsHashtable(IEFEBOMConfigObject.ATTR_DRAWING_RELATION_INFO, "\n", "|");
        String boType = _util.getCorrespondingType(context,boId);
        // A match is accepted either on the mapped type or on the object id used directly as a
        // key.
        if((boType != null && drawingTypesMapInfo.containsKey(boType))||drawingTypesMapInfo.containsKey(boId)){
            isDrawingLike = true;
        }
                
        return isDrawingLike;
    }


    public String getActiveInstanceId(Context context,String familyId) throws MCADException, MatrixException {
        String activeInstanceId = null;

        String relActiveInstance = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveInstance");

        StringList relSelects = new StringList();
        String relActiveInstanceWithDotted = "from[" + relActiveInstance + "].to.id";
        relSelects.add(relActiveInstanceWithDotted);
        BusinessObjectWithSelectList instListWithSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{familyId}, relSelects);

        // Only the first selected object is read. The value is null when no list comes back.
        if(instListWithSelect != null) {
            BusinessObjectWithSelect instWithSelect = (BusinessObjectWithSelect) instListWithSelect.getElement(0);
            activeInstanceId = instWithSelect.getSelectData(relActiveInstanceWithDotted);
        }

        return activeInstanceId;
    }


    /**
     * If present, this method gets the id of the Active Instance of the specified Family object.
     * Else it gets the id of the first Instance of the specified Family object.
     * @param context contains the user name and transaction id
     * @param familyId the Family id whose Instance id is to be returned
     * @return the id of the corresponding Instance object
     * @throws MCADException if the operation fails
     * @throws MatrixException if the operation fails
     */
    public String getInstanceIdFromFamilyIdForNavigation(Context context,String familyId) throws MCADException, MatrixException {
        String instanceID = familyId;
        String activeInstanceId = getActiveInstanceId(context,familyId);

        // The order of fallback is the active instance, then the first listed instance, then the
        // family id itself when the family has no instances.
        if (activeInstanceId != null && !activeInstanceId.equals("")) {
            instanceID = activeInstanceId;
        } else {
            Vector vInstancelist = getInstanceListForFamilyObject(context,familyId);                                

            if ((vInstancelist.size()) > 0) {
                instanceID = ((BusinessObject) vInstancelist.elementAt(0)).getObjectId();
            }
        }
        return instanceID;
    }

    /**
     * This method is used to get the Active Instance relationships connected to the specified
     * object (familyObject) and connect them to the Instance object (instanceObject).
     * The original relationships are removed unless familyObject is family-like.
     */
    public boolean shuffleActiveInstanceRelatinship(Context context,BusinessObject familyObject,BusinessObject instanceObject) throws MCADException, MatrixException, Exception {
        boolean isOperationSuccess = true;
        String attrCADValue = _util.getCADTypeForBO(context,familyObject);
        boolean isFamilyLike = _GlobalConf.isTypeOfClass(attrCADValue, "TYPE_FAMILY_LIKE");
        Hashtable activeInstanceRelInfo = getActiveInstanceRelationships(context,familyObject, isFamilyLike);
        // isFamilyLike is used both as the direction and as the copy flag. For a family-like
        // object its from-side Active Instance relationships are copied and left in place. For any
        // other object its to-side ones are removed and rebuilt on instanceObject.
        shuffleRelatinships(context,instanceObject, isFamilyLike, activeInstanceRelInfo);
        return isOperationSuccess;
    }

    /**
     * This method gets the ids of the Active Instance relationships connected
     * to the from or to side of the given bus object, mapped to the direction.
     */
    public Hashtable getActiveInstanceRelationships(Context context,BusinessObject busObj,boolean from) throws MatrixException, MCADException {
        Hashtable relIdnDirMap = new Hashtable();
        String activeInstRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveInstance");
        relIdnDirMap = getAllRelationships(context, busObj, from, activeInstRelName);

        return relIdnDirMap;
    }
    
    
    
    /**
     * This method returns all the relationships of objects from or to side.
     */
    private Hashtable getAllRelationships(Context context,BusinessObject busObj,boolean from,String relName) throws MCADException, MatrixException {
        Hashtable retDataMap = new Hashtable();
        String sDirection = from?"from":"to";
        String type = "";
        StringList selList = new StringList();
        selList = new StringList();
        StringBuffer relIdBuffer = new StringBuffer();
        relIdBuffer.append(sDirection);
        relIdBuffer.append("[");
        relIdBuffer.append(relName);
        relIdBuffer.append("]");
        relIdBuffer.append(".id");
        //retrieve the related member information
        type = relIdBuffer.toString();
        selList.add(type);
        BusinessObjectWithSelectList oList = BusinessObject.getSelectBusinessObjectData(context, new String[]{busObj.getObjectId(context)}, selList);
        BusinessObjectWithSelect bosele = null;
        for (int i = 0; i < oList.size(); i++) {
            bosele = (BusinessObjectWithSelect) oList.elementAt(i);
            //populate the instance member information into the hashtable
            StringList relIDList = (StringList) bosele.getSelectDataList(type);                        
            if (relIDList != null){
                for (int relIDListIterator = 0; relIDListIterator < relIDList.size(); relIDListIterator++) {
                    // The relationship id is the key, so a repeated id is kept once. Every value
                    // is the same direction string.
                    retDataMap.put(relIDList.elementAt(relIDListIterator), sDirection);
                }
            }
        }
        return retDataMap;
    }

    /**
     * This internal method is called to perform the shuffle operation. Each
     * relationship in mapShuffleData is removed unless parameterCopy is set,
     * and a relationship of the same type and attributes is then connected
     * between newObj and the object at the other end.
     */
    private boolean shuffleRelatinships(Context context,BusinessObject newObj,boolean parameterCopy, Hashtable mapShuffleData) throws MCADException {
        boolean isShuffled = true;
        boolean from = false;
        Enumeration enumOfTheRels = null;
        try {
            enumOfTheRels = mapShuffleData.keys();
            while (enumOfTheRels.hasMoreElements()) {
                //get the map member pertaining to rel & return direction ids
                String relId = (String) enumOfTheRels.nextElement();
                String directionValue = (String) mapShuffleData.get(relId);
                BusinessObject currentObj = null;
                Relationship existingRel = new Relationship(relId);
                existingRel.open(context);
                String relName = existingRel.getTypeName();
                // "from" means busObj was the from end, so the object at the other end is the to
                // side. The flag passed to connectBusObjects records that side.
                if (directionValue.equals("from")) {
                    currentObj = existingRel.getTo();
                    from = true;
                } else {
                    currentObj = existingRel.getFrom();
                    from = false;
                }

                //Get all the attribute value pairs of the relationship
                Hashtable attributeValuePair = _util.getRelationshipAttrNameValMap(context,existingRel);
                if (!parameterCopy) {
                        existingRel.remove(context);
                }

                existingRel.close(context);
                // The check avoids building the message string when debugging is off.
                if(isDebugOn)
                    logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object "+currentObj.getTypeName()+" "+ currentObj.getName());
                _util.connectBusObjects(context, newObj.getObjectId(context), currentObj.getObjectId(context), relName, from, attributeValuePair);
            }
        } catch (MatrixException me) {
            String message = me.getMessage();
            log("[MCADServerGeneralUtil.shuffleRelatinships]:" + message, MCADLogger.ERROR);
            // Only MatrixException is logged and passed on here. Other runtime errors leave the
            // loop unlogged, and relationships already handled stay as they are.
            MCADServerException.createException(message, me);
        }
        return isShuffled;
    }


    public ArrayList getAlreadyEBOMSynchedInstanceList(Context context,ArrayList instanceListToBeCheckForEBOMSynch,String majorFlag) throws Exception {
        ArrayList eBOMSynchedChildList = new ArrayList(); 
        String partSpecificationRelationship = getActualNameForAEFData(context,"relationship_PartSpecification");
        for (int i=0;i<instanceListToBeCheckForEBOMSynch.size();i++){
            String instanceId = (String)instanceListToBeCheckForEBOMSynch.get(i);
            BusinessObject instanceToBeCheckForSynch = new BusinessObject(instanceId);
            BusinessObjectList boList = getRelatedPartList(context,instanceToBeCheckForSynch,majorFlag,partSpecificationRelationship);
            // An instance counts as synched when at least one object is related through Part
            // Specification in the "to" direction. The input order is kept.
            if (boList.size() > 0 ) {
                eBOMSynchedChildList.add(instanceId);
            }
            
        }            

        return eBOMSynchedChildList;        
    }

    public BusinessObjectList getRelatedPartList(Context context,BusinessObject instance,String isMajorFlag,String partSpecificationRelationship) throws Exception{
        BusinessObjectList boListPart = new BusinessObjectList();
        if("true".equalsIgnoreCase(isMajorFlag)) {
            // With the major flag "true", the major object is checked, and the instance is used
            // when there is none.
            BusinessObject majorObject = _util.getMajorObject(context,instance);
            if(majorObject==null)
                majorObject = instance;
            boListPart = _util.getRelatedBusinessObjects(context, majorObject, partSpecificationRelationship, "to");
        } else {
            boListPart = _util.getRelatedBusinessObjects(context, instance, partSpecificationRelationship, "to");
        }
        return boListPart;
    }

    public static String getMatrixRelName(Context context,MCADGlobalConfigObject globalConfigObject,String iefRelName) {
        String relName = null;
        String newRelName = null;
        try{
            // Any failure while mapping the name yields null, so callers must handle a null
            // relationship name.
            newRelName = MCADMxUtil.getSymbolicName(context,"relationship",MCADUtil.getActualTypeNameFromMappedString(globalConfigObject.getRelationshipName(iefRelName)));
            relName = getActualNameForAEFData(context,newRelName);

        }catch (Exception e) {
            relName = null;
        }
        return relName;
    }


	
	// Creates one instance template object for a part family and connects it to the master with
	// InstanceOf. An empty family type does nothing.
	public void createInstanceTemplateForFamily(Context context, BusinessObject partBO, 
	        String assemblyInstanceName, String prefix, String policy, 
	        String vault, String partFamilyType, MCADGlobalConfigObject _partFamConfigObj ,String cadPlatform) throws Exception
	{
	    try
	    {
	        if (partFamilyType == null || partFamilyType.equals(""))
	        {
	            return;
	        }
	        String s_instanceOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
	        String uniqueKeyAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
	        
			String instanceType = "";			
			StringBuffer sbInstanceName = new StringBuffer();
			// Combinations not listed here, such as a component family on SolidEdge, leave the
			// instance type empty.
			if(partFamilyType.equalsIgnoreCase("componentFamily"))
			{
				if(cadPlatform.equalsIgnoreCase("Solidworks"))
				{
					instanceType="SW Component Instance Template";		
				}
				if(cadPlatform.equalsIgnoreCase("Inventor"))
				{
					instanceType="INV iPart Template";
				}				
			}
			if(partFamilyType.equalsIgnoreCase("assemblyFamily"))
			{
				if(cadPlatform.equalsIgnoreCase("Solidworks"))
				{
					instanceType="SW Assembly Instance Template";		
				}
				if(cadPlatform.equalsIgnoreCase("Inventor"))
				{	
					instanceType="INV iAssembly Template";
				}
				if(cadPlatform.equalsIgnoreCase("SolidEdge"))
				{	
					instanceType="SE Assembly Instance Template";
				}
			}	
	        
	        partBO.open(context);		
			String masterRev = partBO.getRevision();			
			String uniqueInstanceName = assemblyInstanceName;
			String masterName = partBO.getName();
			String uniqueKeyValue = _util.getAttributeForBO(context, partBO, uniqueKeyAttr);
			String masterNameWithoutExt = masterName;
			// The name without extension comes from the title attribute, not from the object name.
			// For example, "bracket.sldprt" becomes "bracket". With no dot, the object name is
			// kept.
			int index = uniqueKeyValue.lastIndexOf(".");
			if(index != -1)
			{
				masterNameWithoutExt = uniqueKeyValue.substring(0,index);
			}
			partBO.close(context);

	        // Nothing is created without a family configuration.
	        if (_partFamConfigObj != null)
	        {
	        	if(_partFamConfigObj.isUniqueInstanceNameInDBOn() && !_partFamConfigObj.isObjectAndFileNameDifferent())
	            {
	            	// An empty instance name falls back to prefix(masterName). For example, "Inst"
	            	// and "bracket" give "Inst(bracket)".
	            	if(uniqueInstanceName==null || uniqueInstanceName.length()==0)uniqueInstanceName = prefix + "(" + masterName + ")";
	            }
	            if(_partFamConfigObj.isUniqueInstanceNameInDBOn() && _partFamConfigObj.isObjectAndFileNameDifferent())
	            {
	            	// When object and file names differ, the title uses the extensionless name.
	            	masterName = masterNameWithoutExt;
	            }	
	            String instTitleAttrValue = prefix + "(" + masterName + ")";
	    		String strAdd = "add bus $1 $2 $3 policy $4 vault $5";
				// The instance takes the master's revision.
				String tmpARGS[] = { instanceType, uniqueInstanceName, masterRev, policy, vault };
	    		_util.executeMQL(context, strAdd, tmpARGS);
	    		// Refers to the object just created, built from the same type, name, revision and
	    		// vault.
	    		BusinessObject bomInstObj = new BusinessObject(instanceType, uniqueInstanceName, masterRev, vault);			
				_util.setAttributeValue(context, bomInstObj, uniqueKeyAttr, instTitleAttrValue);	
	            _util.ConnectBusinessObjects(context, partBO, bomInstObj, s_instanceOf, true);	
	        }
	    }
	    catch (Exception ex)
	    {
	    	// Every exception in this method, including a null platform, is printed and not passed
	    	// on.
	    	ex.printStackTrace();
	    }
	}   

	// Works on the major object. A minor part is first replaced by its major, so old
	// DerivedOutputLike relationships are removed from the major only.
	public void disconnectOldDOConnectedToMajor(Context context, BusinessObject partBO) throws Exception
    {
    	boolean isMajor = _util.isMajorObject(context, partBO.getObjectId(context));
    	BusinessObject majorPart = null;
        if(!isMajor)
        {
        	majorPart = _util.getMajorObject(context, partBO);
        }
        else
        {
        	majorPart = partBO;
        }
    	String[] arrToID = { majorPart.getObjectId() };
    	String[] derivedRels = { "DerivedOutputLike" };
    	disconnectOldRelsConnectedToMajor(context, arrToID, derivedRels);
    }
    
	public void disconnectOldDOConnectedToMajor(Context context, String majorPartId) throws Exception
    {
    	String[] arrToID = { majorPartId };
    	String[] derivedRels = { "DerivedOutputLike" };
    	disconnectOldRelsConnectedToMajor(context, arrToID, derivedRels);
    }
    
    // Does not disconnect anything. It records relationships of the given classes on the major
    // objects: mapped by logical id when one exists, otherwise queued for deletion, and every
    // relationship id is added to the caller's list.
    public void disconnectOldRelsConnectedToMajor(Context context, String[] arrToID, String[] partFamLikes, Hashtable mapRelLikeConeectedTOminor, 
    		ArrayList lsRelsToBeDeletedForFileNotCheckin, java.util.List listCantBeCheckoutAndFileNotCheckinIds) throws Exception
    {
    	System.out.println("QTP Trace: to be disconnected");

            Hashtable hashTable = new Hashtable();
            for (int i = 0; i < partFamLikes.length; i++)
            {
                Hashtable tHash = _GlobalConf.getRelationshipsOfClass(partFamLikes[i]);
                // Relationship names from all classes are merged by name. A name found in several
                // classes is selected once, with the direction from the class merged last.
                hashTable.putAll(tHash);
            }
            Enumeration en = hashTable.keys();

            String relname = "";
            String strFrom = "from[";
            String strTo = "to[";
            String relationViaID = "].id";
            String strEnd = "].to.id";
            String strEnd2 = "].from.id";
            String direction = "";
            String relationViaID1 = "";
            String relationViaID2 = "";
            String relationViaID3 = "";
            StringList relationViaIDList = new StringList(1);
            StringList relationlogicalIDList = new StringList(1);
            StringList connectedNameFromMajorList = new StringList(1);
            // every entry is inserted at the head of the lists
            int i = 0;
            while (en.hasMoreElements())
            {
                relname = (String)en.nextElement();
                direction = (String) hashTable.get(relname);
                // A class direction of "to" means following relationships that leave this object
                // (from[...]), with the other end read through .to.id. Any other value follows
                // incoming relationships through .from.id.
                if (direction.equalsIgnoreCase("to"))
                {
                    relationViaID1 = strFrom + relname + relationViaID;
                    relationViaID2 = strFrom + relname + strEnd;
                    relationViaID3 = "relationship[" + relname + "].logicalid";
                }
                else
                {
                    relationViaID1 =  strTo + relname + relationViaID;
                    relationViaID2 =  strTo + relname + strEnd2;
                    relationViaID3 = "relationship[" + relname + "].logicalid";
                }					  
                relationViaIDList.add(i,relationViaID1);
                relationlogicalIDList.add(i,relationViaID3);
                connectedNameFromMajorList.add(i,relationViaID2);
            }
            
            StringList arrSLNew = new StringList(1);
            arrSLNew.addAll((List) relationlogicalIDList);
            arrSLNew.addAll((List) relationViaIDList);
            arrSLNew.addAll((List) connectedNameFromMajorList);
            // A single select returns logical ids, relationship ids and far-end ids for every
            // given object.
            BusinessObjectWithSelectList selectListMajor = BusinessObject.getSelectBusinessObjectData(context, arrToID, arrSLNew);
            BusinessObjectWithSelect selectMajor = null;
            for (int m = 0; m < selectListMajor.size(); m++)
            {
                selectMajor = selectListMajor.getElement(m);
                for (int k = 0; k < relationViaIDList.size(); k++)
                {
                    StringList relViaIDLst = selectMajor.getSelectDataList((String) relationViaIDList.elementAt(k));
                    StringList relViaIDLogicalIDLst = selectMajor.getSelectDataList((String) relationlogicalIDList.elementAt(k));
                    StringList connectedNameFromMajorLst = selectMajor.getSelectDataList((String) connectedNameFromMajorList.elementAt(k));
                    if (relViaIDLst == null || relViaIDLst.size() == 0) continue;
                    Iterator iter = relViaIDLst.iterator();
                    while (iter.hasNext())
                    {
                        String relIDasTemp = (String)iter.next();
                        // The caller's list is extended without repeating an id it already holds.
                        if (!listCantBeCheckoutAndFileNotCheckinIds.contains(relIDasTemp))
                        {
                        	listCantBeCheckoutAndFileNotCheckinIds.add(relIDasTemp);
                        }
                    }
                    //get connected object id
                    for (int jj = 0; jj < relViaIDLst.size(); jj++)
                    {
                        String tempRelViaIDLst = (String) relViaIDLst.elementAt(jj);
                        // Slot 0 holds the relationship id and slot 1 the id of the object at the
                        // other end. Slot 1 stays null when the far-end list is shorter than jj.
                        String[] a = new String[2];
                        a[0] = tempRelViaIDLst;
                        // The relationship id, logical id and far-end id lists are paired by
                        // position jj. A relationship with no matching logical id, or an empty
                        // one, is queued for deletion instead of being mapped.
                        if (relViaIDLogicalIDLst != null && relViaIDLogicalIDLst.size() > jj)
                        {
                            String strRelationLogicalID = (String) relViaIDLogicalIDLst.elementAt(jj);
                            if (connectedNameFromMajorLst != null && connectedNameFromMajorLst.size() > jj)
                            {
                                a[1] = (String) connectedNameFromMajorLst.elementAt(jj);
                            }
                            if (strRelationLogicalID != null && !strRelationLogicalID.isEmpty())
                            {
                                // Keyed by logical id, so a later relationship with the same
                                // logical id replaces the earlier pair.
                                mapRelLikeConeectedTOminor.put(strRelationLogicalID,a);
                            }
                            else
                            {
                                lsRelsToBeDeletedForFileNotCheckin.add(tempRelViaIDLst);
                            }
                        }
                        else
                        {
                            lsRelsToBeDeletedForFileNotCheckin.add(tempRelViaIDLst);
                        }
                    }         
                }
            }             
    }


    // Disconnects every relationship of the given classes attached to the given objects, in either
    // direction according to the class table.
    public void disconnectOldRelsConnectedToMajor(Context context, String[] from, String[] partFamLikes) throws Exception
    {
            Hashtable hashTable = new Hashtable();
            for (int i = 0; i < partFamLikes.length; i++)
            {
                Hashtable tHash = _GlobalConf.getRelationshipsOfClass(partFamLikes[i]);
                hashTable.putAll(tHash);
            }
            Enumeration en = hashTable.keys();

            String connectedNameFromMajor = "";
            String relname;
            String strFrom = "from[";
            String strTo = "to[";
            String relationViaID = "].id";
            String direction;
            StringList relationViaIDList = new StringList(1);
            int i = 0;
            while (en.hasMoreElements())
            {
                relname = (String)en.nextElement();
                direction = (String) hashTable.get(relname);
                if (direction.equalsIgnoreCase("to"))
                {
                    connectedNameFromMajor = strFrom + relname + relationViaID;
                }
                else
                {
                    connectedNameFromMajor = strTo + relname + relationViaID;
                }					  
                relationViaIDList.add(i,connectedNameFromMajor);
                i++;	
            }
            
            BusinessObjectWithSelectList selectListMajor = BusinessObject.getSelectBusinessObjectData(context, from, relationViaIDList);
            BusinessObjectWithSelect selectMajor = null;
            StringList allRelids = new StringList();
            for (int m = 0; m < selectListMajor.size(); m++)
            {
                selectMajor = selectListMajor.getElement(m);
                for (int k = 0; k < relationViaIDList.size(); k++)
                {
                    StringList relViaIDLst = selectMajor.getSelectDataList((String) relationViaIDList.elementAt(k));
                    if (relViaIDLst == null || relViaIDLst.size() == 0) continue;
                    allRelids.addAll((List) relViaIDLst);
                }
            }  
            String[] relids = new String[allRelids.size()];
            // Disconnect is only called when at least one relationship was found.
            if(allRelids.size() > 0)
            {
            	allRelids.toArray(relids);
            	// remove duplicate relationship ids before disconnecting
            	DomainRelationship.disconnect(context, (String[]) new HashSet(Arrays.asList(relids)).toArray(new String[0]));
            }
    }
		
	// Maps each id to its major id: a version object (minor) is replaced by the object it is a
	// VersionOf, and any other id is kept as is. Results follow the order of the select results.
	public StringList getAllMajorObjectIds(Context context, StringList originalObjectIdList, StringList listMinorRevision,Hashtable htObjectStates) throws MCADException
    {
    	StringList originalIds = new StringList();
    	StringList minorRevision = new StringList();
    	StringList major = new StringList();
    	StringList majorIds = new StringList();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelLatestVersion = "Latest Version";
			String strToIdMajor = "to["+strRelLatestVersion+"].from.id";			
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";	
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			String strTemp = "";
			String toID = "";
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			String revString = "from[" + strRelVersionOf + "].to.from[" + strRelLatestVersion + "].to.revision";
			// Create object list
	    	tmpStringList.add("id");
	    	tmpStringList.add("revision");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			tmpStringList.add(strToIdMajor);
			tmpStringList.add(revString);
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			String strMajorId="";
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));          	            	              	  		
				String latestMinorRev = select.getSelectData("revision");
				toID = select.getSelectData("id");
				String latestRev = select.getSelectData(revString);
				strMajorId = "";
				if(isMinor)
				{
					strTemp = select.getSelectData(strFromIdMinor);
					// The major id is added even when it is null or empty. Only the separate list
					// of state-checked majors filters those out.
					originalIds.add(strTemp);
					StringList strFamilyList = select.getSelectDataList(strFamily);
					if(strTemp != null && !strTemp.isEmpty())
					{ 
						// The state is looked up by the major id first, then by the minor's own
						// id.
						String objState = (String) htObjectStates.get(strTemp);
						if(objState==null)
							objState = (String) htObjectStates.get(toID);
						if(objState != null && objState.equalsIgnoreCase("true"))
						{
							String revNumber_strMR 		= "";
							double tempMaxRev		= 0;
							String tempReavallNum	= "";
							String tempMinorRevNum  = "";							
							// Only the part after the last dot is compared. For example, this
							// minor at "A.3" against a latest version at "A.4" gives 4 - 3 = 1, so
							// the major id is kept. A non-numeric suffix makes parseInt throw,
							// which lands in the catch below.
							tempReavallNum 			= latestMinorRev.substring(latestMinorRev.lastIndexOf(".") + 1);
							tempMinorRevNum			= latestRev.substring(latestRev.lastIndexOf(".") + 1);
							tempMaxRev 				= Integer.parseInt(tempReavallNum);
							double tempMinorRev 	= Integer.parseInt(tempMinorRevNum);
							// the major id is taken only when this minor is directly before the latest one
							if(tempMinorRev - tempMaxRev == 1)
								revNumber_strMR = strTemp;
							strMajorId = revNumber_strMR;
						}
						else
						{
							// When the state is not "true", the major is the object pointing to
							// this minor through Latest Version.
							strMajorId = select.getSelectData(strToIdMajor);
						}
						
						if(strMajorId != null && !strMajorId.isEmpty())
						{ 
							majorIds.add(strMajorId);
						}
						
					}
				}
				else
				{
					originalIds.add(select.getSelectData("id"));
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getAllMajorObjectIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
		
		// Major ids found by the state check are appended to the caller's list, not returned.
		if(majorIds!=null && !majorIds.isEmpty())
			listMinorRevision.addAll((List) majorIds);
        return originalIds;
    }
	

    public StringList getAllMajorObjectIds(Context context, StringList originalObjectIdList)throws MCADException
    {
    	StringList originalIds = new StringList();
    	StringList minorRevision = new StringList();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";			
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			String strTemp = "";
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));
				if(isMinor)
				{
					strTemp = select.getSelectData(strFromIdMinor);
					originalIds.add(strTemp);
					StringList strFamilyList = select.getSelectDataList(strFamily);
				}
				else
				{
					originalIds.add(select.getSelectData("id"));
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getAllMajorObjectIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
        return originalIds;
    }
	
    // Builds a map from each major id to the state stored for the id it was derived from.
    public Hashtable getAllMajorObjectIdMap(Context context, StringList originalObjectIdList, Hashtable htObjectStates)throws MCADException
    {
    	StringList originalIds = new StringList();
		Hashtable map = new Hashtable();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";			
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	String originalId = select.getSelectData("id");
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));
				String majorId;
				if(isMinor)
				{
					majorId = select.getSelectData(strFromIdMinor);
					StringList strFamilyList = select.getSelectDataList(strFamily);
				}
				else
				{
					majorId = originalId;
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
				// Two originals sharing one major leave only the last state. Every original id
				// needs an entry in htObjectStates, since a Hashtable rejects null keys and
				// values.
				map.put(majorId,(String) htObjectStates.get(originalId));
			}
		}
		catch (Exception e)
		{
			logError("[[MCADServerGeneralUtil.getAllMajorObjectIdMap] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
       return map;
    }
    
	public StringList getMinorIds(Context context, String strObjId)throws MCADException
	{
		StringList listMinorIds = new StringList();
		String strObjectIds[] = new String[1];
		strObjectIds[0] = strObjId;
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			// Selects the objects that point to this object through VersionOf, which are its minor
			// versions.
			String strFromIdMinor = "to[" + strRelVersionOf + "].from.id";
			
			StringList tmpStringList = new StringList();
			
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, strObjectIds, tmpStringList);
			// Only one id is queried, so the list comes from that single object.
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	listMinorIds = select.getSelectDataList(strFromIdMinor);
				
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getMinorIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
		
		return listMinorIds;
	}

	// Returns the ids of every object connected through the given relationship classes, duplicates
	// included. Their major ids are appended to designObjectLike.
	public StringList detectRelsConnectedToObject(Context context, String[] strObjectIds, String[] strRelationshipsNames,StringList minorRevision,StringList designObjectLike,Hashtable htObjectStates,boolean _majorCheckinRelAcrossRevisions) throws Exception
    {

			Hashtable hashTable = new Hashtable();
			for (int i = 0; i < strRelationshipsNames.length; i++)
			{
				Hashtable tHash = _GlobalConf.getRelationshipsOfClass(strRelationshipsNames[i]);
				hashTable.putAll(tHash);
			}
			Enumeration en = hashTable.keys();
					
			String strTemp = "";
			String strDesignObjectLike = "";
			String strRelName = "";
			String strFrom = "from[";
			String strTo = "to[";
			String strDesignObjectLikeTo = "].from.id";
			String strDesignObjectLikeFrom = "].to.id";
			String strDirection = "";
			StringList relList = new StringList(1);
			while (en.hasMoreElements())
			{
				strRelName = (String)en.nextElement();
				strDirection = (String) hashTable.get(strRelName);
				// The convention here differs from the disconnect methods: "to" reads incoming
				// relationships (to[...].from.id), and anything else reads outgoing ones.
				if (strDirection.equalsIgnoreCase("to"))
				{
					strDesignObjectLike = strTo + strRelName + strDesignObjectLikeTo;
				}
				else
				{
					strDesignObjectLike = strFrom + strRelName + strDesignObjectLikeFrom;
				}					  
				relList.add(strDesignObjectLike);
			}
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, strObjectIds, relList);
			StringList designObjectList = new StringList();
			StringList listDesignObjectLike = new StringList();
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	for (int k = 0; k < relList.size(); k++)
                {
			   		StringList id = select.getSelectDataList((String) relList.elementAt(k));
			   		if (id == null || id.size() == 0) continue;
			   		designObjectList.addAll((List) id);
					for (int jj = 0; jj < id.size(); jj++)
					{
						 strTemp = (String) id.elementAt(jj);
						 listDesignObjectLike.add(strTemp);
					}
                }
			}
			StringList tmpListMinorIds = new StringList();
			Hashtable map = new Hashtable();
			if (listDesignObjectLike != null && !listDesignObjectLike.isEmpty())
			{
				// With the cross-revision flag set, the state-aware lookup is used, which also
				// appends major ids to minorRevision.
				if(_majorCheckinRelAcrossRevisions)
					tmpListMinorIds = getAllMajorObjectIds(context,listDesignObjectLike,minorRevision,htObjectStates);
				else
					tmpListMinorIds = getAllMajorObjectIds(context,listDesignObjectLike);
			}
			if(tmpListMinorIds!=null && !tmpListMinorIds.isEmpty()){
				designObjectLike.addAll((List) tmpListMinorIds);
				
			}
            return designObjectList;
    }


    public void checkReferencesForDeletedInstances(Context context, String majorObjectId, StringList selectedMinorIDs, StringList instaceNotSelectedList, Hashtable dontConnectIDs, boolean isDeleteRefCheck) throws Exception {
        if (this.isDebugOn) {
            this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Checking the references for Major object " + majorObjectId);
        }
        try {
            StringList minorIDsToConnectNew = new StringList();
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Get minor ids for Major object " + majorObjectId);
            }
            StringList minorIDList = this.getMinorIds(context, majorObjectId);
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Minor ids of Major object " + majorObjectId + " are :" + minorIDList);
            }
            BusinessObject rootObject = new BusinessObject(majorObjectId);
            this._util.getMinorObjects(context, rootObject);
            StringList minorIDsToConnect = new StringList();
            HashSet minorIDsToConnectSet = new HashSet();
            StringList connectingRelationshipIDs = new StringList();
            StringList relationIDsExpanded = new StringList();
            StringList isFromList = new StringList();
            int selectedInstCount = 0;
            boolean isAllInstanceSelected = false;
            boolean isWhereUsedRel = false;
            // When the major has no minor list, nothing is queued and no message is raised.
            if (minorIDList != null) {
                for (int i = 0; i < minorIDList.size(); ++i) {
                    String obId = (String)minorIDList.get(i);
                    String[] relName = new String[]{"AssemblyLike"};
                    String[] obId2 = new String[]{obId};
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Checking the references for Minor object " + obId);
                    }
                    // minorIDsToConnect and isFromList are passed into every call and are not
                    // reset here between minors. isWhereUsedRel therefore stays true once any call
                    // leaves an entry in isFromList.
                    connectingRelationshipIDs = this.detectRelsConnectedToObject(context, obId2, relName, minorIDsToConnect, isFromList, dontConnectIDs, isDeleteRefCheck);
                    if (isFromList != null && !isFromList.isEmpty()) {
                        isWhereUsedRel = true;
                    }
                    if (connectingRelationshipIDs != null && !connectingRelationshipIDs.isEmpty()) {
                        relationIDsExpanded.addAll((List)connectingRelationshipIDs);
                    }
                    if (minorIDsToConnect == null || minorIDsToConnect.isEmpty()) continue;
                    minorIDsToConnectSet.addAll(minorIDsToConnect);
                }
                if (minorIDsToConnectSet != null && !minorIDsToConnectSet.isEmpty()) {
                    Iterator iteratorName = minorIDsToConnectSet.iterator();
                    while (iteratorName.hasNext()) {
                        String checkForExsistance = (String)iteratorName.next();
                        if (selectedMinorIDs.contains(checkForExsistance)) {
                            ++selectedInstCount;
                        }
                        // isAllInstanceSelected becomes true only when every referenced minor id
                        // is also in selectedMinorIDs. For a referenced set {A, B} with both A and
                        // B selected, the count reaches 2 and matches the set size.
                        if (minorIDsToConnectSet.size() != selectedInstCount) continue;
                        isAllInstanceSelected = true;
                    }
                }
                // Referenced instances that are not all selected block the deletion unless the reference check allows it
                if (relationIDsExpanded.isEmpty() || relationIDsExpanded.size() > 0 && isAllInstanceSelected) {
                    if (!_deleteIdFinalList.contains(majorObjectId)) {
                        _deleteIdFinalList.add(majorObjectId);
                    }
                    if (!_deleteIdFinalList.containsAll(minorIDList)) {
                        _deleteIdFinalList.addAll(minorIDList);
                    }
                } else if (isDeleteRefCheck && !isWhereUsedRel && relationIDsExpanded.size() > 0 || relationIDsExpanded.size() > 0 && isAllInstanceSelected) {
                    if (!_deleteIdFinalList.contains(majorObjectId)) {
                        _deleteIdFinalList.add(majorObjectId);
                    }
                    if (!_deleteIdFinalList.containsAll(minorIDList)) {
                        _deleteIdFinalList.addAll(minorIDList);
                    }
                } else {
                    // A blocked check drops everything already queued, including ids from earlier
                    // calls, before the not-selected instances are put into the message.
                    _deleteIdFinalList.clear();
                    Hashtable ht = new Hashtable();
                    ht.put("DELETEDINSTANCES", instaceNotSelectedList.toString());
                    MCADServerException.createManagedException("IEF0032200068", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200068", ht), null);
                }
                // Whenever anything is queued, objects linked to the major through
                // DerivedOutputLike relationships are queued too, so they go out in the same
                // deletion.
                if (!_deleteIdFinalList.isEmpty() && _deleteIdFinalList != null) {
                    StringList absorbedOjectIDs = new StringList();
                    String[] relName = new String[]{"DerivedOutputLike"};
                    String[] fromObName = new String[]{majorObjectId};
                    this.findDORels(context, fromObName, relName, absorbedOjectIDs);
                    if (!(absorbedOjectIDs.isEmpty() || absorbedOjectIDs == null || _deleteIdFinalList.containsAll(absorbedOjectIDs))) {
                        _deleteIdFinalList.addAll(absorbedOjectIDs);
                    }
                }
                if (this.isDebugOn) {
                    this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : List of objects which are going to be deleted from database " + _deleteIdFinalList);
                }
            }
        }
        catch (Exception ex) {
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Exception occured: " + ex);
            }
            throw ex;
        }
    }

    public boolean isInstanceDeleted() throws Exception {
        // Reports whether the shared set still holds ids, meaning a check queued something that
        // deleteObjects has not yet consumed.
        if (_deleteIdFinalList.size() > 0) {
            return true;
        }
        return false;
    }

    public void deleteObjects(Context _context) throws Exception {
        try {
            int i = 0;
            StringList deleteIdList = new StringList();
            // The ids are copied into an array before the shared set is cleared below, so the
            // deletion still sees them. A call with nothing gathered passes an empty array.
            String[] deleteIds = new String[_deleteIdFinalList.size()];
            Iterator iterator = _deleteIdFinalList.iterator();
            while (iterator.hasNext()) {
                deleteIdList.add((String)iterator.next());
            }
            deleteIdList.toArray(deleteIds);
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.deleteObjects] : List of objects which are going to be deleted from database " + _deleteIdFinalList);
            }
            // Because the set is cleared before the delete runs, a failed deletion does not leave
            // the ids queued for another attempt.
            _deleteIdFinalList.clear();
            boolean pushPopContext = true;
            if (pushPopContext) {
                // Triggers are switched off under a pushed context that is popped straight away.
                // Only the MQL command runs under the pushed context; the delete itself runs with
                // the caller's own context.
                ContextUtil.pushContext(_context);
            }
            this._util.executeMQL(_context, "trigger $1", "off");
            if (pushPopContext) {
                ContextUtil.popContext(_context);
            }
            // If this throws, the step that turns triggers back on is not reached.
            DomainObject.deleteObjects(_context, deleteIds);
            if (pushPopContext) {
                ContextUtil.pushContext(_context);
            }
            this._util.executeMQL(_context, "trigger $1", "on");
            if (pushPopContext) {
                ContextUtil.popContext(_context);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The location comes from the EXCLocation person property, then the context's login_location
     * custom data, then NO_LOCATION_DEFINED. The property is written back only when it held no
     * stored value.
     */
    public static void setPhysicalLocation(Context _context, String physicalLocation) throws MatrixException {
        Person person = Person.getPerson((Context)_context);
        String personId = person.getInfo(_context, "id");
        String location = "NO_LOCATION_DEFINED";
        Map personPropertyMap = (Map)PersonUtil.getPersonProperty((Context)_context, (String)"EXCLocation");
        if (personPropertyMap != null) {
            String user_location = (String)personPropertyMap.get("login_location");
            if (user_location == null || user_location.equals("")) {
                user_location = _context.getCustomData("login_location");
                if (user_location == null || user_location.equals("")) {
                    user_location = "NO_LOCATION_DEFINED";
                }
                personPropertyMap.put("login_location", user_location);
                PersonUtil.setPersonProperty((Context)_context, (String)"EXCLocation", personPropertyMap);
            }
            location = user_location;
        } else {
            String user_location = _context.getCustomData("login_location");
            if (user_location == null || user_location.equals("")) {
                user_location = "NO_LOCATION_DEFINED";
            }
            personPropertyMap = new HashMap();
            personPropertyMap.put("login_location", user_location);
            PersonUtil.setPersonProperty((Context)_context, (String)"EXCLocation", personPropertyMap);
            location = user_location;
        }
        // The user name, the resolved location and the given physical location are handed to the
        // EXCPersonLicenseCheck JPO in that order.
        JPO.invoke((Context)_context, (String)"EXCPersonLicenseCheck", (String[])new String[0], (String)"setPhysicalLocation", (String[])new String[]{_context.getUser(), location, physicalLocation});
    }

    public boolean isDrawingIterationFloated(Context context, String objectId, String childId, String relationshipName) throws MatrixException, Exception {
        boolean isFloatedRel = false;
        try {
            // Only AssociatedDrawing or DrawingLike relationships with both ids non-empty are
            // examined. Any other input returns false.
            if (relationshipName != null && (relationshipName.equals(MCADMxUtil.getActualNameForAEFData(context, "relationship_AssociatedDrawing")) || this._GlobalConf.isRelationshipOfClass(relationshipName, "DrawingLike")) && objectId != null && !objectId.equals("") && childId != null && !childId.equals("")) {
                String[] oids = new String[]{objectId, childId};
                Hashtable relatedDrawingObjInfo = new Hashtable();
                String isMinorName = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
                String majorName = "from[" + "Active Version" + "].to.id";
                String typeName = "type";
                String fromMinorName = "from[VersionOf].to.from[Active Version].to.id";
                StringList busSelects = new StringList(5);
                busSelects.add("id");
                busSelects.add("type");
                busSelects.add(isMinorName);
                busSelects.add(majorName);
                busSelects.add(fromMinorName);
                BusinessObjectWithSelectList relatedDrawingObjInfoList = BusinessObject.getSelectBusinessObjectData(context, oids, busSelects);
                for (int i = 0; i < relatedDrawingObjInfoList.size(); ++i) {
                    Hashtable oidInfo = new Hashtable();
                    String activeVersionId = "";
                    BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect)relatedDrawingObjInfoList.getElement(i);
                    String oidValue = objWithSelect.getSelectData("id");
                    String typeName2 = objWithSelect.getSelectData("type");
                    // A minor resolves its active version through VersionOf to its major and then
                    // Active Version. A major reads Active Version directly.
                    boolean isMinor = Boolean.valueOf(objWithSelect.getSelectData(isMinorName));
                    if (isMinor) {
                        activeVersionId = objWithSelect.getSelectData(fromMinorName);
                    } else {
                        activeVersionId = objWithSelect.getSelectData(majorName);
                    }
                    oidInfo.put("isMinor", isMinor);
                    oidInfo.put("activeVersionId", activeVersionId);
                    oidInfo.put("type", typeName2);
                    relatedDrawingObjInfo.put(oidValue, oidInfo);
                }
                // Both ids must come back from the select. A missing entry throws, the catch below
                // logs it, and the method returns false.
                String rootObjectId = (String)((Hashtable)relatedDrawingObjInfo.get(objectId)).get("activeVersionId");
                String childObjectId = (String)((Hashtable)relatedDrawingObjInfo.get(childId)).get("activeVersionId");
                Hashtable drawingLikeRelsAndEndsConfig = null;
                drawingLikeRelsAndEndsConfig = this._GlobalConf.getRelationshipsOfClass("DrawingLike");
                if (this.isDebugOn) {
                    this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] relsandEnd: " + drawingLikeRelsAndEndsConfig);
                }
                String relTypeName = "";
                if (drawingLikeRelsAndEndsConfig != null && drawingLikeRelsAndEndsConfig.size() != 0) {
                    relTypeName = (String)drawingLikeRelsAndEndsConfig.get(relationshipName);
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] end: " + relTypeName);
                    }
                    // A relationship name with no end configured in the DrawingLike class counts
                    // as not floated.
                    if (null == relTypeName || relTypeName.length() == 0) {
                        return isFloatedRel;
                    }
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rootId childObjectId relTypeName : " + objectId + " " + childId + " " + relationshipName + " " + relTypeName);
                    }
                    java.util.List rellst = this._util.getExactRelIdsBetweenParentAndChild(context, objectId, childId, relationshipName, relTypeName);
                    if (this.isDebugOn && rellst != null) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rellst 1: " + rellst + " " + rellst.size());
                    }
                    if (rellst != null && rellst.size() > 0) {
                        if (this.isDebugOn) {
                            this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rootId childObjectId relTypeName : " + rootObjectId + " " + childObjectId + " " + relationshipName + " " + relTypeName);
                        }
                        // Floated means the relationship exists between the given iterations but
                        // not between their active versions.
                        rellst = this._util.getExactRelIdsBetweenParentAndChild(context, rootObjectId, childObjectId, relationshipName, relTypeName);
                        if (this.isDebugOn && rellst != null) {
                            this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rellst 2: " + rellst + " " + rellst.size());
                        }
                        if (rellst != null && rellst.size() > 0) {
                            isFloatedRel = false;
                        } else {
                            isFloatedRel = true;
                        }
                    } else {
                        isFloatedRel = false;
                    }
                } else {
                    // Without a DrawingLike configuration, the same test is made by comparing
                    // relationship names between the two pairs.
                    Vector currentRelName = this._util.getRelationNamesBetweenObjects(context, objectId, childId);
                    if (currentRelName != null && currentRelName.contains(relationshipName)) {
                        Vector activeRelName = this._util.getRelationNamesBetweenObjects(context, rootObjectId, childObjectId);
                        if (activeRelName != null && activeRelName.contains(relationshipName)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            }
        }
        catch (Exception ex) {
            // Errors are logged and swallowed, so the caller gets isFloatedRel as it stood when
            // the failure happened.
            if (this._logger != null) {
                this._logger.printStackTrace(ex);
            }
            ex.printStackTrace();
        }
        return isFloatedRel;
    }

    public static String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.getTime();
        return Long.toString(cal.getTime().getTime());
    }

    /**
     * Uses the current time in milliseconds, so later calls sort after earlier ones. Two calls
     * within the same millisecond return the same value.
     */
    public static String generateTreeOrderValueForLastPosition() {
        return MCADServerGeneralUtil.getTimestamp();
    }

    public Hashtable getWhereUsedConnections(Context context, BusinessObject bus_selected, boolean propagate, String AssemblyTypeName) throws MCADException {
        Hashtable connectedBusIds = new Hashtable();
        try {
            Hashtable rel_id = this.getAllWheareUsedRelationships(context, bus_selected, propagate, AssemblyTypeName);
            if (this.isDebugOn) {
                this.logDebug("[getWhereUsedConnections]:Got these many Assembly Class relatinships:::::::: " + rel_id.size());
            }
            Enumeration keys = rel_id.keys();
            while (keys.hasMoreElements()) {
                Relationship currentRel = (Relationship)keys.nextElement();
                String modificationStatusinMatrix = "";
                String modificationAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
                modificationStatusinMatrix = currentRel.getAttributeValues(context, modificationAttrName).getValue();
                String actualStatus = (String)rel_id.get(currentRel);
                BusinessObject tmpBus = null;
                currentRel.open(context);
                // "from" means the selected object is the from end, so the connected object is the
                // to end. The result maps each connected object to that direction.
                if (actualStatus.equals("from")) {
                    tmpBus = currentRel.getTo();
                } else {
                    tmpBus = currentRel.getFrom();
                }
                currentRel.close(context);
                connectedBusIds.put(tmpBus, actualStatus);
            }
        }
        catch (Exception e) {
            this.log("[getWhereUsedConnections]:" + e.getMessage(), MCADLogger.ERROR);
            MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
        }
        return connectedBusIds;
    }

    /**
     * Only relationships of class DerivedOutputLike add their far-end ids to returnIDs. returnIDs
     * is appended to and never cleared here, so repeated ids can accumulate.
     */
    public void findDORels(Context context, String[] ObjectIDs, String[] relDOName, StringList returnIDs) throws Exception {
        Hashtable relsAndEndsDO = new Hashtable();
        for (int i = 0; i < relDOName.length; ++i) {
            relsAndEndsDO.putAll(this._GlobalConf.getRelationshipsOfClass(relDOName[i]));
        }
        Hashtable outgoingRels = null;
        String idSelect = "].id";
        Enumeration enumKeys = relsAndEndsDO.keys();
        String relName = "";
        String fromname = "from[";
        String toname = "to[";
        String name = "";
        StringList objectSelect = new StringList(relsAndEndsDO.size() * 3);
        StringList sourceSelect = new StringList();
        StringList targetSelect = new StringList();
        while (enumKeys.hasMoreElements()) {
            relName = (String)enumKeys.nextElement();
            String direction = (String)relsAndEndsDO.get(relName);
            // For a relationship R whose configured end is "to", the selects are "from[R].id" and,
            // for DerivedOutputLike, "from[R].to.id". Any other end gives "to[R].id" and
            // "to[R].to.id".
            name = direction.equalsIgnoreCase("to") ? fromname + relName + idSelect : toname + relName + idSelect;
            sourceSelect.add(relName);
            sourceSelect.add(name);
            if (!this._GlobalConf.isRelationshipOfClass(relName, "DerivedOutputLike")) continue;
            name = direction.equalsIgnoreCase("to") ? fromname + relName + "].to.id" : toname + relName + "].to.id";
            targetSelect.add(name);
        }
        objectSelect.addAll((List)sourceSelect);
        objectSelect.addAll((List)targetSelect);
        StringList objectIdSelect = new StringList();
        BusinessObjectWithSelectList data = BusinessObject.getSelectBusinessObjectData(context, ObjectIDs, objectSelect);
        for (int k = 0; k < data.size(); ++k) {
            BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)data.getElement(k);
            for (int m = 0; m < sourceSelect.size(); ++m) {
                StringList value = busSelect.getSelectDataList((String)sourceSelect.elementAt(m));
                if (value == null || value.size() == 0) continue;
                objectIdSelect.addAll((List)value);
            }
            for (int l = 0; l < targetSelect.size(); ++l) {
                StringList drawingIds = busSelect.getSelectDataList((String)targetSelect.elementAt(l));
                if (drawingIds == null || drawingIds.size() == 0) continue;
                returnIDs.addAll((List)drawingIds);
            }
        }
    }

    /**
     * For each where-used relationship of busObj, the object at the far end is cloned and the
     * clone is attached to both given objects.
     */
    public boolean copyObjectsAndRelationshipsToGivenObjects(Context context, BusinessObject busObj, BusinessObject toConnect, BusinessObject fromConnect, boolean propagateFlag, String AssemblyTypeName) throws Exception {
        boolean rc = false;
        Hashtable incomingRels = this.getAllWheareUsedRelationships(context, busObj, propagateFlag, AssemblyTypeName);
        Enumeration enumKeys = incomingRels.keys();
        try {
            while (enumKeys.hasMoreElements()) {
                Relationship currentRel = (Relationship)enumKeys.nextElement();
                String relType = (String)incomingRels.get(currentRel);
                String objectId = "";
                currentRel.open(context);
                String relTypeName = currentRel.getTypeName();
                String relname = currentRel.getName();
                StringList StrList = new StringList();
                StrList.add("logicalid");
                Hashtable relLogicalIDattr = this.getSelectDataForRelation(context, relname, StrList);
                boolean isFrom = true;
                BusinessObject currentObj = null;
                if (relType.equals("from")) {
                    currentObj = currentRel.getTo();
                    isFrom = true;
                } else {
                    currentObj = currentRel.getFrom();
                    isFrom = false;
                }
                Hashtable extraAttributes = this._util.getRelationshipAttrNameValMap(context, currentRel);
                currentRel.close(context);
                String busName = currentObj.getName();
                String suff = Long.toString(System.nanoTime());
                // The clone keeps the name and vault and takes the nanoTime string as suffix, so
                // repeated copies of the same object get distinct values.
                BusinessObject toBusObj = currentObj.clone(context, null, busName, suff, currentObj.getVault(), true, false, true);
                objectId = toBusObj.getObjectId();
                // Both connections reuse the original relationship type, direction, attributes and
                // logical id.
                this._util.connectBusObjects(context, fromConnect.getObjectId(), objectId, relTypeName, isFrom, extraAttributes, relLogicalIDattr);
                this._util.connectBusObjects(context, toConnect.getObjectId(), objectId, relTypeName, isFrom, extraAttributes, relLogicalIDattr);
            }
            // Any failure is logged and rethrown, so a normal return is always true.
            rc = true;
        }
        catch (Exception e) {
            String message = "[MCADServerGeneralUtil.copyObjectsAndRelationships]:" + e.getMessage();
            this._util.log(message, MCADLogger.ERROR);
            throw e;
        }
        return rc;
    }

    public static String doesAdminObjectExist(Context context, String adminType, String adminName) throws Exception {
        String result = "false";
        String[] args = new String[]{adminName};
        String strRet = MCADMxUtil.executeMQL("list " + adminType + " $1", context, args);
        // The MQL result must start with "true" and, after its first five characters, equal the
        // name ignoring case. The answer is the string "true" or "false", not a boolean.
        if (strRet.startsWith("true") && adminName.equalsIgnoreCase(strRet.substring(5))) {
            result = "true";
        }
        return result;
    }

    /**
     * Returns "" when the session data is null or the lookup throws. In ODT mode a missing system
     * property yields null.
     */
    public String getLRDValue(MCADIntegrationSessionData integSessionData) {
        String result = "";
        try {
            if (integSessionData != null) {
                // An unset ODT_MODE, or any value other than "true" ignoring case, counts as
                // false, and the value is then read from the session property store.
                boolean isOdtMode = Boolean.parseBoolean(System.getenv("ODT_MODE"));
                if (isOdtMode) {
                    result = System.getProperty("mcadIntegration.localrecognition.integrations");
                } else {
                    result = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.localrecognition.integrations");
                }
            }
        }
        catch (Exception exception) {
        }
        return result;
    }

    public boolean isMappedInterfaceAttribute(String attributeName) {
        boolean isMAppedInterfaceAttribute = false;
        Vector interAttrVector = this._GlobalConf.getMappedInterfaceAttributes();
        if (interAttrVector.contains(attributeName)) {
            isMAppedInterfaceAttribute = true;
        }
        return isMAppedInterfaceAttribute;
    }

    public static Hashtable<String, String> getRoleNameDisplayName(Context context, Hashtable securityInfo) {
        Hashtable<String, String> rolesLevelsName = new Hashtable<String, String>();
        Hashtable roleDisplayName = new Hashtable();
        String key = "";
        Locale language = context.getLocale();
        // securityInfo must hold a Vector under "securitycontextlist"; a missing entry throws.
        Vector fullRolesList = (Vector)securityInfo.get("securitycontextlist");
        for (int j = 0; j < fullRolesList.size(); ++j) {
            String roleWithLevels = (String)fullRolesList.get(j);
            System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] roleName:\"" + roleWithLevels + "\"");
            // Text from the first dot on is dropped, so "A.B.C" is looked up as
            // "emxFramework.Role.A".
            int index = roleWithLevels.indexOf(".");
            if (index != -1) {
                roleWithLevels = roleWithLevels.substring(0, index);
            }
            String propertyFileName = "emxFramework.Role." + roleWithLevels;
            System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] propertyFileName:\"" + propertyFileName + "\"");
            String translation = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", language, propertyFileName);
            roleDisplayName.put(roleWithLevels, translation);
            Set keys = roleDisplayName.keySet();
            Iterator itr = keys.iterator();
            // Only the current role's translation is copied, so a role listed under several
            // contexts keeps the latest lookup.
            while (itr.hasNext()) {
                key = (String)itr.next();
                System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] key:\"" + key + "\"");
                if (!key.equals(roleWithLevels)) continue;
                String pr = (String)roleDisplayName.get(key);
                System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] keyValue:\"" + pr + "\"");
                rolesLevelsName.put(roleWithLevels, pr);
            }
        }
        return rolesLevelsName;
    }

    /**
     * Maps each security context's project name to its Title, and a later context on the same
     * project overwrites an earlier one. A FrameworkException is printed, and the map built so far
     * is returned.
     */
    public static Hashtable getProjectNameDisplayName(Context context) {
        Hashtable projectDisplayName = new Hashtable();
        String projectRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
        String projectDisplayNameSelect = "from[" + projectRelName + "].to." + "attribute[Title]";
        String projectNameSelect = "from[" + projectRelName + "].to." + "name";
        try {
            Iterator elementsSC = PersonUtil.getSecurityContexts(context, (String)context.getUser(), null).iterator();
            while (elementsSC.hasNext()) {
                Map tempMapSC = (Map)elementsSC.next();
                String projectDisplayValue = (String)tempMapSC.get(projectDisplayNameSelect);
                String projectNameValue = (String)tempMapSC.get(projectNameSelect);
                projectDisplayName.put(projectNameValue, projectDisplayValue);
            }
        }
        catch (FrameworkException e) {
            e.printStackTrace();
        }
        return projectDisplayName;
    }


    //
    //  Maps the organization part of each security context (role.organization.project)
    //  to the title of the matching company.
    //
    public static Hashtable getOrgNameDisplayName(Context context,Hashtable argTbl) {

        Hashtable locTbl = new Hashtable();
        String orgName = "";
        String companyName = "";
        Vector orgList = (Vector) argTbl.get("securitycontextlist");
        for (int i = 0; i < orgList.size(); i++) {
            String scItem = (String) orgList.get(i);
            String [] scTable = scItem.split("\\.");
            // Each entry must have at least two dot-separated parts, or this index throws. A
            // repeated organization just overwrites its own entry.
            orgName = scTable[1];
            try {
                companyName = Organization.getCompanyTitleFromName( context, orgName);
            }
            catch(Exception errVal) {
                errVal.printStackTrace();		                
            }
            
            locTbl.put(orgName, companyName);
            
        }
        
        return (locTbl);
    }

    /**
     * Looks up the translated label in the framework string resources.
     * Falls back to the label itself when no translation is found.
     */
    public String getNLSString(Context context,
            String label,
            String packagePath,
            String localeLanguage,
            String typeCategory)
    throws MatrixException {

        String nlsString = "";
        String typeAdminType = "";
        
        // Only for Range keys: a dotted package starting with XP_ is cut to its last segment, so
        // "XP_A.B" becomes "B" before the key is built.
        if(typeCategory.equals("Range") && packagePath!=null && packagePath.startsWith("XP_") && packagePath.contains(".")) {
			String[] arrayPackage = packagePath.split("\\.");
			packagePath = arrayPackage[arrayPackage.length - 1];
        }
        
        // Spaces become underscores, so label "Part Name" adds "Part_Name" to the key.
        if (packagePath != null && !packagePath.isEmpty()) {
            //"emxFramework.FieldName.BOC_TOP.Name"
            typeAdminType = "emxFramework." + typeCategory + "." + packagePath.replace(" ", "_") + "." + label.replace(" ","_");
        } else {
            //"emxFramework.FieldName.Size"
            typeAdminType = "emxFramework." + typeCategory + "." + label.replace(" ","_");
        }

        nlsString = label;

        String frameworkString = "";

        try
        {
         frameworkString = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,typeAdminType,new Locale(localeLanguage));
           
         // A result that is empty or equal to the key counts as untranslated, so the label is
         // kept.
         if(frameworkString!=null && !frameworkString.isEmpty() && !frameworkString.equals(typeAdminType)) {
        	 nlsString = frameworkString;
           }
            
        }catch (Exception e)
        {
        	System.out.println("[MCADServerGeneralUtil.getNLSString] EXCEPTION : " + typeAdminType + " not found in emxFrameworkStringResource");
        	// A failed lookup returns the untranslated label.
        	nlsString = label;
        }
                

        return nlsString;
    }
}
