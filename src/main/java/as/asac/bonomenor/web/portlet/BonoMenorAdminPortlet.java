/*
 * Manages one site's application records from an admin portlet: editing them, attaching an image,
 * deleting them and their files, refreshing payment status, importing them from uploads, and
 * exporting them as CSV, ZIP or 7z. MVCPortlet dispatches each action to the public method of the
 * same name, or to the method bound by @ProcessAction. Action methods read request parameters,
 * call ApplicationLocalServiceUtil and the BonoMenorUtil, ImportUtil and ExportUtil helpers, and
 * usually finish by redirecting to an escaped backURL. serveResource first lets MVCPortlet handle
 * the request, then picks an export branch by resource ID. An application reaches its image in the
 * portlet file repository only through its imageUuid and groupId, so each image change must keep
 * that uuid matched to the stored file.
 */
package as.asac.bonomenor.web.portlet;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;
import as.asac.bonomenor.web.util.BonoMenorConstants;
import as.asac.bonomenor.web.util.BonoMenorUtil;
import as.asac.bonomenor.web.util.ExportUtil;
import as.asac.bonomenor.web.util.ImportUtil;
import as.asac.bonomenor.web.validator.ApplicationValidator;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.model.DLFolder;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Repository;
import com.liferay.portal.kernel.model.ResourceAction;
import com.liferay.portal.kernel.model.ResourceConstants;
import com.liferay.portal.kernel.model.ResourcePermission;
import com.liferay.portal.kernel.model.Role;
import com.liferay.portal.kernel.model.RoleConstants;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.search.ParseException;
import com.liferay.portal.kernel.security.permission.ActionKeys;
import com.liferay.portal.kernel.service.ClassNameLocalServiceUtil;
import com.liferay.portal.kernel.service.ResourceActionLocalServiceUtil;
import com.liferay.portal.kernel.service.ResourcePermissionLocalServiceUtil;
import com.liferay.portal.kernel.service.RoleLocalServiceUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.service.UserLocalServiceUtil;
import com.liferay.portal.kernel.servlet.ServletResponseUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.MimeTypesUtil;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipOutputStream;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.ProcessAction;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.osgi.service.component.annotations.Component;

/**
 * Registers the portlet as an OSGi Portlet service. It is a single, non-instanceable portlet in
 * the hidden category and renders /html/bonomenoradmin/view.jsp by default. Its preferences are
 * owned by the site group, and its request and session attributes are shared with the portal.
 */
@Component(property = {"com.liferay.portlet.add-default-resource=true",
		"com.liferay.portlet.display-category=category.hidden",
		"com.liferay.portlet.instanceable=false",
		"com.liferay.portlet.preferences-owned-by-group=true",
		"com.liferay.portlet.preferences-unique-per-layout=false",
		"com.liferay.portlet.private-request-attributes=false",
		"com.liferay.portlet.private-session-attributes=false",
		"com.liferay.portlet.render-weight=50",
		"com.liferay.portlet.use-default-template=true",
		"com.liferay.portlet.header-portlet-css=/css/main.css",
		"com.liferay.portlet.css-class-wrapper=bonomenor-admin-portlet",
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=/html/bonomenoradmin/view.jsp",
		"javax.portlet.name=as_asac_bonomenor_BonoMenorAdminPortlet",
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.supports.mime-type=text/html",
		"javax.portlet.version=3.0"}, service = Portlet.class)
public class BonoMenorAdminPortlet extends MVCPortlet {
	
	// One logger serves every method. Most progress messages and object dumps go to debug level,
	// so they appear only when debug logging is enabled for this class.
	private static final Log _log = LogFactoryUtil.getLog(BonoMenorAdminPortlet.class);
	
