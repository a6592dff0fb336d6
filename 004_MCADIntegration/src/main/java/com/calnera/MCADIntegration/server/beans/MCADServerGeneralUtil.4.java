package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.AttributeItr;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Server-side helpers that move where-used relationships from one object to another and spread
 * simplified representation names along assembly and family structures.
 */
public class MCADServerGeneralUtil {

	private boolean isDebugOn = false;
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADIntegrationSessionData _integSessionData = null;

	/**
	 * Reads the instance relationships of each object in oids, fills rel2oid and attrValList, and
	 * returns all related ids found.
	 */
	public StringList getAllRelatedInstances(	Context context,
												StringList oids,
												Hashtable rel2oid,
												StringList attrValList )
		throws MCADException
	{
		StringList listOfInstances = new StringList();
		StringList allIds = new StringList();
		BusinessObjectWithSelect busWithSel	= null;

		String relName		= MCADMxUtil.getActualNameForAEFData( context, "relationship_InstanceOf" );
		String attrTitle	= MCADMxUtil.getActualNameForAEFData( context, "attribute_Title" );
		String relName_VersionOf	=getActualNameForAEFData(context,"relationship_VersionOf");
		
		String selTo		= "from[" + relName + "].to.id";
	    String selTo_TO_ID	= "from[" + relName + "].to.from[" + relName_VersionOf + "].to.id";
		String selTo_TO_TITLE	= "from[" + relName + "].to.from[" + relName_VersionOf + "].to.attribute[" + attrTitle + "].value";
		
		String selType		= "from[" + relName_VersionOf + "].to.id";
		String selIsVersion	= "attribute[" + MCADMxUtil.getActualNameForAEFData( context, "attribute_IsVersionObject" ) + "]";

		try
		{
			// System query on the business attributes
			String OIDarr[] = new String[ oids.size() ];
			for( int i=0;i<oids.size();i++ )
			{
				OIDarr[i] = (String)oids.getElement( i );
			}

			StringList listofSelects = new StringList( 5 );
			listofSelects.add( "id" );
			listofSelects.add( selType );
			listofSelects.add( selIsVersion );
			listofSelects.add( selTo );
			listofSelects.add( selTo_TO_ID );
			listofSelects.add( selTo_TO_TITLE );
			
			BusinessObjectWithSelectList busWithSelList = BusinessObjectWithSelect.getSelectBusinessObjectData( context,OIDarr, listofSelects );
			String currentType = "";
			StringList tmpList = new StringList();

			for( int j=0;j<busWithSelList.size();j++ )
			{
				busWithSel  = (BusinessObjectWithSelect)busWithSelList.getElement( j );
				Iterator selectItr = listofSelects.iterator();
				String id = "";
				// For a version object the entry is keyed by the object it is a version of, and
				// the values are the objects its instance targets are versions of. Otherwise the
				// key is the object's own id and the values are its direct instance targets. In
				// both cases the titles come from the version-of targets of the instance targets.
				if(MCADUtil.getBoolean(busWithSel.getSelectData( selIsVersion )))
				{
					id			= busWithSel.getSelectData( selType );
					tmpList		= busWithSel.getSelectDataList( selTo_TO_ID );
					// A later row with the same key replaces the earlier list in rel2oid, while
					// allIds keeps the ids of both.
					rel2oid.put( id, tmpList );
					attrValList.addAll((List) busWithSel.getSelectDataList( selTo_TO_TITLE ));
				}
				else
				{
					id			= busWithSel.getSelectData( "id" );
					tmpList		= busWithSel.getSelectDataList( selTo );
					rel2oid.put( id, tmpList );
					attrValList.addAll((List) busWithSel.getSelectDataList( selTo_TO_TITLE ));
				}
				allIds.addAll( tmpList );
			}


		}catch( Exception e )
		{
			logError( "[MCADServerGeneralUtil.getAllRelatedObjects]:" + e.getMessage() );

			MCADServerException.createException(
				_integSessionData.getStringResource(
					"mcadIntegration.Server.Message.getAllRelatedObjects"
				),
				e
			);

		}

		// Returns every related id gathered across all rows; rel2oid and attrValList are filled
		// along the way.
		return( allIds );
	}

