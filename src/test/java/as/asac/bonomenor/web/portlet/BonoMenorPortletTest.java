/*
 * Drives the public application form end to end through a Start command line: each test types a
 * command and checks the printed output, then confirms the effect through
 * ApplicationLocalServiceUtil lookups by NIF, status and Host.GROUP_ID, or through mail files in
 * target/outbox. apply builds a complete valid form from fixed values and swaps in the given
 * changes, and nif turns a number into a NIF with a matching check letter. The payment and ok
 * actions work on the application that apply left in the session, so before apply they find
 * nothing.
 */
package as.asac.bonomenor.web.portlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PaymentService;
import standin.Start;

/**
 * The public form's jobs, typed into the start.
 */
public class BonoMenorPortletTest {

	/**
	 * Each change is key=value; its key followed by =\S* is matched as a regex and the first match
	 * is replaced, so "city=" turns city=Oviedo into an empty city, and a key that is not in the
	 * line changes nothing.
	 */
	public static String apply(Start start, String nif, String changes) throws Exception {
		String line =
			"noPersonalDataAuth=false name=Ana surName=Garcia surName2=Lopez cardNumber=047342C9922680-S birthDateDay=15 birthDateMonth=2 " +
				"birthDateYear=2015 nameAgent=Luis surNameAgent=Garcia surNameAgent2=Perez nifAgent=71234567W " +
					"emailAgent=luis@example.com address=Uria postalCode=33003 city=Oviedo municipality=Oviedo " +
						"mobile=600000000 policy=true nif=" + nif;

		for (String change : changes.split(" +")) {
			// An empty changes string splits into one empty token, which this skips.
			if (!change.isEmpty()) {
				line = line.replaceFirst(change.replaceFirst("=.*", "") + "=\\S*", change);
			}
		}

		return start.run("public action addApplicationAction " + line);
	}

	public static String nif(int number) {
		// Pads to eight digits and appends the letter at number mod 23: nif(1001) has 1001 mod 23
		// = 12, letter N, giving 00001001N, and 12345678 mod 23 = 14 gives the Z of 12345678Z.
		return String.format("%08d", number) + "TRWAGMYFPDXBNJZSQVHLCKE".charAt(number % 23);
	}

	@BeforeEach
	public void setUp() throws Exception {
		_start = new Start();
	}

	@Test
	public void testApply() throws Exception {
		String output = apply(_start, "12345678Z", "");

		assertTrue(output.contains("render parameter: mvcPath=/html/bonomenor/application/result.jsp"), output);

		List<Application> applications = ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId("12345678Z", 1, Host.GROUP_ID);

		assertEquals(1, applications.size());
		assertEquals(1, applications.get(0).getCause());
		assertTrue(output.contains("session application: {applicationId=" + applications.get(0).getApplicationId()));

		// The Host stub writes each sent mail as a file in this folder; one of them must name both
		// the applicant's NIF and the agent's address.
		try (Stream<Path> mails = Files.list(Paths.get("target/outbox"))) {
			assertTrue(mails.anyMatch(mail -> _read(mail).contains("12345678Z") && _read(mail).contains("luis@example.com")));
		}

		// A second form with the same NIF, while the first is still pending, is refused.
		assertTrue(apply(_start, "12345678Z", "").contains("Ya existe una solicitud pendiente"));
	}

	@Test
	public void testApplyMistakes() throws Exception {
		// Counted before the failing forms, so the last check can prove that none of them stored
		// an application.
		int count = ApplicationLocalServiceUtil.getByGroupId(Host.GROUP_ID, -1, -1, null).size();

		// Each call breaks one rule on an otherwise valid form: the residence check, a wrong NIF
		// letter, a changed card control character, refused personal data use and an unaccepted
		// policy.
		assertTrue(apply(_start, nif(1001), "").contains("error-residence"));
		assertTrue(apply(_start, "12345678A", "").contains("error-nif"));
		assertTrue(apply(_start, nif(1002), "cardNumber=047342C9922680-A").contains("El carácter de control"));
		assertTrue(apply(_start, nif(1003), "noPersonalDataAuth=true").contains("error-personal-data"));
		assertTrue(apply(_start, nif(1004), "policy=false").contains("error-policy"));

		String output = apply(_start, nif(1005), "city=");

		assertTrue(output.contains("El campo Localidad es obligatorio."), output);
		assertTrue(output.contains("attribute: application={"), output);
		assertEquals(count, ApplicationLocalServiceUtil.getByGroupId(Host.GROUP_ID, -1, -1, null).size());
	}

