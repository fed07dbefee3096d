/*
 * Stand-in for Liferay Portal's services (not part of the module): one company and one site, their
 * users and roles, permissions, documents, mail, language, files, JSON and the portal's database,
 * kept in memory or in H2, behind Liferay's own kernel utilities.
 */
package standin;

import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.exportimport.kernel.staging.permission.StagingPermission;
import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailService;
import com.liferay.mail.kernel.service.MailServiceUtil;
import com.liferay.portal.kernel.exception.NoSuchResourcePermissionException;
import com.liferay.portal.kernel.exception.NoSuchRoleException;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.model.PortletApp;
import com.liferay.portal.kernel.model.ResourceAction;
import com.liferay.portal.kernel.model.ResourcePermission;
import com.liferay.portal.kernel.model.Role;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepository;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.service.ClassNameLocalService;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.service.ResourceActionLocalService;
import com.liferay.portal.kernel.service.ResourceActionLocalServiceUtil;
import com.liferay.portal.kernel.service.ResourcePermissionLocalService;
import com.liferay.portal.kernel.service.ResourcePermissionLocalServiceUtil;
import com.liferay.portal.kernel.service.RoleLocalService;
import com.liferay.portal.kernel.service.RoleLocalServiceUtil;
import com.liferay.portal.kernel.service.UserLocalService;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.upload.configuration.UploadServletRequestConfigurationProvider;
import com.liferay.portal.kernel.util.File;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.MimeTypes;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.TimeZoneUtil;

import com.zaldaro.Service1;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Statement;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;


import javax.xml.ws.Endpoint;

import org.h2.jdbcx.JdbcDataSource;

import org.osgi.framework.BundleContext;

public class Host {

	public static final long ADMIN_USER_ID = 20130;

	public static final long COMPANY_ID = 20100;

	public static final long GROUP_ID = 20120;

	public static final Locale LOCALE = new Locale("es", "ES");

	public static final long PLID = 8;

	public static final long USER_ID = 20125;

	public static Map<String, Object> user(long userId) {
		return USERS.get(userId);
	}

