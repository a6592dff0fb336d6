/*
 * Shows a small Swing window that asks for proxy credentials and reports the outcome to a thread
 * waiting on a shared lock object. The constructor loads localized texts, adds the requesting
 * protocol, host and port from the context's proxy authenticator to the first message, lays out
 * the message, credential and button rows, and registers itself for button and window events. On
 * OK the entered user and password are written, together with the host and port, to the config
 * file through DECProxyHelper, and then the lock is notified. On Cancel or window close the lock
 * is notified without writing anything. After waking, the caller reads isOkPressed and
 * getActionName to learn which path was taken.
 */
package com.calnera.MCADIntegration.client.proxy;

import com.calnera.MCADIntegration.client.DSCClientContext;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DECProxyUIFrame extends JFrame implements ActionListener, WindowListener
{
	private JButton JBSubmit;
	private JButton JBCancel;
	private JPanel JPCredentails;
	private JPanel JPUser;
	private JPanel JPPassword;
	private JPanel JPSubmit;
	private JPanel JPCancel;
	
	private JPanel JPMain;
	private JPanel jpMsgPanel;
	private JPanel JPUserAll;
	private JPanel JPPasswordAll;
	private JPanel JPButtonAll;
	
	private JLabel JLMessage1,JLMessage2;
	private JLabel JLUser;
	private JLabel JLPassword;
	
	/**
	 * Final because the constructor assigns them and actionPerformed reads them, even on Cancel.
	 */
	private final JTextField JTUser;
	private final JTextField JTPassword;
	
	private DSCClientContext context = null;
	private String configFileName = null;
	/**
	 * Monitor shared with the waiting caller. Each exit path calls notify inside
	 * synchronized(lock), because Object.notify throws IllegalMonitorStateException if the monitor
	 * is not held.
	 */
	private Object lock = null; 
	/**
	 * Stays null until a button or window-closing event arrives. windowClosed uses the null to
	 * tell whether the waiter has already been notified.
	 */
	private String action = null;
	/**
	 * Set to true only on the OK path, after the settings have been written.
	 */
	private boolean bOkPressed = false;
	/**
	 * English defaults, kept whenever the resource bundle lookup below fails.
	 */
	private String proxyMessage1="Your internet connection uses a proxy server.";
	private String proxyMessage2="Enter the proxy server credentials to complete your connection to 3DEXPERIENCE.";
	private String proxyTitle="Authentication required";
	private String proxyUsername="User name";
	private String proxyPassword="Proxy password";
	private String okBtnLabel="Ok";
	private String cancelBtnLabel="Cancel";
		
	public DECProxyUIFrame(String configFileName, Object lock, DSCClientContext context )
	{
		this.configFileName = configFileName;
		this.lock = lock;
		this.context = context;
		String requestingHostIP ="";
		String requestingPortNo ="";
		String requestingPortocol = "";
		
		try{
				
				// getString throws on a missing key. Texts read before the failing key keep their
				// loaded values, and the rest keep the defaults above.
				ResourceBundle rb = ResourceBundle.getBundle("iefClientStringResourceBundle", Locale.getDefault());
				proxyTitle = rb.getString("iefclient.proxy.title");
				proxyMessage1 = rb.getString("iefclient.proxy.message1");
				proxyMessage2 = rb.getString("iefclient.proxy.message2");
				proxyUsername = rb.getString("iefclient.proxy.username");
				proxyPassword = rb.getString("iefclient.proxy.password");
				okBtnLabel  = rb.getString("iefclient.proxy.okbtnlabel");
				cancelBtnLabel  = rb.getString("iefclient.proxy.cancelbtnlabel");
				
			}catch(Exception ex){
				context.getDebugLogger().printStackTrace(ex);
			}
		
		DECProxyAuthenticator decProxy = context.getProxyAuthenticator();
		if(decProxy!=null){
			requestingHostIP = decProxy.getRequestingHostIP();
			requestingPortNo = decProxy.getRequestingPortNo();
			requestingPortocol = decProxy.getRequestingPortocol();
			// The Java literal ":\\\\" yields two backslashes. With protocol "http", host H and
			// port 8080, the message becomes "... http:\\H:8080." Without an authenticator, the
			// message stays unchanged.
			this.proxyMessage1 = proxyMessage1 +" "+ requestingPortocol+":\\\\" + requestingHostIP+":" +requestingPortNo+ "." ;
		}
		jpMsgPanel = new JPanel();
		// Two rows, one per message label.
		jpMsgPanel.setLayout(new GridLayout(2,1));
		JLMessage1 = new JLabel(this.proxyMessage1,JLabel.LEFT);
		jpMsgPanel.add((JLMessage1));
		JLMessage2 = new JLabel(this.proxyMessage2,JLabel.LEFT);
		jpMsgPanel.add(JLMessage2);
		jpMsgPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			
		
		JLUser = new JLabel(proxyUsername + ":", JLabel.RIGHT);
		JTUser = new JTextField(15);
		JPUser = new JPanel();
		JPUser.add(JTUser);
		
		JPUserAll = new JPanel();
		JPUserAll.setLayout(new FlowLayout());
		JPUserAll.add(JLUser);
		JPUserAll.add(JPUser);
		
		JLPassword = new JLabel(proxyPassword + ":", JLabel.RIGHT);
		JTPassword = new JPasswordField(15);
		JPPassword = new JPanel();
		JPPassword.add(JTPassword);
				
		JPPasswordAll = new JPanel();
		JPPasswordAll.setLayout(new FlowLayout());
		JPPasswordAll.add(JLPassword);
		JPPasswordAll.add(JPPassword);
				
		JPCredentails = new JPanel();
		JPCredentails.setLayout(new GridLayout(2,1));
		JPCredentails.add(JPUserAll);
		JPCredentails.add(JPPasswordAll);
		
		JBSubmit = new JButton(okBtnLabel);
		JPSubmit = new JPanel();
		JPSubmit.add(JBSubmit);
		
		JBCancel = new JButton(cancelBtnLabel);
		JPCancel = new JPanel();
		JPCancel.add(JBCancel);
		
		JPButtonAll = new JPanel();
		JPButtonAll.setLayout(new FlowLayout());
		JPButtonAll.add(JPSubmit);
		JPButtonAll.add(JPCancel);
			
		JPMain = new JPanel();
		// Three rows in order: messages, credentials, buttons. Setting the border between the adds
		// does not change that order.
		JPMain.setLayout(new GridLayout(3,1));	
		JPMain.add(jpMsgPanel);
		JPMain.add(JPCredentails);
		JPMain.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		JPMain.add(JPButtonAll);
				
		add(JPMain, java.awt.BorderLayout.CENTER);
		
		// Both buttons share actionPerformed and are told apart there by their action command.
		JBSubmit.addActionListener(this);
		JBCancel.addActionListener(this);
		addWindowListener(this);
		
		this.setTitle(proxyTitle);
		
		// window icon from the IEF root directory
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getIEFRootDir());
		buffer.append(File.separator);
		buffer.append("resources");
		buffer.append(File.separator);
		buffer.append("graphic");
		buffer.append(File.separator);
		buffer.append("icons");
		buffer.append(File.separator);
		buffer.append("3DSCompass.png");
		System.out.println(buffer.toString());
    	setIconImage(new ImageIcon(buffer.toString()).getImage());
		
	}	
	
	/**
	 * A JButton's action command defaults to its text, so comparing it with okBtnLabel or
	 * cancelBtnLabel picks the branch. Host, port, user and password are normalized first: null or
	 * the literal "null" in any case becomes "". The table is built for either button but is only
	 * written on OK.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		
		String requestingHostIP=null;
		String requestingPortNo=null;
		String actionCommand = e.getActionCommand();
		action = actionCommand;
		
		DECProxyAuthenticator  decProxy = context.getProxyAuthenticator();
		if(decProxy!=null){
			requestingHostIP = decProxy.getRequestingHostIP();
			requestingPortNo = decProxy.getRequestingPortNo();
			
		}
		String strProxyUserInput = JTUser.getText();
		char password[] = JTPassword.getText().toCharArray();
		
		String strProxyPasswordINput = new String(password);
		if(requestingHostIP == null || "null".equalsIgnoreCase(requestingHostIP))
			requestingHostIP="";
		
		if(requestingPortNo == null || "null".equalsIgnoreCase(requestingPortNo))
			requestingPortNo="";
		
		if(strProxyUserInput == null || "null".equalsIgnoreCase(strProxyUserInput))
			strProxyUserInput="";
		
		if(strProxyPasswordINput == null || "null".equalsIgnoreCase(strProxyPasswordINput))
			strProxyPasswordINput="";
		
		Hashtable proxyTable = new Hashtable();
		proxyTable.put("proxyhost", requestingHostIP);
		proxyTable.put("proxyport", requestingPortNo);
		proxyTable.put("proxyuser", strProxyUserInput);
		proxyTable.put("proxypassword", strProxyPasswordINput);
		
		context.getDebugLogger().logDebug("actionCommand: "+actionCommand+"  okBtnLabel:"+okBtnLabel);
		if (actionCommand.equals(okBtnLabel))
		{
			// Written before bOkPressed is set and before notify, so the settings file is already
			// updated when the waiting thread resumes.
			DECProxyHelper.writeProxySetting(configFileName, proxyTable, context);
			
			bOkPressed = true;
			
			synchronized (lock)
			{					
				lock.notify();
			}
			
			this.setVisible(false);
			// dispose fires windowClosed, but action is already set by then, so no second notify
			// happens.
			this.dispose();
		}		
		if(actionCommand.equals(cancelBtnLabel))
		{
			bOkPressed = false;
			
			synchronized (lock)
			{					
				lock.notify();
			}			
			this.setVisible(false);
			this.dispose();						
		}
	}
	
	public boolean isOkPressed()
	{
		return this.bOkPressed;
	}
	
	public String getActionName()
	{
		return this.action;
	}
	
	public void windowActivated(WindowEvent e) 
	{
	}
	
	/**
	 * Acts only when the window is disposed before any button or closing event. It sets "Closed"
	 * and notifies, so the waiter is not left blocked.
	 */
	public void windowClosed(WindowEvent e) 
	{
		if (action == null)
		{
			action = "Closed";
			
			synchronized (lock)
			{					
				lock.notify();
			}
			
			this.setVisible(false);
			this.dispose();
		}
	}
	
	public void windowClosing(WindowEvent e) 
	{
		// Runs when the user closes the window through its title bar. The windowClosed that
		// follows dispose finds action non-null and does nothing.
		action = "Closing";
		
		synchronized (lock)
		{	
			lock.notify();
		}
		
		this.setVisible(false);
		this.dispose();
	}
	
	public void windowDeactivated(WindowEvent e) 
	{
	}
	
	public void windowDeiconified(WindowEvent e) 
	{
	}
	
	public void windowIconified(WindowEvent e) 
	{
	}
	
	public void windowOpened(WindowEvent e) 
	{
	}
}
