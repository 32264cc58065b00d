/*
 * Prints class internals to standard output through reflection, for inspection.
 */
package eu.galnolix.pcutils;

import eu.galnolix.ui.IViewModuleConsts;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SimpleReflecter {

	/**
	 * Only fields and methods declared by the object's own class are listed, not inherited ones. A
	 * field that cannot be read prints a notice and the loop moves on.
	 */
	public static void showFieldsWithValues(Object object) {
		Class<?> objectClass = object.getClass();

		Field[] fields = objectClass.getDeclaredFields();
		Method[] methods = objectClass.getDeclaredMethods();

		System.out.println("Wewnatrz klasy: " + objectClass.getName());

		for (Field f : fields) {
			try {
				f.setAccessible(true);
				System.out.println("Field name: " + f.getName() + " = " + f.get(object));
			} catch (Exception e) {
				System.out.println("Nie mozna uzyskac dostepu do pola!!!");
			}
		}

		for (Method m : methods) {
			m.setAccessible(true);
			System.out.println("Method name: " + m.getName());
		}

	}

	/**
	 * Stops at the first declared field whose value equals moduleId and prints its name. Nothing
	 * is printed when no field matches.
	 */
	public static void showModuleName(Integer moduleId, IViewModuleConsts v) {

		Class<?> viewModuleConsts = v.getClass();
		Field[] fields = viewModuleConsts.getDeclaredFields();
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				if (!f.get(viewModuleConsts).equals(moduleId))
					continue;
				System.out.println("Nazwa Modulu: " + f.getName());
				return;
			} catch (Exception e) {
				System.out.println("Nie mozna uzyskac dostepu do pola!!!");
			}
		}
	}

}
