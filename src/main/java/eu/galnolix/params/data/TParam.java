/*
 * Maps one row of the RapParam table as a JPA entity keyed by an embedded TParamPK of group and
 * shortcut, with an order number, a text value and a byte payload. The P_ constants are property
 * paths used to build JPQL filters and sorters. The transient getters derive display text and an
 * enum from the key through TParamUtil, so they need the key set.
 */
package eu.galnolix.params.data;

import eu.galnolix.jpadb.model.ATreeStructure;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Declares the key's group property as the tree parent id.
 */
@ATreeStructure(joinPropertyId = "", parentIdProperty = TParam.P_RAP_GRUPA, rootIdsFilterClause = "", rootIdsQueryName = "", childrenIdsQueryName = "")
@Entity
@Table(name = "RapParam")
public class TParam extends TEntity {

    private static final long serialVersionUID = 1L;

    /**
     * These paths run through the embedded key, so filters on group or shortcut reach the key
     * columns.
     */
    public static final String P_RAP_GRUPA = "primaryKey.rapGrupaSkrot";
    public static final String P_SKROT = "primaryKey.skrot";
    public static final String P_SKROT_OPIS = "skrotOpis";
    public static final String P_WARTOSC = "wartosc";
    public static final String P_LP = "lp";

    private TParamPK primaryKey;

    private Short lp;

    private String wartosc;

    private byte[] lista;

    public TParam() {
    }

    /**
     * Primary key jest żródłem prawdy dla ID!!!
     */
    @EmbeddedId
    public TParamPK getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(TParamPK primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Short getLp() {
        return lp;
    }

    public void setLp(Short v) {
        lp = v;
    }

    public String getWartosc() {
        return wartosc;
    }

    public void setWartosc(String wartosc) {
        this.wartosc = wartosc;
    }

    public byte[] getLista() {
        return lista;
    }

    public void setLista(byte[] lista) {
        this.lista = lista;
    }

    @Transient
    public String getSkrotOpis() {
        // A key with an empty skrot names a whole group and shows the group's display form; any
        // other key shows its parameter's display name.
        if (getPrimaryKey().getSkrot().isEmpty()) {
            return TParamUtil.getGrupaDisplayForm(getPrimaryKey().getRapGrupaSkrot());
        } else {
            return TParamUtil.getParamEnum(getPrimaryKey()).getNazwaDisplayForm();
        }
    }

    @Transient
    public TParamUtil.TParamEnum getParamEnum() {
        return TParamUtil.getParamEnum(getPrimaryKey());
    }
}
