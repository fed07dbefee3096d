/*
 * Stores applications as rows of one table through plain JDBC, mapping each column to the
 * Application accessors by reflection. Each public call opens its own connection through
 * _getConnection and closes it after its statements. Writes go through _update, which binds every
 * column of _COLUMNS in order and optionally a trailing id. Reads go through _query, which builds
 * an ApplicationImpl per row. Ids are max plus one, read just before the insert, and paging and
 * counting happen in memory on the full result.
 */
package as.asac.bonomenor.service;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.model.impl.ApplicationImpl;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the applications in the portal's database, table bonomenor_Application, which is created
 * from META-INF/sql/tables.sql the first time it is missing.
 */
public class ApplicationLocalServiceUtil {

	/**
	 * Keeps a positive id and a set create date, so an imported row keeps its own id. An id of 0
	 * gets max plus one: after a row with id 500 the next is 501. The modified date and owner
	 * fields are stored as given.
	 */
	public static Application addApplication(Application application) {
		if (application.getApplicationId() <= 0) {
			application.setApplicationId(_nextId());
		}

		if (application.getCreateDate() == null) {
			application.setCreateDate(new Date());
		}

		_update(_INSERT_SQL, application, null);

		return application;
	}

	/**
	 * Always replaces the id, group, company and user fields from the context, and gives both
	 * dates the same instant.
	 */
	public static Application addApplication(Application application, ServiceContext serviceContext) {
		Date now = new Date();

		application.setApplicationId(_nextId());
		application.setGroupId(serviceContext.getScopeGroupId());
		application.setCompanyId(serviceContext.getCompanyId());
		application.setUserId(serviceContext.getUserId());

		// When fetchUser answers null, the application keeps whatever user name it already held.
		User user = serviceContext.fetchUser();

		if (user != null) {
			application.setUserName(user.getFullName());
		}

		application.setCreateDate(now);
		application.setModifiedDate(now);

		_update(_INSERT_SQL, application, null);

		return application;
	}

	/**
	 * Deletes by id alone; no error arises when no row matches.
	 */
	public static Application deleteApplication(Application application) {
		_update("delete from bonomenor_Application where applicationId = ?", null, application.getApplicationId());

		return application;
	}

	/**
	 * Looks the row up first, so a missing id raises NoSuchModelException instead of deleting
	 * nothing silently.
	 */
	public static Application deleteApplication(long applicationId) throws PortalException {
		Application application = fetchApplication(applicationId);

		if (application == null) {
			throw new NoSuchModelException("No existe la solicitud " + applicationId);
		}

		return deleteApplication(application);
	}

	public static Application fetchApplication(long applicationId) {
		List<Application> applications = _query("where applicationId = ?", null, applicationId);

		return applications.isEmpty() ? null : applications.get(0);
	}

	public static List<Application> getByGroupId(long groupId, int start, int end, OrderByComparator orderByComparator) {
		// Loads the site's whole list and cuts the page in memory; -1 for both bounds returns
		// every row, as the service test shows.
		return ListUtil.subList(_query("where groupId = ?", orderByComparator, groupId), start, end);
	}

	public static List<Application> getByNifAndStatusAndGroupId(String nif, int status, long groupId) {
		return _query("where nif = ? and status = ? and groupId = ?", null, nif, status, groupId);
	}

	public static List<Application> getByPaidAndGroupId(boolean paid, long groupId) {
		return _query("where paid = ? and groupId = ?", null, paid, groupId);
	}

	/**
	 * The stored applications of the same site and NIF that still wait for their payment (status 1).
	 */
	public static List<Application> getPending(Application application) {
		if (application == null) {
			return Collections.emptyList();
		}

		// Matches on the stored NIF and group, so the given application itself is included when it
		// is stored with status 1.
		return getByNifAndStatusAndGroupId(application.getNif(), 1, application.getGroupId());
	}

	/**
	 * Applications of the request's site, narrowed by the keywords parameter (NIF, name or surnames).
	 *
	 * @return the page of applications and the total as an Integer
	 */
	public static Object[] searchApplications(HttpServletRequest httpServletRequest, int start, int end,
			OrderByComparator orderByComparator) {

		ThemeDisplay themeDisplay = (ThemeDisplay)httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);
		// Trims and lower-cases the keywords and wraps them in % on both sides. With no keywords
		// parameter the pattern is %%, which matches any non-null value, so every row of the site
		// is found.
		String keywords = "%" + StringUtil.toLowerCase(ParamUtil.getString(httpServletRequest, "keywords").trim()) + "%";

		List<Application> applications = _query(
			"where groupId = ? and (lower(nif) like ? or lower(name) like ? or lower(surName) like ? or " +
				"lower(surName2) like ?)",
			orderByComparator, themeDisplay.getScopeGroupId(), keywords, keywords, keywords, keywords);

