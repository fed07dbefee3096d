/*
 * Helpers for the portlet, with no shared state besides the logger. The payment methods call
 * comprobarPago on a freshly built SOAP client, and updatePaymentStatus marks an Application as
 * paid and saves it through ApplicationLocalServiceUtil when the result is positive. Other methods
 * cap the photo upload size, keep an export flag in portlet preferences and format byte counts.
 * For card numbers, isValidCardNumberFormat checks the shape, and getControlChar derives an
 * uppercase letter by XOR over character pairs, using leftPad to build fixed-width bit strings.
 */
package as.asac.bonomenor.web.util;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;

import com.zaldaro.Service1;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.upload.configuration.UploadServletRequestConfigurationProviderUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;

/**
 * BonoMenorUtil class, contains several util methods.
 * 
 * 
 */
public class BonoMenorUtil {
	private static final Log _log = LogFactoryUtil.getLog(BonoMenorUtil.class);

	/**
	 * Gets the pay status for an application.
	 * 
	 * @param id application id.
	 * @return payement status OK (>0) or KO ()
	 */
	public static int checkPaymentStatus(int id) {

		_log.info("Comprobando pago para id: " + id);

		// we instantiate Portal Service and call Check Payment method
		Service1 service = new Service1();
		// The raw status is returned unchanged; updatePaymentStatus treats a positive value as
		// paid.
		int paymentStatus = service.getService1Soap().comprobarPago(id);

		_log.info("Resultado del servicio: " + paymentStatus);

		return paymentStatus;
	}

	/**
	 * Checks payment status of an application and updates the status of the applications
	 * 
	 * @param app application
	 */
	public static void updatePaymentStatus(Application app) {

		try {
			_log.debug("Comprobando pago para id: " + app.getApplicationId() + " del nif: " + app.getNif()
					+ " parametro al servicio: " + GetterUtil.getInteger(app.getApplicationId()));

			// we instantiate Portal Service and call Check Payment method
			Service1 service = new Service1();
			int paymentStatus = service.getService1Soap().comprobarPago(
					GetterUtil.getInteger(app.getApplicationId()));

			_log.debug("Resultado del servicio: " + paymentStatus);

			// Only a positive status changes the entity: status is reset to 0, paid is set and the
			// record is saved. Zero or negative leaves it untouched and unsaved.
			if (paymentStatus > 0) {
				app.setStatus(0);
				app.setPaid(true);
				app = ApplicationLocalServiceUtil.updateApplication(app);
			}

		} catch (Exception e) {
			// Service, conversion and update failures all end here and are only logged, so callers
			// cannot tell a failed check from an unpaid one.
			_log.error(e);
		}
	}

