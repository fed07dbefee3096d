<%@ include file="/html/init.jsp" %>

<%@ page import="java.text.SimpleDateFormat" %>

<%
String backURL = ParamUtil.getString(request, "backURL");
String currentURL = PortalUtil.getCurrentURL(request);

Application app = ApplicationLocalServiceUtil.fetchApplication(ParamUtil.getLong(request, "applicationId"));

Calendar birthDate = Calendar.getInstance(themeDisplay.getTimeZone(), locale);

if (app.getBirthDate() != null) {
	birthDate.setTime(app.getBirthDate());
}

SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
%>

<jsp:include page="<%= BonoMenorConstants.ADMIN_ERRORS_JSP %>" />

<portlet:actionURL name="<%= BonoMenorConstants.UPDATE_APPLICATION_ACTION %>" var="updateApplicationURL" />

<aui:form action="<%= updateApplicationURL %>" enctype="multipart/form-data" method="post" name="fm">
	<aui:input name="applicationId" type="hidden" value="<%= app.getApplicationId() %>" />
	<aui:input name="backURL" type="hidden" value="<%= backURL %>" />
	<aui:input name="continueURL" type="hidden" value="<%= currentURL %>" />

	<aui:model-context bean="<%= app %>" model="<%= Application.class %>" />

	<aui:fieldset label="recipient-data">
		<aui:input label="name" name="name" type="text" />
		<aui:input label="sur-name1" name="surName" type="text" />
		<aui:input label="sur-name2" name="surName2" type="text" />
		<aui:input label="nif" name="nif" type="text" />
		<aui:input label="status" name="status" type="text" />

		<aui:select label="gender" name="gender">
			<aui:option label="man" selected="<%= app.getGender() == 1 %>" value="1" />
			<aui:option label="woman" selected="<%= app.getGender() == 2 %>" value="2" />
		</aui:select>

		<liferay-ui:input-date
			dayParam="birthDateDay"
			dayValue="<%= birthDate.get(Calendar.DATE) %>"
			monthParam="birthDateMonth"
			monthValue="<%= birthDate.get(Calendar.MONTH) %>"
			name="birthDate"
			yearParam="birthDateYear"
			yearValue="<%= birthDate.get(Calendar.YEAR) %>"
		/>

		<aui:input accept='<%= "." + BonoMenorConstants.FILE_EXTENSIONS %>' helpMessage="<%= BonoMenorUtil.readableFileSize(BonoMenorUtil.getMaxPothoWeight()) %>" label="photo" name="imageUpload" type="file" />
	</aui:fieldset>

	<aui:fieldset label="agent-data">
		<aui:input label="name-agent" name="nameAgent" type="text" />
		<aui:input label="surname-agent1" name="surNameAgent" type="text" />
		<aui:input label="surname-agent2" name="surNameAgent2" type="text" />
		<aui:input label="nif-agent" name="nifAgent" type="text" />
		<aui:input label="email-agent" name="emailAgent" type="text" />
	</aui:fieldset>

	<aui:fieldset label="notification-data">
		<aui:input label="address" name="address" type="text" />
		<aui:input label="address-number" name="addressNumber" type="text" />
		<aui:input label="address-starway" name="addressStarway" type="text" />
		<aui:input label="address-floor" name="addressFloor" type="text" />
		<aui:input label="address-letter" name="addressLetter" type="text" />
		<aui:input label="postal-code" name="postalCode" type="text" />
		<aui:input label="city" name="city" type="text" />
		<aui:input label="municipality" name="municipality" type="text" />
		<aui:input label="province" name="province" type="text" />
		<aui:input label="phone" name="phone" type="text" />
		<aui:input label="mobile" name="mobile" type="text" />
	</aui:fieldset>

	<aui:fieldset label="card-number">
		<aui:input label="paid" name="paid" type="checkbox" />
		<aui:input label="expiration-date" name="expirationDateStr" type="text" value='<%= (app.getExpirationDate() == null) ? "" : dateFormat.format(app.getExpirationDate()) %>' />
		<aui:input label="customize-date" name="customizeDateStr" type="text" value='<%= (app.getCustomizeDate() == null) ? "" : dateFormat.format(app.getCustomizeDate()) %>' />
		<aui:input label="internal-number" name="internalNumber" type="text" />
		<aui:input label="external-number" name="externalNumber" type="text" />
	</aui:fieldset>

	<aui:button-row>
		<aui:button type="submit" value="save" />

		<button class="btn btn-secondary" name="<portlet:namespace />saveAndContinue" type="submit" value="true"><liferay-ui:message key="save-and-continue" /></button>

		<aui:button href="<%= backURL %>" type="cancel" />
	</aui:button-row>
</aui:form>
