package eu.galnolix.pcmdb.service;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.enums.TTypNumeru;
import eu.galnolix.pcmdb.model.TNumDok;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.Collection;

import pl.com.galnolix.docnumberformatter.IDocumentNumberFormatData;
import pl.com.galnolix.docnumberformatter.TDocumentNumberFormatter;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

/**
 * Obsluga wszyskich operacji na licznikach documentow.
 * 
 */
public class TNumDokService {

	TJPADatabase db = null;

	public TNumDokService(TJPADatabase db) {
		this.db = db;
	}

	/**
	 * The ids are concatenated straight into SQL text, so they must be numeric values. Both the
	 * numdok and nummag counters for these types are reset to 0. An empty collection yields "in
	 * ()", which the database is likely to reject.
	 */
	public void clearCounters(Collection<Object> ids) {
		String[] sql = new String[] {
				"update numdok set licznik = 0 where typnumeru in (" +
				TObjectUtil.getElementsSeparatedByComa(ids) +
				")",
				"update nummag set licznik = 0 where typnumeru in (" +
				TObjectUtil.getElementsSeparatedByComa(ids) +
			")"};
			db.executeNativeQuery(sql);		
	}

	/**
	 * Utworzenie numeru dokumentu dla pol tekstowych (bez zapisu licznika)
	 * 
	 * @param typNumeru   wyliczenie reprezentujace rodzaj numeru dokumentu
	 * @param extTyp      dodatkowy kod zewnetrzny sluzacy do rozroznienia sklepow hurtowni
	 * @param sklepId     numer sklepu
	 * @return wygenerowany numer dokumentu
	 */
	public String generateTexNumber(TTypNumeru typNumeru, int extTyp, int sklepId) {

		/* Wyslij do formaterza docummentu dane pomocnicze */
		IDocumentNumberFormatData fd = TDocumentNumberFormatter.createDocumentFormatData();

		/* Wczytaj lub utworz licznik dla danego typu dokumentu */
		TNumDok nDok = readNumDok(typNumeru);

		/* Dodaj tymcasową wartość licznika i daty do formateeza */
		fd.setDocumentCounter(nDok.getLicznik() + 1);
		// The date is taken at generation time, so a preview and a later saved number can differ
		// in date-based parts.
		fd.setDocumentDate(TDateTimeFactory.createDateTime());
		// A shop number of zero or below is left unset, so the formatter uses its own default for
		// that field.
		if (sklepId > 0) {
			fd.setShopNumber(sklepId);
		}

		/* Generowanie numeru zgodnie z formatem */
		String str = TDocumentNumberFormatter.createDocumentNumber(nDok.getFormat(), fd);

		// This is a preview only. The counter is not saved, so repeated calls return the same
		// number until the other overload saves.
		return str;
	}

	/**
	 * Utworzenie numeru dokumentu i zapis nowej wartosci licznika
	 * 
	 * @param typNumeru wyliczenie reprezentujace rodzaj numeru dokumentu
	 * @return wygenerowany numer dokumentu
	 * @throws Exception
	 */
	public String generateTexNumber(TTypNumeru typNumeru) throws Exception {

		/* Wyslij do formaterza docummentu dane pomocnicze */
		IDocumentNumberFormatData fd = TDocumentNumberFormatter.createDocumentFormatData();

		/* Wczytaj lub utworz licznik dla danego typu dokumentu */
		TNumDok nDok = readNumDok(typNumeru);

		/* Dodaj tymcasową wartość licznika i daty do formateeza */
		fd.setDocumentCounter(nDok.getLicznik() + 1);
		fd.setDocumentDate(TDateTimeFactory.createDateTime());

		/* Generowanie numeru zgodnie z formatem */
		String str = TDocumentNumberFormatter.createDocumentNumber(nDok.getFormat(), fd);

		/* Zapisz nowy stan licznika */
		nDok.setLicznik(nDok.getLicznik() + 1);
		saveEntityToDb(nDok);

		return str;
	}

	/**
	 * Wczytaj lub utworz licznik dokumentu danego typu
	 * 
	 * @param typNumeru
	 * @return licznik dokumentu
	 */
	private TNumDok readNumDok(TTypNumeru typNumeru) {
		// A missing counter row is inserted immediately with licznik 0 and the default format, so
		// even the preview overload writes to the database.
		TNumDok nDok = (TNumDok) db.getEntity(TNumDok.class, typNumeru.getValue());
		if ((nDok == null)) {
			nDok = new TNumDok();
			nDok.setTypNumeru(typNumeru.getValue());
			nDok.setLicznik(0);
			/* Ustawienie deafultowego formatu dla licznika */
			nDok.setFormat(typNumeru.defaultFormat());
			db.insertEntity(nDok);
		}
		return nDok;
	}

	/**
	 * Zapis licznika do bazy danych
	 * 
	 * @param entity licznik
	 * @throws Exception wyjatek z opisem bledu
	 */
	public void saveEntityToDb(TNumDok entity) throws Exception {
		TJPASession session = db.createJPASession();
		try {
			session.startTransaction();

			try {
				// A null primary key means a new row, so it is inserted; otherwise the existing
				// row is updated.
				if (entity.getPK() == null) {
					session.insertEntity(entity);
				} else {
					session.updateEntity(entity);
				}
				session.commit();
			} catch (Exception e) {
				// Roll back before wrapping the exception so that no half-done transaction
				// remains. The session is closed in finally either way.
				session.rollback();
				throw new Exception("Wystapil blad podczas generowania numeru dokumentu", e);
			}
		} finally {
			session.close();
		}
	}

}
