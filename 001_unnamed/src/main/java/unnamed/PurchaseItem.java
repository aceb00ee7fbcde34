/*
 * Offers a card catalog as something to buy. It exposes a title, an icon and the catalog's labels.
 * resolveOption looks up a price entry on the selected card, asks for credit card details on a
 * form, and returns the resulting payment's own resolveOption result.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class PurchaseItem implements ItemProvider {
	private Image icon;
	private String title;

	private CardCatalog product;

	public final CardCatalog getSource() {
		return product;
	}

	public PurchaseItem(CardCatalog catalog, String title, Image icon) {
		this.product = catalog;
		this.title = title;
		this.icon = icon;
	}

	public final String getTitle() {
		return title;
	}

	public final String getLabel(int index) {
		return product.getLabel(index);
	}

	public final Image getIcon() {
		return icon;
	}

	/**
	 * Builds a form with the price and inputs for card number, verification code, expiry month and
	 * year, and receipt email. It then shows the form modally until a payment is built or
	 * cmdSelect is chosen.
	 */
	private CreditCardPayment promptCreditCard(LanguageEntry price) {
		Form subForm = new Form(
			Localizer.getMessage("T_SELECT_CREDIT_CARD"));

		StringItem priceItem =
			new StringItem(
				null,
				new StringBuffer()
					.append(Localizer.getMessage("T_CREDIT_CARD_PRICE"))
					.append(": ")
					.append(price.name)
					.append(" ")
					.append(Float.toString(price.ratio))
					.toString());

		priceItem.setFont(Font.getFont(priceItem.getFont().getFace(), Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

		TextField numberInput =
			new TextField(
				Localizer.getMessage("T_CREDIT_CARD_NUMBER"),
				"",
				16,
				TextField.NUMERIC);

		TextField codeInput =
			new TextField(
				Localizer.getMessage("T_CREDIT_CARD_VERIFICATION_CODE"),
				"",
				4,
				TextField.NUMERIC);

		TextField monthInput =
			new TextField(
				Localizer.getMessage("T_CREDIT_CARD_EXPIRATION_MONTH"),
				"",
				2,
				TextField.NUMERIC);
		TextField yearInput =
			new TextField(
				Localizer.getMessage("T_CREDIT_CARD_EXPIRATION_YEAR"),
				"",
				4,
				TextField.NUMERIC);

		TextField receiptInput =
			new TextField(
				Localizer.getMessage("T_CREDIT_CARD_RECEIPT_EMAIL"),
				"",
				256,
				TextField.EMAILADDR);

		subForm.append(priceItem);
		subForm.append(numberInput);
		subForm.append(codeInput);
		subForm.append(monthInput);
		subForm.append(yearInput);
		subForm.append(receiptInput);
		subForm.addCommand(Dialogs.cmdOk);
		subForm.addCommand(Dialogs.cmdSelect);

		Command selection;

		// Any command other than cmdSelect tries to build a payment from the current inputs. An
		// IllegalArgumentException shows its message, and the same form with the same fields is
		// shown again; cmdSelect leaves the loop.
		while ((selection = Dialogs.showAndWait(subForm)) != Dialogs.cmdSelect) {
			try {
				return CreditCardPayment.create(
					this,
					numberInput.getString(),
					codeInput.getString(),
					monthInput.getString(),
					yearInput.getString(),
					receiptInput.getString());
			} catch (IllegalArgumentException iae) {
				Dialogs.showLocalizedMessage("T_CREDIT_CARD_INFO_INVALID", iae.getMessage());
			}
		}

		// user cancelled
		return null;
	}

	/**
	 * Returns -1 if there is no offer at the index, 2 if no payment was entered.
	 */
	public final int resolveOption(MIDlet midlet, String market, int index) {
		// assume that product is offered with this provider (should be
		// checked)
		Catalog offers = product.getSelectedCard();

		// The index must lie within the selected card's entries. With three entries, 0 to 2 pass
		// and 3 returns -1.
		if (offers == null || index < 0 || index >= offers.entries.length)
			return -1;

		CreditCardPayment subResolve = promptCreditCard(offers.entries[index]);
		if (subResolve != null)
			return subResolve.resolveOption(midlet, market, index);
		// Reached when the form produced no payment.
		return 2;

	}
}
