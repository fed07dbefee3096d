package com.selbezo.valida;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ValidadorTest {

	@Test
	public void testCheckNif() {
		Validador validador = new Validador();

		assertEquals(1, validador.checkNif("12345678Z"));
		assertEquals(4, validador.checkNif("X1234567L"));
		assertEquals(4, validador.checkNif("Y1234567X"));
		assertTrue(validador.checkNif("12345678A") < 0);
		assertTrue(validador.checkNif("X1234567A") < 0);
		assertTrue(validador.checkNif("") < 0);
		assertTrue(validador.checkNif("1234567Z") < 0);
	}

}
