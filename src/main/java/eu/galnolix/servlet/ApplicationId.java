/*
 * Lists two applications with short codes 200 and 201, returned by getValue for TEntity enum
 * handling, while toString gives the display name.
 */
package eu.galnolix.servlet;

import eu.galnolix.jpadb.model.TEntity;

public enum ApplicationId implements TEntity.IEnumType {
	PCCenniki((short) 200, "PCCenniki"),
	PCRaporty((short) 201, "PCRaporty");

	private Short	id;
	private String	descr;

	private ApplicationId(Short id, String name) {
		this.id = id;
		this.descr = name;
	}

	@Override
	public Short getValue() {
		return id;
	}

	@Override
	public String toString() {
		return descr;
	}

}
