<%@ include file="/html/init.jsp" %>

<%@ page import="com.liferay.portal.kernel.model.Repository" %>
<%@ page import="com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil" %>
<%@ page import="com.liferay.portal.kernel.repository.model.FileEntry" %>
<%@ page import="com.liferay.portal.kernel.repository.model.Folder" %>
<%@ page import="com.liferay.portal.kernel.util.FastDateFormatFactoryUtil" %>
<%@ page import="com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil" %>

<%@ page import="java.text.Format" %>

<%@ page import="java.util.ArrayList" %>
<%@ page import="java.util.List" %>

<%
String keywords = ParamUtil.getString(request, "keywords");
String currentURL = PortalUtil.getCurrentURL(request);

Format dateFormatDateTime = FastDateFormatFactoryUtil.getDateTime(locale, timeZone);

Object[] results = ApplicationLocalServiceUtil.searchApplications(request, -1, -1, OrderByComparatorFactoryUtil.create("bonomenor_Application", "createDate", false));

List<Application> applications = (List<Application>)results[0];

List<FileEntry> exportFileEntries = new ArrayList<>();

Repository repository = PortletFileRepositoryUtil.fetchPortletRepository(themeDisplay.getScopeGroupId(), BonoMenorConstants.BONO_MENOR_PORTLET_REPOSITORY);

if (repository != null) {
	try {
		Folder exportFolder = PortletFileRepositoryUtil.getPortletFolder(repository.getRepositoryId(), 0, BonoMenorConstants.BONO_MENOR_EXPORT_FOLDER_NAME);

		exportFileEntries = PortletFileRepositoryUtil.getPortletFileEntries(themeDisplay.getScopeGroupId(), exportFolder.getFolderId());
	}
	catch (Exception e) {
	}
}
%>

<portlet:renderURL var="searchURL" />

<aui:form action="<%= searchURL %>" method="get" name="searchFm">
	<aui:input label="keywords" name="keywords" type="text" value="<%= keywords %>" />

	<aui:button type="submit" value="search" />
</aui:form>

<table class="table">
	<thead>
		<tr>
			<th><liferay-ui:message key="id" /></th>
			<th><liferay-ui:message key="nif" /></th>
			<th><liferay-ui:message key="name" /></th>
			<th><liferay-ui:message key="card-number" /></th>
			<th><liferay-ui:message key="status" /></th>
			<th><liferay-ui:message key="paid" /></th>
			<th><liferay-ui:message key="create-date" /></th>
			<th></th>
		</tr>
	</thead>

	<tbody>

		<%
		for (Application app : applications) {
		%>

			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= BonoMenorConstants.ADMIN_APPLICATION_EDIT_JSP %>" />
				<portlet:param name="applicationId" value="<%= String.valueOf(app.getApplicationId()) %>" />
				<portlet:param name="backURL" value="<%= currentURL %>" />
			</portlet:renderURL>

			<portlet:actionURL name="<%= BonoMenorConstants.UPDATE_APPLICATION_PAYMENT_STATUS_ACTION %>" var="checkPaymentURL">
				<portlet:param name="applicationId" value="<%= String.valueOf(app.getApplicationId()) %>" />
				<portlet:param name="backURL" value="<%= currentURL %>" />
			</portlet:actionURL>

			<portlet:actionURL name="<%= BonoMenorConstants.REMOVE_APPLICATION_ACTION %>" var="removeURL">
				<portlet:param name="applicationIds" value="<%= String.valueOf(app.getApplicationId()) %>" />
				<portlet:param name="backURL" value="<%= currentURL %>" />
			</portlet:actionURL>

			<tr>
				<td><%= app.getApplicationId() %></td>
				<td><%= HtmlUtil.escape(app.getNif()) %></td>
				<td><%= HtmlUtil.escape(app.getName() + " " + app.getSurName() + " " + app.getSurName2()) %></td>
				<td><%= HtmlUtil.escape(app.getCardNumber()) %></td>
				<td><%= app.getStatus() %></td>
				<td><liferay-ui:message key='<%= app.isPaid() ? "yes" : "no" %>' /></td>
				<td><%= dateFormatDateTime.format(app.getCreateDate()) %></td>
				<td>
					<a href="<%= editURL %>"><liferay-ui:message key="edit" /></a>
					<a href="<%= checkPaymentURL %>"><liferay-ui:message key="check-payment" /></a>
					<a href="<%= removeURL %>"><liferay-ui:message key="delete" /></a>
				</td>
			</tr>

		<%
		}
		%>

	</tbody>
</table>

<portlet:actionURL name="<%= BonoMenorConstants.UPDATE_APPLICATIONS_PAYMENT_STATUS_ACTION %>" var="checkPaymentsURL">
	<portlet:param name="backURL" value="<%= currentURL %>" />
</portlet:actionURL>

<portlet:actionURL name="<%= BonoMenorConstants.UPDATE_APPLICATIONS_IMG_PERMISSION_ACTION %>" var="imgPermissionURL">
	<portlet:param name="backURL" value="<%= currentURL %>" />
</portlet:actionURL>

<portlet:renderURL var="importURL">
	<portlet:param name="mvcPath" value="<%= BonoMenorConstants.ADMIN_APPLICATION_IMPORT_JSP %>" />
	<portlet:param name="backURL" value="<%= currentURL %>" />
</portlet:renderURL>

<p>
	<a class="btn btn-secondary" href="<%= checkPaymentsURL %>"><liferay-ui:message key="check-all-payments" /></a>
	<a class="btn btn-secondary" href="<%= imgPermissionURL %>"><liferay-ui:message key="photo-permissions" /></a>
	<a class="btn btn-secondary" href="<%= importURL %>"><liferay-ui:message key="import" /></a>
</p>

<p>

	<%
	String[][] exports = {{"datacsv", "export-data"}, {"csv", "export-conecta"}, {"images", "export-images"}, {"exportDonwload", "export-download"}, {"export", "export-cards"}};

	for (String[] export : exports) {
	%>

		<portlet:resourceURL id="<%= export[0] %>" var="exportURL">
			<portlet:param name="keywords" value="<%= keywords %>" />
		</portlet:resourceURL>

		<a class="btn btn-secondary" href="<%= exportURL %>"><liferay-ui:message key="<%= export[1] %>" /></a>

	<%
	}
	%>

</p>

<h4><liferay-ui:message key="export-files" /></h4>

<ul>

	<%
	for (FileEntry fileEntry : exportFileEntries) {
	%>

		<portlet:actionURL name="<%= BonoMenorConstants.REMOVE_FILE_ACTION %>" var="removeFileURL">
			<portlet:param name="fileEntryId" value="<%= String.valueOf(fileEntry.getFileEntryId()) %>" />
			<portlet:param name="backURL" value="<%= currentURL %>" />
		</portlet:actionURL>

		<li>
			<a href="<%= PortletFileRepositoryUtil.getPortletFileEntryURL(themeDisplay, fileEntry, "") %>"><%= HtmlUtil.escape(fileEntry.getTitle()) %></a>
			<a href="<%= removeFileURL %>"><liferay-ui:message key="delete" /></a>
		</li>

	<%
	}
	%>

</ul>
