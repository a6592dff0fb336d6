/*
 * Shows a modal AWT dialog where the user picks a checkout directory from system drives, a
 * directory alias list, or both, and passes the pick back through
 * DSCClientContext.changeCheckoutDirectory. The constructor reads the alias mode and alias table
 * first and lays out the label and buttons. showDirectoryChooser then fills the drive combo, path
 * field and folder list, and blocks in show() until a button or a window close disposes the
 * dialog. While the dialog is open, itemStateChanged handles single clicks and drive changes and
 * actionPerformed handles buttons and double clicks; both share the path field and the
 * isInsideFolder flag. Three private helpers request file privileges from the browser's JVM before
 * touching the file system.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import netscape.security.PrivilegeManager;

/**
 *    
 *    DirectoryChooser class is for selecting a directory for checkout
 *    
 */
public class DirectoryChooser extends Dialog implements ActionListener, ItemListener, WindowListener
{
	
	private Button	okButton			= new Button();
	private Button	cancelButton		= new Button();
	private Button	createButton		= new Button();
	private Label	label				= new Label();
	private TextField	currDir				= new TextField();
	private Choice	drives				= new Choice();
	private List	dirList				= new List(0);
	private DSCClientContext clientContext = null;
	/**
	 * Set only by the OK button, to the path field text; Cancel or a window close leaves it empty,
	 * so showDirectoryChooser falls back to the default directory.
	 */
	private String directorySelected = "";
	/**
	 * Text after the first "|" of the arguments, appended back to the chosen path on return.
	 */
	private String eventHandlerDetails = "";
	/**
	 * Static, yet refilled with localized labels by each constructor call; the labels double as
	 * the action commands that actionPerformed compares against.
	 */
	private static String OK 			= "";
	private static String CANCEL 		= "";
	private static String CREATE 		= "";
	/**
	 * Entry placed at the top of the folder list whenever the listed folder has a parent.
	 */
	private static String PARENT_DIRECTORY	= "..";
	private MCADLocalConfigObject localConfigObj = null;
	private String userDirAliasMode = null;
	private Hashtable dirAliasTable = null;
	// has the combo item that displays list of alias mapped drives to the user
	private static String ALIAS_CHOICE = "ALIAS";
	/**
	 * Cleared only in "current" alias mode with a registered alias, which leaves the combo with
	 * the alias entry alone.
	 */
	private boolean systemDrivesSupport = true;
	private boolean aliasDrivesSupport = false;
	/**
	 * True when the path field names the folder whose contents the list shows; false after a
	 * single click has appended a subfolder name, which must be cut off before another path is
	 * built. E.g. with C:\work listed, clicking a gives C:\work\a and false; clicking b next cuts
	 * back to C:\work and gives C:\work\b.
	 */
	private boolean isInsideFolder = true;
	/**
	 * Keeps the closed status from being reported to the page more than once.
	 */
	private boolean isClosed = false;
	
