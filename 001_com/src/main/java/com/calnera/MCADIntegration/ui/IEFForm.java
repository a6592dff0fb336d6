package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class IEFForm.
 */
public abstract class IEFForm extends IEFUIObject implements Serializable 
{	
	/** The form object id. */
	protected String formObjectID                               = null;
	
	/**
	 * Gets the form data.
	 *
	 * @param activeTabName the active tab name
	 * @return the form data
	 */
	public abstract String getFormData( String activeTabName );
	
	/**
	 * Instantiates a new iEF form
	 */
	public IEFForm()
	{
		super();
	}
	
	/**
	 * Sets the form object id.
	 *
	 * @param formObjectID the new form object id
	 */
	public void setFormObjectID( String formObjectID )
	{
		this.formObjectID           = formObjectID;
	}

	/**
	 * Gets the form object id.
	 *
	 * @return the form object id
	 */
	public String getFormObjectID()
	{
		return formObjectID;
	}
	
	/**
	 * Builds the page content: the tabs row followed by the form data.
	 *
	 * @param activeTabDetails the active tab name, optionally followed by "|"-separated details
	 * @return the page content as an HTML table
	 */
	public String getPageContent( String activeTabDetails )
	{
		String activeTabName               = "";

		// With a "|" present only the first token is used as the tab name and the rest of the
		// details are dropped; that token is not trimmed, unlike the plain branch. A null argument
		// throws here.
		if( activeTabDetails.indexOf( "|" ) != -1)
		{
			Enumeration tabDetailsList = MCADUtil.getTokensFromString( activeTabDetails, "|" );   
			activeTabName                  = (String)tabDetailsList.nextElement();
		}
		else
		{
			activeTabName                  = activeTabDetails.trim();
		}

		StringBuffer pageContentBuffer     = new StringBuffer();
		// Get Tabs Content
		String             tabsData        = getTabsContent( activeTabName );
		// Get Form Contents.
		String             formData        = getFormData( activeTabName );

		// Form the Page content data.
		pageContentBuffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
		// Tabs go before the form data, so the tab strip renders as the first rows of the outer
		// table. When there are no tabs, tabsData is empty and only the form data is wrapped.
		pageContentBuffer.append( tabsData );
		pageContentBuffer.append( formData );
		pageContentBuffer.append("</table>");

		return pageContentBuffer.toString();
	}
	