	/**
	 * Sets the portal up once: database, services, documents, mail, the residence register and the
	 * payment service.
	 */
	public static synchronized void start() throws Exception {
		if (_started) {
			return;
		}

		_started = true;

		TimeZoneUtil.setDefault("Europe/Madrid");

		PropsUtil.setProps(Stub.of(null, (method, args) -> Stub.NONE, Props.class));

		JdbcDataSource dataSource = new JdbcDataSource();

		dataSource.setURL("jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1");
		InfrastructureUtil.setDataSource(dataSource);

		_startResidenceRegister();
		_startPaymentService();

		_addRole("Administrator");
		_addRole("Guest");
		_addRole("Owner");
		_addRole("Site Member");
		_addRole("User");
		_addUser(USER_ID, "test", "Test Test", "User");
		_addUser(ADMIN_USER_ID, "admin", "Administrador Portal", "Administrator");

		BundleContext bundleContext = FelixSystemBundle.getBundleContext();

		bundleContext.registerService(PortletFileRepository.class, Documents.portletFileRepository(), null);
		bundleContext.registerService(
			MimeTypes.class,
			(MimeTypes)Stub.of(
				null,
				(method, args) -> {
					// Liferay's MimeTypes can also detect a type from the bytes; this stub looks
					// only at the name of the first argument (a File's name or its string form)
					// and falls back to application/octet-stream when the JDK cannot guess.
					String name = (args[0] instanceof java.io.File) ? ((java.io.File)args[0]).getName() : String.valueOf(args[0]);
					String contentType = URLConnection.guessContentTypeFromName(name);

					return (contentType == null) ? "application/octet-stream" : contentType;
				},
				MimeTypes.class),
			null);
		bundleContext.registerService(
			UploadServletRequestConfigurationProvider.class,
			(UploadServletRequestConfigurationProvider)Stub.of(null, (method, args) -> method.getName().equals("getMaxSize") ? 104857600L : Stub.NONE,
				UploadServletRequestConfigurationProvider.class),
			null);

		bundleContext.registerService(
			ExpandoBridgeFactory.class,
			(ExpandoBridgeFactory)Stub.of(null, (method, args) -> method.getName().equals("getExpandoBridge") ?
				Stub.of(null, (bridgeMethod, bridgeArgs) -> Stub.NONE, ExpandoBridge.class) : Stub.NONE,
				ExpandoBridgeFactory.class),
			null);

		bundleContext.registerService(
			StagingPermission.class, (StagingPermission)Stub.of(null, (method, args) -> Stub.NONE, StagingPermission.class),
			null);

		new FileUtil().setFile(Stub.of(null, Host::_file, File.class));
		new JSONFactoryUtil().setJSONFactory(
			Stub.of(
				null,
				(method, args) -> {
					if (!method.getName().equals("createJSONObject")) {
						return Stub.NONE;
					}

					try {
						return _json(new org.json.JSONObject((String)args[0]));
					}
					catch (org.json.JSONException e) {
						throw new JSONException(e);
					}
				},
				JSONFactory.class));
		new LanguageUtil().setLanguage(Stub.of(null, Host::_language, Language.class));
		new ResourceActionsUtil().setResourceActions(Stub.of(null, (method, args) -> Stub.NONE, ResourceActions.class));
		new MailServiceUtil().setService(Stub.of(null, Host::_mail, MailService.class));

		_setService(ClassNameLocalServiceUtil.class, ClassNameLocalService.class, (method, args) -> {
			if (method.getName().equals("getClassNameId")) {
				return (long)_classNameIds.computeIfAbsent(String.valueOf(args[0]), key -> 30000L + _classNameIds.size());
			}

			return Stub.NONE;
		});
		_setService(DLAppLocalServiceUtil.class, DLAppLocalService.class, Documents::dlAppLocalService);
		_setService(DLFileEntryLocalServiceUtil.class, DLFileEntryLocalService.class, Documents::dlFileEntryLocalService);
		_setService(GroupLocalServiceUtil.class, GroupLocalService.class, (method, args) -> {
			// Any Long id gives a site named Guest in this stub, where Liferay's getGroup throws
			// NoSuchGroupException for an id it does not have.
			if (method.getName().matches("(fetch|get)Group") && (args.length == 1) && args[0] instanceof Long) {
				return Stub.bean(Group.class, _values("groupId", args[0], "companyId", COMPANY_ID, "name", "Guest", "site", true));
			}

			return Stub.NONE;
		});
		_setService(PortletLocalServiceUtil.class, PortletLocalService.class, (method, args) -> {
			if (method.getName().equals("getPortletApp")) {
				return Stub.bean(PortletApp.class, _values("servletContextName", args[0], "wARFile", true));
			}
			else if (method.getName().equals("getPortletById")) {
				String portletId = String.valueOf(args[args.length - 1]);

				return Stub.bean(
					Portlet.class,
					_values("portletId", portletId, "portletName", portletId, "rootPortletId", portletId, "companyId", COMPANY_ID));
			}

			return Stub.NONE;
		});
		_setService(ResourceActionLocalServiceUtil.class, ResourceActionLocalService.class, (method, args) -> {
			if (method.getName().equals("getResourceAction")) {
				return Stub.bean(
					ResourceAction.class,
					_values("name", args[0], "actionId", args[1], "bitwiseValue", _bitwiseValue((String)args[1])));
			}

			return Stub.NONE;
		});
		_setService(ResourcePermissionLocalServiceUtil.class, ResourcePermissionLocalService.class, Host::_resourcePermissions);
		_setService(RoleLocalServiceUtil.class, RoleLocalService.class, (method, args) -> {
			// Only the role name is compared; the company id in args[0] is ignored.
			if (method.getName().equals("getRole") && (args.length == 2)) {
				for (Map<String, Object> role : _roles.values()) {
					if (role.get("name").equals(args[1])) {
						return Stub.bean(Role.class, role);
					}
				}

				throw new NoSuchRoleException("No existe el rol " + args[1]);
			}

			return Stub.NONE;
		});
		_setService(UserLocalServiceUtil.class, UserLocalService.class, (method, args) -> {
			String name = method.getName();

			// An unknown id gives null for getUser and getUserById as well, where Liferay throws
			// NoSuchUserException and only the fetch methods give null.
			if (name.matches("(fetch|get)User(ById)?") && (args.length == 1)) {
				Map<String, Object> user = USERS.get(args[0]);

				return (user == null) ? null : Stub.bean(User.class, user);
			}
			else if (name.equals("getRoleUsers") && (args.length == 1)) {
				List<User> users = new ArrayList<>();

				for (Map<String, Object> user : USERS.values()) {
					if (user.get("roleId").equals(args[0])) {
						users.add(Stub.bean(User.class, user));
					}
				}

				return users;
			}

			return Stub.NONE;
		});
	}

