/*
 * Manages the current user's cues or tips (or whatever admin type the constructor's objectType
 * names) through MQL and applies them to a chosen set of business objects and relationships. It
 * lists the ones the user owns, activates a selection and deactivates the rest, and applies the
 * result through the IEF apply tasks. It also renders a relationship's arrow image with tooltip
 * text, and switches filters off and back on. setVals fills the shared object and relationship
 * lists, and setCueTips chooses between user mode and role mode, so both should run before
 * applyCueChange or applyTipChange. The names setFilter returns are meant to be passed back to
 * resetFilter.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.MCADIntegration.uicomponents.util.IEF_INFBusinessObject;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.common.IEF_ApplyTipTask;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Cue;
import matrix.db.ExpandRelationship;
import matrix.db.ExpandRelationshipItr;
import matrix.db.ExpandRelationshipList;
import matrix.db.Expansion;
import matrix.db.Filter;
import matrix.db.FilterList;
import matrix.db.IEF_INFApplyCueTask;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.Role;
import matrix.db.RoleList;
import matrix.db.Tip;
import matrix.db.Visuals;
import matrix.util.LineStyle;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFCueTip
{

    /**
     * Used only to expand a business object one level in applyCuesToRelationship.
     */
    private com.calnera.MCADIntegration.server.beans.MCADMxUtil util               = null;
    /**
     * Bound as $1 in the list query; getListForRoles overwrites it with each role name in turn and
     * restores it afterwards.
     */
    private String        sLoggedInUser                                               ;
    /**
     * Admin type word pasted directly into the MQL command text of the list and modify commands.
     */
    private String        strCue_TipName                                              ;
    /**
     * Null until setVals runs; the apply methods do nothing to objects while this is null or
     * empty.
     */
    private BusinessObjectList bolist                                                  ;
    private RelationshipList rellist                                                  ;
    /**
     * Both maps are keyed by LineStyle and give the arrow image for relationships in the to and
     * from direction.
     */
    private HashMap       fromLineStyleMap                                            ;
    private HashMap       toLineStyleMap                                              ;
    /**
     * Hold the output of the last applyCuesToRelationship call; only sCueRelLineStyle is cleared
     * at the start of each call.
     */
    private String        sCueRelLineStyle                                            ;
    private String        relAlt                                                      ;
    /**
     * Set by setCueTips when an item contains "::"; no method here sets _isRole back to false, so
     * later calls on the same instance stay in role mode.
     */
    private String _rolename                                                                   ;
    private boolean _isRole                                                                     ;

	public IEFCueTip(Context context,String objectType)
    {
        util                    = new MCADMxUtil(context,new MCADServerResourceBundle(""), new IEFGlobalCache());
		_rolename				= null;
		_isRole					= false;
                bolist                  = null;
		rellist                 = null;
		fromLineStyleMap        = new HashMap();
		toLineStyleMap          = new HashMap();
		sCueRelLineStyle        = "";
		relAlt                  = "";
		sLoggedInUser			= context.getUser();
		strCue_TipName			= objectType;
		toLineStyleMap.put(LineStyle.Bold,"iconTreeToArrowBold.gif");
		toLineStyleMap.put(LineStyle.Dotted,"iconTreeToArrowDotted.gif");
		toLineStyleMap.put(LineStyle.Dashed,"iconTreeToArrowDashed.gif");
		toLineStyleMap.put(LineStyle.Solid,"iconTreeToArrow.gif");
		fromLineStyleMap.put(LineStyle.Bold,"iconTreeFromArrowBold.gif");
		fromLineStyleMap.put(LineStyle.Dotted,"iconTreeFromArrowDotted.gif");
		fromLineStyleMap.put(LineStyle.Dashed,"iconTreeFromArrowDashed.gif");
		fromLineStyleMap.put(LineStyle.Solid,"iconTreeFromArrow.gif");
    }
	
	/**
	 * Runs the list query for sLoggedInUser, splits the output on newlines, trims each line and
	 * returns the names sorted. If the command throws, result becomes the query plus
	 * "---FAILED---", so the FAILED check prints it and an empty list is returned.
	 */
	public StringList getCueTipList(Context context)
	{
	     MQLCommand mql        = new MQLCommand();
	     String query          = "list " + strCue_TipName + " user $1";
	     String result         = "";
	     try
	     {
		mql.open(context);
		mql.executeCommand(context,query,sLoggedInUser);
		result = mql.getResult();
		mql.close(context);
	     }
	     catch(Exception e)
	     {
	     	result = query + "---FAILED---" + e;
	     }   
	     result         = result.trim();
	     StringList sl  = new StringList();
	     // Empty output gives an empty list rather than null.
	     if(!"".equals(result))
	     {
		if( (result.indexOf("FAILED"))== -1)
		{
			StringTokenizer sti = null;
			String sObj = null;
			sti = new StringTokenizer(result, "\n");
			while (sti.hasMoreTokens())
			{
				sObj = sti.nextToken().toString().trim();
				sl.addElement(sObj);
			}
			sl.sort();
			return(sl);
	     	}
		else
		{
			System.out.println("Error in IEF_INFCueTip.getCueTipList() --> " + result);
		}
		return(sl);
	     }
	     else
	     {
		return(sl);
	     }
	}
	
	/**
	 * listItem is a comma-separated list. If it contains "::" anywhere, only the first token is
	 * read and its prefix becomes the role name, so "Engineer::MyCue,..." sets _rolename to
	 * "Engineer". Otherwise each named item is made active and every other item the user owns is
	 * made inactive. For example, owned {A,B,C} with listItem "A, C" activates A and C and
	 * deactivates B.
	 */
	public void setCueTips(Context context,String listItem)
    {
		if(listItem.indexOf("::") != -1)
		{
			_isRole = true;
		}

    	StringTokenizer sti = null;
		sti = new StringTokenizer(listItem, ",");
		if(!_isRole)
		{
			MQLCommand mql         = new MQLCommand();
			String theQuery        = sLoggedInUser;

			// Read before any modify runs, so it lists everything the user owned at the start.
			StringList li		   = getCueTipList(context);
			Vector vSelectedItems  = new Vector(0,1);
			try
			{
				mql.open(context);
				while (sti.hasMoreTokens()) 
				{
					theQuery          = "";
					String objectName = sti.nextToken().toString().trim();
					theQuery          = "modify " + strCue_TipName + " $1 " + "active";
					mql.executeCommand(context,theQuery,objectName);
					vSelectedItems.add(objectName);
				}
				// Matching is by exact string after trimming, so a name that differs in case or
				// spelling is deactivated as well.
				li.removeAll(vSelectedItems);
				for(int inc = 0; inc < li.size(); inc++)
				{
					theQuery          = "";
					String objectName = li.get(inc).toString().trim();
					theQuery          = "modify " + strCue_TipName + " $1 " + "inactive";
					mql.executeCommand(context,theQuery,objectName);
				}
				mql.close(context);
			}
			catch(Exception e)
			{
				// An exception stops the remaining modify commands; it is printed and not
				// rethrown.
				System.out.println("Exception in IEF_INFCueTip.setCueTips() --> " + e.getMessage());
			}
		}
		else
		{
			if(sti.hasMoreTokens())
			{
				String strRole = sti.nextToken().toString().trim();
				_rolename = strRole.substring(0, strRole.indexOf("::"));
			}
		}
    }

	/**
	 * In role mode this always returns false. Otherwise strObjectName equal to "Tip" (ignoring
	 * case) opens a Tip, and any other value opens a Cue. A MatrixException also yields false.
	 */
	public boolean isCueTipActive(Context context,String strName,String strObjectName)
	{
		boolean isActive = false;
		
		if(_isRole)
		{
			isActive = false;
		}
		else if("Tip".equalsIgnoreCase(strObjectName) )
		{
			Tip busTip = new Tip(strName);
			try
			{
				busTip.open(context,true);
				isActive = busTip.isActive();
				busTip.close(context);
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.isCueTipActive(TIP) --> " + mex.getMessage());
				isActive = false;
			}
		}
		else
		{
			Cue busCue = new Cue(strName);

			try
			{
				busCue.open(context,true);
				isActive = busCue.isActive();
				busCue.close(context);
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.isCueTipActive(CUE) --> " + mex.getMessage());
				isActive = false;
			}
		}
		return isActive;
	}
	
	public void applyCueChange(Context context)
	{
		Visuals visuals = null;
		IEF_INFApplyCueTask infApplyCueTask = null;

		if(!_isRole)
		{
			try
			{
				// Re-establishes the session with the same user, password and vault before the
				// default visuals are read.
				context.resetContext(context.getUser(),context.getPassword(),context.getVault().getName());			
				visuals=context.getDefaultVisuals();
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.applyCueChange() --> " + mex.getMessage());
			}
			// The task receives the visuals read above; if the reset threw, visuals is still null
			// at this point.
			if( bolist!=null && bolist.size()>0 )
			{
				
				infApplyCueTask= new IEF_INFApplyCueTask( context,visuals,bolist,rellist);
				try
				{
					infApplyCueTask.applyVisuals(bolist,rellist);
				}
				catch(MatrixException mex)
				{
				  
					System.out.println("Matrix Exception in IEF_INFCueTip.applyCueChange() --> infapplycuetask.applyVisuals() --> " + mex.getMessage());
				}
			}
		}
		else
		{
			// Role mode applies the role's visuals instead; nothing happens if no role name was
			// parsed.
			if(_rolename != null)
			{
				Role role = new Role(_rolename);
				roleChanged(context,role);
			}
		}
	}

	/**
	 * Same flow as applyCueChange, but uses IEF_ApplyTipTask in user mode. Role mode goes through
	 * roleChanged, which applies cues.
	 */
	public void applyTipChange(Context context)
	{
		Visuals visuals=null;
		IEF_ApplyTipTask infApplyTipTask = null;

		if(!_isRole)
		{
			try
			{
				context.resetContext(context.getUser(),context.getPassword(),context.getVault().getName());	
				visuals=context.getDefaultVisuals();
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.applyTipChange() --> " + mex.getMessage());
			}

			if( bolist!=null && bolist.size()>0 )
			{
				infApplyTipTask=new IEF_ApplyTipTask(context,visuals,bolist,rellist);
				try
				{
					infApplyTipTask.applyVisuals(bolist,rellist);
				}
				catch(MatrixException mex)
				{
	               
					System.out.println("Matrix Exception in IEF_INFCueTip.applyTipChange() --> applytiptask.applyVisuals() --> "+ mex.getMessage());
				}
			}
		}
		else
		{
			if(_rolename != null)
			{
				Role role = new Role(_rolename);
				roleChanged(context,role);
			}
		}
	}

    /**
     * Replaces any previously stored object and relationship lists.
     */
    public void setVals(Context context,String[] objs,String[] rels) 
	{
	createBusRelList(context,objs, rels);
	}

    /**
     * Each objs entry builds an IEF_INFBusinessObject; one that throws is left out of bolist. Each
     * relationship is added to rellist even when opening it fails. A null array leaves the
     * matching list empty.
     */
    private void createBusRelList(Context context,String[] objs, String[] rels)
    {
	bolist=new BusinessObjectList();
	rellist=new RelationshipList();
	if(objs!=null)
	{
		IEF_INFBusinessObject busOb = null;
		for(int i=0;i<objs.length;i++)
		{
			try
			{
				busOb = new IEF_INFBusinessObject(objs[i]); 
				bolist.addElement(busOb);
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.createBusRelList()[INFBusinessObject] --> "+ mex.getMessage());
			}
		}
	}
	if(rels!=null)
	{
		Relationship rel=null;
		for(int i=0;i<rels.length;i++)
		{
			rel=new Relationship(rels[i]);
			try
			{
				rel.open(context);
			}
			catch(MatrixException mex)
			{
				System.out.println("Matrix Exception in IEF_INFCueTip.createBusRelList()[Relationship] --> "+ mex.getMessage());
			}
			rellist.addElement(rel);
		}
	}
    }

	public BusinessObjectList getBusList()
	{
		return bolist;
	}

	public RelationshipList getRelList()
	{
		return rellist;
	}

	/**
	 * Expands the object one level, finds the first relationship whose toString equals
	 * relationshipName, and returns an img tag for its arrow with the tip text as alt. Returns ""
	 * when nothing matches or a MatrixException occurs.
	 */
	public String applyCuesToRelationship(Context context,String objectId,String relationshipName,String strLanguage)
	{
		sCueRelLineStyle = "";
		ExpandRelationshipList ExpRelList 	= null;
		ExpandRelationshipItr ExpRelItr		= null;
		Expansion expansion 				= null;
		ExpandRelationship xr 				= null;
		BusinessObject busobj 				= null;
		try
		{
			busobj = new BusinessObject(objectId);		
			busobj.open(context, context.getDefaultVisuals());
			// Depth 1 with empty type and relationship patterns.
			expansion = util.expandBusObject(context, busobj, (short)1, "", "", (short)0, false, context.getDefaultVisuals());
			ExpRelList  	= expansion.getRelationships();
			ExpRelItr 		= new ExpandRelationshipItr(ExpRelList);
			if(ExpRelItr!=null)
			{
				while(ExpRelItr.next())
				{
					xr	= ExpRelItr.obj();			
					if(relationshipName.equals(xr.toString()))
					{
						if (xr.isFrom())
						{
							// With neither highlight nor foreground set, the plain solid arrow is
							// used whatever the line style.
							if( null == xr.getHighlight() && null==xr.getForeground() )
							{
								sCueRelLineStyle = "iconTreeToArrow.gif";
							}
							else
							{
								sCueRelLineStyle = (String)toLineStyleMap.get(xr.getLineStyle());
							}
							relAlt = xr.getTip();
							// Line breaks become commas so the tip fits in one alt attribute, e.g.
							// "Rev A\nOwner X" becomes "Rev A,Owner X".
							relAlt = relAlt.replace('\n', ',');
							relAlt = relAlt.replace('\r', ',');
						} 
						else
						{
							if( null == xr.getHighlight() && null==xr.getForeground() )
							{
								sCueRelLineStyle = "iconTreeFromArrow.gif";
							}
							else
							{
								sCueRelLineStyle = (String)fromLineStyleMap.get(xr.getLineStyle());
							}
							relAlt = xr.getTip();
							relAlt = relAlt.replace('\n', ',');
							relAlt = relAlt.replace('\r', ',');
						}
						// Blank or "null" tip text falls back to a localized prompt from the
						// string resource.
						if( ("".equals(relAlt))||("null".equalsIgnoreCase(relAlt))||( null == relAlt ) )
						{
							relAlt = i18nStringNowLocal("emxInfoCentral.Tree.ClickRel", strLanguage);
						}
						if(!"".equals(sCueRelLineStyle))
						{
							sCueRelLineStyle = "<img src=images/"+ sCueRelLineStyle+" border=0  align=absmiddle alt='"+relAlt+"' >";
						
						}			
			   			// Only the first matching relationship is used.
			   			break;	
					}
				}				
			}
		}
		catch(MatrixException mex)
		{
			System.out.println("Matrix Exception in IEF_INFCueTip.applyCuesToRelationship()[IEF_INFBusinessObject] --> " + mex.getMessage());
		}	
		return sCueRelLineStyle;
	}
	
	
	/**
	 * state must be "active" or "inactive" (any case); anything else is printed and ignored. Each
	 * comma-separated filter name gets its own modify command on one MQL session.
	 */
	public void setFilters(Context context,String sFilters,String state)
    {
		StringTokenizer sti = null;

		if(!"active".equalsIgnoreCase(state) && !"inactive".equalsIgnoreCase(state))
		{
			System.out.println("Exception in IEF_INFCueTip.setFilters(sFilters,state)--> invalid state " + state);
			return;
		}

		sti = new StringTokenizer(sFilters, ",");
		MQLCommand mql         = new MQLCommand();
		String commandType     = "";
		try
		{
			mql.open(context);
			while (sti.hasMoreTokens()) 
			{
				commandType     = "";
				String filterName = sti.nextToken().toString().trim();
				commandType          = "modify Filter $1 " + state;
				mql.executeCommand(context,commandType,filterName);
			}
			mql.close(context);
		}
		catch(Exception e)
		{
			System.out.println("Exception in IEF_INFCueTip.setFilters(sFilters,state)--> " + e.getMessage());
		}
    }
	
	/**
	 * Collects the names of the active filters in the default visuals, deactivates them, resets
	 * the context, and returns them comma-joined so resetFilter can restore them. For example,
	 * active F1 and F2 build "F1,F2,", which the trailing cut turns into "F1,F2". With no active
	 * filters it returns "".
	 */
	public String setFilter(Context context)
	{
		String sOutput = "";
		try
		{
			Visuals visuals		 = context.getDefaultVisuals();
			FilterList filterlist= visuals.getFilters();

			for(int i=0;i<filterlist.size();i++)
			{
				Filter filetr = (Filter)filterlist.find(filterlist.get(i).toString());
				if(filetr.isActive())
					sOutput +=filterlist.get(i).toString()+",";
			}	

			if ( 0 != sOutput.length() )
			{
				// Removes the trailing comma added by the loop.
				sOutput = sOutput.substring(0, sOutput.length() -1);
				setFilters(context, sOutput, "inactive");
			}
			context.resetContext(context.getUser(),context.getPassword(),context.getVault().getName());	
		}
		catch(Exception _ex)
		{
			System.out.println("Exception in IEF_INFCueTip.setFilter()--> " + _ex.getMessage());
		}
		return sOutput;
	}

	/**
	 * An empty string does nothing; otherwise each listed filter is set active.
	 */
	public void resetFilter(Context context, String filterNames)
	{
		if( 0 != filterNames.length() )
		{
			setFilters(context, filterNames, "active");
		}
	}

	/**
	 * Looks the token up in the InfoCentral string resource for strLang and returns the token
	 * itself when the lookup gives null or "".
	 */
	private String i18nStringNowLocal (String strToken, String strLang ) 
	{

		String strRetValue = strToken;
		String strFile = "emxInfoCentralStringResource ";
		String strValue = "";
		i18nNow loc = new i18nNow ( );
		strValue = loc.GetString(strFile, strLang, strToken);
		if ( !"".equals(strValue) && strValue!=null )
		{
			strRetValue = strValue;
		}
		return strRetValue;
	}

	/**
	 * Appends "role::name" for each item every role of the user owns, e.g. role Designer owning X
	 * adds "Designer::X"; setCueTips recognizes this form. It works by temporarily using each role
	 * name as sLoggedInUser for getCueTipList. A null id list starts empty.
	 */
	public StringList getListForRoles(Context context, StringList id )
	{
		StringList li	= null;

		if((id) == null)
		{
			id = new StringList();
		}

		StringList roles = getUserRoles(context);
		String sUser	 = sLoggedInUser;

		for(int cnt=0;cnt<roles.size();cnt++)
		{
			sLoggedInUser = (String)roles.get(cnt);
			li			  = getCueTipList(context);
			if(li.size()!=0)
			{
				for(int count=0;count<li.size();count++)
				{
					id.addElement(sLoggedInUser+"::"+(String)li.get(count));
				}
			}
		}

		sLoggedInUser = sUser;
		return id;
	}

	/**
	 * Connects, opens the role, writes each visuals collection back from its own getter, applies
	 * the role's visuals through the cue task when objects are stored, then closes the role.
	 * Disconnect runs in finally, so it happens even when an earlier step throws.
	 */
	private void roleChanged(Context context, Role roleObj)
	{
		try
		{
			context.connect();
			roleObj.open(context, true);
			Visuals visuals = roleObj.getDefaultVisuals(context);
			visuals.setViews(visuals.getViews());
			visuals.setFilters(visuals.getFilters());
			visuals.setTips(visuals.getTips());
			visuals.setCues(visuals.getCues());
			visuals.setTables(visuals.getTables());
			visuals.setToolSets(visuals.getToolSets());
			if( bolist!=null && bolist.size()>0 )
			{
				IEF_INFApplyCueTask infApplyCueTask=new IEF_INFApplyCueTask( context,visuals,bolist,rellist);
				try
				{
					infApplyCueTask.applyVisuals(bolist,rellist);
				}
				catch(MatrixException mex)
				{
					System.out.println("Matrix Exception in IEF_INFCueTip.applyCueChange() --> infapplycuetask.applyVisuals() --> " + mex.getMessage());
				}
			}

			roleObj.close(context);	
		}
		catch (MatrixException ex)
        {
            System.out.println("Matrix Exception--> "+"--> " + ex.getMessage());			
        }
        finally
        {			
            try
            {
				context.disconnect();
            }
            catch (Exception ex)
            {
                System.out.println("Matrix Exception--> "+"Finally --> " + ex.getMessage());
            }
        }
	}

	/**
	 * Returns the names of the roles in the context's default visuals.
	 */
	private StringList getUserRoles(Context context)
	{
		StringList roles = new StringList();

		Visuals visuals	 = null;

		try
		{
			visuals = context.getDefaultVisuals();
		} 
		catch (MatrixException e)
		{
			System.out.println("~~~~~~Exception in IEF_INFCueTip.getUserRoles() = " + e.getMessage());
		}

		RoleList roleList=visuals.getRoles();

		for(int temcpr=0;temcpr<roleList.size();temcpr++)
		{
			roles.addElement(roleList.get(temcpr).toString());
		}

		return roles;
	}

	/**
	 * Same result as getCueTipList for the current user.
	 */
	public StringList getList(Context context)
	{
		return getCueTipList(context);
	}
}
