/*
 * Holds the baseline system, its info processor and the current system that concrete diff
 * processors compare, and hands them to subclasses through final getters. Subclasses implement
 * createDiffs and can use getPreferredFqName to name baseline elements.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

abstract class AbstractSystemInfoDiffProcessor
{
    private final SoftwareSystem currentSystem;
    private final ISoftwareSystem baselineSystem;
    private final SystemInfoProcessor baselineSystemInfoProcessor;

    /**
     * The null checks are assertions, so they run only when assertions are enabled; otherwise null
     * arguments are stored as given.
     */
    public AbstractSystemInfoDiffProcessor(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem)
    {
        assert baselineSystem != null : "Parameter 'baselineSystem' of method 'AbstractSystemInfoDiffProcessor' must not be null";
        assert baselineSystemInfoProcessor != null : "Parameter 'baselineSystemInfoProcessor' of method 'AbstractDiffProcessor' must not be null";
        assert currentSystem != null : "Parameter 'softwareSystem' of method 'BasicSysteminfoDiffProcessor' must not be null";

        this.baselineSystem = baselineSystem;
        this.baselineSystemInfoProcessor = baselineSystemInfoProcessor;
        this.currentSystem = currentSystem;
    }

    /**
     * Each subclass defines its own comparison; parent is a current-model element supplied by the
     * caller.
     */
    public abstract void createDiffs(NamedElement parent);

    protected final ISoftwareSystem getBaselineSystem()
    {
        return baselineSystem;
    }

    protected final SystemInfoProcessor getBaselineSystemInfoProcessor()
    {
        return baselineSystemInfoProcessor;
    }

    protected final SoftwareSystem getCurrentSystem()
    {
        return currentSystem;
    }

    protected final String getPreferredFqName(INamedElement baselineElement)
    {
        assert baselineElement != null : "Parameter 'baselineElement' of method 'getOriginalFqName' must not be null";
        // Uses the original fully qualified name when the baseline element has one, and otherwise
        // falls back to its current fully qualified name.
        return baselineElement.getOriginalFqName().orElse(baselineElement.getFqName());
    }
}