	/**
	 * MONTHS_BETWEEN of the residence register's Oracle SQL.
	 */
	public static double monthsBetween(java.util.Date date1, java.util.Date date2) {
		// Counts whole months only, so 15 February to 10 March gives 0 where Oracle's
		// MONTHS_BETWEEN returns a fraction; a later date1 gives a positive count, as in Oracle.
		return ChronoUnit.MONTHS.between(_localDate(date2), _localDate(date1));
	}

	/**
	 * Gives a role the actions on a resource, as the portal does when it stores the resource.
	 */
	static void addResourcePermission(String name, long primKey, String roleName, long ownerId, long actionIds) {
		_permissions.add(
			_values(
				"resourcePermissionId", 40000L + _permissions.size(), "companyId", COMPANY_ID, "name", name, "scope", 4,
				"primKey", String.valueOf(primKey), "roleId", roleId(roleName), "ownerId", ownerId, "actionIds", actionIds));
	}

	static long roleId(String name) {
		for (Map<String, Object> role : _roles.values()) {
			if (role.get("name").equals(name)) {
				return (Long)role.get("roleId");
			}
		}

		return 0;
	}

	static Map<String, Object> _values(Object... keyValues) {
		Map<String, Object> values = new LinkedHashMap<>();

		for (int i = 0; i < keyValues.length; i += 2) {
			values.put((String)keyValues[i], keyValues[i + 1]);
		}

		return values;
	}

	private static void _addRole(String name) {
		long roleId = 20200L + _roles.size();

		_roles.put(roleId, _values("roleId", roleId, "name", name, "companyId", COMPANY_ID));
	}

	private static void _addUser(long userId, String screenName, String fullName, String roleName) {
		USERS.put(
			userId,
			_values(
				"userId", userId, "userUuid", "uuid-" + userId, "screenName", screenName, "fullName", fullName,
				"companyId", COMPANY_ID, "emailAddress", screenName + "@localhost", "guestUser", false, "locale", LOCALE,
				"roleId", roleId(roleName)));
	}

	/**
	 * Liferay's getResourceAction throws NoSuchResourceActionException for an action it does not
	 * know; here an unknown id has index -1, raised to 0 by max, so it gets bit 1 like VIEW, while
	 * UPDATE at index 1 gets 2.
	 */
	private static long _bitwiseValue(String actionId) {
		return 1L << Math.max(0, _ACTION_IDS.indexOf(actionId));
	}

	private static Object _file(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "createTempFile":
				Path path = Files.createTempFile("standin", (args.length == 1 && args[0] instanceof String) ? "." + args[0] : null);

				if (args.length == 1 && args[0] instanceof InputStream) {
					Files.copy((InputStream)args[0], path, StandardCopyOption.REPLACE_EXISTING);
				}
				else if (args.length == 1 && args[0] instanceof byte[]) {
					Files.write(path, (byte[])args[0]);
				}

				return path.toFile();
			case "delete":
				return ((java.io.File)args[0]).delete();
			case "getBytes":
				if (args[0] instanceof java.io.File) {
					return Files.readAllBytes(((java.io.File)args[0]).toPath());
				}

				return ((InputStream)args[0]).readAllBytes();
			case "appendParentheticalSuffix":
				String fileName = (String)args[0];
				int dot = fileName.lastIndexOf('.');

				if (dot < 0) {
					return fileName + " (" + args[1] + ")";
				}

				return fileName.substring(0, dot) + " (" + args[1] + ")" + fileName.substring(dot);
			case "getExtension":
				String name = (String)args[0];

				return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		}

