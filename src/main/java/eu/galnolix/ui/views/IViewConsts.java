/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package eu.galnolix.ui.views;

public class IViewConsts {

}
