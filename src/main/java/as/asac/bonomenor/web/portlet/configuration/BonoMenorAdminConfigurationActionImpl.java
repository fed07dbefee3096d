/*
 * Handles the admin portlet's configuration form and dispatches on the cmd parameter. "test"
 * checks a card number's format and compares its last character with the computed control
 * character. "check" looks up a payment status by id. "delete", once confirmed, clears the export
 * folder's files and every application in the scope group. Any other cmd falls through to the
 * default preference saving, so the three commands save no preferences.
 */
package as.asac.bonomenor.web.portlet.configuration;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;
import as.asac.bonomenor.web.util.BonoMenorConstants;
import as.asac.bonomenor.web.util.BonoMenorUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Repository;
import com.liferay.portal.kernel.portlet.ConfigurationAction;
import com.liferay.portal.kernel.portlet.DefaultConfigurationAction;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

@Component(
        immediate = true,
        property = "javax.portlet.name=as_asac_bonomenor_BonoMenorAdminPortlet",
        service = ConfigurationAction.class
)
public class BonoMenorAdminConfigurationActionImpl extends DefaultConfigurationAction {
	@Override
	public void processAction(PortletConfig portletConfig, ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		
		String cmd = ParamUtil.getString(actionRequest, "cmd");
		if("test".equalsIgnoreCase(cmd)) {
			String cardNumber = ParamUtil.getString(actionRequest, "cardNumber");

			boolean isValidFormat = BonoMenorUtil.isValidCardNumberFormat(cardNumber);
			if(isValidFormat) {
				// charAt(15) is reached only after the format check passes, since the control
				// character sits after the 14 digits and the separator at index 14.
				_log.info("cardNumber format isValid: " + isValidFormat + " ControlChar: " + cardNumber.charAt(15));
				char controlChar = BonoMenorUtil.getControlChar(cardNumber.substring(0,14));
				_log.info("ControlChar calculated: " + controlChar);
				_log.info("Match: " + (cardNumber.charAt(15) == controlChar));
				actionRequest.setAttribute("cardNumber", cardNumber);
				actionRequest.setAttribute("controlChar", String.valueOf(controlChar));
			}
			actionRequest.setAttribute("isValidFormat", String.valueOf(isValidFormat));
		}
		else if("check".equalsIgnoreCase(cmd)) {
			// A missing or non-numeric id becomes 0 through ParamUtil, and that 0 is passed on to
			// checkPaymentStatus unchanged.
			int id = ParamUtil.getInteger(actionRequest, "id");
			
			int result = BonoMenorUtil.checkPaymentStatus(id);

			actionRequest.setAttribute("id", id);
			actionRequest.setAttribute("paymentStatus", result);
			
		}
		else if("delete".equalsIgnoreCase(cmd)) {

			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
			// Nothing is deleted unless confirm is true; it defaults to false when absent.
			boolean confirm = ParamUtil.getBoolean(actionRequest, "confirm", false);
			if(confirm) {
				Repository repo = PortletFileRepositoryUtil.fetchPortletRepository(themeDisplay.getScopeGroupId(),BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY);
				ServiceContext serviceContext = ServiceContextFactory.getInstance(actionRequest);
				Folder folder = null;
				// If obtaining the export folder throws, the error is logged and folder stays
				// null, so file deletion is skipped but the applications below are still deleted.
				try {
					folder = PortletFileRepositoryUtil.addPortletFolder(themeDisplay.getUserId(), repo.getRepositoryId(), 0, BonoMenorConstants.BONO_MENOR_EXPORT_FOLDER_NAME, serviceContext);
				} catch (Exception e) {
					_log.error(e);
				}
				
				if(folder != null) {
					List<FileEntry> fileEntries = PortletFileRepositoryUtil.getPortletFileEntries(themeDisplay.getScopeGroupId(), folder.getFolderId());
					for(FileEntry fileEntry: fileEntries) {
						_log.info("Eliminando " + fileEntry);
						PortletFileRepositoryUtil.deletePortletFileEntry(fileEntry.getFileEntryId());
					}
				}
				// Passes -1 for start and end, the value of Liferay's QueryUtil.ALL_POS, and a
				// null comparator. Each returned application is then deleted one by one.
				List<Application> applications = ApplicationLocalServiceUtil.getByGroupId(themeDisplay.getScopeGroupId(), -1, -1, null);
				
				for(Application application: applications) {
					ApplicationLocalServiceUtil.deleteApplication(application);
				}
			}
		}
		else {
			super.processAction(portletConfig, actionRequest, actionResponse);
		}
	}

	/**
	 * Always returns the same JSP, whatever the request.
	 */
	public String getJspPath(HttpServletRequest httpServletRequest) {
		return "/html/bonomenoradmin/config.jsp"; 
	}
	
    private static final Log _log = LogFactoryUtil.getLog(BonoMenorAdminConfigurationActionImpl.class);

	
}
