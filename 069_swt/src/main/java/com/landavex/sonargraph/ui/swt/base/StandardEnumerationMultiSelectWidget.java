/*
 * Shows one check box per candidate enum constant, labeled with its presentation name, and reports
 * choices to an IConsumer. Every user click, and every call to enable or select, recomputes the
 * set of boxes that are both checked and enabled and passes it to the consumer. getSelected, by
 * contrast, returns all checked boxes regardless of enablement. The buttons map ties each constant
 * to its box, and each box also stores its constant as data for the reverse lookup.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class StandardEnumerationMultiSelectWidget<T extends Enum<T> & IStandardEnumeration> extends Composite
{
    public interface IConsumer<T extends Enum<T> & IStandardEnumeration>
    {
        void setValue(EnumSet<T> value);
    }

    /**
     * A HashMap, so iteration over it is unordered; display order comes from creation order in
     * initSelected, which follows the EnumSet's declaration order.
     */
    private final Map<T, Button> m_buttons = new HashMap<>();
    private final IConsumer<T> m_consumer;
    private final EnumSet<T> m_candidates;

    public StandardEnumerationMultiSelectWidget(final Composite parent, final IConsumer<T> consumer, final EnumSet<T> candidates,
            final EnumSet<T> selected, final int columns)
    {
        super(parent, SWT.NONE);
        assert candidates != null && !candidates.isEmpty() : "Parameter 'candidates' of method 'StandardEnumerationMultiSelectWidget' must not be empty";
        assert selected != null : "Parameter 'candidates' of method 'StandardEnumerationMultiSelectWidget' must not be null";
        assert candidates.containsAll(selected) : "selected must be subset of candidates";

        // A null consumer becomes a no-op, so selectionChanged never has to check for it.
        m_consumer = consumer != null ? consumer : t -> {
        };
        m_candidates = candidates;

        // Columns of 0 or 1 give a RowLayout; for example 3 gives a grid layout from SwtUtility
        // with three columns.
        if (columns <= 1)
        {
            setRowLayout();
        }
        else
        {
            setGridLayout(columns);
        }

        initSelected(candidates, selected);
    }

    public void enable(final EnumSet<T> toBeEnabled)
    {
        assert toBeEnabled != null : "Parameter 'toBeEnabled' of method 'enable' must not be null";
        assert m_candidates.containsAll(toBeEnabled);

        for (final T t : m_buttons.keySet())
        {
            final Button b = m_buttons.get(t);
            if (b != null)
            {
                // Disabled boxes keep their checked state but are left out of the set sent to the
                // consumer.
                b.setEnabled(toBeEnabled.contains(t));
            }
        }
        selectionChanged();
    }

    public void select(final EnumSet<T> toBeSelected)
    {
        assert toBeSelected != null : "Parameter 'toBeSelected' of method 'enable' must not be null";
        assert m_candidates.containsAll(toBeSelected);

        for (final T t : m_buttons.keySet())
        {
            final Button b = m_buttons.get(t);
            if (b != null)
            {
                // Setting the selection programmatically fires no SWT selection event, hence the
                // explicit selectionChanged call after the loop.
                b.setSelection(toBeSelected.contains(t));
            }
        }
        selectionChanged();
    }

    public EnumSet<T> getSelected()
    {
        final EnumSet<T> result = getNoneOf();
        for (final T t : m_buttons.keySet())
        {
            final Button b = m_buttons.get(t);
            // Example: candidates A, B, C with A and B checked and B disabled; this returns A and
            // B, while selectionChanged would send only A.
            if (b.getSelection())
            {
                result.add(t);
            }
        }
        return result;
    }

    public void setToolTipText(final T element, final String text)
    {
        assert element != null : "Parameter 'element' of method 'setTooltip' must not be null";
        assert text != null : "Parameter 'text' of method 'setTooltip' must not be null";

        // element must be one of the constructor's candidates; any other constant has no button
        // here.
        final Button button = m_buttons.get(element);
        button.setToolTipText(text);
    }

    private void initSelected(final EnumSet<T> candidates, final EnumSet<T> selected)
    {
        final SelectionListener selectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                selectionChanged();
            }
        };

        for (final T next : candidates)
        {
            final Button nextOption = new Button(this, SWT.CHECK);
            nextOption.setText(next.getPresentationName());
            // The constant stored as data is what selectionChanged casts back to T.
            nextOption.setData(next);
            nextOption.setSelection(selected.contains(next));
            nextOption.addSelectionListener(selectionListener);
            m_buttons.put(next, nextOption);
        }
    }

    private void setRowLayout()
    {
        final RowLayout rowLayout = new RowLayout();
        rowLayout.marginTop = 0;
        rowLayout.fill = true;
        setLayout(rowLayout);
    }

    private void setGridLayout(final int columns)
    {
        setLayout(SwtUtility.createMultipleRootWidgetGridLayout(columns));
    }

    private EnumSet<T> getNoneOf()
    {
        // Cloning the candidate set and clearing it yields an empty EnumSet of the right enum type
        // without needing the Class object.
        final EnumSet<T> noneOf = m_candidates.clone();
        noneOf.clear();
        return noneOf;
    }

    private void selectionChanged()
    {
        final EnumSet<T> selectedButtons = getNoneOf();

        for (final Button b : m_buttons.values())
        {
            if (b.getSelection() && b.isEnabled())
            {
                @SuppressWarnings("unchecked")
                final T selectedAndEnabled = (T) b.getData();
                selectedButtons.add(selectedAndEnabled);
            }
        }
        m_consumer.setValue(selectedButtons);
    }
}
