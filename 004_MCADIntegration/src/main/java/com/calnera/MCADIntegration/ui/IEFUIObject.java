package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for UI objects whose pages are split into named tabs, each tab mapping to header, content
 * and footer page names; Serializable, but the helper is transient and must be set again through
 * setListener after deserialization.
 */
public abstract class IEFUIObject implements Serializable
{
	/**
	 * Control type names compared as plain strings; the fields are public and not final, so any
	 * code can reassign them at runtime.
	 */
	public static String COTROL_HIDDEN_TYPE					= "Hidden";
	public static String COTROL_LABEL_TYPE					= "Label";
	public static String COTROL_STATUS_TYPE					= "Status";
	public static String COTROL_EDITBOX_TYPE				= "EditBox";
	public static String COTROL_CHECKBOX_TYPE				= "CheckBox";
	public static String COTROL_COMBOBOX_TYPE 				= "ComboBox";
	public static String COTROL_RADIO_BUTTON_TYPE 			= "RadioButton";
	public static String COTROL_POPUP_LIST 					= "PopupList";
	public static String COTROL_GCO_POPUP_LIST 				= "GCOPopupList";
	// Hybrid popup list (editable text box + populated popup list)
	public static String COTROL_HYBRID_TYPE 				= "Hybrid";
	public static String CONTROL_HYPER_LINK                 = "HyperLink";
	public static String CONTROL_READONLYTEXTBOX_TYPE = "ReadOnlyTextBox";

	public static String CONTROL_ASSIGN_PART_TYPE 	= "AssignPart";

    public static String COTROL_SEARCH_BOX_TYPE = "SearchBox";
	
	public static String CONTROL_CUSTOM_PREFIX = "Custom";
	
	/**
	 * Relative image directory; every IMG_ constant below is built from it once, at class
	 * initialization, so changing DIR_IMAGES later does not update them.
	 */
	public static String DIR_IMAGES = "./images/";
	public static String IMG_LOADING = DIR_IMAGES + "utilLoading.gif";
	public static String IMG_SPACER = DIR_IMAGES + "utilTreeSpacer.gif";
	public static String IMG_LINE_VERT = DIR_IMAGES + "utilLineVert.gif";
	public static String IMG_LINE_LAST = DIR_IMAGES + "utilLineLast.gif";
	public static String IMG_LINE_LAST_OPEN = DIR_IMAGES + "utilLineLastOpen.gif";
	public static String IMG_LINE_LAST_CLOSED = DIR_IMAGES + "utilLineLastClosed.gif";
	public static String IMG_LINE_NODE = DIR_IMAGES + "utilLineNode.gif";
	public static String IMG_LINE_NODE_OPEN = DIR_IMAGES + "utilLineNodeOpen.gif";
	public static String IMG_LINE_NODE_CLOSED = DIR_IMAGES + "utilLineNodeClosed.gif";
	public static String IMG_LINE_ROOT_OPEN = DIR_IMAGES + "utilLineRootOpen.gif";
	public static String IMG_LINE_ROOT_CLOSED = DIR_IMAGES + "utilLineRootClosed.gif";
	public static String IMG_SPACE = DIR_IMAGES + "utilSpace.gif";
	public static String IMG_ICON_TAB_TOP = DIR_IMAGES + "utilTabTop.gif";
	public static String IMG_ICON_TAB_TOP_SIDE = DIR_IMAGES + "utilTabTopSide.gif";
	public static String IMG_ICON_TAB_SIDE = DIR_IMAGES + "utilTabSide.gif";
	public static String IMG_ICON_TAB_BORDER = DIR_IMAGES + "utilTabBorderTop.gif";
	public static String IMG_ICON_FILE = DIR_IMAGES + "iconFile.gif";
	public static String IMG_ICON_TREE_TO_ARROW = DIR_IMAGES + "iconTreeToArrow.gif";
	public static String IMG_ICON_TREE_FROM_ARROW = DIR_IMAGES + "iconTreeFromArrow.gif";
	public static String IMG_ICON_PREVIEW = DIR_IMAGES + "iconPreview.gif";
	public static String IMG_ICON_NEW_WINDOW = DIR_IMAGES + "iconActionNewWindow.gif";
	public static String IMG_ICON_DEPENDENT_DOC = DIR_IMAGES + "iconDependentDocuments.gif";
	public static String IMG_ICON_LOCKED = DIR_IMAGES + "iconStatusLocked.gif";
	public static String IMG_ICON_UNLOCKED = DIR_IMAGES + "iconStatusUnlocked.gif";
	public static String IMG_ICON_LOCKED_NOT_LATEST = DIR_IMAGES + "iconLockedNotLatest.gif";
	public static String IMG_ICON_UNLOCKED_NOT_LATEST = DIR_IMAGES + "iconUnLockedNotLatest.gif";
	public static String IMG_ICON_RECOGNIZED = DIR_IMAGES + "iconRecognized.gif";
	public static String IMG_ICON_UNRECOGNIZED = DIR_IMAGES + "iconUnrecognized.gif";
	public static String IMG_ICON_CHECKOUT = DIR_IMAGES + "iconActionCheckOut.gif";
	public static String IMG_ICON_SIGNATURE = DIR_IMAGES + "iconSignature.gif";
	public static String IMG_ICON_TOGGLE = DIR_IMAGES + "iconToggle.gif";
	public static String IMG_ICON_DESIGN_OBSOLETE = DIR_IMAGES + "iconStatusDesignObsolete.gif";
	public static String IMG_ICON_DESIGN_OUT_OF_SYNC = DIR_IMAGES + "iconStatusDesignOutOfSync.gif";
	public static String IMG_ICON_DESIGN_IN_SYNC = DIR_IMAGES + "iconStatusDesignInSync.gif";