		// The total is the size of the whole match list before paging, boxed as an Integer.
		return new Object[] {ListUtil.subList(applications, start, end), applications.size()};
	}

	public static Application updateApplication(Application application) {
		// Stamps the modified date, then overwrites every column from the object; the trailing id
		// parameter selects the row.
		application.setModifiedDate(new Date());

		_update(_UPDATE_SQL, application, application.getApplicationId());

		return application;
	}

	/**
	 * The context is not used.
	 */
	public static Application updateApplication(Application application, ServiceContext serviceContext) {
		return updateApplication(application);
	}

	private static Connection _getConnection() throws Exception {
		Connection connection = DataAccess.getConnection();

		// Compares table names ignoring case because databases differ in the case they report.
		// When no match is found, the script runs once on this same connection.
		try (ResultSet rs = connection.getMetaData().getTables(null, null, null, new String[] {"TABLE"})) {
			while (rs.next()) {
				if (StringUtil.equalsIgnoreCase(rs.getString("TABLE_NAME"), "bonomenor_Application")) {
					return connection;
				}
			}
		}

		try (Statement statement = connection.createStatement()) {
			// Every semicolon is removed, so the whole script goes to executeUpdate as a single
			// statement.
			statement.executeUpdate(
				StringUtil.read(ApplicationLocalServiceUtil.class, "/META-INF/sql/tables.sql").replace(";", ""));
		}

		return connection;
	}

	private static long _nextId() {
		try (Connection connection = _getConnection();
			PreparedStatement ps = connection.prepareStatement("select max(applicationId) from bonomenor_Application");
			ResultSet rs = ps.executeQuery()) {

			// An aggregate query always yields one row. On an empty table max is SQL null, getLong
			// answers 0, and the first id is 1.
			rs.next();

			return rs.getLong(1) + 1;
		}
		catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Appends the where clause to the select and binds the parameters with setObject in the order
	 * given, starting at position 1.
	 */
	private static List<Application> _query(String where, OrderByComparator orderByComparator, Object... params) {
		String sql = "select * from bonomenor_Application " + where;

		if (orderByComparator != null) {
			sql += " order by " + orderByComparator.getOrderBy();
		}

		try (Connection connection = _getConnection();
			PreparedStatement ps = connection.prepareStatement(sql)) {

			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			List<Application> applications = new ArrayList<>();

			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Application application = new ApplicationImpl();

					// For each column, the setter is found from the getter's name and return type:
					// paid gives getPaid, then setPaid(boolean). A null value leaves the field at
					// its default.
					for (String column : _COLUMNS) {
						Object value = rs.getObject(column);
						Method getter = _getter(column);

						if (value != null) {
							Application.class.getMethod(
								"set" + getter.getName().substring(3), getter.getReturnType()).invoke(application, value);
						}
					}

					applications.add(application);
				}
			}

			return applications;
		}
		catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Builds the getter name from the column name, e.g. surName2 gives getSurName2; a column
	 * without such a getter makes the read or write fail as a SystemException.
	 */
	private static Method _getter(String column) throws NoSuchMethodException {
		return Application.class.getMethod("get" + StringUtil.upperCaseFirstLetter(column));
	}

	/**
	 * Binds the columns in _COLUMNS order from position 1, then the id at the next position.
	 * Insert passes no id; delete passes no application, so its id is parameter 1.
	 */
	private static void _update(String sql, Application application, Object applicationId) {
		try (Connection connection = _getConnection();
			PreparedStatement ps = connection.prepareStatement(sql)) {

			int i = 1;

			if (application != null) {
				for (String column : _COLUMNS) {
					Object value = _getter(column).invoke(application);

					// java.util.Date values become Timestamps so that JDBC keeps their time of day
					// and milliseconds.
					if (value instanceof Date) {
						value = new java.sql.Timestamp(((Date)value).getTime());
					}

					ps.setObject(i++, value);
				}
			}

			if (applicationId != null) {
				ps.setObject(i, applicationId);
			}

			ps.executeUpdate();
		}
		catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Its order fixes both the insert column list and the parameter positions in _update. Each
	 * name needs a matching get/set pair on Application.
	 */
	private static final String[] _COLUMNS = {
		"applicationId", "groupId", "companyId", "userId", "userName", "createDate", "modifiedDate", "name", "surName",
		"surName2", "birthDate", "nif", "cardNumber", "imageUuid", "gender", "nameAgent", "surNameAgent",
		"surNameAgent2", "nifAgent", "emailAgent", "address", "addressNumber", "addressStarway", "addressFloor",
		"addressLetter", "postalCode", "city", "municipality", "province", "phone", "mobile", "cause", "paid",
		"expirationDate", "customizeDate", "internalNumber", "externalNumber", "noPersonalDataAuth", "status"
	};

	private static final String _INSERT_SQL =
		"insert into bonomenor_Application (" + String.join(", ", _COLUMNS) + ") values (" +
			String.join(", ", Collections.nCopies(_COLUMNS.length, "?")) + ")";

	/**
	 * Sets all 39 columns, applicationId included, and binds the row id as parameter 40.
	 */
	private static final String _UPDATE_SQL =
		"update bonomenor_Application set " + String.join(" = ?, ", _COLUMNS) + " = ? where applicationId = ?";

}