	public static String readableFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// The floor of the base-1024 logarithm picks the unit: 1536 gives 1.057, so 1 and "1.5
		// kB"; 500 gives 0 and "500 B". Only sizes below 1024^5 stay within the five units.
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
				+ units[digitGroups];
	}

	public static long getMaxPothoWeight() {
		long fileMaxSize = 0;
		try {
			fileMaxSize = UploadServletRequestConfigurationProviderUtil.getMaxSize();
		} catch (SystemException e) {
			e.printStackTrace();
		}

		// Returns the smaller of the configured upload limit and MAX_PHOTO_WEIGHT, so a 10 MB
		// limit yields 3145728. If reading the limit fails, fileMaxSize stays 0 and 0 is returned.
		if (fileMaxSize < BonoMenorConstants.MAX_PHOTO_WEIGHT) {
			return fileMaxSize;
		}
		return BonoMenorConstants.MAX_PHOTO_WEIGHT;

	}

	/**
	 * Checks whether application is being exported or not.
	 * 
	 * @param portletPreferences
	 * @return exporting status
	 */
	public static boolean isExporting(PortletPreferences portletPreferences) {
		return GetterUtil.get(portletPreferences.getValue("exporting", "false"), false);
	}

	/**
	 * Persist exporting status.
	 * 
	 * @param portletPreferences
	 * @param exporting
	 */
	public static void setExporting(PortletPreferences portletPreferences, boolean exporting) {
		try {
			portletPreferences.setValue("exporting", String.valueOf(exporting));
			// store() persists the change; on any caught error the error is only logged and the
			// stored flag may keep its old value.
			portletPreferences.store();
		} catch (ReadOnlyException e) {
			_log.error(e);
		} catch (ValidatorException e) {
			_log.error(e);
		} catch (IOException e) {
			_log.error(e);
		}
	}

	public static boolean isValidCardNumberFormat(String cardNumber) {

		// card number: 14 hex digits, a dash and a control character
		String regex = "^[0-9A-F]{14}-.$";

		// Lowercase hex digits fail and the whole string must match, so a valid value is exactly
		// 16 characters long.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(cardNumber);

		if (matcher.matches()) {
			// valid input
			return true;
		} else {
			// invalid input
			return false;
		}

	}

	public static char getControlChar(String cardNumber) {
		_log.info("cardNumber: " + cardNumber);
		char[] charArray = cardNumber.toCharArray();

		BigInteger pares = null;
		BigInteger impares = null;

		// Walks the string in pairs, so it needs an even, non-zero length: an odd length reads
		// past the end, and an empty string leaves pares null at the padding step. Even indices
		// are XORed into pares and odd ones into impares; for hex digits each value is 0 to 15.
		for (int i = 0; i < charArray.length; i += 2) {
			int numberPar = Character.getNumericValue(charArray[i]);
			int numberImpar = Character.getNumericValue(charArray[i + 1]);

			BigInteger biPar = new BigInteger(Integer.toBinaryString(numberPar), 2);
			BigInteger biImpar = new BigInteger(Integer.toBinaryString(numberImpar), 2);

			_log.debug("biPar:" + biPar.toString(2));
			_log.debug("biImpar:" + biImpar.toString(2));

			if (Validator.isNull(pares)) {
				pares = biPar;
			} else {
				_log.debug(pares.toString(2) + " xor " + biPar.toString(2) + " = "
						+ pares.xor(biPar).toString(2));
				pares = pares.xor(biPar);
			}
			if (Validator.isNull(impares)) {
				impares = biImpar;
			} else {
				_log.debug(impares.toString(2) + " xor " + biImpar.toString(2) + " = "
						+ impares.xor(biImpar).toString(2));
				impares = impares.xor(biImpar);
			}

		}

		// Padding each accumulator to 4 bits and joining them gives an 8-bit number, 0 to 255 for
		// hex input. For example, "1A2B" gives pares = 1 xor 2 = 3 and impares = 10 xor 11 = 1, so
		// the bits are 00110001 = 49.
		String paresLeftPad = leftPad(pares.toString(2), 4, "0");
		String imparesLeftPad = leftPad(impares.toString(2), 4, "0");

		_log.debug("evenLeftPad:" + paresLeftPad);
		_log.debug("oddLeftPad:" + imparesLeftPad);

		String binaryStr = paresLeftPad + imparesLeftPad;

		_log.debug(pares.toString(2) + " " + impares.toString(2) + " > " + binaryStr);

		// crear numero decimal de binario
		BigInteger result = new BigInteger(binaryStr, 2);

		_log.debug("result decimal: " + result.toString(10) + " >toString: " + result.toString());

		_log.debug("result mod: " + result.mod(new BigInteger("26")));
		_log.debug("result + 1: " + result.mod(new BigInteger("26")).add(new BigInteger("1")));

		// modulo 26 y sumar uno
		result = result.mod(new BigInteger("26")).add(new BigInteger("1"));

		// sumar 64
		_log.debug("Ascii number: " + result.add(new BigInteger("64")));
		// Mod 26 plus 1 gives 1 to 26, and adding 64 maps that to 'A' to 'Z'. For 49 this is 23 +
		// 1 = 24, then 88, which is 'X'.
		result = result.add(new BigInteger("64"));
		
		_log.debug("Ascii char: " + (char) result.intValue());

		return (char) result.intValue();
	}

	public static String leftPad(String input, int length, String padStr) {
		// Input already at or past the target length is returned unchanged. Otherwise padStr is
		// prepended until the length is reached, so leftPad("11", 4, "0") gives "0011".
		if (input.length() >= length) {
			return input;
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length - input.length()) {
			sb.append(padStr);
		}
		sb.append(input);

		return sb.toString();
	}
}
