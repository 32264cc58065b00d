/*
 * Adds the price-list general parameter group as one more root, on top of the roots the base
 * container sets up.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.params.data.TAbstractParamsContainer;
import eu.galnolix.params.data.TParamPK;
import eu.galnolix.params.data.TParamUtil;

import java.util.ArrayList;

/**
 * The general parameters and those of the price-list application.
 */
public class TCennikiParamsContainer extends TAbstractParamsContainer {

	private static final long serialVersionUID = 1L;

	public TCennikiParamsContainer(TJPADatabase jpaDb) {
		super(jpaDb);
	}

	@Override
	protected void initializeRoots() {
		super.initializeRoots();
		// The base roots come first, then this group, keyed with an empty second key and starting
		// with no child ids.
		rootIds.put(new TParamPK(TParamUtil.P_GR_OGOLNE_CENNIK, ""), new ArrayList<TParamPK>());
	}
}