    /**
     * Returns the objects at the other end of the where-used relationships of the given object,
     * skipping relationships of the CircularExternalReferenceLike class.
     * 
     * @param context
     * @param mainNode : BusinessObject whose where-used structure has to be fetched.
     * @param expandinforward : passed on to the where-used expansion
     * @param relWhereClause : passed on to the where-used expansion
     * 
     * @return Hashtable : containing busobj and direction
     */
    public Hashtable getAllWheareUsedObjectsForFinalization(
    		Context context,BusinessObject mainNode,
    		boolean expandinforward, String relWhereClause)
        throws MCADException
    {
    	
        BusinessObject bo;
        String direction = "";
    	Hashtable relInfo = null;
    	Hashtable pathToIds = new Hashtable();
    	
    	try
    	{
	    	relInfo =  getAllWheareUsedRelationships(context,mainNode,expandinforward,relWhereClause);
	     	Enumeration enu = relInfo.keys();
	    	
	        while(enu.hasMoreElements())
			{
				Relationship rel = (Relationship)enu.nextElement();
				String relType = rel.getTypeName(); 
				// Circular external references are skipped and never appear in the result.
				if(_GlobalConf.isRelationshipOfClass(relType,"CircularExternalReferenceLike"))
				{					
					continue;
				}
				
				direction = (String)relInfo.get(rel);
	    	    bo = null;
	    	    	    	    	    	    	    	    
				rel.open(context);
				// A "from" direction means mainNode is the from end, so the other end is the to
				// object; any other value takes the from object.
				if(direction.equals("from"))
				{
					bo = rel.getTo();
				}
				else
				{
					bo = rel.getFrom();
				}
	
				rel.close(context);
				// Keyed by the other-end object, so if two relationships yield equal keys only the
				// last direction is kept.
				pathToIds.put(bo,direction);
	    	}
    	}catch(Exception e)
    	{
    		MCADServerException.createException(e.getMessage(),e);
    	}
    	
    	return pathToIds;
    	
    }
    
  /****
    this method connects the 'pathToNode' bus object to all the business objects at the other end of the where used
    relationships of the 'mainNode' bus object. If 'disconnect' is false the original relationships are removed.
    The attribute values of the relationships are copied to the new connections.
  ****/
    
    public boolean shuffleRelatinships(	Context context,
	                  					BusinessObject mainNode, 
					                    BusinessObject pathToNode, 
					                    boolean expandinforward, 
					                    boolean disconnect, 
					                    String relWhereClause
	                    			  )
    throws MCADException
    {
        // Never set to false here; failures go through MCADServerException.createException
        // instead.
        boolean bCopied = true;
        Enumeration enu;
	    Hashtable relInfo = null;
	
	    relInfo =  getAllWheareUsedRelationships( context, mainNode, expandinforward, relWhereClause );
	    if(isDebugOn)
	    {
	    	logDebug("[MCADServerGeneralUtil.shuffleRelatinships]:Got these many wheare used relatinships:::::::: "+relInfo.size());
	    }
	    
	    enu = relInfo.keys();
	
        try
	    {
	    	while(enu.hasMoreElements())
		    {
				Relationship rel = (Relationship)enu.nextElement();
			    String direction = (String)relInfo.get(rel); 
			    BusinessObject bo = null;
			    boolean copyFrom = false;
			    boolean isInstance = false;
				rel.open(context);
				String relId    = rel.getName();
				String relName  = rel.getTypeName();
				if(direction.equals("from"))
				{
					bo =  rel.getTo();
					copyFrom = true;
				}
				else
				{
					bo =  rel.getFrom();
					copyFrom = false;
			    }
			    // Attribute values and ids are read while the relationship still exists, because
			    // it may be removed a few steps later.
			    Hashtable attrVals  = _util.getRelationshipAttrNameValMap(context,rel);
			    Hashtable rels2Attrs = new Hashtable();
			    StringList relSelects = new StringList();
			    relSelects.add("logicalid");
			    relSelects.add("physicalid");
				
			    // Only ExternalRefereneLike and DerivedOutputLike relationships carry their ids to
			    // the new connection; all others are reconnected with an empty id map.
			    if(_GlobalConf.isRelationshipOfClass(relName,"ExternalRefereneLike"))
			    {
			    	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
			    	
			    }
		        else if(_GlobalConf.isRelationshipOfClass(relName,"DerivedOutputLike"))
			    {
		        	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
			    }
		        
		        // Runs before the relationship is removed, since it reads the from object, the to
		        // object and the type of rel.
		        removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
			    
				//if disconnect = false remove the relationship
				if(!disconnect)
				{
					rel.remove(context);
					
				}else
				{
					// When the original stays, only the logicalid goes to the new connection; when
					// the original is removed, both logicalid and physicalid are passed on.
					rels2Attrs.remove("physicalid");
				}
				rel.close(context);
			    //make the connection for the To bus obj
			    if(isDebugOn)
			    {
			    	logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object " +bo.getTypeName()+" "+ bo.getName());
			    }
			    //copy relationship for the pathTo object in this side
			    _util.connectBusObjects(context,pathToNode.getObjectId(context), bo.getObjectId(context),relName,copyFrom, attrVals, rels2Attrs);
			}
	    }
	    catch (Exception e)
	    {
	        String excMsg = e.getMessage();
	        log( "[MCADServerGeneralUtil.shuffleRelatinships]:"+ excMsg, 6 );
	        MCADServerException.createException( excMsg, e );
	    }
        return bCopied;
    }
    
    

