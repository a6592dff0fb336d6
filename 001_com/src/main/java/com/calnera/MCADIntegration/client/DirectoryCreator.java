/*
 * Shows a modal AWT dialog that asks for a folder name, creates that folder inside a given parent
 * directory, and hands the new folder's name back to the caller. The constructor loads the
 * localized title and labels through the client context and sets up a fixed-size window with no
 * layout manager. showDirectoryCreator places the controls, then blocks in show() until
 * actionPerformed or windowClosing disposes the dialog, and finally returns directoryCreated.
 * Cancel, closing the window or a failed mkdir all leave that result as the empty string.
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

/**
 * A modal dialog class to create new directory.
 * Also this class provides a UI for user to enter new folder 
 * name and perform an action when user clicks OK button.
 * @exclude
 */

public class DirectoryCreator
    extends Dialog
    implements ActionListener, WindowListener
{

    private Button okButton = new Button();
    private Button cancelButton = new Button();
    private Label newDirNameLabel = new Label();
    private TextField newDirName = new TextField();
    private DSCClientContext clientContext = null;
    private String currentDir = "";
    /**
     * Result returned by showDirectoryCreator; it stays "" unless mkdir succeeds, so "" tells the
     * caller that nothing was created.
     */
    private String directoryCreated = "";
    /**
     * The localized labels are static but reassigned by every constructor call; they also serve as
     * the action commands that actionPerformed compares against.
     */
    private static String OK = "";
    private static String CANCEL = "";
    private static String NEWDIRNAME = "";

    /**
     * Constructor to create the dialog
     * @param clientContext DSCClientContext instance
     * @param curDirName String representing the current folder name
     */
    public DirectoryCreator( DSCClientContext clientContext, String curDirName ) throws DSCClientException
    {
        // A new, unattached Frame is the owner, and true makes the dialog modal, so show() blocks
        // the calling thread until the dialog is disposed.
        super( new Frame(), true );
        this.clientContext = clientContext;
        currentDir = curDirName;
        this.OK = clientContext.getString("mcadIntegration.Applet.ButtonName.Ok");
        this.CANCEL = clientContext.getString("mcadIntegration.Applet.ButtonName.Cancel");
        this.NEWDIRNAME = clientContext.getString("mcadIntegration.Applet.Message.NewDirName");
        setTitle(clientContext.getString("mcadIntegration.Applet.Title.CreateNewDir"));
        // With no layout manager, each control's position comes only from the absolute setBounds
        // calls in showDirectoryCreator, which must fit within the 380 by 140 window.
        setLayout( null );
        setSize( 380, 140 );
        setVisible( false );
        setResizable( false );
        // Registering itself lets windowClosing dispose the dialog, which releases show() with the
        // empty result.
        addWindowListener( this );
    }

    /**
     * Shows Directory Creator modal dialog.
     */
    public String showDirectoryCreator()
    {
        add( newDirNameLabel );
        newDirNameLabel.setBounds( 55, 35, 205, 22 );
        newDirNameLabel.setText( this.NEWDIRNAME );

        add( newDirName );
        newDirName.setBounds( 55, 63, 250, 22 );
        newDirName.setEditable( true );

        okButton.setLabel( this.OK );
        add( okButton );
        okButton.setBounds( 55, 96, 80, 22 );
        okButton.addActionListener( this );
        // actionPerformed dispatches on this command string, so each button's command must remain
        // identical to its localized label.
        okButton.setActionCommand( this.OK );

        cancelButton.setLabel( this.CANCEL );
        add( cancelButton );
        cancelButton.setBounds( 220, 96, 80, 22 );
        cancelButton.addActionListener( this );
        cancelButton.setActionCommand( this.CANCEL );
        this.toFront();
        // Execution resumes here only after dispose(), so directoryCreated already holds its final
        // value when it is returned.
        show();
        return directoryCreated;
    }

    /**
     * Actionlistener method to perform specific operations
     * based on command name
     * @param event  an ActionEvent instance
     */
    public void actionPerformed( ActionEvent event )
    {
        boolean bDirCreateSuccess = false;
        File newDir = null;
        String command = event.getActionCommand();
        // Events whose source is not a Button are ignored.
        if ( event.getSource() instanceof Button )
        {
            if ( command.equals( this.OK ) )
            {
                String specifiedDirName = newDirName.getText();
                //modify the specified dir name
                String toCreateDirName = specifiedDirName.trim();
                // A blank entry is ignored and the dialog stays open for another try; for example
                // "   " trims to "".
                if ( !toCreateDirName.equals( "" ) )
                {
                    try
                    {
                        // The trimmed name is appended to currentDir with the platform separator,
                        // so currentDir "C:\work" and input " parts " give "C:\work\parts". mkdir
                        // creates only the last level and returns false if that folder already
                        // exists or its parent is missing.
                        newDir = new File( currentDir + File.separator + toCreateDirName );
                        bDirCreateSuccess = newDir.mkdir();
                        //get the modified dir name
                        toCreateDirName = newDir.getName();
                    }
                    catch ( SecurityException se )
                    {
                        clientContext.logErrorMessage( "[DirectoryCreator.actionPerformed]Security violation in creating new dir for checkout. Reason is " + se.getMessage());
                        clientContext.printStackTrace(se);
                    }
                    catch ( Exception ex )
                    {
                        clientContext.logErrorMessage( "[DirectoryCreator.actionPerformed]Critical Error in creating new dir for checkout. Reason is " + ex.getMessage() );
                        clientContext.printStackTrace(ex);
                    }
                    finally
                    {
                        // The finally block runs after success, failure or an exception. On
                        // success the result is File.getName(), the last path element, so an input
                        // of "sub\new" reports just "new".
                        if ( bDirCreateSuccess )
                        {
                            directoryCreated = toCreateDirName;
                            this.dispose();
                        }
                        else
                        {
                            // On failure the text box is cleared and the result reset to "". The
                            // page is asked through JavaScript to come forward and show an alert,
                            // and the dialog is then disposed, so the caller receives "".
                            try
                            {
                                directoryCreated = "";
                                newDirName.setText( "" );
                                String[] bringForwardArgs = {"true"};
                                clientContext.callJavaScriptMethod( "bringForward", bringForwardArgs );
                                String[] alertArgs = new String[2];
                                // exists() separates a name clash from other failures, such as a
                                // missing parent; both alerts quote the name exactly as typed,
                                // untrimmed.
                                if ( newDir.exists() )
                                {
                                    alertArgs[0] =  specifiedDirName + " : " + clientContext.getString("mcadIntegration.Applet.Message.DirExistWithSameName");
                                    alertArgs[1] = "false";
                                    clientContext.callJavaScriptMethod( "showAlert", alertArgs );
                                }
                                else
                                {
                                    alertArgs[0] = clientContext.getString("mcadIntegration.Applet.Message.ErrorWithDirName") + specifiedDirName;
                                    alertArgs[1] = "false";
                                    clientContext.callJavaScriptMethod( "showAlert", alertArgs );
                                }
                                this.dispose();
                            }
                            catch ( Exception mae )
                            {
                                clientContext.logErrorMessage( "[DirectoryCreator.actionPerformed]Error in showing message to user. Reason is " + mae.getMessage() );
                                clientContext.printStackTrace(mae);
                            }
                        }
                    }
                }
            }
            else if ( command.equals( this.CANCEL ) )
            {
                // Cancel disposes without touching directoryCreated, so the caller gets its
                // initial "".
                this.dispose();
            }
        }
    }

    /**
     * Only windowClosing has behaviour; this callback and the other empty WindowListener methods
     * are required by the interface.
     */
    public void windowActivated( WindowEvent e )
    {
    }

    public void windowClosed( WindowEvent e )
    {
    }

    public void windowClosing( WindowEvent e )
    {
        this.dispose();
    }

    public void windowDeactivated( WindowEvent e )
    {
    }

    public void windowDeiconified( WindowEvent e )
    {
    }

    public void windowIconified( WindowEvent e )
    {
    }

    public void windowOpened( WindowEvent e )
    {
    }

}
