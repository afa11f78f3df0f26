/*
 * Top-level result for one quality gate. The container base supplies its name and aggregated
 * status, and this class adds an optional info text.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public final class QualityGateResult extends QualityGateResultContainer<QualityGate>
{
    private String m_info;

    public QualityGateResult(NamedElement parent, QualityGate qualityGate)
    {
        super(parent, qualityGate);
    }

    public void setInfo(String info)
    {
        // The text must be non-empty; getInfo returns null until this is called.
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'setInfo' must not be empty";
        m_info = info;
    }

    @Property
    public String getInfo()
    {
        return m_info;
    }
}
