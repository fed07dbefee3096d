/*
 * Drives the admin portlet through text commands given to a Start, and checks the printed output
 * and the stored applications. Each test gets a new Start with the disableResidenceValidation
 * preference set, and adds applications through BonoMenorPortletTest.apply. They are then looked
 * up by NIF, status 1 and the host group. The tests cover payment checks against PaymentService,
 * editing with photo upload and file permissions, the exports, imports from TSV and JSON, the
 * screens, the card-number test, and the delete of all data from a separate JVM.
 */
package as.asac.bonomenor.web.portlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.service.ResourcePermissionLocalServiceUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PaymentService;
import standin.Start;

/**
 * The administration's jobs, typed into the start.
 */
public class BonoMenorAdminPortletTest {

	@BeforeEach
	public void setUp() throws Exception {
		_start = new Start();

		// Runs before any _add, so every application these tests create is applied with this
		// preference set.
		_start.run("public config cmd=update preferences--disableResidenceValidation--=true");
	}

	@Test
	public void testCheckPayments() throws Exception {
		Application paid = _add(5001);
		Application unpaid = _add(5002);

		// Only the first application is marked paid in PaymentService.
		PaymentService.markPaid((int)paid.getApplicationId());

		// Checking only the unpaid one shows a comprobarPago call for its id and leaves its paid
		// flag false.
		assertTrue(_start.run("admin action updateApplicationPaymentStatusAction applicationId=" + unpaid.getApplicationId()).contains("comprobarPago(" + unpaid.getApplicationId() + ")"));
		assertTrue(!ApplicationLocalServiceUtil.fetchApplication(unpaid.getApplicationId()).isPaid());
		// An unknown id reports entry-not-found in the output rather than throwing.
		assertTrue(_start.run("admin action updateApplicationPaymentStatusAction applicationId=999999").contains("errors: entry-not-found"));

		// After the bulk check the paid application reads paid with status 0, and its check prints
		// paymentStatus=1.
		_start.run("admin action updateApplicationsPaymentStatusAction");

		assertTrue(ApplicationLocalServiceUtil.fetchApplication(paid.getApplicationId()).isPaid());
		assertEquals(0, ApplicationLocalServiceUtil.fetchApplication(paid.getApplicationId()).getStatus());
		assertTrue(_start.run("admin config cmd=check id=" + paid.getApplicationId()).contains("attribute: paymentStatus=1"));
	}

