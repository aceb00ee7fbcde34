package unnamed;

/**
 * Answer of the card payment server. Price and fee are in euro cents, the fee rate in thousandths
 * of a per cent.
 */
final class PaymentResult {
    int httpCode;
    int respCode;
    int fee;
    int feeRate;
    int price;

    /**
     * Values are stored as given; nothing is checked or converted.
     */
    PaymentResult(int httpCode, int respCode, int fee, int feeRate, int price) {
        this.httpCode = httpCode;
        this.respCode = respCode;
        this.fee = fee;
        this.feeRate = feeRate;
        this.price = price;
    }
}