	// Refreshes the payment status of the one application named by the applicationId parameter; a
	// missing parameter reads as 0. fetchApplication returns null for an unknown id. In that case
	// the entry-not-found session error is recorded and no redirect is sent, so the error is shown
	// by the portlet's own view.
	@SuppressWarnings("unused")
	public void updateApplicationPaymentStatusAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws SystemException, IOException {
		long applicationId =ParamUtil.getLong(actionRequest, "applicationId");
		Application application = ApplicationLocalServiceUtil.fetchApplication(applicationId);
		if(Validator.isNotNull(application)) {
			BonoMenorUtil.updatePaymentStatus(application);
			
			// escapeRedirect filters the submitted URL. When the result is empty, no redirect is
			// sent.
			String backUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
			if(Validator.isNotNull(backUrl)) {
				actionResponse.sendRedirect(backUrl);
			}
			
		}else {
			SessionErrors.add(actionRequest, "entry-not-found");
			_log.error("No se ha encontrado el application para el id "+applicationId);
		}
	}
	
	
	// Saves an application edited in the admin form. ApplicationValidator.validateAdmin builds the
	// Application from the request. The record is written only when the request holds no session
	// errors afterwards; otherwise each error key is just logged. When a new image comes with the
	// form, it replaces the old one before the record is saved.
	public void updateApplicationAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {
		ThemeDisplay themeDisplay = (ThemeDisplay)actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Application application = ApplicationValidator.validateAdmin(actionRequest, actionResponse);
		_log.debug("Update application: "+application);
		if (SessionErrors.isEmpty(actionRequest)) {
			// The service context supplies the scope group whose portlet repository is fetched or
			// created below.
			ServiceContext serviceContext = ServiceContextFactory.getInstance(Application.class.getName(), actionRequest);
			// Both the uploaded file and its original name are required. The file supplies the
			// bytes, and the name becomes the name of the stored file entry.
			if(Validator.isNotNull(application.getUploadFile())&& Validator.isNotNull(application.getUploadFileName())) {
				_log.debug("Actualizando fotograf\u00ef\u00bf\u00bda");
				// Gets the site's portlet repository, then a top-level folder (parent 0) named
				// after the application id, so application 42 stores its images in folder "42".
				Repository repository = PortletFileRepositoryUtil.addPortletRepository(serviceContext.getScopeGroupId(),
						BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY, serviceContext);
				_log.debug("repository: "+repository);
				Folder folder = PortletFileRepositoryUtil.addPortletFolder(themeDisplay.getUserId(),
						repository.getRepositoryId(), 0L, String.valueOf(application.getApplicationId()), serviceContext);
				_log.debug("Folder: "+folder);

				// Removes the previous image, found by the stored uuid. Any failure here,
				// including the case where there is no earlier image, is logged and ignored, so a
				// first upload still goes ahead.
				try {
					FileEntry currentFileEntry = PortletFileRepositoryUtil.getPortletFileEntry(application.getImageUuid(), application.getGroupId());
					if(Validator.isNotNull(currentFileEntry)) {
						PortletFileRepositoryUtil.deletePortletFileEntry(currentFileEntry.getFileEntryId());
					}
				}catch(Exception e) {
					_log.error("No se ha encontado imagen previa");
				}

				// The upload is read fully into memory because addPortletFileEntry takes a byte
				// array.
				InputStream is = new FileInputStream(application.getUploadFile());
				byte[] bytes = IOUtils.toByteArray(is);
				is.close();
				
				// The new entry is linked to the Application class and to this application's
				// primary key.
				FileEntry fileEntry = PortletFileRepositoryUtil.addPortletFileEntry(themeDisplay.getScopeGroupId(), themeDisplay.getUserId(), Application.class.getName(),
						application.getApplicationId(), BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY, folder.getFolderId(), bytes, application.getUploadFileName(),
						"", false);
				_log.debug("fileEntry: "+fileEntry);
				// Fetches the guest role's individual permission row on the new file entry and the
				// VIEW action's bitwise value. The step below uses them to remove guest viewing
				// from this one file.
				Role roleGuest = RoleLocalServiceUtil.getRole(themeDisplay.getCompanyId(), RoleConstants.GUEST);
				_log.debug("roleGuest: "+roleGuest);
				
				ResourcePermission resourcePermission = ResourcePermissionLocalServiceUtil.getResourcePermission(themeDisplay.getCompanyId()
						, DLFileEntry.class.getName(),ResourceConstants.SCOPE_INDIVIDUAL, String.valueOf(fileEntry.getPrimaryKey()), roleGuest.getRoleId());
				_log.debug("ResourcePermission: "+resourcePermission);
				
				ResourceAction resourceAction = ResourceActionLocalServiceUtil.getResourceAction(DLFileEntry.class.getName(), ActionKeys.VIEW);
				_log.debug("resourceAction: "+resourceAction);
				
				// Take the view permission away from guests on the uploaded image
				resourcePermission.setActionIds(resourcePermission.getActionIds()-resourceAction.getBitwiseValue());
				ResourcePermissionLocalServiceUtil.updateResourcePermission(resourcePermission);
				
				_log.debug("ResourcePermission: "+resourcePermission);
				
				// The uuid is set before updateApplication below, which saves it together with the
				// other edited fields.
				application.setImageUuid(fileEntry.getUuid());
			}
			ApplicationLocalServiceUtil.updateApplication(application);
			
			// saveAndContinue chooses between continueURL and backURL as the redirect target. In
			// both cases, a URL that escapeRedirect empties means no redirect is sent.
			boolean saveAndContinue = ParamUtil.getBoolean(actionRequest, "saveAndContinue");
			if(saveAndContinue) {
				String continueURL = PortalUtil.escapeRedirect(ParamUtil.getString(
						actionRequest, "continueURL"));
				if(Validator.isNotNull(continueURL)) {
					actionResponse.sendRedirect(continueURL);
				}
			}else {

				String backUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
				if(Validator.isNotNull(backUrl)) {
					actionResponse.sendRedirect(backUrl);
				}
			}
		}else {
			// Validation failed, so nothing is saved and the error keys stay on the request for
			// the view to display.
			Iterator<String> it = SessionErrors.iterator(actionRequest);
			while(it.hasNext()) {
				_log.debug(it.next());
			}
		}
	}
	
