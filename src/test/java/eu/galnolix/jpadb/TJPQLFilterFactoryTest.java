/*
 * Runs filters built by TJPQLFilterFactory against five users inserted once for the class. Each
 * filter is ANDed with an id window over those users and read through getEntityList, sorted by id.
 * The row count from getCountOfEntities must equal the list size. The last test feeds the same
 * kinds of filters to in-memory matching on item properties and requires the same rows the
 * database returns.
 */
package eu.galnolix.jpadb;

import static org.junit.Assert.assertEquals;

import eu.galnolix.TTestApp;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TFilteredProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The filters as the views build them, run through TJPADatabase on users 3101-3105:
 * 3101 jpq_anna Nowak 1, 3102 jpq_bartek Kowalski 0, 3103 jpq_celina (null) 1,
 * 3104 jpq_darek Nowakowski (null), 3105 jpq_ewa Zielińska 1; privileges 3101:3, 3102:3, 3105:3 and 5.
 */
public class TJPQLFilterFactoryTest {

	/**
	 * The entity class given to every factory call and query below.
	 */
	private static final Class<TUzytkownik> U = TUzytkownik.class;
	private static TJPADatabase db;

	@BeforeClass
	public static void sampleRows() throws Exception {
		db = TTestApp.db();
		// The rows are inserted once for the whole class, so a test that changes them changes what
		// every later test sees.
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uzytkownik (UzId, Identyfikator, Nazwisko, Aktywny) VALUES "
				+ "(3101, 'jpq_anna', 'Nowak', 1), (3102, 'jpq_bartek', 'Kowalski', 0), (3103, 'jpq_celina', NULL, 1), "
				+ "(3104, 'jpq_darek', 'Nowakowski', NULL), (3105, 'jpq_ewa', 'Zielińska', 1)");
		// User 3105 holds two privileges, which lets a test require both at once; 3103 and 3104
		// hold none.
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uprawnienie (UzId, Rodzaj) VALUES (3101, 3), (3102, 3), (3105, 3), (3105, 5)");
	}

	/**
	 * Keeps every query to ids 3101-3105, so other users in the database cannot change the
	 * expected lists.
	 */
	private static IJPQLFilter scope() {
		return TJPQLFilterFactory.and(TJPQLFilterFactory.greaterOrEqual(U, "uzId", 3101L), TJPQLFilterFactory.lessOrEqual(U, "uzId", 3105L));
	}

	/**
	 * Ascending by id, so the result lists compare in a fixed order whatever order the filter's
	 * values came in.
	 */
	private static TJPQLSorter byId() {
		return new TJPQLSorter().addPropertySorter(U, "uzId", true);
	}

	private static List<Long> ids(List<TUzytkownik> users) {
		List<Long> ids = new ArrayList<Long>();
		for (TUzytkownik u : users) {
			ids.add(u.getUzId());
		}
		return ids;
	}

	/** The ids the database returns for the filter within the sample rows, checked against the count. */
	private static List<Long> ids(IJPQLFilter f) {
		// For example, equal(identyfikator, "jpq_bartek") becomes uzId in 3101-3105 AND
		// identyfikator = 'jpq_bartek', which gives [3102].
		IJPQLFilter scoped = TJPQLFilterFactory.and(scope(), f);
		List<Long> ids = ids(db.getEntityList(U, scoped, byId()));
		// Counting with the same filter checks that the count query applies the same condition as
		// the list query.
		assertEquals(ids.size(), db.getCountOfEntities(U, scoped));
		return ids;
	}

	private static List<Long> list(long... ids) {
		List<Long> l = new ArrayList<Long>();
		for (long id : ids) {
			l.add(id);
		}
		return l;
	}

	@Test
	public void comparisonOperatorsAndSorting() {
		assertEquals(list(3101, 3102, 3103, 3104, 3105), ids(db.getEntityList(U, scope(), byId())));
		assertEquals(list(3102), ids(TJPQLFilterFactory.equal(U, TUzytkownik.P_IDENTYFIKATOR, "jpq_bartek")));
		// NULL aktywny (3104) is neither equal nor unequal
		assertEquals(list(3102), ids(TJPQLFilterFactory.notEqual(U, TUzytkownik.P_AKTYWNY, (short) 1)));
		// greater is strict, so 3103 itself is excluded.
		assertEquals(list(3104, 3105), ids(TJPQLFilterFactory.greater(U, "uzId", 3103L)));
		assertEquals(list(3101), ids(TJPQLFilterFactory.less(U, "uzId", 3102L)));
		// the virtual property is filtered through its @AJpql expression
		assertEquals(list(3101, 3103, 3105), ids(TJPQLFilterFactory.equal(U, TUzytkownik.P_AKTYWNY_BOOL, TEntity.TBoolean.TAK.getValue())));
		TJPQLSorter byNazwiskoDesc = new TJPQLSorter().addPropertySorter(U, TUzytkownik.P_NAZWISKO, false);
		// Descending by surname, Zielińska comes before Nowakowski, Nowak and Kowalski, and the
		// NULL surname of 3103 does not come first.
		assertEquals(Long.valueOf(3105), db.getFirstEntity(U, scope(), byNazwiskoDesc).getUzId());
		// When no row matches, getFirstEntity gives null.
		assertEquals(null, db.getFirstEntity(U, TJPQLFilterFactory.and(scope(), TJPQLFilterFactory.greater(U, "uzId", 3105L)), byId()));
	}

	@Test
	public void like() {
		// A prefix pattern: it matches Nowak and Nowakowski, while the NULL surname of 3103 never
		// matches.
		assertEquals(list(3101, 3104), ids(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "Nowak%")));
		// Identifiers ending in "a": jpq_anna, jpq_celina and jpq_ewa.
		assertEquals(list(3101, 3103, 3105), ids(TJPQLFilterFactory.like(U, TUzytkownik.P_IDENTYFIKATOR, "%a")));
	}

	@Test
	public void inAndNotIn() {
		// Neither the order of the values nor the unknown id 9999 affects the result, which
		// follows the sorter.
		assertEquals(list(3101, 3103), ids(TJPQLFilterFactory.in(U, "uzId", Arrays.<Object>asList(3103L, 3101L, 9999L))));
		assertEquals(list(3102, 3103, 3104), ids(TJPQLFilterFactory.notIn(U, TUzytkownik.P_IDENTYFIKATOR, Arrays.<Object>asList("jpq_anna", "jpq_ewa"))));
	}

	@Test
	public void isNullAndIsNotNull() {
		assertEquals(list(3103), ids(TJPQLFilterFactory.isNull(U, TUzytkownik.P_NAZWISKO)));
		// Only 3104 has a NULL aktywny.
		assertEquals(list(3101, 3102, 3103, 3105), ids(TJPQLFilterFactory.isNotNull(U, TUzytkownik.P_AKTYWNY)));
	}

	@Test
	public void andOrNotComposition() {
		// 3102 matches through aktywny 0 and 3103 through its NULL surname.
		assertEquals(list(3102, 3103), ids(TJPQLFilterFactory.or(TJPQLFilterFactory.equal(U, TUzytkownik.P_AKTYWNY, (short) 0),
				TJPQLFilterFactory.isNull(U, TUzytkownik.P_NAZWISKO))));
		// null parts are skipped, as the number column filter passes them
		assertEquals(list(3104), ids(TJPQLFilterFactory.and(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%ski"), null,
				TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "Nowak%"))));
		// NOT of a NULL comparison stays unknown, so 3103 is not returned
		assertEquals(list(3102, 3105), ids(TJPQLFilterFactory.not(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "Nowak%"))));
		// Removing ids up to 3102 and from 3105 up leaves 3103 and 3104.
		assertEquals(list(3103, 3104), ids(TJPQLFilterFactory.not(TJPQLFilterFactory.or(TJPQLFilterFactory.lessOrEqual(U, "uzId", 3102L),
				TJPQLFilterFactory.greaterOrEqual(U, "uzId", 3105L)))));
	}

	@Test
	public void existsAndGeneralExpression() {
		// the users view: active users holding a privilege
		String sqlUprawnienia = "select u.uzId from TUprawnienie u where u.uzId=???.uzId and u.rodzaj=?1";
		// The property is named by its string here, not by the constant.
		IJPQLFilter aktywny = TJPQLFilterFactory.equal(U, "aktywny", TEntity.TBoolean.TAK.getValue());
		// 3102 holds privilege 3 but is inactive, so only 3101 and 3105 remain.
		assertEquals(list(3101, 3105), ids(TJPQLFilterFactory.and(aktywny, TJPQLFilterFactory.exists(sqlUprawnienia, (short) 3))));
		// Each exists clause binds its own ?1 value, so only 3105, holding both 3 and 5, passes.
		assertEquals(list(3105), ids(TJPQLFilterFactory.and(aktywny, TJPQLFilterFactory.exists(sqlUprawnienia, (short) 3),
				TJPQLFilterFactory.exists(sqlUprawnienia, (short) 5))));
		// Users without privilege 3, whatever their aktywny value.
		assertEquals(list(3103, 3104), ids(TJPQLFilterFactory.notExists(sqlUprawnienia, (short) 3)));
		// Nowakowski also ends in "ski", but its NULL aktywny fails the comparison with 0, which
		// leaves only Kowalski.
		assertEquals(list(3102), ids(TJPQLFilterFactory.generalExpression("this.nazwisko LIKE ?1 AND this.aktywny = ?2", "%ski", (short) 0)));
	}

	/**
	 * Only getComposedFilter carries data; the description is empty and the property list is null.
	 */
	private static IViewModule.IViewFilter view(final IJPQLFilter f) {
		return new IViewModule.IViewFilter() {

			@Override
			public String getComposedFilterDescription() {
				return "";
			}

			@Override
			public IJPQLFilter getComposedFilter() {
				return f;
			}

			@Override
			public List<TFilteredProperty> getFilteredPropertyList() {
				return null;
			}
		};
	}

	/**
	 * The colour column filter matches each table cell in memory (TFilterMatcher through the item's
	 * property); for the filters the number and text column filters build it picks the rows SQL
	 * returns.
	 */
	@Test
	public void inMemoryMatchingAgreesWithTheDatabase() {
		// Loaded once and matched again for each case.
		List<TUzytkownik> rows = db.getEntityList(U, scope(), byId());
		// Each case pairs a property id with a filter on it; numbers come as BigDecimal and text
		// patterns vary in case.
		Object[][] cases = {
				{ "uzId", TJPQLFilterFactory.and(TJPQLFilterFactory.greaterOrEqual(U, "uzId", new BigDecimal("3102")),
						TJPQLFilterFactory.lessOrEqual(U, "uzId", new BigDecimal("3104"))) },
				{ "uzId", TJPQLFilterFactory.notEqual(U, "uzId", new BigDecimal("3103")) },
				{ TUzytkownik.P_AKTYWNY, TJPQLFilterFactory.equal(U, TUzytkownik.P_AKTYWNY, new BigDecimal("1")) },
				{ TUzytkownik.P_IDENTYFIKATOR, TJPQLFilterFactory.equal(U, TUzytkownik.P_IDENTYFIKATOR, "jpq_anna") },
				{ TUzytkownik.P_IDENTYFIKATOR, TJPQLFilterFactory.greater(U, TUzytkownik.P_IDENTYFIKATOR, "jpq_celina") },
				{ TUzytkownik.P_NAZWISKO, TJPQLFilterFactory.or(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%nowak%")) },
				{ TUzytkownik.P_NAZWISKO, TJPQLFilterFactory.or(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%kow%"),
						TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%ZIEL%")) },
				{ TUzytkownik.P_NAZWISKO, TJPQLFilterFactory.and(TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%nowak%"),
						TJPQLFilterFactory.like(U, TUzytkownik.P_NAZWISKO, "%ski%")) } };
		for (Object[] c : cases) {
			IJPQLFilter f = (IJPQLFilter) c[1];
			List<TUzytkownik> matching = new ArrayList<TUzytkownik>();
			for (TUzytkownik u : rows) {
				if (((IFilterableProperty) new TJPAItem(u).getItemProperty(c[0])).matches(view(f))) {
					matching.add(u);
				}
			}
			// The message names the property and the JPQL clause with alias "this", so a failure
			// shows which case differed.
			assertEquals(c[0] + " " + f.getJPQLClause("this"), ids(f), ids(matching));
		}
	}
}
