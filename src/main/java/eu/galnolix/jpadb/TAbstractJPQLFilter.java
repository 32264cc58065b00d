package eu.galnolix.jpadb;

/**
 * Klasa prezentuje filter, który działa na bazie danych JQL Tu
 * zostałozaznaczone, jaki jest główny alias danych. Ułatwia to budowanie upora-
 * nych zapytań
 * 
 */
public abstract class TAbstractJPQLFilter implements IJPQLFilter {

	private static final long serialVersionUID = 1L;
	protected String mainAlias;

	public String getMainAlias() {
		return mainAlias;
	}

	public TAbstractJPQLFilter setMainAlias(String mainAlias) {
		this.mainAlias = mainAlias;
		return this;
	}

}
