/*
 * Provides a separator that flips between EXPANDED and COLLAPSED on each mouse release over itself
 * or over the controls returned by getControls. Each flip updates its image through
 * applyVisibility and tells every registered IExpansionStateListener the new state plus this
 * separator's identifier. After each toggle it re-lays out its parent so show/hide changes take
 * effect. DefaultExpansionStateListener is a ready-made listener that shows or hides a single
 * control. A dispose listener detaches the mouse listeners and drops the registered listeners.
 */
package com.landavex.sonargraph.ui.swt.base;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A separator widget that toggles its expansion state and notifies its listeners about it.
 * The widget adds a mouse listener on itself and on its child controls, such that a mouse click on one of
 * those elements changes the expansion state.
 */
public final class DetailsSeparatorWidget extends AbstractHorizontalSeparator implements MouseListener
{
    public interface IExpansionStateListener
    {
        void changeExpansionState(ExpansionState expansionState, String identifier);
    }

    public enum ExpansionState
    {
        /**
         * Each state carries the image name of the action a click would perform: an expanded
         * separator shows the Collapse image.
         */
        EXPANDED("Collapse"),
        COLLAPSED("Expand");

        private String m_imageName;

        private ExpansionState(final String imageName)
        {
            m_imageName = imageName;
        }

        public String getImageName()
        {
            return m_imageName;
        }
    }

    public static final RGB SEPARATOR_COLOR = UiResourceManager.GREY;

    public static final class DefaultExpansionStateListener implements IExpansionStateListener
    {
        private final Control m_control;

        public DefaultExpansionStateListener(final Control control)
        {
            assert control != null : "Parameter 'control' of method 'DefaultVisibilityChangeListener' must not be null";

            m_control = control;
        }

        @Override
        public void changeExpansionState(final ExpansionState expansionState, final String identifier)
        {
            assert expansionState != null : "Parameter 'expansionState' of method 'changeExpansionState' must not be null";
            assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'changeExpansionState' must not be empty";

            // Besides hiding the control, GridData.exclude removes it from GridLayout's
            // computation so no empty space is left; this only shows after the parent is laid out
            // again.
            final boolean visible = expansionState == ExpansionState.EXPANDED;
            m_control.setVisible(visible);
            final Object layoutData = m_control.getLayoutData();
            if (layoutData instanceof GridData)
            {
                ((GridData) layoutData).exclude = !visible;
            }
        }
    }

    private final List<IExpansionStateListener> m_listeners;
    private final String m_identifier;

    private ExpansionState m_state;

    public DetailsSeparatorWidget(final Composite parent, final ExpansionState state, final String identifier)
    {
        super(parent, null, UiResourceManager.getInstance().getColor(SEPARATOR_COLOR), UiResourceManager.getInstance().getBackgroundColor(),
                state.getImageName());
        assert state != null : "Parameter 'state' of method 'DetailsSeparatorWidget' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'DetailsSeparatorWidget' must not be empty";

        m_listeners = new ArrayList<IExpansionStateListener>();

        m_state = state;
        m_identifier = identifier;
        // Runs while m_listeners is still empty, so only the image is set here; listeners added
        // later are not told the initial state and can query getState instead.
        applyVisibility(m_state);
        addMouseListener(this);
        // Child controls get the same listener so clicks anywhere on the separator toggle it.
        getControls().forEach(c -> c.addMouseListener(this));
        addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent event)
            {
                DetailsSeparatorWidget.this.removeMouseListener(DetailsSeparatorWidget.this);
                DetailsSeparatorWidget.this.getControls().forEach(c -> c.removeMouseListener(DetailsSeparatorWidget.this));
                m_listeners.clear();
            }
        });
    }

    public void addVisibilityChangeListener(final IExpansionStateListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addVisibilityChangeListener' must not be null";

        m_listeners.add(listener);
    }

    public String getIdentifier()
    {
        return m_identifier;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent event)
    {
    }

    @Override
    public void mouseDown(final MouseEvent event)
    {
    }

    /**
     * Reacts to the release of any mouse button, with no button check; the down and double-click
     * callbacks do nothing.
     */
    @Override
    public void mouseUp(final MouseEvent event)
    {
        //toggle visibility
        if (m_state == ExpansionState.EXPANDED)
        {
            m_state = ExpansionState.COLLAPSED;
        }
        else
        {
            m_state = ExpansionState.EXPANDED;
        }

        applyVisibility(m_state);
        // layout(true) discards cached sizes so the changed image and any controls hidden or
        // excluded by listeners are measured afresh.
        getParent().layout(true);
    }

    private void applyVisibility(final ExpansionState state)
    {
        assert state != null : "Parameter 'state' of method 'applyVisibility' must not be null";

        set(null, UiResourceManager.getInstance().getImage(state.getImageName()), state.getImageName());
        // Listeners are notified in registration order, after the image has been updated.
        for (final IExpansionStateListener next : m_listeners)
        {
            next.changeExpansionState(state, m_identifier);
        }
    }

    public ExpansionState getState()
    {
        return m_state;
    }
}
