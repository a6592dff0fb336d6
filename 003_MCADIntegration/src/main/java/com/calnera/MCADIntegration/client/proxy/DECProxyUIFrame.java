package com.calnera.MCADIntegration.client.proxy;

import com.calnera.MCADIntegration.client.DSCClientContext;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Prompts for proxy credentials; closing it by OK, Cancel or the window notifies one thread
 * waiting on lock, and getActionName tells that thread how it closed.
 */
public class DECProxyUIFrame extends JFrame implements ActionListener, WindowListener
{
	
	private JButton  pSubmitButton ;
	private JButton  pCancelButton ;
	private JPanel  pUserPanel = null, pPasswordPanel = null, pSubmitPanel=null, pCancelPanel=null,pMainPanel=null ;
	private JPanel pMainMsgPanel = null, pUserMainPanel = null,pPassMainPanel = null, pButtonMainPanel = null ;
	private JLabel pMessageLabel = null, pUserLabel = null, pPasswordLabel = null;
	
	final private JTextField pUserTest;
	final private JTextField pPasswordText;
	private DSCClientContext context = null;
	private String configFileName = null;
	/**
	 * Shared with the waiting thread, which must hold it in a wait call, or the notify is lost.
	 */
	private Object lock = null;
	private String action = null;
   
	
	public DECProxyUIFrame(String configFileName, Object lock, DSCClientContext context)
	{
		this.configFileName = configFileName;
		this.lock = lock;
		this.context = context;
		String msg ="  An user name and password are being requested by proxy server.";
		String reqProtocol = "";
		String reqHostName = "";
		String reqPortNo = "";
		
		// Get the DECProxyAuthenticator
		DECProxyAuthenticator  auth = context.getProxyAuthenticator();
		// The host, port and protocol come from the last request recorded by the authenticator;
		// before any request they are null and show as "null" in the message.
		if(auth != null)
		{
			// Get the proxy IP
			reqHostName = auth.getRequestingHostIP();
			// Get the port no
			reqPortNo = auth.getRequestingPortNo();
			// Get the protocol
			reqProtocol = auth.getRequestingPortocol();
			msg = "  An user name and password are being requested by " + reqProtocol + ":\\\\" + reqHostName + ":" + reqPortNo + ".";
		}
		
		// Message Panel
		pMainMsgPanel = new JPanel();
		pMainMsgPanel.setLayout(new GridLayout(1,1)); 
		pMessageLabel = new JLabel(msg, SwingConstants.LEFT);
		pMainMsgPanel.add(pMessageLabel);
		// User Name
		pUserLabel = new JLabel("  User Name:", SwingConstants.LEFT);
		pUserTest = new JTextField(15);
		
		pUserPanel = new JPanel();
		pUserPanel.add(pUserTest);
		

		pUserMainPanel = new JPanel();
		pUserMainPanel.setLayout(new GridLayout(1,2)); 
		pUserMainPanel.add(pUserLabel);
		pUserMainPanel.add(pUserPanel);

		// password
		pPasswordLabel = new JLabel("    Password:", SwingConstants.LEFT);
		pPasswordText = new JPasswordField(15);
		pPasswordPanel = new JPanel();
		pPasswordPanel.add(pPasswordText);
		
		pPassMainPanel = new JPanel();
		pPassMainPanel.setLayout(new GridLayout(1,2)); 
		pPassMainPanel.add(pPasswordLabel);
		pPassMainPanel.add(pPasswordPanel);
		
		//	submit 
		pSubmitButton = new JButton("OK");
		pSubmitPanel = new JPanel();
		pSubmitPanel.add(pSubmitButton);
		
		// cancel 
		pCancelButton = new JButton("Cancel");
		pCancelPanel = new JPanel();
		pCancelPanel.add(pCancelButton);
		
		// OK & Cancel 
		pButtonMainPanel = new JPanel();
		pButtonMainPanel.setLayout(new GridLayout(1,2)); 
		pButtonMainPanel.add(pSubmitPanel);
		pButtonMainPanel.add(pCancelPanel);
		
		// Main Panel
		pMainPanel = new JPanel();
		pMainPanel.setLayout(new GridLayout(4,1)); 
		pMainPanel.add(pMainMsgPanel);
		pMainPanel.add(pUserMainPanel);
		pMainPanel.add(pPassMainPanel);
		pMainPanel.add(pButtonMainPanel);
		
		this.add(pMainPanel, BorderLayout.CENTER);
		
		// install a listener
		pSubmitButton.addActionListener(this);
		pCancelButton.addActionListener(this);
		this.addWindowListener(this);
		
		this.setTitle("Authentication Required");
	}

