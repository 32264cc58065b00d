package pl.com.galnolix.docnumberformatter;

import java.util.Calendar;

import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

/**
 * Builds document numbers from a format. A backslash starts a token, optionally followed by one
 * width digit that zero-pads the value:
 * <ul>
 * <li>\N, \C - document counter (\4N gives 0007)</li>
 * <li>\D - day, \M - month (2 digits by default)</li>
 * <li>\r - year (4 digits; \2r gives the last 2)</li>
 * <li>\k - shop (till) number</li>
 * </ul>
 * Every other character, including an unknown token, is copied as it is. For example
 * "PZ/\4N/\M/\r" with counter 7 on 2024-03-05 gives "PZ/0007/03/2024".
 */
public class TDocumentNumberFormatter {

	public static IDocumentNumberFormatData createDocumentFormatData() {
		return new TDocumentNumberFormatData();
	}

	public static String createDocumentNumber(String format, IDocumentNumberFormatData data) {
		// This Calendar is a copy, read below only for the day, month and year.
		Calendar cal = data.getDocumentDate().getCalendar();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			int j = i + 1;
			int width = -1;
			// A width digit counts only right after a backslash. \0 means width 0, which gives no
			// padding, so \0D gives "5", not "05".
			if (c == '\\' && j < format.length() && Character.isDigit(format.charAt(j))) {
				width = format.charAt(j) - '0';
				j++;
			}
			// A plain character is copied as it is. So is a backslash, with or without a digit,
			// that ends the format: for a trailing "\4" the backslash is copied here and the digit
			// on the next pass.
			if (c != '\\' || j >= format.length()) {
				sb.append(c);
				i++;
				continue;
			}
			String value;
			switch (format.charAt(j)) {
			case 'N':
			case 'C':
				value = pad(data.getDocumentCounter(), width);
				break;
			case 'D':
				value = pad(cal.get(Calendar.DAY_OF_MONTH), width < 0 ? 2 : width);
				break;
			case 'M':
				value = pad(cal.get(Calendar.MONTH) + 1, width < 0 ? 2 : width);
				break;
			case 'r':
				// The year is always padded to 4 digits first. \2r on 2024 keeps "24", while a
				// width of 0, 4 or more leaves the year whole.
				value = pad(cal.get(Calendar.YEAR), 4);
				if (width > 0 && width < value.length()) {
					value = value.substring(value.length() - width);
				}
				break;
			case 'k':
				value = pad(data.getShopNumber(), width);
				break;
			default:
				// An unknown token is copied with its width digit, so "\3x" stays "\3x".
				value = format.substring(i, j + 1);
			}
			sb.append(value);
			// Moves past the backslash, the optional digit and the token letter.
			i = j + 1;
		}
		return sb.toString();
	}

	private static String pad(int value, int width) {
		// With a width the sign counts toward it: -7 with width 4 gives "-007".
		return width > 0 ? String.format("%0" + width + "d", value) : String.valueOf(value);
	}

	private static final class TDocumentNumberFormatData implements IDocumentNumberFormatData {

		private int documentCounter;
		private IDateTime documentDate = TDateTimeFactory.createDateTime();
		private int shopNumber;

		@Override
		public int getDocumentCounter() {
			return documentCounter;
		}

		@Override
		public void setDocumentCounter(int counter) {
			documentCounter = counter;
		}

		@Override
		public IDateTime getDocumentDate() {
			return documentDate;
		}

		@Override
		public void setDocumentDate(IDateTime date) {
			documentDate = date;
		}

		@Override
		public int getShopNumber() {
			return shopNumber;
		}

		@Override
		public void setShopNumber(int shopNumber) {
			this.shopNumber = shopNumber;
		}
	}
}
