package com.selbezo.valida;

/**
 * Checks a Spanish identity document: a DNI (eight digits and its control letter) or an NIE (X, Y
 * or Z, seven digits and its control letter).
 */
public class Validador {

	/**
	 * @return 1 for a right DNI, 4 for a right NIE, a negative number otherwise
	 */
	public int checkNif(String nif) {
		if (nif == null) {
			return _ERROR_FORMATO;
		}

		// Surrounding spaces and lower-case letters are accepted.
		String document = nif.trim().toUpperCase();
		int result = _DNI_OK;

		if (document.matches("[XYZ]\\d{7}[A-Z]")) {
			// X, Y and Z stand for 0, 1 and 2 in front of the seven digits
			document = (document.charAt(0) - 'X') + document.substring(1);
			result = _NIE_OK;
		}
		else if (!document.matches("\\d{8}[A-Z]")) {
			return _ERROR_FORMATO;
		}

		int number = Integer.parseInt(document.substring(0, 8));

		// For 12345678, 12345678 % 23 = 14, and the character at index 14 is Z.
		if (_LETRAS.charAt(number % 23) != document.charAt(8)) {
			return _ERROR_LETRA;
		}

		return result;
	}

	private static final int _DNI_OK = 1;

	private static final int _ERROR_FORMATO = -1;

	private static final int _ERROR_LETRA = -2;

	private static final int _NIE_OK = 4;

	private static final String _LETRAS = "TRWAGMYFPDXBNJZSQVHLCKE";

}
