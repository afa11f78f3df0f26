/*
 * Holds the three inputs that every diff step between a baseline system and the current system
 * needs: the baseline ISoftwareSystem, the ISystemInfoProcessor used to query it, and the current
 * SoftwareSystem. Subclasses implement process to attach their diff results under a parent
 * element, and they read the shared inputs through the final getters. The references are set once
 * in the constructor and never change.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

abstract class AbstractDiffProcessor
{
    private final SoftwareSystem m_currentSystem;
    private final ISoftwareSystem m_baselineSystem;
    private final ISystemInfoProcessor m_baselineSystemInfoProcessor;

    /**
     * The assertions reject null for all three inputs, so the getters never hand a subclass a null
     * reference.
     */
    public AbstractDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem)
    {
        assert baselineSystem != null : "Parameter 'baselineSystem' of method 'AbstractSystemInfoDiffProcessor' must not be null";
        assert baselineSystemInfoProcessor != null : "Parameter 'baselineSystemInfoProcessor' of method 'AbstractDiffProcessor' must not be null";
        assert currentSystem != null : "Parameter 'softwareSystem' of method 'BasicSysteminfoDiffProcessor' must not be null";

        m_baselineSystem = baselineSystem;
        m_baselineSystemInfoProcessor = baselineSystemInfoProcessor;
        m_currentSystem = currentSystem;
    }

    /**
     * Called once per parent element; the implementation decides what baseline and current data it
     * compares and where the results go under parent.
     */
    public abstract void process(NamedElement parent);

    protected final ISoftwareSystem getBaselineSystem()
    {
        return m_baselineSystem;
    }

    protected final ISystemInfoProcessor getBaselineSystemInfoProcessor()
    {
        return m_baselineSystemInfoProcessor;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_currentSystem;
    }

    /**
     * Prefers the baseline element's original fq name and falls back to the plain fq name when
     * that is null, so elements without a recorded original name still get a usable key.
     */
    protected final String getBaselineOriginalFqName(INamedElement baselineElement)
    {
        assert baselineElement != null : "Parameter 'baselineElement' of method 'getOriginalFqName' must not be null";
        final String originalFqName = baselineElement.getOriginalFqName();
        return originalFqName != null ? originalFqName : baselineElement.getFqName();
    }
}
