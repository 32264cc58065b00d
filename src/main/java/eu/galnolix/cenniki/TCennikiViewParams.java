/*
 * Parameter screen over a container holding the price-list roots, bound to the view's database. It
 * hides no parameter and adds nothing to the base save. Its id, 2015, stays distinct from the
 * other view ids.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.params.data.TAbstractParamsContainer;
import eu.galnolix.params.data.TParamPK;
import eu.galnolix.params.ui.TAbstractViewParams;

import java.util.Collections;
import java.util.List;

/**
 * The parameters screen.
 */
public class TCennikiViewParams extends TAbstractViewParams {

	private static final long serialVersionUID = 1L;

	public static final int VIEW_ID = 2015;

	@Override
	protected TAbstractParamsContainer createContainer() {
		return new TCennikiParamsContainer(getDb());
	}

	@Override
	protected List<TParamPK> getHiddenParamIds() {
		return Collections.emptyList();
	}

	@Override
	protected void handleAdditionalSaveAction(TJPASession jpaSession) throws Exception {
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}
}
