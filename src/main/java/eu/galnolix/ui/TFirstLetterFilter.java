/*
 * Shows a row of letter buttons that limits a view's column to values starting with the chosen
 * letter. init must be called to add the buttons. A click stores the button caption and refreshes
 * the view, which can then ask for getComposedFilter and getComposedFilterDescription. The "*"
 * button clears the selection.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;

import java.util.List;

public class TFirstLetterFilter extends HorizontalLayout implements IViewModule.IViewFilter {

	private static final long serialVersionUID = -8932034588491153345L;

	/**
	 * The first caption, "*", means no filter; the others are the letters offered as prefixes.
	 */
	private static final String[] buttonCaption = new String[] { "*", "A", "B", "C", "Ć", "D", "E", "F", "G", "H", "I", "J", "K", "L", "Ł", "M", "N", "Ń", "O", "P", "R", "S", "Ś", "T", "U", "W", "X", "Y", "Z", "Ź", "Ż" };

	private IViewModule viewModule = null;
	private Object colId = null;
	/**
	 * Starts at "*", so a new filter restricts nothing until a letter is clicked.
	 */
	private String currentSelection = buttonCaption[0];

	public TFirstLetterFilter(IViewModule viewModule, Object colId) {
		this.viewModule = viewModule;
		this.colId = colId;
		addStyleName("pcm-view-abcfilter");
	}

	public void init() {
		for (String c : buttonCaption) {
			Button btn = new Button(c, new Button.ClickListener() {

				private static final long serialVersionUID = 1L;

				@Override
				public void buttonClick(Button.ClickEvent event) {
					// The caption itself becomes the selection, so button captions double as
					// filter values.
					currentSelection = event.getButton().getCaption();
					viewModule.refreshUI();
				}
			});

			btn.setStyleName("small");
			btn.addStyleName("pcm-view-abcfilter-button");
			btn.setWidth("20px");
			addComponent(btn);
		}

	}

	public Object getColId() {
		return colId;
	}

	@Override
	public IJPQLFilter getComposedFilter() {
		// Returns null for "*"; otherwise it returns a LIKE filter on the column, where "B" gives
		// the pattern "B%".
		if (currentSelection.equals(buttonCaption[0]))
			return null;
		else
			return TJPQLFilterFactory.like(viewModule.getEntityType(), getColId(), currentSelection + "%");
	}

	@Override
	public String getComposedFilterDescription() {
		// Empty for "*"; otherwise the column header and the letter joined by " na ", so header
		// Nazwa with K gives "Nazwa na K".
		if (currentSelection.equals(buttonCaption[0]))
			return "";
		else
			return TEntity.getColumnHeaderForProperty(viewModule.getEntityType(), getColId().toString()) + " na " + currentSelection;
	}

	@Override
	public List<TFilteredProperty> getFilteredPropertyList() {
		return null;
	}

}