	 public DirectoryChooser(DSCClientContext clientContext) throws DSCClientException
   {
   	   // A fresh hidden Frame serves as owner; true makes the dialog modal, so show() blocks until
   	   // it is disposed.
   	   super(new Frame(), true);
   	   this.clientContext = clientContext;

   	   OK = clientContext.getString("mcadIntegration.Applet.ButtonName.Ok");
   	   CANCEL = clientContext.getString("mcadIntegration.Applet.ButtonName.Cancel");
   	   CREATE = clientContext.getString("mcadIntegration.Applet.ButtonName.Create");
   	   clientContext.logDebugMessage("[DirectoryChooser.DirectoryChooser] getting the LCO ... ");
	   localConfigObj = clientContext.getLCO();
	   // Must run before the combo label is chosen below, because it sets userDirAliasMode, which
	   // starts as null.
	   initializeSupportedDrivesSettings();
	   /****Setting the title , layout and size***/
	   setTitle(clientContext.getString("mcadIntegration.Applet.Title.SelectDirectory"));

            // With no layout manager, every component is placed by absolute setBounds within the
            // fixed 320 by 360 size.
            setLayout(null);
            setSize(320, 360);
            setVisible(false);
            setResizable(false);
            addWindowListener(this);

            // Name of Combo will change according to the user dir alias mode
            String sComboLabel = 
            	clientContext.getString("mcadIntegration.Applet.Message.SelectDrive");
            
            if(userDirAliasMode.equals("current")) {
            	sComboLabel = 
	            	clientContext.getString("mcadIntegration.Applet.Message.SelectAlias");
            }else if(userDirAliasMode.equals("allowed")) {
            	sComboLabel = 
	            	clientContext.getString("mcadIntegration.Applet.Message.SelectDriveAlias");
            }
            /****Adding Labels***/
            label.setText(sComboLabel);
            add(label);
            label.setBounds(30, 36, 120, 25);

            /***Adding the three Buttons****/
            okButton.setLabel(OK);
            add(okButton);
            okButton.setBounds(55, 300, 80, 22);
            okButton.addActionListener(this);
            okButton.setActionCommand(OK);

            createButton.setLabel(CREATE);
            add(createButton);
            createButton.setBounds(55, 330, 205, 22);
            createButton.addActionListener(this);
            createButton.setActionCommand(CREATE);
            createButton.setEnabled(true);

            cancelButton.setLabel(CANCEL);
            add(cancelButton);
            cancelButton.setBounds(180, 300, 80, 22);
            cancelButton.addActionListener(this);
            cancelButton.setActionCommand(CANCEL);

  
        }
	
	
	public String showDirectoryChooser(String arguments) throws DSCClientException
	{
		
		directorySelected = "";
		// Splits at the first "|" only, e.g. "C:\work|handler" gives default directory C:\work and
		// details handler.
		String[] argumentTokens = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");
		
		String defaultDir = argumentTokens[0];
		eventHandlerDetails = argumentTokens[1];
		
		/**
		 * Gets a valid directory for the default directory.
		 */
		String validDir = getValidDirectory(defaultDir);
		
		clientContext.logDebugMessage("[DirectoryChooser.DirectoryChooser]: validDir=" + validDir);


				// The combo is filled before the list is built, because createDirectoryList reads
				// its selected item to choose between alias and folder listing.
				add(drives);
				drives.setBounds(183, 36, 100, 25);
				drives.addItemListener(this);
				createDrivesCombo(drives);

				/*
				 * Checking the validDir is in alias list
				 */
				
				if(dirAliasTable != null && dirAliasTable.containsKey(validDir)) {
					drives.select(ALIAS_CHOICE);
				}else{	
					// The root is upper-cased to match the combo items, e.g. c:\work\a gives C:\,
					// the form createDrivesCombo adds; on other systems the root / matches the
					// single / item.
					drives.select(getFileDrive(validDir).toUpperCase());
				}

				/****Adding the current directory textfield****/
				add(currDir);
				currDir.setBounds(15, 79, 288, 25);
				currDir.setEditable(false);
				currDir.setText(validDir);

			

				/****Adding the current directory list****/
				add(dirList);
				dirList.setBounds(15, 112, 288, 176);
				dirList.addActionListener(this);
				dirList.addItemListener(this);
				createDirectoryList(dirList, validDir);

			    toFront();
				// Blocks here, because the dialog is modal, until OK, Cancel, a failed Create or a
				// window close disposes it.
				this.show();
				
				// Cancel or a window close leaves the field empty, so the caller's default
				// directory is used.
				if (directorySelected == null || directorySelected.trim().equals("")) {
					directorySelected = defaultDir;
				}
				// Alias names are kept as they are; only real paths go through getModifiedDirPath.
				if(!clientContext.isDirectoryAliased(directorySelected)) {
					directorySelected = IEFCommandPreProcessor.getModifiedDirPath(directorySelected, clientContext.isOSWindows());
				}
				
				/*
				 * Append eventHandlerDetails to the selected directory with pipe(|) delimiter
				 * and notify that the checkout directory has changed
				 */
				directorySelected+= "|" + eventHandlerDetails;
				clientContext.changeCheckoutDirectory(directorySelected); 
				return directorySelected;
	}

