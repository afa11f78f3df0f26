/*
 * A module-level logical namespace whose naming rules come from the Language given at
 * construction. The superclass asks for the global namespace name and the separator, and both
 * getters forward to that language, so one class serves any language. The metric level is also
 * fixed per instance.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;

public final class GenericLogicalModuleNamespace extends LogicalModuleNamespace
{
    private final Language m_language;
    private final IMetricLevel m_metricLevel;

    public GenericLogicalModuleNamespace(NamedElement parent, String name, Language language, IMetricLevel metricLevel)
    {
        super(parent, name);
        // These checks run only when the JVM has assertions enabled. Without them a null language
        // surfaces later, as a NullPointerException in the forwarding getters.
        assert language != null : "Parameter 'language' of method 'GenericLogicalSystemNamespace' must not be null";
        assert metricLevel != null : "Parameter 'metricLevel' of method 'GenericLogicalModuleNamespace' must not be null";
        m_language = language;
        m_metricLevel = metricLevel;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    protected String getGlobalNamespaceName()
    {
        return m_language.getGlobalNamespaceName();
    }

    @Override
    protected String getNamespaceSeparator()
    {
        return m_language.getNamespaceSeparator();
    }

    /**
     * Returns the level given at construction; it is never derived from the namespace's contents.
     */
    @Override
    public IMetricLevel getMetricLevel()
    {
        return m_metricLevel;
    }
}
