/*
 * Builds shop groups straight in the licensed database, creates the vertical shop-group panel and
 * clicks its tree items through the tree's item-click listeners, then reads the shops the panel's
 * composed filter selects. Parameters sit in the tree under their negated ids and their values
 * under their own ids; a required parameter and its values are left out.
 */
package eu.galnolix.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.event.ItemClickEvent;
import com.vaadin.ui.Tree;

import eu.galnolix.TTestApp;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.pcmdb.model.TSklep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Shops 8120-8123 in the groups of parameters 8100 Region (8110 Północ, 8111 Południe) and
 * 8101 Format (8112 Duży); 8102 is a required parameter, which is no shop group.
 */
public class TVerticalGrupySklepowFilterTest {

	@Test
	public void clickedGroupsFilterTheShopsOfAllOfThem() throws Exception {
		TJPADatabase db = TTestApp.db();
		String lic = TTestApp.LICENSED;
		TTestApp.exec(lic, "INSERT INTO KthParam (KthParId, Nazwa, Wymagany) VALUES (8100, 'Region', 0), (8101, 'Format', 0), (8102, 'NIP UE', 1)");
		TTestApp.exec(lic, "INSERT INTO KthParWartosc (KPWId, KthParId, Tekst) VALUES (8110, 8100, 'Północ'), (8111, 8100, 'Południe'), (8112, 8101, 'Duży'), (8113, 8102, 'Tak')");
		TTestApp.exec(lic, "INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (8120, 'Sklep A', 1), (8121, 'Sklep B', 1), (8122, 'Sklep C', 1), (8123, 'Sklep D', 1)");
		TTestApp.exec(lic, "INSERT INTO Sklep (SklepId, NrSklepu) VALUES (8120, 81), (8121, 82), (8122, 83), (8123, 84)");
		// Memberships: 8120 in Północ and Duży, 8121 in Południe, 8122 in Północ, 8123 only in the
		// required parameter's value.
		TTestApp.exec(lic, "INSERT INTO KthWartosc (KontrId, KPWId) VALUES (8120, 8110), (8120, 8112), (8121, 8111), (8122, 8110), (8123, 8113)");

		TVerticalGrupySklepowFilter panel = new TVerticalGrupySklepowFilter(db);
		panel.init();
		Tree tree = panel.getGrupyFilter().getParamList();
		assertTrue(tree.containsId(-8100L) && tree.containsId(8110L) && tree.containsId(8112L));
		assertFalse(tree.containsId(-8102L) || tree.containsId(8113L));
		// With nothing clicked the panel adds no condition at all.
		assertNull(panel.getComposedFilter());

		click(tree, 8110L);
		assertEquals(Arrays.asList(8120L, 8122L), shops(db, panel));
		assertEquals("Grupy sklepów: Północ", panel.getComposedFilterDescription());
		// groups of two parameters: the shops in both
		click(tree, 8112L);
		// 8120 is the only shop in both Północ and Duży; 8122 has no Format group.
		assertEquals(Arrays.asList(8120L), shops(db, panel));
		// groups no shop is in both of: none
		click(tree, 8110L);
		// 8121, the only shop in Południe, has no Format group, so nothing is left with Duży
		// selected.
		click(tree, 8111L);
		assertTrue(shops(db, panel).isEmpty());
	}

	private static void click(Tree tree, Object itemId) {
		// Each item-click listener gets the event with no mouse details, as a click on the item
		// would reach them all.
		for (Object l : tree.getListeners(ItemClickEvent.class)) {
			((ItemClickEvent.ItemClickListener) l).itemClick(new ItemClickEvent(tree, tree.getItem(itemId), itemId, null, null));
		}
	}

	private static List<Long> shops(TJPADatabase db, TVerticalGrupySklepowFilter panel) {
		List<Long> ids = new ArrayList<>();
		// Sorted by kontrId so the result compares as an ordered list.
		TJPQLSorter byId = new TJPQLSorter().addPropertySorter(TSklep.class, "kontrId", true);
		for (TSklep s : db.getEntityList(TSklep.class, panel.getComposedFilter(), byId)) {
			ids.add(s.getKontrId());
		}
		return ids;
	}
}
