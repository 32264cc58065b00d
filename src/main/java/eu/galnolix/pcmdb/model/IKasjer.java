/*
 * Cashier contract: surname, primary key, and a settable parent identifier.
 */
package eu.galnolix.pcmdb.model;

public interface IKasjer {

    public void setParentId(Object id);

    public Object getParentId();

    public String getNazwisko();

    public Object getPrimaryKey();
}
