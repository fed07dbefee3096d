<%@ include file="/html/init.jsp" %>

<div class="alert alert-success">
	<liferay-ui:message key="payment-ok" />
</div>
