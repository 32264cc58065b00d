package pl.com.galnolix.docnumberformatter;

import pl.com.galnolix.utilities.datetime.IDateTime;

/**
 * Values substituted into a document number format. The date defaults to the moment of creation
 * and the shop number to 0.
 */
public interface IDocumentNumberFormatData {

	/**
	 * The counter fills the \N and \C tokens, and the shop number fills \k.
	 */
	int getDocumentCounter();

	void setDocumentCounter(int counter);

	IDateTime getDocumentDate();

	void setDocumentDate(IDateTime date);

	int getShopNumber();

	void setShopNumber(int shopNumber);
}
