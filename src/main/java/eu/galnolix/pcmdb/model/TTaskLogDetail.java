/*
 * JPA entity for table TaskLogDetail, holding one timestamped entry (data, nazwa, opis) of a task
 * log, tied many-to-one to TTaskLog through column taskLogId. The P_ constants name property paths
 * that reach through taskLog to the log's dates and status, and on to its task, for use in
 * queries. The named native query NQ_DELETE removes every detail row of one log, and SQL_CLEAR_LOG
 * holds native text for clearing a task's history.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "TaskLogDetail")
@NamedNativeQueries({ @NamedNativeQuery(name = TTaskLogDetail.NQ_DELETE, query = "delete from TaskLogDetail where TaskLogId=?1") })
public class TTaskLogDetail extends TEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// Registered name of the native delete declared on the class; its ?1 is the TaskLogId whose
	// details are removed.
	public static final String NQ_DELETE =  "TTaskLogDetail.delete";
	public static final String NQ_CLEAR_LOG = "TTaskLogDetail.clear";
	public static final String P_TASK_ID = "taskLog.task.taskId";
	public static final String P_TASKLOG_ID = "taskLog.taskLogId";
	public static final String P_DATA = "data";
	public static final String P_NAZWA = "nazwa";
	public static final String P_OPIS = "opis";
	public static final String P_TASK_START = "taskLog.start";
	public static final String P_TASK_STOP = "taskLog.stop";
	public static final String P_TASK_STATUS_AS_ENUM = "taskLog.statusAsEnum";
	public static final String P_TASK_STATUS = "taskLog.status";
	
	// Two statements joined by CRLF in one string; the first deletes details of all logs of task
	// ?1, the second deletes that task's logs other than log ?2.
	public static final String SQL_CLEAR_LOG = "delete from TaskLogDetail where TaskLogId in (select tl.taskLogId from TaskLog tl join Task t on (tl.TaskId = t.TaskId and tl.TaskId = ?1))\r\n" + 
			"delete from TaskLog where taskId = ?1 and taskLogId <> ?2";

	private Long taskLogDetailsId;
	private Date data;
	private String nazwa;
	private String opis;
	private TTaskLog taskLog;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getTaskLogDetailsId() {
		return taskLogDetailsId;
	}

	public void setTaskLogDetailsId(Long taskLogDetailsId) {
		this.taskLogDetailsId = taskLogDetailsId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	@ADescription
	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		// A text over 255 characters keeps only its first 254, so 300 characters are stored as
		// 254. A null text throws NullPointerException at length().
		this.opis = opis.length() <= 255 ? opis : opis.substring(0, 254);
	}

	@ManyToOne
	@JoinColumn(name = "taskLogId")
	public TTaskLog getTaskLog() {
		return taskLog;
	}

	public void setTaskLog(TTaskLog taskLog) {
		this.taskLog = taskLog;
	}
	
	// Transient, so it has no column, and every entry reports an empty icon string.
	@Transient
	public String getIcon() {
		return "";
	}

}