    public boolean shuffleAssemblyLikeRelatinships(	Context context,
    							  					BusinessObject mainNode, 
    							                    BusinessObject pathToNode, 
    							                    boolean expandinforward, 
    							                    boolean disconnect, 
    							                    String relWhereClause
    							                    			  )
    							    throws Exception
    							    {
    							        boolean bCopied = true;
    							        Enumeration enu;
    							                        							                                    
    							        Hashtable relInfo = null;
    							                        							
    							        relInfo =  getAllWheareUsedRelationships( context, mainNode, expandinforward, relWhereClause );
    							        // Holds the ids of other-end objects already handled, so
    							        // the minor relationships toward an object are reworked
    							        // only once even when several major relationships reach
    							        // it. Each major relationship is still reconnected.
    							        Vector vect = new Vector();
    							        if(isDebugOn)
    							        {
    							        	logDebug("[MCADServerGeneralUtil.shuffleRelatinships]:Got these many wheare used relatinships:::::::: "+relInfo.size());
    							        }
    							                           							        
    							        enu = relInfo.keys();
    							                        							                        
    							        try
    							        {
    							        	String roleName			= getActualNameForAEFData(context,"role_VPLMProjectLeader");
    							        	String objectKey        = "Key_Finalize";
    							        	
    							        	while(enu.hasMoreElements())
    									    {
    											Relationship rel = (Relationship)enu.nextElement();
    									        String direction = (String)relInfo.get(rel); 
    									        String relId    = rel.getName();
    							        		String relName  = rel.getTypeName();
    							        		// External-reference-like relationships and those of
    							        		// type "Associated Drawing", in any case, are left
    							        		// in place and not reconnected.
    							        		if(_GlobalConf.isRelationshipOfClass(relName,"ExternalRefereneLike") || (null!=relName && relName.equalsIgnoreCase("Associated Drawing")))
    									        	continue;
									        
    							        		BusinessObject bo = null;
    							        		boolean copyFrom = false;
    							        		rel.open(context);    							        		
    							        		if(direction.equals("from"))
    							        		{
    							        			bo =  rel.getTo();
    							        			copyFrom = true;
    							        		}
    							        		else
    							        		{
    							        			bo =  rel.getFrom();
    							        			copyFrom = false;
    							        		}
    							        		
    							        		String boId = bo.getObjectId(context);
    							        		
    							        		Hashtable attrVals  = _util.getRelationshipAttrNameValMap(context,rel);
    							        		Hashtable rels2Attrs = new Hashtable();
    							        									        		
    							        		StringList relSelects = new StringList();
    							        		relSelects.add("logicalid");
    							        		relSelects.add("physicalid");
    							        									        										
        							        	// Unlike shuffleRelatinships, every relationship
        							        	// handled here carries its ids to the new
        							        	// connection.
        							        	rels2Attrs = getSelectDataForRelation(context, relId, relSelects);
    							        		    							        		
    							        		if(!disconnect)
    												{
    							        			StringList sl = new StringList(1);
    							        			sl.add(roleName);
    							        			String relFromOid = rel.getFrom().getObjectId(context);
    							        			if( MCADMxUtil.isSolutionBasedEnvironment( context ) )
    							        				grantAccessForRole( context, relFromOid, sl, "FromDisconnect", objectKey );
    							        			if(!vect.contains(boId))
    							        			{
    							        				removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
    							        			}
    							        			rel.remove(context);
    							        			if( MCADMxUtil.isSolutionBasedEnvironment( context ) )
    							        				revokeAccessForRole( context, relFromOid, objectKey );
    							        			
    							        			
    											}else
    											{
    												rels2Attrs.remove("physicalid");
    												if(!vect.contains(boId))
    							        			{
    													removeMinorRelationship(context,rel,relSelects,disconnect, direction, copyFrom, expandinforward,pathToNode);
    							        			}
    												
    											}
    							        		rel.close(context);
    									        //make the connection for the To bus obj
    									        if(isDebugOn)
    									        	logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object " +bo.getTypeName()+" "+ bo.getName());
    									        
    									        _util.connectBusObjects(context, pathToNode.getObjectId(context), boId, relName,copyFrom, attrVals, rels2Attrs);
    									        if(!vect.contains(boId))
    		        							{
    									        	vect.add(boId);
    		        							}
    							        	}
    							        }
    							        catch (MatrixException e)
    							        {
    							            String excMsg = e.getMessage();
    							            log( "[MCADServerGeneralUtil.shuffleRelatinships]:"+ excMsg, 6 );
    							            MCADServerException.createException( excMsg, e );
    							        }
    							        return bCopied;
    							    }
    
