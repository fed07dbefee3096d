/*
 * The start: a stand-in for Liferay Portal's portlet container (not part of the module). It creates
 * the module's portlets and configuration actions from the bundle's component descriptors and plays
 * typed requests through them, one a line:
 *
 *   public|admin action NAME param=value ... file=@path
 *   public|admin resource ID param=value ...
 *   public|admin render param=value ...
 *   public|admin config param=value ...
 *
 * The view that a render or a configuration screen includes is compiled with Jasper, not executed.
 */
package standin;

import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.BaseJSPSettingsConfigurationAction;
import com.liferay.portal.kernel.portlet.ConfigurationAction;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletConfigFactory;
import com.liferay.portal.kernel.portlet.PortletConfigFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.WindowState;


import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.jasper.JspC;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs a portlet container in one process. The constructor installs proxy Portal, URL and config
 * factories, then reads each OSGI-INF descriptor to create and init the portlets, keying them
 * public or admin by their name's suffix, and attaches the configuration actions to them. run then
 * turns each line into mock HTTP and portlet request and response proxies, calls the portlet, and
 * prints what changed while teeing System.out into a buffer. Preferences and portlet sessions live
 * on each Entry, so they carry over between lines, while the request and response maps are cleared
 * after every line.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		BufferedReader reader = new BufferedReader(
			(args.length > 0) ? Files.newBufferedReader(Paths.get(args[0])) : new InputStreamReader(System.in));
		Start start = new Start();
		boolean failed = false;
		String line;

		while ((line = reader.readLine()) != null) {
			try {
				start.run(line);
			}
			catch (Throwable throwable) {
				failed = true;
			}
		}

		System.exit(failed ? 1 : 0);
	}

	public Start() throws Exception {
		Host.start();

		// release.portal.api names a StAX provider that isn't here: Jasper reads the views with the JDK's own.
		System.setProperty("javax.xml.stream.XMLInputFactory", "com.sun.xml.internal.stream.XMLInputFactoryImpl");

		new PortalUtil().setPortal(Stub.of(null, this::_portal, Portal.class));
		new PortletURLFactoryUtil().setPortletURLFactory(Stub.of(null, (method, args) -> {
			if (!method.getName().equals("create")) {
				return Stub.NONE;
			}

			Map<String, String> parameters = new LinkedHashMap<>();

			return Stub.of(null, (urlMethod, urlArgs) -> {
				if (urlMethod.getName().equals("setParameter")) {
					parameters.put((String)urlArgs[0], String.valueOf(urlArgs[1]));

					return null;
				}
				else if (urlMethod.getName().equals("toString")) {
					StringBuilder sb = new StringBuilder(_PORTAL_URL + "/web/guest/home?p_p_id=" + args[1]);

					// Render URLs get lifecycle 0 and every other phase gets 1, so a resource URL
					// is written with 1 here, unlike Liferay, which uses 2 for the resource phase.
					sb.append("&p_p_lifecycle=" + (args[3].equals(PortletRequest.RENDER_PHASE) ? 0 : 1));

					for (Map.Entry<String, String> entry : parameters.entrySet()) {
						sb.append("&_" + args[1] + "_" + entry.getKey() + "=");
						sb.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
					}

					return sb.toString();
				}

				return Stub.NONE;
			}, LiferayPortletURL.class);
		}, PortletURLFactory.class));
		new PortletConfigFactoryUtil().setPortletConfigFactory(Stub.of(null, (method, args) -> {
			if (args.length > 0 && args[0] instanceof Portlet) {
				return _portlets.get(_names.get(((Portlet)args[0]).getPortletId())).config;
			}

			return Stub.NONE;
		}, PortletConfigFactory.class));

		Path classes = Paths.get(
			Class.forName("as.asac.bonomenor.web.portlet.BonoMenorPortlet").getProtectionDomain().getCodeSource().getLocation().toURI());

		_resources = classes.resolve("META-INF/resources");
		_portletContext = Stub.of(null, this::_portletContext, PortletContext.class);

		List<Object[]> configurationActions = new ArrayList<>();

		try (Stream<Path> descriptors = Files.list(classes.resolve("OSGI-INF"))) {
			for (Path descriptor : (Iterable<Path>)descriptors.sorted()::iterator) {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(descriptor.toFile());
				Map<String, String> properties = new HashMap<>();
				NodeList nodeList = document.getElementsByTagName("property");

				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element)nodeList.item(i);

					properties.put(
						element.getAttribute("name"),
						element.hasAttribute("value") ? element.getAttribute("value") : element.getTextContent().trim());
				}

				Object component = Class.forName(
					((Element)document.getElementsByTagName("implementation").item(0)).getAttribute("class")
				).getConstructor().newInstance();

				if (component instanceof ConfigurationAction) {
					configurationActions.add(new Object[] {properties.get("javax.portlet.name"), component});

					continue;
				}

				Entry entry = new Entry();

				entry.name = properties.get("javax.portlet.name");
				entry.portlet = (javax.portlet.Portlet)component;

				Map<String, String> initParameters = new HashMap<>();

				properties.forEach((key, value) -> {
					if (key.startsWith("javax.portlet.init-param.")) {
						initParameters.put(key.substring("javax.portlet.init-param.".length()), value);
					}
				});

				entry.config = Stub.of(null, (method, args) -> {
					switch (method.getName()) {
						case "getPortletName":
						case "getPortletId":
							return entry.name;
						case "getInitParameter":
							return initParameters.get(args[0]);
						case "getInitParameterNames":
							return Collections.enumeration(initParameters.keySet());
						case "getPortletContext":
							return _portletContext;
						case "getResourceBundle":
							return ResourceBundle.getBundle(properties.get("javax.portlet.resource-bundle"), Host.LOCALE);
						case "getPublicRenderParameterNames":
						case "getProcessingEventQNames":
						case "getPublishingEventQNames":
						case "getSupportedLocales":
							return Collections.emptyEnumeration();
					}

					return Stub.NONE;
				}, LiferayPortletConfig.class);

				entry.portlet.init(entry.config);

				String key = entry.name.endsWith("AdminPortlet") ? "admin" : "public";

				_portlets.put(key, entry);
				_names.put(entry.name, key);
			}
		}

		for (Object[] configurationAction : configurationActions) {
			_portlets.get(_names.get(configurationAction[0])).configurationAction =
				(ConfigurationAction)configurationAction[1];
		}
	}

	/**
	 * Plays one request line through the module and prints what came back.
	 *
	 * @return what was printed
	 */
	public String run(String line) throws Exception {
		line = line.trim();

		if (line.isEmpty() || line.startsWith("#")) {
			return "";
		}

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		System.setOut(new PrintStream(new TeeStream(out, buffer), true, StandardCharsets.UTF_8));

		try {
			System.out.println("> " + line);

			_run(_tokens(line));
		}
		catch (Throwable throwable) {
			System.out.println("error: " + throwable);
			throwable.printStackTrace();

			throw throwable;
		}
		finally {
			System.out.flush();
			System.setOut(out);
		}

		return buffer.toString(StandardCharsets.UTF_8);
	}

	private Object _portal(Method method, Object[] args) {
		switch (method.getName()) {
			case "getHttpServletRequest":
				return _httpRequests.getOrDefault(args[0], Stub.NONE);
			case "getHttpServletResponse":
				return _httpResponses.getOrDefault(args[0], Stub.NONE);
			case "getLiferayPortletRequest":
			case "getOriginalServletRequest":
				return args[0];
			case "getPortletId":
				return ((PortletRequest)args[0]).getAttribute(WebKeys.PORTLET_ID);
			case "getUploadPortletRequest":
				return _uploadRequest;
			case "escapeRedirect":
				// Redirects come back unchanged, unlike Liferay's escapeRedirect, which checks the
				// redirect against the allowed hosts and can return null.
				return args[0];
			case "getCompanyId":
				return Host.COMPANY_ID;
			case "getUserId":
				return Host.USER_ID;
			case "getScopeGroupId":
				return Host.GROUP_ID;
			case "getUser":
				return Stub.bean(User.class, Host.user(Host.USER_ID));
			case "getPortalURL":
				return _PORTAL_URL;
		}

		return Stub.NONE;
	}

	private Object _portletContext(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "getPortletContextName":
				return "bonomenor-web";
			case "getResourcePaths":
				Path directory = _resources.resolve(((String)args[0]).substring(1));

				if (!Files.isDirectory(directory)) {
					return null;
				}

				Set<String> paths = new TreeSet<>();

				try (Stream<Path> children = Files.list(directory)) {
					children.forEach(child -> paths.add(
						"/" + _resources.relativize(child).toString().replace(File.separatorChar, '/') +
							(Files.isDirectory(child) ? "/" : "")));
				}

				return paths;
			case "getRequestDispatcher":
				String path = (String)args[0];

				return Stub.of(null, (dispatcherMethod, dispatcherArgs) -> {
					if (!dispatcherMethod.getName().equals("include")) {
						return Stub.NONE;
					}

					_include(path);

					return null;
				}, PortletRequestDispatcher.class);
		}

		return Stub.NONE;
	}

	/**
	 * Compiles the view the first time it is included, as the portal does.
	 */
	private void _include(String path) throws Exception {
		if (!Files.isRegularFile(_resources.resolve(path.substring(1)))) {
			throw new PortletException("Falta la vista " + path);
		}

		if (!_compiledViews.contains(path)) {
			JspC jspC = new JspC();

			jspC.setArgs(new String[] {"-uriroot", _resources.toString(), "-d", "target/jsp", "-compile", "-failFast", path.substring(1)});
			jspC.execute();

			_compiledViews.add(path);
		}

		System.out.println("view: " + path);
	}

	private void _run(List<String> tokens) throws Exception {
		Entry entry = _portlets.get(tokens.get(0));

		if ((entry == null) || (tokens.size() < 2)) {
			throw new IllegalArgumentException("public|admin action|resource|render|config [NAME] param=value ...");
		}

		String kind = tokens.get(1);
		int first = 2;
		String name = null;

		if ((kind.equals("action") || kind.equals("resource")) && (tokens.size() > 2) && !tokens.get(2).contains("=")) {
			name = tokens.get(2);
			first = 3;
		}

		MockHttpServletRequest httpRequest = new MockHttpServletRequest("POST", "/web/guest/home");
		MockHttpServletResponse httpResponse = new MockHttpServletResponse();
		Map<String, File> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();

		httpRequest.setSession(_portalSession);
		httpRequest.addPreferredLocale(Host.LOCALE);

		for (String token : tokens.subList(first, tokens.size())) {
			int index = token.indexOf('=');
			String parameter = token.substring(0, index);
			String value = token.substring(index + 1);

			if (value.startsWith("@")) {
				File source = new File(value.substring(1));
				File file = File.createTempFile("upload", null);

				Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				files.put(parameter, file);
				fileNames.put(parameter, source.getName());
			}
			else {
				httpRequest.addParameter(parameter, value);
			}
		}

		if (kind.equals("action")) {
			httpRequest.addParameter(ActionRequest.ACTION_NAME, name);
		}
		else if (kind.equals("config")) {
			httpRequest.addParameter("portletResource", entry.name);
		}

		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(Stub.bean(Company.class, Host._values("companyId", Host.COMPANY_ID, "groupId", 20110L)));
		themeDisplay.setLanguageId("es_ES");
		themeDisplay.setLayout(Stub.bean(Layout.class, Host._values(
			"plid", Host.PLID, "groupId", Host.GROUP_ID, "companyId", Host.COMPANY_ID, "layoutUpdateable", true, "group",
			GroupLocalServiceUtil.fetchGroup(Host.GROUP_ID))));
		themeDisplay.setLayoutSetLogo("/image/layout_set_logo");
		themeDisplay.setLocale(Host.LOCALE);
		// Every boolean method answers true, so all permission checks pass, unlike a real
		// PermissionChecker, which decides by the user's roles and the resource's permissions.
		themeDisplay.setPermissionChecker(Stub.of(null, (method, args) ->
			(method.getReturnType() == boolean.class) ? true : Stub.NONE, PermissionChecker.class));
		themeDisplay.setPlid(Host.PLID);
		themeDisplay.setPortalURL(_PORTAL_URL);
		themeDisplay.setScopeGroupId(Host.GROUP_ID);
		themeDisplay.setSignedIn(true);
		themeDisplay.setSiteGroupId(Host.GROUP_ID);
		themeDisplay.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
		themeDisplay.setUser(Stub.bean(User.class, Host.user(Host.USER_ID)));
		themeDisplay.setRealUser(themeDisplay.getUser());

		httpRequest.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
		httpRequest.setAttribute(JavaConstants.JAVAX_PORTLET_CONFIG, entry.config);
		httpRequest.setAttribute(WebKeys.PORTLET_ID, entry.name);

		Set<String> givenAttributes = new HashSet<>(Collections.list(httpRequest.getAttributeNames()));

		Class<?> requestType = kind.equals("render") ? RenderRequest.class :
			kind.equals("resource") ? ResourceRequest.class : ActionRequest.class;
		Class<?> responseType = kind.equals("render") ? RenderResponse.class :
			kind.equals("resource") ? ResourceResponse.class : ActionResponse.class;
		String resourceId = name;
		// The mode comes from a plain portletMode parameter and defaults to view, whereas Liferay
		// takes it from the p_p_mode parameter.
		PortletMode portletMode = new PortletMode(httpRequest.getParameter("portletMode") == null ? "view" : httpRequest.getParameter("portletMode"));

		PortletRequest portletRequest = Stub.of(httpRequest, (method, args) -> {
			switch (method.getName()) {
				case "getPortletSession":
					return entry.session;
				case "getPreferences":
					return entry.preferences;
				case "getResourceID":
					return resourceId;
				case "getWindowState":
					// The window state is always NORMAL, whatever the request asks for.
					return WindowState.NORMAL;
				case "getPortletMode":
					return portletMode;
				case "getPortletName":
					return entry.name;
				case "getPortletContext":
					return _portletContext;
				case "getHttpServletRequest":
				case "getOriginalHttpServletRequest":
					return httpRequest;
				case "getContextPath":
					return "/o/bonomenor-web";
			}

			return Stub.NONE;
		}, requestType, LiferayPortletRequest.class);

		Map<String, String[]> renderParameters = new LinkedHashMap<>();
		String[] redirect = new String[1];

		Object portletResponse = Stub.of(httpResponse, (method, args) -> {
			switch (method.getName()) {
				case "setRenderParameter":
					renderParameters.put(
						(String)args[0], (args[1] instanceof String[]) ? (String[])args[1] : new String[] {(String)args[1]});

					return null;
				case "sendRedirect":
					redirect[0] = (String)args[0];

					return null;
				case "getNamespace":
					return "_" + entry.name + "_";
				case "getPortletOutputStream":
					return httpResponse.getOutputStream();
				case "addProperty":
					if (args[1] instanceof String) {
						httpResponse.addHeader((String)args[0], (String)args[1]);
					}

					return null;
				case "setProperty":
					if (args[1] instanceof String) {
						httpResponse.setHeader((String)args[0], (String)args[1]);
					}

					return null;
			}

			return Stub.NONE;
		}, responseType);

		_httpRequests.put(portletRequest, httpRequest);
		_httpResponses.put(portletResponse, httpResponse);
		_uploadRequest = Stub.of(httpRequest, (method, args) -> {
			switch (method.getName()) {
				case "getFile":
					return files.get(args[0]);
				case "getFileName":
					return fileNames.get(args[0]);
				case "getSize":
					return files.containsKey(args[0]) ? files.get(args[0]).length() : null;
			}

			return Stub.NONE;
		}, UploadPortletRequest.class);

		try {
			if (kind.equals("action")) {
				entry.portlet.processAction((ActionRequest)portletRequest, (ActionResponse)portletResponse);
			}
			else if (kind.equals("resource")) {
				((javax.portlet.ResourceServingPortlet)entry.portlet).serveResource(
					(ResourceRequest)portletRequest, (ResourceResponse)portletResponse);
			}
			else if (kind.equals("render")) {
				entry.portlet.render((RenderRequest)portletRequest, (RenderResponse)portletResponse);
			}
			else if (httpRequest.getParameter("cmd") == null) {
				_include(((BaseJSPSettingsConfigurationAction)entry.configurationAction).getJspPath(httpRequest));
			}
			else {
				entry.configurationAction.processAction(entry.config, (ActionRequest)portletRequest, (ActionResponse)portletResponse);
			}

			_print("errors", SessionErrors.keySet(portletRequest));
			_print("messages", SessionMessages.keySet(portletRequest));

			renderParameters.forEach((key, values) -> System.out.println("render parameter: " + key + "=" + String.join(",", values)));

			if (redirect[0] != null) {
				System.out.println("redirect: " + redirect[0]);
			}

			for (String attribute : Collections.list(httpRequest.getAttributeNames())) {
				if (!givenAttributes.contains(attribute) && !attribute.contains(".")) {
					System.out.println("attribute: " + attribute + "=" + httpRequest.getAttribute(attribute));
				}
			}

			Object application = entry.session.getAttribute("sessionApplication");

			if (application != null) {
				System.out.println("session application: " + application);
			}

			byte[] body = httpResponse.getContentAsByteArray();

			if (kind.equals("resource") && (body.length > 0)) {
				String contentType = String.valueOf(httpResponse.getContentType());

				if (contentType.startsWith("text/")) {
					System.out.println("body:\n" + new String(body, StandardCharsets.UTF_8));
				}
				else {
					String disposition = String.valueOf(httpResponse.getHeader("Content-Disposition"));
					String fileName = disposition.replaceFirst(".*filename\\*?=(UTF-8'')?\"?([^\";]+)\"?.*", "$2");
					Path path = Paths.get("target", fileName.contains("=") ? resourceId : fileName);

					Files.write(path, body);
					System.out.println("file: " + path + " (" + body.length + " bytes, " + contentType + ")");
				}
			}
		}
		finally {
			SessionErrors.clear(portletRequest);
			SessionMessages.clear(portletRequest);
			_httpRequests.clear();
			_httpResponses.clear();
		}
	}

	private void _print(String label, Set<String> keys) {
		if (!keys.isEmpty()) {
			System.out.println(label + ": " + String.join(" | ", keys));
		}
	}

	private List<String> _tokens(String line) {
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = null;
		boolean quoted = false;

		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;

				if (sb == null) {
					sb = new StringBuilder();
				}
			}
			else if (Character.isWhitespace(c) && !quoted) {
				if (sb != null) {
					tokens.add(sb.toString());
					sb = null;
				}
			}
			else {
				if (sb == null) {
					sb = new StringBuilder();
				}

				sb.append(c);
			}
		}

		if (sb != null) {
			tokens.add(sb.toString());
		}

		return tokens;
	}

	private static final String _PORTAL_URL = "http://localhost:8080";

	private static final Set<String> _compiledViews = new HashSet<>();

	private final Map<Object, Object> _httpRequests = new HashMap<>();
	private final Map<Object, Object> _httpResponses = new HashMap<>();
	private final Map<String, String> _names = new HashMap<>();
	private final MockHttpSession _portalSession = new MockHttpSession();
	private final PortletContext _portletContext;
	private final Map<String, Entry> _portlets = new LinkedHashMap<>();
	private final Path _resources;
	private Object _uploadRequest;

	private static class Entry {

		private PortletConfig config;
		private ConfigurationAction configurationAction;
		private String name;
		private javax.portlet.Portlet portlet;
		private final Map<String, String[]> preferenceValues = new LinkedHashMap<>();
		private final PortletPreferences preferences = Stub.of(null, (method, args) -> {
			switch (method.getName()) {
				case "getValue":
					// A key with no stored values gives the caller's default, and otherwise the
					// first stored value.
					return preferenceValues.containsKey(args[0]) ? preferenceValues.get(args[0])[0] : args[1];
				case "getValues":
					return preferenceValues.getOrDefault(args[0], (String[])args[1]);
				case "setValue":
					preferenceValues.put((String)args[0], new String[] {(String)args[1]});

					return null;
				case "setValues":
					preferenceValues.put((String)args[0], (String[])args[1]);

					return null;
				case "reset":
					preferenceValues.remove(args[0]);

					return null;
				case "getMap":
					// Returns a mutable copy, unlike the Portlet API, whose getMap returns an
					// unmodifiable map.
					return new HashMap<>(preferenceValues);
				case "getNames":
					return Collections.enumeration(preferenceValues.keySet());
				// store only prints the values. They stay in this in-memory map for later lines of
				// the same run and are never persisted, unlike the portal, which saves
				// preferences.
				case "store":
					preferenceValues.forEach((key, values) -> System.out.println("preference: " + key + "=" + String.join(",", values)));

					return null;
			}

			return Stub.NONE;
		}, PortletPreferences.class);
		private final MockHttpSession httpSession = new MockHttpSession();
		private final PortletSession session = Stub.of(null, (method, args) -> {
			switch (method.getName()) {
				// Scope arguments are ignored, so getAttribute(name, scope) and the like read and
				// write the same map, unlike the Portlet API, which keeps portlet scope and
				// application scope apart.
				case "getAttribute":
					return httpSession.getAttribute((String)args[0]);
				case "setAttribute":
					httpSession.setAttribute((String)args[0], args[1]);

					return null;
				case "removeAttribute":
					httpSession.removeAttribute((String)args[0]);

					return null;
			}

			return Stub.NONE;
		}, PortletSession.class);

	}

	private static class TeeStream extends java.io.OutputStream {

		@Override
		public void write(int b) {
			_first.write(b);
			_second.write(b);
		}

		private TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
			_first = (PrintStream)first;
			_second = (ByteArrayOutputStream)second;
		}

		private final PrintStream _first;
		private final ByteArrayOutputStream _second;

	}

}