	public static String IMG_ICON_ALERT = DIR_IMAGES + "iconStatusAlert.gif";

	// Icons for external references
	public static String IMG_ICON_TREE_TO_ARROW_EXTERNALREF = DIR_IMAGES + "iconTreeToArrowExternalRef.gif";
    public static String IMG_ICON_TREE_FROM_ARROW_EXTERNALREF = DIR_IMAGES + "iconTreeFromArrowExternalRef.gif";

    public static String IMG_ICON_LOCK_UNLOCK_NEXT = DIR_IMAGES + "buttonToolbarReleaseCADTool.gif";
	
	public static String WHITE_COLOR="#FFFFFF";
	public static String GRAYED_OUT_COLOR="#E8E8E8";
	public static String TRUE="true";
	public static String FALSE="false";
	
	/**
	 * Maps tab name to a Hashtable holding the "HeaderPage", "ContentPage" and "FooterPage"
	 * entries read by the page getters.
	 */
	protected Hashtable tabsDataTable = null;	
	/**
	 * Ordered tab names; element 0 is the default tab when a page getter receives no tab name.
	 */
	protected Vector tabsList = null;
	protected String integrationName = null;
	protected String activeTabName = null;
	/**
	 * Transient, so null after deserialization; every logging and preference call dereferences it
	 * without a check.
	 */
	protected transient IEFUIObjectHelper uiObjectHelper = null;
	protected Object selectedPageData = null;
	
	/**
	 * Hashtable that maps attribute symbolic names (keys) to actual attribute names (values).
	 */
	protected Hashtable mxAttrSymbolicNameActualNameTable = new Hashtable();

