// Stand-in for the integration's server program emxMSProjectIntegration, which ships outside this tree.
package matrix.db;

import java.util.Enumeration;
import java.util.Hashtable;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

/**
 * dumpTransactionXMLForJPO LANGUAGE XML: the MS Project transaction that the command XML asks for. "findforcheckout"
 * (arguments busid, foredit) answers the project to open, &lt;transaction cname="findforcheckout" foredit="F"&gt;&lt;project
 * busid type name revision current owner locker description&gt; with an &lt;attribute name="A"&gt;V&lt;/attribute&gt; per
 * attribute; for edit ("true") the project is locked for the user first. Another command fails, naming it.
 */
public class MSProjectIntegrationProgram {
	public String dumpTransactionXMLForJPO(Context ctx, String[] args) throws Exception {
		IEFXmlNode command = MCADXMLUtils.parse(args[1], "UTF-8");
		if (!"findforcheckout".equals(command.getAttribute("cname")))
			throw new matrix.util.MatrixException("emxMSProjectIntegration: no transaction '" + command.getAttribute("cname") + "'");
		Hashtable<String, String> arguments = new Hashtable<>();
		for (Enumeration e = command.getChildByName("arguments").getChildrenByName("argument"); e.hasMoreElements();) {
			IEFXmlNode argument = (IEFXmlNode) e.nextElement();
			String value = argument.getContent() != null ? argument.getContent() : argument.getFirstChild() != null ? argument.getFirstChild().getContent() : "";
			arguments.put(argument.getAttribute("name"), value == null ? "" : value.trim());
		}
		BusinessObject project = new BusinessObject(arguments.get("busid"));
		if ("true".equalsIgnoreCase(arguments.get("foredit"))) project.lock(ctx);
		BusinessObjectWithSelect p = project.select(ctx, new matrix.util.StringList(new String[] { "id", "type", "name", "revision", "current", "owner", "locker", "description" }));

		IEFXmlNodeImpl transaction = node("transaction", "cname", "findforcheckout", "foredit", String.valueOf("true".equalsIgnoreCase(arguments.get("foredit"))));
		IEFXmlNodeImpl projectNode = node("project");
		for (String select : new String[] { "id", "type", "name", "revision", "current", "owner", "locker", "description" })
			projectNode.setAttributeValue(select.equals("id") ? "busid" : select, p.getSelectData(select));
		for (Attribute a : project.getAttributeValues(ctx)) {
			IEFXmlNodeImpl attribute = node("attribute", "name", a.getName());
			attribute.setContent(a.getValue());
			projectNode.addNode(attribute);
		}
		transaction.addNode(projectNode);
		return transaction.getXmlString();
	}

	private static IEFXmlNodeImpl node(String name, String... attributes) {
		IEFXmlNodeImpl n = new IEFXmlNodeImpl(1);
		n.setName(name);
		Hashtable<String, String> a = new Hashtable<>();
		for (int i = 0; i < attributes.length; i += 2) a.put(attributes[i], attributes[i + 1]);
		n.setAttributes(a);
		return n;
	}
}
