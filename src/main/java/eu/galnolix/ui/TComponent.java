package eu.galnolix.ui;

import com.vaadin.server.Sizeable;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;

/**
 * Klasa opakowujaca komponent z opisem / nazwa widoczna dla użytkownika
 *
 */
public class TComponent {

    private Label label;
    private Component component;

    /**
     * Utwórz nowy komponent z opakowany
     *
     * @param label opis komponentu
     * @param component oryginalny komponent
     */
    public TComponent(Label label, Component component) {
        this.label = label;
        this.component = component;
    }

    /**
     * The prompt is rendered as HTML, so markup in it is interpreted.
     */
    public TComponent(String prompt, Component component) {
        this.label = new Label(prompt, ContentMode.HTML);
        this.component = component;
    }

    /**
     * Pobierz label
     *
     * @return obiekt reprezentujący label
     */
    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    /**
     * Pobierz obiekt reprezentujący spakowany komponent
     *
     * @return obiekt komponentu
     */
    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Stwórz layout dla komponentu: składają się na niego label i komponent,
     * położone obok siebie (horyzontalnie), label ma szerokość 250px
     *
     * @return layout z labelem i komponentem
     */
    public Layout createContent() {
        // Uses the default label width of 250 pixels.
        return createContent(250);
    }

    /**
     * Only the label's width is changed, and a later createContent call sets it again from its
     * argument.
     */
    public void setLabelWidth(int labelWidth) {
        label.setWidth(labelWidth, Sizeable.Unit.PIXELS);
    }

    /**
     * The label and component are laid out side by side in one row. For example,
     * createContent(150) gives a 150-pixel label, and the component fills the remaining width.
     */
    public Layout createContent(int labelWidth) {
        label.setContentMode(ContentMode.HTML);
        label.setWidth(labelWidth + "px");
        // The label mirrors the component's visibility only at the moment the layout is built;
        // later visibility changes are not followed.
        label.setVisible(component.isVisible());
        HorizontalLayout h = new HorizontalLayout(label, component);
        h.setSpacing(true);
        h.setWidth("100%");
        // The component takes all space the fixed-width label leaves in the full-width row.
        h.setExpandRatio(component, 1);
        h.setComponentAlignment(label, Alignment.MIDDLE_LEFT);
        h.setComponentAlignment(component, Alignment.MIDDLE_LEFT);
        return h;
    }
}
