/*
 * Deserializes Java objects while limiting which classes may be loaded: each class descriptor read
 * from the stream passes through resolveClass, which checks its name against a fixed list of
 * allowed names before handing off to the standard resolution. A name not on the list raises a
 * SecurityException, which aborts the read. The list and an environment switch are static, read
 * once when the class loads, and shared by every instance.
 */
package com.calnera.MCADIntegration.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public final class MCADSafeObjectInputStream extends ObjectInputStream
{
	/**
	 * Read once when the class loads. If the variable is TRUE in any letter case, resolveClass
	 * skips the name check for every stream in this process, and changing it later has no effect
	 * until the JVM restarts.
	 */
	private static String _xCADDEC_TURNOFF_WHITELIST = System.getenv("xCADDEC_TURNOFF_WHITELIST");
	// List of java classes that are permitted for use.
	private static List<String> _whiteListClasses = new ArrayList<String>(){
		{
			// Names must match ObjectStreamClass.getName exactly, so arrays use descriptor form:
			// an Object[] arrives as "[Ljava.lang.Object;" and a char[] as "[C". Every
			// serializable class in an object's superclass chain is resolved too, so reading an
			// Integer also needs java.lang.Number.
			add("java.lang.Object");
			add("[Ljava.lang.Object;");
			add("java.lang.String");
			add("java.util.HashMap");
			add("java.util.Hashtable");
			add("java.lang.Boolean");
			add("java.util.HashSet");
			add("java.util.Vector");
			add("java.util.ArrayList");
			add("java.util.Properties");
			add("java.lang.Integer");
			add("java.lang.Number");
			add("java.util.ArrayList");
			add("java.util.Collections");
			add("java.util.Enumeration");
			add("java.util.HashMap");
			add("java.util.Hashtable");
			add("java.util.Iterator");
			add("java.util.List"); 
			add("java.util.Map");
			add("java.util.Set");
			add("java.util.StringTokenizer");
			add("java.util.Vector");
			add("java.util.Collection");
			add("java.util.HashSet");
			add("java.util.LinkedList");
			add("java.lang.Long");
			add("java.lang.StringBuffer");
			add("[C");
			
			// Application types. Any serializable superclass or field type they contain must also
			// be listed, or reading them fails.
			add("com.calnera.MCADIntegration.utils.xml.IEFXmlNode");
			add("com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl");
			add("com.calnera.MCADIntegration.utils.xml.tiny.ParseNode");
			add("com.calnera.MCADIntegration.utils.IEFServerResponse");
			add("com.calnera.MCADIntegration.utils.MCADLocalConfigObject");   
			add("com.calnera.MCADIntegration.utils.MCADGlobalConfigObject");
			add("com.calnera.MCADIntegration.utils.IEFFileTransferProgress");
			add("com.calnera.MCADIntegration.utils.IEFProgressBarInformation");
			add("com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress");
			add("com.calnera.MCADIntegration.ui.IEFUIObject"); 
			add("com.calnera.MCADIntegration.ui.IEFTreeTable");
			add("com.calnera.MCADIntegration.ui.IEFCheckoutPage");
			add("com.calnera.MCADIntegration.utils.IEFNamedTable");
			add("com.calnera.MCADIntegration.utils.DECCustomHashtable");
			add("com.calnera.MCADIntegration.ui.IEFCheckinPage");
			add("com.calnera.MCADIntegration.ui.IEFEBOMSynchPage");
			add("com.calnera.MCADIntegration.ui.IEFFinalizationPage");
			add("com.calnera.MCADIntegration.ui.IEFForm");
			add("com.calnera.MCADIntegration.ui.IEFFormField");
			add("com.calnera.MCADIntegration.ui.IEFFormGroup");
			add("com.calnera.MCADIntegration.ui.IEFLockUnlockPage");
			add("com.calnera.MCADIntegration.ui.IEFPreferencesPage");
			add("com.calnera.MCADIntegration.ui.IEFRecognizeVersionPage");
			add("com.calnera.MCADIntegration.ui.IEFRefreshPage");
			add("com.calnera.MCADIntegration.ui.IEFSaveAsPage");
			add("com.calnera.MCADIntegration.ui.IEFStartDesignPage");
			add("com.calnera.MCADIntegration.ui.IEFTreeTableNode");
			add("com.calnera.MCADIntegration.ui.IEFUIObject");

			add("com.calnera.MCADIntegration.uicomponents.beans.IEF_CellData");
			add("com.calnera.MCADIntegration.uicomponents.beans.IEF_ColumnDefinition");
			add("com.calnera.MCADIntegration.uicomponents.beans.IEF_InfoBranch");
			add("com.calnera.MCADIntegration.uicomponents.beans.IEF_InfoState");
			add("com.calnera.MCADIntegration.uicomponents.beans.IEF_LifeCycleUtil");
			add("com.calnera.MCADIntegration.notification.IEFNotificationVO");
			add("com.calnera.MCADIntegration.server.beans.RecordDetail");
			add("com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj");

		    add("com.calnera.MCADIntegration.utils.customTable.CellData");
		    add("com.calnera.MCADIntegration.utils.customTable.ColumnDefinition");
		}
	};

	public MCADSafeObjectInputStream(InputStream in) throws IOException
	{
		// The stream header is read here, so input that does not start with a serialization header
		// fails at construction.
		super(in);
	}

	@Override
	protected Class<?> resolveClass(final ObjectStreamClass osc) throws IOException, ClassNotFoundException
	{
		// A null descriptor leaves the name empty, which is not on the list, so it is rejected
		// below unless the switch is on.
		String name = "";
		if (null != osc){
			name = osc.getName();
		}
		if ( (null != MCADSafeObjectInputStream._xCADDEC_TURNOFF_WHITELIST) && ( MCADSafeObjectInputStream._xCADDEC_TURNOFF_WHITELIST.equalsIgnoreCase("TRUE") ) ) {
			System.out.println("[MCADSafeObjectInputStream::resolveClass] Skipping white list check for class: " + name);
			return super.resolveClass(osc);
		}
		// This is an exact, case-sensitive match. It throws before any class is loaded, and
		// readObject passes the unchecked SecurityException on to the caller instead of an
		// IOException.
		if ( !MCADSafeObjectInputStream._whiteListClasses.contains(name)){
			System.out.println("[MCADSafeObjectInputStream::resolveClass] Security violation: attempt to deserialize unauthorized class: " + name);
			throw new SecurityException("Security violation: attempt to deserialize unauthorized class: " + name);
		}
		return super.resolveClass(osc);
	}
}