	@Test
	public void testConfigTestAndUpdate() throws Exception {
		assertTrue(_start.run("public config cmd=test dataSource=jdbc/OviedoConsWeb \"sqlQuery=select count(*) from REPOS.V_MENORES_CTA\"").contains("messages: test success"));

		_start.run("public config cmd=update preferences--disableResidenceValidation--=true preferences--emailFrom--=bono@localhost");

		String output = apply(_start, nif(2001), "");

		assertTrue(output.contains("result.jsp"), output);
		assertEquals(1, ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId(nif(2001), 1, Host.GROUP_ID).size());
	}

	@Test
	public void testMain() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// main prints to System.out, so the output is captured here and restored in finally even
		// if main throws.
		System.setOut(new PrintStream(buffer));

		try {
			BonoMenorPortlet.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}

		assertTrue(buffer.toString().contains("Ascii char: S"));
	}

	@Test
	public void testPayment() throws Exception {
		// With no application in the session yet, the payment action has nothing to act on.
		assertTrue(_start.run("public action paymentApplicationAction").contains("errors: error-application-not-found"));

		_start.run("public config cmd=update preferences--disableResidenceValidation--=true");
		apply(_start, nif(3001), "");

		String output = _start.run("public action paymentApplicationAction");

		assertTrue(output.contains("mvcPath=/html/bonomenor/application/payment.jsp"), output);
		assertEquals(1, ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId(nif(3001), 6, Host.GROUP_ID).size());

		// okAction checks the payment and shows ok.jsp while clearing the session's application;
		// nothing marked it paid, so isPaid stays false.
		output = _start.run("public action okAction");

		assertTrue(output.contains("comprobarPago") && output.contains("ok.jsp"), output);
		assertTrue(!output.contains("session application"), output);

		Application application = ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId(nif(3001), 6, Host.GROUP_ID).get(0);

		assertTrue(!application.isPaid());

		apply(_start, nif(3002), "");

		long applicationId = ApplicationLocalServiceUtil.getByNifAndStatusAndGroupId(nif(3002), 1, Host.GROUP_ID).get(0).getApplicationId();

		// apply has just put this application in the session, where okAction reads it; markPaid
		// takes an int, so the long id is narrowed, and okAction then sets it paid with status 0.
		PaymentService.markPaid((int)applicationId);
		_start.run("public action okAction");

		application = ApplicationLocalServiceUtil.fetchApplication(applicationId);

		assertTrue(application.isPaid());
		assertEquals(0, application.getStatus());
	}

	@Test
	public void testScreens() throws Exception {
		assertTrue(_start.run("public render").contains("view: /html/bonomenor/view.jsp"));
		assertTrue(_start.run("public config").contains("view: /html/bonomenor/config.jsp"));

		for (String screen : new String[] {"application/form", "application/result", "application/payment", "application/ok", "application/ko", "config", "errors"}) {
			String path = "/html/bonomenor/" + screen + ".jsp";

			assertTrue(_start.run("public render mvcPath=" + path).contains("view: " + path));
		}

		// koAction answers with a redirect whose _mvcPath parameter is URL-encoded.
		assertTrue(_start.run("public action koAction").contains("_mvcPath=%2Fhtml%2Fbonomenor%2Fapplication%2Fko.jsp"));
		assertThrows(Exception.class, () -> _start.run("public render mvcPath=/html/bonomenor/missing.jsp"));
	}

	/**
	 * Wraps the checked exception so the reader can be called inside the stream lambda above.
	 */
	private static String _read(Path path) {
		try {
			return new String(Files.readAllBytes(path));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Start _start;

}
