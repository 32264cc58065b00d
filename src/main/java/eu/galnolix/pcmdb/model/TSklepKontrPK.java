/*
 * Embeddable two-part key of a shop id and a sklepKontrId, with equality and hashing based on the
 * values of both Long parts.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TSklepKontrPK extends TEntity {
    private static final long serialVersionUID = 1L;

    private Long sklepId;
    private Long sklepKontrId;

    public TSklepKontrPK() {
    }

    // Property accessors
    public Long getSklepId() {
        return sklepId;
    }

    public void setSklepId(Long sklepId) {
        this.sklepId = sklepId;
    }

    public Long getSklepKontrId() {
        return sklepKontrId;
    }

    public void setSklepKontrId(Long sklepKontrId) {
        this.sklepKontrId = sklepKontrId;
    }

    /**
     * Keys are equal only when their classes match exactly, so a subclass never equals this class.
     * Each part must also be null on both sides or equal by Long.equals. The leading == covers
     * shared instances and the case where both are null.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        TSklepKontrPK castOther = (TSklepKontrPK) other;
        return ( (this.getSklepId() == castOther.getSklepId()) ||
                (this.getSklepId() != null && castOther.getSklepId() != null &&
                        this.getSklepId().equals(castOther.getSklepId())) ) &&
                ( (this.getSklepKontrId() == castOther.getSklepKontrId()) ||
                        (this.getSklepKontrId() != null && castOther.getSklepKontrId() != null &&
                                this.getSklepKontrId().equals(castOther.getSklepKontrId())) );
    }

    /**
     * Uses the usual 31-multiplier scheme with null counting as 0, so equal keys hash alike; for
     * example, sklepId 2 and sklepKontrId 3 give (31*1+2)*31+3 = 1026.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result +
                (getSklepId() == null ? 0 : this.getSklepId().hashCode());
        result = prime * result +
                (getSklepKontrId() == null ? 0 : this.getSklepKontrId().hashCode());
        return result;
    }
}
