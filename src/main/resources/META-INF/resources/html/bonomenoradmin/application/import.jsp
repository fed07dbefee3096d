<%@ include file="/html/init.jsp" %>

<%
String backURL = ParamUtil.getString(request, "backURL");
%>

<jsp:include page="<%= BonoMenorConstants.ADMIN_ERRORS_JSP %>" />

<portlet:actionURL name="<%= BonoMenorConstants.LOAD_APPLICATION_ACTION %>" var="loadApplicationURL" />

<aui:form action="<%= loadApplicationURL %>" enctype="multipart/form-data" method="post" name="loadFm">
	<aui:input name="backURL" type="hidden" value="<%= backURL %>" />

	<aui:input label="import-cards" name="file" type="file" />

	<aui:button type="submit" value="import" />
</aui:form>

<portlet:actionURL name="importData" var="importDataURL">
	<portlet:param name="entity" value="application" />
</portlet:actionURL>

<aui:form action="<%= importDataURL %>" enctype="multipart/form-data" method="post" name="importFm">
	<aui:input label="import-json" name="jsonFile" type="file" />

	<aui:button type="submit" value="import" />
</aui:form>
