/*
 * JPA entity for table TaskLog, recording one run of a task: its type, name, start and stop
 * timestamps, status, and a many-to-one link to TTask through column taskId. Type and status are
 * stored as Short codes. The AsEnum accessors convert between those codes and the LogTyp and
 * LogStatus constants through each constant's getValue. A new instance starts with start set to
 * the current time, type OTHER and status SUCCESS, and the string constants give callers property
 * paths and query texts.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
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

@Entity
@Table(name = "TaskLog")
public class TTaskLog extends TEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/* Properties */
	public static final String P_TASK_ID = "task.taskId";
	public static final String P_NAZWA = "nazwa";
	public static final String P_START = "start";
	public static final String P_STOP = "stop";
	public static final String P_TYP_AS_ENUM = "typAsEnum";
	public static final String P_STATUS_AS_ENUM = "statusAsEnum";
	public static final String P_STATUS = "status";
	
	/**
	 * Selects the TTask whose taskId matches ???.task.taskId, but only when that task has typ 11
	 * and ???.status is 3 (RUNNING) or 2 (FAILURE), using the LogStatus codes below.
	 */
	public static final String SQ_UPGRADE_RUNNING_OR_FAILTURE = 
			"SELECT  t from TTask t WHERE " +
			" t.taskId = ???.task.taskId " +
			" AND t.typ = 11 " +
			" AND" +
			" (???.status = 3 OR ???.status = 2) ";
	
	public static final String SQ_LAST_UPGRADE_FAILTURE = "SELECT t from TTask t WHERE ";
		 
	public static final String SQ_UPGRADE_RUNNING = "SELECT t from TTask t WHERE ";
	
	/**
	 * Native SQL that sets status ?1 on every TaskLog row still at code 3 (RUNNING) whose taskId
	 * is in the list ?2.
	 */
	public static final String NSQL_SET_STATUS_FOR_TASKS = "Update TaskLog set status = ?1 WHERE status = 3"
			+ " AND  taskId IN (?2) ";

	/**
	 * toString returns the label, so displays show it, while name() still returns the constant
	 * name; getValue is the code written to the status column. The codes are 1, 2, 3 and 5, and
	 * none is 4.
	 */
	public enum LogStatus implements IEnumType {
		SUCCESS("Zakończone", 1),
		FAILURE("Błąd", 2),
		RUNNING("W trakcie działania", 3),
		CANCELING("W trakcie zatrzymywania", 5);
		
		private final String name;
		private final Short value;

		LogStatus(String n, int v) {
			this.name = n;
			this.value = new Short((short)v);
		}
		
		public String toString() {
			return name;
		}
		
		public Short getValue() {
			return value;
		}
	}

	public enum LogTyp implements IEnumType {
		SCHEDULED_TASK("Zaplanowane zadanie", 1),
		OTHER("Inne", 2);
		
		private final String name;
		private final Short value;

		LogTyp(String n, int v) {
			this.name = n;
			this.value = new Short((short)v);
		}
		
		public String toString() {
			return name;
		}
		
		public Short getValue() {
			return value;
		}
	}
	
	private Long taskLogId;
	private Short typ = LogTyp.OTHER.getValue();
	private String nazwa;
	private Date start = new Date();
	private Date stop;
	private Short status = LogStatus.SUCCESS.getValue();
	private TTask task;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getTaskLogId() {
		return taskLogId;
	}

	public void setTaskLogId(Long cennikLogId) {
		this.taskLogId = cennikLogId;
	}

	@ManyToOne
	@JoinColumn(name = "taskId")
	public TTask getTask() {
		return task;
	}

	public void setTask(TTask task) {
		this.task = task;
	}

	public Short getTyp() {
		return this.typ;
	}

	public void setTyp(Short typ) {
		this.typ = typ;
	}
	
	@Transient
	@ALabel(formFieldLabel="Typ zadania")
	public LogTyp getTypAsEnum() {
		return TEntity.getEnumValue(LogTyp.values(), getTyp());
	}

	public void setTypAsEnum(LogTyp typ) {
		// A null argument throws NullPointerException at typ.getValue().
		setTyp(typ.getValue());
	}

	@ADescription
	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		// A name over 50 characters keeps only its first 49, so a 60-character name is stored as
		// 49 characters, while one of exactly 50 is kept whole.
		if (nazwa != null && nazwa.length() > 50)
			this.nazwa = nazwa.substring(0, 49);
		else
			this.nazwa = nazwa;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getStop() {
		return stop;
	}

	public void setStop(Date stop) {
		this.stop = stop;
	}

	public short getStatus() {
		return this.status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
	
	@Transient
	@ALabel(formFieldLabel="Status")
	@AJpql(propertyFilterExpression = "???." + P_STATUS)
	public LogStatus getStatusAsEnum() {
		return TEntity.getEnumValue(LogStatus.values(), getStatus());
	}

	public void setStatusAsEnum(LogStatus status) {
		setStatus(status.getValue());
	}
}
