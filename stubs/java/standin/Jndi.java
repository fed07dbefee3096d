/*
 * Stand-in for the application server's JNDI (not part of the module): serves the data sources
 * bound here under their names, with or without java:comp/env/.
 */
package standin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

public class Jndi implements InitialContextFactory {

	public static void bind(String name, Object value) {
		_values.put(name, value);
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return Stub.of(null, (method, args) -> {
			if (!method.getName().equals("lookup")) {
				return Stub.NONE;
			}

			// Unlike server JNDI, both name forms reach one binding.
			String name = String.valueOf(args[0]).replaceFirst("^java:comp/env/", "");

			if (!_values.containsKey(name)) {
				throw new NameNotFoundException(name);
			}

			return _values.get(name);
		}, Context.class);
	}

	private static final Map<String, Object> _values = new HashMap<>();

}
