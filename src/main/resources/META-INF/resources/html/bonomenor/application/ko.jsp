<%@ include file="/html/init.jsp" %>

<div class="alert alert-danger">
	<liferay-ui:message key="payment-ko" />
</div>
