/*
 * Creates a comment on a freshly checked-in assembly, commits it, reads it back, deletes it and
 * reads again. send posts to a named server command and fails unless the code is StateSuccessful.
 * comments asks for one object's comments with the get action and returns the first comment
 * element. The steps must run in this order: the commit needs the major id the create answer
 * gives, and the delete needs the comment id the get answer gives.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The commentactions command on a checked-in assembly, each action sent as IEFCommentActionsHdlr sends it. */
class IEFCommentsActionManagerTest {

	private static IEFXmlNode send(WebApp client, String command, Object payload) throws Exception {
		IEFServerResponse response = client.send(WebApp.command(command, "SolidWorks"), payload);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		return (IEFXmlNode) response.getOutputObject();
	}

	private static IEFXmlNode comments(WebApp client, String oid) throws Exception {
		IEFXmlNode objects = send(client, "handleCommentGetComand",
				MCADXMLUtils.parse("<command cname=\"commentactions\" action=\"get\"><objectlist><object oid=\"" + oid + "\" cid=\"c1\"/></objectlist></command>", "UTF8"));
		// Follows object, then commentlist, then comment, taking the first of each.
		return objects.getChildByName("object").getChildByName("commentlist").getChildByName("comment");
	}

	@Test
	void aCommittedCommentIsReadBackUntilItIsDeleted() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "reviewed-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		String assembly = MCADMxUtil.findObject(client.data.getContext(), "MCAD Assembly", name, "A");

		IEFXmlNode created = send(client, "handleCommentCreateComand", MCADXMLUtils.parse("<command cname=\"commentactions\" action=\"create\"><commentlist><comment oid=\""
				+ assembly + "\" cid=\"c1\" title=\"Fit\"><text>bolt hole is tight</text></comment></commentlist></command>", "UTF8"));
		// commit: each comment's major id with its file receipts (none here)
		Hashtable receiptsByMajorId = new Hashtable();
		receiptsByMajorId.put(created.getChildByName("comment").getAttribute("majorid"), new ArrayList());
		send(client, "handleCommentCommitComand", receiptsByMajorId);

		IEFXmlNode comment = comments(client, assembly);
		// Joins the result attribute, the title and the text with spaces, so one comparison checks
		// all three.
		assertEquals("success Fit bolt hole is tight", comment.getAttribute("result") + " " + comment.getChildByName("title").getFirstChild().getContent() + " "
				+ comment.getChildByName("text").getFirstChild().getContent());

		send(client, "handleCommentDeleteComand", MCADXMLUtils.parse("<command cname=\"commentactions\" action=\"delete\"><commentlist><comment oid=\"" + assembly + "\" commentid=\""
				+ comment.getChildByName("commentid").getFirstChild().getContent() + "\"/></commentlist></command>", "UTF8"));
		// After the delete, the get still answers a comment element, but its result is failure.
		assertEquals("failure", comments(client, assembly).getAttribute("result"));
	}
}
