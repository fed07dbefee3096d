<%@ include file="/html/init.jsp" %>

<%
Application formApplication = (Application)request.getAttribute("application");

Calendar birthDate = Calendar.getInstance(themeDisplay.getTimeZone(), locale);

if ((formApplication != null) && (formApplication.getBirthDate() != null)) {
	birthDate.setTime(formApplication.getBirthDate());
}
%>

<portlet:actionURL name="<%= BonoMenorConstants.ADD_APPLICATION_ACTION %>" var="addApplicationURL" />

<aui:form action="<%= addApplicationURL %>" enctype="multipart/form-data" method="post" name="fm">
	<aui:model-context bean="<%= formApplication %>" model="<%= Application.class %>" />

	<aui:fieldset label="recipient-data">
		<aui:input label="name" name="name" type="text" />
		<aui:input label="sur-name1" name="surName" type="text" />
		<aui:input label="sur-name2" name="surName2" type="text" />
		<aui:input label="nif" name="nif" type="text" />
		<aui:input label="card-number" name="cardNumber" type="text" />

		<liferay-ui:input-date
			dayParam="birthDateDay"
			dayValue="<%= birthDate.get(Calendar.DATE) %>"
			monthParam="birthDateMonth"
			monthValue="<%= birthDate.get(Calendar.MONTH) %>"
			name="birthDate"
			yearParam="birthDateYear"
			yearValue="<%= birthDate.get(Calendar.YEAR) %>"
		/>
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

	<aui:input label="no-personal-data-auth" name="noPersonalDataAuth" type="checkbox" />
	<aui:input label="policy" name="policy" type="checkbox" />

	<aui:button-row>
		<aui:button type="submit" />
	</aui:button-row>
</aui:form>
