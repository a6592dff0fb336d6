// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import matrix.util.MatrixException;

/**
 * Programs run on the server: Java classes registered by program name. invoke makes the program
 * with (Context, String[] initArgs) (or no arguments) and calls method(Context, String[] args).
 * A name not registered fails as "program not found".
 */
public class JPO {
	private static final ConcurrentHashMap<String, Class<?>> PROGRAMS = new ConcurrentHashMap<>();

	static { register("eServiceHelpAbout.tcl", HelpAboutProgram.class); } // the platform's programs
	static { register("eServicecommonLookupSchemaName.tcl", LookupSchemaNameProgram.class); }
	static { register("emxWorkspaceConstants", WorkspaceConstantsProgram.class); register("emxSubscriptionManager", SubscriptionManagerProgram.class); } // the platform's programs the workspace jobs run
	static { // the integration's programs, which ship outside this tree
		register("MCADLocalConfigObjectActions", LocalConfigObjectActionsProgram.class);
		register("IEFSecurityContextUtil", SecurityContextUtilProgram.class);
		register("IEFGetHardlinkServerDetailsForRFA", HardlinkServerDetailsProgram.class);
		register("IEFGuessIntegrationContext", GuessIntegrationContextProgram.class);
		register("MCADFinalize", FinalizeProgram.class);
		register("MCADJPOUtils", JPOUtilsProgram.class);
		register("MCADIntegGetLatestVersion", LatestVersionProgram.class);
		register("IEFRuleLatest", RuleLatestProgram.class);
		register("MCADIntegGetCaseSensitiveFlag", CaseSensitiveFlagProgram.class);
		register("IEFGetRegisteredIntegrations", RegisteredIntegrationsProgram.class);
		register("IEFSynchronizeAssignments", SynchronizeAssignmentsProgram.class);
		register("IEFRenameAccess", RenameAccessProgram.class);
		register("MCADRename", RenameProgram.class);
		register("MCADUndoFinalize", UndoFinalizeProgram.class);
		register("DECIDFWrite", IDFWriteProgram.class);
		register("IEFCDMUtil", CDMUtilProgram.class);
		register("IEFGetTemplateObjectData", GetTemplateObjectDataProgram.class);
		register("MCADIntegCheckObsolete", CheckObsoleteProgram.class);
	}
	static { // the integration's programs the desktop jobs run (EBOM sync, preferences, automation, workspace, drag and drop, MS Project)
		register("IEFODTUtils", ODTUtilsProgram.class);
		register("MCADEBOMSynchronize", EBOMSynchronizeProgram.class);
		register("IEFPreferencesPageLayout", PreferencesPageLayoutProgram.class);
		register("DSCLocalWorkspace", LocalWorkspaceProgram.class);
		register("emxMSProjectIntegration", MSProjectIntegrationProgram.class);
		register("emxMSFDragAndDrop", DragAndDropProgram.class);
	}
	static { // the integration's programs the desktop's directory table runs (data, table, action menu, XML)
		register("IEFDesktopDataGenerator", DesktopDataGeneratorProgram.class);
		register("IEFUITableUtility", UITableUtilityProgram.class);
		register("IEFDataGenerator", DataGeneratorProgram.class);
		register("IEFXmlGenerator", XmlGeneratorProgram.class);
	}
	static { register("IEFMultipleCheckout", MultipleCheckoutProgram.class); } // the integration's program the desktop's check-out runs
	static { register("emxCommonFileUI", CommonFileUIProgram.class); } // the platform's program a design's minors fall back on (versions of its files)
	static { register("IEFStartDesignCreateStructure", StartDesignCreateStructureProgram.class); } // the integration's program the design API's new designs and structure edits run
	static { register("DECNameGenerator", NameGeneratorProgram.class); } // the integration's program that names new objects (the design API's new designs, snapshots)
	static { register("MCADSaveAs", SaveAsProgram.class); } // the global config's Save As feature program

	/** Registers the class that runs the program of that name. */
	public static void register(String program, Class<?> type) { PROGRAMS.put(program, type); }

	public static int invoke(Context ctx, String program, String[] init, String method, String[] args) throws MatrixException {
		Object r = run(ctx, program, init, method, args);
		return r instanceof Number ? ((Number) r).intValue() : 0;
	}

	public static <T> T invoke(Context ctx, String program, String[] init, String method, String[] args, Class<T> result) throws MatrixException {
		Object r = run(ctx, program, init, method, args);
		try {
			return result.cast(r);
		} catch (ClassCastException e) {
			throw new MatrixException("Program '" + program + "' method '" + method + "' returned " + r.getClass().getName() + ", not " + result.getName());
		}
	}

	static Object run(Context ctx, String program, String[] init, String method, String[] args) throws MatrixException {
		Class<?> type = PROGRAMS.get(program);
		if (type == null) throw new MatrixException("Program '" + program + "' not found");
		try {
			Object o;
			try {
				Constructor<?> c = type.getConstructor(Context.class, String[].class);
				o = c.newInstance(ctx, init == null ? new String[0] : init);
			} catch (NoSuchMethodException e) {
				o = type.getConstructor().newInstance();
			}
			Method m = type.getMethod(method, Context.class, String[].class);
			return m.invoke(o, ctx, args == null ? new String[0] : args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof MatrixException ? (MatrixException) t : new MatrixException(t.toString());
		} catch (ReflectiveOperationException e) {
			throw new MatrixException("Program '" + program + "' has no method '" + method + "(Context, String[])': " + e);
		}
	}

	/** Packs an object (serializable) into two program arguments: its class name and its serialized form. */
	public static String[] packArgs(Object args) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(args);
		}
		return new String[] { args.getClass().getName(), Base64.getEncoder().encodeToString(b.toByteArray()) };
	}

	public static Object unpackArgs(String[] args) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[1])))) {
			return in.readObject();
		}
	}
}
