/*
 * Plain holder, not an entity, for a shop id, document id, document number and price. toDbValue
 * encodes the first three as one string and parseFrom decodes it back; cena is never encoded.
 * toString gives a short display form keyed on the document number.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.pcutils.TObjectUtil;

import java.math.BigDecimal;

public class TOmnibusMinCenaDokInfo {
	private Long			sklepId;
	private Long			dokId;
	private String		nrDok;
	private BigDecimal	cena;

	public Long getSklepId() {
		return sklepId;
	}

	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	public Long getDokId() {
		return dokId;
	}

	public void setDokId(Long dokId) {
		this.dokId = dokId;
	}

	public String getNrDok() {
		return nrDok;
	}

	public void setNrDok(String nrDok) {
		this.nrDok = nrDok;
	}

	public BigDecimal getCena() {
		return cena;
	}

	public void setCena(BigDecimal cena) {
		this.cena = cena;
	}

	/**
	 * Each present part gets a letter prefix, with semicolons only between parts. For sklepId 3,
	 * dokId 45 and nrDok "FV/1" the result is "S3;D45;NFV/1"; with only dokId 45 it is "D45"; with
	 * nothing set it is "".
	 */
	public String toDbValue() {
		StringBuilder sb = new StringBuilder();

		if (sklepId != null) {
			sb.append("S");
			sb.append(sklepId);
		}

		if (dokId != null) {
			if (!TObjectUtil.nullOrEmpty(sb.toString()))
				sb.append(";");
			sb.append("D");
			sb.append(dokId);
		}

		if (!TObjectUtil.nullOrEmpty(nrDok)) {
			if (!TObjectUtil.nullOrEmpty(sb.toString()))
				sb.append(";");
			sb.append("N");
			sb.append(nrDok);
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		// Without a document number the result is empty, even if ids exist. Otherwise, for the
		// values above it is "FV/1 [3:45]", and "FV/1 [45]" with no shop.
		if (TObjectUtil.nullOrEmpty(nrDok))
			return "";

		StringBuilder sb = new StringBuilder();
		sb.append(nrDok);
		sb.append(" [");
		if (sklepId != null) {
			sb.append(sklepId);
			sb.append(":");
		}
		if (dokId != null) {
			sb.append(dokId);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Clears the three fields first but leaves cena untouched. Each semicolon-separated part is
	 * dispatched by its first letter and unknown parts are skipped. A number containing ";" is cut
	 * at it, and non-numeric text after S or D throws NumberFormatException.
	 */
	public void parseFrom(String dokInfo) {
		sklepId = null;
		dokId = null;
		nrDok = null;

		if (!TObjectUtil.nullOrEmpty(dokInfo)) {
			String[] splitted = dokInfo.split(";");
			for (String s : splitted) {
				if (s.startsWith("S"))
					sklepId = Long.parseLong(s.substring(1));
				else if (s.startsWith("D"))
					dokId = Long.parseLong(s.substring(1));
				else if (s.startsWith("N"))
					nrDok = s.substring(1);
			}
		}
	}

}
