/*
 * Reads a multipart application form from a portlet action request and checks its fields one by
 * one. Each failed check adds a session error message, and processing continues so that all
 * failures are reported together. validate builds a new Application with a fixed cause and status,
 * and rejects a NIF that already has a status-1 application in the current group. validateAdmin
 * loads an existing Application by id and overwrites it with the submitted values, including
 * admin-only ones. Both return the populated object even when errors were recorded, so callers
 * must check SessionErrors before using it. isResidenceValid separately matches tutor NIF, child
 * NIF and birth date against a database query configured in portlet preferences.
 */
package as.asac.bonomenor.web.validator;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.model.impl.ApplicationImpl;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;
import as.asac.bonomenor.web.util.BonoMenorConstants;
import as.asac.bonomenor.web.util.BonoMenorUtil;
import as.asac.bonomenor.web.util.DDBBUtil;

import com.selbezo.valida.Validador;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.upload.configuration.UploadServletRequestConfigurationProviderUtil;
import com.liferay.portal.kernel.util.CalendarFactoryUtil;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.TextFormatter;
import com.liferay.portal.kernel.util.TimeZoneUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletPreferences;

/**
 * Stateless holder of static validation methods; the only shared state is the logger.
 */
public class ApplicationValidator {
	
	private static Log _log = LogFactoryUtil.getLog(ApplicationValidator.class);
			
