package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Adds or removes the current user's favorite link to design objects, based on an XML request node
 * carrying an action and a cadobjectlist.
 */
public class IEFFavoriteActionsHelper {
  private MCADIntegrationSessionData integrationSessionData = null;
  private MCADServerLogger logger = null;
  private MCADServerGeneralUtil serverGeneralUtil = null;
  private MCADMxUtil util = null;
  private String   integrationName = null;
  private String   FAVORITE_DOCUMENT_REL = null;

  public IEFFavoriteActionsHelper(Context context, MCADIntegrationSessionData data,String iName) throws MCADException {
    integrationSessionData = data;
    logger = data.getLogger();
    serverGeneralUtil = new MCADServerGeneralUtil(context, integrationSessionData, iName);
    util = new MCADMxUtil(context, data.getResourceBundle(), data.getGlobalCache());
    integrationName = iName;
    FAVORITE_DOCUMENT_REL = MCADMxUtil.getActualNameForAEFData(context, "relationship_FavouriteOf");
  }

  /**
   * Only "add" and "remove" are handled; any other action returns null instead of a message node.
   */
  public IEFXmlNode handleAction(Context context, IEFXmlNode node, String username) throws Exception {
      IEFXmlNode message = null;
      String action = node.getAttribute("action");
      if(action.equals("add")) {
          message = addOrRemoveFavoriteDocuments(context,node,true);
      } else if(action.equals("remove")) {
          message = addOrRemoveFavoriteDocuments(context,node,false);
      }
      return message;
  }

  /**
   * This method is used to add or remove a design object as favorite
   * Need to provide CAD Object List containing the design objects
   * This method takes a boolean to determine if it will be adding or removing that design
   * A boolean parameter; "true" - add design object, "false" - remove design object as favorite
   * A valid context is necessary while calling this method
   * @param context
   * @param node
   * @param addOrRemove
   * @throws MCADException
   * @return IEFXmlNode
   */
  private IEFXmlNode addOrRemoveFavoriteDocuments(Context context, IEFXmlNode node, boolean addOrRemove) throws MCADException {
      IEFXmlNode message = new IEFXmlNodeImpl(1);
      message.setName("message");
      String messageCode = "IEF0212200265";
      String messageKey = integrationSessionData.getStringResource("mcadIntegration.Server.Message.designaddedasfavorite");
      // This status picks which objects get touched. Add keeps objects whose favorite check is
      // "false", and remove keeps those where it is "true". So a design that is already a favorite
      // is never connected twice, and a non-favorite is never disconnected.
      String existingFavordesignStatus = "false";
      try
      {
          if(addOrRemove==false) {
              messageCode = "IEF0212200267";
              messageKey = integrationSessionData.getStringResource("mcadIntegration.Server.Message.designremovedfromfavorite");
              existingFavordesignStatus = "true";
          }
          // All connects and disconnects run inside one transaction, so the batch commits together
          // or is aborted together by the outer catch.
          util.startTransaction(context);
          IEFXmlNodeImpl cadObjectListNode = (IEFXmlNodeImpl)node.getChildByName("cadobjectlist");
          StringList objectList = serverGeneralUtil.getBusinessObjectIdListFromCADObjectListNode(context, cadObjectListNode, true, integrationName);

          String userId = PersonUtil.getPersonObjectID(context);
          BusinessObject userObj = new BusinessObject(userId);
          // The person object is opened once and reused as the other end of every connection in
          // the loop.
          userObj.open(context);
          //Get all the non-favorite/favorite objects in the given list of design objects
          List nonFavDesignObjList = getFavoritesOrNonFavorites(context, objectList, userId, FAVORITE_DOCUMENT_REL, existingFavordesignStatus);
          for(int i=0; i<nonFavDesignObjList.size(); i++) {
              String objectId = (String)nonFavDesignObjList.get(i);
              BusinessObject boObj = new BusinessObject(objectId);
              boObj.open(context);
              String type = boObj.getTypeName();
              String name = boObj.getName();
              String revision = boObj.getRevision();
              try {
                  if(addOrRemove==true) {
                      // With the isFrom flag false, the user object sits on the from side. This
                      // matches the check in getFavoritesOrNonFavorites, which tests
                      // to[relationship].from.id against the user id.
                      boObj.connect(context, new RelationshipType(FAVORITE_DOCUMENT_REL), false, userObj);
                  } else {
                      boObj.disconnect(context, new RelationshipType(FAVORITE_DOCUMENT_REL), false, userObj);
                  }
              } catch (Exception ex) {
                  // The failing object's type, name and revision are passed as TYPE, NAME and REV
                  // to fill the add- or remove-specific error text.
                  Hashtable hashTable = new Hashtable();
                  hashTable.put("TYPE", type);
                  hashTable.put("NAME", name);
                  hashTable.put("REV", revision);
                  String integMessage = "";
                  String integCode = "";
                  if(addOrRemove==true) {
                      integMessage = integrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0212200266", hashTable);
                      integCode = "IEF0212200266";
                  } else {
                      integMessage = integrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0212200268", hashTable);
                      integCode = "IEF0212200268";
                  }
                  MCADServerException.createManagedException(integCode, integMessage, ex);
              }
              boObj.close(context);
          }
          userObj.close(context);
          util.commitTransaction(context);
          IEFXmlNodeImpl reasonTag = new IEFXmlNodeImpl(8);
          reasonTag.setContent(messageKey);
          message.addNode(reasonTag);
      } catch (Exception exp) {
          try {
              // The abort runs only while a transaction is active, because the failure may come
              // before startTransaction or after the commit.
              if(context.isTransactionActive()) {
                  context.abort();
              }
          } catch (Exception exContext) {
              logger.logDebug("[IEFFavoriteDocumentActionsHelper:addOrRemoveFavoriteDocuments] Error in aborting transaction - "+exContext.getMessage());
          }
          logger.printStackTrace(exp);
          // The error code depends on the action: IEF0212200265 for add, IEF0212200267 for remove.
          String messageKeyOrErrorMessage = integrationSessionData.getStringResource("mcadIntegration.Server.Message."+messageCode);
          logger.logDebug("[IEFFavoriteDocumentActionsHelper:addOrRemoveFavoriteDocuments] Failed adding favorite documents of user : "+exp.getMessage());
          MCADServerException.createManagedException(messageCode, messageKeyOrErrorMessage, exp);
      }
      return message;
  }

