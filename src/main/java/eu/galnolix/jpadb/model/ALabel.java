/*
 * Runtime method annotation that bundles the display texts for one property: form field label,
 * view column label and tooltip, database column name and filter label, all empty unless set.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ALabel
{
	String propId() default "";
	String formFieldLabel() default "";
	String viewColumnLabel() default "";
	String viewColumnTooltip() default "";
	String dbColumnName() default "";
	String filterLabel() default "";
}
