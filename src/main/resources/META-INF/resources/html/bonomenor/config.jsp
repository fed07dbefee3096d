<%@ include file="/html/init.jsp" %>

<liferay-portlet:actionURL portletConfiguration="<%= true %>" var="configurationActionURL" />

<liferay-ui:success key="test success" message="test-success" />
<liferay-ui:error key="Error al ejecutar la query" message="error" />

<aui:form action="<%= configurationActionURL %>" method="post" name="fm">
	<aui:input name="cmd" type="hidden" value="update" />

	<aui:input label="residence-data-source" name="preferences--residenceDataSource--" type="text" value='<%= portletPreferences.getValue("residenceDataSource", "jdbc/OviedoConsWeb") %>' />
	<aui:input label="residence-query" name="preferences--residenceQuery--" type="textarea" value='<%= portletPreferences.getValue("residenceQuery", BonoMenorConstants.DEFAULT_RESIDENCE_QUERY) %>' />
	<aui:input label="disable-residence-validation" name="preferences--disableResidenceValidation--" type="checkbox" value='<%= GetterUtil.getBoolean(portletPreferences.getValue("disableResidenceValidation", "false")) %>' />
	<aui:input label="email-from" name="preferences--emailFrom--" type="text" value='<%= portletPreferences.getValue("emailFrom", "") %>' />
	<aui:input label="email-from-name" name="preferences--emailFromName--" type="text" value='<%= portletPreferences.getValue("emailFromName", "") %>' />

	<aui:button type="submit" value="save" />
</aui:form>

<aui:form action="<%= configurationActionURL %>" method="post" name="testFm">
	<aui:input name="cmd" type="hidden" value="test" />

	<aui:input label="residence-data-source" name="dataSource" type="text" value='<%= portletPreferences.getValue("residenceDataSource", "jdbc/OviedoConsWeb") %>' />
	<aui:input label="residence-query" name="sqlQuery" type="textarea" value='<%= portletPreferences.getValue("residenceQuery", BonoMenorConstants.DEFAULT_RESIDENCE_QUERY) %>' />

	<aui:button type="submit" value="test" />
</aui:form>
