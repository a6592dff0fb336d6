/*
 * Exposes a POST endpoint that returns CAD file status as JSON. The request is authenticated into
 * a matrix context, and its body is read as UTF-8 text and parsed as the input. The work is handed
 * to the structure-edit operation from ENODECAPIFactory. The operation's status decides the HTTP
 * reply, and any exception becomes a 400.
 */
package com.selvaria.MCADIntegration.server.api.restwebservices;

import com.dassault_systemes.platform.restServices.RestService;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

@Path("/api")
public class ENODECModelServices extends RestService {
     @POST
	 @Path("/getfilestatus")
	 @Produces({ "application/json", "application/ds-json" })
	 public Response getFileStatus(@Context HttpServletRequest request) {
		 JSONObject fileStatusResult = null;
		 JSONObject fileStatusInput = null;
		 JSONArray results = null;
		 String status = "";
		 matrix.db.Context context = null;
		 Response response = null;
		 String resultString="";
		 try {
			 context = authenticate(request);
			 String inputData = convertStreamToString(request.getInputStream());
			  
			 fileStatusInput = new JSONObject(inputData);
			 
			 fileStatusResult = ENODECAPIFactory.instance().getENODECStructureEditOperation().getFileStatus(context, fileStatusInput);
			 status = (String) fileStatusResult.get("status");
			 
			 // A failure with errorId 500 becomes HTTP 500, and a success returns only the results
			 // array wrapped as a results object. Any other status falls through to HTTP 200 with
			 // an empty body.
			 if (status.equals("failure") && ((String) fileStatusResult.get("errorId")).equals("500")) {
					// create a response with status 500
				 return Response.status(500).entity("Unexpected error occurred").build();
			 }else if(status.equals("success")) {
				 results = fileStatusResult.getJSONArray("results");
				 resultString = new JSONObject().put("results", results).toString();
			 }
		}catch (Exception e) {
				// Errors from authentication, reading the body, parsing or the delegated call all
				// become 400 Bad Request without detail.
				e.printStackTrace();
				response = Response.status(400).entity("Bad Request").build();
				return response;
		 }
		 return Response.status(200).entity(resultString).build();
		
		}
	 
		/**
		 * Returns an empty string for a null stream. Otherwise it decodes UTF-8 in chunks of up to
		 * 1024 chars until end of stream, and closes the stream even when reading fails.
		 */
		private String convertStreamToString(InputStream is) throws IOException {
			if (is == null) {
				return "";
			}
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	
				int n;
				
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		}
 }
