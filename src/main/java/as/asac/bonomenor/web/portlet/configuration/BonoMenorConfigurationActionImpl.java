/*
 * Handles the main portlet's configuration form. When cmd is "test" it runs the submitted SQL
 * query against the submitted data source with no parameters. It reports success through
 * SessionMessages, including a refresh message for the configured portlet, or reports failure
 * through SessionErrors. The test saves no preferences; any other cmd goes to the default handler,
 * which stores them.
 */
package as.asac.bonomenor.web.portlet.configuration;

import as.asac.bonomenor.web.util.DDBBUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.ConfigurationAction;
import com.liferay.portal.kernel.portlet.DefaultConfigurationAction;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.util.HashMap;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;

import org.osgi.service.component.annotations.Component;

@Component(
	    immediate = true,
	    property = "javax.portlet.name=as_asac_bonomenor_BonoMenorPortlet",
	    service = ConfigurationAction.class
)
public class BonoMenorConfigurationActionImpl extends DefaultConfigurationAction {
	
	@Override
	public void processAction(PortletConfig portletConfig, ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		_log.info("BonoMenorConfigurationActionImpl");
		String cmd = ParamUtil.getString(actionRequest, "cmd");
		if("test".equalsIgnoreCase(cmd)) {
			String portletResource = ParamUtil.getString(actionRequest, "portletResource");
			String dataSource = ParamUtil.getString(actionRequest, "dataSource");
			String sqlQuery = ParamUtil.getString(actionRequest, "sqlQuery");
			_log.info("residenceDataSource: " + dataSource + " | query: " + sqlQuery);
			
			try{
				// The empty map means the query runs with no bound values. Any exception,
				// including a bad data-source name or SQL syntax, is caught below and becomes a
				// single session error.
				DDBBUtil.validateFieldsThroughtDatabase(dataSource, sqlQuery, new HashMap<>());
				_log.info("Query ejecutada correctamente");
				// The key is this portlet's id plus ".refreshPortlet", and its value is the
				// portletResource being configured.
				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + ".refreshPortlet", portletResource);
				SessionMessages.add(actionRequest, "test success");
			}
			catch(Exception e) {
				_log.info("Error al ejecutar la query");
				SessionErrors.add(actionRequest, "Error al ejecutar la query");
			}
		} else {
			super.processAction(portletConfig, actionRequest, actionResponse);
		}
	}
	
    private static Log _log = LogFactoryUtil.getLog(BonoMenorConfigurationActionImpl.class);

	
}
