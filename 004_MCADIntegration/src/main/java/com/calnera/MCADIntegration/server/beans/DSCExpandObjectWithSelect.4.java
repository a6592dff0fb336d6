package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the unexpanded child view lists from XML nodes and assembles the
 * business and relationship select expressions used for checkout and
 * where-used queries.
 */
public class DSCExpandObjectWithSelect
{
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected Set unExpandedChildList = new HashSet();
	protected Hashtable unExpandedChildIdsViewsMap = new Hashtable();
	/**
	 * Holds the per-relationship "direction[name].id" selects, shared by the checkout and
	 * where-used builders.
	 */
	private Hashtable relNameSelectList = new Hashtable();
	/**
	 * Maps each full relationship select expression to the name its value is known by. It is
	 * filled across calls and never cleared here.
	 */
	private HashMap hmBusSelectOfRelToRelSelect = new HashMap();
	protected HashSet inputObjectIdList = new HashSet();
	private Map childIdParentIdTable = new HashMap();
	protected MCADMxUtil util = null;

	protected String SELECT_EXPRESSION_ACCESS_MAJOR = "";
	String relFeatureIFAttrName = "";
	protected String SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE = "";
	protected String SELECT_EXPRESSION_ATTR_QUANTITY = "";
	protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM = "";
	protected String SELECT_EXPRESSION_ATTR_UUID = "";
	protected String SELECT_EXPRESSION_ATTR_REL_UUID = "";
	protected String SELECT_EXPRESSION_ATTR_CAD_TYPE = "";
	protected String SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS = "";
	protected String SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX = "";
	protected String SELECT_EXPRESSION_TITLE = "";
	protected String SELECT_EXPRESSION_LOGICALID_MAJOR = "";
	protected String SELECT_EXPRESSION_LOCKER_MAJOR = "";
	protected String SELECT_EXPRESSION_POLICY_MAJOR = "";
	protected String SELECT_EXPRESSION_TITLE_MAJOR = "";
	protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR = "";
	protected String SELECT_EXPRESSION_ATTR_REL_FEATUREID = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = "";
	/**
	 * Unlike its siblings this has a default, so it is requested on the full checkout path even if
	 * never configured.
	 */
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR = "last.locker";
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR = "";
	/**
	 * Static, so one value is shared by all instances.
	 */
	public static String SELECT_ORIG_CONNECTED_FOLDER_LID = "";
	protected boolean isDebugOn = false;
	protected boolean isCheckoutOptimized = false;
	/**
	 * Final with no initializer, so every constructor must assign it exactly once.
	 */
	public final String IS_KIND_OF_DOCUMENT;
	private boolean doNotExpandReleasedNode = false;

	/**
	 * Records every node child of the root and each of their direct node children as unexpanded,
	 * which covers two levels only. Each busid maps to [viewId, viewVersionId or "None"].
	 * dxalViewInfo must hold at least two entries, view id then view version id. A busid seen
	 * twice keeps the view list from its last visit.
	 */
	private void processVerticalViewInfoForFurtherProcessing(Context context, String nodeId, IEFXmlNode rootNode,
			ArrayList dxalViewInfo) throws Exception
	{
		Enumeration child = rootNode.getChildrenByName("node");

		String viewId = (String) dxalViewInfo.get(0);
		String viewVersionId = (String) dxalViewInfo.get(1);
		while (child.hasMoreElements())
		{
			IEFXmlNode objNode = (IEFXmlNode) child.nextElement();
			String busId = objNode.getAttribute("busid");
			ArrayList al1 = getViewsInfoForDrawingLike(context, viewId, viewVersionId, busId);
			Enumeration childNodes = objNode.getChildrenByName("node");
			unExpandedChildList.add(busId);
			unExpandedChildIdsViewsMap.put(busId, al1);
			while (childNodes.hasMoreElements())
			{

				IEFXmlNode childNode = (IEFXmlNode) childNodes.nextElement();
				String childBusId = childNode.getAttribute("busid");

				ArrayList dxAL = getViewsInfoForDrawingLike(context, viewId, viewVersionId, childBusId);
				unExpandedChildList.add(childBusId);
				unExpandedChildIdsViewsMap.put(childBusId, dxAL);

			}
		}
	}

