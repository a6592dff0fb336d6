package com.calnera.MCADIntegration.notification;

import com.calnera.util.MxMessage;

import java.util.ArrayList;

import matrix.db.Context;

/**
 * This class uses the eMatrix <code>MxMessage</code> class
 * to send email messages to different users.
 */
public class IEFNotificationMailUtil {
   
   /** sends an html email to the users in the toList
     * @param context the eMatrix <code>Context</code> object
     * @param subject the subject of an email
     * @param htmlMessage the message body in an email
     * @param toList toList of user ids
     * @param ccList ccList of user ids (not used)
     * @param bccList bccList of user ids (not used)
     */
   public static void sendMail(Context context, String subject, String htmlMessage, ArrayList toList, ArrayList ccList, ArrayList bccList) {  	   
       // Sends only to the "to" list; the cc and bcc lists are ignored.
       MxMessage message = new MxMessage();
       message.setSubject(subject);        
       message.setToList(toList);
       message.setHtmlMessage(htmlMessage); 
       try {
    	   // Send failures are printed but not thrown, so callers never see the error.
    	   int status = message.sendJavaMail(context, false);
    	   System.out.println("Send email status = "+status);
       } catch (Exception e) {
    	   System.out.println("Message: Please check SMTP settings for sending an Email");
           return;
       }                    
   }

}
