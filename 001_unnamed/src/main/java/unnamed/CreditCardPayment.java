/*
 * Checks credit card details when a payment object is built and, once a payment option is chosen,
 * posts them to a payment server over HTTPS and reports the outcome in a dialog. create is the
 * only way to build an instance; it checks the card number, verification code, expiry and email,
 * and throws IllegalArgumentException with a message key at the first check that fails.
 * resolveOption picks a currency entry from the product's selected catalog, shows a progress form
 * and calls processPayment. processPayment uses sendRequest to post a form-encoded body and
 * readResponse to read the reply. The connection field holds the open HTTPS connection while a
 * request runs and is closed and reset to null when processPayment finishes or when sending fails
 * inside sendRequest.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * CreditCardPayment is a product item.
 * It is used to pay using a credit card.
 */
public final class CreditCardPayment implements ItemProvider {
    
    /**
     * Product being paid for; title, label and icon are delegated to it, and resolveOption reads
     * its source to find the currency catalog.
     */
    private PurchaseItem product;
    private String cardNumber;
    private int cvc;
    private int expMonth;
    private int expYear;
    private String email;
    
    /**
     * Holds the open connection for one request and is set back to null once that request ends or
     * fails.
     */
    private HttpsConnection connection;
    
    /**
     * Private, so every instance comes from create and holds card data that has passed its checks;
     * the verification code and expiry arrive already parsed to int.
     */
    private CreditCardPayment(PurchaseItem product, String cardNumber, int cvc, 
            int expMonth, int expYear, String email) {
        this.product = product;
        this.cardNumber = cardNumber;
        this.cvc = cvc;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.email = email;
    }
    
