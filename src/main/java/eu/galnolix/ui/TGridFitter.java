/*
 * Singleton that sets a GridLayout's column count from the available width and the width of the
 * layout's first component, adding a fixed gap of 10 per tile. A null or empty layout is left
 * unchanged.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;

public class TGridFitter {

	private static final TGridFitter INSTANCE = new TGridFitter();

	private TGridFitter() {
	}

	public static TGridFitter getInstance() {
		return INSTANCE;
	}

	public void fitGrid(GridLayout gridLayout, float width) {
		if ((gridLayout == null) || (gridLayout.getComponentCount() == 0)) {
			return;
		}

		TSimpleUtil.changeColsNumber(gridLayout, countAppriopriateColNumber(width, ((Component) gridLayout.iterator().next()).getWidth()));
	}

	/**
	 * Example: width 1000 with tiles of 240 gives 1000 / 250 = 4.0, so 4 columns, while width 200
	 * gives 0.8, which is raised to 1. Fractions are truncated.
	 */
	public int countAppriopriateColNumber(float browserWindowWidth, float singleComponentWidth) {

		final float SPACE_BETWEEN_TILES = 10.0f;
		final float availableWithForTiles = browserWindowWidth;
		singleComponentWidth += SPACE_BETWEEN_TILES;
		// at least one column
		return (int) (((((availableWithForTiles / singleComponentWidth)) >= 1) ? (availableWithForTiles / singleComponentWidth) : 1));
	}
}
