/*
 * JPA entity on table Task describing a scheduled job: its trigger mode, start date, interval unit
 * and count, an optional object reference, its owner and a link to the log of its last run.
 * Trigger mode, interval and object type are stored as Short columns. The nested enums give typed
 * views over those columns through transient getters and setters that write back each constant's
 * value. getNextStart combines the trigger mode, start date, last log or uruchomiono, and the
 * interval to work out the next run time.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.TEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

@Entity
@Table(name = "Task")
public class TTask extends TEntity {

	/**
	 * The number written to the wyzwalanie column is each constant's value, not its ordinal:
	 * WYLACZONY is declared fifth but stored as 0.
	 */
	public enum TWyzwalanie implements IEnumType {
		JEDNOKROTNIE("Jednokrotnie", 1), JEDNOKROTNIE_DATA("Jednokrotnie o ustalonej dacie", 2), OKRESOWO("Okresowo",
				3), OKRESOWO_DATA("Okresowo od ustalonej daty",
						4), WYLACZONY("Wyłączone", 0), START_APP("Przy starcie aplikacji", 5),
		/**
		 * Wyzwalanie wyznaczone na podstawie parametrów aplikacji.
		 */
		ZDEFINIOWANE_ZEW("Wg parametrów aplikacji", 6), CRON("Wg wyrażenia cron", 7);

		private final String name;
		private final Short value;

		TWyzwalanie(String n, int v) {
			name = n;
			value = (short) v;
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	/**
	 * Unit used by getNextStart when adding ilosc to the last start: minutes, hours counted as 60
	 * minutes each, or days.
	 */
	public enum TInterwal implements IEnumType {
		MINUTA("Minuta", 1), GODZINA("Godzina", 2), DZIEN("Dzień", 3);

		private final String name;
		private final Short value;

		TInterwal(String n, int v) {
			name = n;
			value = (short) v;
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	/**
	 * Stored in obiektTyp through its value; new tasks start with BRAK.
	 */
	public enum TTypObiektu implements IEnumType {
		BRAK("Brak", 1), CENNIK("Cennik", 2), RAPORT("Raport", 3);

		private final String name;
		private final Short value;

		TTypObiektu(String n, int v) {
			name = n;
			value = (short) v;
		}

		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	private static final long serialVersionUID = -8662317164915666354L;

	/**
	 * Holds the simple class name, "TTask".
	 */
	public static final String E_NAME = TTask.class.getSimpleName();

	/**
	 * Property names as strings; the ostatniLog. ones reach into the linked TTaskLog, and
	 * P_NAST_WYK_START names the computed nextStart, which has no column.
	 */
	public static final String P_TYP = "typ";
	public static final String P_OPIS = "opis";
	public static final String P_WYZWALANIE = "wyzwalanie";
	public static final String P_WYZWALANIE_AS_ENUM = "wyzwalanieAsEnum";
	public static final String P_START = "start";
	public static final String P_INTERWAL_AS_ENUM = "interwalAsEnum";
	public static final String P_ILOSC = "ilosc";
	public static final String P_WLASCICIEL = "wlasciciel";
	public static final String P_OSTATNI_LOG = "ostatniLog";
	public static final String P_PARAMETRY = "parametry";
	public static final String P_TYP_OBIEKTU = "obiektTyp";
	public static final String P_TYP_OBIEKTU_AS_ENUM = "obiektTypAsEnum";
	public static final String P_OBIEKT_ID = "obiektId";
	public static final String P_URUCHOMIONO = "uruchomiono";
	public static final String P_OST_WYK_START = "ostatniLog.start";
	public static final String P_OST_WYK_STOP = "ostatniLog.stop";
	public static final String P_OST_WYK_STATUS_AS_ENUM = "ostatniLog.statusAsEnum";

	public static final String P_NAST_WYK_START = "nextStart";

	public static final String P_OBIEKT_DESCRIPTION = "obiektDescription";

	public static final String P_TYP_APLIKACJI = "typAplikacji";

	private Long taskId;
	private Short typ;

	/**
	 * The defaults describe a new task that is switched off (WYLACZONY), starts now, repeats every
	 * 1 day and refers to no object (BRAK).
	 */
	private String opis = "";
	private Short wyzwalanie = TWyzwalanie.WYLACZONY.getValue(); // Jednokrotnie, Jednokrotnie o ustalonej dacie,
																	// Okresowo. Okresowo
																	// od ustalonej daty, Wyłączony
	private Date start = new Date(); // Data i godzina startu taska
	private Short interwal = TInterwal.DZIEN.getValue(); // Interwał pomiędzy wykonaniami
	private Integer ilosc = 1; // Co ile interwałów wykonywać task
	private Long obiektId;

	private Short obiektTyp = TTypObiektu.BRAK.getValue();

	private String parametry = "";

	private TUzytkownik wlasciciel; // Użytkownik, który utworzył zadanie

	private TTaskLog ostatniLog; // Referencja do log-a ostatniego wykonania

	private Short typAplikacji;

	/**
	 * IDENTITY leaves taskId null until the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Short getTyp() {
		return typ;
	}

	public void setTyp(Short typ) {
		this.typ = typ;
	}

	@ADescription
	@ALabel(formFieldLabel = "Nazwa", viewColumnLabel = "Nazwa")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public Short getWyzwalanie() {
		return wyzwalanie;
	}

	public void setWyzwalanie(Short wyzwalanie) {
		this.wyzwalanie = wyzwalanie;
	}

	/**
	 * Transient view of wyzwalanie; the filter expression points at the stored wyzwalanie column,
	 * since this enum property itself has no column.
	 */
	@Transient
	@ALabel(formFieldLabel = "Sposób wyzwalania", viewColumnLabel = "Wyzwalanie")
	@AJpql(propertyFilterExpression = "???." + P_WYZWALANIE)
	public TWyzwalanie getWyzwalanieAsEnum() {
		return getEnumValue(TWyzwalanie.values(), getWyzwalanie());
	}

	/**
	 * v must be non-null, as v.getValue() is called on it; the same holds for setInterwalAsEnum.
	 */
	public void setWyzwalanieAsEnum(TWyzwalanie v) {
		this.setWyzwalanie(v.getValue());
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Data startowa")
	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Short getInterwal() {
		return interwal;
	}

	public void setInterwal(Short interwal) {
		this.interwal = interwal;
	}

	/**
	 * Same pattern as getWyzwalanieAsEnum, with the filter aimed at the stored interwal column.
	 */
	@Transient
	@ALabel(formFieldLabel = "Jednostka czasu", viewColumnLabel = "Jedn. czasu")
	@AJpql(propertyFilterExpression = "???.interwal")
	public TInterwal getInterwalAsEnum() {
		return getEnumValue(TInterwal.values(), getInterwal());
	}

	public void setInterwalAsEnum(TInterwal v) {
		this.setInterwal(v.getValue());
	}

	@ALabel(formFieldLabel = "Częstotliwość", viewColumnLabel = "Co ile")
	public Integer getIlosc() {
		return ilosc;
	}

	public void setIlosc(Integer ilosc) {
		this.ilosc = ilosc;
	}

	public Long getObiektId() {
		return obiektId;
	}

	public void setObiektId(Long obiektId) {
		this.obiektId = obiektId;
	}

	public Short getObiektTyp() {
		return obiektTyp;
	}

	public void setObiektTyp(Short obiektTyp) {
		this.obiektTyp = obiektTyp;
	}

	@ALabel(formFieldLabel = "Wyrażenie cron", viewColumnLabel = "Wyrażenie cron")
	public String getParametry() {
		return parametry;
	}

	public void setParametry(String parametry) {
		this.parametry = parametry;
	}

	@ManyToOne
	@JoinColumn(name = "uzId")
	public TUzytkownik getWlasciciel() {
		return wlasciciel;
	}

	public void setWlasciciel(TUzytkownik wlasciciel) {
		this.wlasciciel = wlasciciel;
	}

	/**
	 * Last-run log, joined through column OstatniTaskLogId; its statusAsEnum is shown as the
	 * Status column, and getNextStart reads its start.
	 */
	@ManyToOne
	@JoinColumn(name = "OstatniTaskLogId")
	@ALabels(labels = { @ALabel(propId = "statusAsEnum", viewColumnLabel = "Status") })
	public TTaskLog getOstatniLog() {
		return ostatniLog;
	}

	public void setOstatniLog(TTaskLog ostatniLog) {
		this.ostatniLog = ostatniLog;
	}

	public Short getTypAplikacji() {
		return typAplikacji;
	}

	public void setTypAplikacji(Short typAplikacji) {
		this.typAplikacji = typAplikacji;
	}

	/**
	 * The result depends first on whether the task has ever run: neither a last log nor
	 * uruchomiono means a first run, otherwise the next time is derived from the last start.
	 */
	@Transient
	@ALabel(formFieldLabel = "Następne uruchomienie")
	public Date getNextStart() {
		if (getOstatniLog() == null && getUruchomiono() == null) {
			// First run: the immediate kinds get now plus one minute, the date kinds get their
			// start date, and CRON, the only constant with no case here, gets null.
			switch (getWyzwalanieAsEnum()) {
			case WYLACZONY:
			case JEDNOKROTNIE:
			case OKRESOWO:
			case START_APP:
			case ZDEFINIOWANE_ZEW: {
				IDateTime dt = TDateTimeFactory.createDateTime();
				dt.addMinutes(1);
				return dt.getTime();
			}
			case JEDNOKROTNIE_DATA:
			case OKRESOWO_DATA:
				return getStart();
			default:
				// brak poprzedniego uruchomienia, od ktorego mozna liczyc
				return null;
			}
		}

		// A linked log wins over uruchomiono; uruchomiono is used only when no log is linked.
		Date lastStart = null;
		if (getOstatniLog() == null && getUruchomiono() != null)
			lastStart = getUruchomiono();
		else
			lastStart = getOstatniLog().getStart();
		// Date kinds return start while it still lies after the last run. Once it has passed,
		// JEDNOKROTNIE_DATA returns null and OKRESOWO_DATA joins OKRESOWO in adding one interval.
		// Every other kind returns null after a run, including WYLACZONY, JEDNOKROTNIE, START_APP,
		// ZDEFINIOWANE_ZEW and CRON.
		switch (getWyzwalanieAsEnum()) {
		case JEDNOKROTNIE_DATA:
		case OKRESOWO_DATA:
			if (getStart().after(lastStart))
				return getStart();
			if (getWyzwalanieAsEnum() == TWyzwalanie.JEDNOKROTNIE_DATA)
				return null;
			break;
		case OKRESOWO:
			break;
		default:
			return null;
		}
		// Example: a last start at 10:00 with GODZINA and ilosc 2 adds 120 minutes, giving 12:00;
		// DZIEN with ilosc 1 gives 10:00 the next day.
		IDateTime dt = TDateTimeFactory.createDateTime(lastStart);
		switch (getInterwalAsEnum()) {
		case MINUTA:
			dt.addMinutes(getIlosc());
			break;
		case GODZINA:
			dt.addMinutes(getIlosc() * 60);
			break;
		case DZIEN:
			dt.addDays(getIlosc());
			break;
		default:
		}
		return dt.getTime();
	}

	@ALabel(formFieldLabel = "Ost. uruchomienie")
	@Temporal(TemporalType.TIMESTAMP)
	public Date getUruchomiono() {
		return uruchomiono;
	}

	public void setUruchomiono(Date uruchomiono) {
		this.uruchomiono = uruchomiono;
	}

	/**
	 * Time of the last run, used by getNextStart only when no ostatniLog is linked.
	 */
	private Date uruchomiono;

	/**
	 * Identity rests on taskId alone: tasks not yet saved have a null taskId, all compare equal to
	 * each other and hash to 31, and a task's hash changes once its id is assigned.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TTask other = (TTask) obj;
		if (taskId == null) {
			if (other.taskId != null)
				return false;
		} else if (!taskId.equals(other.taskId))
			return false;
		return true;
	}

	/**
	 * Transient; returns an empty string for every task, whatever parametry holds.
	 */
	@Transient
	public String getCronExpression() {
		return "";
	}
}
