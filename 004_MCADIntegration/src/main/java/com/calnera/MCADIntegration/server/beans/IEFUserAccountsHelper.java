package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class IEFUserAccountsHelper
{
   private MCADIntegrationSessionData integrationSessionData = null;

   private MCADServerLogger logger = null;

   private MCADMxUtil util = null;

   public static final String ACTION_UPDATE_CURRENT_USAGE = "updatecurrentusage";

   public static final String ACCOUNT_PARAMETER = "accountparam";

   public static final String SPACE_USAGE = "currentdiskusage";

   public static final String NUMBER_OF_WORKSPACE = "currentnumworkspacesowned";

   public static final String NUMBER_OF_COLLABORATORS = "currentnumcollaborators";

   public static final String MAX_DISK_SPACE_LIMIT = "maxdiskspace";

   public static final String MAX_NUMBER_WORKSPACES = "maxnumworkspaces";

   public static final String MAX_NUMBER_COLLABORATORS = "maxnumcollaborators";

   public static final String IEF_MAX_DISK_SPACE_PERSON_PROP = "IEFMaxDiskSpace";

   public static final String IEF_MAX_WORKSPACE_PERSON_PROP = "IEFMaxWorkspaces";

   public static final String IEF_MAX_COLLABORATORS_PERSON_PROP = "IEFMaxCollaborators";

   public static final String IEF_CURRENT_DISK_SPACE_USED_PERSON_PROP = "IEFCurrentDiskUsage";

   /**
    * constructor of IEFUserAccountsHelper class
    * 
    * @param context
    * @param integrationSession
    * @throws MCADException
    */
   public IEFUserAccountsHelper(Context context, MCADIntegrationSessionData integrationSession) throws MCADException
   {
      integrationSessionData = integrationSession;
      logger = integrationSessionData.getLogger();
      util = new MCADMxUtil(context, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache());
   }

   /*
    * Input : IEFXmlNode node structure that needs to be parsed Ex: <react
    * action="setlimits/getlimits/getcurrentusage"> <userlist> <user
    * userid="94218477476023410"> <accountparam name="maxdiskspace" value="10"/>
    * <accountparam name="maxnumworkspaces" value="5"/> <accountparam
    * name="maxnumcollaborators" value="100"/> </user> </userlist> </react>
    * action="updatecurrentusage" output : IEFXmlNode with the result and handled
    * accordingly
    */
   /**
    * This function is used to handle the get/set user accout setting command
    * getlimits - to fetch the space and collaborators limit getcurrentusage -
    * to fetch the actual usage of the space and collaborators setlimits - to
    * set the space and collaborators limits
    * 
    * @param context
    * @param node
    * @return
    * @throws Exception
    */
   public IEFXmlNode handleAction(Context context, IEFXmlNode node) throws Exception
   {
      IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
      String userName;
      String userContextID;
      BusinessObject businessObject;

      try
      {
         IEFXmlNode userNode = node.getChildByName("userlist").getChildByName("user");
         userContextID = userNode.getAttribute("userid");
         // The userid attribute holds a business object id. The object is opened only to read the
         // person name that the person admin commands need.
         businessObject = new BusinessObject(userContextID);
         businessObject.open(context);
         userName = businessObject.getName();
         businessObject.close(context);

         String action = node.getAttribute("action");

         if(action.equals("setlimits"))
         {
            // get the accountparams and set the corresponding limits in the
            // person object
            Enumeration limitParams = userNode.getChildrenByName(ACCOUNT_PARAMETER);
            resultNode = setUserAccountLimits(context, userName, limitParams);
         }
         else
         {
            // Every action except setlimits answers with a userlist holding one user node that
            // echoes the requested userid. An unrecognised action returns that node with no
            // accountparam children.
            resultNode.setName("userlist");
            IEFXmlNode userOutputNode = new IEFXmlNodeImpl(1);
            userOutputNode.setName("user");
            userOutputNode.setAttributeValue("userid", userContextID);
            resultNode.addNode(userOutputNode);

            if(action.equals("getlimits"))
            {
               // get the limits and set it to the userOutputNode
               getUserAccountLimits(context, userOutputNode, userName);
            }
            else if(action.equals("getcurrentusage"))
            {
               // get the usages from person object and set it to the
               // userOutputNode
               ArrayList paramRequestList = getParamRequestList(userNode);
               getCurrentUsage(context, paramRequestList, userOutputNode, userName);
            }
         }
      }
      catch(Exception e)
      {
         logger.printStackTrace(e);
         logger.logDebug("[IEFUserAcoountsHelper:handleAction] Failed While setting User Account settings : " + e.getMessage());
        // Rethrown after logging so the caller still receives the original exception.
        throw e;
      }
      
      return resultNode;
   }

   /**
    * This fucntion is to set the user account setting to person object
    * 
    * @param context
    * @param userName
    * @param enumeration
    * @return
    * @throws MCADException
    */
   private IEFXmlNode setUserAccountLimits(Context context, String userName, Enumeration enumeration) throws MCADException
   {
      String message = "";
      IEFXmlNode messageNode = new IEFXmlNodeImpl(1);
      messageNode.setName("message");

      IEFXmlNode nameNode;
      String name;
      String value;
      String personPropertyName = null;
      boolean considerInPerson;
      while(enumeration.hasMoreElements())
      {
         nameNode = (IEFXmlNode) enumeration.nextElement();
         name = nameNode.getAttribute("name");
         value = nameNode.getAttribute("value");

         considerInPerson = true;

         // depending on the xml attribute, get the corresponding attribute in
         // person
         if(name.equals(MAX_DISK_SPACE_LIMIT))
            personPropertyName = IEF_MAX_DISK_SPACE_PERSON_PROP;
         else if(name.equals(MAX_NUMBER_WORKSPACES))
            personPropertyName = IEF_MAX_WORKSPACE_PERSON_PROP;
         else if(name.equals(MAX_NUMBER_COLLABORATORS))
            personPropertyName = IEF_MAX_COLLABORATORS_PERSON_PROP;
         else
         {
            // Unknown accountparam names are ignored without error. Known ones are written one at
            // a time, so an exception part way through leaves the earlier limits already stored.
            considerInPerson = false;
         }

         if(considerInPerson)
         {
            addNewOrModifyPropertyForPersonObject(context, userName, personPropertyName, value);
         }
      }
      IEFXmlNode messageContent;

      // once done with the settings. returns successful message to the client
      message = integrationSessionData.getStringResource("mcadIntegration.Common.Message.userAccountSettingDoneSuccessfully");
      messageContent = new IEFXmlNodeImpl(8);
      messageContent.setContent(message);
      messageNode.addNode(messageContent);

      return messageNode;
   }

   /**
    * This function is to add or modify Property in person object.
    * 
    * @param context
    * @param userName
    * @param personPropertyName
    * @param value
    * @throws MCADException
    */
   private void addNewOrModifyPropertyForPersonObject(Context context, String userName, String personPropertyName, String value) throws MCADException
   {
      String[] inputArgs = new String[] { userName, "property[" + personPropertyName + "].name" };
      String outputArg = util.executeMQL(context, "print person $1 select $2 dump", inputArgs);
      // The parsed result is discarded. The call only makes a non-numeric limit throw
      // NumberFormatException before any MQL modify runs, so a bad value never reaches the person
      // object.
      Long.parseLong(value);

      // "true|" followed by nothing means the select succeeded but the person has no such
      // property, so it must be added. Any other text after the prefix means it exists and is
      // modified in place.
      if(outputArg.startsWith("true|"))
      {
         if(outputArg.substring(5).equals(""))
         {
            String[] inputData = new String[] { userName, personPropertyName, value };
            outputArg = util.executeMQLAsShadowAgent(context, "modify person $1 add property $2 value $3", inputData);
            if(outputArg.startsWith("false|"))
            {
               // An MQL failure is handed to MCADServerException with the text after the "false|"
               // prefix.
               MCADServerException.createException(outputArg.substring("false|".length()), null);
            }
         }
         else
         {
            String[] inputData = new String[] { userName, personPropertyName, value };
            outputArg = util.executeMQLAsShadowAgent(context, "modify person $1 property $2 value $3", inputData);
            if(outputArg.startsWith("false|"))
            {
               MCADServerException.createException(outputArg.substring("false|".length()), null);
            }
         }
      }
      else if(outputArg.startsWith("false"))
      {
         MCADServerException.createException(outputArg.substring("false|".length()), null);
      }
   }

   /**
    * This function is to get the user account limit from the person object and
    * construct the xml
    * 
    * @param context
    * @param userOutputNode
    * @param userName
    * @throws MCADException
    */
   private void getUserAccountLimits(Context context, IEFXmlNode userOutputNode, String userName) throws MCADException
   {
      String maxDiskSpaceValue = util.getAdminProperty(context, "person", userName, IEF_MAX_DISK_SPACE_PERSON_PROP);
      String maxWorkSpaceValue = util.getAdminProperty(context, "person", userName, IEF_MAX_WORKSPACE_PERSON_PROP);
      String maxDesignCollaboratorsValue = util.getAdminProperty(context, "person", userName, IEF_MAX_COLLABORATORS_PERSON_PROP);

      IEFXmlNode maxDiskSpaceNode = new IEFXmlNodeImpl(1);
      maxDiskSpaceNode.setName(ACCOUNT_PARAMETER);
      setAttributeToAccountParamNode(maxDiskSpaceNode, MAX_DISK_SPACE_LIMIT, maxDiskSpaceValue, null);
      IEFXmlNode maxWorkspaceNode = new IEFXmlNodeImpl(1);
      maxWorkspaceNode.setName(ACCOUNT_PARAMETER);
      setAttributeToAccountParamNode(maxWorkspaceNode, MAX_NUMBER_WORKSPACES, maxWorkSpaceValue, null);
      IEFXmlNode maxCollaboratorsNode = new IEFXmlNodeImpl(1);
      maxCollaboratorsNode.setName(ACCOUNT_PARAMETER);
      setAttributeToAccountParamNode(maxCollaboratorsNode, MAX_NUMBER_COLLABORATORS, maxDesignCollaboratorsValue, null);

      userOutputNode.addNode(maxDiskSpaceNode);
      userOutputNode.addNode(maxWorkspaceNode);
      userOutputNode.addNode(maxCollaboratorsNode);
   }

   /**
    * This function is to get the current diskSpace, collaborators and number of
    * workspace usage and construct the xml
    * 
    * @param context
    * @param paramRequestList
    * @param userOutputNode
    * @param userName
    * @throws Exception
    */
   private void getCurrentUsage(Context context, ArrayList paramRequestList, IEFXmlNode userOutputNode, String userName) throws Exception
   {
      String spaceUsage;
      String maxDiskSpaceLimit;
      String numWorkspace;
      String maxNumWorkspace;
      String numCollaborators;
      String maxCollaborators;
      boolean wantNumWorkspaces = false;
      boolean wantNumCollaborators = false;
      IEFXmlNode accountUsageNode;

      // Only the parameters named in the request are returned. Usage nodes carry the matching
      // maximum as a "limit" attribute.
      if(paramRequestList.contains(SPACE_USAGE))
      {
         maxDiskSpaceLimit = util.getAdminProperty(context, "person", userName, IEF_MAX_DISK_SPACE_PERSON_PROP);
         spaceUsage = util.getAdminProperty(context, "person", userName, IEF_CURRENT_DISK_SPACE_USED_PERSON_PROP);
         accountUsageNode = new IEFXmlNodeImpl(1);
         accountUsageNode.setName(ACCOUNT_PARAMETER);
         setAttributeToAccountParamNode(accountUsageNode, SPACE_USAGE, spaceUsage, maxDiskSpaceLimit);
         userOutputNode.addNode(accountUsageNode);
      }

      wantNumWorkspaces = paramRequestList.contains(NUMBER_OF_WORKSPACE) ? true : false;
      wantNumCollaborators = paramRequestList.contains(NUMBER_OF_COLLABORATORS) ? true : false;
      HashMap returnVal;

      // One workspace query serves both counts. The collaborator selectables are added to it only
      // when that count is requested.
      if(wantNumWorkspaces || wantNumCollaborators)
      {
         returnVal = getWorkspaceUsage(context, userName, wantNumCollaborators);
         if(wantNumWorkspaces)
         {
            maxNumWorkspace = util.getAdminProperty(context, "person", userName, IEF_MAX_WORKSPACE_PERSON_PROP);
            numWorkspace = (String) returnVal.get(NUMBER_OF_WORKSPACE);
            accountUsageNode = new IEFXmlNodeImpl(1);
            accountUsageNode.setName(ACCOUNT_PARAMETER);
            setAttributeToAccountParamNode(accountUsageNode, NUMBER_OF_WORKSPACE, numWorkspace, maxNumWorkspace);
            userOutputNode.addNode(accountUsageNode);
         }
         if(wantNumCollaborators)
         {
            maxCollaborators = util.getAdminProperty(context, "person", userName, IEF_MAX_COLLABORATORS_PERSON_PROP);
            numCollaborators = (String) returnVal.get(NUMBER_OF_COLLABORATORS);
            accountUsageNode = new IEFXmlNodeImpl(1);
            accountUsageNode.setName(ACCOUNT_PARAMETER);
            setAttributeToAccountParamNode(accountUsageNode, NUMBER_OF_COLLABORATORS, numCollaborators, maxCollaborators);
            userOutputNode.addNode(accountUsageNode);
         }
      }
   }

   /**
    * Another variation of handleAction, this handles exclusively the
    * updatecurrentUsage command
    * 
    * @param context
    * @param strAction
    * @return
    */
   public String handleAction(Context context, String strAction) throws Exception
   {
      // Always returns "true". A null action or any action other than updatecurrentusage does
      // nothing.
      String returnVal = "true";
      if(strAction != null)
      {
         if(strAction.equals(ACTION_UPDATE_CURRENT_USAGE))
         {
            updateCurrentUsage(context);
         }
      }

      return returnVal;
   }

   /**
    * This function is used as a validation for user disk space usage.
    * 
    * @param context
    * @throws MCADException
    */
   public void validateUserDiskspaceUsage(Context context) throws MCADException
   {
      String userName = context.getUser();
      boolean isMaximumDiskSpaceAllowed = false;
      String maxQuota = util.getAdminProperty(context, "person", userName, IEF_MAX_DISK_SPACE_PERSON_PROP);

      // if Quota is set, check how much is current usage
      if(maxQuota != null && !maxQuota.equals(""))
      {
         long maxQuotaValue = Long.parseLong(maxQuota);
         // A negative quota switches the check off. Only a quota of zero or more is compared
         // against the recorded usage.
         if(maxQuotaValue > -1)
         {
            // The recorded usage comes from the person property, not from a fresh calculation. A
            // missing or empty value skips the check.
            String currentQuota = util.getAdminProperty(context, "person", userName, IEF_CURRENT_DISK_SPACE_USED_PERSON_PROP);
            if(currentQuota != null && !currentQuota.equals(""))
            {
               long currentQuotaValue = Long.parseLong(currentQuota);

               // The comparison is strict, so usage equal to the quota passes. With a quota of 10,
               // a usage of 10 is allowed and 11 raises IEF0033230259.
               if(currentQuotaValue > maxQuotaValue)
               {
                  isMaximumDiskSpaceAllowed = true;
               }
            }
         }
      }

      if(isMaximumDiskSpaceAllowed)
      {
         String errorMessage = "";
         errorMessage = integrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0033230259");
         MCADServerException.createManagedException("IEF0033230259", errorMessage, null);
      }
   }

   /**
    * Sets the user space usage using the JPO "IEFUserAccountsUtil" with the
    * method "setUserSpaceUsageInBackground"
    * 
    * @param context
    * @throws Exception
    */
   private void updateCurrentUsage(Context context) throws Exception
   {
      // The disk usage figure read by validateUserDiskspaceUsage is written by this JPO method,
      // not by this class.
      util.executeJPO(context, "IEFUserAccountsUtil", new String[1], "setUserSpaceUsageInBackground", new String[1], int.class);
   }

   /**
    * Utility function to get the list of parameters to be fetched
    * 
    * @param userNode
    * @return
    */
   private ArrayList getParamRequestList(IEFXmlNode userNode)
   {
      // Keeps the requested accountparam names in request order. Duplicates are kept, but callers
      // only test membership.
      ArrayList result = new ArrayList(3);
      Enumeration enumeration = userNode.getChildrenByName(ACCOUNT_PARAMETER);

      IEFXmlNode node;
      while(enumeration.hasMoreElements())
      {
         node = (IEFXmlNode) enumeration.nextElement();
         result.add(node.getAttribute("name"));
      }

      return result;
   }

   /**
    * Utility function to set the various attribute to the accountparamnode
    * 
    * @param node
    * @param name
    * @param value
    * @param limit
    */
   private void setAttributeToAccountParamNode(IEFXmlNode node, String name, String value, String limit)
   {
      node.setAttributeValue("name", name);
      node.setAttributeValue("value", value);
      // A limit is written only when given. getUserAccountLimits passes null, so its nodes carry
      // just name and value.
      if(limit != null)
         node.setAttributeValue("limit", limit);
   }

   /**
    * Function to calculate the number of workspace usage and the number of
    * unique active collaborators uniqueness of the collaborator is found with
    * the id of the collaborator
    * 
    * @param context
    * @param userName
    * @param wantNumCollaborators
    * @return
    */
   private HashMap getWorkspaceUsage(Context context, String userName, boolean wantNumCollaborators) throws Exception
   {
      HashMap resultMap = new HashMap();
      int numberOfWorkSpaces = 0;
      long numCollaborators = 0;
      HashSet collaborators = new HashSet();
      try
      {
         util.startReadOnlyTransaction(context);
         Query query = new Query();
         // Counts workspaces whose owner matches the user name. Every returned object adds one to
         // the workspace count.
         query.setBusinessObjectType(DomainConstants.TYPE_WORKSPACE);
         query.setOwnerPattern(userName);
         StringList selectables = new StringList();
         selectables.add("id");
         String fullMemberIdSelectable = null;
         String fullMemberShipStateSelectable = null;
         if(wantNumCollaborators)
         {
            String fullMemberSelectable = "from[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS + "].to.";
            String fullMemberShipSelectable = fullMemberSelectable + "to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.";
            fullMemberIdSelectable = fullMemberShipSelectable + "id";
            fullMemberShipStateSelectable = fullMemberShipSelectable + "current";
            selectables.add(fullMemberIdSelectable);
            selectables.add(fullMemberShipStateSelectable);
         }

         // The iterator must be closed, which the finally block does even when reading a row
         // fails.
         QueryIterator queryItr = query.getIterator(context, selectables, (short) 10);
         try
         {
            BusinessObjectWithSelect bows;
            while(queryItr.hasNext())
            {
               bows = (BusinessObjectWithSelect) queryItr.next();

               if(wantNumCollaborators)
               {
                  StringList memberIdsList = bows.getSelectDataList(fullMemberIdSelectable);
                  StringList memberShipStateList = bows.getSelectDataList(fullMemberShipStateSelectable);

                  if(null != memberIdsList && !memberIdsList.isEmpty())
                  {
                     // The id and state lists come from the same membership path, so element i of
                     // one pairs with element i of the other. Only "Active" memberships count. The
                     // HashSet counts a person who collaborates on several workspaces once.
                     for(int i = 0; i < memberIdsList.size(); i++)
                     {
                        String memberShipState = (String) memberShipStateList.elementAt(i);
                        String memberId = (String) memberIdsList.elementAt(i);
                        if(memberShipState.equals("Active"))
                        {
                           collaborators.add(memberId);
                        }
                     }
                  }
               }
               numberOfWorkSpaces++;
            }
         }
         finally
         {
            queryItr.close();
         }
         // Subtracts one from the distinct active member count. For example, four distinct active
         // member ids across all of the user's workspaces are reported as 3.
         numCollaborators = collaborators.size() - 1;
         // The read-only transaction is committed only after the iterator is closed and both
         // counts are final.
         util.commitReadOnlyTransaction(context);
      }
      catch(Exception ex)
      {
         throw ex;
      }
      // Both counts are stored as strings because they go straight into XML attribute values.
      resultMap.put(NUMBER_OF_WORKSPACE, String.valueOf(numberOfWorkSpaces));
      resultMap.put(NUMBER_OF_COLLABORATORS, String.valueOf(numCollaborators));
      return resultMap;
   }
}
