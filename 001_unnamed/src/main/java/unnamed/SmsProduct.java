/*
 * Holds one SMS price option read as six tokens in a fixed order: short code, unit cost, count,
 * display price, currency and message prefix. A malformed number makes construction throw.
 */
package unnamed;

public final class SmsProduct
{
    public final String shortCode;
    public final float unitCost;
    public final int count;
    public final float displayPrice;
    public final String currency;
    public final String messagePrefix;

    public SmsProduct(Tokenizer tokenizer)
    {
        shortCode = tokenizer.nextToken();
        unitCost = Float.parseFloat(tokenizer.nextToken());
        count = Integer.parseInt(tokenizer.nextToken());
        displayPrice = Float.parseFloat(tokenizer.nextToken());
        currency = tokenizer.nextToken();
        messagePrefix = tokenizer.nextToken();
    }
}
