/*
 * JPA entity for one column's display settings within a module configuration, stored in table
 * ModulColKonfig: width, collapsed and sort state, position, several flags, filter label, header
 * and tooltip. Each row hangs off a TModulKonfig through a two-column join on uzId and modulId.
 * The single key colId is stored as text that also carries the module and user id. setColId builds
 * that text from the linked table and getColId strips it back off. So setTable has to be called
 * before setColId.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ModulColKonfig")
public class TModulColKonfig extends TEntity implements Serializable{
	private static final long		serialVersionUID	= 1L;

	/**
	 * Sole primary key; after setColId it holds e.g. "cena_5_12" for column "cena", module 5 and
	 * user 12. That is how the same column name stays distinct across modules and users.
	 */
	@Id
	/** id kolumny */
	private String						colId;

	/** szerokosc komorki */
	private Integer					width;

	/** czy zwinieta */
	private TBoolean 					collapsed;

	/** czy sortowana */
	private TBoolean 					sorted;

	/** czy sortowana w kierunku rosnącym */
	private TBoolean 					sortedAscending;

	/** kolejnosc kolumn */
	private Integer					orderNo;

	/** ikonka/runda w komórce */
	private TBoolean						link;

	/** opis towaru */
	private TBoolean 					itemDescription;

	private TBoolean						editable;

	private TBoolean						iconOnly;

	private TBoolean						sortable;

	private TBoolean						filterable;

	private TBoolean						filtered;

	private TBoolean						refreshAfterValueChange;

	/** etykieta filtra */
	private String						filterLabel;

	/** naglowek/etykieta kolumny */
	private String						header;

	/** tooltip */
	private String						tooltip;

	/** moduł */
	@ManyToOne
	@JoinColumns( {
			// Both join columns reference the two-part key of TModulKonfig, matching the fields of
			// TModulKonfigPK. TModulKonfig.cols maps back through this field by the name "table",
			// so renaming it breaks that mappedBy.
			@JoinColumn(name = "uzId", referencedColumnName = "uzId"),
			@JoinColumn(name = "modulId", referencedColumnName = "modulId")
			})
	private TModulKonfig			table;
	
	
	public TModulColKonfig() {
	}

	/**
	 * Stores colId exactly as given, without the module and user suffix that setColId appends, and
	 * leaves table and every other flag null.
	 */
	public TModulColKonfig(String colId, Integer width, TBoolean collapsed, TBoolean sorted, TBoolean sortedAscending,
			Integer orderNo) {
		super();
		this.colId = colId;
		this.width = width;
		this.collapsed = collapsed;
		this.sorted = sorted;
		this.sortedAscending = sortedAscending;
		this.orderNo = orderNo;
	}

	public TModulKonfig getTable() {
		return table;
	}

	/**
	 * This side owns the join columns, so the link to the module is persisted from here and not
	 * from TModulKonfig.cols. It must be set before setColId.
	 */
	public void setTable(TModulKonfig table) {
		this.table = table;
	}

	/**
	 * Returns the text before the first underscore, e.g. "cena_5_12" gives "cena". An id with its
	 * own underscore is cut there: "cena_netto_5_12" gives "cena". A null colId throws
	 * NullPointerException.
	 */
	public String getColId() {
		String[] id = colId.split("_");
		return id[0];
	}

	/**
	 * @param colId - id komorki
	 * id kolumny jako klucz glowny jest zlozony z col-id, modul-id i uz-id
	 */
	public void setColId(String colId) {
		// Reads modulId and uzId from table, so with table still null this throws
		// NullPointerException. It builds from the argument, not the field, so calling it again
		// replaces the suffix rather than doubling it.
		this.colId = colId + "_" + table.getModulId() + "_" + table.getUzId();
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public TBoolean getCollapsed() {
		return collapsed;
	}

	public void setCollapsed(TBoolean collapsed) {
		this.collapsed = collapsed;
	}

	public TBoolean getSorted() {
		return sorted;
	}

	public void setSorted(TBoolean sorted) {
		this.sorted = sorted;
	}

	public TBoolean getSortedAscending() {
		return sortedAscending;
	}

	public void setSortedAscending(TBoolean sortedAscending) {
		this.sortedAscending = sortedAscending;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public TBoolean getLink() {
		return link;
	}

	public void setLink(TBoolean link) {
		this.link = link;
	}

	public TBoolean getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(TBoolean itemDescription) {
		this.itemDescription = itemDescription;
	}

	public TBoolean getEditable() {
		return editable;
	}

	public void setEditable(TBoolean editable) {
		this.editable = editable;
	}

	public TBoolean getIconOnly() {
		return iconOnly;
	}

	public void setIconOnly(TBoolean iconOnly) {
		this.iconOnly = iconOnly;
	}

	public TBoolean getSortable() {
		return sortable;
	}

	public void setSortable(TBoolean sortable) {
		this.sortable = sortable;
	}

	public TBoolean getFilterable() {
		return filterable;
	}

	public void setFilterable(TBoolean filterable) {
		this.filterable = filterable;
	}

	public TBoolean getFiltered() {
		return filtered;
	}

	public void setFiltered(TBoolean filtered) {
		this.filtered = filtered;
	}

	public TBoolean getRefreshAfterValueChange() {
		return refreshAfterValueChange;
	}

	public void setRefreshAfterValueChange(TBoolean refreshAfterValueChange) {
		this.refreshAfterValueChange = refreshAfterValueChange;
	}

	public String getFilterLabel() {
		return filterLabel;
	}

	public void setFilterLabel(String filterLabel) {
		this.filterLabel = filterLabel;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
