<%@ include file="/html/init.jsp" %>

<%@ page import="com.zaldaro.Service1" %>

<%
Application sessionApplication = (Application)portletSession.getAttribute(BonoMenorConstants.SESSION_APPLICATION);

String tpvRequest = new Service1().getService1Soap().generarPeticionTPV((int)sessionApplication.getApplicationId(), sessionApplication.getEmailAgent());
%>

<h3><liferay-ui:message key="payment" /></h3>

<p>
	<%= HtmlUtil.escape(sessionApplication.getName() + " " + sessionApplication.getSurName()) %>, <%= HtmlUtil.escape(sessionApplication.getCardNumber()) %>
</p>

<a class="btn btn-primary" href="<%= HtmlUtil.escapeHREF(tpvRequest) %>"><liferay-ui:message key="pay" /></a>
