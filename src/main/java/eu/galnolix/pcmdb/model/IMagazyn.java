/*
 * Read-only warehouse view: id, name, short name, number, street, city.
 */
package eu.galnolix.pcmdb.model;

public interface IMagazyn {

    public Long getId();

    public String getNazwa();

    public String getSkrot();

    public Short getNumer();

    public String getUlica();

    public String getMiasto();
}
