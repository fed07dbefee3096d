/*
 * Stand-in for the portal's OSGi container (not part of the module): an Apache Felix framework
 * whose system bundle the kernel's Snapshot and ServiceTrackerMap lookups use.
 */
package standin;

import com.liferay.portal.kernel.module.util.SystemBundleProvider;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class FelixSystemBundle implements SystemBundleProvider {

	public static BundleContext getBundleContext() {
		return _felix.getBundleContext();
	}

	@Override
	public Bundle getSystemBundle() {
		return _felix;
	}

	private static Felix _start() {
		try {
			Map<String, Object> configuration = new HashMap<>();

			configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
			configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);

			Felix felix = new Felix(configuration);

			felix.start();

			return felix;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Felix _felix = _start();

}
