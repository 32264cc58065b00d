/*
 * A single check that accepts or rejects any value.
 */
package eu.galnolix.ui;

public interface IValidationRule {
	
	boolean isValid(Object value);		
}
