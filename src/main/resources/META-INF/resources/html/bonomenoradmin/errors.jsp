<%@ include file="/html/init.jsp" %>

<%
for (String key : SessionErrors.keySet(renderRequest)) {
%>

	<div class="alert alert-danger">
		<liferay-ui:message key="<%= key %>" />
	</div>

<%
}
%>
