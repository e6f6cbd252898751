package payments;

import java.util.List;

/**
 * The card networks a gateway configuration allows for Google Pay, by name ("visa", "mastercard",
 * "amex", "discover", "elo"), as FaqItemBinding.buildCardNetworks reads them.
 */
public final class CardRequestParams {
    public final List<String> cardNetworks;

    public CardRequestParams(List<String> cardNetworks) {
        this.cardNetworks = cardNetworks;
    }
}
