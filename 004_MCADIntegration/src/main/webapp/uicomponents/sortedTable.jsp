<%-- Example page of the uicomponents tag library: a table whose rows the sort tag orders by the
     column the user picks (request parameters sortKey, sortDir, sortType) and the iterator tag writes. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.HashMap,com.calnera.MCADIntegration.uicomponents.util.IEF_CustomMapList" %>
<%@ taglib uri="/WEB-INF/uicomponents.tld" prefix="ui" %>
<%!
	// A header cell: the column name with one link per direction.
	String header(PageContext pc, String label, String key, String type) {
		String uri = (String) pc.getAttribute("emxAppLib.uri");
		return "<th>" + label
			+ " <a title=\"" + pc.getAttribute("emxAppLib.ascendText") + "\" href=\"" + uri + "sortKey=" + key + "&amp;sortDir=ascending&amp;sortType=" + type + "\">&#9650;</a>"
			+ " <a title=\"" + pc.getAttribute("emxAppLib.descendText") + "\" href=\"" + uri + "sortKey=" + key + "&amp;sortDir=descending&amp;sortType=" + type + "\">&#9660;</a></th>";
	}
%>
<%
	IEF_CustomMapList rows = new IEF_CustomMapList();
	String[][] data = { { "Bracket", "CATPart", "3" }, { "Gearbox", "CATProduct", "12" }, { "axle", "CATPart", "7" } };
	for (String[] d : data) {
		HashMap row = new HashMap();
		row.put("name", d[0]);
		row.put("type", d[1]);
		row.put("revision", d[2]);
		rows.add(row);
	}
%>
<ui:customSortInit mapList="<%= rows %>" defaultSortKey="name"/>
<html>
<head><title>Designs</title></head>
<body>
<table border="1">
<tr><%= header(pageContext, "Name", "name", "string") %><%= header(pageContext, "Type", "type", "string") %><%= header(pageContext, "Revision", "revision", "integer") %></tr>
<ui:customMapListItr mapList="<%= rows %>" mapName="row">
<tr><td><%= row.get("name") %></td><td><%= row.get("type") %></td><td><%= row.get("revision") %></td></tr>
</ui:customMapListItr>
</table>
</body>
</html>
