// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Form definitions of the store: a form's fields each have a label and an expression, a select
 * on the object. A field is a map: "name", "label", "expression_businessobject", and once
 * evaluated "field_value" (the StringList of its values).
 */
public class UIForm extends UIComponent {
	/** The form's map ("name"), or null when the store has no such form. */
	public HashMap getForm(Context context, String form) throws FrameworkException {
		if (MqlUtil.mqlCommand(context, "list form $1", form).length() == 0) return null;
		HashMap map = new HashMap();
		map.put("name", form);
		return map;
	}

	public MapList getFields(Context context, String form, Vector assignments) throws FrameworkException {
		MapList fields = new MapList();
		for (String name : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print form $1 select $2 dump $3", form, "field", "|"), "|")) {
			String f = "field[" + name + "]";
			StringList v = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print form $1 select $2 $3 dump $4", form, f + ".label", f + ".expression", "|"), "|");
			HashMap field = new HashMap();
			field.put("name", name);
			field.put("label", v.size() > 0 ? v.get(0) : name);
			field.put("expression_businessobject", v.size() > 1 ? v.get(1) : "");
			fields.add(field);
		}
		return fields;
	}

	/** Evaluates each field's expression on the object named by "objectId" in the map. */
	public void setFieldsValues(Context context, HashMap shared, MapList fields, boolean edit) throws FrameworkException {
		StringList selects = new StringList();
		for (Object f : fields) {
			String select = (String) ((Map) f).get("expression_businessobject");
			if (select != null && select.length() > 0) selects.add(select);
		}
		try {
			BusinessObjectWithSelect o = BusinessObject.getSelectBusinessObjectData(context, new String[] { (String) shared.get("objectId") }, selects).get(0);
			for (Object f : fields) {
				String select = (String) ((Map) f).get("expression_businessobject");
				StringList values = select == null || select.length() == 0 ? null : o.getSelectDataList(select);
				((Map) f).put("field_value", values == null ? new StringList() : values);
			}
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public StringList getFieldValues(Map field) {
		StringList values = (StringList) field.get("field_value");
		return values == null ? new StringList() : values;
	}
}
