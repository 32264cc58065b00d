/*
 * Lets a parent module store and return the selector's last selected id.
 */
package eu.galnolix.ui.modules;

public interface IHeaderDetailParent {

	Object getSelectorItemId();

	void setSelectorItemId(Object selectorItemId);
}
