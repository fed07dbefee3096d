/*
 * Builds paged Liferay DynamicQuery lookups over the ExpandoRow records of one Expando table,
 * ordered newest modifiedDate first and limited to a start and end position. The three private
 * query methods differ in their filter: none; rows whose user column holds the id of a user with a
 * matching screen name; or rows whose named column holds a given date as epoch milliseconds. The
 * filtered forms nest subqueries that lead from column ids to value rowIds to rows. A query
 * failure prints a stack trace and returns an empty list.
 */
package as.asac.bonomenor.web.util;

import com.liferay.expando.kernel.model.ExpandoColumn;
import com.liferay.expando.kernel.model.ExpandoRow;
import com.liferay.expando.kernel.model.ExpandoValue;
import com.liferay.expando.kernel.service.ExpandoColumnLocalServiceUtil;
import com.liferay.expando.kernel.service.ExpandoRowLocalServiceUtil;
import com.liferay.expando.kernel.service.ExpandoTableLocalServiceUtil;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.PropertyFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.util.PortalClassLoaderUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * ExpandoDataUtil class, helper methods for querying Expando table rows.
 * 
 * 
 */
public class ExpandoDataUtil {

	private static final Log _log = LogFactoryUtil.getLog(ExpandoDataUtil.class);

	/**
	 * Fetches the table and discards it, so its only visible effect is logging when the table
	 * cannot be loaded.
	 */
	public void getExpandoTable(long expandoTableId) {
		try {
			ExpandoTableLocalServiceUtil.getTable(expandoTableId);
		} catch (PortalException e) {
			_log.error(e);
		} catch (SystemException e) {
			_log.error(e);
		}
	}

	private static List<ExpandoRow> getRows(Long tableId, int minIndex, int maxIndex) {

		DynamicQuery qRow = DynamicQueryFactoryUtil.forClass(ExpandoRow.class,
				PortalClassLoaderUtil.getClassLoader()).add(
				PropertyFactoryUtil.forName("tableId").eq(tableId));

		qRow = qRow.addOrder(OrderFactoryUtil.desc("modifiedDate"));

		List<ExpandoRow> results = new ArrayList();
		try {
			// minIndex and maxIndex are passed as the start and end positions of the result
			// window, so 0 and 20 return at most the first 20 rows in that order.
			results = ExpandoRowLocalServiceUtil.dynamicQuery(qRow, minIndex, maxIndex);
		} catch (SystemException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * The screen name test is a case-insensitive contains match, so "ab" matches "xaby", and any %
	 * or _ in user acts as a wildcard. The matching users' ids are compared with values in this
	 * table's column named USER_ID, and the rows holding those values are returned.
	 */
	private static List<ExpandoRow> getRowsByUser(Long tableId, int minIndex, int maxIndex, String user) {

		//first prepare user subquery
		DynamicQuery qUser = DynamicQueryFactoryUtil.forClass(User.class,
				PortalClassLoaderUtil.getClassLoader()).add(
				RestrictionsFactoryUtil.ilike("screenName", "%" + user + "%")).setProjection(
				PropertyFactoryUtil.forName("userId"));

		//second prepare column subquery
		DynamicQuery qSubquery = DynamicQueryFactoryUtil.forClass(ExpandoColumn.class,
				PortalClassLoaderUtil.getClassLoader()).add(
				PropertyFactoryUtil.forName("name").eq(BonoMenorConstants.USER_ID)).add(
				PropertyFactoryUtil.forName("tableId").eq(tableId)).setProjection(
				PropertyFactoryUtil.forName("columnId"));

		//third prepare value subquery		
		DynamicQuery qValue = DynamicQueryFactoryUtil.forClass(ExpandoValue.class,
				PortalClassLoaderUtil.getClassLoader()).add(PropertyFactoryUtil.forName("data").in(qUser)).add(
				PropertyFactoryUtil.forName("columnId").in(qSubquery)).setProjection(
				PropertyFactoryUtil.forName("rowId"));

		//finally final row query
		DynamicQuery qRow = DynamicQueryFactoryUtil.forClass(ExpandoRow.class,
				PortalClassLoaderUtil.getClassLoader()).add(PropertyFactoryUtil.forName("rowId").in(qValue));

		qRow = qRow.addOrder(OrderFactoryUtil.desc("modifiedDate"));

		List<ExpandoRow> results = new ArrayList();
		try {
			results = ExpandoColumnLocalServiceUtil.dynamicQuery(qRow, minIndex, maxIndex);
		} catch (SystemException e) {
			e.printStackTrace();
		}
		return results;
	}

	private static List<ExpandoRow> getDateRows(Long tableId, int minIndex, int maxIndex, String property,
			String value) {

		String[] fechaArray = value.split("/");

		// The value needs exactly three numeric parts, read as day/month/year. Validator.isDate
		// takes a zero-based month, hence the minus one. Any other input returns an empty list
		// without querying.
		if (fechaArray.length == 3
				&& Validator.isNumber(fechaArray[0])
				&& Validator.isNumber(fechaArray[1]) && Validator.isNumber(fechaArray[2])
				&& Validator.isDate(Integer.valueOf(fechaArray[1]) - 1,
						Integer.valueOf(fechaArray[0]), Integer.valueOf(fechaArray[2]))) {

			// This is midnight of that day in the JVM's default time zone, in milliseconds. Only
			// stored values whose text equals this number exactly match, so a time other than
			// midnight or one taken in another zone will not match.
			Long milis =
					new GregorianCalendar(Integer.valueOf(fechaArray[2]), Integer.valueOf(fechaArray[1]) - 1,
							Integer.valueOf(fechaArray[0])).getTimeInMillis();

			//first prepare column subquery
			DynamicQuery qSubquery =
					DynamicQueryFactoryUtil.forClass(ExpandoColumn.class,
							PortalClassLoaderUtil.getClassLoader()).add(
							PropertyFactoryUtil.forName("name").eq(property)).add(
							PropertyFactoryUtil.forName("tableId").eq(tableId)).setProjection(
							PropertyFactoryUtil.forName("columnId"));

			//second prepare value subquery		
			DynamicQuery qValue =
					DynamicQueryFactoryUtil.forClass(ExpandoValue.class,
							PortalClassLoaderUtil.getClassLoader()).add(
							RestrictionsFactoryUtil.eq("data", String.valueOf(milis))).add(
							PropertyFactoryUtil.forName("columnId").in(qSubquery)).setProjection(
							PropertyFactoryUtil.forName("rowId"));

			//finally final row query
			DynamicQuery qRow =
					DynamicQueryFactoryUtil.forClass(ExpandoRow.class,
							PortalClassLoaderUtil.getClassLoader()).add(
							PropertyFactoryUtil.forName("rowId").in(qValue));

			qRow = qRow.addOrder(OrderFactoryUtil.desc("modifiedDate"));

			List<ExpandoRow> results = new ArrayList();
			try {
				results = ExpandoColumnLocalServiceUtil.dynamicQuery(qRow, minIndex, maxIndex);
			} catch (SystemException e) {
				e.printStackTrace();
			}
			return results;

		} else {
			return new ArrayList();
		}

	}
}