	/**  
	 *	itemStateChanged function deals with the change in the current directory combo or 
	 *	change in the current directory list
	 */  
	public void itemStateChanged(ItemEvent event)
	{
		// A new drive or the ALIAS entry relists from that choice; for ALIAS the field is cleared,
		// so OK is ignored until an alias is clicked.
		if (event.getSource() instanceof Choice) { 
			String newDrive = drives.getSelectedItem();
			createDirectoryList(dirList, newDrive);
			if(newDrive.equals(ALIAS_CHOICE)) {
				currDir.setText("");
			}else{
				currDir.setText(newDrive);
			}
			isInsideFolder = true;
		} else if (event.getSource() instanceof List) {
			// The item of a List ItemEvent is the clicked row's index, boxed as an Integer.
			int index = ((Integer) event.getItem()).intValue();
			String command = (String) dirList.getItem(index);
			String newDir = "";
			
			// In alias mode the clicked alias name becomes the path as it is.
			if (drives.getSelectedItem().equals(ALIAS_CHOICE)) {
				newDir = command;
			} else if (command.equals(PARENT_DIRECTORY)) {
				newDir = currDir.getText();
				// A single click on .. only undoes a pending subfolder preview, restoring the
				// listed folder's path; it does not move to the parent.
				if (isInsideFolder == false) {
					newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
					isInsideFolder = true;
				}
			} else {
				newDir = currDir.getText();
				if (isInsideFolder == false) {
					newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
				}
				
				if (newDir.endsWith(File.separator)) {
					newDir = newDir + command;
				} else {
					newDir = newDir + File.separator + command;
				}
				
				// The field now previews the clicked subfolder, so the next click must strip that
				// name first.
				isInsideFolder = false;
			}
			currDir.setText(newDir);
		} 
	}

	/**  
	 *	actionPerformed function deals with the events raised by the buttons OK, CANCEL, CREATE
	 *	and by the directory list
	 */  
    public void actionPerformed(ActionEvent event) 
    {
        String command = event.getActionCommand();

        if (event.getSource() instanceof Button) { 
        	if (command.equals(OK)) {
                String currentSelection = currDir.getText();

                // An empty field, as in alias mode before any alias is clicked, keeps the dialog
                // open.
                if (!currentSelection.equals("")) {
                	this.directorySelected = currentSelection;
                	dispose();
                }
            } else if (command.equals(CANCEL)) {
                dispose();
            } else if (command.equals(CREATE)) {
            	String currentSelection = currDir.getText();
            	try {           		
                	DirectoryCreator dirCreator = new DirectoryCreator(clientContext, currentSelection);
                	
                	// A non-empty returned name means a folder was made, so the folder named in
                	// the field is relisted.
                	String createdDirName = dirCreator.showDirectoryCreator().trim();
                	if(!createdDirName.equals("")) {
                		createDirectoryList(dirList, currentSelection);
                		isInsideFolder = true;
                	}
                } catch (DSCClientException mae) {
                	// log exception message and dispose off the Directory Chooser
                	clientContext.logErrorMessage("[DirectoryChooser.actionPerformed]" 
                			+ "Security violation in creating new dir for checkout." 
                			+ " Reason is " + mae.getMessage());
                	clientContext.printStackTrace(mae);
                	dispose();

                }
            } 
        } else if (event.getSource() instanceof List) {
        	// A double click on .. strips any pending preview, then lists the parent and shows it
        	// in the field, e.g. with C:\work\a listed both move to C:\work.
        	if (command.equals(PARENT_DIRECTORY)) {
        		String newDir = currDir.getText();
        		if (isInsideFolder == false) {
        			newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
        		}
        		File file = new File(newDir);
        		createDirectoryList(dirList, file.getParent());
        		currDir.setText(file.getParent());
            } else {
            	String newDir = "";
            	// A path is built from the double-clicked name, and the list rebuilt to show its
            	// contents, only outside alias mode.
            	if (!drives.getSelectedItem().equals(ALIAS_CHOICE)) {
            		newDir = currDir.getText();
            		if (isInsideFolder == false) {
            			newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
            		}
            		if (newDir.endsWith(File.separator)) {
                        newDir = newDir + command;
         			} else {
                        newDir = newDir + File.separator + command;
        			}
            		createDirectoryList(dirList, newDir);
            	}
        		currDir.setText(newDir);
            }
			// After any double click the field names the listed folder again.
			isInsideFolder = true;
        } //END - event.getSource() instanceof List

    }


