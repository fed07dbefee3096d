/*
 * Emails an HTML summary of an application to its agent. sendNotificationEmail takes the sender
 * address and name from the portlet preferences and the subject and intro text from the portlet's
 * resource bundle. It then asks getApplicationBody for the body and sends the message through the
 * mail service. getApplicationBody builds the markup by string concatenation: a logo header, the
 * intro text, the application id, and tables of holder, agent and notification data.
 */
package as.asac.bonomenor.web.util;

import as.asac.bonomenor.model.Application;

import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.HtmlUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.mail.internet.InternetAddress;
import javax.portlet.PortletConfig;
import javax.portlet.PortletPreferences;

public class NotificationUtil {

	private final static Log _log = LogFactoryUtil.getLog(NotificationUtil.class);
	
	/**
	 * Send email notification to custodian
	 * @param application
	 * @param portletConfig
	 * @param themeDisplay 
	 * @param bonoMenorPreferences 
	 * @throws SystemException 
	 */
	public static void sendNotificationEmail(Application application, PortletConfig portletConfig, ThemeDisplay themeDisplay, PortletPreferences bonoMenorPreferences) throws SystemException{

		try {
			
			// Missing preferences give an empty sender address and name; nothing here checks them
			// before sending.
			String emailFrom = bonoMenorPreferences.getValue("emailFrom", "");
			String emailFromName = bonoMenorPreferences.getValue("emailFromName", "");
			
			ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
			
			// The two-argument InternetAddress encodes the display name and can throw
			// UnsupportedEncodingException. That exception is caught below and only logged, so no
			// mail goes out.
			InternetAddress from = new InternetAddress(emailFrom, emailFromName);

			// The recipient is the agent's email address, shown with the agent's name.
			InternetAddress to = new InternetAddress(
					application.getEmailAgent(), application.getNameAgent());
			
			MailMessage mailMessage = new MailMessage();
			
			mailMessage.setSubject(LanguageUtil.get(resourceBundle, "email-application-subject"));
			
			// A PortalException while building the body is logged and skips the send. A
			// SystemException is not caught here and reaches the caller.
			mailMessage.setBody(getApplicationBody(application, 
					LanguageUtil.get(resourceBundle, "email-application-text"), 
					themeDisplay, portletConfig));
			
			mailMessage.setFrom(from);
			mailMessage.setTo(to);
			// HTML format is needed because the body returned by getApplicationBody is markup.
			mailMessage.setHTMLFormat(true);

			MailServiceUtil.sendEmail(mailMessage);
			
		} catch (UnsupportedEncodingException e) {
			_log.error(e);
		} catch (PortalException e) {
			_log.error(e);
		}
	}
	
