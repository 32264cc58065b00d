/*
 * Holds one parameter option as a caption, an arbitrary value and a chosen flag. Each setter
 * returns the instance, so an option can be built in one chained expression.
 */
package eu.galnolix.pcutils;

public class TParamData {

	private String caption;
	private Object value;
	private boolean choosen;

	public TParamData(String caption, Object value, boolean choosen) {
		super();
		this.caption = caption;
		this.value = value;
		this.choosen = choosen;
	}

	/**
	 * Leaves caption and value null and the flag false until they are set.
	 */
	public TParamData() {
	}

	public String getCaption() {
		return caption;
	}

	public TParamData setCaption(String caption) {
		this.caption = caption;
		return this;
	}

	public Object getValue() {
		return value;
	}

	public TParamData setValue(Object value) {
		this.value = value;
		return this;
	}

	public boolean isChoosen() {
		return choosen;
	}

	public TParamData setChoosen(boolean choosen) {
		this.choosen = choosen;
		return this;
	}
}
