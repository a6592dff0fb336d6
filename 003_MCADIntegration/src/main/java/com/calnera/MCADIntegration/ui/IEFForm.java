package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class represents a form UI object which is similar to a form bean in
 * struts.
 * 
 */

public abstract class IEFForm extends IEFUIObject implements Serializable
{

	// MatrixOne object ID of the form
	protected String formObjectID = null;

	/**
	 * Retrieve the data content for a form
	 * 
	 * @param tabName
	 *                name of the tab for which the data is required
	 */
	abstract public String getFormData(String tabName);

	/**
	 * Set the MatrixOne object ID
	 * 
	 * @param objectID the object ID of the form
	 */
	public void setFormObjectID(String objectID)
	{
		formObjectID = objectID;
	}

	/**
	 * Retrieve the MatrixOne object ID
	 * @return the object ID of the form
	 */
	public String getFormObjectID()
	{
		return formObjectID;
	}

	/**
	 * This method returns the page content as a string which can be directly
	 * embedded in jsp for display. This method calls getTabsContent() and
	 * getFormData() to construct the entire page content.
	 * 
	 * @param tabName
	 *            name of the selected tab; only the part before the first "|" is used
	 * 
	 * @return the HTML content of the page
	 */
	public String getPageContent(String tabName)
	{
		String tabNameToSend;
		// For "Files|x" only "Files" is used and it is not trimmed; without a "|" the whole name
		// is trimmed.
		if (tabName.indexOf("|") != -1)
			tabNameToSend = (String) MCADUtil.getTokensFromString(tabName, "|")
					.nextElement();
		else
			tabNameToSend = tabName.trim();
		StringBuffer sbPageContent = new StringBuffer();
		// Tabs come first so the tab strip renders above the form rows inside the same outer
		// table.
		String tabContent = getTabsContent(tabNameToSend);
		String formContent = getFormData(tabNameToSend);
		sbPageContent
				.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
		sbPageContent.append(tabContent);
		sbPageContent.append(formContent);
		sbPageContent.append("</table>");
		return sbPageContent.toString();
	}

	private String getTabsContent(String tabName)
	{
		StringBuffer sbTabsText = new StringBuffer();
		StringBuffer tabLine = new StringBuffer();
		// With no tabs the strip is empty and only the form data is emitted.
		if (tabsList.size() > 0)
		{
			// A blank selection defaults to the first tab so exactly one tab shows as active.
			if (tabName == null || tabName.trim().equals(""))
			{
				tabName = (String) tabsList.elementAt(0);
			}
			tabLine
					.append("<tr  class=\"pv-channel-tabs\"><td>");
			tabLine
					.append("<table align=\"left\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			tabLine.append("<tr>");

			for (int i = 0; i < tabsList.size(); i++)
			{
				String stabName = (String) tabsList.elementAt(i);
				// Every name in tabsList needs an entry in tabsDataTable, otherwise the lookup of
				// "Label" throws NullPointerException.
				Hashtable tabDataTable = ((Hashtable) tabsDataTable.get(stabName));
				String tabLabel = (String)tabDataTable.get("Label");
				String tabIcon = (String)tabDataTable.get("TabIcon");
				String iconStr = "";
				// The icon is optional; without it only the label is shown.
				if(tabIcon!=null)
				{
					iconStr = "&nbsp&nbsp&nbsp<img src=\""+DIR_IMAGES+tabIcon+"\" border=\"0\"/>";
				}
				// Only an exact, case-sensitive match marks a tab active; an unknown name leaves
				// every tab inactive.
				if (stabName.equals(tabName))
				{
					tabLine
							.append("<td class=\"tab-active\" title=\"" + tabLabel + "\" style=\"-moz-user-select: none;\" >");
				}
				else
					tabLine
							.append("<td class=\"tab-inactive\" title=\""
							+ tabLabel + "\" style=\"-moz-user-select: none;\" >");
				tabLine.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
				tabLine.append("<tbody>");
				tabLine.append("<tr>");
				if (stabName.equals(tabName))
				{
					// The tab name is written into the JavaScript call and the label into the
					// markup unescaped, so both must already be valid there.
					tabLine
							.append("<td class=\"text\" nowrap=\"nowrap\" onClick=\"parent.changeTabSelection('"
									+ stabName
									+ "')\" class=\"tab-active\">&nbsp<a class=\"tab-active\" href=\"javascript:parent.changeTabSelection('"
									+ stabName + "')\">" + tabLabel + iconStr
									+ "</a></td>");
				}
				else
					tabLine
							.append("<td class=\"text\" nowrap=\"nowrap\" onClick=\"parent.changeTabSelection('"
									+ stabName
									+ "')\" class=\"tab-inactive\">&nbsp<a class=\"tab-inactive\" href=\"javascript:parent.changeTabSelection('"
									+ stabName + "')\">" + tabLabel + iconStr
									+ "</a></td>");
				tabLine.append("<td class=\"corner\"><img src=\""+IMG_SPACE+"\" width=\"16\" height=\"1\"></td>");
				tabLine.append("</tr>");

				tabLine.append("</tbody>");
				tabLine.append("</table>");
				tabLine.append("</td>");
			}
			// Hidden placeholder cell keeps the strip's row layout even though it shows nothing.
			tabLine
					.append("<td style=\"visibility: hidden;\" class=\"tabset-button\"><img src=\"../common/images/utilTabsetArrow.gif\" border=\"0\"></td>");
			tabLine.append("</tr>");
			tabLine.append("</table>");
			tabLine.append("</td></tr>");
			sbTabsText.append(tabLine);
		}
		return sbTabsText.toString();
	}

}
