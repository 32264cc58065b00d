/*
 * Runtime method annotation holding a required JPQL filter expression and an optional sorter
 * expression that defaults to empty.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AJpql
{
	String propertyFilterExpression();
	String propertySorterExpression() default "";
}