	/****Defining getFileDrive()*/
	private String getFileDrive(String currDir)
	{
		setAppletSecurityPermissions();
		File file = new File(currDir);

		/*	Iterating till top most parent from the given directory	*/
		while (file.getParent() != null) {
			file = new File(file.getParent());
		}

		/* Obtaining the root drive		*/
		String root = file.getAbsolutePath();
		clientContext.logDebugMessage("[DirectoryChooser.getFileDrive]: Drive=" + root);
		return root;
	}


	/**  
	 *	Defining createDirectoryList(List)
	 *  This function fills in the currrent directory list
	 */  
	private void createDirectoryList(List dirList, String currDir)
    {
		setAppletSecurityPermissions();
		dirList.removeAll();
        String dirName;
		/*code added to check for the alias drive option*/
		if (drives.getSelectedItem().equals(ALIAS_CHOICE)){	
			
			// The TreeMap copy lists the alias keys in sorted order; the table itself is left
			// unchanged.
			if(dirAliasTable != null && dirAliasTable.size() > 0) {
				TreeMap userDirAliasTree = new TreeMap();
				userDirAliasTree.putAll(dirAliasTable);

				Set userSet = userDirAliasTree.keySet();
				Iterator iter = userSet.iterator();

				while(iter.hasNext()) {
					dirList.add((String) iter.next());
				}			   
			}else {
				clientContext.logErrorMessage(
			   "[DirectoryChooser.createDirectoryList] Empty or NULL alias list registered by CSE...");
			}
		}		
		else{
				File currDirFile = new File(currDir);

				/* Addition of parent directory to the current diretory list */
				if (currDirFile.getParent() != null) {
					dirList.add(PARENT_DIRECTORY);
				}
				// list() returns null when the path is not a readable directory, leaving at most
				// the .. entry; plain files are skipped, so only folder names are listed.
				String[] fileList = currDirFile.list();
				if (fileList != null) {
					for (int i = 0; i < fileList.length; ++i) {
						File tempFile = new File(currDir, fileList[i]);
						if (tempFile.isDirectory()) {
							dirName = tempFile.getName();
							dirList.add(dirName);
						}
					}
				}
		}
    }


	/**  
	 *	Defining createDrivesCombo(Choice)
	 */  
	private void createDrivesCombo(Choice combo)
	{
		setAppletSecurityPermissions();
		String osName = System.getProperty("os.name");
		boolean isWindows = osName.indexOf("Windows") > -1;
		combo.removeAll();
		
		if(systemDrivesSupport) {
			if (isWindows) {
				// Probes the letters C through Z and offers only roots that exist, such as C:\ and
				// D:\.
				for (char c='C';c<='Z';c++) {
					char dir[] = {c,':','\\'};
					String s = new String(dir);
					File file = new File(s);
					if (file != null && file.exists()) {
						combo.addItem(s);
					}
				}
			}//END - isWindows 
			else {
				combo.addItem("/");
			} 
		
		}
		
		// The alias entry is appended after any drives, so in "current" mode it is the only item.
		if(aliasDrivesSupport) {
			combo.addItem(ALIAS_CHOICE);
		}
		
	}

	/**
	 * Returns, in order of preference, the absolute path of an existing directory, the given text
	 * when it is a known alias key and aliases are enabled, or the user's home directory. Both
	 * slash kinds are first turned into the platform separator, e.g. C:/work becomes C:\work on
	 * Windows.
	 */
	private String getValidDirectory(String currentDir) {
		currentDir = currentDir.replace('\\',File.separatorChar);
		currentDir = currentDir.replace('/',File.separatorChar);
		File file = new File(currentDir);
		if (file.exists() && file.isDirectory()) {
			return file.getAbsolutePath();
		} else if((userDirAliasMode.equals("allowed") || userDirAliasMode.equals("current")) && 
				  aliasDrivesSupport && (dirAliasTable != null && 
										dirAliasTable.containsKey(currentDir))) {
										return currentDir;
		}
		return System.getProperty("user.home");
	}
	
