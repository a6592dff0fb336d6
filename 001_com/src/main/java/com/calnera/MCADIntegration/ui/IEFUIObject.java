package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class <b>IEFUIObject</b> acts as the base class of all the User
 * Interface objects provided by the Integrations MCAD layer.
 */

public abstract class IEFUIObject implements Serializable
{
    //Constants describing the type of the controls.
    static public String COTROL_HIDDEN_TYPE = "Hidden";
    static public String COTROL_LABEL_TYPE = "Label";
    static public String COTROL_EDITBOX_TYPE = "EditBox";
    static public String COTROL_CHECKBOX_TYPE = "CheckBox";
    static public String COTROL_COMBOBOX_TYPE = "ComboBox";
    static public String COTROL_RADIO_BUTTON_TYPE = "RadioButton";
    static public String COTROL_POPUP_LIST = "PopupList";
    static public String COTROL_GCO_POPUP_LIST = "GCOPopupList";
    static public String COTROL_HYBRID_TYPE = "Hybrid";
    static public String CONTROL_HYPER_LINK = "HyperLink";

    // Images
    static public String DIR_IMAGES = "../../integrations/ief/images/";

    //Tree Table Images
    static public String IMG_LOADING = DIR_IMAGES + "utilLoading.gif";
    static public String IMG_SPACER = DIR_IMAGES + "utilTreeSpacer.gif";

    static public String IMG_LINE_VERT = DIR_IMAGES + "utilLineVert.gif";
    static public String IMG_LINE_LAST = DIR_IMAGES + "utilLineLast.gif";

    static public String IMG_LINE_LAST_OPEN = DIR_IMAGES + "utilLineLastOpen.gif";
    static public String IMG_LINE_LAST_CLOSED = DIR_IMAGES + "utilLineLastClosed.gif";

    static public String IMG_LINE_NODE = DIR_IMAGES + "utilLineNode.gif";

    static public String IMG_LINE_NODE_OPEN = DIR_IMAGES + "utilLineNodeOpen.gif";
    static public String IMG_LINE_NODE_CLOSED = DIR_IMAGES + "utilLineNodeClosed.gif";

    static public String IMG_LINE_ROOT_OPEN = DIR_IMAGES + "utilLineRootOpen.gif";
    static public String IMG_LINE_ROOT_CLOSED = DIR_IMAGES + "utilLineRootClosed.gif";

    static public String IMG_SPACE = DIR_IMAGES + "utilSpace.gif";

    //TabbedView Frame Icons
    static public String IMG_ICON_TAB_TOP = DIR_IMAGES + "utilTabTop.gif";
    static public String IMG_ICON_TAB_TOP_SIDE = DIR_IMAGES + "utilTabTopSide.gif";
    static public String IMG_ICON_TAB_SIDE = DIR_IMAGES + "utilTabSide.gif";
    static public String IMG_ICON_TAB_BORDER = DIR_IMAGES + "utilTabBorderTop.gif";

    //PrimaryTreeTable Icon
    static public String IMG_ICON_FILE = DIR_IMAGES + "iconFile.gif";

    //CADTreeTable Icons
    static public String IMG_ICON_TREE_TO_ARROW = DIR_IMAGES + "iconTreeToArrow.gif";
    static public String IMG_ICON_TREE_FROM_ARROW = DIR_IMAGES + "iconTreeFromArrow.gif";

    static public String IMG_ICON_PREVIEW = DIR_IMAGES + "iconPreview.gif";
    static public String IMG_ICON_NEW_WINDOW = DIR_IMAGES + "iconActionNewWindow.gif";

    static public String IMG_ICON_DEPENDENT_DOC = DIR_IMAGES + "iconDependentDocuments.gif";