		/**
		 * Invoked when an action occurs.
		 */
		
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			// Set before the window is disposed so windowClosed sees it and does not notify a
			// second time.
			this.action =  action;
			
			String reqHostIP = null;
			String reqPortNo = null;
			// Get the proxy IP
			DECProxyAuthenticator  auth = context.getProxyAuthenticator();
			if(auth != null)
			{
				reqHostIP = auth.getRequestingHostIP();
				reqPortNo = auth.getRequestingPortNo();
			}
			
			String user = pUserTest.getText();
			// A password field's text is read as a String, not as a char array.
			String password = pPasswordText.getText();
			
			// Replace missing values with empty strings
			if((reqHostIP == null) || ("null".equalsIgnoreCase(reqHostIP))){
				reqHostIP ="";
			}
			
			if((reqPortNo == null) || ("null".equalsIgnoreCase(reqPortNo))){
				reqPortNo ="";
			}
				
			if((user == null) || ("null".equalsIgnoreCase(user))){
				user ="";
			}
			
			if((password == null )|| "null".equalsIgnoreCase(password)){
				password ="";
			}
			
				
			
			Hashtable proxy_xml_attrib = new Hashtable();
			// populates the user name password and other parameter of the requiested host
			proxy_xml_attrib.put("proxyhost", reqHostIP);
			proxy_xml_attrib.put("proxyport", reqPortNo);
			proxy_xml_attrib.put("proxyuser", user);
			proxy_xml_attrib.put("proxypassword",password);
			
			if(action.equals("OK"))
			{
				 // The settings file is written before the waiting thread is woken, so it can
				 // reread the new entry at once.
				 DECProxyHelper.writeProxySetting(configFileName, proxy_xml_attrib, context);
				synchronized (lock) {
					lock.notify();
				}
				
				setVisible(false);
				dispose();
			}
			if(action.equals("Cancel"))
			{
				synchronized (lock) {
					lock.notify();
				}
				setVisible(false);
				dispose();
			}
			
	}
		/**
		 * Returns the action that closed the frame: the button command ("OK" or "Cancel"),
		 * "Closed" or "Closing", or null if the frame is still open.
		 * @return String 
		 */
		public String getActionName() {
			return this.action ;
		}
		/**
		 * Invoked when the Window is set to be the active Window. Only a Frame or a 
		 * Dialog can be the active Window. The native windowing system may denote the
		 * active Window or its children with special decorations, such as a highlighted
		 * title bar. The active Window is always either the focused Window, or the first
		 * Frame or Dialog that is an owner of the focused Window ( since keyboard focus
		 * on a given component is restricted to be within its encompassing Window.
		 */
		public void windowActivated(WindowEvent e) {
			
		}
		/**
		 * Invoked when a window has been closed as the result of calling dispose on the window.
		 */
		public void windowClosed(WindowEvent e) {
			
			// Runs after every dispose; the null test keeps the OK, Cancel or window-closing paths
			// from notifying again or overwriting their action.
			if(action == null)
			{
				action = "Closed";
				synchronized (lock) {
					lock.notify();
				}
				setVisible(false);
				dispose();
			}
		}
		/**
		 * Invoked when the user attempts to close the window from the window's system menu.
		 */
		public void windowClosing(WindowEvent e) {
			// Replaces any action already set; dispose then triggers windowClosed, which does
			// nothing because action is no longer null.
			action = "Closing";
			synchronized (lock) {
				lock.notify();
			}
			setVisible(false);
			dispose();
		}
		/**
		 * Invoked when a Window is no longer the active Window. Only a Frame or a Dialog
		 * can be the active Window. The native windowing system may denote the active
		 * Window or its children with special decorations, such as a highlighted title bar.
		 * The active Window is always either the focused Window, or the first Frame or Dialog
		 * that is an owner of the focused Window.
		 */
		public void windowDeactivated(WindowEvent e) {
			
		}
		/**
		 * Invoked when a window is changed from a minimized to a normal state.
		 */
		public void windowDeiconified(WindowEvent e) {
			
		}
		/**
		 * Invoked when a window is changed from a normal to a minimized state. For many
		 * platforms, a minimized window is displayed as the icon specified in the window's
		 * iconImage property.
		 */
		public void windowIconified(WindowEvent e) {
			
		}
		/**
		 * Invoked the first time a Window is made visible.
		 */
		public void windowOpened(WindowEvent e) {
			
		}
}
