/*
 * JPA entity for table PCDBZMIANA recording a change, keyed by TPCDBZmianaPK whose data and
 * dotyczy fields the P_ paths name. Change type and status are stored as Short codes. Three enums
 * pair each code with a label, and the transient AsEnum accessors convert between the code and the
 * constant, so only the Short columns are persisted.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.servlet.ApplicationId;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "PCDBZMIANA")
public class TPCDBZmiana extends TEntity {
	private static final long	serialVersionUID	= 1L;

	public static final String	P_DATA		= "primaryKey.data";
	public static final String	P_DOTYCZY	= "primaryKey.dotyczy";
	public static final String	P_STATUS		= "status";

	public enum TDotyczy implements TEntity.IEnumType {
		/**
		 * WSPOLNE shares PCCenniki's name but has value 0, so toString cannot tell it from
		 * PCCENNIKI and only the stored value distinguishes them.
		 */
		WSPOLNE(ApplicationId.PCCenniki.toString(), 0),
		PCCENNIKI(ApplicationId.PCCenniki.toString(), ApplicationId.PCCenniki.getValue()),
		PCRAPORTY(ApplicationId.PCRaporty.toString(), ApplicationId.PCRaporty.getValue());

		private final String	name;
		private final Short	value;

		private TDotyczy(String n, int v) {
			name = n;
			// The int is narrowed to short before boxing, so codes must fit in the short range.
			value = new Short((short) v);
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	public enum TStatus implements TEntity.IEnumType {
		/**
		 * NEW is 0 and DONE is 1; the two application constants take their values from
		 * ApplicationId.
		 */
		NEW("nowy", 0),
		DONE("obs\u0142u\u017cony", 1),
		PCCENNIKI(ApplicationId.PCCenniki.toString(), ApplicationId.PCCenniki.getValue()),
		PCRAPORTY(ApplicationId.PCRaporty.toString(), ApplicationId.PCRaporty.getValue());

		private final String	name;
		private final Short	value;

		private TStatus(String n, int v) {
			name = n;
			value = new Short((short) v);
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	public enum TTyp implements TEntity.IEnumType {
		/**
		 * Codes run 1 to 3, so 0 matches no constant.
		 */
		INSERT("insert", 1),
		UPDATE("update", 2),
		DELETE("delete", 3);

		private final String	name;
		private final Short	value;

		private TTyp(String n, int v) {
			name = n;
			value = new Short((short) v);
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	private TPCDBZmianaPK	primaryKey;
	private Short 				typ;
	private Short				status;

	@EmbeddedId
	public TPCDBZmianaPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TPCDBZmianaPK pk) {
		this.primaryKey = pk;
	}

	public Short getTyp() {
		return typ;
	}

	public void setTyp(Short v) {
		this.typ = v;
	}

	@Transient
	public TTyp getTypAsEnum() {
		return (TTyp) TEntity.getEnumValue(TTyp.values(), this.getTyp());
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public void setTypAsEnum(TTyp v) {
		this.typ = ((TTyp)v).getValue();
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short v) {
		this.status = v;
	}

	@Transient
	public TStatus getStatusAsEnum() {
		return (TStatus) TEntity.getEnumValue(TStatus.values(), this.getStatus());
	}

	public void setStatusAsEnum(TStatus v) {
		this.status = ((TStatus)v).getValue();
	}


}