	/**
	 * Returns a two-element list: the view id, then the version id for drawing-like CAD types,
	 * else "None". This looks up the object's CAD type, so util and globalConfigObject must be set
	 * first.
	 */
	private ArrayList getViewsInfoForDrawingLike(Context context, String viewId, String viewVersionId, String childBusId)
			throws MatrixException
	{
		ArrayList result = new ArrayList();
		result.add(viewId);
		BusinessObject bo = new BusinessObject(childBusId);
		String objType = util.getCADTypeForBO(context, bo);
		if (globalConfigObject.isTypeOfClass(objType, "TYPE_DRAWING_LIKE"))
		{
			result.add(viewVersionId);
		} else
		{
			result.add("None");
		}

		return result;
	}

	/**
	 * Builds the checkout select list: business selects for the node and the latest revisions,
	 * then, for each relationship name in htRelDirection, the selects read across that
	 * relationship. The HashSet drops duplicate business selects.
	 */
	private StringList getBusSelectListForCheckout(Hashtable htRelDirection)
	{
		HashSet busSelectSet = new HashSet();

		busSelectSet.addAll(getBusSelectListForNodeMatrixData());

		Enumeration eleRelName = htRelDirection.keys();
		busSelectSet.add("id");
		busSelectSet.add("physicalid");

		busSelectSet.add(SELECT_EXPRESSION_ATTR_CAD_TYPE);
		busSelectSet.add(IS_KIND_OF_DOCUMENT);
		busSelectSet.add("locker.name");

		busSelectSet.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
		busSelectSet.add("current.name");
		busSelectSet.add("policy");
		busSelectSet.add(SELECT_EXPRESSION_TITLE);
		busSelectSet.add(SELECT_EXPRESSION_LOCKER_MAJOR);
		busSelectSet.add(SELECT_EXPRESSION_POLICY_MAJOR);
		busSelectSet.add(SELECT_EXPRESSION_TITLE_MAJOR);
		busSelectSet.add(SELECT_ORIG_CONNECTED_FOLDER_LID);
		busSelectSet.add(SELECT_ORIG_CONNECTED_FOLDER_LID);

		// Latest-revision locker and access selects are requested only on the full, non-optimized
		// path with no input object ids.
		if ((!isCheckoutOptimized) && ((inputObjectIdList == null || inputObjectIdList.isEmpty())))
		{
			busSelectSet.add("last." + this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
			busSelectSet.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);

			if (!busSelectSet.contains("last.current.access"))
			{
				busSelectSet.add("last.current.access");
			}

			if (!busSelectSet.contains(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR))
			{
				busSelectSet.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
			}

			busSelectSet.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
			busSelectSet.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
		}

		if (!busSelectSet.contains("logicalid"))
			busSelectSet.add("logicalid");

		if (!busSelectSet.contains(SELECT_EXPRESSION_LOGICALID_MAJOR))
			busSelectSet.add(SELECT_EXPRESSION_LOGICALID_MAJOR);

		if (!busSelectSet.contains("current.access"))
			busSelectSet.add("current.access");

		if (!busSelectSet.contains(SELECT_EXPRESSION_ACCESS_MAJOR))
			busSelectSet.add(SELECT_EXPRESSION_ACCESS_MAJOR);

		String relName = null;
		String relDirection = "";
		while (eleRelName.hasMoreElements())
		{
			relName = (String) eleRelName.nextElement();
			// This cache is keyed by relationship name alone and lives across calls. A later call
			// that names R with the other direction still gets the select built the first time R
			// was seen.
			if (!relNameSelectList.containsKey(relName))
			{
				StringList sl = new StringList();

				// Hashtable cannot hold null values, so the direction is never null here. A value
				// of "to" selects through "from[...]", and any other value selects through
				// "to[...]". For example, relationship R with "to" gives "from[R].id".
				relDirection = (String) htRelDirection.get(relName);

				String realDirection = "";
				if (relDirection.equals("to"))
				{
					realDirection = "from";
				} else
				{
					realDirection = "to";
				}
				sl.addElement(realDirection + "[" + relName + "]" + ".id");

				relNameSelectList.put(relName, sl);
				busSelectSet.addAll(sl);
			} else
			{
				busSelectSet.addAll((StringList) relNameSelectList.get(relName));
			}
		}

		StringList relSelectList = new StringList();
		Enumeration eleRelName2 = htRelDirection.keys();
		while (eleRelName2.hasMoreElements())
		{
			relName = (String) eleRelName2.nextElement();

			relDirection = (String) htRelDirection.get(relName);

			String realDirection = "";
			if (relDirection.equals("to"))
			{
				realDirection = "from";
			} else
			{
				realDirection = "to";
			}

			StringBuffer relSelectAttr = new StringBuffer(50);

			relSelectAttr.append(realDirection);
			relSelectAttr.append("[");
			relSelectAttr.append(relName);
			relSelectAttr.append("]");
			// The other selects hang off this prefix, for example "from[R]". The map below records
			// each full expression against its relationship-level name, such as "from[R].to.id"
			// against "to.id".
			String dxsRelName = relSelectAttr.toString();

			String relexpr = dxsRelName + ".id";
			// This expression sits in the business select set, not in relSelectList. It is mapped
			// here so its value can still be read back as the relationship id.
			hmBusSelectOfRelToRelSelect.put(relexpr, "id");
			StringBuffer sbToObjectId = new StringBuffer(50);
			sbToObjectId.append(dxsRelName);
			sbToObjectId.append(".");
			sbToObjectId.append("to.id");

			relSelectList.addElement(sbToObjectId.toString());
			hmBusSelectOfRelToRelSelect.put(sbToObjectId.toString(), "to.id");

			// Released-node checks need the child's state and policy plus the parent's state, so
			// these three selects exist only when expansion of released nodes is suppressed.
			if (doNotExpandReleasedNode)
			{
				StringBuffer sbToObjectState = new StringBuffer(50);
				sbToObjectState.append(dxsRelName);
				sbToObjectState.append(".");
				sbToObjectState.append("to.current");
				relSelectList.addElement(sbToObjectState.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectState.toString(), "to.current");

				StringBuffer sbToObjectPolicy = new StringBuffer(50);
				sbToObjectPolicy.append(dxsRelName);
				sbToObjectPolicy.append(".");
				sbToObjectPolicy.append("to.policy");
				relSelectList.addElement(sbToObjectPolicy.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectPolicy.toString(), "to.policy");

				StringBuffer sbFromObjectState = new StringBuffer(50);
				sbFromObjectState.append(dxsRelName);
				sbFromObjectState.append(".");
				sbFromObjectState.append("from.current");
				relSelectList.addElement(sbFromObjectState.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectState.toString(), "from.current");
			}

			StringBuffer sbFromObjectId = new StringBuffer(50);
			sbFromObjectId.append(dxsRelName);
			sbFromObjectId.append(".");
			sbFromObjectId.append("from.id");
			relSelectList.addElement(sbFromObjectId.toString());
			hmBusSelectOfRelToRelSelect.put(sbFromObjectId.toString(), "from.id");

			StringBuffer sbToObjectCADType = new StringBuffer(50);
			sbToObjectCADType.append(dxsRelName);
			sbToObjectCADType.append(".");
			sbToObjectCADType.append("to." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
			relSelectList.addElement(sbToObjectCADType.toString());
			hmBusSelectOfRelToRelSelect.put(sbToObjectCADType.toString(), SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);

			StringBuffer sbFromObjectCADType = new StringBuffer(50);
			sbFromObjectCADType.append(dxsRelName);
			sbFromObjectCADType.append(".");
			sbFromObjectCADType.append("from." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
			relSelectList.addElement(sbFromObjectCADType.toString());
			hmBusSelectOfRelToRelSelect.put(sbFromObjectCADType.toString(), SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);

			StringBuffer relSelectAttrMustInStructure = new StringBuffer(50);

			relSelectAttrMustInStructure.append(dxsRelName);
			relSelectAttrMustInStructure.append("." + SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
			relSelectList.addElement(relSelectAttrMustInStructure.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrMustInStructure.toString(),
					SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);

			StringBuffer relSelectAttrRename = new StringBuffer(50);

			relSelectAttrRename.append(dxsRelName);
			relSelectAttrRename.append("." + SELECT_EXPRESSION_ATTR_RENAMED_FROM);
			relSelectList.addElement(relSelectAttrRename.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrRename.toString(), SELECT_EXPRESSION_ATTR_RENAMED_FROM);

			StringBuffer relSelectAttrModified = new StringBuffer(50);

			relSelectAttrModified.append(dxsRelName);
			relSelectAttrModified.append("." + SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);
			relSelectList.addElement(relSelectAttrModified.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrModified.toString(),
					SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);

			StringBuffer relNewTransformationMatrix = new StringBuffer(50);

			relNewTransformationMatrix.append(dxsRelName);
			relNewTransformationMatrix.append("." + SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);
			relSelectList.addElement(relNewTransformationMatrix.toString());
			hmBusSelectOfRelToRelSelect.put(relNewTransformationMatrix.toString(),
					SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);

			StringBuffer relUUID = new StringBuffer(50);
			relUUID.append(dxsRelName);
			relUUID.append("." + SELECT_EXPRESSION_ATTR_REL_UUID);
			relSelectList.addElement(relUUID.toString());
			hmBusSelectOfRelToRelSelect.put(relUUID.toString(), SELECT_EXPRESSION_ATTR_REL_UUID);

			StringBuffer relQuantity = new StringBuffer(50);
			relQuantity.append(dxsRelName);
			relQuantity.append("." + SELECT_EXPRESSION_ATTR_QUANTITY);
			relSelectList.addElement(relQuantity.toString());
			hmBusSelectOfRelToRelSelect.put(relQuantity.toString(), SELECT_EXPRESSION_ATTR_QUANTITY);

			// The feature id select is added only when a feature attribute name is configured,
			// meaning non-null and non-empty.
			if (relFeatureIFAttrName != null && !relFeatureIFAttrName.equals(""))
			{
				StringBuffer relFeatureId = new StringBuffer(50);
				relFeatureId.append(dxsRelName);
				relFeatureId.append("." + SELECT_EXPRESSION_ATTR_REL_FEATUREID);
				relSelectList.addElement(relFeatureId.toString());
				hmBusSelectOfRelToRelSelect.put(relFeatureId.toString(), SELECT_EXPRESSION_ATTR_REL_FEATUREID);
			}

			// Occurrence UUIDs are requested only when the global configuration asks for UUID
			// conflict checks.
			if (globalConfigObject.getCheckUUIDConflict())
			{
				StringBuffer sbUUID = new StringBuffer(50);
				sbUUID.append(dxsRelName);
				sbUUID.append("." + SELECT_EXPRESSION_ATTR_UUID);
				relSelectList.addElement(sbUUID.toString());
				hmBusSelectOfRelToRelSelect.put(sbUUID.toString(), SELECT_EXPRESSION_ATTR_UUID);
			}
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getBusSelectList ", 3, false);
		}
		// Business selects come first, in HashSet order, which is not fixed. Relationship selects
		// follow, in the order each relationship added them.
		StringList sl = new StringList();
		sl.addAll(busSelectSet);
		sl.addAll(relSelectList);
		return sl;
	}

	/**
	 * Builds a smaller select list for where-used queries. It reuses the same relationship cache
	 * and reverse map as checkout.
	 */
	private StringList getBusSelectListForWhereUsed(Hashtable htRelDirection)
	{
		HashSet busSelectSet = new HashSet();

		busSelectSet.addAll(getBusSelectListForNodeMatrixData());

		Enumeration eleRelName = htRelDirection.keys();
		busSelectSet.add("id");
		busSelectSet.add("physicalid");
		busSelectSet.add(SELECT_EXPRESSION_ATTR_CAD_TYPE);
		busSelectSet.add("locker.name");
		busSelectSet.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
		busSelectSet.add("current.name");
		busSelectSet.add(SELECT_EXPRESSION_TITLE);
		String relName = null;
		String relDirection = "";
		while (eleRelName.hasMoreElements())
		{
			relName = (String) eleRelName.nextElement();
			if (!relNameSelectList.containsKey(relName))
			{
				StringList sl = new StringList();

				relDirection = (String) htRelDirection.get(relName);

				String realDirection = "";
				if (relDirection.equals("to"))
				{
					realDirection = "from";
				} else
				{
					realDirection = "to";
				}
				sl.addElement(realDirection + "[" + relName + "]" + ".id");

				relNameSelectList.put(relName, sl);
				busSelectSet.addAll(sl);
			} else
			{
				busSelectSet.addAll((StringList) relNameSelectList.get(relName));
			}
		}

		StringList relSelectList = new StringList();
		Enumeration eleRelName2 = htRelDirection.keys();
		while (eleRelName2.hasMoreElements())
		{
			relName = (String) eleRelName2.nextElement();

			relDirection = (String) htRelDirection.get(relName);

			String realDirection = "";
			if (relDirection.equals("to"))
			{
				realDirection = "from";
			} else
			{
				realDirection = "to";
			}

			StringBuffer relSelectAttr = new StringBuffer(50);

			relSelectAttr.append(realDirection);
			relSelectAttr.append("[");
			relSelectAttr.append(relName);
			relSelectAttr.append("]");
			String dxsRelName = relSelectAttr.toString();

			// Where-used selects only the far end's id and CAD type. "from[R]" reads the "to" end
			// and "to[R]" reads the "from" end.
			if (relDirection.equals("to"))
			{
				StringBuffer sbToObjectId = new StringBuffer(50);
				sbToObjectId.append(dxsRelName);
				sbToObjectId.append(".");
				sbToObjectId.append("to.id");
				relSelectList.addElement(sbToObjectId.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectId.toString(), "to.id");

				StringBuffer sbToObjectCADType = new StringBuffer(50);
				sbToObjectCADType.append(dxsRelName);
				sbToObjectCADType.append(".");
				sbToObjectCADType.append("to." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
				relSelectList.addElement(sbToObjectCADType.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectCADType.toString(), SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
			} else
			{
				StringBuffer sbFromObjectId = new StringBuffer(50);
				sbFromObjectId.append(dxsRelName);
				sbFromObjectId.append(".");
				sbFromObjectId.append("from.id");
				relSelectList.addElement(sbFromObjectId.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectId.toString(), "from.id");

				StringBuffer sbFromObjectCADType = new StringBuffer(50);
				sbFromObjectCADType.append(dxsRelName);
				sbFromObjectCADType.append(".");
				sbFromObjectCADType.append("from." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
				relSelectList.addElement(sbFromObjectCADType.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectCADType.toString(),
						SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
			}

			if (relFeatureIFAttrName != null && !relFeatureIFAttrName.equals(""))
			{
				StringBuffer relFeatureId = new StringBuffer(50);
				relFeatureId.append(dxsRelName);
				relFeatureId.append("." + SELECT_EXPRESSION_ATTR_REL_FEATUREID);
				relSelectList.addElement(relFeatureId.toString());
				hmBusSelectOfRelToRelSelect.put(relFeatureId.toString(), SELECT_EXPRESSION_ATTR_REL_FEATUREID);
			}
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getBusSelectListForWhereUsed ", 3, false);
		}
		StringList sl = new StringList();
		sl.addAll(busSelectSet);
		sl.addAll(relSelectList);
		return sl;
	}

	/**
	 * Registers each input object id with no parent. Ids already in the table keep their recorded
	 * parent. Keys must be Strings, or the cast throws.
	 */
	private void preProcessIncomingIds(Map inputObjectsMap)
	{
		Iterator i = inputObjectsMap.keySet().iterator();

		while (i.hasNext())
		{
			String parentIds = (String) i.next();

			if (!childIdParentIdTable.containsKey(parentIds))
			{
				childIdParentIdTable.put(parentIds, null);
			}
		}
	}
}
