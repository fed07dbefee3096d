/*
 * Checks Validador.checkNif's return codes (1 for an eight-digit NIF, 4 for X or Y forms, negative
 * for a wrong letter, empty or short input) and the exit status of ValNif run as its own program.
 */
package com.selbezo.valida;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	@Test
	public void testValNif() throws Exception {
		assertEquals(0, _valNif("12345678Z"));
		assertEquals(1, _valNif("12345678A"));
		assertEquals(1, _valNif());
	}

	/**
	 * Starts ValNif in a new JVM of the running JDK with target/classes as classpath and returns
	 * its exit code; waitFor blocks until it ends, and no argument counts as failure (1).
	 */
	private int _valNif(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", "target/classes", ValNif.class.getName()));

		command.addAll(Arrays.asList(args));

		return new ProcessBuilder(command).start().waitFor();
	}

}
