<%@ include file="/html/init.jsp" %>

<liferay-portlet:actionURL portletConfiguration="<%= true %>" var="configurationActionURL" />

<aui:form action="<%= configurationActionURL %>" method="post" name="testFm">
	<aui:input name="cmd" type="hidden" value="test" />

	<aui:input label="card-number" name="cardNumber" type="text" />

	<c:if test='<%= request.getAttribute("isValidFormat") != null %>'>
		<p>
			<liferay-ui:message key="valid-format" />: <%= request.getAttribute("isValidFormat") %>,
			<liferay-ui:message key="control-char" />: <%= GetterUtil.getString(request.getAttribute("controlChar")) %>
		</p>
	</c:if>

	<aui:button type="submit" value="test" />
</aui:form>

<aui:form action="<%= configurationActionURL %>" method="post" name="checkFm">
	<aui:input name="cmd" type="hidden" value="check" />

	<aui:input label="id" name="id" type="text" />

	<c:if test='<%= request.getAttribute("paymentStatus") != null %>'>
		<p>
			<liferay-ui:message key="payment-status" />: <%= request.getAttribute("paymentStatus") %>
		</p>
	</c:if>

	<aui:button type="submit" value="check-payment" />
</aui:form>

<aui:form action="<%= configurationActionURL %>" method="post" name="deleteFm">
	<aui:input name="cmd" type="hidden" value="delete" />

	<aui:input label="confirm" name="confirm" type="checkbox" />

	<aui:button type="submit" value="delete-all" />
</aui:form>
