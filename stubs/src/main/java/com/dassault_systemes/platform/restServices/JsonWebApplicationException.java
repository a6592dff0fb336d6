// Stand-in for the vendor platform's REST services: a failure answered with a status and a JSON error body.
package com.dassault_systemes.platform.restServices;

import jakarta.json.Json;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/** The body is {"error":{"code":STATUS,"message":"MESSAGE"}}, as text. */
public class JsonWebApplicationException extends WebApplicationException {
	private static final long serialVersionUID = 1L;

	public JsonWebApplicationException(int status, String message) {
		super(message, Response.status(status).type(MediaType.APPLICATION_JSON).entity(Json.createObjectBuilder()
			.add("error", Json.createObjectBuilder().add("code", status).add("message", message)).build().toString()).build());
	}
}
