/*
 * Shared constants for the portlet: action names, JSP view paths, a session attribute key, a
 * repository name, an upload size cap and a SQL count query. Of the shown utilities,
 * ExpandoDataUtil reads USER_ID as an Expando column name and BonoMenorUtil uses MAX_PHOTO_WEIGHT
 * as the photo size ceiling.
 */
package as.asac.bonomenor.web.util;

/**
 * BonoMenorConstants class, contains application constants.
 * 
 * 
 */
public class BonoMenorConstants {
	public static final String BONO_MENOR_PORTLET_REPOSITORY = "BonoMenorPortletRepository";
	public static final String BONO_MENOR_EXPORT_FOLDER_NAME = "export";
	/**
	 * Compared with equality against the Expando column name in ExpandoDataUtil's user search, so
	 * changing this text breaks that lookup unless the column is renamed to match.
	 */
	public static final String USER_ID = "Usuario Liferay";

	public static final int CAUSE_NEW = 1;
	public static final int CAUSE_RENEW = 2;
	public static final int CAUSE_LOST = 3;

	public static final String FILE_EXTENSIONS = "jpg";

	// ACTIONS

	public static final String ADD_APPLICATION_ACTION = "addApplicationAction";
	public static final String PAYMENT_APPLICATION_ACTION = "paymentApplicationAction";

	// JSP PATHS

	public static final String FORM_JSP = "/html/bonomenor/application/form.jsp";
	public static final String ERRORS_JSP = "/html/bonomenor/errors.jsp";
	public static final String RESULT_JSP = "/html/bonomenor/application/result.jsp";
	public static final String PAYMENT_JSP = "/html/bonomenor/application/payment.jsp";
	public static final String OK_JSP = "/html/bonomenor/application/ok.jsp";
	public static final String KO_JSP = "/html/bonomenor/application/ko.jsp";

	public static final String REMOVE_APPLICATION_ACTION = "removeApplicationAction";
	public static final String UPDATE_APPLICATION_ACTION = "updateApplicationAction";
	public static final String UPDATE_APPLICATION_PAYMENT_STATUS_ACTION = "updateApplicationPaymentStatusAction";
	public static final String UPDATE_APPLICATIONS_PAYMENT_STATUS_ACTION = "updateApplicationsPaymentStatusAction";
	public static final String UPDATE_APPLICATIONS_IMG_PERMISSION_ACTION = "updateApplicationsImgPermissionAction";
	public static final String LOAD_APPLICATION_ACTION = "loadApplicationAction";
	public static final String REMOVE_FILE_ACTION = "removeFileAction";

	// ADMIN JSP PATHS

	public static final String ADMIN_APPLICATION_LIST_JSP = "/html/bonomenoradmin/application/list.jsp";
	public static final String ADMIN_APPLICATION_EDIT_JSP = "/html/bonomenoradmin/application/edit.jsp";
	public static final String ADMIN_APPLICATION_IMPORT_JSP = "/html/bonomenoradmin/application/import.jsp";
	public static final String ADMIN_ERRORS_JSP = "/html/bonomenoradmin/errors.jsp";

	// SESSION ATTRIBUTES

	public static final String SESSION_APPLICATION = "sessionApplication";

	// OTHER STUFF

	public static final long MAX_PHOTO_WEIGHT = 3 * 1024 * 1024; // 3MB

	public static final String NULL_STR = "#NULL#";

	/**
	 * Counts matching rows and has three JDBC bind parameters: the two UPPER(?) and FECHAN = ?.
	 * The ? inside each quoted '%?' literal is plain text that replace swaps for the upper-cased
	 * value, so each LIKE becomes '%VALUE' and matches column values ending with it. The last
	 * condition keeps only rows whose FECHAALTA is at least 12 months before now. If run through
	 * DDBBUtil, values bind in map iteration order, so they must come in this order.
	 */
	public static final String DEFAULT_RESIDENCE_QUERY = "select count(*) from  REPOS.V_MENORES_CTA" +
			" where DOCUMENTOCONV like replace('%?','?',UPPER(?)) and DOCUMENTO like replace('%?','?',UPPER(?))" +
			" and FECHAN = ? and months_between(sysdate, FECHAALTA) >= 12";
}
