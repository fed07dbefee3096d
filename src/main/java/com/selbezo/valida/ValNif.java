/*
 * Checks the first command-line argument with Validador.checkNif and reports the outcome only
 * through the process exit code.
 */
package com.selbezo.valida;

public class ValNif {

    private final static int NIF_OK=0;
    private final static int NIF_MAL=1;


    public static void main(String[] args) {
        int result;

        if (args.length < 1) System.exit(NIF_MAL);

        final Validador validador = new Validador();

        result = validador.checkNif(args[0]);

        // A zero or negative result counts as failure.
        if (result > 0) System.exit(NIF_OK);
        else System.exit(NIF_MAL);

    }
}
