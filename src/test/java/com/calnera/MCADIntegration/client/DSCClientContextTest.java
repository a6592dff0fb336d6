package com.calnera.MCADIntegration.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.SetUserDirAliasCommandHdlr;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** The CAD tool's setuserdiralias through the client's SetUserDirAliasCommandHdlr, which stores the aliases through the context. */
class DSCClientContextTest {

	@Test
	void aliasMapTheServerDoesNotStoreAnswersAFailure(@TempDir Path dir) throws Exception {
		WebApp.base();
		// a session the server does not know, as after a timeout, so it refuses the upload
		WireClientContext context = WireClientContext.on(new WebApp(), dir);
		context.connect();
		String answer = new SetUserDirAliasCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"setuserdiralias\" cse=\"SolidWorks\"><userdiraliaslist><userdiralias><name>WORK</name><value>" + dir + "</value></userdiralias></userdiraliaslist></command>")).getResponse();
		assertEquals("failure", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
	}
}
