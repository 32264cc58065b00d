/*
 * Runtime method annotation with no members, so its presence alone carries the information when
 * read by reflection.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ASimpleLookup
{
	
}
