/*
 * Turns lists of Application records into export files: comma- or tab-separated text written
 * through SuperCSV map writers, and 7z or zip archives holding each application's image plus a
 * tab-separated card file. The archive exporters add the image entries first.
 * exportApplicationCard then writes to a temporary file, which is copied in as the last entry and
 * deleted. Each text exporter builds one map per application, keyed by its header array, then
 * writes every map with one NotNull processor per column and closes the writer it was given.
 * getUniqueFileName separately finds a title not yet used in a document library folder.
 */
package as.asac.bonomenor.web.util;

import as.asac.bonomenor.model.Application;

import com.selbezo.valida.Validador;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.TimeZoneUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvMapWriter;
import org.supercsv.io.ICsvMapWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * Has only static methods; the logger is its only state.
 */
public class ExportUtil {

    private static final Log _log = LogFactoryUtil.getLog(ExportUtil.class);

    public static void exportSevenZip(List<Application> applicationList, File file) throws IOException {

        // Images are added before the applications text file, so the text file is always the last
        // entry. An IOException is logged and passed on to the caller.
        try (SevenZOutputFile out = new SevenZOutputFile(file);) {

            exportImagesSevenZip(applicationList, out);
            exportApplicationsSevenZip(applicationList, out);

        } catch (IOException e) {
            _log.error(e);
            throw e;
        }

    }

    /**
     * For each application with a non-empty imageUuid, fetches the portlet file entry in the
     * application's group and adds its content as one 7z entry. Applications without an image add
     * nothing, but they still advance the progress count.
     */
    public static void exportImagesSevenZip(List<Application> applicationList, SevenZOutputFile zos) throws IOException {

        FileEntry fileEntry;
        InputStream inputStream;
        byte[] buffer = new byte[1024];
        int count = 1;

        for (Application application : applicationList) {

            // Integer percentage, e.g. count 3 of 12 gives 100*3/12 = 25%. An empty list never
            // enters the loop, so a size of zero is never used as a divisor.
            _log.debug("Add to file " + count + " of " + applicationList.size() +
                    "(" + 100 * count / applicationList.size() + "%) : " + application);

            if (Validator.isNotNull(application.getImageUuid())) {

                try {

                    fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(
                            application.getImageUuid(), application.getGroupId());

                    inputStream = fileEntry.getContentStream();

                    // SevenZOutputFile.createArchiveEntry takes a File, so the content stream is
                    // first copied to a temporary file, and that file's bytes are then copied into
                    // the archive.
                    File file = FileUtil.createTempFile(inputStream);

                    try (InputStream fis = new FileInputStream(file)) {

                        // The entry is named by NIF, not by uuid, e.g. NIF "A1" with extension
                        // "jpg" gives "A1.jpg".
                        zos.putArchiveEntry(zos.createArchiveEntry(file, application.getNif() + "." + fileEntry.getExtension()));

                        int length;

                        // With a non-empty buffer, read returns -1 at end of stream, which ends
                        // the loop.
                        while ((length = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, length);
                        }
                    }
                    finally {
                        // Runs whether or not the copy succeeds, so each temporary image file is
                        // removed.
                        FileUtil.delete(file);
                    }

                    zos.closeArchiveEntry();

                }

                catch (Exception e) {
                    // Any failure for one application (lookup, stream or copy) is logged, and the
                    // loop goes on with the next application, so one bad image does not stop the
                    // export.
                    _log.error(e);
                }

            }

            count++;

        }

    }

