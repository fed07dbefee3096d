/*
 * Stand-in for the portal's document library (not part of the module): repositories, folders and
 * file entries with their content, kept in memory. A new file entry gives Guest and Site Member the
 * VIEW permission, as the portal's defaults do.
 */
package standin;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.model.DLFolder;
import com.liferay.portal.kernel.model.Repository;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepository;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Documents {

	public static Object dlAppLocalService(Method method, Object[] args) throws Exception {
		if (method.getName().equals("getFileEntry") && (args.length == 3)) {
			for (Map<String, Object> values : _fileEntries.values()) {
				if (values.get("groupId").equals(args[0]) && values.get("folderId").equals(args[1]) &&
					values.get("title").equals(args[2])) {

					return _fileEntry(values);
				}
			}

			throw new NoSuchFileEntryException("No existe " + args[2]);
		}

		return Stub.NONE;
	}

	public static Object dlFileEntryLocalService(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "getDLFileEntry":
				return Stub.bean(DLFileEntry.class, _get((Long)args[0]));
			// This branch only prints the title and owner and hands the same entry back, storing
			// nothing, unlike Liferay's service, which writes the entry to the database.
			case "updateDLFileEntry":
				DLFileEntry dlFileEntry = (DLFileEntry)args[0];

				System.out.println(
					"document: " + dlFileEntry.getTitle() + " owned by " + dlFileEntry.getUserId() + " " +
						dlFileEntry.getUserName());

				return dlFileEntry;
			case "getFileAsStream":
				return new ByteArrayInputStream((byte[])_get((Long)args[0]).get("content"));
		}

		return Stub.NONE;
	}

	public static PortletFileRepository portletFileRepository() {
		return Stub.of(null, Documents::_portletFileRepository, PortletFileRepository.class);
	}

	private static FileEntry _fileEntry(Map<String, Object> values) {
		return Stub.bean(FileEntry.class, values, (method, args) -> method.getName().equals("getContentStream") ?
			new ByteArrayInputStream((byte[])values.get("content")) : Stub.NONE);
	}

	private static Map<String, Object> _get(long fileEntryId) throws NoSuchFileEntryException {
		Map<String, Object> values = _fileEntries.get(fileEntryId);

		if (values == null) {
			throw new NoSuchFileEntryException("No existe el documento " + fileEntryId);
		}

		return values;
	}

	private static long _nextId() {
		return ++_counter;
	}

	private static Object _portletFileRepository(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "addPortletRepository":
			case "fetchPortletRepository":
				for (Map<String, Object> values : _repositories) {
					if (values.get("groupId").equals(args[0]) && values.get("name").equals(args[1])) {
						return Stub.bean(Repository.class, values);
					}
				}

				if (method.getName().startsWith("fetch")) {
					return null;
				}

				Map<String, Object> repository = Host._values(
					"repositoryId", _nextId(), "groupId", args[0], "companyId", Host.COMPANY_ID, "name", args[1]);

				_repositories.add(repository);

				return Stub.bean(Repository.class, repository);
			case "addPortletFolder":
				if (args.length != 5) {
					return Stub.NONE;
				}

				for (Map<String, Object> values : _folders.values()) {
					if (values.get("repositoryId").equals(args[1]) && values.get("parentFolderId").equals(args[2]) &&
						values.get("name").equals(args[3])) {

						return Stub.bean(Folder.class, values);
					}
				}

				long folderId = _nextId();
				Map<String, Object> folder = Host._values(
					"folderId", folderId, "repositoryId", args[1], "parentFolderId", args[2], "name", args[3],
					"groupId", ((ServiceContext)args[4]).getScopeGroupId(), "companyId", Host.COMPANY_ID, "userId", args[0]);

				_folders.put(folderId, folder);
				Host.addResourcePermission(DLFolder.class.getName(), folderId, "Owner", (Long)args[0], 255);

				return Stub.bean(Folder.class, folder);
			case "getPortletFolder":
				return Stub.bean(Folder.class, _folders.get(args[0]));
			case "addPortletFileEntry":
				// Liferay's PortletFileRepository has several addPortletFileEntry overloads (File,
				// InputStream or bytes); here only the ten-argument call is handled, reading the
				// content as a byte array at index 6.
				if (args.length != 10) {
					return Stub.NONE;
				}

				long fileEntryId = _nextId();
				String fileName = (String)args[7];
				byte[] content = (byte[])args[6];
				Map<String, Object> fileEntry = Host._values(
					"fileEntryId", fileEntryId, "primaryKey", fileEntryId, "uuid", UUID.randomUUID().toString(),
					"groupId", args[0], "companyId", Host.COMPANY_ID, "userId", args[1], "userName",
					Host.user((Long)args[1]).get("fullName"), "folderId", args[5], "title", fileName, "fileName", fileName,
					"extension", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "",
					"version", "1.0", "size", (long)content.length, "content", content, "createDate", new Date());

				_fileEntries.put(fileEntryId, fileEntry);

				Host.addResourcePermission(DLFileEntry.class.getName(), fileEntryId, "Owner", (Long)args[1], 255);
				Host.addResourcePermission(DLFileEntry.class.getName(), fileEntryId, "Guest", 0, 1);
				Host.addResourcePermission(DLFileEntry.class.getName(), fileEntryId, "Site Member", 0, 1);

				System.out.println("document: added " + fileName + " (" + content.length + " bytes) id " + fileEntryId);

				return _fileEntry(fileEntry);
			case "getPortletFileEntries":
				List<FileEntry> fileEntries = new ArrayList<>();

				for (Map<String, Object> values : _fileEntries.values()) {
					if (values.get("groupId").equals(args[0]) && values.get("folderId").equals(args[1])) {
						fileEntries.add(_fileEntry(values));
					}
				}

				return fileEntries;
			case "getPortletFileEntry":
				if (args.length == 1) {
					return _fileEntry(_get((Long)args[0]));
				}

				for (Map<String, Object> values : _fileEntries.values()) {
					if (values.get("uuid").equals(args[0]) && values.get("groupId").equals(args[1])) {
						return _fileEntry(values);
					}
				}

				throw new NoSuchFileEntryException("No existe el documento " + args[0]);
			case "deletePortletFileEntry":
				System.out.println("document: deleted " + _get((Long)args[0]).get("title") + " id " + args[0]);

				_fileEntries.remove(args[0]);

				return null;
		}

		return Stub.NONE;
	}

	private static long _counter = 50000;
	private static final Map<Long, Map<String, Object>> _fileEntries = new LinkedHashMap<>();
	private static final Map<Long, Map<String, Object>> _folders = new LinkedHashMap<>();
	private static final List<Map<String, Object>> _repositories = new ArrayList<>();

}