    /**
     * The checks run in a fixed order (card number, verification code, month, year, expiry against
     * today's date, email), so the exception message names the first one that failed.
     */
    public static CreditCardPayment create(PurchaseItem product, String cardNumber, String cvc, String expMonth, String expYear, String email) {
        // Find out if the credit card number is valid
        boolean cardNumberOk = true;
        try {
            // Check if the card number is valid given the MOD 10 algorithm.
            String ccnr = cardNumber;
            int sum = 0;
            boolean alternate = false;
            // Luhn check that starts from the rightmost digit and doubles every second digit,
            // subtracting 9 when the double exceeds 9; for "059" the sum is 9 + (10 - 9) + 0 = 10,
            // so it passes. Any non-digit char, including a space or a dash, makes parseInt throw,
            // and the number is rejected.
            for (int i = ccnr.length() - 1; i >= 0; --i) {
                int n = Integer.parseInt("" + ccnr.charAt(i));
                if (alternate) {
                    n <<= 1;
                    if (n > 9) {
                        n -= 9;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            if (sum % 10 != 0) {
                cardNumberOk = false;
            }
            // An empty string gets through the loop with sum 0 but is rejected here because
            // parseLong throws; a number of only zeros also sums to 0 and is caught by this test.
            // Digit strings too long for a long also throw and are rejected.
            if (Long.parseLong(cardNumber) == 0) {
                cardNumberOk = false;
            }
        } catch (NumberFormatException e) {
            cardNumberOk = false;
        }
        if (!cardNumberOk) {
            throw new IllegalArgumentException("E_ILLEGAL_CREDIT_CARD_NUMBER");
        }
        
        // Check that the verification code is of the right form
        int cvc2 = 0;
        try {
            // The length must be 3 or 4 and the text must parse as an int; the length check throws
            // IllegalArgumentException, which the NumberFormatException handler does not catch, so
            // it reaches the caller unchanged.
            if (cvc.length() < 3 || cvc.length() > 4) {
                throw new IllegalArgumentException("E_ILLEGAL_VERIFICATION_CODE");
            }
            cvc2 = Integer.parseInt(cvc);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_VERIFICATION_CODE");
        }
        
        // Check that the expiration month is ok
        int expMonth2 = 0;
        try {
            expMonth2 = Integer.parseInt(expMonth);
            if (expMonth2 > 12 || expMonth2 < 1) {
                throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_MONTH");
            }
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_MONTH");
        }
        
        // Check that the expiration year is ok
        int expYear2 = 0;
        try {
            // Any int is accepted here; below, the year is compared with the full calendar year,
            // so a two-digit year such as 27 counts as long past.
            expYear2 = Integer.parseInt(expYear);
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_YEAR");
        }
        
        //Check that the expiration datetime is acceptable
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        int month = cal.get(cal.MONTH) + 1;
        int year = cal.get(cal.YEAR);
        
        // A card is accepted through the whole of its expiry month: in month 6 of year Y an expiry
        // of 6/Y passes and 5/Y fails, and any later year passes whatever the month.
        // Calendar.MONTH is zero-based, hence the + 1 above.
        boolean okayDateTime = 
            (year < expYear2) ||
            (year == expYear2 && month <= expMonth2);
        
        if (!okayDateTime) {
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_DATETIME");
        }
        
        // Check that the email is ok
        if (email == null || !isValidEmail(email)) {
            throw new IllegalArgumentException("E_ILLEGAL_EMAIL");
        }
        
        // Everything seems okay.
        return new CreditCardPayment(product, cardNumber, cvc2, 
                expMonth2, expYear2, email);
    }
    
    private static boolean isValidEmail(String email) {
        if (email == null || email.length() < 5) {
            return false;
        }
        boolean afterAt = false;
        boolean dotAfterAt = false;
        boolean firstChar = true;
        char prev = ' ';
        for (int i = 0; i < email.length(); ++i) {
            char c = email.charAt(i);
            if (!firstChar) {
                if (c == '.') {
                    if (prev == '.' || prev == '@') {
                        return false;
                    }
                    if (afterAt) {
                        dotAfterAt = true;
                    }
                }
                if (c == '@') {
                    if (prev == '.') {
                        return false;
                    }
                    if (afterAt) {
                        return false;
                    }
                    afterAt = true;
                }
            } else if (c == '.' || c == '@') {
                return false;
            }
            prev = c;
            firstChar = false;
        }
        if (prev == '.') {
            return false;
        }
        return afterAt && dotAfterAt;
    }
    
    /**
     * Returns the card number with every ' ' removed, so "12 34" gives "1234".
     */
    private String stripSpaces() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < cardNumber.length(); ++i) {
            if (cardNumber.charAt(i) != ' ') {
                b.append(cardNumber.charAt(i));
            }
        }
        return b.toString();
    }

    // The ItemProvider implementation

    /**
     * Get the formatted title of the product (to be shown in the list).
     * 
     * @return a String
     */
    public final String getTitle() {
        // Wraps the product title, so a product titled Gold gives "A Gold Card".
        return "A " + product.getTitle() + " Card";
    }

    /**
     * The price adds a line of text under the title.
     * 
     * @param line
     * @return The Text or null.
     */
    public final String getLabel(int line) {
        return product.getLabel(line);
    }

    public final Image getIcon() {
        return product.getIcon();
    }

    // The "pay using a credit card" request
    
    private static char toHexDigit(int digit) {
        // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F', so 12 gives 'C'; urlEncode passes only values
        // masked to four bits.
        if (digit < 10) {
            return (char) (digit + '0');
        } else {
            return (char) ('A' + (digit - 10));
        }
    }
    
    /**
     * Letters, digits and the chars in safe are copied unchanged. Every other char becomes '%'
     * followed by two upper-case hex digits taken from its low eight bits, so a space gives %20
     * and '@' gives %40.
     */
    private static String urlEncode(String part) {
        String safe = "-_.!~*'()\"";
        StringBuffer result = new StringBuffer();
        int len = part.length();
        char ch;
        for (int i = 0; i < len; ++i) {
            ch = part.charAt(i);
                if ((ch >= '0' && ch <= '9') || 
                    (ch >= 'a' && ch <= 'z') ||
                    (ch >= 'A' && ch <= 'Z')) {
                result.append(ch);
            } else if (safe.indexOf(ch) >= 0) {
                result.append(ch);
            } else {
                result.append('%');
                result.append(toHexDigit((ch & 0xF0) >> 4));
                result.append(toHexDigit(ch & 0x0F));
            }
        }
        
        return result.toString();
    }
    
    /**
     * Each call writes key=value followed by '&', so the last pair of the body has to be written
     * without this helper; a null value is sent as an empty value.
     */
    private static void writeParam(PrintStream stream, String key, String value) {
        if (value == null) {
            value = "";
        }
        stream.print(key + "=" + urlEncode(value) + "&");
    }
    
    
    /**
     * Writes the full request body and returns the connection with the response still unread;
     * processPayment reads the response and closes the connection.
     */
    private HttpsConnection sendRequest(LanguageEntry selectedCurrency) throws IOException {
        // open https connection to the server
        connection = (HttpsConnection) Connector.open("https://payments.example/LMProMM/Msg");
        try {
            // Set the request method and headers
            connection.setRequestMethod(HttpConnection.POST);

            // Build the request
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(content);
            
            writeParam(out, "card_number", this.stripSpaces());
            writeParam(out, "cvc", Integer.toString(this.cvc));
            writeParam(out, "exp_month", Integer.toString(this.expMonth));
            writeParam(out, "exp_year", Integer.toString(this.expYear));
            writeParam(out, "email", email);
            writeParam(out, "smsc", PaymentManager.getSmscAddress());
            String textCode = PaymentManager.getConfigFirst();
            // The fourth char (index 3) of the config value is removed, so "abcdefg" becomes
            // "abcefg". A value shorter than four chars makes substring throw, and the
            // RuntimeException handler below closes the connection and rethrows.
            writeParam(out, "aid", textCode.substring(0, 3) 
                    + textCode.substring(4));
            writeParam(out, "rid", PaymentManager.getConfigSecond());
            // The price is the currency entry's ratio times 100, truncated to an int, so a ratio
            // of 2.5 gives 250.
            writeParam(out, "price", Integer.toString(
                    (int) (selectedCurrency.ratio * 100)));
            writeParam(out, "currency", selectedCurrency.name);
            writeParam(out, "language", System.getProperty("microedition.locale"));
            writeParam(out, "license_type", "0");
            writeParam(out, "license_length", "0");
            // The last parameter is written without a trailing '&'.
            out.print("platform" + "=" + urlEncode("30"));
            out.flush();

            String contentString = new String(content.toByteArray());
            
            // Set the request headers
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is built in memory first, so its length is known here, before the output
            // stream is opened and written.
            connection.setRequestProperty("Content-Length", Integer.toString(contentString.length()));

            // Connect
            OutputStream outputStream = connection.openOutputStream();
            outputStream.write(contentString.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (RuntimeException e) {
            connection.close();
            connection = null;
            throw e;
        } catch (IOException e) {
            connection.close();
            connection = null;
            throw e;
        }
        return connection;
    }
    
    /**
     * Reads the whole body in 256-byte chunks until read returns -1; finally blocks close both
     * streams even when reading fails.
     */
    private static byte[] readResponse(HttpsConnection httpConn) throws IOException {
        InputStream input = httpConn.openInputStream();
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[256];
                int count;
                while((count = input.read(buffer)) != -1) {
                    bout.write(buffer, 0, count);
                }
                return bout.toByteArray();
            } finally {
                bout.close();
            }
        } finally {
            input.close();
        }
    }
    
    /**
     * Runs one request and turns the reply into a PaymentResult; any HTTP status other than 200
     * becomes an IOException carrying the code and the server's message. The finally block closes
     * and resets the connection whether parsing succeeds or throws.
     */
    private PaymentResult processPayment(Catalog catalog, LanguageEntry selectedCurrency) throws IOException {
        // Start payment request
        connection = this.sendRequest(selectedCurrency);
        try {
            // Once the request is sent, the response is processed. Note
            // this is one single response: there's no need to loop!
            int rc = connection.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                throw new IOException(Localizer.getMessage("E_CREDIT_CARD_SERVER_SENT_FAILURE") + " " + rc + " " + connection.getResponseMessage());
            }
            
            // Get the server's actual response
            byte[] raw = readResponse(connection);
            // The first row of the reply must hold four integer tokens in this order: response
            // code, fee, fee rate and price. A NumberFormatException from parseInt is not caught
            // here and reaches the caller as a RuntimeException.
            Tokenizer tokenizer = new Tokenizer(new String(raw));
            System.out.println(new String(raw));

            // Get the response message
            try {
                tokenizer.nextRow();
                int respCode = Integer.parseInt(tokenizer.nextToken());
                int feeAmount = Integer.parseInt(tokenizer.nextToken());
                int feeRatio = Integer.parseInt(tokenizer.nextToken());
                int priceAmount = Integer.parseInt(tokenizer.nextToken());
                
                PaymentResult paymentResult = new PaymentResult(rc, respCode, 
                        feeAmount, feeRatio, priceAmount);
                return paymentResult;
            } catch (ParseException e) {
                e.printStackTrace();
                throw new IOException(Localizer.getMessage("E_CREDIT_CARD_BAD_SERVER_RESPONSE"));
            }
            
        } finally {
            connection.close();
            connection = null;
        }
    }