    /**
     * Renders the card file for all applications into a temporary file, then copies it into the 7z
     * archive under a date-based name.
     */
    public static void exportApplicationsSevenZip(List<Application> applicationList, SevenZOutputFile zos)
            throws IOException {

        String fileName;

        // The day in the entry name uses the portal's default locale and time zone, not the
        // user's.
        DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
                        "yyyy-MM-dd", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        File exportCSVfile = FileUtil.createTempFile();

        // The writer is handed to exportApplicationCard, which closes it through
        // CsvMapWriter.close, and that flushes the temporary file before it is copied into the
        // archive; the try closes it when a row fails.
        try (FileWriter fileWriter = new FileWriter(exportCSVfile)) {
            exportApplicationCard(applicationList, fileWriter);
        }

        // The name holds only the day, with no time, so two exports made on the same day use the
        // same entry name.
        fileName = "OVIEDO-" + df.format(new Date()) + ".txt";

        // The temporary file supplies the entry's metadata; its bytes are written below.
        zos.putArchiveEntry(zos.createArchiveEntry(exportCSVfile, fileName));

        try (InputStream fis = new FileInputStream(exportCSVfile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, length);
            }
        }
        finally {
            // The temporary card file is deleted even if copying fails; a copy failure then
            // propagates as an IOException.
            FileUtil.delete(exportCSVfile);
        }
        zos.closeArchiveEntry();
    }

    /**
     * Zip counterpart of exportSevenZip with the same entry order. Resources close in reverse
     * order, so the ZipOutputStream finishes the archive before the file stream closes.
     */
    public static void exportZip(List<Application> applicationList, File file) throws IOException {

        try (FileOutputStream fos = new FileOutputStream(file);
             ZipOutputStream zos = new ZipOutputStream(fos);
        ) {

            exportImagesZip(applicationList, zos);
            exportApplicationsZip(applicationList, zos);

        } catch (Exception e) {
            // The body throws only IOException, so rethrowing the caught Exception still fits the
            // IOException clause.
            _log.error(e);
            throw e;
        }

    }

    /**
     * Unlike the 7z path, streams each image straight from the document library by file entry id
     * and version, with no temporary file, since a ZipEntry needs only a name.
     */
    public static void exportImagesZip(List<Application> applicationList, ZipOutputStream zos) throws IOException {

        FileEntry fileEntry;
        byte[] buffer = new byte[1024];

        for (Application application : applicationList) {

            // Logs every application at info level, including those without an image.
            _log.info("export: " + application);

            if (Validator.isNotNull(application.getImageUuid())) {

                try {

                    fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(
                            application.getImageUuid(), application.getGroupId());

                    try (InputStream fis = DLFileEntryLocalServiceUtil.getFileAsStream(
                            fileEntry.getFileEntryId(), fileEntry.getVersion())) {

                        // Same naming rule as the 7z path: NIF, a dot, then the stored file's
                        // extension.
                        zos.putNextEntry(new ZipEntry(application.getNif() + "." + fileEntry.getExtension()));

                        int length;

                        while ((length = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, length);
                        }

                        // Closed inside the try, so the entry is only closed after a full copy; an
                        // exception skips it and is caught below.
                        zos.closeEntry();
                    }

                }

                catch (Exception e) {
                    // The failure is logged and the next application is processed.
                    _log.error(e);
                }

            }

        }

    }

    /**
     * Zip counterpart of exportApplicationsSevenZip; the card file is built and named the same
     * way.
     */
    public static void exportApplicationsZip(List<Application> applicationList, ZipOutputStream zos)
            throws IOException {

        String fileName;

        DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
                        "yyyy-MM-dd", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        File exportCSVfile = FileUtil.createTempFile();

        // Closing happens inside exportApplicationCard, so the temporary file is complete before
        // it is read back; the try closes it when a row fails.
        try (FileWriter fileWriter = new FileWriter(exportCSVfile)) {
            exportApplicationCard(applicationList, fileWriter);
        }

        fileName = "OVIEDO-" + df.format(new Date()) + ".txt";

        zos.putNextEntry(new ZipEntry(fileName));

        try (InputStream fis = new FileInputStream(exportCSVfile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, length);
            }
        }
        finally {
            FileUtil.delete(exportCSVfile);
        }
        zos.closeEntry();
    }


    /**
     * Full export as comma-separated text with a header row, one row per application in list
     * order.
     */
    public static void exportApplications(List<Application> applicationList, Writer writer) throws IOException {

        DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
                        "dd/MM/yyyy HH:mm", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        DateFormat birthFormat = DateFormatFactoryUtil.getSimpleDateFormat(
                        "dd/MM/yyyy", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        // The header array is both the map key set and the column order. Its 28 names must line up
        // one-to-one with the 28 processors below, so adding a column means adding both.
        final String[] header = new String[]{
                "id", "name", "surName", "birthDate", "nif", "imageUuid", "nameAgent", "surNameAgent",
                "nifAgent", "emailAgent", "address", "addressNumber", "addressStarway", "addressFloor",
                "addressLetter", "postalCode", "city", "municipality", "province", "phone", "mobile",
                "cause", "paid", "expirationDate", "customizeDate", "internalNumber", "externalNumber",
                "createDate"};

        // Every row is built before anything is written, so an exception while building a row
        // stops the export before any output.
        List<Map<String, Object>> entries = new ArrayList<>();

        for (Application application : applicationList) {

            Map<String, Object> map = new HashMap<>();

            map.put(header[0], application.getApplicationId());
            map.put(header[1], application.getName());
            map.put(header[2], application.getSurName());
            map.put(header[3], birthFormat.format(application.getBirthDate()));
            map.put(header[4], application.getNif());

            // Stays empty when there is no image or the lookup fails, which keeps the NotNull
            // processor for this column satisfied.
            String fileName = "";

            if (Validator.isNotNull(application.getImageUuid())) {

                try {

                    FileEntry fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(
                            application.getImageUuid(), application.getGroupId());

                    if (Validator.isNotNull(fileEntry)) {
                        // This column uses the uuid, not the NIF used for archive entry names,
                        // e.g. uuid "U" with extension "png" gives "U.png".
                        fileName = application.getImageUuid() + "." + fileEntry.getExtension();
                    }

                } catch (PortalException e) {
                    _log.error(e);
                } catch (SystemException e) {
                    _log.error(e);
                }

            }

            map.put(header[5], fileName);
            map.put(header[6], application.getNameAgent());
            map.put(header[7], application.getSurNameAgent());
            map.put(header[8], application.getNifAgent());
            map.put(header[9], application.getEmailAgent());
            map.put(header[10], application.getAddress());
            map.put(header[11], application.getAddressNumber());
            map.put(header[12], application.getAddressStarway());
            map.put(header[13], application.getAddressFloor());
            map.put(header[14], application.getAddressLetter());
            map.put(header[15], application.getPostalCode());
            map.put(header[16], application.getCity());
            map.put(header[17], application.getMunicipality());
            map.put(header[18], application.getProvince());
            map.put(header[19], application.getPhone());
            map.put(header[20], application.getMobile());
            map.put(header[21], application.getCause());
            map.put(header[22], application.getPaid());
            // Optional dates become empty strings rather than null, since a null in any column
            // would make the write throw.
            map.put(header[23], Validator.isNotNull(application.getExpirationDate()) ? df.format(application.getExpirationDate()) : "");
            map.put(header[24], Validator.isNotNull(application.getCustomizeDate()) ? df.format(application.getCustomizeDate()) : "");
            map.put(header[25], application.getInternalNumber() );
            map.put(header[26], application.getExternalNumber() );
            map.put(header[27], df.format(application.getCreateDate()));

            entries.add(map);

        }

        // STANDARD_PREFERENCE writes comma-separated values, quotes fields as needed and ends
        // lines with CRLF.
        ICsvMapWriter mapWriter = new CsvMapWriter(writer, CsvPreference.STANDARD_PREFERENCE);

        // NotNull makes mapWriter.write throw when a column's value is null; it does not convert
        // anything.
        final CellProcessor[] processors = new CellProcessor[]{
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull()};

        // write the header
        mapWriter.writeHeader(header);

        // write the application maps
        for (Map<String, Object> entry : entries) {
            mapWriter.write(entry, header, processors);
        }

        // Flushes and closes the writer the caller passed in, so the caller must not write to it
        // afterwards.
        mapWriter.close();

    }

    /**
     * Alternate data export: tab-separated, with no header row written, and 19 columns matching
     * the 19 processors.
     */
    public static void exportApplicationsData(List<Application> applicationList, Writer writer) throws IOException {

        DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
                        "dd/MM/yyyy HH:mm", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        DateFormat birthFormat = DateFormatFactoryUtil.getSimpleDateFormat(
                        "dd/MM/yyyy", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        final String[] header = new String[]{
                "id", "fechaSolicitud", "nombre", "apellido", "apellido2", "numeroConecta", "nif", "fechaNacimiento",
                "nombreRepresentante", "apellidoRepresentante", "apellidoRepresentante2",
                "nifRepresentante", "email", "telefono", "direccion", "cp", "ciudad", "municipio", "provincia"
        };

        List<Map<String, Object>> entries = new ArrayList<>();

        for (Application application : applicationList) {

            Map<String, Object> map = new HashMap<>();

            map.put(header[0], application.getApplicationId());
            map.put(header[1], df.format(application.getCreateDate()));
            map.put(header[2], application.getName());
            map.put(header[3], application.getSurName());
            map.put(header[4], application.getSurName2());
            map.put(header[5], application.getCardNumber());
            map.put(header[6], application.getNif());
            map.put(header[7], birthFormat.format(application.getBirthDate()));
            map.put(header[8], application.getNameAgent());
            map.put(header[9], application.getSurNameAgent());
            map.put(header[10], application.getSurNameAgent2());
            map.put(header[11], application.getNifAgent());
            map.put(header[12], application.getEmailAgent());

            // One phone column: the mobile number when present, otherwise the landline.
            map.put(header[13], Validator.isNotNull(application.getMobile()) ? application.getMobile() : application.getPhone());

            // Parts are joined with single spaces, skipping empty ones, e.g. address "Main St",
            // number "5", no stairway, floor "2", letter "B" gives "Main St 5 2 B".
            String direccion = application.getAddress();

            if ( Validator.isNotNull(application.getAddressNumber())) {
                direccion += " " + application.getAddressNumber();
            }

            if ( Validator.isNotNull(application.getAddressStarway())) {
                direccion += " " + application.getAddressStarway();
            }

            if ( Validator.isNotNull(application.getAddressFloor())) {
                direccion += " " + application.getAddressFloor();
            }

            if ( Validator.isNotNull(application.getAddressLetter())) {
                direccion += " " + application.getAddressLetter();
            }

            map.put(header[14], direccion);
            map.put(header[15], application.getPostalCode());
            map.put(header[16], application.getCity());
            map.put(header[17], application.getMunicipality());
            map.put(header[18], application.getProvince());

            entries.add(map);

        }

        // TAB_PREFERENCE uses tab as the delimiter in place of comma.
        ICsvMapWriter mapWriter = new CsvMapWriter(writer, CsvPreference.TAB_PREFERENCE);

        final CellProcessor[] processors = new CellProcessor[]{
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull()
        };

        // write the application maps
        for (Map<String, Object> entry : entries) {
            mapWriter.write(entry, header, processors);
        }

        // Also closes the caller's writer.
        mapWriter.close();

    }

    /**
     * Writes NIF, card number and a fixed profile value per application as comma-separated rows
     * with no header.
     */
    public static void exportApplicationsConecta(List<Application> applicationList, Writer writer) throws IOException {

        final String[] header = new String[]{
                "nif", "cardNumber", "profile"
        };

        List<Map<String, Object>> entries = new ArrayList<>();

        for (Application application : applicationList) {

            Map<String, Object> map = new HashMap<>();

            map.put(header[0], application.getNif());

            String cardNumber = application.getCardNumber();
            
            // Keeps at most the first 14 characters, e.g. a 16-character card number loses its
            // last two; shorter or empty values pass through unchanged.
            if ( Validator.isNotNull(cardNumber) && cardNumber.length() > 14) {
            	cardNumber = cardNumber.substring(0, 14);
            }
            
            map.put(header[1], cardNumber );

            // Every row gets the same profile string.
            map.put(header[2], "14");

            entries.add(map);

        }

        ICsvMapWriter mapWriter = new CsvMapWriter(writer, CsvPreference.STANDARD_PREFERENCE);

        final CellProcessor[] processors = new CellProcessor[]{
                new NotNull(), new NotNull(), new NotNull()
        };

        for (Map<String, Object> entry : entries) {
            mapWriter.write(entry, header, processors);
        }

        // Closes the caller's writer as well.
        mapWriter.close();

    }

    /**
     * Card file used by both archive exporters: tab-separated, no header row, with 20 columns
     * matching the 20 processors.
     */
    public static void exportApplicationCard(List<Application> applicationList, Writer writer) throws IOException {

        // A new Validador is created on each call and used only for the NIF check below.
        Validador validador = new Validador();

        DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat(
                        "dd/MM/yyyy", LocaleUtil.getDefault(), TimeZoneUtil.getDefault());

        final String[] header = new String[]{"REF", "FECHASOLICITUD", "TIPOABONO", "DNI", "NACIONALIDAD",
                "NOMBRE", "APELLIDO1", "APELLIDO2", "SEXO", "F.NACIMIENTO", "TELEFONO", "DIRECCION", "CP",
                "LOCALIDAD", "E-MAIL", "DNI REP.", "NOMBRE REP.", "APELLIDO1 REP", "APELLIDO2 REP", "DUPLICADO"
        };

        List<Map<String, Object>> entries = new ArrayList<>();

        for (Application application : applicationList) {

            Map<String, Object> map = new HashMap<>();

            map.put(header[0], application.getApplicationId());
            map.put(header[1], df.format(application.getCreateDate()));
            // TIPOABONO is the same constant for every row.
            map.put(header[2], "M");
            map.put(header[3], application.getNif());

            // Nationality defaults to "0" and changes only on the result checked below.
            String nationality = "0";

            int result = validador.checkNif(application.getNif());

            // result 4 marks the document as a foreigner's identity number
            if (result == 4) {
                nationality = "1";
            }

            map.put(header[4], nationality);

            map.put(header[5], application.getName());
            map.put(header[6], application.getSurName());
            map.put(header[7], application.getSurName2());

            // Gender 1 maps to "H" and 2 to "M"; any other value keeps the NULL_STR constant, so
            // the column is never null.
            String gender = BonoMenorConstants.NULL_STR;

            if (application.getGender() == 1) {
                gender = "H";
            }

            if (application.getGender() == 2) {
                gender = "M";
            }

            map.put(header[8], gender);
            map.put(header[9], df.format(application.getBirthDate()));

            // Landline and mobile are joined with a comma, e.g. "555" and "666" give "555,666";
            // only a mobile gives "666"; neither gives NULL_STR.
            String phone = "";

            if ( Validator.isNotNull(application.getPhone() )) {
                phone = application.getPhone();
            }

            if (Validator.isNotNull(application.getMobile()) ) {

                if (Validator.isNotNull(phone) ) {
                    phone += ",";
                }
                phone += application.getMobile();
            }

            if (Validator.isNull(phone) ) phone = BonoMenorConstants.NULL_STR;

            map.put(header[10], phone);

            String address = application.getAddress();

            if ( Validator.isNotNull(application.getAddressNumber())) {
                address += " " + application.getAddressNumber();
            }

            if ( Validator.isNotNull(application.getAddressStarway())) {
                address += " " + application.getAddressStarway();
            }

            if ( Validator.isNotNull(application.getAddressFloor())) {
                address += " " + application.getAddressFloor();
            }

            if ( Validator.isNotNull(application.getAddressLetter())) {
                address += " " + application.getAddressLetter();
            }

            // Same space-joined address as in the data export, with every double-quote character
            // removed.
            map.put(header[11], address.replaceAll("\"",""));

            map.put(header[12], application.getPostalCode());
            map.put(header[13], application.getCity());
            map.put(header[14], application.getEmailAgent());
            map.put(header[15], application.getNifAgent());
            map.put(header[16], application.getNameAgent());
            map.put(header[17], application.getSurNameAgent());
            map.put(header[18], application.getSurNameAgent2());
            // DUPLICADO is "S" only when the cause equals CAUSE_LOST, and "N" for every other
            // cause.
            map.put(header[19], application.getCause() == BonoMenorConstants.CAUSE_LOST ? "S" : "N");

            entries.add(map);

        }

        ICsvMapWriter mapWriter = new CsvMapWriter(writer, CsvPreference.TAB_PREFERENCE);

        final CellProcessor[] processors = new CellProcessor[]{new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(),
                new NotNull(), new NotNull()};

        // write the application maps
        for (Map<String, Object> entry : entries) {
            mapWriter.write(entry, header, processors);
        }

        // Closes the caller's writer; the archive exporters depend on this to finish their
        // temporary file.
        mapWriter.close();
    }

    /**
     * Returns fileName if no entry in the folder has that title; otherwise returns the first free
     * suffixed form.
     */
    public static String getUniqueFileName(long groupId, long folderId, String fileName) {

        String uniqueFileName = fileName;

        // keeps adding a numeric suffix until no file entry with that title exists
        for (int i = 1;; i++) {
            try {
                // Looks the candidate up by title; any exception from the lookup is taken to mean
                // the title is free.
                DLAppLocalServiceUtil.getFileEntry(groupId, folderId, uniqueFileName);
            } catch (Exception e) {
                break;
            }
            // Each candidate is derived from the original fileName, not the previous candidate, so
            // suffixes do not stack: the tries run fileName, then suffix 1, then suffix 2, and so
            // on.
            uniqueFileName = FileUtil.appendParentheticalSuffix(fileName, String.valueOf(i));
        }
        return uniqueFileName;
    }

}
