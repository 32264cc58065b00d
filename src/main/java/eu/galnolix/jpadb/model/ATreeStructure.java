/*
 * Runtime class-level annotation describing a parent-child tree: the parent id property, join
 * property and root filter clause are required, while two query names default to empty.
 */
package eu.galnolix.jpadb.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ATreeStructure
{

	String parentIdProperty();

	String joinPropertyId();

	String rootIdsFilterClause();

	String rootIdsQueryName() default "";

	String childrenIdsQueryName() default "";

}