	/**
	 * Get email notification html template
	 * @param application
	 * @param text
	 * @param themeDisplay
	 * @param portletConfig
	 * @return
	 * @throws PortalException
	 * @throws SystemException
	 */
	protected static String getApplicationBody(Application application, String text, ThemeDisplay themeDisplay, PortletConfig portletConfig) 
			throws PortalException, SystemException {
		
		Locale locale = themeDisplay.getLocale();
		
	    // Dates are shown day/month/four-digit year in the viewer's locale and time zone taken
	    // from themeDisplay.
	    DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("dd/MM/yyyy", locale, themeDisplay.getTimeZone());
	    
		ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
	    
		// Sections are appended in display order: logo, intro text, id, holder data, agent data,
		// notification data.
		String body = "";

		body += "<table cellpadding=\"10\" style=\" width:100%; \">" +
        			"<tr style=\"  \">" +
        				"<td style=\" text-align: center; \">" +
        					"<img style=\" background: #fff; \" src=\"" + themeDisplay.getPortalURL() + themeDisplay.getLayoutSetLogo() + "\" alt=\"logo\" title=\"logo\"/>" +
    					"</td>" +
    				"</tr>" +
				"</table>";
		
		// text is inserted as given, so markup in the bundle message is rendered. Application
		// values further down go through HtmlUtil.escape.
		body += "<br/><div class=\"content-wrapper\"><p>"+ text + "</p><br/><div class=\"initial-data\">";
		
		// The id is numeric and is concatenated without escaping.
		body += "<table cellpadding=\"5\">" +
					"<tr><td style=\" width: 160px; background: #D3E1F2;\">" + LanguageUtil.get(locale, "id") + "</td><td>" + application.getApplicationId() + "</td></tr>" + 
				"</table></div><br/>";
		
		// Generic labels such as name, email and phone are looked up by locale, while
		// portlet-specific ones such as nif and birth-date come from the portlet bundle. df.format
		// requires the application to have a birth date.
		body += "<div class=\"owner-data\">";
		/*
		 * Datos Titular
		 * */
		body += "<span style=\" font-size: 20px; color: #02407C;\">" + LanguageUtil.get(resourceBundle, "recipient-data") + "</span>" +
				"<table cellpadding=\"5\">" + 
				"<tr><td style=\" width: 160px; background: #D3E1F2;\">" + LanguageUtil.get(locale, "name") + "</td><td>" + HtmlUtil.escape(application.getName()) + " " + HtmlUtil.escape(application.getSurName()) + "</td></tr>" + 
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(resourceBundle, "nif") + "</td><td>" + HtmlUtil.escape(application.getNif()) + "</td></tr>" + 
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(resourceBundle, "birth-date") + "</td><td>" + df.format(application.getBirthDate()) + "</td></tr>" + 
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(resourceBundle, "card-number") + "</td><td>" + HtmlUtil.escape(application.getCardNumber()) + "</td></tr>" + 
				"</table></div><br/>";
		/*
		 * Datos tutor
		 */
		body += "<div class=\"agent-data\"><span style=\" font-size: 20px; color: #02407C;\">" + LanguageUtil.get(resourceBundle, "agent-data") + "</span>" +
				"<table cellpadding=\"5\">" +
				"<tr><td style=\" width: 160px; background: #D3E1F2;\">" + LanguageUtil.get(locale, "name") + "</td><td>" + HtmlUtil.escape(application.getNameAgent()) + " " + HtmlUtil.escape(application.getSurNameAgent()) + "</td></tr>" +
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(resourceBundle, "nif") + "</td><td>" + HtmlUtil.escape(application.getNifAgent()) + "</td></tr>" +
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "email") + "</td><td>" + HtmlUtil.escape(application.getEmailAgent()) + "</td></tr>" + 
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(resourceBundle, "mobile") + "</td><td>" + HtmlUtil.escape(application.getMobile()) + "</td></tr>" +
				"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "phone") + "</td><td>" + HtmlUtil.escape(application.getPhone()) + "</td></tr>" + 
				"</table></div><br/>";
		/*
		 * Datos Notificacion
		 * */
		body += "<div class=\"notification-data\"><span style=\" font-size: 20px; color: #02407C;\">" + LanguageUtil.get(resourceBundle, "notification-data") + "</span>" +
	    		"<table cellpadding=\"5\">" +
	    		"<tr><td style=\" width: 160px; background: #D3E1F2;\">" + LanguageUtil.get(locale, "address") + "</td>" +
	    		"<td>" + HtmlUtil.escape(application.getAddress()) + " " + HtmlUtil.escape(application.getAddressNumber()) + " " +
	    					HtmlUtil.escape(application.getAddressStarway()) + " " + HtmlUtil.escape(application.getAddressFloor()) + " " +
	    					HtmlUtil.escape(application.getAddressLetter()) + "</td></tr>" +
	    		"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "postal-code") + "</td><td>" + HtmlUtil.escape(application.getPostalCode()) + "</td></tr>" +
	    		"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "city") + "</td><td>" + HtmlUtil.escape(application.getCity()) + "</td></tr>" +
	    		"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "municipality") + "</td><td>" + HtmlUtil.escape(application.getMunicipality()) + "</td></tr>" +
	    		"<tr><td style=\" background: #D3E1F2;\">" + LanguageUtil.get(locale, "province") + "</td><td>" + HtmlUtil.escape(application.getProvince()) + "</td></tr>" +
	    		"</table></div><br/>";
		
	    return body;
	}
	
}
