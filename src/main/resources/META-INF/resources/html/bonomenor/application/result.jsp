<%@ include file="/html/init.jsp" %>

<jsp:include page="<%= BonoMenorConstants.ERRORS_JSP %>" />

<%
Application sessionApplication = (Application)portletSession.getAttribute(BonoMenorConstants.SESSION_APPLICATION);
%>

<c:if test="<%= sessionApplication != null %>">
	<p>
		<liferay-ui:message key="your-application-has-been-received" />
	</p>

	<dl>
		<dt><liferay-ui:message key="id" /></dt>
		<dd><%= sessionApplication.getApplicationId() %></dd>
		<dt><liferay-ui:message key="name" /></dt>
		<dd><%= HtmlUtil.escape(sessionApplication.getName() + " " + sessionApplication.getSurName() + " " + sessionApplication.getSurName2()) %></dd>
		<dt><liferay-ui:message key="nif" /></dt>
		<dd><%= HtmlUtil.escape(sessionApplication.getNif()) %></dd>
		<dt><liferay-ui:message key="card-number" /></dt>
		<dd><%= HtmlUtil.escape(sessionApplication.getCardNumber()) %></dd>
	</dl>

	<portlet:actionURL name="<%= BonoMenorConstants.PAYMENT_APPLICATION_ACTION %>" var="paymentApplicationURL" />

	<aui:form action="<%= paymentApplicationURL %>" method="post" name="fm">
		<aui:button type="submit" value="pay" />
	</aui:form>
</c:if>
