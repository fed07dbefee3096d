<%@ include file="/html/init.jsp" %>

<jsp:include page="<%= BonoMenorConstants.ADMIN_ERRORS_JSP %>" />

<jsp:include page="<%= BonoMenorConstants.ADMIN_APPLICATION_LIST_JSP %>" />
