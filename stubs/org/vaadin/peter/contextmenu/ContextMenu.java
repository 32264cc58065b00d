/*
 * Stand-in written for this project for the ContextMenu Vaadin add-on (org.vaadin.peter.contextmenu),
 * server side only.
 */
package org.vaadin.peter.contextmenu;

import com.vaadin.event.ItemClickEvent;
import com.vaadin.shared.MouseEventDetails.MouseButton;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Menu of items (with optional sub-items) shown in a small window at a given browser position.
 * Each top-level item is a one-item MenuBar, so sub-items open as its drop-down. A click on an
 * item without sub-items tells the item's click listeners, after closing the menu when it hides
 * automatically.
 */
public class ContextMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
	private boolean openAutomatically = true;
	private boolean hideAutomatically = true;
	private Table table;
	private Window window;

	public ContextMenu() {
	}

	public ContextMenuItem addItem(String caption) {
		ContextMenuItem item = new ContextMenuItem(caption);
		items.add(item);
		return item;
	}

	public void removeAllItems() {
		items.clear();
	}

	public void setOpenAutomatically(boolean openAutomatically) {
		this.openAutomatically = openAutomatically;
	}

	public void setHideAutomatically(boolean hideAutomatically) {
		this.hideAutomatically = hideAutomatically;
	}

	/**
	 * A right click on a row of the table opens the menu at the mouse position when the menu
	 * opens automatically.
	 */
	public void setAsTableContextMenu(Table table) {
		this.table = table;
		table.addItemClickListener(new ItemClickEvent.ItemClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void itemClick(ItemClickEvent event) {
				if (openAutomatically && event.getButton() == MouseButton.RIGHT) {
					open(event.getClientX(), event.getClientY());
				}
			}
		});
	}

	/**
	 * Shows the current items at the browser position (x, y), replacing what an open menu showed.
	 * With no items the menu is closed.
	 */
	public void open(int x, int y) {
		if (items.isEmpty()) {
			hide();
			return;
		}
		UI ui = table != null && table.getUI() != null ? table.getUI() : UI.getCurrent();
		if (window == null || window.getParent() == null) {
			window = new Window();
			window.setModal(false);
			window.setResizable(false);
			window.setDraggable(false);
			window.addStyleName("context-menu");
			ui.addWindow(window);
		}
		VerticalLayout layout = new VerticalLayout();
		for (ContextMenuItem item : items) {
			MenuBar bar = new MenuBar();
			bar.addStyleName("borderless");
			item.addTo(bar.addItem(item.caption, item.createCommand()));
			layout.addComponent(bar);
			if (item.separatorVisible) {
				layout.addComponent(new Label("<hr style=\"margin: 2px 0;\"/>", ContentMode.HTML));
			}
		}
		window.setContent(layout);
		window.setPosition(x, y);
	}

	public void hide() {
		if (window != null) {
			window.close();
			window = null;
		}
	}

	public class ContextMenuItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String caption;
		private final List<ContextMenuItem> subItems = new ArrayList<ContextMenuItem>();
		private final List<ContextMenuItemClickListener> listeners = new ArrayList<ContextMenuItemClickListener>();
		private Object data;
		private boolean enabled = true;
		private boolean separatorVisible = false;

		protected ContextMenuItem(String caption) {
			this.caption = caption;
		}

		public ContextMenuItem addItem(String caption) {
			ContextMenuItem item = new ContextMenuItem(caption);
			subItems.add(item);
			return item;
		}

		public void setData(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void setSeparatorVisible(boolean separatorVisible) {
			this.separatorVisible = separatorVisible;
		}

		public void addItemClickListener(ContextMenuItemClickListener listener) {
			listeners.add(listener);
		}

		private MenuBar.Command createCommand() {
			if (!subItems.isEmpty()) {
				return null;
			}
			return new MenuBar.Command() {

				private static final long serialVersionUID = 1L;

				@Override
				public void menuSelected(MenuBar.MenuItem selectedItem) {
					if (hideAutomatically) {
						hide();
					}
					ContextMenuItemClickEvent event = new ContextMenuItemClickEvent(ContextMenuItem.this);
					for (ContextMenuItemClickListener listener : new ArrayList<ContextMenuItemClickListener>(listeners)) {
						listener.contextMenuItemClicked(event);
					}
				}
			};
		}

		private void addTo(MenuBar.MenuItem menuItem) {
			menuItem.setEnabled(enabled);
			for (ContextMenuItem subItem : subItems) {
				subItem.addTo(menuItem.addItem(subItem.caption, subItem.createCommand()));
				if (subItem.separatorVisible) {
					menuItem.addSeparator();
				}
			}
		}
	}

	public interface ContextMenuItemClickListener extends Serializable {

		void contextMenuItemClicked(ContextMenuItemClickEvent event);
	}

	/**
	 * The source is the clicked {@link ContextMenuItem}.
	 */
	public static class ContextMenuItemClickEvent extends EventObject {

		private static final long serialVersionUID = 1L;

		public ContextMenuItemClickEvent(Object source) {
			super(source);
		}
	}
}