	/**
	 * Builds a fresh, unsaved Application from the public form; errors go to SessionErrors on
	 * actionRequest rather than being thrown, and the object is returned whether or not any were
	 * added.
	 */
	public static Application validate(ActionRequest actionRequest,
			ActionResponse actionResponse) throws SystemException {
		// Fields are read from the upload wrapper because a multipart form's parameters are
		// reached through it, while errors are still attached to the original actionRequest.
		UploadPortletRequest uploadRequest = PortalUtil
				.getUploadPortletRequest(actionRequest);
		ThemeDisplay themeDisplay = (ThemeDisplay) uploadRequest
				.getAttribute(WebKeys.THEME_DISPLAY);
		PortletConfig portletConfig = (PortletConfig) uploadRequest
				.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
		// Every localized message below is formatted from this bundle in the user's locale, with
		// the field's label key passed as the argument.
		ResourceBundle resourceBundle = portletConfig
				.getResourceBundle(themeDisplay.getLocale());
		
		String 	name = ParamUtil.getString(uploadRequest, "name");
		// ParamUtil.getString yields an empty string for a missing parameter, so an absent field
		// and a blank one are reported the same way.
		if (Validator.isNull(name)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "name"}, true));
			
		}		
		String 	surName = ParamUtil.getString(uploadRequest, "surName");
		if (Validator.isNull(surName)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "sur-name1"}, true));
			
		}
		String 	surName2 = ParamUtil.getString(uploadRequest, "surName2");
		if (Validator.isNull(surName2)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "sur-name2"}, true));
			
		}
		String 	nif = ParamUtil.getString(uploadRequest, "nif");
		if (Validator.isNull(nif)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "nif"}, true));
			
		}	
		
		// A negative result from checkNif counts as invalid and is stored under the raw key
		// error-nif rather than as formatted text.
		Validador val = new Validador();
		int nifResult = val.checkNif(nif);
		if (nifResult < 0){
			SessionErrors.add(actionRequest, "error-nif");
		}
		// Upper-casing happens before both card checks, so lowercase letters in otherwise valid
		// input pass the format and control-character tests.
		String 	cardNumber = ParamUtil.getString(uploadRequest, "cardNumber").toUpperCase();
		if (Validator.isNull(cardNumber)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "cardNumber"}, true));
			
		}
		
		// The format check and the length/control-character check below are independent, so one
		// bad card number can add two errors.
		if (!BonoMenorUtil.isValidCardNumberFormat(cardNumber)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "error-card-number-format",
									new Object[] { "cardNumber"}, true));
		}
		
		// Because of the short-circuit, any length other than 16 adds the error without calling
		// substring, which would throw on input shorter than 14 characters.
		_log.info("cardNumber.length(): "+cardNumber.length());
		
		// The control character is only computed once the length is known to be right
		if (cardNumber.length() != 16							
				|| BonoMenorUtil.getControlChar(cardNumber.substring(0, 14)) != cardNumber.charAt(15)){			
			
			
			// For a 16-character number, the first 14 characters (indexes 0 to 13) feed
			// getControlChar, and the result is compared with the last character, index 15; index
			// 14 takes part in neither side.
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "error-card-number",
									new Object[] { "cardNumber"}, true));
			
		}
		
		// getInteger returns 0 for a missing or non-numeric value, so a missing day or year fails
		// the range check below, while a missing month reads as 0 and passes.
		int 	birthDateDay = ParamUtil.getInteger(uploadRequest, "birthDateDay");
		int 	birthDateMonth = ParamUtil.getInteger(uploadRequest, "birthDateMonth");
		int 	birthDateYear = ParamUtil.getInteger(uploadRequest, "birthDateYear");
		// Allows month 0 to 11, as the calendar counts them. The date is only range-checked here, so
		// a day such as 31 in a 30-day month is not rejected and is passed on to the calendar as it stands.
		if (birthDateDay <= 0
				|| birthDateDay > 31
				|| birthDateMonth < 0
				|| birthDateMonth > 11
				|| birthDateYear <= 1900
				|| birthDateYear > 2100){
			// Out-of-range dates reuse the required-field message with the birth-date label rather
			// than a dedicated error.
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "birth-date"}, true));
			
		}
		// The calendar is built at midnight in the user's time zone, even when the range check
		// above failed, because the method goes on to return the record regardless.
		Calendar birthCal = CalendarFactoryUtil.getCalendar(birthDateYear, birthDateMonth, birthDateDay,
				0, 0, 0, 0, themeDisplay.getTimeZone());
		
		// Status 1 is the same value assigned to new records further down, so any existing
		// status-1 record for this NIF in the current scope group blocks a second one.
		List<Application> apps = ApplicationLocalServiceUtil.
				getByNifAndStatusAndGroupId(nif, 
						1, themeDisplay.getScopeGroupId());
		if (Validator.isNotNull(apps)
				&& apps.size() > 0){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "error-application-pending",
									new Object[] { }, true));
		}
		/*Datos del agente*/
		String 	nameAgent = ParamUtil.getString(uploadRequest, "nameAgent");
		// The agent block follows the same pattern: each blank required field adds one formatted
		// required-field error and processing carries on.
		if (Validator.isNull(nameAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "name-agent"}, true));
			
		}
		String 	surNameAgent = ParamUtil.getString(uploadRequest, "surNameAgent");
		if (Validator.isNull(surNameAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "surname-agent1"}, true));
			
		}
		String 	surNameAgent2 = ParamUtil.getString(uploadRequest, "surNameAgent2");
		if (Validator.isNull(surNameAgent2)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "surname-agent2"}, true));
			
		}
		String 	nifAgent = ParamUtil.getString(uploadRequest, "nifAgent");
		if (Validator.isNull(nifAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "nif-agent"}, true));
			
		}
		
		String 	emailAgent = ParamUtil.getString(uploadRequest, "emailAgent");
		if (Validator.isNull(emailAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "email-agent"}, true));
			
		}
		
		String 	address = ParamUtil.getString(uploadRequest, "address");
		if (Validator.isNull(address)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "address"}, true));
			
		}
		// Street number, stairway, floor and letter are read without any check and may be empty.
		String 	addressNumber = ParamUtil.getString(uploadRequest, "addressNumber");
		
		String 	addressStarway = ParamUtil.getString(uploadRequest, "addressStarway");
		
		String 	addressFloor = ParamUtil.getString(uploadRequest, "addressFloor");
		
		String 	addressLetter = ParamUtil.getString(uploadRequest, "addressLetter");
		
		String postalCode = ParamUtil.getString(uploadRequest, "postalCode");
		if (Validator.isNull(postalCode)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "postal-code"}, true));
			
		}
		String 	city = ParamUtil.getString(uploadRequest, "city");
		if (Validator.isNull(city)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "city"}, true));
			
		}
		String 	municipality = ParamUtil.getString(uploadRequest, "municipality");
		if (Validator.isNull(municipality)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "municipality"}, true));
			
		}
		// Province and phone are optional here; only the mobile number is required.
		String 	province = ParamUtil.getString(uploadRequest, "province");
		
		String 	phone = ParamUtil.getString(uploadRequest, "phone");
		
		String 	mobile = ParamUtil.getString(uploadRequest, "mobile");
		if (Validator.isNull(mobile)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "mobile"}, true));
			
		}
		
		// A true value means personal-data authorization was refused, which adds an error, yet the
		// flag is still copied onto the record.
		boolean noPersonalDataAuth = ParamUtil.
				getBoolean(uploadRequest, "noPersonalDataAuth");
		if (noPersonalDataAuth){
			SessionErrors.add(actionRequest, "error-personal-data");
		}
		// A missing checkbox reads as false, so the policy must be explicitly accepted.
		boolean policy = ParamUtil.getBoolean(uploadRequest, "policy");
		if (!policy){
			SessionErrors.add(actionRequest, "error-policy");
		}
		
		// The record is only built in memory here; nothing in this method saves it.
		Application application = new ApplicationImpl();
		application.setName(name);
		application.setSurName(surName);
		application.setSurName2(surName2);
		application.setNif(nif);
		application.setBirthDate(birthCal.getTime());
		application.setCardNumber(cardNumber);
		application.setNameAgent(nameAgent);
		application.setSurNameAgent(surNameAgent);
		application.setSurNameAgent2(surNameAgent2);
		application.setNifAgent(nifAgent);
		application.setEmailAgent(emailAgent);
		application.setAddress(address);
		application.setAddressNumber(addressNumber);
		application.setAddressFloor(addressFloor);
		application.setAddressLetter(addressLetter);
		application.setAddressStarway(addressStarway);
		application.setPostalCode(postalCode);
		application.setCity(city);
		application.setMunicipality(municipality);
		application.setProvince(province);
		application.setPhone(phone);
		application.setMobile(mobile);
		// Every record built by validate starts with cause CAUSE_NEW and status 1, the status the
		// duplicate check above searches for.
		application.setCause(BonoMenorConstants.CAUSE_NEW);
		application.setStatus(1);
		application.setNoPersonalDataAuth(noPersonalDataAuth);
		// The guard skips building the record's text form unless debug logging is on.
		if (_log.isDebugEnabled()){
			_log.debug(application);
		}		
		
		
		return application;

	}
	
	/**
	 * Returns true only when DDBBUtil confirms that the configured query matches the tutor NIF,
	 * child NIF and formatted birth date; any other outcome yields false.
	 */
	public static boolean isResidenceValid(String nifRecipient, String nifAgent, Date birthDate, PortletPreferences portletPreferences){
		
		_log.debug("isResidenceValid?");
		// The data source and the query come from portlet preferences, falling back to a fixed
		// default name and to DEFAULT_RESIDENCE_QUERY when unset.
		String residenceDataSource = portletPreferences
				.getValue("residenceDataSource", 
						"jdbc/OviedoConsWeb");
		String residenceQuery = portletPreferences
				.getValue(
						"residenceQuery",
				BonoMenorConstants.DEFAULT_RESIDENCE_QUERY);
		
		// Birth dates are sent as day/month/year text in the portal default locale and zone; for
		// example, 5 March 2010 becomes 05/03/2010.
		DateFormat bbddDF = DateFormatFactoryUtil.
				getSimpleDateFormat("dd/MM/yyyy", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());
		
		// A LinkedHashMap keeps insertion order, so the values are handed over as tutor NIF, child
		// NIF, then birth date, under the keys exactly as written.
		Map<String,String> queryFieldValues = new LinkedHashMap<String, String>();
		queryFieldValues.put("DNI TUTOR", nifAgent);
		queryFieldValues.put("DNI HIJO", nifRecipient);
		queryFieldValues.put("FECHA NAC",bbddDF.format(birthDate));
		
		if (DDBBUtil.validateFieldsThroughtDatabase(residenceDataSource, residenceQuery, 
				queryFieldValues)){
			return true;
		}
		return false;
	}
	
	/**
	 * Updates an existing Application chosen by the applicationId parameter; it has fewer required
	 * fields than validate, does no card-number or duplicate-NIF checks, and adds status, payment,
	 * dates, numbers, gender and an optional uploaded file.
	 */
	public static Application validateAdmin(ActionRequest actionRequest,
			ActionResponse actionResponse) throws SystemException {
		UploadPortletRequest uploadRequest = PortalUtil
				.getUploadPortletRequest(actionRequest);
		ThemeDisplay themeDisplay = (ThemeDisplay) uploadRequest
				.getAttribute(WebKeys.THEME_DISPLAY);
		PortletConfig portletConfig = (PortletConfig) uploadRequest
				.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
		ResourceBundle resourceBundle = portletConfig
				.getResourceBundle(themeDisplay.getLocale());
		
		String 	name = ParamUtil.getString(uploadRequest, "name");
		if (Validator.isNull(name)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "name"}, true));
			
		}		
		String 	surName = ParamUtil.getString(uploadRequest, "surName");
		if (Validator.isNull(surName)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "sur-name"}, true));
			
		}
		// Unlike in validate, the second surname is optional in this form.
		String 	surName2 = ParamUtil.getString(uploadRequest, "surName2");
		
		String 	nif = ParamUtil.getString(uploadRequest, "nif");
		if (Validator.isNull(nif)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "nif"}, true));
			
		}	
		
		Validador val = new Validador();
		int nifResult = val.checkNif(nif);
		if (nifResult < 0){
			SessionErrors.add(actionRequest, "error-nif");
		}
		// Status is taken from the form and defaults to 0 when the parameter is missing.
		int status = ParamUtil.getInteger(uploadRequest, "status");
		
		int 	birthDateDay = ParamUtil.getInteger(uploadRequest, "birthDateDay");
		int 	birthDateMonth = ParamUtil.getInteger(uploadRequest, "birthDateMonth");
		int 	birthDateYear = ParamUtil.getInteger(uploadRequest, "birthDateYear");
		if (birthDateDay <= 0
				|| birthDateDay > 31
				|| birthDateMonth < 0
				|| birthDateMonth > 11
				|| birthDateYear <= 1900
				|| birthDateYear > 2100){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "birth-date"}, true));
			
		}
		
		InputStream is =null;	
		String fileName = uploadRequest.getFileName("imageUpload");
		_log.debug("Name of imageUpload: "+fileName);
		File file = uploadRequest.getFile("imageUpload");		
		_log.debug("fileName: "+fileName+", File: "+file);
		// The size check runs only when both the uploaded file and its name are present, and
		// compares the file against the portal's configured maximum upload size.
		if (Validator.isNotNull(file) && Validator.isNotNull(fileName)) {
		
		long fileMaxSize = UploadServletRequestConfigurationProviderUtil.getMaxSize();
		if (Validator.isNotNull(file) && file.length() > fileMaxSize) {
		// The message shows the limit as a readable storage size in the user's locale rather than
		// as a raw byte count.
		SessionErrors.add(actionRequest, LanguageUtil.format(resourceBundle,
		"please-enter-a-file-with-a-valid-file-size-no-larger-than-x",
		TextFormatter.formatStorageSize(fileMaxSize, themeDisplay.getLocale())));
		}				
		
		}
		
		// Built at midnight in the user's time zone, as in validate, even after a failed range
		// check.
		Calendar birthCal = CalendarFactoryUtil.getCalendar(birthDateYear, birthDateMonth, birthDateDay,
				0, 0, 0, 0, themeDisplay.getTimeZone());
		
		/*Datos del agente*/
		String 	nameAgent = ParamUtil.getString(uploadRequest, "nameAgent");
		if (Validator.isNull(nameAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "name-agent"}, true));
			
		}
		String 	surNameAgent = ParamUtil.getString(uploadRequest, "surNameAgent");
		if (Validator.isNull(surNameAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "surname-agent1"}, true));
			
		}
		// The agent's second surname is optional here, as it is in the admin form generally.
		String 	surNameAgent2 = ParamUtil.getString(uploadRequest, "surNameAgent2");
		
		String 	nifAgent = ParamUtil.getString(uploadRequest, "nifAgent");
		if (Validator.isNull(nifAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "nif-agent"}, true));
			
		}
		
		String 	emailAgent = ParamUtil.getString(uploadRequest, "emailAgent");
		if (Validator.isNull(emailAgent)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "email-agent"}, true));
			
		}
		
		String 	address = ParamUtil.getString(uploadRequest, "address");
		if (Validator.isNull(address)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "address"}, true));
			
		}
		String 	addressNumber = ParamUtil.getString(uploadRequest, "addressNumber");
		
		String 	addressStarway = ParamUtil.getString(uploadRequest, "addressStarway");
		
		String 	addressFloor = ParamUtil.getString(uploadRequest, "addressFloor");
		
		String 	addressLetter = ParamUtil.getString(uploadRequest, "addressLetter");
		
		String postalCode = ParamUtil.getString(uploadRequest, "postalCode");
		if (Validator.isNull(postalCode)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "postal-code"}, true));
			
		}
		String 	city = ParamUtil.getString(uploadRequest, "city");
		if (Validator.isNull(city)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "city"}, true));
			
		}
		String 	municipality = ParamUtil.getString(uploadRequest, "municipality");
		if (Validator.isNull(municipality)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "municipality"}, true));
			
		}
		String 	province = ParamUtil.getString(uploadRequest, "province");
		
		String 	phone = ParamUtil.getString(uploadRequest, "phone");
		
		String 	mobile = ParamUtil.getString(uploadRequest, "mobile");
		if (Validator.isNull(mobile)){
			SessionErrors.add(actionRequest,
					LanguageUtil
							.format(resourceBundle, "required-field",
									new Object[] { "mobile"}, true));
			
		}
		
		// An unchecked or missing paid field reads as false and clears any earlier paid flag.
		boolean paid = ParamUtil.
				getBoolean(uploadRequest, "paid");
		
		// Both dates arrive as dd/MM/yyyy text and are parsed with the df formatter below, using
		// the portal default locale and time zone.
		String 	expirationDatestr = ParamUtil.getString(uploadRequest, "expirationDateStr");
		String 	customizeDatestr = ParamUtil.getString(uploadRequest, "customizeDateStr");
		
		String 	internalNumber = ParamUtil.getString(uploadRequest, "internalNumber");
		String 	externalNumber = ParamUtil.getString(uploadRequest, "externalNumber");
		
		int gender = ParamUtil.getInteger(uploadRequest, "gender");
		
		DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("dd/MM/yyyy", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());
		
		// The loaded record is changed only in memory; its fields are overwritten with the
		// submitted values and nothing is saved here.
		long applicationId = ParamUtil.getLong(uploadRequest, "applicationId");
		Application application = ApplicationLocalServiceUtil.fetchApplication(applicationId);
		
		application.setName(name);
		application.setSurName(surName);
		application.setSurName2(surName2);
		application.setNif(nif);
		application.setBirthDate(birthCal.getTime());

		application.setNameAgent(nameAgent);
		application.setSurNameAgent(surNameAgent);
		application.setSurNameAgent2(surNameAgent2);
		application.setNifAgent(nifAgent);
		application.setEmailAgent(emailAgent);
		application.setAddress(address);
		application.setAddressNumber(addressNumber);
		application.setAddressFloor(addressFloor);
		application.setAddressLetter(addressLetter);
		application.setAddressStarway(addressStarway);
		application.setPostalCode(postalCode);
		application.setCity(city);
		application.setMunicipality(municipality);
		application.setProvince(province);
		application.setPhone(phone);
		application.setMobile(mobile);
		
		// A new upload replaces the stored file and its name; without one, the record keeps its
		// current file.
		if (Validator.isNotNull(file)){
			application.setUploadFile(file);
			application.setUploadFileName(fileName);
		}
		
		application.setPaid(paid);
		
		// A blank string leaves the stored expiration date unchanged; a string that cannot be
		// parsed logs an error, adds error-format-date, and also leaves it unchanged.
		if (Validator.isNotNull(expirationDatestr)){			
			
			try {

				Date expirationDate = df.parse(expirationDatestr);
				application.setExpirationDate(expirationDate);

			} catch (ParseException e) {
				_log.error("date-format");
				SessionErrors.add(actionRequest, "error-format-date");
				
			}
			
		}		
		
		// Handled the same way as the expiration date and reports the same error key on a parse
		// failure.
		if (Validator.isNotNull(customizeDatestr)){		
			
			try {

				Date customizeDate = df.parse(customizeDatestr);
				application.setCustomizeDate(customizeDate);
							
			} catch (ParseException e) {
				_log.error("date-format");
				SessionErrors.add(actionRequest, "error-format-date");	
				
			}
			
		}
		// Status, internal and external numbers, and gender are set only by the admin path;
		// validate never sets the last three.
		application.setStatus(status);
		
		application.setInternalNumber(internalNumber);
		application.setExternalNumber(externalNumber);
		
		application.setGender(gender);
		
		return application;

	}

}
