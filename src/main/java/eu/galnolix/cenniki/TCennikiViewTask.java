/*
 * Task list limited to the type codes of this application's task enum.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.ui.views.TAbstractViewTask;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The system tasks of the price-list application.
 */
public class TCennikiViewTask extends TAbstractViewTask {

	private static final long serialVersionUID = 1L;

	@Override
	public IJPQLFilter getFilterForTask() {
		Collection<Object> types = new ArrayList<>();
		for (TCennikiTaskType t : TCennikiTaskType.values()) {
			types.add(t.getValue());
		}
		// For the four types this gives typ IN (10, 11, 12, 24), so a new enum constant appears
		// here without any change.
		return TJPQLFilterFactory.in(TTask.class, "typ", types);
	}
}
