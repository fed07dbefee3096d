/*
 * Handles the public application form in three steps: submit, payment, and the final ok or ko
 * step. addApplicationAction validates and stores an application, then keeps the stored one in the
 * portlet session under BonoMenorConstants.SESSION_APPLICATION. paymentApplicationAction and
 * okAction read that session attribute, so a user reaches them only after a successful submit.
 * okAction removes the attribute once the payment status is updated. The static main is a console
 * routine that computes a control letter from a card number with XOR and modulo arithmetic, then
 * checks a card-number pattern.
 */
package as.asac.bonomenor.web.portlet;

import as.asac.bonomenor.model.Application;
import as.asac.bonomenor.service.ApplicationLocalServiceUtil;
import as.asac.bonomenor.web.util.BonoMenorConstants;
import as.asac.bonomenor.web.util.BonoMenorUtil;
import as.asac.bonomenor.web.util.NotificationUtil;
import as.asac.bonomenor.web.validator.ApplicationValidator;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.math.BigInteger;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

/**
 * Registers a single, non-instanceable portlet named as_asac_bonomenor_BonoMenorPortlet;
 * BonoMenorConfigurationActionImpl is bound to this same name, so config.jsp submissions go to
 * that class.
 */
@Component(
		property = {
				"com.liferay.portlet.display-category=Asac", 
				"com.liferay.portlet.header-portlet-css=/css/main.css",
				"com.liferay.portlet.instanceable=false",
				"com.liferay.portlet.css-class-wrapper=district-map-portlet",
				"javax.portlet.display-name=BonoMenorPortlet",
				"javax.portlet.init-param.template-path=/html/bonomenor/",
				"javax.portlet.init-param.view-template=/html/bonomenor/view.jsp",
		        "javax.portlet.init-param.config-template=/html/bonomenor/config.jsp",
				"javax.portlet.name=as_asac_bonomenor_BonoMenorPortlet",
				"javax.portlet.resource-bundle=content.Language",
				"javax.portlet.security-role-ref=power-user,user",
				"javax.portlet.version=3.0"
		},
		service = Portlet.class
)
public class BonoMenorPortlet extends MVCPortlet {
	
	private static final Log _log = LogFactoryUtil.getLog(BonoMenorPortlet.class);
	
