/*
 * Prompts, in a modal AWT dialog, for a folder name and creates that folder directly inside a
 * given parent path. The constructor stores the context and parent path and reads the captions.
 * showDirectoryCreator lays out the controls and blocks in show() until actionPerformed or a
 * window close disposes the dialog, then returns the created folder's name, or an empty string
 * when nothing was created. Failures reach the user through the page's JavaScript alert rather
 * than as exceptions.
 */
package com.calnera.MCADIntegration.client;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

public class DirectoryCreator extends Dialog implements ActionListener, WindowListener
{
    // member variables...
    private Button        okButton        =  new Button( );
    private Button        cancelButton    = new Button( );
    private Label         newDirNameLabel = new Label( );
    private TextField     newDirName      = new TextField( );

    private DSCClientContext clientContext = null;
    private DSCUIManager  uiManager        = null;
    private DSCClientResourceBundle clientResourceBundle = null;

    private String currentDir     = "";
    /**
     * Set only when mkdir succeeds, so Cancel, a window close and failures all return an empty
     * string.
     */
    private String directoryCreated = "";

    /**
     * Static captions that double as action commands; each construction overwrites them.
     */
    private static String OK               = "";
    private static String CANCEL           = "";
    private static String NEWDIRNAME       = "";

    public  DirectoryCreator( DSCClientContext context, String currDir ) throws DSCClientException
    {
		// Modal, so show() in showDirectoryCreator blocks until dispose() is called.
		super(new Frame(),true);
		clientContext = context;
		uiManager = context.getUIManager();
		clientResourceBundle = context.getResourcebundle();
		currentDir  = currDir;

		OK         = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Ok");
		CANCEL     = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Cancel");
	    NEWDIRNAME = clientResourceBundle.getString("mcadIntegration.Applet.Message.NewDirName");

        setTitle( clientResourceBundle.getString("mcadIntegration.Applet.Title.CreateNewDir") );
        setLayout(null);
        setSize(380, 140);
        setVisible(false);
        setResizable(false);
        addWindowListener(this);
	}

    /*
    * Shows directory Creator to user, and returns the directory name selected by user.
    */
    public String showDirectoryCreator( )
	{
        //Add dir create prompt...
	    add( newDirNameLabel );
	    newDirNameLabel.setBounds(55, 35, 205, 22);
	    newDirNameLabel.setText( NEWDIRNAME );

	    add(newDirName);
	    newDirName.setBounds(55, 63, 250, 22);
	    newDirName.setEditable(true);

	    //add OK button
	    okButton.setLabel( OK );
	    add( okButton );
	    okButton.setBounds(55, 96, 80, 22);
	    okButton.addActionListener(this);
	    okButton.setActionCommand(OK);

	    //add CANCEL button
	    cancelButton.setLabel( CANCEL );
	    add(cancelButton);
	    cancelButton.setBounds(220, 96, 80, 22);
	    cancelButton.addActionListener(this);
	    cancelButton.setActionCommand(CANCEL);

		toFront();
		// Reached only after dispose(), when directoryCreated holds the outcome.
		show();

        return( directoryCreated );
    }

    public void actionPerformed(ActionEvent ae)
    {
        String action = ae.getActionCommand();

        if (ae.getSource() instanceof Button)
        {
            if(action.equals(OK))
            {
			   boolean isCreated   = false;
               String  dirName = newDirName.getText( );
               // Surrounding spaces are removed; a blank name does nothing and the dialog stays
               // open.
               String  tempDirName = dirName.trim( );
			   File directory  = null;

               if ( !tempDirName.equals("") )
               {
				  try
				  {
				  	 //create the new directory
					 directory = new File( currentDir + File.separator + tempDirName );
				  	 // mkdir creates one level only and returns false if the folder already exists
				  	 // or its parent is missing, which leads to the alert branch below.
				  	 isCreated  = directory.mkdir();
                     // Keeps only the final name segment of the created path.
                     tempDirName = directory.getName( );
				  }
				  catch( SecurityException se )
				  {
					    clientContext.getDebugLogger().logError("[DirectoryCreator.actionPerformed]Security violation in creating new dir for checkout. Reason is "+se.getMessage());
    					clientContext.getDebugLogger().printStackTrace( se );
				  }
				  catch( Exception e )
				  {
					    clientContext.getDebugLogger().logError("[DirectoryCreator.actionPerformed]Critical Error in creating new dir for checkout. Reason is "+e.getMessage());
    					clientContext.getDebugLogger().printStackTrace( e );

				  }
				  finally
				  {
				     // The finally block runs after either catch, so the outcome is settled here
				     // whether or not an exception occurred.
				     if ( isCreated )
				     {
				    		directoryCreated = tempDirName;
				    		this.dispose();
				     }
					 else
                     {
						 try
						 {
                    		directoryCreated = "";
							newDirName.setText("");

                            String[] objectParams = new String[1];

                            objectParams[0] =  "true";
        		            // Calls the page's bringForward script function before the alert is
        		            // raised.
        		            uiManager.callJavaScriptMethod( "bringForward", objectParams );

							objectParams = new String[2];

			                // An existing folder of that name gets the "exists" message; any other
			                // failure gets the generic error text followed by the name as typed,
			                // untrimmed.
			                if( directory.exists() )
							 objectParams[0] = dirName + " : " + clientResourceBundle.getString( "mcadIntegration.Applet.Message.DirExistWithSameName" );
							else
							 objectParams[0]  = clientResourceBundle.getString( "mcadIntegration.Applet.Message.ErrorWithDirName" ) + dirName;

              	            objectParams[1]  = "false";
        		            uiManager.callJavaScriptMethod( "showAlert", objectParams );
							// The dialog closes even on failure, so the caller sees an empty
							// result.
							this.dispose();

						 }
						 catch( Exception e )
						 {
							  clientContext.getDebugLogger().logError("[DirectoryCreator.actionPerformed]Error in showing message to user. Reason is "+e.getMessage());
    						  clientContext.getDebugLogger().printStackTrace( e );
						 }

                    }

					 return;
                  }
                }
            }
            else if( action.equals(CANCEL) )
            {
               dispose();
            }
        }
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {

    }

    public void windowClosing(WindowEvent e)
    {
        // Closing the window behaves like Cancel, leaving the result empty.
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
}
