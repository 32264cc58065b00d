/*
 * Runtime-retained marker for methods, carrying an optional nestedPropertyId string that is empty
 * by default.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ADescription
{
	String nestedPropertyId() default "";
}
