/*
 * Loads applications into the service layer from two sources. importApplications reads a
 * tab-separated file one row at a time and looks up an existing application by its reference. When
 * the row supplies them, it overwrites that application's card numbers and dates, then resets its
 * status to 0 and saves it. importApplicationJson instead builds a fresh application from each
 * object of a JSON array, copying the keys it recognises, and adds it as a new record. Neither
 * method keeps state between calls; only the static logger is shared.
 */
package as.asac.bonomenor.web.util;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.model.impl.ApplicationImpl;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.TimeZoneUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.supercsv.cellprocessor.ConvertNullTo;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvMapReader;
import org.supercsv.io.ICsvMapReader;
import org.supercsv.prefs.CsvPreference;

public class ImportUtil {

	/**
	 * Shared by both import methods: row and field details go to debug level, while lookup, parse
	 * and service failures go to error level.
	 */
	private final static Log _log = LogFactoryUtil.getLog(ImportUtil.class);

	/**
	 * Import applications
	 * @param file
	 * @param serviceContext
	 * @throws IOException
	 */
	public static void importApplications(File file,
			ServiceContext serviceContext) throws IOException {

		// A blank cell is read as an empty string, so the row is handled in the per-row try below
		// instead of making read throw and end the whole import.
		CellProcessor[] processors = new CellProcessor[] { new ConvertNullTo(""), new ConvertNullTo(""),
				new ConvertNullTo(""), new ConvertNullTo(""), new ConvertNullTo(""), new ConvertNullTo(""), new ConvertNullTo("") };

		// No charset is passed to InputStreamReader, so the file is decoded with the platform
		// default encoding.
		InputStream inputStream = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		// TAB_PREFERENCE splits each line on tab characters, so commas inside a cell are kept as
		// part of the value.
		ICsvMapReader mapReader = new CsvMapReader(reader,
				CsvPreference.TAB_PREFERENCE);

		// The column names are supplied in code rather than read from the file, so every line is
		// mapped by position. They must match the keys passed to rowMap.get below character for
		// character, and there must be exactly as many of them as there are processors.
		String[] header = new String[] { "REF", "FPERSONALIZACION", "TIPOABONO", "DNI", "N\u00ef\u00bf\u00bdEXTERNO", "N\u00ef\u00bf\u00bdINTERNO", "FCADUCIDAD" };

		// Both dates in a row must be day/month/four-digit year, parsed with the portal's default
		// locale and time zone.
		DateFormat df = DateFormatFactoryUtil
				.getSimpleDateFormat("dd/MM/yyyy", LocaleUtil.getDefault(),
						TimeZoneUtil.getDefault());

		Map<String, Object> rowMap;

		int updatedCount = 0;
		int errorCount = 0;

		// read returns null at end of file. Because the names come from code, a heading line is
		// read as data: its REF gives 0 and its FPERSONALIZACION text fails to parse, so that line
		// is skipped as a ParseException.
		while ((rowMap = mapReader.read(header,
				processors)) != null) {

			_log.debug(String.format("lineNo=%s, rowNo=%s, rowMap=%s",
					mapReader.getLineNumber(), mapReader.getRowNumber(),
					rowMap));
		
			try {
				// GetterUtil.getLong falls back to 0 for a missing or non-numeric reference, so
				// the lookup below is then made with id 0.
				long applicationId = GetterUtil.getLong(rowMap.get("REF"));
				// A missing or malformed personalization date raises ParseException, which skips
				// this row without adding to either counter; the marker #NULL# leaves it null.
				Date fPersonalizacion = null;
				if(!rowMap.get("FPERSONALIZACION").toString().equals(BonoMenorConstants.NULL_STR)){
					fPersonalizacion = df.parse(rowMap.get("FPERSONALIZACION").toString());
				}
				String nif = rowMap.get("DNI").toString();
				String nExterno = rowMap.get("N\u00ef\u00bf\u00bdEXTERNO").toString();
				String nInterno = rowMap.get("N\u00ef\u00bf\u00bdINTERNO").toString();
				
				Date fCaducidad = null;
				
				// Unlike the personalization date, a blank expiration cell is accepted and simply
				// leaves fCaducidad null, so the stored expiration date is kept.
				if(Validator.isNotNull(rowMap.get("FCADUCIDAD").toString()) 
						&& !rowMap.get("FCADUCIDAD").toString().equals(BonoMenorConstants.NULL_STR)){
					fCaducidad = df.parse(rowMap.get("FCADUCIDAD").toString());
				}
			
				_log.debug("applicationId: " + applicationId + ", fPersonalizacion: " + fPersonalizacion
						+ ", nif: " + nif + ", nExterno: " + nExterno + ", nInterno: " + nInterno
						+ ", fCaducidad: " + fCaducidad);

				// fetchApplication returns null when no record has this id, which sends the row to
				// the error branch instead of throwing.
				Application application = ApplicationLocalServiceUtil.fetchApplication(applicationId);
				
				if(Validator.isNotNull(application)){
					// fPersonalizacion is null for the marker, so the stored date stays as it was.
					if(Validator.isNotNull(fPersonalizacion) && !fPersonalizacion.equals(BonoMenorConstants.NULL_STR)){
						application.setCustomizeDate(fPersonalizacion);
					}
					// A blank or #NULL# card number leaves the stored value untouched, so a row
					// can change only some of the fields.
					if(Validator.isNotNull(nExterno) && !nExterno.equals(BonoMenorConstants.NULL_STR)){
						application.setExternalNumber(nExterno);
					}
					if(Validator.isNotNull(nInterno) && !nInterno.equals(BonoMenorConstants.NULL_STR)){
						application.setInternalNumber(nInterno);
					}
					if(Validator.isNotNull(fCaducidad)){
						application.setExpirationDate(fCaducidad);
					}
					
					// Status is reset to 0 for every matched row, even when no other field in the
					// row changed.
					application.setStatus(0);
					
					// Each row is saved on its own, so rows processed before a failing row stay
					// updated.
					ApplicationLocalServiceUtil.updateApplication(application, serviceContext);
					++updatedCount;
				}
				else{
					errorCount++;
					_log.error("No se ha encontrado el registro " + applicationId + " para el nif " + nif );
				}
			} catch (ParseException e) {
				_log.error(e);
			} catch (SystemException e) {
				// A SystemException from the lookup or the update skips only this row; the loop
				// carries on with the next line.
				_log.error(e);
			}
		}

		mapReader.close();
		reader.close();
		inputStream.close();
	}