	/**
	 * Calls <b>methodName</b> method of this object and passes <b>methodArguments</b> as its argument. 
	 * The method should take <b>String</b> as argument and return <b>String</b> 
	 * @param methodName 		name of method which is to be called. This method should be declared in this class or a subclass.
	 * @param methodArguments 	method arguments.
	 * @return Return value of <b>methodName</b>, or null if the call failed
	 * @throws MCADException
	 */
	public String callMethod( String methodName, String methodArguments ) throws MCADException
	{
		// Stays null when lookup or invocation fails, because both failure paths only log, so
		// callers cannot tell a failure from a method that returned null.
		String returnValue = null;
		try
		{
			uiObjectHelper.logDebugMessage("[IEFUIObject.callMethod] MethodName: " + methodName);
			uiObjectHelper.logDebugMessage("[IEFUIObject.callMethod] MethodArguments: " + methodArguments);
			// Lookup needs an exact public String parameter, and getMethod searches only public
			// methods, inherited ones included; a private or overloaded non-String method is not
			// found and ends in the generic catch.
			Class stringClass = Class.forName("java.lang.String");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = stringClass;
			Method method = this.getClass().getMethod( methodName, paramTypes );
			Object[] args = new Object[1];
			args[0] = methodArguments;
			// A return type other than String throws ClassCastException here, which the generic
			// catch logs and then returns null.
			returnValue = (String)method.invoke( this, args );
			uiObjectHelper.logDebugMessage("[IEFUIObject.callMethod] MethodReturnValue: " + returnValue);
		}
		catch (InvocationTargetException e)
		{
			// Unwraps the exception thrown inside the invoked method so the log shows its real
			// message and stack trace rather than the reflection wrapper.
			Throwable targetException = e.getTargetException();
		    String errorMessage = "[IEFTreeTable.callMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :"+targetException.getMessage();
			uiObjectHelper.logErrorMessage(errorMessage);
			uiObjectHelper.printStackTrace(targetException);
		}
		catch (Exception e)
		{
		    String errorMessage = "[IEFTreeTable.callMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :"+e.getMessage();
			uiObjectHelper.logErrorMessage(errorMessage);
			uiObjectHelper.printStackTrace(e);
		}

		return returnValue;
	}

	/**
	 * Sets object of listener which listens to events generated by this object
	 * @param uiObjectHelper listener object
	 */
	public void setListener( IEFUIObjectHelper uiObjectHelper )
	{
		this.uiObjectHelper = uiObjectHelper;
	}

	/**
	 * Returns object of listener which listens to events generated by this object
	 */
	public IEFUIObjectHelper getListener( )
	{
		return uiObjectHelper;
	}

	/**
	 * Returns the active tab name for the given page
	 * @param pageName
	 * @return activeTabName
	 */
	public String getActiveTabName( String pageName )
	{		
		return activeTabName;
	}
	
	/**
	 * Sets the active tab name
	 * @param activeTabName String
	 */
	public void setActiveTabName ( String activeTabName )
	{
		this.activeTabName = activeTabName;
	}

	/**
	 * Sets Hashtable that contains tab data
	 * @param tabsDataTable Hashtable that contains tab data
	 */
	public void setTabsDataTable( Hashtable tabsDataTable )
	{
		this.tabsDataTable = tabsDataTable;
	}

	public Hashtable getTabsDataTable()
	{
		return this.tabsDataTable;
	}
	
	/**
	 * Sets vector that contains list of tab names.
	 * @param tabsList vector that contains list of tab names
	 */
	public void setTabsList( Vector tabsList )
	{
		this.tabsList = tabsList;
	}
	
	/**
	 * Merges given tabNames list to the existing tabs list.
	 * @param tabNames names of additional tabs
	 * @param tabsData tabsData of the names to be merged
	 */
	protected void mergeTabsData( Vector tabNames, Hashtable tabsData )
	{
		// tabsList and tabsDataTable must already be set, or this throws NullPointerException; a
		// null tabNames throws as well.
		for ( int i=0; i<tabNames.size(); i++ )
		{
			String tabName = (String)tabNames.elementAt( i );
			// skip tabs that are already present
			if ( !tabsList.contains( tabName ) )
			{
				tabsList.addElement( tabName );
				// A tab missing from tabsData yields null, and Hashtable.put throws
				// NullPointerException for a null value after the name is already added to
				// tabsList.
				Object tabData = tabsData.get( tabName );
				tabsDataTable.put( tabName, tabData );
			}
		}
	}
	
	/**
	 * Sets name of current integration
	 * @param integrationName integration name
	 */
	public void setIntegrationName( String integrationName )
	{
		this.integrationName = integrationName;
	}

	/**
	 * Returns name of current integration
	 * @return current integration name
	 */
	public String getIntegrationName( String pageName )
	{
		return integrationName;
	}
	