	@Test
	public void testEditAndPhotos() throws Exception {
		Application application = _add(6001);
		long id = application.getApplicationId();
		// A complete edit command; the assertions below change one parameter at a time.
		String edit = "admin action updateApplicationAction applicationId=" + id + " name=Eva surName=Diaz nif=" + application.getNif() +
			" status=1 gender=2 birthDateDay=1 birthDateMonth=0 birthDateYear=2016 nameAgent=Luis surNameAgent=Garcia nifAgent=71234567W " +
				"emailAgent=luis@example.com address=Uria postalCode=33003 city=Oviedo municipality=Oviedo mobile=600000000 backURL=/back";

		// An empty name and a malformed expiration date are both rejected, and the stored name
		// stays Ana.
		assertTrue(_start.run(edit.replace("name=Eva", "name=")).contains("El campo Nombre es obligatorio."));
		assertTrue(_start.run(edit + " expirationDateStr=31-12").contains("errors: error-format-date"));
		assertEquals("Ana", ApplicationLocalServiceUtil.fetchApplication(id).getName());

		// With a photo and a full expiration date, the edit succeeds and redirects to backURL.
		String output = _start.run(edit + " imageUpload=@stubs/data/photo.jpg expirationDateStr=31/12/2031");

		assertTrue(output.contains("redirect: /back"), output);

		String firstUuid = ApplicationLocalServiceUtil.fetchApplication(id).getImageUuid();

		// A second upload with saveAndContinue redirects to continueURL and replaces the photo:
		// the UUID changes and the old file entry can no longer be fetched.
		assertTrue(_start.run(edit + " imageUpload=@stubs/data/photo.jpg saveAndContinue=true continueURL=/edit").contains("redirect: /edit"));

		application = ApplicationLocalServiceUtil.fetchApplication(id);

		assertEquals("Eva", application.getName());
		assertEquals(2, application.getGender());
		assertNotEquals(firstUuid, application.getImageUuid());
		assertThrows(Exception.class, () -> PortletFileRepositoryUtil.getPortletFileEntry(firstUuid, Host.GROUP_ID));

		FileEntry fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(application.getImageUuid(), Host.GROUP_ID);

		// On the new photo's entry the Guest role holds action ids 0 and Site Member holds 1.
		assertEquals(0, ResourcePermissionLocalServiceUtil.getResourcePermission(Host.COMPANY_ID, DLFileEntry.class.getName(), 4, String.valueOf(fileEntry.getFileEntryId()), _roleId("Guest")).getActionIds());
		assertEquals(1, ResourcePermissionLocalServiceUtil.getResourcePermission(Host.COMPANY_ID, DLFileEntry.class.getName(), 4, String.valueOf(fileEntry.getFileEntryId()), _roleId("Site Member")).getActionIds());

		// The bulk permission action reports the admin as owner and leaves Site Member with action
		// ids 0.
		assertTrue(_start.run("admin action updateApplicationsImgPermissionAction").contains("owned by " + Host.ADMIN_USER_ID));
		assertEquals(0, ResourcePermissionLocalServiceUtil.getResourcePermission(Host.COMPANY_ID, DLFileEntry.class.getName(), 4, String.valueOf(fileEntry.getFileEntryId()), _roleId("Site Member")).getActionIds());

		// The images resource prints a zip path, taken from the output by _file; the zip holds the
		// photo named after the NIF with .jpg.
		Path images = Paths.get(_file(_start.run("admin resource images keywords=" + application.getNif())));

		try (ZipFile zipFile = new ZipFile(images.toFile())) {
			assertTrue(zipFile.getEntry(application.getNif() + ".jpg") != null);
		}

		// Removing two ids in one command deletes the application and its photo's file entry.
		_start.run("admin action removeApplicationAction applicationIds=" + id + " applicationIds=" + _add(6002).getApplicationId());

		assertNull(ApplicationLocalServiceUtil.fetchApplication(id));
		assertThrows(Exception.class, () -> PortletFileRepositoryUtil.getPortletFileEntry(fileEntry.getFileEntryId()));
	}

	@Test
	public void testExports() throws Exception {
		Application application = _add(7001);
		String keywords = " keywords=" + application.getNif();

		// datacsv lists the id followed by a tab; csv writes the NIF followed by card and number
		// fields; after both, the stored status is 0.
		assertTrue(_start.run("admin resource datacsv" + keywords).contains(application.getApplicationId() + "\t"));
		assertTrue(_start.run("admin resource csv" + keywords).contains(application.getNif() + ",047342C9922680,14"));
		assertEquals(0, ApplicationLocalServiceUtil.fetchApplication(application.getApplicationId()).getStatus());

		// exportDonwload returns a zip holding a text file named OVIEDO plus a year-month-day
		// date.
		try (ZipFile zipFile = new ZipFile(_file(_start.run("admin resource exportDonwload" + keywords)))) {
			assertTrue(zipFile.stream().anyMatch(entry -> entry.getName().matches("OVIEDO-\\d{4}-\\d\\d-\\d\\d\\.txt")));
		}

		PaymentService.markPaid((int)application.getApplicationId());

		// Each export adds a 7z file; a second one on the same day gets " (1)" added to its name.
		// Afterwards the application reads as paid.
		assertTrue(_start.run("admin resource export" + keywords).matches("(?s).*added OVIEDO-\\d{4}-\\d\\d-\\d\\d\\.7z .*"));
		assertTrue(_start.run("admin resource export" + keywords).matches("(?s).*added OVIEDO-\\d{4}-\\d\\d-\\d\\d \\(1\\)\\.7z .*"));
		assertTrue(ApplicationLocalServiceUtil.fetchApplication(application.getApplicationId()).isPaid());

		String output = _start.run("admin resource export" + keywords);
		// Takes the file entry id from the " id <digits>" part of the output.
		String fileEntryId = output.replaceFirst("(?s).* id (\\d+).*", "$1");

		assertTrue(_start.run("admin action removeFileAction fileEntryId=" + fileEntryId).contains("deleted"));

		application = ApplicationLocalServiceUtil.fetchApplication(application.getApplicationId());

		// With the birth date cleared, exportDonwload throws.
		application.setBirthDate(null);
		ApplicationLocalServiceUtil.updateApplication(application);

		assertThrows(Exception.class, () -> _start.run("admin resource exportDonwload" + keywords));

		// The confirmed delete leaves no application in the host group.
		_start.run("admin config cmd=delete confirm=true");

		assertEquals(0, ApplicationLocalServiceUtil.getByGroupId(Host.GROUP_ID, -1, -1, null).size());
	}

