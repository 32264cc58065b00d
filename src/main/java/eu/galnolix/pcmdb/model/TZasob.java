/*
 * Maps a row of the ZASOB table describing a stored resource. The row holds a table code, a type
 * letter and a path, keyed by id.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "ZASOB")
@NamedQueries({
		// Looks a resource up by table code as parameter 1, id as parameter 2 and type as
		// parameter 3.
		@NamedQuery(name = TZasob.Q_BYTABELA_ID_TYP, query = "SELECT z FROM TZasob z WHERE z.tabela = ?1 and z.id = ?2 and z.typ=?3") })
public class TZasob extends TEntity {
	private static final long serialVersionUID = -9129428032881222049L;

	public static final String Q_BYTABELA_ID_TYP = "TZasob.ByTabelaIdTyp";

	/**
	 * Id usera doddajacego zdjecie
	 */
	public static final long TOKENID = 2001L;

	private Long id;
	private Short tabela;
	/**
	 * Typ p-plik zip, z zrobione zdjecie, b-wygenerowany plik z kodem paskowym
	 */
	private String typ;
	/**
	 * Sciezka do zasobu
	 */
	private String sciezka;

	public TZasob() {
	}

	// The key has no @GeneratedValue, so the caller must set id before inserting.
	@Id
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Short getTabela() {
		return tabela;
	}

	public void setTabela(Short tabela) {
		this.tabela = tabela;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getSciezka() {
		return sciezka;
	}

	public void setSciezka(String sciezka) {
		this.sciezka = sciezka;
	}

}
