<%@ include file="/html/init.jsp" %>

<jsp:include page="<%= BonoMenorConstants.ERRORS_JSP %>" />

<jsp:include page="<%= BonoMenorConstants.FORM_JSP %>" />