  /**
   * This method is used to get all the favorite or non-favorite design objects from the given list
   * for the given user.
   * A string boolean parameter which should be "true" or "false" to determine if the list should contain
   * favorite or non-favorite objects
   * A valid context is necessary while calling this method
   *
   * @param context
   * @param objectIdList
   * @param userId
   * @param relationshipName
   * @param existingFavordesignStatus
   * @return
   * @throws MatrixException
   */
  private List getFavoritesOrNonFavorites(Context context, List objectIdList, String userId, String relationshipName, String existingFavordesignStatus) throws MatrixException {
      List returnObjList = new ArrayList();
      // A null id list or user id yields an empty list, so nothing is connected or disconnected.
      if(objectIdList!=null && userId != null) {
          //Prepare the expression to be used in case of favorite objects
          String expression = "evaluate[to["+relationshipName+"].from.id==\""+userId+"\"]";
          String objectIds[] = new String[objectIdList.size()];
          objectIdList.toArray(objectIds);
          StringList selectStmts = new StringList();
          selectStmts.add(expression);
          BusinessObjectWithSelectList objectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selectStmts);
          // The result rows are read by index into objectIds, so they must come back in the same
          // order as the ids passed in.
          for(int i=0; i<objectList.size(); i++) {
              BusinessObjectWithSelect boWS = (BusinessObjectWithSelect) objectList.getElement(i);
              String isFavorite = boWS.getSelectData(expression);
              // Objects with no select data are left out of both lists.
              if(isFavorite!=null) {
                  if(isFavorite.equalsIgnoreCase(existingFavordesignStatus)) {
                      returnObjList.add(objectIds[i]);
                  }
              }
          }
      }
      return returnObjList;
  }
}