	@Test
	public void testImports() throws Exception {
		Application application = _add(8001);
		Path cards = Files.createTempFile("cards", ".tsv");

		// Two lines for the same application, where the later values win (EXT-1, INT-1, an
		// expiration date), and one line for an id that does not exist. After loading, the status
		// is 0 and both dates are set.
		Files.writeString(
			cards,
			application.getApplicationId() + "\t01/12/2026\tM\tX\tEXT-0\tINT-0\t\n" + application.getApplicationId() +
				"\t01/12/2026\tM\tX\tEXT-1\tINT-1\t31/12/2031\n999999\t01/12/2026\tM\tX\tE\tI\t#NULL#\n");
		_start.run("admin action loadApplicationAction file=@" + cards);

		application = ApplicationLocalServiceUtil.fetchApplication(application.getApplicationId());

		assertEquals("EXT-1", application.getExternalNumber());
		assertEquals("INT-1", application.getInternalNumber());
		assertEquals(0, application.getStatus());
		assertTrue(application.getExpirationDate() != null && application.getCustomizeDate() != null);

		// The JSON import stores a paid application with id 100 in the host group.
		_start.run("admin action importData entity=application jsonFile=@stubs/data/apps.json");

		Application imported = ApplicationLocalServiceUtil.fetchApplication(100);

		assertEquals(Host.GROUP_ID, imported.getGroupId());
		assertEquals("X1234567L", imported.getNif());
		assertTrue(imported.isPaid());
	}

	@Test
	public void testScreensAndSettings() throws Exception {
		assertTrue(_start.run("admin render keywords=ana").contains("view: /html/bonomenoradmin/view.jsp"));
		assertTrue(_start.run("admin config").contains("view: /html/bonomenoradmin/config.jsp"));

		// Each listed screen renders through mvcPath and reports its own JSP.
		for (String screen : new String[] {"application/edit", "application/import", "application/list", "errors"}) {
			String path = "/html/bonomenoradmin/" + screen + ".jsp";

			assertTrue(_start.run("admin render mvcPath=" + path).contains("view: " + path));
		}

		// A well-formed card number reports control character J and a valid format; a short
		// lower-case number is reported invalid.
		String output = _start.run("admin config cmd=test cardNumber=0A1B2C3D4E5F60-J");

		assertTrue(output.contains("controlChar=J") && output.contains("isValidFormat=true"), output);
		assertTrue(_start.run("admin config cmd=test cardNumber=0a1b").contains("isValidFormat=false"));

		// Runs Start's main in a new JVM with the same class path, writes one delete command to
		// its standard input and closes it, then expects exit code 0.
		Process process = new ProcessBuilder(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
			Start.class.getName()).redirectErrorStream(true).start();

		process.getOutputStream().write("admin config cmd=delete confirm=true\n".getBytes());
		process.getOutputStream().close();

		output = new String(process.getInputStream().readAllBytes());

		assertEquals(0, process.waitFor(), output);
	}

	/**
	 * Applies with the NIF that BonoMenorPortletTest.nif builds from the number, and returns the
	 * stored status-1 application; get(0) throws if apply stored none.
	 */
	private Application _add(int number) throws Exception {
		String nif = BonoMenorPortletTest.nif(number);

		BonoMenorPortletTest.apply(_start, nif, "");

		return ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId(nif, 1, Host.GROUP_ID).get(0);
	}

	private String _file(String output) {
		// Takes the first run of non-space characters after "file: ", which must be followed by a
		// space in the output.
		return output.replaceFirst("(?s).*file: (\\S+) .*", "$1");
	}

	private long _roleId(String name) throws Exception {
		return com.liferay.portal.kernel.service.RoleLocalServiceUtil.getRole(Host.COMPANY_ID, name).getRoleId();
	}

	private Start _start;

}
