/*
 * Stand-in for the payment (TPV) service (not part of the module): a SOAP endpoint of Service1Soap on
 * this machine. As a billing service it answers unpaid for every application; only a test's own
 * call to markPaid changes that.
 */
package standin;

import com.zaldaro.Service1Soap;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.jws.WebService;

@WebService(
	endpointInterface = "com.zaldaro.Service1Soap", portName = "Service1Soap", serviceName = "Service1",
	targetNamespace = "http://zaldaro.com/"
)
public class PaymentService implements Service1Soap {

	public static void markPaid(int id) {
		_paid.add(id);
	}

	public PaymentService(String address) {
		_address = address;
	}

	public PaymentService() {
		this(null);
	}

	@Override
	public int comprobarPago(int idrecarga) {
		System.out.println("payment service: comprobarPago(" + idrecarga + ")");

		return _paid.contains(idrecarga) ? 1 : 0;
	}

	@Override
	public String generarPeticionTPV(int idsolicitud, String email) {
		System.out.println("payment service: generarPeticionTPV(" + idsolicitud + ", " + email + ")");

		return _address + "/tpv?idsolicitud=" + idsolicitud + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8);
	}

	private static final Set<Integer> _paid = new HashSet<>();

	private final String _address;

}
