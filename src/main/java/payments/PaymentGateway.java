package payments;

/**
 * The payment request that a PayPal authorization step (FaqItemBinding's four-argument form)
 * carries to its gateway call; that step only hands it on.
 */
public class PaymentGateway {
}
