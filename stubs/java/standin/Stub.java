/*
 * Stand-in helper for the start (not part of the module): proxies of the portal's interfaces that
 * answer only the members a run calls.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stub {

	public interface Answer {

		/**
		 * @return the answer, or {@link Stub#NONE} to fall back to the delegate or a default value
		 */
		public Object answer(Method method, Object[] args) throws Throwable;

	}

	public static final Object NONE = new Object();

	/**
	 * A proxy of the types whose calls go to the answer first, then to the delegate's method of the
	 * same name and parameters, then get an empty default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T of(Object delegate, Answer answer, Class<?>... types) {
		InvocationHandler handler = (proxy, method, args) -> {
			Object result = answer.answer(method, (args == null) ? new Object[0] : args);

			if (result != NONE) {
				return result;
			}

			if (method.getName().equals("equals")) {
				return proxy == args[0];
			}

			if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			}

			if (delegate != null) {
				try {
					Method target = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());

					return target.invoke(delegate, args);
				}
				catch (NoSuchMethodException e) {
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}

			return empty(method.getReturnType());
		};

		return (T)Proxy.newProxyInstance(Stub.class.getClassLoader(), types, handler);
	}

	/**
	 * A model object over a map of its values: getX, isX and setX read and write the value X.
	 */
	public static <T> T bean(Class<T> type, Map<String, Object> values) {
		return bean(type, values, (method, args) -> NONE);
	}

	/**
	 * A model object over a map of its values, whose calls go to the extra answer first.
	 */
	public static <T> T bean(Class<T> type, Map<String, Object> values, Answer extra) {
		return of(null, (method, args) -> {
			Object result = extra.answer(method, args);

			if (result != NONE) {
				return result;
			}

			String name = method.getName();

			if (name.equals("toString")) {
				return type.getSimpleName() + values;
			}

			String property = name.replaceFirst("^(get|is|set)", "");

			if (property.equals(name) || property.isEmpty()) {
				return NONE;
			}

			property = Character.toLowerCase(property.charAt(0)) + property.substring(1);

			if (name.startsWith("set") && (args.length == 1)) {
				values.put(property, args[0]);

				return null;
			}

			if ((args.length == 0) && values.containsKey(property)) {
				return values.get(property);
			}

			return NONE;
		}, type);
	}

	public static Object empty(Class<?> type) {
		if (type == boolean.class) {
			return false;
		}
		else if (type == char.class) {
			return '\0';
		}
		else if (type == long.class) {
			return 0L;
		}
		else if (type == double.class) {
			return 0D;
		}
		else if (type == float.class) {
			return 0F;
		}
		else if (type.isPrimitive() && (type != void.class)) {
			return 0;
		}
		else if (type == List.class) {
			return new ArrayList<>();
		}
		else if (type == Map.class) {
			return new HashMap<>();
		}
		else if (type == Set.class) {
			return new HashSet<>();
		}
		else if (type == Enumeration.class) {
			return Collections.emptyEnumeration();
		}
		else if (type == String[].class) {
			return new String[0];
		}

		return null;
	}

}