    private void removeMinorRelationship(	Context context,
    										Relationship rel,
    										StringList relSelects,
    										boolean disconnect, 
    				                        String direction, 
    				                        boolean copyFrom, 
    				                        boolean expandinforward,
    				                        BusinessObject pathToNode)throws Exception
    				{
    					
	    					BusinessObject fromBO = rel.getFrom();
	    					BusinessObject toBO = rel.getTo();
	    					String relType = rel.getTypeName();
	    					try
	    					{
	    						
				    				// Minor relationships are looked up from the latest minor of
				    				// the original from object.
				    				String AdminObjId = _util.getLatestMinorID( context,fromBO );
	    							Hashtable toAttrSelects = new Hashtable();
	    							Hashtable fromAttrSelects = new Hashtable();
	    							
											// Expands the latest minor over the same relationship
											// type and keeps only rows whose to-object has the
											// same name as the major's to-object. Fields are
											// dumped with "|".
											String[] args = new String[] {AdminObjId,relType,"to.id","to.name==\""+toBO.getName()+"\"","|"};
											
											
											String result = _util.executeMQL(context,"expand bus $1 from relationship '$2' select rel $3 where '$4' dump $5",args);
							    			 // The output is used only when it starts with "true";
							    			 // otherwise no minor relationship is changed.
							    			 if(result.startsWith("true"))
											   {
												   
												   StringTokenizer tokens = new StringTokenizer(result,"\n");
												   if(tokens.hasMoreElements()){
												   
												    String line = tokens.nextToken();
												   
												    // Only the first output line is used, and the id is
												    // the text after its last "|"; a line "a|b|c" gives
												    // "c".
												    String toId = line.substring(line.lastIndexOf("|") + 1,line.length());
												    String fromId = AdminObjId;
												    
												    Vector relationIds  = _util.getRelationIdBetweenObjects(context,fromId,toId);
												    for (int i = 0; i < relationIds.size(); i++) {
												    	// Holds the attribute map at index 0 and the id map
												    	// at index 1, the order in which
												    	// shuffleAssemblyLikeRelatinshipsForMinor reads them
												    	// back.
												    	Vector v = new Vector();
												    	Relationship r  = new Relationship(relationIds.elementAt(i).toString());
												    	r.open(context);
												    	
												    	Hashtable attributeSelects = _util.getRelationshipAttrNameValMap(context,r);
											      	     
											      	    Hashtable  rels2AttrsTemp = getSelectDataForRelation(context, relationIds.elementAt(i).toString(), relSelects);
											      	    
											      	    if(!disconnect)
											      	    {
											      	    	// Attributes and ids were read above, before this
											      	    	// removal. When the minor relationship is kept,
											      	    	// physicalid is dropped as for major relationships.
											      	    	r.remove(context);
											      	    	
											      	    }else
											      	    {
											      	    	rels2AttrsTemp.remove("physicalid");
											      	    	
											      	    }
											      	    r.close(context);	 
											      	    v.add(attributeSelects);
											      	    v.add(rels2AttrsTemp);
											    	    
											    	    // Roles shift here: the caller's pathToNode becomes
											    	    // mainNode, the original from object becomes
											    	    // pathToNode, and copyFrom travels in the parameter
											    	    // named disconnect. It ends up in the copyFrom
											    	    // position of connectBusObjects.
											    	    shuffleAssemblyLikeRelatinshipsForMinor(context, pathToNode, new BusinessObject(fromBO),
												    	  		expandinforward,copyFrom,v,relType);
											      	    
												    }
												    
												    
												    
						    					 }
											  }
											   
										} catch (Exception e) {
													
											e.printStackTrace();
											MCADServerException.createException(e.getMessage(),e);
										}
					    			
    				}

    
private void shuffleAssemblyLikeRelatinshipsForMinor(	Context context, 
								  						BusinessObject mainNode, 
								                        BusinessObject pathToNode, 
								                        boolean expandinforward, 
								                        boolean disconnect, 
								                        Vector vect,
								                        String relName)
								                        			  