    //Icons representing state of the CAD file: Locked, Unlocked, Latest
    static public String IMG_ICON_LOCKED = DIR_IMAGES + "iconLocked.gif";
    static public String IMG_ICON_UNLOCKED = DIR_IMAGES + "iconUnLocked.gif";
    static public String IMG_ICON_LOCKED_NOT_LATEST = DIR_IMAGES + "iconLockedNotLatest.gif";
    static public String IMG_ICON_UNLOCKED_NOT_LATEST = DIR_IMAGES + "iconUnLockedNotLatest.gif";

    //Icons representing if CAD file is recognized or not
    static public String IMG_ICON_RECOGNIZED = DIR_IMAGES + "iconRecognized.gif";
    static public String IMG_ICON_UNRECOGNIZED = DIR_IMAGES + "iconUnrecognized.gif";

    static public String IMG_ICON_CHECKOUT = DIR_IMAGES + "iconActionCheckOut.gif";

    static public String IMG_ICON_SIGNATURE = DIR_IMAGES + "iconSignature.gif";

    static public String IMG_ICON_TOGGLE = DIR_IMAGES + "iconToggle.gif";

    static public String IMG_ICON_TREE_TO_ARROW_EXTERNALREF = DIR_IMAGES + "iconTreeToArrowExternalRef.gif";
    static public String IMG_ICON_TREE_FROM_ARROW_EXTERNALREF = DIR_IMAGES + "iconTreeFromArrowExternalRef.gif";

    static public String IMG_ICON_LOCK_UNLOCK_NEXT = DIR_IMAGES + "buttonToolbarReleaseCADTool.gif";

    static public String WHITE_COLOR = "#FFFFFF";
    static public String GRAYED_OUT_COLOR = "#E8E8E8";

    static public String TRUE = "true";
    static public String FALSE = "false";

    /**
     * This maps each tab name to that tab's data. The page getters expect a Hashtable value keyed
     * by "HeaderPage", "ContentPage" and "FooterPage".
     */
    protected Hashtable tabsDataTable = null;
    /**
     * This holds the tab names in display order. Its first element is the default tab when no name
     * is given.
     */
    protected Vector tabsList = null;
    protected String integrationName = null;
    protected String activeTabName = null;

    /**
     * This field is transient, so it is lost on serialization and must be restored with
     * setListener before any method that logs or reads preferences is used.
     */
    protected transient IEFUIObjectListener objectListener = null;

    protected Object selectedPageData = null;

    /**
     * Executes the specified method with the arguments supplied.
     *
     * @param methodName is the name of the method.
     * @param inputArguments is the argument string passed to the method.
     */
    public String callMethod(String methodName, String inputArguments) throws MCADException
    {
        String retVal = null;

        try
        {
            // objectListener is transient and starts out null, so setListener must run before this
            // call and again after deserialization. Otherwise this line throws a
            // NullPointerException outside the try's handlers, because the catch blocks log
            // through the same listener.
            objectListener.logDebugMessage("[IEFUIObject.callMethod] MethodName: " + methodName);

            objectListener.logDebugMessage("[IEFUIObject.callMethod] MethodArguments: " + inputArguments);

            Class string = Class.forName("java.lang.String");

            Class argumentsTypesArray[] = new Class[1];
            argumentsTypesArray[0] = string;

            Class treeTableClass = this.getClass();

            // Only public methods (inherited ones included) taking exactly one String can be
            // reached. A missing name or a different signature ends in the generic catch and
            // yields null.
            Method handlerMethod = treeTableClass.getMethod(methodName, argumentsTypesArray);

            Object argumentsArray[] = new Object[1];
            argumentsArray[0] = inputArguments;

            // Any exception from the target is caught below, logged through the listener and
            // swallowed, so a failed call returns null instead of throwing. Callers cannot tell a
            // failure apart from a method that returned null.
            retVal = (String)handlerMethod.invoke(this, argumentsArray);

            objectListener.logDebugMessage("[IEFUIObject.callMethod] MethodReturnValue: " + retVal);
        }
        catch(InvocationTargetException ite)
        {
            /* The method invoked by reflection threw an exception. Report the underlying exception. */
            Throwable targetException = ite.getTargetException();

            String errorString = "[IEFTreeTable.callMethod]CRITICAL ERROR: Error while executing the method '" +
                                  methodName + "'. Error :" + targetException.getMessage();

            objectListener.logErrorMessage(errorString);
            objectListener.printStackTrace(targetException);
        }
        catch(Exception exception)
        {
            String errorString = "[IEFTreeTable.callMethod]CRITICAL ERROR: Error while executing the method '" +
                                  methodName + "'. Error :" + exception.getMessage();

            objectListener.logErrorMessage(errorString);
            objectListener.printStackTrace(exception);
        }

        return retVal;
    }

