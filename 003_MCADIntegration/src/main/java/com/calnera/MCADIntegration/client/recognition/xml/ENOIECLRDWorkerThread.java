/*
 * Runs one LRD write as a thread pool task. Argument 0 is the list of records and argument 1 is
 * the handler that writes them with writeLrdObjectToFile.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.List;
import java.util.Vector;

public class ENOIECLRDWorkerThread extends MCADWorkerForThreadPool {

	public ENOIECLRDWorkerThread(Vector arguments) {
		super(arguments);
	}

	/*
	 * @see com.calnera.MCADIntegration.client.MCADWorkerForThreadPool#taskWorker()
	 */
	@Override
	public Vector taskWorker() throws MCADException {	
		List fullLrdObject = (List)_args.get(0);
		ENOIECLRDXMLHandler lrdHandler =  (ENOIECLRDXMLHandler)_args.get(1);
		try {
			lrdHandler.writeLrdObjectToFile(fullLrdObject);
		} catch ( Exception e) {
			e.printStackTrace();
			// Any exception is turned into a message in the results instead of being thrown, so
			// callers must check the results for failures.
			_results.add(e.getMessage());
		}	
		return _results;
	}
}