	// Deletes every application whose id is in the applicationIds parameter, then deletes its
	// stored image. deleteApplication returns the removed record, and its imageUuid and groupId
	// are still readable, which is how the image is found after the row is gone. An empty id list
	// deletes nothing and just redirects. An exception from either call ends the method before the
	// redirect.
	public void removeApplicationAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {
		
		long[] applicationIds =ParamUtil.getLongValues(actionRequest, "applicationIds");
		
		for(long applicationId : applicationIds) {
			Application application = ApplicationLocalServiceUtil.deleteApplication(applicationId);
			if(Validator.isNotNull(application.getImageUuid())) {
				FileEntry fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(application.getImageUuid(), application.getGroupId());
				if(Validator.isNotNull(fileEntry)) {
					PortletFileRepositoryUtil.deletePortletFileEntry(fileEntry.getFileEntryId());
				}
			}
			_log.debug("Eliminando : "+application);
		}
		
		String backUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
		if(Validator.isNotNull(backUrl)) {
			actionResponse.sendRedirect(backUrl);
		}
	}
	
	// Deletes one repository file given by the fileEntryId parameter. Lookup and delete failures
	// are logged and turned into the file-error session error instead of propagating. The backURL
	// redirect is attempted in every case.
	public void removeFileAction( ActionRequest actionRequest,
			ActionResponse actionResponse) throws IOException {
		long fileEntryId = ParamUtil.getLong(actionRequest,"fileEntryId");
		try {
			FileEntry fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(fileEntryId);
			if(Validator.isNotNull(fileEntry)) {
				PortletFileRepositoryUtil.deletePortletFileEntry(fileEntryId);
			}else {
				_log.error("Error al eliminar el fichero");
				SessionErrors.add(actionRequest,"file-error");
			}
		} catch (PortalException e) {
			_log.error(e);
			SessionErrors.add(actionRequest,"file-error");
		} catch (SystemException e) {
			_log.error(e);
			SessionErrors.add(actionRequest,"file-error");
		}
		String backURL = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
		if(Validator.isNotNull(backURL)) {
			actionResponse.sendRedirect(backURL);
		}
	}
	