	/**
	 * Import applications as json export
	 * @param array
	 * @param themeDisplay
	 * @param df
	 */
	public static void importApplicationJson(JSONArray array, ThemeDisplay themeDisplay, DateFormat df){
		
		// Each element becomes a new ApplicationImpl passed to addApplication. An unchecked
		// exception in any element ends the loop, and the elements before it remain added.
		for (int i = 0; i < array.length(); i++) {
			Application application = new ApplicationImpl();
			
			JSONObject jsonObject = array.getJSONObject(i);
			
			// Only the keys tested below are copied; any other key in the object is ignored.
			JSONArray jsonObjectNames = jsonObject.names();
			
			for (int j = 0; j < jsonObjectNames.length(); j++) {
				String jsonObjectName = jsonObjectNames.getString(j); 
				String jsonObjectValue = jsonObject.getString(jsonObjectName);
				// Values that Validator treats as null, such as an empty string, are skipped, so
				// the model keeps its default for that field.
				if(Validator.isNotNull(jsonObjectValue)){
					if(jsonObjectName.equals("applicationId")){
						// Integer.parseInt throws NumberFormatException on a non-integer id;
						// nothing here catches it, so the whole import stops.
						application.setApplicationId(Integer.parseInt(jsonObjectValue));
					}
					if(jsonObjectName.equals("groupId")){
						// The exported group and company values are not used. When the key is
						// present, both ids come from the current scope group, so records land in
						// the site that runs the import.
						application.setGroupId(themeDisplay.getScopeGroupId());
					}
					if(jsonObjectName.equals("companyId")){
						application.setCompanyId(themeDisplay.getScopeGroup().getCompanyId());
					}
					if(jsonObjectName.equals("userId")){
						application.setUserId(Long.valueOf(jsonObjectValue));
					}
					if(jsonObjectName.equals("userName")){
						application.setUserName(jsonObjectValue);
					}
					if(jsonObjectName.equals("createDate")){
						try {
							// The caller's df must match the format the export wrote. An
							// unparseable date is logged and leaves that field unset, but the
							// element is still added.
							application.setCreateDate(df.parse(jsonObjectValue));
						} catch (ParseException e) {
							_log.error(e.getMessage());
						}
					}
					if(jsonObjectName.equals("modifiedDate")){
						try {
							application.setModifiedDate(df.parse(jsonObjectValue));
						} catch (ParseException e) {
							_log.error(e.getMessage());
						}
					}
					if(jsonObjectName.equals("name")){
						application.setName(jsonObjectValue);
					}
					if(jsonObjectName.equals("surName")){
						application.setSurName(jsonObjectValue);
					}
					if(jsonObjectName.equals("surName2")){
						application.setSurName2(jsonObjectValue);
					}
					if(jsonObjectName.equals("birthDate")){
						try {
							application.setBirthDate(df.parse(jsonObjectValue));
						} catch (ParseException e) {
							_log.error(e.getMessage());
						}
					}
					if(jsonObjectName.equals("nif")){
						application.setNif(jsonObjectValue);
					}
					if(jsonObjectName.equals("cardNumber")){
						application.setCardNumber(jsonObjectValue);
					}
					if(jsonObjectName.equals("imageUuid")){
						application.setImageUuid(jsonObjectValue);
					}
					if(jsonObjectName.equals("gender")){
						application.setGender(Integer.valueOf(jsonObjectValue));
					}
					if(jsonObjectName.equals("nameAgent")){
						application.setNameAgent(jsonObjectValue);
					}
					if(jsonObjectName.equals("surNameAgent")){
						application.setSurNameAgent(jsonObjectValue);
					}
					if(jsonObjectName.equals("surNameAgent2")){
						application.setSurNameAgent2(jsonObjectValue);
					}
					if(jsonObjectName.equals("nifAgent")){
						application.setNifAgent(jsonObjectValue);
					}
					if(jsonObjectName.equals("emailAgent")){
						application.setEmailAgent(jsonObjectValue);
					}
					if(jsonObjectName.equals("address")){
						application.setAddress(jsonObjectValue);
					}
					if(jsonObjectName.equals("addressNumber")){
						application.setAddressNumber(jsonObjectValue);
					}
					if(jsonObjectName.equals("addressStarway")){
						application.setAddressStarway(jsonObjectValue);
					}
					if(jsonObjectName.equals("addressFloor")){
						application.setAddressFloor(jsonObjectValue);
					}
					if(jsonObjectName.equals("addressLetter")){
						application.setAddressLetter(jsonObjectValue);
					}
					if(jsonObjectName.equals("postalCode")){
						application.setPostalCode(jsonObjectValue);
					}
					if(jsonObjectName.equals("city")){
						application.setCity(jsonObjectValue);
					}
					if(jsonObjectName.equals("municipality")){
						application.setMunicipality(jsonObjectValue);
					}
					if(jsonObjectName.equals("province")){
						application.setProvince(jsonObjectValue);
					}
					if(jsonObjectName.equals("phone")){
						application.setPhone(jsonObjectValue);
					}
					if(jsonObjectName.equals("mobile")){
						application.setMobile(jsonObjectValue);
					}
					if(jsonObjectName.equals("cause")){
						application.setCause(Integer.valueOf(jsonObjectValue));
					}
					if(jsonObjectName.equals("paid")){
						// Boolean.valueOf yields true only for the text true in any letter case;
						// any other value becomes false.
						application.setPaid(Boolean.valueOf(jsonObjectValue));
					}
					if(jsonObjectName.equals("expirationDate")){
						try {
							application.setExpirationDate(df.parse(jsonObjectValue));
						} catch (ParseException e) {
							_log.error(e.getMessage());
						}
					}
					if(jsonObjectName.equals("internalNumber")){
						application.setInternalNumber(jsonObjectValue);
					}
					if(jsonObjectName.equals("externalNumber")){
						application.setExternalNumber(jsonObjectValue);
					}
					if(jsonObjectName.equals("customizeDate")){
						try {
							application.setCustomizeDate(df.parse(jsonObjectValue));
						} catch (ParseException e) {
							_log.error(e.getMessage());
						}
					}
					if(jsonObjectName.equals("noPersonalDataAuth")){
						application.setNoPersonalDataAuth(Boolean.valueOf(jsonObjectValue));
					}
					if(jsonObjectName.equals("status")){
						application.setStatus(Integer.valueOf(jsonObjectValue));
					}
				}
			}
			
			_log.debug("application: " + application);
			// The returned model is assigned but only used through the debug log of the next
			// element's loop; the saved record is what addApplication persisted.
			application = ApplicationLocalServiceUtil.addApplication(application);
			_log.debug("------------------------");
			
		}
	}
	
}