	 /**
	  * Reports the status to the page through a JavaScript call; only the status closed sets
	  * isClosed.
	  */
	 private void setDirectoryChooserStatus(String status) {
		String args[] = new String[1];
	    args[0] = status;
	    clientContext.callJavaScriptMethod("setDirectoryChooserStatus", args);
	    if(status.equalsIgnoreCase("closed")){
	    	isClosed = true;
	    }
	 }
	 
	/**
	 * Window Listener Methods
	 */
	 public void windowActivated(WindowEvent e) {
	}
	 public void windowClosed(WindowEvent e) {
		 // Disposal by a button or by windowClosing arrives here, so closed is reported once
		 // whichever way the dialog ends.
		 if(!isClosed){
         	setDirectoryChooserStatus("closed");
		}
	}
	public void windowClosing(WindowEvent e) {
		dispose();
	}
	public void windowDeactivated(WindowEvent e) {		 
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {		 
	}
	public void windowOpened(WindowEvent e) {
	}
	 /**
	  * Decides which combo entries exist. By default there are system drives only; "allowed" with
	  * a registered alias adds the alias entry, and "current" with a registered alias shows the
	  * alias entry alone. Without a UI object or an integration name, the mode stays "not
	  * allowed".
	  */
	 private void initializeSupportedDrivesSettings() {

		userDirAliasMode = "not allowed";

		String integrationName = null;

		IEFUIObject uiObject = clientContext.getUIController().getUIObject();

		if(uiObject != null) {
			// get integrationName from UI Object
			integrationName = uiObject.getIntegrationName("");
			clientContext.logDebugMessage("[DirectoryChooser.initializeSupportedDrivesSettings]"
										  + " integrationName from the uiObject is :: " + integrationName);
			if(integrationName != null && integrationName.length() > 0) {
			      // get userDirAliasMode from LCO
				  userDirAliasMode = localConfigObj.getUserDirectoryAliasMode(integrationName);
				  clientContext.logDebugMessage("[DirectoryChooser.initializeSupportedDrivesSettings]"
					                              + " userDirAliasMode from the LCO is : " + userDirAliasMode);
					                              
				  // get the directory alias map
				  dirAliasTable = clientContext.getUserDirAliasMap(integrationName);
				  if((userDirAliasMode.equals("current") 
				  	  || userDirAliasMode.equals("allowed")) && 
				  	 clientContext.isUserDirAliasRegistered(integrationName)) {
				  		aliasDrivesSupport = true;
				  }
				  if(userDirAliasMode.equals("current") && 
				  	 clientContext.isUserDirAliasRegistered(integrationName)) {
				  		systemDrivesSupport = false;
				  }
			}
		}
		clientContext.logDebugMessage(
			"[DirectoryChooser.initializeSupportedDrivesSettings] AliasDrivesSupport is : " 
															+ aliasDrivesSupport);
		clientContext.logDebugMessage(
			"[DirectoryChooser.initializeSupportedDrivesSettings] SystemDrivesSupport is : " 
															+ systemDrivesSupport);
		clientContext.logDebugMessage(
			"[DirectoryChooser.initializeSupportedDrivesSettings] userDirAliasMode is : "
			 												+ userDirAliasMode);

	}
	/**
	 * Asks for UI, thread and file permissions on a Microsoft JVM, or for the UniversalFileAccess
	 * privilege elsewhere; any Throwable, including a missing security class, is swallowed, so the
	 * caller goes on either way.
	 */
	private void setAppletSecurityPermissions()
	{
		if(clientContext.isJVMVendorMicrosoft()) {
				try
				{
					if(Class.forName("com.ms.security.PolicyEngine") != null)
					{
						PolicyEngine.assertPermission(PermissionID.UI);
						PolicyEngine.assertPermission(PermissionID.THREAD);
						PolicyEngine.assertPermission(PermissionID.FILEIO);
						clientContext.logDebugMessage("[DirectoryChooser.getValidDirectory] Security set for IE...");
					}
				}
				catch(Throwable e){
				}
			} else {
				try
				{
					if(Class.forName("netscape.security.PrivilegeManager") != null)
					{
						PrivilegeManager.enablePrivilege("UniversalFileAccess");
						clientContext.logDebugMessage("[DirectoryChooser.getValidDirectory] Security set for Netscape...");
					}
				}
				catch(Throwable e){
				}
			}
	}
}
