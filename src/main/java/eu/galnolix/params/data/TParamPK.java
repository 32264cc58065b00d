/*
 * Composite key made of a group shortcut and a parameter shortcut. Keys are compared by value, so
 * keys built separately, such as the root keys in TAbstractParamsContainer, match rows read from
 * the database in maps and contains checks.
 */
package eu.galnolix.params.data;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TParamPK extends TEntity {

    private static final long serialVersionUID = 1L;

    private String rapGrupaSkrot;
    private String skrot;

    public TParamPK(String rapGrupaSkrot, String skrot) {
        this.rapGrupaSkrot = rapGrupaSkrot;
        this.skrot = skrot;
    }

    public TParamPK() {
        super();
    }

    public String getRapGrupaSkrot() {
        return rapGrupaSkrot;
    }

    public void setRapGrupaSkrot(String rapGrupaSkrot) {
        this.rapGrupaSkrot = rapGrupaSkrot;
    }

    public String getSkrot() {
        return skrot;
    }

    public void setSkrot(String skrot) {
        this.skrot = skrot;
    }

    @Override
    public int hashCode() {
        // Combines both parts null-safely; two null parts give 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((rapGrupaSkrot == null) ? 0
                : rapGrupaSkrot.hashCode());
        result = prime * result + ((skrot == null) ? 0 : skrot.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class comparison, so an instance of a subclass never equals a plain
        // TParamPK.
        if (getClass() != obj.getClass())
            return false;
        TParamPK other = (TParamPK) obj;
        // A null part equals only a null part; otherwise String.equals decides.
        if (rapGrupaSkrot == null) {
            if (other.rapGrupaSkrot != null)
                return false;
        } else if (!rapGrupaSkrot.equals(other.rapGrupaSkrot))
            return false;
        if (skrot == null) {
            if (other.skrot != null)
                return false;
        } else if (!skrot.equals(other.skrot))
            return false;
        return true;
    }

}
