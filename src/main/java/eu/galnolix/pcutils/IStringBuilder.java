/*
 * Declares a variadic append that returns the builder for chaining.
 */
package eu.galnolix.pcutils;

public interface IStringBuilder {
    IStringBuilder append(Object... objects);
}