		return Stub.NONE;
	}

	private static Object _json(Object value) {
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject jsonObject = (org.json.JSONObject)value;

			return Stub.of(jsonObject, (method, args) -> {
				switch (method.getName()) {
					case "getString":
						return jsonObject.optString((String)args[0]);
					case "getJSONArray":
						return _json(jsonObject.optJSONArray((String)args[0]));
					case "getJSONObject":
						return _json(jsonObject.optJSONObject((String)args[0]));
					case "names":
						return _json(jsonObject.names());
					case "toString":
						return jsonObject.toString();
				}

				return Stub.NONE;
			}, JSONObject.class);
		}
		else if (value instanceof org.json.JSONArray) {
			org.json.JSONArray jsonArray = (org.json.JSONArray)value;

			return Stub.of(jsonArray, (method, args) -> {
				switch (method.getName()) {
					case "getString":
						return jsonArray.optString((Integer)args[0]);
					case "getJSONObject":
						return _json(jsonArray.optJSONObject((Integer)args[0]));
					case "toString":
						return jsonArray.toString();
				}

				return Stub.NONE;
			}, JSONArray.class);
		}

		return value;
	}

	private static Object _language(Method method, Object[] args) {
		String name = method.getName();

		if (!name.equals("get") && !name.equals("format")) {
			return Stub.NONE;
		}

		// The first argument (locale or request) is ignored: every lookup uses the es_ES bundle of
		// content.Language, where Liferay picks the bundle for the locale passed in.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("content.Language", LOCALE);
		String value = translate(resourceBundle, (String)args[1]);

		if (name.equals("get")) {
			return value;
		}

		Object[] arguments = (args[2] instanceof Object[]) ? ((Object[])args[2]).clone() : new Object[] {args[2]};

		if ((args.length < 4) || !(args[3] instanceof Boolean) || (Boolean)args[3]) {
			for (int i = 0; i < arguments.length; i++) {
				arguments[i] = translate(resourceBundle, String.valueOf(arguments[i]));
			}
		}

		return MessageFormat.format(value.replace("'", "''"), arguments);
	}

	static String translate(ResourceBundle resourceBundle, String key) {
		return resourceBundle.containsKey(key) ? resourceBundle.getString(key) : key;
	}

	private static LocalDate _localDate(java.util.Date date) {
		return new java.sql.Date(date.getTime()).toLocalDate();
	}

	private static Object _mail(Method method, Object[] args) throws Exception {
		if (!method.getName().equals("sendEmail")) {
			return Stub.NONE;
		}

		// Nothing is sent, unlike Liferay's mail service: the message is written as an .eml file
		// under standin.outbox or target/outbox, and only sender, recipients, subject and body are
		// copied, so CC, BCC and attachments are dropped.
		MailMessage mailMessage = (MailMessage)args[0];
		MimeMessage mimeMessage = new MimeMessage(Session.getInstance(new Properties()));

		mimeMessage.setFrom(mailMessage.getFrom());
		mimeMessage.setRecipients(Message.RecipientType.TO, mailMessage.getTo());
		mimeMessage.setSubject(mailMessage.getSubject(), "UTF-8");
		mimeMessage.setContent(
			mailMessage.getBody(), mailMessage.isHTMLFormat() ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
		mimeMessage.saveChanges();

		Path outbox = Paths.get(System.getProperty("standin.outbox", "target/outbox"));

		Files.createDirectories(outbox);

		Path path = outbox.resolve("mail-" + System.currentTimeMillis() + "-" + (++_mails) + ".eml");

		try (OutputStream outputStream = new FileOutputStream(path.toFile())) {
			mimeMessage.writeTo(outputStream);
		}

		System.out.println(
			"mail: to " + Arrays.toString(mailMessage.getTo()) + " \"" + mailMessage.getSubject() + "\" " + path);

		return null;
	}

	private static Object _resourcePermissions(Method method, Object[] args) throws Exception {
		String name = method.getName();

		if (name.equals("updateResourcePermission")) {
			// Only prints the permission and returns it, where Liferay's service writes it to the
			// database.
			ResourcePermission resourcePermission = (ResourcePermission)args[0];

			System.out.println(
				"permission: " + resourcePermission.getName() + " " + resourcePermission.getPrimKey() + " role " +
					_roles.get(resourcePermission.getRoleId()).get("name") + " owner " + resourcePermission.getOwnerId() +
						" actions " + resourcePermission.getActionIds());

			return resourcePermission;
		}

		if (!name.matches("(get|set)ResourcePermissions?") || (args.length < 4)) {
			return Stub.NONE;
		}

		List<ResourcePermission> resourcePermissions = new ArrayList<>();

		for (Map<String, Object> values : _permissions) {
			if (values.get("name").equals(args[1]) && values.get("primKey").equals(args[3]) &&
				((args.length < 5) || values.get("roleId").equals(args[4]))) {

				resourcePermissions.add(Stub.bean(ResourcePermission.class, values));
			}
		}

		if (name.equals("getResourcePermission")) {
			if (resourcePermissions.isEmpty()) {
				throw new NoSuchResourcePermissionException(Arrays.toString(args));
			}

			return resourcePermissions.get(0);
		}
		else if (name.equals("setResourcePermissions")) {
			long actionIds = 0;

			for (String actionId : (String[])args[5]) {
				actionIds |= _bitwiseValue(actionId);
			}

			for (ResourcePermission resourcePermission : resourcePermissions) {
				resourcePermission.setActionIds(actionIds);
				_resourcePermissions(ResourcePermissionLocalService.class.getMethod(
					"updateResourcePermission", ResourcePermission.class), new Object[] {resourcePermission});
			}

			return null;
		}

		return resourcePermissions;
	}

	private static void _setService(Class<?> utilClass, Class<?> serviceClass, Stub.Answer answer) throws Exception {
		utilClass.getMethod("setService", serviceClass).invoke(null, (Object)Stub.of(null, answer, serviceClass));
	}

	private static void _startPaymentService() throws Exception {
		int port;

		try (ServerSocket serverSocket = new ServerSocket(0)) {
			port = serverSocket.getLocalPort();
		}

		String address = "http://127.0.0.1:" + port + "/Service1";

		Endpoint.publish(address, new PaymentService(address));
		System.setProperty(Service1.ADDRESS_PROPERTY, address);
	}

	/**
	 * The city's register, reached as jdbc/OviedoConsWeb: H2 in Oracle mode, filled from
	 * stubs/resources/residence.sql or from the file that standin.residence names.
	 */
	private static void _startResidenceRegister() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();

		dataSource.setURL("jdbc:h2:mem:residence;MODE=Oracle;DB_CLOSE_DELAY=-1");

		String file = System.getProperty("standin.residence");
		String sql = (file == null) ?
			new String(Host.class.getResourceAsStream("/residence.sql").readAllBytes(), "UTF-8") :
			Files.readString(Paths.get(file));

		try (Connection connection = dataSource.getConnection();
			Statement statement = connection.createStatement()) {

			statement.execute("create alias MONTHS_BETWEEN for \"standin.Host.monthsBetween\"");

			for (String line : sql.split(";")) {
				if (!line.trim().isEmpty()) {
					statement.execute(line);
				}
			}
		}

		Jndi.bind("jdbc/OviedoConsWeb", dataSource);
		System.setProperty("java.naming.factory.initial", Jndi.class.getName());
	}

	static final Map<Long, Map<String, Object>> USERS = new LinkedHashMap<>();

	private static final List<String> _ACTION_IDS = Arrays.asList(
		"VIEW", "UPDATE", "DELETE", "PERMISSIONS", "ADD_DISCUSSION", "DELETE_DISCUSSION", "UPDATE_DISCUSSION",
		"OVERRIDE_CHECKOUT");

	private static final Map<String, Long> _classNameIds = new HashMap<>();
	private static int _mails;
	private static final List<Map<String, Object>> _permissions = new ArrayList<>();
	private static final Map<Long, Map<String, Object>> _roles = new LinkedHashMap<>();
	private static boolean _started;

}