    // The "option" is the payment event itself.
    
    public final int resolveOption(MIDlet midlet, String fileName, int optionNr) {
        // Returns 1 after a successful payment. Returns -1 when there is no selected catalog, the
        // option number is out of range, the server reports a failure code or any exception
        // occurs; every one of these except the first two is shown in a dialog. The payment runs
        // on the calling thread, between showing the progress form and showing the result dialog.
        Catalog catalog = product.getSource().getSelectedCard();
        if (catalog == null) return -1;
        
        if (optionNr < 0 || optionNr >= catalog.entries.length) {
            return -1;
        }
        LanguageEntry selectedCurrency = catalog.entries[optionNr];

        Display display = Display.getDisplay(midlet);
        try {
            // Show the progress form while connecting.
            ConnectingForm connectingForm = new ConnectingForm(this);
            // CONTINUOUS_RUNNING makes the gauge animate without a measured value while the
            // request runs.
            connectingForm.progressGauge.setValue(Gauge.CONTINUOUS_RUNNING);
            display.setCurrent(connectingForm.form);
                    
            // Process the payment now and continue.
            PaymentResult paymentResult = processPayment(catalog, selectedCurrency);
            
            // Only code 0 takes the success branch. Any other code is mapped to a localized
            // message key, and a code with no case of its own falls back to
            // E_RESPONSE_UNSPECIFIED.
            if (paymentResult.respCode != 0) {
                String title = Localizer.getMessage("T_CREDIT_CARD_PAYMENT_FAILED");
                StringBuffer body = new StringBuffer();
                String text = null;
                body.append(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_ERRORCODE")).append(" ");
                switch (paymentResult.respCode) {
                case 1:
                    text = Localizer.getMessage("E_RESPONSE_CC_EXPIRED");
                    break;
                case 2:
                    text = Localizer.getMessage("E_RESPONSE_CC_INVALID");
                    break;
                case 3:
                    text = Localizer.getMessage("E_RESPONSE_AUTH_FAILED");
                    break;
                case 4: 
                    text = Localizer.getMessage("E_RESPONSE_VERI_INVALID");
                    break;
                case 10:
                    text = Localizer.getMessage("E_RESPONSE_SYSTEM_FAIL");
                    break;
                case 9:
                    text = Localizer.getMessage("E_RESPONSE_ALREADY_PAID");
                    break;
                case 12:
                    text = Localizer.getMessage("E_RESPONSE_CC_TEMP_BANNED");
                    break;
                case 5:
                    text = Localizer.getMessage("E_RESPONSE_CC_BANNED");
                    break;
                case 14:
                    text = Localizer.getMessage("E_RESPONSE_INVALID_PRICE");
                    break;
                case 8: 
                    text = Localizer.getMessage("E_RESPONSE_CONNECT_FAIL");
                    break;
                default:
                    text = Localizer.getMessage("E_RESPONSE_UNSPECIFIED");
                }
                body.append(text);
                Dialogs.showMessage(title, body.toString());
                return -1;
            } else { 
                // Show the success message
                StringBuffer bodytxt = new StringBuffer();
                final String curr = selectedCurrency.name;
                final float ratio = selectedCurrency.ratio;
                final int price = paymentResult.price;
                final int feeRate = paymentResult.feeRate;
                final int fee = paymentResult.fee;
                bodytxt.append(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_1"));
                bodytxt.append("\n");
                bodytxt.append(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_2"));
                bodytxt.append(": ").append("\u20ac").append(" "); // Euro sign
                String subeur = null;
                // The price is in cents and is shown as whole units and two-digit cents, with a
                // zero added below 10: 1205 gives "12.05" and 1234 gives "12.34".
                int euros = price / 100;
                int eurocents = price % 100;
                if (eurocents < 10) {
                    subeur = "0" + eurocents;
                } else {
                    subeur = "" + eurocents;
                }
                bodytxt.append(euros + "." + subeur);
                // For any currency other than EUR, the chosen entry's name and ratio follow the
                // euro amount.
                if (!curr.equals("EUR")) {
                    bodytxt.append(" = " + curr + " " + ratio);
                }
                bodytxt.append("\n");
                bodytxt.append(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_3"));
                // The fee rate is printed with its value divided by 1000 before the point and the
                // remainder after it, so 2500 gives " (2.500%)".
                bodytxt.append(" (" + (feeRate / 1000) + '.' + (feeRate % 1000) + "%)");
                bodytxt.append(": ");
                // The fee uses the same cents formatting as the price, so 75 gives "0.75".
                int eu = fee / 100;
                int eu_cents = fee % 100;
                String subEuro2 = null;
                if (eu_cents < 10) {
                    subEuro2 = "0" + eu_cents;
                } else {
                    subEuro2 = "" + eu_cents;
                }
                bodytxt.append(eu).append(".").append(subEuro2);
                bodytxt.append(" " + "\u20ac" + "\n"); // Euro sign
                bodytxt.append(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_4"));
                bodytxt.append("\n");
                final String body = bodytxt.toString();
                Dialogs.showMessage(Localizer.getMessage("T_CREDIT_CARD_PAYMENT_SUCCEEDED"), body);
                return 1;
            }
        } catch (Exception e) {
            // Any exception from building the form, sending, reading or parsing ends here with a
            // generic failure dialog, and the method then returns -1.
            e.printStackTrace();
            Dialogs.showMessage(Localizer.getMessage("T_CREDIT_CARD_PAYMENT_FAILED"), Localizer.getMessage("S_CREDIT_CARD_PAYMENT_FAILED"));
        }
        return -1;
    }
    
}