	/**
	 * Builds the HTML rows for the tabs; the first tab is active when none is given.
	 *
	 * @param activeTabName the active tab name
	 * @return the tabs content, or an empty string when there are no tabs
	 */
	private String getTabsContent( String activeTabName )
	{
		StringBuffer tabsDataBuffer = new StringBuffer();
		
		String tabName                             = null;
		String tabLabel                            = null;
		String tabIcon                             = null;
		String tabIconString                       = null;

		Hashtable tabDataTable                     = null;
		
		if( tabsList.size() > 0 )
		{
			// An empty or blank name falls back to the first tab, so exactly one tab is drawn as
			// selected. The fallback applies only to the strip; getPageContent has already passed
			// the original name to getFormData.
			if( ( activeTabName == null ) || ( activeTabName.trim().equals("") ) )
			{
				activeTabName                          = (String)tabsList.elementAt( 0 );
			}
			
			tabsDataBuffer.append("<tr><td>");
			tabsDataBuffer.append("<table align=\"left\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			tabsDataBuffer.append("<tr>");
			for( int i = 0; i < tabsList.size(); i++ )
			{
				tabName             = (String)tabsList.elementAt( i );
				// Every name in tabsList must have an entry in tabsDataTable; a missing entry
				// gives a null table and the next line throws.
				tabDataTable        = (Hashtable)tabsDataTable.get( tabName );
				tabLabel            = (String)tabDataTable.get("Label");
				tabIcon             = (String)tabDataTable.get("TabIcon");

				tabIconString       = "";

				// The icon markup is added only when a "TabIcon" entry exists; the label is
				// appended as stored, so a missing "Label" prints "null".
				if( tabIcon != null )
				{
					tabIconString       = new StringBuffer()
					.append("&nbsp&nbsp&nbsp<img src=\"")
					.append( DIR_IMAGES ).append( tabIcon )
					.append("\" border=\"0\"/>").toString();
				}

				tabsDataBuffer.append("<td>");
				tabsDataBuffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"150\">");
				tabsDataBuffer.append("<tr>");
				// Each cell of a tab calls the same changeTabSelection with the tab name inside
				// single quotes, so a name containing a quote breaks the generated script.
				tabsDataBuffer.append( new StringBuffer().append("<td onClick=\"parent.changeTabSelection('").append( tabName ).append("')\" background=\"")
						.append( IMG_ICON_TAB_TOP )
						.append("\"><img src=\"")
						.append( IMG_SPACE )
						.append("\" border=\"0\" width=\"16\" height=\"9\" /></td>").toString()
				);
				tabsDataBuffer.append( new StringBuffer().append( "<td onClick=\"parent.changeTabSelection('").append( tabName ).append("')\" width=\"12\" valign=\"top\">").append("<img src=\"")
						.append( IMG_ICON_TAB_TOP_SIDE ).append("\" border=\"0\"/></td>").toString() );
				tabsDataBuffer.append("</tr>");		
				tabsDataBuffer.append("<tr>");
				tabsDataBuffer.append( new StringBuffer().append( "<td onClick=\"parent.changeTabSelection('").append( tabName ).append("')\" class=\"tab\">")
						.append("&nbsp<a class=\"tab\" href=\"javascript:parent.changeTabSelection('")
						.append( tabName )
						.append("')\">")
						.append( tabLabel )
						.append( tabIconString )
						.append("</a></td>").toString() );
				tabsDataBuffer.append( new StringBuffer().append( "<td onClick=\"parent.changeTabSelection('").append( tabName ).append("')\" width=\"12\" valign=\"top\">").append("<img src=\"")
						.append( IMG_ICON_TAB_SIDE )
						.append("\" border=\"0\"/></td>").toString() );
				tabsDataBuffer.append("</tr>");		
				tabsDataBuffer.append("<tr>");
				// Exact, case-sensitive match; a name with surrounding spaces from the "|" form
				// never matches, and then no tab shows the selected line.
				if( tabName.equals( activeTabName ) )
				{
					tabsDataBuffer.append( new StringBuffer().append( "<td class=\"tabLineSelected\" colspan=\"2\"><img src=\"" )
							.append( IMG_SPACE ).append( "\" width=\"1\" height=\"2\"></td>" ).toString() );
				}
				else
				{
					tabsDataBuffer.append( new StringBuffer().append( "<td class=\"tabLineUnselected\" colspan=\"2\"><img src=\"" )
							.append( IMG_SPACE ).append( "\" width=\"1\" height=\"2\"></td>" ).toString() );
				}
				tabsDataBuffer.append("</tr>");		
				tabsDataBuffer.append("</table>");
				tabsDataBuffer.append("</td>");
			}
			tabsDataBuffer.append("</tr>");
			tabsDataBuffer.append("</table>");
			tabsDataBuffer.append("</td></tr>");
			tabsDataBuffer.append("<tr>");
			// Closing row draws the border strip under all tabs; it is emitted only when at least
			// one tab exists.
			tabsDataBuffer.append( new StringBuffer().append("<td valign=\"top\" background=\"")
					.append( IMG_ICON_TAB_BORDER ).append("\" width=\"100%\"><img src=\"")
					.append( IMG_SPACE )
					.append("\" border=\"0\" height=\"5\"></td>").toString());
			tabsDataBuffer.append("</tr>");
		}

		return tabsDataBuffer.toString();
	}
}
