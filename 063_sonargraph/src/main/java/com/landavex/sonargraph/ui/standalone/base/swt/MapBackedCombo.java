/*
 * Wraps an SWT Combo in a composite and keeps a map from each displayed label to the item it came
 * from, so callers can work with items instead of strings. setInput builds the labels through the
 * label provider and fills the combo, after which getItemForLabel and selectElement translate
 * between labels and items through that map. Selection events from the inner combo are relayed to
 * listeners registered on this wrapper.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public final class MapBackedCombo<T> extends Composite
{
    private final List<SelectionListener> m_listeners = new ArrayList<>();
    private final ILabelProvider<T> m_labelProvider;
    private final Combo m_combo;
    private final boolean m_sortInput;
    /**
     * Replaced on each setInput call and null until the first one; its order follows the input
     * collection, not the possibly sorted combo order.
     */
    private Map<String, T> m_map;

    @FunctionalInterface
    public static interface ILabelProvider<T>
    {
        String getText(T element);
    }

    public MapBackedCombo(Composite parent, int style, ILabelProvider<T> labelProvider)
    {
        this(parent, style, labelProvider, false);
    }

    public MapBackedCombo(Composite parent, int style, ILabelProvider<T> labelProvider, boolean sortInput)
    {
        super(parent, SWT.NONE);
        assert labelProvider != null : "Parameter 'labelProvider' of method 'MapBackedCombo' must not be null";

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        m_labelProvider = labelProvider;
        // The combo is the composite's only child and fills the available width but not extra
        // height.
        m_combo = new Combo(this, style);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_combo.setLayoutData(gridData);
        // Only widgetSelected is relayed to the wrapper's listeners, in registration order.
        m_combo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                for (final SelectionListener l : m_listeners)
                {
                    l.widgetSelected(event);
                }
            }
        });

        m_sortInput = sortInput;
    }

    public void setInput(Collection<T> items)
    {
        assert items != null : "Parameter 'items' of method 'setInput' must not be null";
        assert m_labelProvider != null : "LabelProvider must not be null!";

        // Items sharing a label collapse into one entry and the later item wins, so items A and B
        // both labelled "x" show "x" once and map it to B.
        m_map = new LinkedHashMap<>(items.size());
        for (final T item : items)
        {
            m_map.put(m_labelProvider.getText(item), item);
        }

        final List<String> labels = new ArrayList<>(m_map.keySet());
        
        if (m_sortInput)
        {
            Collections.sort(labels);
        }
        
        // Labels are appended to whatever the combo already holds; setInput(items, true) clears
        // the old entries first.
        for (final String label : labels)
        {
            m_combo.add(label);
        }
    }

    public void setInput(Collection<T> items, boolean refresh)
    {
        if (refresh)
        {
            m_combo.removeAll();
        }
        setInput(items);
    }

    /**
     * Returns null for any label not produced by the last setInput, including text added through
     * setText.
     */
    public T getItemForLabel(String label)
    {
        return m_map.get(label);
    }

    public boolean addSelectionListener(SelectionListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addSelectionListener' must not be null";
        // Registering the same listener twice is ignored and reported by returning false.
        if (!m_listeners.contains(listener))
        {
            m_listeners.add(listener);
            return true;
        }
        return false;
    }

    public boolean removeSelectionListener(SelectionListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'removeSelectionListener' must not be null";
        return m_listeners.remove(listener);
    }

    public void selectElement(T element)
    {
        // Selects the label of the first entry whose item equals the element; if none matches, the
        // selection stays unchanged.
        for (final Map.Entry<String, T> e : m_map.entrySet())
        {
            if (e.getValue().equals(element))
            {
                SwtUtility.selectElementOfCombo(m_combo, e.getKey());
                break;
            }
        }
    }
    
    public void removeAll()
    {
    	// Clears only the visible entries; the label map is kept, so old labels still resolve
    	// through getItemForLabel.
    	m_combo.removeAll();
    }

    @Override
    public void dispose()
    {
        if (m_map != null)
        {
            m_map.clear();
        }

        for (final SelectionListener l : m_listeners)
        {
            m_combo.removeSelectionListener(l);
        }
        super.dispose();
    }

    public void select(int i)
    {
        m_combo.select(i);
    }

    public String getText()
    {
        return m_combo.getText();
    }

    public void setText(String text) {
        m_combo.setEnabled(true);
        // The text becomes a new combo entry with no item behind it in the map.
        m_combo.add(text);
        m_combo.setText(text);
    }

    public Combo getCombo() {
        return m_combo;
    }
}
