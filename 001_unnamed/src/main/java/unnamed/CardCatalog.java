/*
 * Builds the payment-card choices: three fixed card types, each a PurchaseItem with an icon, plus
 * a Catalog for each configuration row tagged "cc". getSelectedCard picks the catalog for the
 * current SMSC. getLabel and resolveOption both read that catalog's entries by index.
 * resolveOption lists the card types and passes the same midlet, title and index on to the one
 * chosen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class CardCatalog implements ItemProvider {

	private Vector cfgCards;
	private Vector cardTypes;

	/**
	 * Any failure to load the image is printed and yields null, so a card type may carry no icon.
	 */
	private static Image loadIcon(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public CardCatalog(String data) {
		cardTypes = new Vector();
		cardTypes.addElement(new PurchaseItem(this, "Visa", loadIcon("/icon_visa_42x36.png")));
		cardTypes.addElement(new PurchaseItem(this, "Master Card", loadIcon("/icon_mastercard_42x36.png")));
		cardTypes.addElement(new PurchaseItem(this, "AMEX", loadIcon("/icon_amex_42x36.png")));
		
		this.cfgCards = new Vector();

		Tokenizer tokenizer = new Tokenizer(data);

		// The loop's initializer reads one row that is never examined. Each later row whose first
		// token is "cc" becomes a Catalog, which reads the rest of its row from the same
		// tokenizer.
		for (tokenizer.nextRow(); tokenizer.nextRow();) {
			String token = tokenizer.nextToken();

			if ("cc".equals(token)) {
				this.cfgCards.addElement(new Catalog(tokenizer));
			}
		}
	}

	public final String getTitle() {
		return Localizer.getMessage("S_PAYMENT_METHOD_CC");
	}

	public final String getLabel(int orderNum) {
		Catalog cardCatalog = getSelectedCard();
		LanguageEntry languageCatalog = null;

		// When no card is selected or the index falls outside its entries, the label is null;
		// otherwise it is the entry's ratio, a space, then its name.
		if (cardCatalog != null && orderNum >= 0 && orderNum < cardCatalog.entries.length) {
			languageCatalog = cardCatalog.entries[orderNum];
		}

		if (languageCatalog != null) {
			return new StringBuffer().append(languageCatalog.ratio).append(" ").append(languageCatalog.name).toString();
		}
		
		return null;
	}

	public final Image getIcon() {
		return null;
	}

	public final PurchaseItem[] getCardTypes() {
		PurchaseItem[] result = new PurchaseItem[this.cardTypes.size()];
		this.cardTypes.copyInto(result);
		return result;
	}

	public final Catalog getSelectedCard() {
		Catalog result = null;

		// A catalog whose codes match the SMSC is returned at once. A default catalog is only a
		// fallback, and when several are defaults the last one seen is kept. A default catalog's
		// codes are never checked.
		for (int i = 0; i < this.cfgCards.size(); ++i) {
			Catalog cardCatalog = (Catalog) this.cfgCards.elementAt(i);

			if (cardCatalog.isDefault) {
				result = cardCatalog;
			} else {
				for (int j = 0; j < cardCatalog.codes.length; ++j) {
					if (PaymentManager.matchesSmsc(cardCatalog.codes[j])) {
						return cardCatalog;
					}
				}
			}
		}

		return result;
	}

	private PurchaseItem getCardType(int orderNum) {
		return (PurchaseItem) this.cardTypes.elementAt(orderNum);
	}

	/*
	 * Lets the user select the card type, then dispatches the handling to the selected card type.
	 */
	public final int resolveOption(MIDlet midlet, String title, int index) {
		int result = 2;

		Catalog card = getSelectedCard();

		// With no selected card, or an index outside its entries, the result is -1 and no list is
		// shown.
		if (card != null && index >= 0 && index < card.entries.length) {
			List list = new List(Localizer.getMessage("T_SELECT_CREDIT_CARD_TYPE"), Choice.IMPLICIT);

			for (int i = 0; i < this.cardTypes.size(); ++i) {
				list.append(getCardType(i).getTitle(), getCardType(i).getIcon());
			}

			list.addCommand(Dialogs.cmdCancel);
			list.addCommand(Dialogs.cmdSelect);

			Command selection = Dialogs.showAndWait(list);
			PurchaseItem selectedItem = (selection == Dialogs.cmdSelect) ? null : getCardType(list.getSelectedIndex());

			if (selectedItem != null) {
				return selectedItem.resolveOption(midlet, title, index);
			}

		} else {
			return -1;
		}
		// Reached when no card type was handed the request; the result is then 2.
		return result;
	}

}
