// Stand-in for the vendor platform's mail message: an HTML mail to persons of the store, sent by SMTP through Jakarta Mail.
package com.calnera.util;

import java.util.ArrayList;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The mail goes from the context user's email address to those of the persons in the to list. The
 * SMTP server is the one Jakarta Mail's own system properties name (mail.smtp.host, mail.smtp.port).
 */
public class MxMessage {
	private String _subject = "", _htmlMessage = "";
	private ArrayList _toList = new ArrayList();

	public void setSubject(String subject) { _subject = subject; }

	public void setToList(ArrayList toList) { _toList = toList; }

	public void setHtmlMessage(String htmlMessage) { _htmlMessage = htmlMessage; }

	/** Sends the mail and answers 0; a person without an email address, or an SMTP failure, throws. */
	public int sendJavaMail(Context context, boolean debug) throws MatrixException, MessagingException {
		Session session = Session.getInstance(System.getProperties());
		session.setDebug(debug);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(emailOf(context, context.getUser())));
		for (Object person : _toList) message.addRecipient(Message.RecipientType.TO, new InternetAddress(emailOf(context, person.toString())));
		message.setSubject(_subject, "UTF-8");
		message.setContent(_htmlMessage, "text/html; charset=UTF-8");
		Transport.send(message);
		return 0;
	}

	private static String emailOf(Context context, String person) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print person $1 select $2 dump", person, "email")) throw new MatrixException(mql.getError());
		String address = mql.getResult().trim();
		if (address.length() == 0) throw new MatrixException("Person '" + person + "' has no email address");
		return address;
	}
}
