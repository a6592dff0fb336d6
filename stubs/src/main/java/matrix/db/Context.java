// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import matrix.util.MatrixException;

/**
 * A user's connection to the store. connect() checks the person's password; start/commit/abort
 * run a transaction whose changes abort undoes.
 */
public class Context {
	/** The contexts of the process, to find one by its session id. */
	private static final Map<Context, Boolean> all = new WeakHashMap<>();
	private String _user = "", _password = "", _role = "", _tenant = "";
	/** The user and password the context logged in with: a push (ContextUtil) runs it as another user, not its frames. */
	private String _loginUser, _loginPassword;
	private Vault _vault = new Vault("");
	private Locale _locale = Locale.getDefault();
	private boolean _connected, _update;
	private ArrayDeque<Runnable> _undo;
	private final Session _session;
	private final Hashtable<String, String> _customData = new Hashtable<>();
	private Properties _properties = new Properties();
	private ClientTaskList _clientTasks = new ClientTaskList();
	final Hashtable<String, String> env = new Hashtable<>();
	boolean triggersOff;

	public Context(String host) { _session = new Session(host); register(); }

	/** host names the server kind (":bos"), url where it runs. */
	public Context(String host, String url) { _session = new Session(url == null || url.length() == 0 ? host : url); register(); }

	/** A new context on the same server as the given one. */
	public Context(String host, Context context, String session) {
		_session = new Session(context != null ? context.getSession().getHost() : host);
		if (context != null) _locale = context._locale;
		register();
	}

	private void register() {
		synchronized (all) { all.put(this, Boolean.TRUE); }
	}

	/** The context whose session has the id, or null. */
	static Context bySessionId(String id) {
		synchronized (all) {
			for (Context c : all.keySet()) if (c._session.getSessionId().equals(id)) return c;
		}
		return null;
	}

	public void setUser(String user) { _user = user == null ? "" : user; }

	public void setPassword(String password) { _password = password == null ? "" : password; }

	public void setVault(String vault) { _vault = new Vault(vault == null ? "" : vault); }

	public void setRole(String role) { _role = role == null ? "" : role; }

	public String getUser() { return _user; }

	public String getPassword() { return _password; }

	public Vault getVault() { return _vault; }

	public String getRole() { return _role; }

	public Locale getLocale() { return _locale; }

	public void setLocale(Locale locale) { _locale = locale; }

	public Session getSession() { return _session; }

	public String getTenant() { return _tenant; }

	public boolean isConnected() { return _connected; }

	/** Logs the user in: the person must exist and the password match. */
	public void connect() throws MatrixException {
		KernelStore store = KernelStore.get();
		KernelStore.Def person = store.def("person", _user);
		if (person == null || !person.value("password").equals(_password))
			throw new MatrixException("Login failed for user '" + _user + "'");
		if (_vault.getName().length() == 0) {
			String vault = person.value("vault");
			if (vault.length() == 0 && !store.defs("vault").isEmpty()) vault = store.defs("vault").get(0).name;
			_vault = new Vault(vault);
		}
		if (_role.length() == 0) _role = person.value("role");
		if (_tenant.length() == 0) _tenant = person.value("tenant");
		env.put("MX_LOGGED_IN_USER_NAME", _user); // the kernel's variable for the logged-in user
		_loginUser = _user;
		_loginPassword = _password;
		_connected = true;
	}

	public void connect(boolean reconnect) throws MatrixException {
		if (reconnect || !_connected) connect();
	}

	/** Logs in as another user on this connection. */
	public void resetContext(String user, String password, String vault) throws MatrixException {
		if (isTransactionActive()) abort();
		_user = user == null ? "" : user;
		_password = password == null ? "" : password;
		_vault = new Vault(vault == null ? "" : vault);
		_role = "";
		_connected = false;
		connect();
	}

	/** Makes the given role (or security context "ctx::role.org.project") the active one; the person must hold it. */
	public void resetRole(String role) throws MatrixException {
		String name = role == null ? "" : role;
		String bare = name.startsWith("ctx::") ? name.substring(5) : name;
		if (bare.indexOf('.') > 0) bare = bare.substring(0, bare.indexOf('.'));
		KernelStore.Def person = KernelStore.get().def("person", _user);
		if (bare.length() > 0 && (person == null || !person.assignments.contains(bare)))
			throw new MatrixException("User '" + _user + "' is not assigned to role '" + bare + "'");
		_role = name;
	}

	public void disconnect() throws MatrixException {
		if (isTransactionActive()) abort();
		_connected = false;
	}

	public void shutdown() throws MatrixException { disconnect(); }

	public void start(boolean update) throws MatrixException {
		if (isTransactionActive()) throw new MatrixException("Transaction already active");
		_undo = new ArrayDeque<>();
		_update = update;
	}

	public void commit() throws MatrixException {
		if (!isTransactionActive()) throw new MatrixException("No transaction active");
		_undo = null;
	}

	/** Undoes every change made since start, newest first. */
	public void abort() throws MatrixException {
		if (!isTransactionActive()) throw new MatrixException("No transaction active");
		ArrayDeque<Runnable> undo = _undo;
		_undo = null;
		synchronized (KernelStore.get()) {
			while (!undo.isEmpty()) undo.pop().run();
		}
	}

	public boolean isTransactionActive() throws MatrixException { return _undo != null; }

	boolean isUpdateTransaction() { return _undo != null && _update; }

	void logUndo(Runnable undo) {
		if (_undo != null) _undo.push(undo);
	}

	public String getCustomData(String key) { return _customData.get(key); }

	public void setCustomData(String key, String value) throws MatrixException { _customData.put(key, value); }

	public Properties getProperties() { return _properties; }

	public void setProperties(Properties properties) { _properties = properties; }

	public Visuals getDefaultVisuals() throws MatrixException { return new Visuals(); }

	/** A new connected context for the same user. */
	public Context getFrameContext() throws MatrixException { return getFrameContext(null); }

	public Context getFrameContext(String name) throws MatrixException {
		Context c = new Context(null, this, name);
		c._user = _loginUser != null ? _loginUser : _user;
		c._password = _loginUser != null ? _loginPassword : _password;
		c._vault = _vault;
		c._role = _role;
		c.connect();
		return c;
	}

	public ClientTaskList getClientTasks() { return _clientTasks; }

	/**
	 * An empty body in this stub, so nothing ever adds tasks here and getClientTasks stays empty;
	 * the real client fetches the server's pending messages at this point.
	 */
	public void updateClientTasks() throws MatrixException { }

	public void clearClientTasks() { _clientTasks = new ClientTaskList(); }

	/** The server side of the connection, which works out cues, tips and filters. */
	public VisualsServer getContext() { return new VisualsServer(this); }

	/** Sets on each object of the list its tip under the visuals' tips. */
	public void applyTipChange(BusinessObjectList objects, RelationshipList relationships, Visuals visuals) throws MatrixException {
		String[] tips = visuals == null ? new String[0] : visuals.getActiveVisuals().tips;
		if (objects != null) for (BusinessObject bo : objects) bo.setTip(getContext().tip(tips, bo));
	}
}