	// Builds the application from the request, then runs the optional residence check. Any error
	// recorded in SessionErrors by this request blocks the save, notification and session write.
	public void addApplicationAction(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException, SystemException, PortalException {
		_log.debug("addApplicationAction");
		
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		PortletConfig portletConfig = (PortletConfig) actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
		
		//Validar el objeto aplicación
		Application application = ApplicationValidator.validate(actionRequest, actionResponse);
		
		//Validar residencia
		PortletPreferences bonoMenorPreferences = actionRequest.getPreferences();
		// The preference is stored as a string that defaults to "false", so residence checking
		// stays on until an administrator stores a value that parses to true.
		boolean disableResidenceValidation = GetterUtil.getBoolean(bonoMenorPreferences.getValue("disableResidenceValidation", "false"));
		if(!disableResidenceValidation && !ApplicationValidator.isResidenceValid(application.getNif(), application.getNifAgent(), application.getBirthDate(), bonoMenorPreferences)) {
			SessionErrors.add(actionRequest, "error-residence");
		}
		
		// Reached only when nothing added a SessionErrors key; the residence check is one source
		// of such keys.
		if(SessionErrors.isEmpty(actionRequest)) {
			ServiceContext serviceContext = ServiceContextFactory.getInstance(Application.class.getName(), actionRequest);
			
			//Persistir los datos del formulario en BBDD
			application = ApplicationLocalServiceUtil.addApplication(application, serviceContext);
			
			NotificationUtil.sendNotificationEmail(application, portletConfig, themeDisplay, bonoMenorPreferences);
			
			PortletSession portletSession = actionRequest.getPortletSession();
			// Stores the instance returned by addApplication, not the form copy, so later payment
			// actions work on the persisted record.
			portletSession.setAttribute(BonoMenorConstants.SESSION_APPLICATION, application);
			_log.debug(application);
			
			actionResponse.setRenderParameter("mvcPath", BonoMenorConstants.RESULT_JSP);
			
		} else {
			// On failure the unsaved application goes back on the request and no mvcPath is set,
			// so the form can be shown again from it.
			actionRequest.setAttribute("application", application);
			
		}
	}
	
	// Sets status 6 on every application getPending returns for the session application, then
	// chooses the next page. The session attribute may be null here; whatever getPending returns
	// is still updated before that null check.
	public void paymentApplicationAction(ActionRequest actionRequest, ActionResponse actionResponse) {
		PortletSession portletSession = actionRequest.getPortletSession();
		
		//Intentar obtener la application de la session
		Application sessionApplication = (Application)portletSession.getAttribute(BonoMenorConstants.SESSION_APPLICATION);
		List<Application> pendingApplications = ApplicationLocalServiceUtil.getPending(sessionApplication);
		for(Application application: pendingApplications) {
			application.setStatus(6);
			// A failed update is only logged, so the remaining pending applications are still
			// processed.
			try {
				ApplicationLocalServiceUtil.updateApplication(application);
			} catch (SystemException e) {
				_log.error(e);
			}
		}
		
		// Without a session application the user goes to the result page with
		// error-application-not-found instead of to payment.
		if(Validator.isNotNull(sessionApplication)) {
			actionResponse.setRenderParameter("mvcPath", BonoMenorConstants.PAYMENT_JSP);
		} else {
			SessionErrors.add(actionRequest, "error-application-not-found");
			actionResponse.setRenderParameter("mvcPath", BonoMenorConstants.RESULT_JSP);
		}
	}
	
	// Runs only when a session application exists: it updates the payment status, drops the
	// attribute so a repeated ok cannot update it again, and redirects to the render phase on
	// OK_JSP. With no session application it neither updates nor redirects.
	public void okAction(ActionRequest actionRequest, ActionResponse actionResponse) throws SystemException, IOException {
		_log.debug("okAction");
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		PortletSession portletSession = actionRequest.getPortletSession();
		
		//Validate session data
		Application application = (Application) portletSession.getAttribute(BonoMenorConstants.SESSION_APPLICATION);
		if(Validator.isNotNull(application)) {
			_log.debug("application: " + application);
			
			//Update the payment status
			BonoMenorUtil.updatePaymentStatus(application);
			
			//Clear the session data
			portletSession.removeAttribute(BonoMenorConstants.SESSION_APPLICATION);
			
			//Redirect to the next state
			PortletURL redirectUrl = PortletURLFactoryUtil.create(actionRequest, (String)actionRequest.getAttribute(WebKeys.PORTLET_ID), themeDisplay.getPlid(), PortletRequest.RENDER_PHASE);
			redirectUrl.setParameter("mvcPath", BonoMenorConstants.OK_JSP);
			actionResponse.sendRedirect(redirectUrl.toString());
		}
	}
	
	// Sends a redirect to KO_JSP on the current page without reading or clearing the session
	// application.
	public void koAction(ActionRequest actionRequest, ActionResponse actionResponse) throws SystemException, IOException {
		_log.debug("koAction");
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		//Redirect to the next state
		PortletURL redirectUrl = PortletURLFactoryUtil.create(actionRequest, (String)actionRequest.getAttribute(WebKeys.PORTLET_ID), themeDisplay.getPlid(), PortletRequest.RENDER_PHASE);
		redirectUrl.setParameter("mvcPath", BonoMenorConstants.KO_JSP);
		actionResponse.sendRedirect(redirectUrl.toString());
	}
	
	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
		    throws IOException, PortletException {
		super.serveResource(resourceRequest, resourceResponse);
	}
	
	// Shows the control-letter arithmetic on a fixed card number. The first two prints show XOR on
	// small binary values, for example 0000 xor 0111 = 7.
	public static void main(String[] args) {
		System.out.println("main");
		
		BigInteger bi1 = new BigInteger("0000", 2);
		BigInteger bi2 = new BigInteger("0111", 2);
		System.out.println(bi1 + " xor " + bi2 + " = " + bi1.xor(bi2) + " > " + bi1.xor(bi2).toString(2));
		
		bi1 = new BigInteger("0100", 2);
		bi2 = new BigInteger("0011", 2);
		System.out.println(bi1 + " xor " + bi2 + " = " + bi1.xor(bi2) + " > " + bi1.xor(bi2).toString(2));
		
		String cardNumber = "047342C9922680";
        
        char[] charArray = cardNumber.toCharArray();
        // Steps two characters at a time, so the string length must be even; an odd length would
        // read past the end at i+1.
        for(int i=0; i<charArray.length; i+=2){	
        	int numeroPar = Character.getNumericValue(charArray[i]);
        	int numeroImpar = Character.getNumericValue(charArray[i+1]);
        	System.out.println(numeroPar + ":" + Integer.toBinaryString(numeroPar) + "  " + numeroImpar + ":" + Integer.toBinaryString(numeroImpar));
        }
        
        BigInteger par = null;
        BigInteger impar = null;
        
        for(int i=0; i<charArray.length; i+=2){	
        	int numeroPar = Character.getNumericValue(charArray[i]);
        	int numeroImpar = Character.getNumericValue(charArray[i+1]);
        	
        	// getNumericValue maps '0'–'9' to 0–9 and hex letters such as 'C' to 12. The round
        	// trip through toBinaryString gives a BigInteger equal to that value.
        	BigInteger currentParNumber = new BigInteger(Integer.toBinaryString(numeroPar), 2);
        	BigInteger currentImparNumber = new BigInteger(Integer.toBinaryString(numeroImpar), 2);
        	
        	System.out.println("biPar:" + currentParNumber.toString(2));
        	System.out.println("biImpar:" + currentImparNumber.toString(2));
        	
        	// The first digit of each position class seeds its accumulator, and every later one is
        	// XORed in. That gives one XOR of the characters at even indexes and one of those at
        	// odd indexes.
        	if(Validator.isNull(par)) {
        		par = currentParNumber;
        	} else {
        		System.out.println(par.toString(2) + " xor " + currentParNumber.toString(2) + " = " + par.xor(currentParNumber).toString(2));
        		par = par.xor(currentParNumber);
        	}
        	
        	if(Validator.isNull(impar)) {
    			impar = currentImparNumber;
        	} else {
        		System.out.println(impar.toString(2) + " xor " + currentImparNumber.toString(2) + " = " + impar.xor(currentImparNumber).toString(2));
        		impar = impar.xor(currentImparNumber);
        	}
        }
        
        System.out.println(par.toString(2) + " " + impar.toString(2));
        
        // Concatenates the two binary strings without padding, so the odd-index part shifts left
        // only by its own bit length. For example, par 3 ("11") and impar 1 ("1") give "111",
        // which is 7.
        BigInteger result = new BigInteger(par.toString(2) + impar.toString(2) ,2);
        
        System.out.println("result decimal: " + result.toString());
        System.out.println("result mod: " + result.mod(new BigInteger("26")));
        System.out.println("result + 1: " + result.mod(new BigInteger("26")).add(new BigInteger("1")));
        // mod 26 is never negative, so the value ends in 1–26 after +1 and in 65–90 after +64,
        // which is 'A'–'Z'. For example, 7 gives 7, then 8, then 72, which is 'H'.
        result = result.mod(new BigInteger("26")).add(new BigInteger("1"));
        System.out.println("Ascii number: " + result.add(new BigInteger("64")));
        result = result.add(new BigInteger("64"));
        System.out.println("Ascii char: " + (char)result.intValue());
        
        // Requires exactly 14 characters from 0–9 or A–F, a hyphen, and any single character, 16
        // in total, the layout the admin test uses with charAt(15).
        String regex = "^[0-9A-F]{14}-.$";
        String input = "123456789ABCDE-X";

        // Compilar la expresión regular en un patrón
        Pattern pattern = Pattern.compile(regex);

        // Obtener un objeto Matcher para buscar patrones en la cadena
        Matcher matcher = pattern.matcher(input);

        // Verificar si la cadena cumple con el patrón
        if (matcher.matches()) {
            System.out.println("La cadena es vï¿½lida.");
        } else {
            System.out.println("La cadena no es vï¿½lida.");
        }
	}
}
