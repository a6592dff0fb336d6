/*
 * Answers a request for localized labels of admin items such as types, relationships and
 * interfaces. Each element in the request's element list is resolved to an actual admin name,
 * either directly or under a container, and turned into an "emxFramework." resource id with spaces
 * replaced by underscores. That id is looked up in the framework resource bundle for the requested
 * language, falling back to the element's own name when no label exists. Each element is returned
 * with an added nlsname attribute under a reply node named "elementlist".
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Enumeration;
import java.util.Locale;

import matrix.db.Context;

/*
 *  This class is implemented for getting the nls names for the application type,relationship
 * and interface names as per the locale specified.
 */

public class  IEFGetNLSForAdminTypesHelper {
    private MCADLogger logger = null;

    public IEFGetNLSForAdminTypesHelper(Context context,MCADIntegrationSessionData integSessionData){
        logger = integSessionData.getLogger();
    }
    /*
     * Method takes into account following tags and attributes.Nodes not included between these nodes
     * are ignored
     *   <elementlist>
     *           <element type="application" symbolicname="type_GINKInterface" name="" nlsname=""/>
     *       </elementlist>
     */
  public IEFXmlNode getNLSForAdminTypes(Context context, IEFXmlNode node, MCADIntegrationSessionData integSessionData) throws Exception {
    IEFXmlNode message = new IEFXmlNodeImpl(1);
    try {
      message.setName("elementlist"); //$NON-NLS-1$
      //Retrieve the language in which the ENOVIA Labels are to be returned
      String language = node.getAttribute("language");
      IEFXmlNodeImpl elementListNode = (IEFXmlNodeImpl)node.getChildByName("elementlist"); //$NON-NLS-1$
      // Only "element" children of the request's "elementlist" child are processed; other nodes
      // are ignored.
      Enumeration elementEnum = elementListNode.getChildrenByName("element"); //$NON-NLS-1$

      while(elementEnum.hasMoreElements()) {
        IEFXmlNodeImpl itemNode = (IEFXmlNodeImpl)elementEnum.nextElement();
        StringBuffer resourceId = new StringBuffer();
        String symbolicName="";
        symbolicName = itemNode.getAttribute("symbolicname");		
        String key = "";
        // Default fallback label; it is replaced below by the name attribute whenever that
        // attribute becomes the lookup source.
        String value = symbolicName;
        String type = itemNode.getAttribute("type");
        String containerType = itemNode.getAttribute("containertype");
        String containerSymbolicName = itemNode.getAttribute("containersymbolicname");
        String containerName = "";
        String name = "";

        // When no container symbolic name is given, one is derived from containername and
        // containertype through the admin alias lookup, but only if both are non-empty.
        if (null == containerSymbolicName || "".equals(containerSymbolicName))
        {
            containerName = itemNode.getAttribute("containername");

            if (null != containerName && !"".equals(containerName)
                    && null != containerType && !"".equals(containerType))
            {
                containerSymbolicName = FrameworkUtil.getAliasForAdmin(context, containerType.toLowerCase(),
                                        containerName, true);
            }

        }

        if (null != containerSymbolicName && !"".equals(containerSymbolicName))
        {
            // A resolved symbolic name overrides any raw containername attribute with the actual
            // admin name.
            containerName = MCADMxUtil.getActualNameForAEFData(context, containerSymbolicName);
        }

        if (! "".equals(containerName) && null != containerName)
        {
            value = itemNode.getAttribute("name"); //$NON-NLS-1$

            if (null != value && ! "".equals(value))
                resourceId.append("emxFramework.").append(type).append(".").append(containerName).append(".").append(value);
            else
                resourceId.append("emxFramework.").append(type).append(".").append(containerName);

            name = MCADStringUtils.replace(resourceId.toString(), " ", "_");
            key = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, name, new Locale(language));
        } else {
            // Non-container path: without a symbolicname, the name attribute serves both as
            // fallback label and as the source for an alias lookup by lowercased type.
            if (null == symbolicName || "".equals(symbolicName))
            {
                name = itemNode.getAttribute("name"); //$NON-NLS-1$
                value = name;

                if (null != name && ! "".equals(name) && null != type && ! "".equals(type))
                    symbolicName = FrameworkUtil.getAliasForAdmin(context, type.toLowerCase(), name, true);
            }

            if (null != symbolicName && ! "".equals(symbolicName))
                name = MCADMxUtil.getActualNameForAEFData(context, symbolicName);

            // If no symbolic name could be found, name keeps the raw name attribute, so the id
            // becomes emxFramework.<type>.<name>.
            resourceId.append("emxFramework.").append(type).append(".").append(name);
            name = resourceId.toString();
            name = MCADStringUtils.replace(name, " ", "_");		
            // Look up the label for the resource id
            key = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, name, new Locale(language));
        }

        // The bundle returning the id itself or an empty string is treated as "no label", so the
        // fallback value is used instead.
        if(key.equals(name) || "".equals(key)){
          key = value;
        }
        itemNode.setAttributeValue("nlsname", key); //$NON-NLS-1$        	
        // The request's own element node, now carrying nlsname, is attached to the reply rather
        // than a copy being built.
        message.addNode(itemNode);
      }

    } catch (Exception exp){
      // Message and code are derived from the caught exception, with IEF0322200315 and its
      // resource text as the base.
      String integMessage = MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0322200315"),exp);
      String integCode = MCADServerException.getErrorCode("IEF0322200315",exp); //$NON-NLS-1$
      logger.log("[IEFGetNLSForAdminTypesManager.getNLSForAdminTypes]ERROR: Failed while executing the command. Error : "+integMessage, MCADLogger.ERROR);
      logger.printStackTrace(exp);
      MCADServerException.createManagedException(integCode, integMessage, exp);
      // If control gets past createManagedException, the error code goes on the request node and
      // the reply is renamed to "reason" with the message as its content.
      node.setAttributeValue("errorcode", integCode);
      message.setName("reason");
      message.setContent(integMessage);
    }
    return message;
  }
}