    /**
     * Sets the <b>IEFUIObjectListener</b> object. The IEFUIObjectListener
     * is used by the user interface object to call back in case it requires
     * any input or services provided by client.
     *
     * @param listener is the IEFUIObjectListener implemented by the client.
     */
    public void setListener(IEFUIObjectListener listener)
    {
        objectListener = listener;
    }

    /**
     * Returns the name of the active tab for the object.
     *
     * @param inputArguments is input for this method.
     */
    public String getActiveTabName(String inputArguments)
    {
        return activeTabName;
    }

    /**
     * Sets the name of the active tab for the object.
     *
     * @param tabName is the name of the active tab for the object.
     */
    public void setActiveTabName(String tabName)
    {
        activeTabName = tabName;
    }

    /**
     * Sets the Hashtable which contains the data for all the tabs.
     *
     * @param tabsDataTable tabsDataTable
     */
    public void setTabsDataTable(Hashtable tabsDataTable)
    {
        this.tabsDataTable = tabsDataTable;
    }

    /**
     * Returns the Hashtable which contains the data for all the tabs.
     *
     * @return Hashtable Hashtable which contains the data for all the tabs.
     */
    public Hashtable getTabsDataTable()
    {
        return tabsDataTable;
    }

    /**
     * Sets the Vector of String objects which contains all the tab names
     * in the correct order.
     *
     * @param tabsList Vector which contains all the tab names in the correct order.
     */
    public void setTabsList(Vector tabsList)
    {
        this.tabsList = tabsList;
    }

    /*
     * Merges the given tabs and their data into the tabs
     * held by the UI object.
    */
    protected void mergeTabsData(Vector tabs, Hashtable inputTabsDataTable)
    {
        //Add tabs only if not already present.
        for(int i = 0; i < tabs.size(); i++)
        {
            String tabName = (String)tabs.elementAt(i);

            // A tab already in the list keeps its existing data, so incoming data for that name is
            // ignored. If a new tab has no entry in inputTabsDataTable, the put throws
            // NullPointerException because Hashtable rejects null values, and the tab stays listed
            // without data.
            if(!tabsList.contains(tabName))
            {
                tabsList.addElement(tabName);

                Object tabData = inputTabsDataTable.get(tabName);
                tabsDataTable.put(tabName, tabData);
            }
        }
    }

    /**
     * Sets the name of the integration which is using this object.
     *
     * @param name of the integration which is using this object.
     */
    public void setIntegrationName(String name)
    {
        integrationName = name;
    }

    /**
     * Returns the name of the integration which is using this object.
     *
     * @return String name of the integration which is using this object.
     */
    public String getIntegrationName(String inputArguments)
    {
        return integrationName;
    }

    /**
     * Gets the filename for the Header portion of the tab as specified by
     * the argument value.
     *
     * @param activeTabName is the name of the activeTab for which header portion
     * is required.
     *
     * @return filename which contains the HTML code for specified tab header.
     */
    public String getHeaderPage(String activeTabName)
    {
        // A null or blank name (for example "  ") falls back to the first tab in tabsList. An
        // empty list throws ArrayIndexOutOfBoundsException. Each tab's data must be a Hashtable
        // holding the "HeaderPage" key, or null is returned. An unknown tab name throws
        // NullPointerException.
        if(activeTabName == null || activeTabName.trim().equals(""))
        {
            activeTabName = (String)tabsList.elementAt(0);
        }

        Hashtable aTabDataTable = (Hashtable)tabsDataTable.get(activeTabName);

        String fileName = (String)aTabDataTable.get("HeaderPage");

        return fileName;
    }

