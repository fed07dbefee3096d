/*
 * Runs a count-style query against a container DataSource found by its JNDI name and reports
 * whether the first column of the first row is non-zero. Map values are bound as strings in the
 * map's iteration order. Any lookup or SQL failure is logged and becomes false.
 */
package as.asac.bonomenor.web.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DDBBUtil {

	private static final Log _log = LogFactoryUtil.getLog(DDBBUtil.class);

	public static boolean validateFieldsThroughtDatabase(String dataSource, String sqlQuery,
			Map<String, String> queryFieldValues) {
		_log.debug("validateFieldsThroughtDatabase");
		int result = 0;

		String dataSourceConnection = dataSource;
		// A name without the java:comp/env/ prefix gets it added, so "jdbc/x" is looked up as
		// "java:comp/env/jdbc/x".
		if (!dataSourceConnection.contains("java:comp/env/")) {
			dataSourceConnection = "java:comp/env/" + dataSource;
		}
		_log.debug("sqlQuery: " + sqlQuery);

		PreparedStatement ps = null;
		Connection con = null;

		try {
			// Lookup the data source.
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup(dataSourceConnection);

			// Allocate and use a connection from the pool
			con = ds.getConnection();
			if (con != null) {
				_log.debug("Creating statement");
				ps = con.prepareStatement(sqlQuery);
				int counter = 1;

				// Keys are ignored and the nth entry fills placeholder n, so binding is
				// predictable only for a map with a fixed iteration order.
				for (Map.Entry<String, String> entry : queryFieldValues.entrySet()) {
					_log.debug("param counter: " + counter + " param value: " + entry.getValue());
					ps.setString(counter, entry.getValue());
					counter++;
				}

				ResultSet rs = ps.executeQuery();

				// No row leaves result at 0, so an empty result, a zero count and a failure all
				// return false.
				if (rs.next()) {
					result = rs.getInt(1);
				}

				_log.debug("Resultado consulta: " + result);
			}
		} catch (NamingException e) {
			_log.error(e.getMessage());
		} catch (SQLException e) {
			_log.error(e.getMessage());
		} finally {
			// Clean up the statement and connection objects.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					_log.error(e);
				}
			}
			if (con != null) {

				try {
					con.close();
				} catch (SQLException e) {
					_log.error(e);
				}

			}

		}
		return result != 0;

	}

}