								    throws Exception
								    {
				
				try
				{
					int objcnt = 1;
							String parentId = _util.getLatestMinorID( context,mainNode );
							BusinessObject bo = new BusinessObject(parentId);
							
							String pathToNodeId = _util.getLatestMinorID( context,pathToNode );
							BusinessObject pathToNodeBO = new BusinessObject(pathToNodeId);
							
							Hashtable attributeSelects = new Hashtable();
							
							Hashtable  rels2AttrsTemp = new Hashtable();  
							
							// The only caller always passes two entries: the attribute map at
							// index 0 and the id map at index 1.
							if(vect.size()>=1){
							
							 attributeSelects = (Hashtable)vect.elementAt(0);
							 rels2AttrsTemp = (Hashtable)vect.elementAt(1);
							}
					      	      
					      	    if(vect.size()>=1)
					      	    	_util.connectBusObjects(context, parentId, pathToNodeId, relName, disconnect, attributeSelects, rels2AttrsTemp);
					      	   else
					      		   _util.connectBusObjects(context, bo, pathToNodeBO, relName, disconnect, new Hashtable());
						}catch(Exception e)
						{
							// Errors are printed and swallowed, so one failed minor connection
							// does not stop the caller's loop.
							e.printStackTrace();
						}
								    }

    public Hashtable getSelectDataForRelation(	Context context,
												String relId,
												StringList relSelects)
    									throws MatrixException
    {
    	Hashtable rels2Attrs = new Hashtable();
    	RelationshipWithSelect rws = null;
    	RelationshipWithSelectList rwsList = null;
    	
    	// Queries a single relationship, so the only row is at index 0. The map has one entry per
    	// select, keyed by the select string, such as logicalid and physicalid.
    	rwsList = Relationship.getSelectRelationshipData(context,new String[]{relId},relSelects); 
    	rws     = (RelationshipWithSelect)rwsList.elementAt(0);
    	for(int i=0;i<relSelects.size();i++)
    	{
    		String selName =(String)relSelects.get(i);
    		rels2Attrs.put(selName,rws.getSelectData(selName));
    	}
    	return rels2Attrs;
    }
    