    /**
     * Gets the filename for the ContentPane portion of the tab as specified
     * by the argument value.
     *
     * @param activeTabName is the name of the activeTab for which the ContentPane
     * portion is required.
     * @return filename which contains the HTML code for specified tab's content pane
     */
    public String getContentPage(String activeTabName)
    {
        // This uses the same first-tab fallback as getHeaderPage and reads the "ContentPage" key
        // of the tab's Hashtable.
        if(activeTabName == null || activeTabName.trim().equals(""))
        {
            activeTabName = (String)tabsList.elementAt(0);
        }

        Hashtable aTabDataTable = (Hashtable)tabsDataTable.get(activeTabName);

        String fileName = (String)aTabDataTable.get("ContentPage");

        return fileName;
    }

    /**
     * Gets the filename for the Footer portion of the tab as specified by
     * the argument value.
     *
     * @param activeTabName is the name of the activeTab for which the Footer
     * portion is required.
     * @return filename which contains the HTML code for specified tab's footer
     */
    public String getFooterPage(String activeTabName)
    {
        // This uses the same first-tab fallback as getHeaderPage and reads the "FooterPage" key of
        // the tab's Hashtable.
        if(activeTabName == null || activeTabName.trim().equals(""))
        {
            activeTabName = (String)tabsList.elementAt(0);
        }

        Hashtable aTabDataTable = (Hashtable)tabsDataTable.get(activeTabName);

        String fileName = (String)aTabDataTable.get("FooterPage");

        return fileName;
    }

    /**
     * Returns the integration specific user preference.
     *
     * @param inputPrefName is name of the preference for which value is required.
     * @return String value of the preference.
     */
    public String getIntegrationPreferenceValue(String inputPrefName)
    {
        // When the listener has no local config object, the empty string is returned rather than
        // null. The listener itself must be set.
        String prefValue = "";

        MCADLocalConfigObject config = objectListener.getLCO();

        if(config != null)
        {
            prefValue = config.getPreferenceValueForIntegration(integrationName, inputPrefName);
        }

        return prefValue;
    }

    /**
     * Returns the global user preference.
     *
     * @param inputPrefName is name of the preference for which value is required.
     * @return String value of the preference.
     */
    public String getIGlobalPreferenceValue(String inputPrefName)
    {
        // This returns the empty string when no local config object is available, matching
        // getIntegrationPreferenceValue.
        String prefValue = "";

        MCADLocalConfigObject config = objectListener.getLCO();

        if(config != null)
        {
            prefValue = config.getGlobalPreferenceValue(inputPrefName);
        }

        return prefValue;
    }

    /**
     * Specifies whether a refresh is required after directory chooser closes
     * or not.
     *
     * @param inputArguments Any input argument specified for implementation
     * @return String "true" if refresh required else "false".
     */
    public String isRefreshRequiredAfterDirectoryChooser(String inputArguments)
    {
        return "false";
    }

    /**
     * Returns the IEFUIObject selected data for the active tab.
     */
    public Object getSelectedPageData()
    {
        return selectedPageData;
    }

    /**
     * Validates string for unsupported characters specified in badCharList.
     * Spaces in badCharList are ignored.
     *
     * @return boolean True if string is valid, False otherwise.
     */
    public boolean validateForBadChars( String badCharList, String strToValidate)
    {
        // Every character of badCharList is treated as forbidden except spaces, so "a b" rejects
        // any string containing 'a' or 'b'. An empty list accepts every string. Neither argument
        // may be null.
        for( int i=0; i<badCharList.length(); i++)
        {
            char ch = badCharList.charAt( i);
            if( (ch != ' ') && (strToValidate.indexOf(ch) >= 0) )
                return false;
        }
        return true;
    }
}
