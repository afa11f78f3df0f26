/*
 * Adapts one CycleElementMetrics object for BeanPropertyReader. Each text getter formats a count
 * with NumberUtility, and each matching *Sort getter returns the raw int. The view's columns name
 * these getters through properties such as "incoming" and "incomingSort". setAdaptedObject must be
 * called before any getter, because every getter asserts that the element is non-null.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.analysis.CycleElementMetrics;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class CycleElementMetricsBeanAdapter extends BeanPropertyReader.BeanAdapter<CycleElementMetrics>
{
    /**
     * Replaced by each setAdaptedObject call, and read by every getter.
     */
    private CycleElementMetrics m_element;

    @Override
    protected void setAdaptedObject(CycleElementMetrics adaptedObject)
    {
        m_element = adaptedObject;
    }

    /**
     * Recursive elements get their presentation name without context (inContext false). All other
     * elements get it with context.
     */
    public String getName()
    {
        assert m_element != null : "'m_element' must not be null";
        boolean inContext = true;
        if (m_element.namedElement() instanceof IRecursiveElement)
        {
            inContext = false;
        }
        return m_element.namedElement().getPresentationName(inContext);
    }

    /**
     * The icon is looked up from the shared UiResourceManager for the named element.
     */
    public Image getImage()
    {
        assert m_element != null : "'m_element' must not be null";
        return UiResourceManager.getInstance().getImage(m_element.namedElement());
    }

    public String getIncoming()
    {
        assert m_element != null : "'m_element' must not be null";
        return NumberUtility.format(m_element.incomingDependencies());
    }

    /**
     * Sort getters return the unformatted number, so sorting compares values rather than formatted
     * text.
     */
    public int getIncomingSort()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.incomingDependencies();
    }

    public String getOutgoing()
    {
        assert m_element != null : "'m_element' must not be null";
        return NumberUtility.format(m_element.outgoingDependencies());
    }

    public int getOutgoingSort()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.outgoingDependencies();
    }

    public String getInterfaceIncoming()
    {
        assert m_element != null : "'m_element' must not be null";
        return NumberUtility.format(m_element.interfaceableIncomingDependencies());
    }

    public int getInterfaceIncomingSort()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.interfaceableIncomingDependencies();
    }

    /**
     * The interface score is formatted like the counts; getInterfaceScoreSort below supplies its
     * raw value.
     */
    public String getInterfaceScore()
    {
        assert m_element != null : "'m_element' must not be null";
        return NumberUtility.format(m_element.interfaceScore());
    }

    public int getInterfaceScoreSort()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.interfaceScore();
    }

    /**
     * The coupling score has the same pair of display and raw getters as the other metrics.
     */
    public String getCouplingScore()
    {
        assert m_element != null : "'m_element' must not be null";
        return NumberUtility.format(m_element.couplingScore());
    }

    public int getCouplingScoreSort()
    {
        assert m_element != null : "'m_element' must not be null";
        return m_element.couplingScore();
    }
}