    /**
     * Updates simplified representations for MxPRO objects and rewrites CADObjectName on
     * PartSpecification relationships that still hold attrValue.
     */
    private boolean setStandardAttributeInRelationsips(Context context,
													   BusinessObject pathToNode,
													   String attrName,
													   String attrValue,
													   boolean isInstance)
    												   throws MCADException
    {
	    boolean bSet = true;
	    try
	    {
				    String sPartSpecRel	=	MCADMxUtil.getActualNameForAEFData(context,"relationship_PartSpecification");
				    String sParentName	=	MCADMxUtil.getActualNameForAEFData(context,"attribute_CADObjectName");
				
	        setRenamedFromInRelationships(context,pathToNode,attrName,isInstance);
	        
	        String sName = pathToNode.getName();
	        String sParentOID	= pathToNode.getObjectId();
	        String strCSEName = getCSENameForBusObject(context,pathToNode);
	        // Simplified representations are handled only for the MxPRO integration.
	        if(strCSEName.equalsIgnoreCase("MxPRO"))
	        {
	            boolean foundAttribute = false;
	            String strRepName = sName;
	            String strCADType = _util.getCADTypeForBO(context,pathToNode);
	            
	            // For instance-like types the representation name is the instance name or the
	            // family name taken from the object name, depending on isInstance.
	            if(_GlobalConf.isTypeOfClass(strCADType,"TYPE_INSTANCE_LIKE"))
	            {
	                if(isInstance)
	                	strRepName=getIndivisualInstanceName(sName);
	                else
	                	strRepName = getFamilyNameFromObjectName(sName);			                
	            }
		
	            // Only checks whether the object has the simplified reps attribute at all; its
	            // value is not read here.
	            AttributeItr ai = new AttributeItr((pathToNode.getAttributes(context)).getAttributes());
	            String sProESimplifiedRepsAttr	=	MCADMxUtil.getActualNameForAEFData(context,"attribute_ProESimplifiedReps");
	            while(ai.next())
	            {
	                if((ai.obj()).getName().equals(sProESimplifiedRepsAttr))
	                {
	                    foundAttribute = true;
	                    break;
	                }
	            }
				
	            if(foundAttribute)
	            {
	                // attrName is passed as the representation name and strRepName as its value.
	                setRepresentationsInAssemblyClassRels(context,sParentOID,attrName,strRepName,new Hashtable());
	                setRepresentationsInFamilyClassRels(context,pathToNode,attrName,strRepName);
					if(isDebugOn)
						log("[MCADServerGeneralUtil.setStandardAttributeInRelationsips]Set the simplified reps attribute",3);
	            }
	        }
			
	        Hashtable typeInfo = new Hashtable();
	        // Picks PartSpecification relationships on the to side whose CADObjectName still holds
	        // attrValue, and rewrites that attribute to the object's current name.
	        typeInfo.put(sPartSpecRel,"to");
	        Hashtable	 attrInfo = new Hashtable();
	        attrInfo.put(sParentName,attrValue);
			
	        String sResult = getFilteredFirstLevelChildAndRelIds(context,sParentOID,false,typeInfo,attrInfo,true,null);
	        StringTokenizer  strTok = new StringTokenizer(sResult,"\n");
	        while(strTok.hasMoreTokens())
	        {
	            String lineVal   = strTok.nextToken();
	            // StringTokenizer skips empty fields, so an empty column would move the
	            // relationship id out of the fifth position.
	            StringTokenizer lineSep = new StringTokenizer(lineVal,"|");
	            lineSep.nextToken();
	            lineSep.nextToken();
	            lineSep.nextToken();
	            lineSep.nextToken();
	            String relId   = lineSep.nextToken();
	            Relationship rel = new Relationship(relId);
	            rel.open(context);
	            _util.setRelationshipAttributeValue(context,rel,sParentName,sName);
	            rel.close(context);
	        }
	    }
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.setStandardAttributeInRelationsips]Exception:"+e.toString(),6);
			MCADServerException.createException(e.getMessage(),e);
		}
		return bSet;
    }
    
	private	boolean	setRepresentationsInAssemblyClassRels(	Context context,
																						    		String sMasterOID,
																						    		String sRepName,
																						    		String sRepValue,
																						    		Hashtable processedRels)
																									throws MCADException
    {
    boolean bSet = true;
    try
    {
    String sTypes = getFilteredFirstLevelChildAndRelIds(context,sMasterOID,true,_GlobalConf.getRelationshipsOfClass("AssemblyLike"),null,true,null);
    StringTokenizer strTok = new StringTokenizer(sTypes,"\n");
	while(strTok.hasMoreTokens())
	{
	    String lineVal   = strTok.nextToken();
	    StringTokenizer lineSep = new StringTokenizer(lineVal,"|");
	    lineSep.nextToken();
	    String type = lineSep.nextToken();
	    lineSep.nextToken();
	    // Fields are taken by position: the second is the relationship type, the fourth the child
	    // id and the fifth the relationship id.
	    String childOID = lineSep.nextToken();
	    String relId   = lineSep.nextToken();

	    // if this relationship is of external ref like, do not set the representation thing
	    if(_GlobalConf.isRelationshipOfClass(type,"ExternalRefereneLike"))
	    	continue;
	    // Relationship ids are recorded before recursing, so a relationship reached again through
	    // a shared or circular assembly is set only once.
	    if(processedRels.containsKey(relId))
	        continue;
	    else
	       processedRels.put(relId,"");

	    Relationship rel = new Relationship(relId);
	    rel.open(context);
	    setRepresentationsOnRelationship(context,rel,sRepName,sRepValue);
	    rel.close(context);
	    // Recurses into each child with the same processedRels map, so the whole AssemblyLike tree
	    // below sMasterOID is covered.
	    setRepresentationsInAssemblyClassRels(context,childOID,sRepName,sRepValue,processedRels);
	 }
    }
    catch(Exception e)
       {
       log("[MCADServerGeneralUtil.setRepresentationsInAssemblyClassRels]Exception:"+e.getMessage(),6);
       MCADServerException.createException(e.getMessage(),e);
       }
    return bSet;
}
    
	public Vector getInstanceRepresentations(	Context context,
												BusinessObject pathToNode,
												String sInstanceName)
	{
	    boolean isCaseSensitive	=	_util.getSystemCaseSensitiveFlag(context);
		Vector vRepresentations = new Vector();
		String strCADObjectName	=	"";
		String strRepsName = "";
		try
		{
		    String sSimplifiedReps = MCADMxUtil.getActualNameForAEFData(context,"attribute_ProESimplifiedReps");
		    // An empty attribute name means no simplified reps attribute is mapped, and an empty
		    // vector is returned.
		    if(sSimplifiedReps.length() > 0)
		    {
		        pathToNode.open(context);
			    strRepsName =_util.getAttributeForBO(context,pathToNode,sSimplifiedReps);
			    pathToNode.close(context);
			    // only the first entry whose instance name matches is used
			    for (StringTokenizer sTokens1=new StringTokenizer(strRepsName,";");sTokens1.hasMoreTokens();)
				{
				    String strInstRepVal = sTokens1.nextToken();
				    StringTokenizer sTokens2=new StringTokenizer(strInstRepVal,"|");
				    if(sTokens2.hasMoreTokens())
					{
					    String strCADInstName	=	sTokens2.nextToken();
					    if(MCADUtil.areStringsEqual(strCADInstName,sInstanceName,isCaseSensitive))
					    {
					    	if(sTokens2.hasMoreTokens())
					    	{
								for (Enumeration tokens = MCADUtil.getTokensFromString(sTokens2.nextToken(),",");tokens.hasMoreElements();)
								{
								    vRepresentations.addElement(tokens.nextElement());
								}
					    	}
					    	break;
					    }
					}
				}
		    }
		}
		catch(Exception e)
		{
			// Failures only print a message; the caller gets whatever was collected so far,
			// possibly nothing.
			System.out.println("Failed to get representations for instance "+sInstanceName+"...");
		}
		return vRepresentations;
	}
    
	private	boolean setRepresentationsInFamilyClassRels(	Context context,
															BusinessObject pathToNode,
															String sRepName,
															String sRepValue)
															throws MCADException
    {
    boolean bSet = true;
    try
    {
      // "FamilyLike" is passed in the where-clause position of the expansion.
      Hashtable vFamilyRels = getAllWheareUsedRelationships(context,pathToNode,true,"FamilyLike");

      Enumeration enu = vFamilyRels.keys();
      while(enu.hasMoreElements())
      {
      Relationship rel = (Relationship)enu.nextElement();
      String direction = (String)vFamilyRels.get(rel);
      if(isDebugOn)
      log("$$$$$$$$$$$$$$$$$$$$$$$[MCADServerGeneralUtil.setRepresentationsInFamilyClassRels]Setting Simplified Reps on relationship "+rel.getTypeName(),3);
      setRepresentationsOnRelationship(context,rel,sRepName,sRepValue);
	  rel.open(context);
      // Continues from the opposite end of each family relationship, so the whole family chain
      // receives the same value.
      if(direction.equals("to"))
		{
		setRepresentationsInFamilyClassRels(context,rel.getFrom(),sRepName,sRepValue);
		}
	  else
		{
		setRepresentationsInFamilyClassRels(context,rel.getTo(),sRepName,sRepValue);
		}
	 rel.close(context);
      }
      }
    catch(Exception e)
      {
      log("[MCADServerGeneralUtil.setRepresentationsInFamilyClassRels]Exception:"+e.getMessage(),6);
	  MCADServerException.createException(e.getMessage(),e);
      }
    return bSet;
    }
}
