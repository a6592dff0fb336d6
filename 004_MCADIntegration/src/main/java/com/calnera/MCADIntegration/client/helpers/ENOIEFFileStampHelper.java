/*
 * Stamps each CAD object node with the current last-modified time of its local file, but only when
 * the global config for the integration named by the root's cse attribute enables hash code
 * computation. For each cadobject under cadobjectlist, it joins dirname and filename into a path,
 * adding a separator if needed, and sets filemodificationstamp when that file exists. A
 * DSCClientException is logged and not rethrown, so callers see no failure.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.util.Enumeration;

public class ENOIEFFileStampHelper 
{

	private DSCClientContext clientContext = null;
    private MCADLogger logger = null;
    
    public ENOIEFFileStampHelper(DSCClientContext dscClientContext)
    {
		clientContext = dscClientContext;
		logger  = clientContext.getDebugLogger();
    }
	
	public void updateFileStamp(IEFXmlNode rootNode)
	{
		logger.logDebug(this,"Entering ....");
		
		String cse                  = rootNode.getAttribute("cse");
		boolean hashCodeComputation = false;
		
		try 
		{
			// The config for cse decides whether the nodes are touched at all. When it is off, the
			// root is left unchanged.
			hashCodeComputation = clientContext.getGCO(cse).isEnableHashcodeComputation();
			
			if (hashCodeComputation) 
			{
				
			Enumeration nodeObjects = rootNode.getChildByName("cadobjectlist").getChildrenByName("cadobject");
				
				while(nodeObjects.hasMoreElements())
				{
					IEFXmlNode currentNode = (IEFXmlNode)nodeObjects.nextElement();
					
					currentNode.getAttribute("type");
					String fileDirectory = currentNode.getAttribute("dirname");
					String strFileName = currentNode.getAttribute("filename");
					
					// For example, dirname "C:\work" and filename "a.prt" give "C:\work\a.prt" on
					// a system whose separator is "\".
					if(!fileDirectory.endsWith(File.separator))
					{
						fileDirectory = fileDirectory+File.separator;
		}
					
					String strCompleteFileName = fileDirectory+strFileName;
					File assFile = new File(strCompleteFileName);
					
					// A node without a filename is skipped, even though a path was already built
					// from it.
					if (strFileName != null) 
					{
						if(assFile.exists())
						{
	                    // Written as decimal milliseconds, the same form readTimeStampFromFile
	                    // produces for comparison with a record's stamp.
	                    currentNode.setAttributeValue("filemodificationstamp",
	                                String.valueOf(assFile.lastModified()));
						}	
	            	
	            }
	            
		} 
			}
		} 
		catch (DSCClientException e) 
		{
			// Stamps already set before the exception remain on their nodes, and the method
			// returns normally.
			logger.logDebug(this, e.getStackTrace().toString());
		}
		finally
		{
			logger.logDebug(this,"Exiting ....");
		}
	}

}
