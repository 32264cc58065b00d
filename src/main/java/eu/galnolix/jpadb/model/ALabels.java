/*
 * Runtime method annotation that groups several ALabel entries on one method, because ALabel
 * itself is not repeatable.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ALabels
{
	ALabel[] labels();
}
