/*
 * Caches one DSCQueue per queue name in a static map and creates it on first request with the
 * resolved DSCQueue type, so later callers share one instance and its synchronized methods.
 */
package com.calnera.MCADIntegration.server.batchprocessor;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public final class DSCQueueFactory
{
	private static Map<String, DSCQueue> store = new HashMap<String, DSCQueue>();

	private DSCQueueFactory()
	{
		
	}

	public static synchronized DSCQueue getInstance(Context context,String queueName) throws Exception
	{
		DSCQueue queue = null;
		try 
		{
			queue = store.get(queueName);
			
			if (queue == null)
			{
				queue = new DSCQueue(context, DSCBackgroundProcessorUtil.getActualNameForAEFData(context, "type_DSCQueue"), queueName);
				store.put(queueName, queue);
			}
		} 
		catch( Exception ex ) 
		{
			// A failed creation is printed, nothing is stored and null is returned, so the next
			// call tries again.
			System.out.println( "QueueFactory: getInstance:Exception ==" );
			ex.printStackTrace();
		}
		  
		return queue;
	}
}