	public void loadApplicationAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {
		
		// Wraps the action request so the multipart form is parsed. The uploaded part is named
		// file, and backURL below is also read through this wrapper.
		UploadPortletRequest request = PortalUtil.getUploadPortletRequest(actionRequest);
		
		String fileName = request.getFileName("file");
		_log.debug("Name of imageUpload: "+fileName);
		
		File file = request.getFile("file");
		
		// The service context carries this request's scope group and user into the import.
		ServiceContext serviceContext = ServiceContextFactory.getInstance(Application.class.getName(),
				actionRequest);
		
		// Only an IOException from the import is caught and reported under the error session key.
		// Other exception types propagate out of the action.
		try {
			ImportUtil.importApplications( file, serviceContext);
		} catch (IOException e) {
			SessionErrors.add(actionRequest, "error");
			_log.error(e);
		}
		String backURL = PortalUtil.escapeRedirect(ParamUtil.getString(request, "backURL"));
		if(Validator.isNotNull(backURL)) {
			actionResponse.sendRedirect(backURL);
		}
	}
	
	// Serves downloads chosen by resource ID: datacsv, csv, images, exportDonwload and export.
	// Each branch runs the same search: searchApplications with start and end -1, the portal's
	// value for all rows, ordered by createDate descending. The first element of the returned
	// array holds the application list. Any other ID gets only the handling done by the super
	// call.
	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
	        throws IOException, PortletException {

		super.serveResource(resourceRequest, resourceResponse);
		ThemeDisplay themeDisplay =(ThemeDisplay)resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		// searchApplications receives the HTTP request rather than explicit criteria, so whatever
		// it reads from that request decides which applications are exported.
		HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(resourceRequest);

		String resourceId = resourceRequest.getResourceID();
		_log.debug("serveResource: "+resourceId);
		// Sends a CSV attachment named export- plus a yyyyMMddHHmm timestamp in the user's locale
		// and time zone, giving export- followed by twelve digits and .txt. The .txt extension is
		// paired with a text/csv content type. ExportUtil.exportApplicationsData writes the rows
		// as UTF-8 through the portlet writer.
		if(resourceId.equals("datacsv")) {
			DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("yyyyMMddHHmm", themeDisplay.getLocale(), themeDisplay.getTimeZone());
			_log.debug("export datacsv");
			String fileName = "export-"+df.format(new Date());
			String extension = "txt";
			fileName += "."+extension;

			resourceResponse.setContentType("text/csv");
			resourceResponse.addProperty("Content-Disposition",
					"attachment; filename=" + fileName);
			resourceResponse.addProperty("Cache-Control",
					"max-age=3600, must-revalidate");
			resourceResponse.setCharacterEncoding("UTF-8");
			
			final PrintWriter pw = resourceResponse.getWriter();
			
			OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false);
			
			Object[] results = ApplicationLocalServiceUtil.searchApplications(httpServletRequest, -1, -1, orderByComparator);
			
			List<Application> applicationList = (List<Application>)results[0];
			_log.debug("applicationList: "+applicationList);
			ExportUtil.exportApplicationsData(applicationList, pw);
		}
		// Uses the same download headers as datacsv, but the file name is only the timestamp.
		// Before writing, every listed application has its status set to 0 and is saved. A failed
		// save is logged, and that record is still exported with status 0 on the in-memory object.
		if(resourceId.equals("csv")) {
			DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("yyyyMMddHHmm", themeDisplay.getLocale(), themeDisplay.getTimeZone());
			_log.debug("export csv");
			String fileName = df.format(new Date());
			String extension = "txt";
			fileName += "."+extension;

			resourceResponse.setContentType("text/csv");
			resourceResponse.addProperty("Content-Disposition",
					"attachment; filename=" + fileName);
			resourceResponse.addProperty("Cache-Control",
					"max-age=3600, must-revalidate");
			resourceResponse.setCharacterEncoding("UTF-8");
			
			final PrintWriter pw = resourceResponse.getWriter();
			
			OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false);
			
