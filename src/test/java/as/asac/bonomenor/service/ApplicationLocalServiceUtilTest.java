/*
 * Runs the application service against a fresh in-memory H2 database for each test, so each test
 * starts with no table and its first call creates it. The first test follows applications through
 * add, update, fetch and delete and checks how ids are assigned. The second checks the NIF, status
 * and group filters, the pending lookup and the keyword search.
 */
package as.asac.bonomenor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.model.impl.ApplicationImpl;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.lang.reflect.Proxy;

import java.util.List;

import org.h2.jdbcx.JdbcDataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import org.springframework.mock.web.MockHttpServletRequest;

public class ApplicationLocalServiceUtilTest {

	@BeforeEach
	public void setUp() {
		JdbcDataSource dataSource = new JdbcDataSource();

		// A nanoTime name gives each test its own database. DB_CLOSE_DELAY=-1 keeps it alive
		// between the service's short-lived connections; otherwise H2 would drop it when the last
		// connection closes.
		dataSource.setURL("jdbc:h2:mem:" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");

		InfrastructureUtil.setDataSource(dataSource);
		// Installs a Props whose every lookup answers null, so property reads made during these
		// calls get no value.
		PropsUtil.setProps((Props)Proxy.newProxyInstance(Props.class.getClassLoader(), new Class<?>[] {Props.class}, (proxy, method, args) -> null));
	}

	@Test
	public void testAddUpdateDelete() throws PortalException {
		ServiceContext serviceContext = new ServiceContext();

		serviceContext.setScopeGroupId(20L);
		serviceContext.setCompanyId(10L);

		Application first = ApplicationLocalServiceUtil.addApplication(_application("12345678Z", "Ana", 1), serviceContext);
		Application second = ApplicationLocalServiceUtil.addApplication(_application("71234567W", "Luis", 1), serviceContext);

		// Ids are max plus one, so two adds in a row differ by one.
		assertEquals(first.getApplicationId() + 1, second.getApplicationId());
		assertEquals(20L, ApplicationLocalServiceUtil.fetchApplication(first.getApplicationId()).getGroupId());

		first.setPaid(true);
		first.setCardNumber("047342C9922680-S");
		ApplicationLocalServiceUtil.updateApplication(first);

		Application stored = ApplicationLocalServiceUtil.fetchApplication(first.getApplicationId());

		assertEquals(true, stored.isPaid());
		assertEquals("047342C9922680-S", stored.getCardNumber());
		// The image UUID was never set, so the getter's empty string was stored and reads back
		// empty.
		assertEquals("", stored.getImageUuid());
		// Dates are compared in milliseconds to check that the round trip through the table keeps
		// the exact time.
		assertEquals(first.getBirthDate().getTime(), stored.getBirthDate().getTime());
		// After the update only the second application is unpaid in group 20.
		assertEquals(1, ApplicationLocalServiceUtil.getByPaidAndGroupId(false, 20L).size());

		Application imported = _application("X1234567L", "Eva", 1);

		imported.setApplicationId(500);
		ApplicationLocalServiceUtil.addApplication(imported);

		// The explicit id 500 is kept, so the next assigned id is 501.
		assertEquals(501, ApplicationLocalServiceUtil.addApplication(_application("X1234567L", "Sin", 1)).getApplicationId());

		ApplicationLocalServiceUtil.deleteApplication(first.getApplicationId());

		assertNull(ApplicationLocalServiceUtil.fetchApplication(first.getApplicationId()));
		// The row is gone, so the lookup inside deleteApplication finds nothing and throws.
		assertThrows(PortalException.class, () -> ApplicationLocalServiceUtil.deleteApplication(first.getApplicationId()));
	}

	@Test
	public void testPendingAndSearch() {
		Application pending = ApplicationLocalServiceUtil.addApplication(_application("12345678Z", "Ana", 1));

		ApplicationLocalServiceUtil.addApplication(_application("12345678Z", "Ana", 6));
		ApplicationLocalServiceUtil.addApplication(_application("71234567W", "Luis", 1));

		Application otherSite = _application("12345678Z", "Ana", 1);

		otherSite.setGroupId(30L);
		ApplicationLocalServiceUtil.addApplication(otherSite);

		List<Application> applications = ApplicationLocalServiceUtil.getPending(pending);

		// Of the four rows only the first has NIF 12345678Z, status 1 and group 20; the status-6
		// row and the group-30 row are left out.
		assertEquals(1, applications.size());
		assertEquals(pending.getApplicationId(), applications.get(0).getApplicationId());
		assertEquals(0, ApplicationLocalServiceUtil.getPending(null).size());
		assertEquals(1, ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId("12345678Z", 6, 20L).size());
		// Three rows are in group 20, and -1, -1 returns them all.
		assertEquals(3, ApplicationLocalServiceUtil.getByGroupId(20L, -1, -1, null).size());

		MockHttpServletRequest request = new MockHttpServletRequest();
		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setScopeGroupId(20L);
		request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);

		Object[] results = ApplicationLocalServiceUtil.searchApplications(
			request, -1, -1, OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false));

		// With no keywords parameter the pattern matches every row of group 20, so the total is 3.
		assertEquals(3, results[1]);

		request.setParameter("keywords", "luis");

		results = ApplicationLocalServiceUtil.searchApplications(request, -1, -1, null);

		// Lower-cased, "luis" matches only the name Luis.
		assertEquals(1, results[1]);
		assertEquals("71234567W", ((List<Application>)results[0]).get(0).getNif());
	}

	private Application _application(String nif, String name, int status) {
		Application application = new ApplicationImpl();

		application.setGroupId(20L);
		application.setNif(nif);
		application.setName(name);
		application.setStatus(status);
		// Gives every application the same fixed birth date, so the round trip can be compared
		// exactly.
		application.setBirthDate(new java.util.Date(1262304000000L));

		return application;
	}

}