	/**
	 * Return the HeaderPage name for given tab name
	 * @param tabName name to get an HeaderPage name
	 * @return header page name for given tab
	 */
	public String getHeaderPage( String tabName )
	{
		// Null or whitespace-only falls back to the first tab; an empty tabsList throws
		// ArrayIndexOutOfBoundsException, and an unknown tab name throws NullPointerException on
		// the inner lookup.
		if ( tabName == null || tabName.trim().equals( "" ) )
			tabName = (String)tabsList.elementAt(0);

		return (String)((Hashtable)tabsDataTable.get( tabName )).get( "HeaderPage" );
	}
	
	
	/**
	 * Return the ContentPage name for given tab name
	 * @param tabName name to get an ContentPage name
	 * @return content page name for given tab
	 */
	public String getContentPage( String tabName )
	{
		if ( tabName == null || tabName.trim().equals( "" ) )
			tabName = (String)tabsList.elementAt(0);

		return (String)((Hashtable)tabsDataTable.get( tabName )).get( "ContentPage" );
	}

	
	/**
	 * Return the FooterPage name for given tab name
	 * @param tabName name to get an FooterPage name
	 * @return footer page name for given tab
	 */
	public String getFooterPage( String tabName )
	{
		if ( tabName == null || tabName.trim().equals( "" ) )
			tabName = (String)tabsList.elementAt(0);

		return (String)((Hashtable)tabsDataTable.get( tabName )).get( "FooterPage" );
	}

	/**
	 * Returns "" rather than null when no local config object is available, so callers can append
	 * or compare without a null check.
	 */
	public String getIntegrationPreferenceValue(String preferenceName) throws DSCClientException
	{
		String value = "";
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
		if (lco != null)
			value = lco.getPreferenceValueForIntegration(integrationName, preferenceName);
		return value;
	}
	
	/**
	* Returns the value of the global preference from the local config object
	*
	* @param preferenceName name of preference to look for
	* @return value of preference, empty string if no local config object is available
	* @exception DSCClientException
	*			Returned by getLCO.
	*/

	public String getIGlobalPreferenceValue(String preferenceName) throws DSCClientException {
		
		String value	= "";
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
		if (lco	!= null)
		value = lco.getGlobalPreferenceValue(preferenceName);
		return value;
	}
	
	/**
	 * Integration implementors can override this method to request a page refresh
	 * after the directory chooser dialog box is used on client.
	 * By default <b>false</b> is returned.
	 * @param directory - current directory (to be) selected by the user when chooser is opened.
	 * @return <b>true</b> if page should be recomputed after closing the directory chooser.
	 */
	public String isRefreshRequiredAfterDirectoryChooser( String directory )
	{
		return "false";
	}
	
	/**
	 * Returns the selected data of the page.
	 * @return Object
	 * 		   Selected row/content data of the page
	 */
	public Object getSelectedPageData() {
		return selectedPageData;
	}
	
	/**
	 * Sets Hashtable that maps attribute symbolic names (keys) to actual attribute names (values).
	 * @param mxAttrSymbolicNameActualNameTable
	 */
	public void setAttrSymbolicNameActualNameTable(Hashtable mxAttrSymbolicNameActualNameTable)
	{
		// Replacing with null makes getAttrSymbolicNameActualName throw NullPointerException.
		this.mxAttrSymbolicNameActualNameTable = mxAttrSymbolicNameActualNameTable;
	}
	
	/**
	 * Returns actual attribute name corresponding to symbolic name passed.
	 * @param symbolicName
	 * @return actual name, empty string if not found
	 */
	protected String getAttrSymbolicNameActualName(String symbolicName) {
		
		String actualName = "";
		// Unknown symbolic names map to "" instead of null; a null symbolicName throws from
		// Hashtable.containsKey.
		if(mxAttrSymbolicNameActualNameTable.containsKey(symbolicName))
			actualName = (String)mxAttrSymbolicNameActualNameTable.get(symbolicName);
		return actualName;	
	}
}
