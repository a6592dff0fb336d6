/*
 * Presents a modal AWT dialog that lets the user pick a checkout directory, either by browsing
 * local drives or by choosing a registered directory alias, and reports the result back to the
 * client context. The constructor reads the alias mode and alias table and lays out the fixed
 * buttons. showDirectoryChooser then builds the drive choice, path field and folder list, blocks
 * in show() until something calls dispose(), and post-processes the chosen path. The two listener
 * methods share the path field, the drive choice and the isInsideFolder flag, which tracks whether
 * the path field names the listed folder or a child that is only highlighted in the list.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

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

public class DirectoryChooser extends Dialog implements ActionListener, ItemListener, WindowListener
{
    // member variables...
    private Button     okButton     = new Button();
    private Button     cancelButton = new Button();
    private Button     createButton = new Button();
    private Label      label        = new Label();
    private TextField  currDir      = new TextField();
    private Choice     drives       = new Choice();
    private List       dirList      = new List(0);

    private DSCClientContext clientContext = null;
    private DSCUIManager  uiManager        = null;
    private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog = null;

    /**
     * Set only by the OK button; it stays empty after Cancel or a window close, which makes
     * showDirectoryChooser fall back to the server path.
     */
    private String       directorySelected = "";
    /**
     * Text after the first '|' of the server argument, reattached unchanged to the returned path.
     */
    private String      eventHandlerDetails = "";
	
    /**
     * Button captions double as action commands; they are static, so each new chooser overwrites
     * them with its bundle's text.
     */
    private static String OK               = "";
    private static String CANCEL           = "";
    private static String CREATE           = "";
    private static String PARENT_DIRECTORY = "..";

	private MCADLocalConfigObject localConfigObj	=	null;
	/**
	 * Compared against "not allowed", "allowed" and "current"; it is null until
	 * initializeSupportedDrivesSettings runs.
	 */
	private String      userDirAliasMode	=	null;
	/**
	 * Keys are alias names that are listed in alias mode and matched against incoming paths.
	 */
	private Hashtable   dirAliasTable             = null;
	/**
	 * Drive-choice entry that switches the list from folders to alias names.
	 */
	private static String    ALIAS_CHOICE = "ALIAS";
	private boolean		systemDrivesSupport	=	true;
	private boolean		aliasDrivesSupport	=	false;

	/**
	 * False after a single click has appended a highlighted child to the path field; the next
	 * click or action strips that last segment first.
	 */
	private boolean isInsideFolder		= true;	//true while navigating inside a
												//folder and not jumping to a folder using dir path

	private boolean isClosed		= false;

    public DirectoryChooser(DSCClientContext context) throws DSCClientException
    {
		// Modal on a fresh Frame, so show() in showDirectoryChooser blocks until dispose() is
		// called.
		super(new Frame(),true);

		// assign the front end objects
		clientContext = context;
		uiManager = context.getUIManager();
		clientResourceBundle = context.getResourcebundle();
		clientDebugLog       = context.getDebugLogger();

        OK               = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Ok");
	    CANCEL           = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Cancel");
	    CREATE           = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Create");

	    this.clientDebugLog.logDebug("[DirectoryChooser.DirectoryChooser] getting the LCO ... ");
	    //get the LCO
	    localConfigObj = clientContext.getLCO();
	    // Needs localConfigObj stored just above; it also gives userDirAliasMode the value the
	    // label selection below compares, so it must run first.
	    this.initializeSupportedDrivesSettings();

	    setTitle( clientResourceBundle.getString("mcadIntegration.Applet.Title.SelectDirectory") );
	    // Null layout: every component is placed with absolute setBounds coordinates inside the
	    // fixed 320x360 window.
	    setLayout(null);
	    setSize(320, 360);
	    setVisible(false);
	    setResizable(false);
	    addWindowListener(this);

	    // label for select directory message...
	    String selectedDir =  clientResourceBundle.getString("mcadIntegration.Applet.Message.SelectDrive");

	    // Any mode other than "current" or "allowed" keeps the drive-only message.
	    if (userDirAliasMode.equals("current") )
	        selectedDir = clientResourceBundle.getString("mcadIntegration.Applet.Message.SelectAlias");
	    else if (userDirAliasMode.equals("allowed") )
	        selectedDir = clientResourceBundle.getString("mcadIntegration.Applet.Message.SelectDriveAlias");

	    label.setText(selectedDir);
	    add(label);
	    label.setBounds(30, 36, 130, 25);

	    // OK button...
	    okButton.setLabel( OK );
	    add( okButton );
	    okButton.setBounds(55, 300, 80, 22);
	    okButton.addActionListener(this);
	    okButton.setActionCommand(OK);

	    // Create button ...
	    createButton.setLabel( CREATE );
	    add( createButton );
	    createButton.setBounds(55, 330, 205, 22);
	    createButton.addActionListener(this);
	    createButton.setActionCommand(CREATE);
	    createButton.setEnabled( true );

	    // cancel button...
	    cancelButton.setLabel( CANCEL );
	    add(cancelButton);
	    cancelButton.setBounds(180, 300, 80, 22);
	    cancelButton.addActionListener(this);
	    cancelButton.setActionCommand(CANCEL);
	}

    /**
     * Shows directory Chooser to user to select a directory and returns
     * the directory selected by user.
     * @param dirViaServer     directory path identified by server for checkout.
     */
    public String showDirectoryChooser( String dirViaServer ) throws DSCClientException
    {
        directorySelected  =  "";
		String validDir = "";
		String modifiedDir = "";

		String argsString = "";

		argsString = dirViaServer;

        // Splits at the first '|' only, e.g. "D:\\work|details" gives "D:\\work" and "details".
        String [] dirValues = MCADUtil.getTokensSeperatedByFirstDelimiter( argsString, "|" );
		modifiedDir = dirValues[0];

		//save the alias details for the later use...
		eventHandlerDetails = dirValues[1];
		
        // get the valid checkout dir
	    validDir = getValidDirectory(modifiedDir);
		this.clientDebugLog.logDebug("[DirectoryChooser.DirectoryChooser]: validDir="+validDir);
		
        // create and add 'drive:' combo
	    add(drives);
	    drives.setBounds(183, 36, 100, 25);
		drives.addItemListener(this);
	    // The choice is filled before the selection below: an alias key selects ALIAS_CHOICE,
	    // otherwise the path's root in upper case is selected, e.g. "c:\\work" gives "C:\\", which
	    // matches a probed Windows drive entry.
	    createDrivesCombo( drives );

		//set the choice to the drive selected
		if( dirAliasTable != null && dirAliasTable.containsKey( validDir ) )
           drives.select( ALIAS_CHOICE );
		else
           drives.select(getFileDrive(validDir).toUpperCase());

	    // create and add directory/path TextField
	    add( currDir );
	    currDir.setBounds(15, 79, 288, 25);
	    // Read-only, so the path changes only through the drive choice and list clicks.
	    currDir.setEditable(false);
		currDir.setText(validDir);

	    // create and add the directory listbox...
	    add(dirList);
        dirList.setBounds(15, 112, 288, 176);
	    dirList.addActionListener(this);
	    dirList.addItemListener(this);
	    // Must follow the drive selection above, because createDirectoryList branches on whether
	    // ALIAS_CHOICE is selected.
	    createDirectoryList(dirList, validDir);

		toFront();
		// Blocks here until OK, Cancel, a window close or a Create failure disposes the dialog.
		show();

		//fall back to the server directory if nothing was selected
		if( directorySelected == null || directorySelected.trim().equals("") )
		{
          // Falls back to the original server path, not the substituted home or drive path shown
          // in the dialog.
          directorySelected = modifiedDir;
		}

        // a checkout directory that is not aliased gets its path modified
        IEFUIObject uiObj = clientContext.getCommandController().getUIObject();
		boolean isAliased = false;
		// With a UI object the alias lookup is made per integration name; otherwise the context's
		// general lookup is used.
		if ( uiObj == null)
		{
    		isAliased = clientContext.isDirectoryAliased( directorySelected );
		}
		else
		{
    		String integrationName = uiObj.getIntegrationName( "ForDirectoryChooser" );
			isAliased = clientContext.isDirectoryAliased( integrationName, directorySelected );
		}

		if ( !isAliased )
		{
           // Only non-aliased paths pass through getModifiedDirPath; alias names are returned as
           // chosen.
           directorySelected = com.calnera.MCADIntegration.client.IEFCommandPreProcessor.getModifiedDirPath( directorySelected, clientContext.isOSWindows() );
		}

		// Reattaches the server's trailing details, e.g. "C:\\work\\parts|details", before the
		// context is told of the new checkout directory.
		directorySelected = directorySelected + "|" + eventHandlerDetails;
		clientContext.changeCheckoutDirectory(directorySelected);

	    return( directorySelected );
	}

    /**
     * Single selections: a drive change relists and resets the path, while a list click previews
     * the clicked entry in the path field without relisting.
     */
    public void itemStateChanged( ItemEvent ie )
    {
        if( ie.getSource() instanceof Choice )
        {
	        String drive = drives.getSelectedItem();
	        // In alias mode the path argument is ignored and the alias names are listed instead.
	        createDirectoryList(dirList, drive);
            if( drive.equals(ALIAS_CHOICE) )
	            currDir.setText("");
	        else
	            currDir.setText(drive);

            isInsideFolder = true;

        }
        else if( ie.getSource() instanceof List )
        {

		   // For a List the event item is the Integer index of the clicked row.
		   int index = ((Integer) ie.getItem()).intValue();
   		   String dir = dirList.getItem( index );
   		   String currPath = "";

	       if(drives.getSelectedItem().equals(ALIAS_CHOICE))
			 currPath = dir;
		   else if( dir.equals(PARENT_DIRECTORY) )
		   {
           	currPath = currDir.getText();
			if( !isInsideFolder )
			{
			   // Drops a previewed child, e.g. "C:\\work\\parts" back to "C:\\work", so a single
			   // click on ".." shows the listed folder; moving up happens only on double-click.
			   currPath = currPath.substring(0, currPath.lastIndexOf(File.separator) );
			   isInsideFolder = true;
			}

		   }
           else
		   {
           	String tempCurrPath = currDir.getText();

			// Previews replace rather than stack: with "C:\\work" listed and "parts" previewed,
			// clicking "asm" gives "C:\\work\\asm".
			if( !isInsideFolder)
			 tempCurrPath = tempCurrPath.substring(0, tempCurrPath.lastIndexOf(File.separator) );

			// Roots such as "C:\\" or "/" already end in the separator, so none is added twice.
			if( tempCurrPath.endsWith(File.separator) )
			  currPath = tempCurrPath + dir;
			else
			  currPath = tempCurrPath + File.separator + dir;

			isInsideFolder = false;
		   }

		   currDir.setText(currPath);
		}
    }

    /**
     * Handles button presses and list double-clicks; for a List the action command is the
     * double-clicked item's text.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String action = ae.getActionCommand();

        if( ae.getSource() instanceof Button )
        {
            if( action.equals(OK) )
            {
                String selectedDir = currDir.getText();
                // An empty path field keeps the dialog open.
                if (!selectedDir.equals(""))
                {
                    directorySelected = selectedDir;
                    dispose();
                }
            }
            else if( action.equals(CANCEL) )
            {
				//set to nothing
                dispose();
            }
			else if( action.equals(CREATE) )
			{
				String currentDir = currDir.getText();
				try
				{
		            // The new folder goes inside whatever the path field shows, including a
		            // previewed child; on success the list is rebuilt for that same path so that
		            // list and field agree.
		            DirectoryCreator newDirCreator = new DirectoryCreator( clientContext, currentDir );

					String newDirectory = newDirCreator.showDirectoryCreator();

				    if( !newDirectory.trim().equals("") )
					{
                        createDirectoryList(dirList, currDir.getText());
						isInsideFolder = true;
					}
				}
				catch( DSCClientException dce )
				{
					// A construction failure closes the chooser, ending its modal wait with no
					// selection.
					this.clientDebugLog.logError("[DirectoryChooser.actionPerformed]Security violation in creating new dir for checkout. Reason is "+dce.getMessage());
					clientDebugLog.printStackTrace(dce);
					dispose();
				}
			}
        }
        else if( ae.getSource() instanceof List )
		{
            if( action.equals(PARENT_DIRECTORY) )
			 {
               String currdir = currDir.getText();

               // Strips a preview so the parent is taken of the listed folder: with "C:\\work"
               // listed and "parts" previewed, the view moves up to "C:\\".
               if( !isInsideFolder )
                 currdir = currdir.substring(0, currdir.lastIndexOf(File.separator) );
			   File directory = new File( currdir );
               createDirectoryList(dirList, directory.getParent() );
               currDir.setText(directory.getParent());
            }
            else
			{
               String currentDir = "";

               if( !drives.getSelectedItem().equals(ALIAS_CHOICE) )
			   {
                  String currPath = currDir.getText();
                  if( !isInsideFolder )
                     currPath = currPath.substring(0, currPath.lastIndexOf(File.separator) );

                  if( currPath.endsWith(File.separator) )
                    currentDir = currPath + action;
                  else
                    currentDir = currPath + File.separator + action;

			      createDirectoryList(dirList, currentDir);
			   }
			   currDir.setText(currentDir);
		    }

            // After a double-click the path field names the folder now listed.
            isInsideFolder = true;

	    }
    }

    /**
     * extracts and returns the File drive  from the specified filename.
     * @param filename    Name of the file whose Drive is to be extracted.
     */
    private String getFileDrive(String filename)
    {
	    // Climbs getParent until none remains, e.g. "D:\\work\\parts" yields "D:\\"; a relative
	    // name stops at its first segment, which getAbsolutePath resolves against the working
	    // directory.
	    String drive = null;
	    File file = new File(filename);
	    File parent = file;
	    while (parent.getParent() != null)
	    {
	        parent = new File(parent.getParent());
	    }
	    drive = parent.getAbsolutePath();
		this.clientDebugLog.logDebug("[DirectoryChooser.getFileDrive]: Drive="+drive);
	    return(drive);
	}

    /**
     *
     * create initial Directory list based on the path specified.
     * @param dirList    The List that contains all the directories
     * @param path    path of which whose sub-directories need to be listed.
     */
    private void createDirectoryList(List dirList, String path)
    {
	    // Branches on the drive choice's current selection rather than on the path, so the choice
	    // must already have a selected item.
	    dirList.removeAll();

	    if( drives.getSelectedItem().equals(ALIAS_CHOICE) )
	    {
  	       if( dirAliasTable != null && dirAliasTable.size() > 0 )
  	       {
				// Copying into a TreeMap lists the alias keys in sorted order.
				TreeMap tmap = new TreeMap();
				tmap.putAll(dirAliasTable);
				Set keySet = tmap.keySet();

				Iterator iter = keySet.iterator();
				while( iter.hasNext() )
				{
                    String key = (String)iter.next();
    	            dirList.add( key );
				}
           }
		   else
              this.clientDebugLog.logError("[DirectoryChooser.createDirectoryList] Empty or NULL alias list registered by CSE...");

  	    }
	    else
		{

    	    File directory = new File(path);
    	    // ".." is offered unless the path is a root.
    	    if( null != directory.getParent() )
    	        dirList.add(PARENT_DIRECTORY);
    	    // list() gives null for a missing or unreadable path, which leaves only the ".." row;
    	    // plain files are filtered out below.
    	    String[] children = directory.list();
    	    if( null != children )
    	    {
    	        for( int i = 0 ; i < children.length ; i++ )
    	        {
    				File childPath = new File(path, children[i]);
    	            if( childPath.isDirectory() )
    					dirList.add(childPath.getName());
    	        }
    	    }
	    }
	}

    /**
     * Builds and adds the available drives to the drive choice.
     * this added only when available.
     */
    private void createDrivesCombo( Choice driveChoice )
    {
	    boolean isWindows = (System.getProperty("os.name").indexOf("Windows") > -1) ? true : false;
        driveChoice.removeAll();

        // With systemDrivesSupport false (mode "current" with aliases registered), only
        // ALIAS_CHOICE is offered.
        if( systemDrivesSupport )
		{
          if( isWindows )
  	      {
             // Probes the roots C: through Z: and adds those that exist; A: and B: are never
             // probed.
             for( char i = 'C' ; i <= 'Z' ; i++ )
             {
                 char[] chars = { i, ':', '\\' };
  	             String nextDrive = new String( chars );
  	             File nextFile = new File( nextDrive );

  	             if( nextFile.exists() )
  	                 driveChoice.addItem( nextDrive );
             }
  	      }
    	  else
             driveChoice.addItem( "/" );

		 }

	     if( aliasDrivesSupport )
             driveChoice.addItem( ALIAS_CHOICE );

	}

    /**
     * Chooses the start path: an existing directory as an absolute path, else the name unchanged
     * when it is a known alias and aliases are enabled, else the user's home folder.
     */
    private String getValidDirectory( String aliasedPath )
    {
	   String userHomeDir     = "";

	   // Both slash kinds become the context's separator, so a path written with either slash
	   // resolves on this system.
	   String absDir          = aliasedPath.replace('\\', clientContext.getFileSeparator() );
       absDir                 = absDir.replace('/', clientContext.getFileSeparator()  );
       File tempAbsDirFile    = new File( absDir );

       if ( tempAbsDirFile.exists()  && tempAbsDirFile.isDirectory() )
       {
  	        absDir = tempAbsDirFile.getAbsolutePath();
  	        return absDir;
  	   }
	   else
	     if( ! ( ( userDirAliasMode.equals( "allowed" ) || userDirAliasMode.equals( "current" ) ) && aliasDrivesSupport && dirAliasTable != null && dirAliasTable.containsKey( absDir ) ) )
            absDir = "";
	     else
		   return absDir;

       if ( absDir.equals("") )
       {
	   	    if (this.isOSWindows().equalsIgnoreCase("true"))
		    {
              // Windows uses the USERPROFILE environment variable; other systems use the user.home
              // property.
              userHomeDir = System.getenv("USERPROFILE");
		    }
		    else
              userHomeDir = System.getProperty ("user.home");

		    
		    return userHomeDir;
       }

       return null;
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
		// Notifies the page once through JavaScript; isClosed stops repeat notifications on later
		// closes.
		if( !isClosed )
         this.setDirectoryChooserStatus("closed");
    }

    public void windowClosing(WindowEvent e)
    {
        // Closing the window acts like Cancel.
        dispose();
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

	/**
	 * Returns "true" or "false" as text, which getValidDirectory compares with equalsIgnoreCase.
	 */
	public String isOSWindows()
	{
	   String status = "true";

	   if (System.getProperty("os.name").indexOf("Windows") < 0)
	   {
		  status  = "false";
	   }

	   return status;
	}

	private void setDirectoryChooserStatus( String status )
	{
         String[] objectParams = new String[1];

         objectParams[0] =  status;
		 // Passes the status as the single argument of the page's setDirectoryChooserStatus script
		 // function.
		 uiManager.callJavaScriptMethod( "setDirectoryChooserStatus", objectParams );

         if( status.equalsIgnoreCase("closed") )
              isClosed = true;

	}

   /**
    * Defaults to mode "not allowed" with system drives only; the mode, alias table and drive flags
    * come from the LCO and context only when a UI object supplies a non-empty integration name.
    */
   private void initializeSupportedDrivesSettings() 
   {
      userDirAliasMode = "not allowed";

      IEFUIObject  iefUIObj = null;

      //get the UI object for integration name.
      iefUIObj = this.clientContext.getCommandController().getUIObject();
      if( iefUIObj != null )
      {
           String integrationName = iefUIObj.getIntegrationName("ForDirectoryChooser");
           this.clientDebugLog.logDebug("[DirectoryChooser.initializeSupportedDrivesSettings] integrationName from the uiObject is :: "+integrationName);
           if( integrationName != null && integrationName.length() > 0 )
           {
    		   userDirAliasMode = localConfigObj.getUserDirectoryAliasMode( integrationName );
	           this.clientDebugLog.logDebug("[DirectoryChooser.initializeSupportedDrivesSettings] userDirAliasMode from the LCO is : "+userDirAliasMode);

               dirAliasTable = this.clientContext.getUserDirAliasMap( integrationName );

               // Alias drives need both an alias-enabling mode and registered aliases; mode
               // "current" with registered aliases also hides system drives.
               if ( ( userDirAliasMode.equals( "current" ) || userDirAliasMode.equals( "allowed" ) )  && this.clientContext.isUserDirAliasRegistered( integrationName ) )
					aliasDrivesSupport = true;

                if( userDirAliasMode.equals( "current" ) && this.clientContext.isUserDirAliasRegistered( integrationName ) )
					systemDrivesSupport = false;

            }
       }

       this.clientDebugLog.logDebug("[DirectoryChooser.initializeSupportedDrivesSettings] AliasDrivesSupport is : "+aliasDrivesSupport);
       this.clientDebugLog.logDebug("[DirectoryChooser.initializeSupportedDrivesSettings] SystemDrivesSupport is : "+systemDrivesSupport);
       this.clientDebugLog.logDebug("[DirectoryChooser.initializeSupportedDrivesSettings] userDirAliasMode is : "+userDirAliasMode);
    }
}