			Object[] results = ApplicationLocalServiceUtil.searchApplications(httpServletRequest, -1, -1, orderByComparator);
			
			List<Application> applicationList = (List<Application>)results[0];
			for(Application application : applicationList) {
				application.setStatus(0);
				try {
					ApplicationLocalServiceUtil.updateApplication(application);
				} catch (SystemException e) {
					_log.error(e);
				}
			}
			_log.debug("applicationList: "+applicationList);
			ExportUtil.exportApplicationsConecta(applicationList, pw);
		}
		// Zips the listed applications' images into a temporary file. The try-with-resources
		// closes the ZipOutputStream, which finishes the archive before its bytes are read and
		// sent as images.zip. The temporary file is deleted afterwards.
		if(resourceId.equals("images")) {
			HttpServletRequest httpRequest = PortalUtil.getHttpServletRequest(resourceRequest);
			HttpServletResponse httpResponse = PortalUtil.getHttpServletResponse(resourceResponse);
			
			OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false);
			
			Object[] results = ApplicationLocalServiceUtil.searchApplications(httpServletRequest, -1, -1, orderByComparator);
			
			List<Application> applicationList = (List<Application>)results[0];
			
			File file = FileUtil.createTempFile();
			
			try (FileOutputStream fos = new FileOutputStream(file);
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				ExportUtil.exportImagesZip(applicationList,zos);
			}
			
			String fileName = "images.zip";
			String contentType = MimeTypesUtil.getContentType(fileName);
			
			ServletResponseUtil.sendFile(httpRequest, httpResponse, fileName,
					FileUtil.getBytes(file), contentType);
			FileUtil.delete(file);
		}
		// Builds a ZIP with ExportUtil.exportZip in a temporary file and sends it as export- plus
		// a yyyy-MM-dd-HHmmss timestamp. Unlike the images branch, the content type is taken from
		// the file rather than from the name.
		if(resourceId.equals("exportDonwload")) {
			HttpServletRequest httpRequest = PortalUtil.getHttpServletRequest(resourceRequest);
			HttpServletResponse httpResponse = PortalUtil.getHttpServletResponse(resourceResponse);
			
			OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false);
			
			Object[] results = ApplicationLocalServiceUtil.searchApplications(httpServletRequest, -1, -1, orderByComparator);
			
			List<Application> applicationList = (List<Application>)results[0];
			
			File zipFile = FileUtil.createTempFile();
			
			ExportUtil.exportZip(applicationList, zipFile);
			
			DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("yyyy-MM-dd-HHmmss");
			String fileName = "export-" + df.format(new Date())+".zip";
			String contentType = MimeTypesUtil.getContentType(zipFile);
			
			ServletResponseUtil.sendFile(httpRequest, httpResponse, fileName,
					FileUtil.getBytes(zipFile), contentType);
			FileUtil.delete(zipFile);
		}
		// Exports only paid applications. An unpaid one first has its payment status refreshed and
		// is included if isPaid then reports true. For example, five applications with two paid
		// and one becoming paid on refresh give three exported. The 7z archive is not sent to the
		// browser; it is stored in the export folder of the portlet repository.
		if(resourceId.equals("export")) {
			OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false);
			
			Object[] results = ApplicationLocalServiceUtil.searchApplications(httpServletRequest, -1, -1, orderByComparator);
			
			List<Application> applicationList = (List<Application>)results[0];
			
			List<Application> exportList = new ArrayList<>();
			
			for(Application application : applicationList) {
				_log.debug("Exportando: "+application.getApplicationId()+", paid:"+application.getPaid());
				if(!application.isPaid()) {
					BonoMenorUtil.updatePaymentStatus(application);
				}
				if(application.isPaid()) {
					exportList.add(application);
				}
			}
			
			// The archive is built in a temporary file first, then read into bytes for the
			// repository. The finally block below deletes that file.
			File compressFile = FileUtil.createTempFile();
			
				ExportUtil.exportSevenZip(exportList, compressFile);
				
			DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("yyyy-MM-dd");
				// The OVIEDO-yyyy-MM-dd.7z name is replaced by the result of
				// ExportUtil.getUniqueFileName for the export folder and scope group before the
				// file is stored.
				String fileName = "OVIEDO-" + df.format(new Date()) + ".7z";
				
				try {
					ServiceContext serviceContext = ServiceContextFactory.getInstance(resourceRequest);
					
					Repository repository = PortletFileRepositoryUtil.addPortletRepository(serviceContext.getScopeGroupId(),
							BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY, serviceContext);
					
					Folder folder = PortletFileRepositoryUtil.addPortletFolder(themeDisplay.getUserId(),
							repository.getRepositoryId(), 0L, BonoMenorConstants.BONO_MENOR_EXPORT_FOLDER_NAME, serviceContext);
					
					fileName = ExportUtil.getUniqueFileName(themeDisplay.getScopeGroupId(), folder.getFolderId(),fileName);
					
					InputStream is = new FileInputStream(compressFile);
					byte[] bytes = IOUtils.toByteArray(is);
					is.close();
					
					// Here the classPK argument is the class name id of Application, not the id of
					// any one application.
					FileEntry fileEntry = PortletFileRepositoryUtil.addPortletFileEntry(themeDisplay.getScopeGroupId(), themeDisplay.getUserId(), Application.class.getName(),
							ClassNameLocalServiceUtil.getClassNameId(Application.class.getName()), BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY, folder.getFolderId(), bytes, fileName,
							"", false);
					
				}catch(PortalException e) {
					// Portal and system failures are logged and rethrown as PortletException. The
					// finally block still removes the temporary archive.
					_log.error(e);
					throw new PortletException(e);
				} catch (SystemException e) {
					_log.error(e);
					throw new PortletException(e);
				}
				finally {
					FileUtil.delete(compressFile);
				}
				
		}
	    
	}
	
	// Reassigns ownership and narrows permissions on the image of every application in the current
	// site. The first user holding the Administrator role becomes the owner; if there is none,
	// userId stays 0. Each application has its own try block, so a failure on one is logged and
	// the loop moves on to the next.
	public void updateApplicationsImgPermissionAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {
		
		_log.info("updateApplicationImgPermission");
		
		ThemeDisplay themeDisplay = (ThemeDisplay)actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		// Start and end of -1 with no comparator load every application of the scope group into
		// one list.
		List<Application>applications= ApplicationLocalServiceUtil.getByGroupId(themeDisplay.getScopeGroupId(),-1,-1,null);
		
		String dlFileEntryResourceName = DLFileEntry.class.getName();
		String dlFolderResourceName = DLFolder.class.getName();
		Role guestRole = RoleLocalServiceUtil.getRole(themeDisplay.getCompanyId(), RoleConstants.GUEST);
		Role userRole = RoleLocalServiceUtil.getRole(themeDisplay.getCompanyId(), RoleConstants.USER);
		Role siteMemberRole = RoleLocalServiceUtil.getRole(themeDisplay.getCompanyId(), RoleConstants.SITE_MEMBER);
		
		
		long userId = 0;
		User administratorUser= null;
		
		Role administratorRole = RoleLocalServiceUtil.getRole(themeDisplay.getCompanyId(), RoleConstants.ADMINISTRATOR);
		List<User> administratorUsers = UserLocalServiceUtil.getRoleUsers(administratorRole.getRoleId());
		
		if(!administratorUsers.isEmpty()) {
			administratorUser = administratorUsers.get(0);
			userId = administratorUser.getUserId();
		}
		
		int count = 1;
		for(Application application : applications) {
			// The progress is an integer percentage: the 3rd of 8 items prints 300/8 = 37. Inside
			// the loop the list size is at least 1, so the division never uses zero.
			_log.debug("Update img permission "+count+" of "+applications.size()+" ("+((100*count)/applications.size())+"%) : "+application.getApplicationId());
		
			try {
				FileEntry fileEntry = PortletFileRepositoryUtil.getPortletFileEntry(application.getImageUuid(), application.getGroupId());
				
				if(Validator.isNotNull(fileEntry)) {
					
					// The DLFileEntry row is changed directly. setUserId runs for every entry
					// found, but the row is written only when an administrator exists.
					DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.getDLFileEntry(fileEntry.getFileEntryId());
					dlFileEntry.setUserId(userId);
					
					if(Validator.isNotNull(administratorUser)) {
						dlFileEntry.setUserUuid(administratorUser.getUserUuid());
						dlFileEntry.setUserName(administratorUser.getScreenName());
						
						DLFileEntryLocalServiceUtil.updateDLFileEntry(dlFileEntry);
					}
					
					Folder folder = PortletFileRepositoryUtil.getPortletFolder(fileEntry.getFolderId());
					
					// On the folder's individual permission rows, any nonzero owner that differs
					// from the chosen user is replaced. Rows with owner 0 are left as they are.
					List<ResourcePermission> folderResourcePermissions = ResourcePermissionLocalServiceUtil.getResourcePermissions(fileEntry.getCompanyId(),
							dlFolderResourceName, ResourceConstants.SCOPE_INDIVIDUAL, String.valueOf(folder.getFolderId()));
					
					for(ResourcePermission resourcePermission : folderResourcePermissions) {
						_log.debug("Folder: "+resourcePermission);
						if(resourcePermission.getOwnerId() != 0 && (resourcePermission.getOwnerId()!= userId)) {
							_log.debug("Cambiando propietario a resourcePermision: "+userId);
							resourcePermission.setOwnerId(userId);
							
							ResourcePermissionLocalServiceUtil.updateResourcePermission(resourcePermission);
						}
					}
					String fileEntryId = String.valueOf(fileEntry.getFileEntryId());
					List<ResourcePermission> fileEntryResourcePermissions = ResourcePermissionLocalServiceUtil.getResourcePermissions(fileEntry.getCompanyId(),
							dlFileEntryResourceName, ResourceConstants.SCOPE_INDIVIDUAL, fileEntryId);
					
					// On the file entry's individual rows, every nonzero owner is reassigned, even
					// one already equal to userId, and its action ids are set to 255.
					for(ResourcePermission resourcePermission : fileEntryResourcePermissions) {
						_log.debug("FileEntry: "+resourcePermission);
						if(resourcePermission.getOwnerId() != 0 ){
							_log.debug("Cambiando propietario a resourcePermision: "+userId);
							resourcePermission.setOwnerId(userId);
							resourcePermission.setActionIds(255);
							ResourcePermissionLocalServiceUtil.updateResourcePermission(resourcePermission);
						}
					}
					
					// An empty action array leaves the guest and site member roles with no actions
					// on this file entry. It replaces whatever the loop above set on those roles'
					// rows.
					ResourcePermissionLocalServiceUtil.setResourcePermissions(fileEntry.getCompanyId(), dlFileEntryResourceName,
							ResourceConstants.SCOPE_INDIVIDUAL,fileEntryId, guestRole.getRoleId(), new String[] {});
					
					ResourcePermissionLocalServiceUtil.setResourcePermissions(fileEntry.getCompanyId(), dlFileEntryResourceName, 
							ResourceConstants.SCOPE_INDIVIDUAL, fileEntryId, siteMemberRole.getRoleId(), new String[] {});
					_log.debug("Se elimina permisos a guest y sitemember");
					
				}else {
					_log.debug("No se ha encontrado el fileentry: "+application.getImageUuid()+"("+application.getGroupId()+")");
				}
			} catch (PortalException e) {
				_log.error(e);
			} catch (SystemException e) {
				_log.error(e);
			}
			count++;
		}
		
		
		String backUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
		if(Validator.isNotNull(backUrl)) {
			actionResponse.sendRedirect(backUrl);
		}
	}
	
	// Refreshes the payment status of every unpaid application in the current site, calling
	// BonoMenorUtil.updatePaymentStatus once for each, then redirects to backURL. The progress
	// logging matches the image action. An empty list skips the loop, so the percentage division
	// is never reached.
	public void updateApplicationsPaymentStatusAction(
			ActionRequest actionRequest, ActionResponse actionResponse)
			throws IOException {
		
		_log.debug("updateApplicationsPaymentStatus");
		ThemeDisplay themeDisplay = (ThemeDisplay)actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		List<Application> applications = ApplicationLocalServiceUtil.getByPaidAndGroupId(false,themeDisplay.getScopeGroupId());
		
		int count = 1;
		for(Application application : applications) {
			_log.debug("updateApplicationsPaymentStatus "+count+" of "+applications.size()+" ("+((100*count)/applications.size())+"%) : "+application.getApplicationId());
			BonoMenorUtil.updatePaymentStatus(application);
			count++;
		}
		String backUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "backURL"));
		if(Validator.isNotNull(backUrl)) {
			actionResponse.sendRedirect(backUrl);
		}
	}
	// Bound to the importData action name by the annotation. Imports records from an uploaded JSON
	// file when both the entity parameter and a non-empty jsonFile part are present. Only the
	// application entity is handled; its records come from the bonomenor_Application array of the
	// top-level object. The yyyy-MM-dd HH:mm:ss pattern in the user's locale is passed to
	// ImportUtil along with them.
	@ProcessAction(name="importData")
	public void importData(ActionRequest actionRequest, ActionResponse actionResponse)
			throws IOException, PortletException, ParseException {
		
		_log.debug("importData");
		
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		
		UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(actionRequest);
		
		DateFormat dateFormat = DateFormatFactoryUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
		
		String json = "";
		
		String entity = ParamUtil.getString(actionRequest, "entity");
		// The name of the attached part is only logged.
		String attached = uploadRequest.getFileName("attached");
		
		if(_log.isDebugEnabled()) {
			_log.debug("entity: "+entity);
			_log.debug("attached: "+attached);
		}
		
		try {
			File jsonFile = uploadRequest.getFile("jsonFile");

			// A blank entity, or a missing or zero-length file, skips the import without adding
			// any session error.
			if(Validator.isNotNull(entity) && Validator.isNotNull(jsonFile) && jsonFile.length()>0) {

				json = FileUtils.readFileToString(jsonFile);
				JSONObject jsonObj = JSONFactoryUtil.createJSONObject(json);
				JSONArray jsonArray = null;
				
				// Any entity value other than application falls to the default case and imports
				// nothing.
				switch (entity) {
				case "application":
					jsonArray =  jsonObj.getJSONArray("bonomenor_Application");
					ImportUtil.importApplicationJson(jsonArray,themeDisplay,dateFormat);
					break;
				default:
					break;
				}
			}
		}catch(JSONException e) {
			// Malformed JSON is logged and reported under the error session key. The action sends
			// no redirect in any case.
			_log.error(e);
			SessionErrors.add(actionRequest, "error");
		}
	}

}
