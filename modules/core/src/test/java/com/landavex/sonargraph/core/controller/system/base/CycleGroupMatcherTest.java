/*
 * Builds a component cycle group from two components whose architecture filter names are "Core/a"
 * and "Core/b" and wraps it in a warning cycle group issue. An ignore definition is given one
 * pattern based cycle filter with two include patterns. The test asserts that
 * CycleGroupMatcher.matchPatternBased reports a match. It also asserts that the match records that
 * same definition as the issue's resolution.
 */
package com.landavex.sonargraph.core.controller.system.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;

import org.junit.Test;

/**
 * Pattern based ignore filters on cycle groups: include, exclude and mandatory include patterns against the members' filter names.
 */
public final class CycleGroupMatcherTest
{
    /**
     * Generic class that also supplies an architecture filter name. The same string serves as the
     * element name and as the filter name, so the patterns are matched against exactly "Core/a"
     * and "Core/b".
     */
    private static final class Component extends GenericClass implements IArchitectureFilterNameProvider
    {
        private final String m_filterName;

        Component(final SoftwareSystem system, final String filterName)
        {
            super(system, system, filterName, 1, false);
            m_filterName = filterName;
        }

        @Override
        public String getArchitectureFilterName()
        {
            return m_filterName;
        }
    }

    @Test
    public void mandatoryPatternAfterAnotherMatchingPatternIsFulfilled()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "cycle-group-test"));
        system.addChild(files);
        system.setModel(files.getParserModel());
        final ComponentCycleGroup group = new ComponentCycleGroup(system);
        // Each component is added to the system before joining the group, giving the two members
        // that the issue description counts.
        for (final String next : new String[] { "Core/a", "Core/b" })
        {
            final NamedElement component = new Component(system, next);
            system.addChild(component);
            group.addCyclicElement(component);
        }
        final CycleGroupIssue issue = new CycleGroupIssue(group, "2 cyclic components", CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM,
                CoreIssueId.COMPONENT_CYCLE_GROUP, Severity.WARNING);

        final PatternBasedCycleIgnoreFilterData data = new PatternBasedCycleIgnoreFilterData();
        data.addIncludePattern(new PatternBasedCycleIgnoreFilterData.Pattern(false, "**"));
        data.addIncludePattern(new PatternBasedCycleIgnoreFilterData.Pattern(true, "Core/**"));
        final IgnoreDefinition ignore = new IgnoreDefinition(system, new Date(), "accepted");
        ignore.addChild(new PatternBasedCycleIgnoreFilter(ignore, data));

        // A true result alone is not enough; the next assertion checks that the resolution was
        // stored on the issue as a side effect.
        assertTrue(new CycleGroupMatcher(0.5).matchPatternBased(ignore, issue));
        // assertSame requires the very same IgnoreDefinition instance, not an equal one.
        assertSame(ignore, issue.getResolution());
    }
}
