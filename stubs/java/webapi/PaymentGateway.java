/*
 * Stand-in for the payment gateway (a billing service, not rebuilt); always answers unpaid.
 * Payments asks it whether an order is paid; only code among the tests may install a subclass
 * that approves, through WebApiServer.setGateway.
 */
package webapi;

public class PaymentGateway {

    /** Whether the gateway reports the order as paid; the stand-in never does. */
    protected boolean approve(String orderId, String amount, String currency) {
        return false;
    }
}
