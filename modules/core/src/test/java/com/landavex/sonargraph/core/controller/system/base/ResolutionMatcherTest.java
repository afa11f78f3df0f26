/*
 * Builds a software system with two generic classes and a ResolutionMatcher over it, then feeds
 * the matcher plugin issues attached to those classes. The match helper passes each issue in turn
 * to matchNonGeneratedResolutions, with one shared set collecting the matched issues. The tests
 * then read each issue's resolution. One test records criteria for an element through
 * addMatchingCriteriaForElements; the other gives resolutions wildcard patterns through
 * withPattern. Both use the fixture built in the constructor, which JUnit 4 builds anew for every
 * test method.
 */
package com.landavex.sonargraph.core.controller.system.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.plugin.PluginExceptionIssue;
import com.landavex.sonargraph.core.model.plugin.PluginNotInstalledIssue;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * How issues find their resolution (ignore, fix): by issue type and by the element patterns recorded for the resolution, the
 * first matching resolution winning.
 */
public final class ResolutionMatcherTest
{
    /**
     * Every resolution here is built for this issue id. The tests expect a PluginExceptionIssue to
     * carry it and a PluginNotInstalledIssue not to.
     */
    private static final IIssueId ISSUE_ID = CoreIssueId.PLUGIN_EXCEPTION;

    private final SoftwareSystem m_system = new SoftwareSystem();
    private final GenericClass m_first;
    private final GenericClass m_second;
    private final ResolutionMatcher m_matcher;

    public ResolutionMatcherTest()
    {
        // Files is added as a child first because its parser model is what the system gets as its
        // model on the next lines. Its directory is only a name under java.io.tmpdir.
        final Files files = new Files(m_system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "resolution-test"));
        m_system.addChild(files);
        m_system.setModel(files.getParserModel());
        // Both classes are direct children of the system. The wildcard test tells them apart only
        // by the names "First" and "Second".
        m_first = new GenericClass(m_system, m_system, "First", 1, false);
        m_system.addChild(m_first);
        m_second = new GenericClass(m_system, m_system, "Second", 1, false);
        m_system.addChild(m_second);
        // Named element issues are matched by patterns alone; the resolver and refactoring processor serve other issue kinds.
        m_matcher = new ResolutionMatcher(m_system, unused(INamedElementResolver.class), unused(IRefactoringProcessor.class));
    }

    /**
     * Returns a dynamic proxy of the interface whose every method throws
     * UnsupportedOperationException naming that method. A test therefore fails at once if the
     * matcher calls a collaborator it should not need for named element issues.
     */
    private static <T> T unused(final Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
        {
            throw new UnsupportedOperationException(method.getName());
        }));
    }

    /**
     * Adds an IssueType for ISSUE_ID and a NamedElementWildcardPattern as children and returns the
     * same resolution. This lets a test build and configure a resolution in one expression.
     */
    private static <T extends Resolution> T withPattern(final T resolution, final String pattern)
    {
        resolution.addChild(new IssueType(resolution, ISSUE_ID, ISSUE_ID.getStandardName()));
        resolution.addChild(new NamedElementWildcardPattern(resolution, pattern));
        return resolution;
    }

    /**
     * Runs the matcher once per issue, in argument order, and returns the issues it put into the
     * shared set. The tests check each matched issue's resolution separately.
     */
    private Set<Issue> match(final List<? extends Resolution> resolutions, final Issue... issues)
    {
        final Set<Issue> matched = new HashSet<>();
        for (final Issue next : issues)
        {
            m_matcher.matchNonGeneratedResolutions(resolutions, next, matched);
        }
        return matched;
    }

    @Test
    public void ignoreMatchesTheRecordedElementAndIssueTypeOnly()
    {
        // Records the ignore for ISSUE_ID on m_first only. The two empty lists add no further
        // criteria.
        final IgnoreDefinition ignore = new IgnoreDefinition(m_system, new Date(), "accepted");
        m_matcher.addMatchingCriteriaForElements(new Pair<>(ISSUE_ID, ISSUE_ID.getStandardName()), ignore, Collections.singletonList(m_first),
                Collections.<NamedElement> emptyList(), Collections.<Pair<NamedElement, NamedElement>> emptyList());

        // The three issues are the recorded type on the recorded element, the recorded type on
        // another element, and another type on the recorded element. Only the first may match.
        final Issue onFirst = new PluginExceptionIssue(m_first, "failed");
        final Issue onSecond = new PluginExceptionIssue(m_second, "failed");
        final Issue otherType = new PluginNotInstalledIssue(m_first, "missing");

        // Exactly one issue is collected, and only that issue receives the ignore as its
        // resolution. The other two keep a null resolution.
        assertEquals(Collections.singleton(onFirst), match(Collections.singletonList(ignore), onFirst, onSecond, otherType));
        assertSame(ignore, onFirst.getResolution());
        assertNull(onSecond.getResolution());
        assertNull(otherType.getResolution());
    }

    @Test
    public void firstMatchingResolutionWinsAndWildcardsMatchNames()
    {
        // "**Sec*" fits Second but not First, while "**" fits both. The ignore comes first in the
        // list given to match.
        final IgnoreDefinition ignore = withPattern(new IgnoreDefinition(m_system, new Date(), "accepted"), "**Sec*");
        final FixDefinition fix = withPattern(new FixDefinition(m_system, new Date(), "someone", "fix it", Priority.HIGH), "**");

        final Issue onFirst = new PluginExceptionIssue(m_first, "failed");
        final Issue onSecond = new PluginExceptionIssue(m_second, "failed");
        // Both issues match. Second goes to the ignore, the earlier entry, even though the
        // FixDefinition's "**" fits it as well. First fits only the FixDefinition.
        assertEquals(2, match(Arrays.asList(ignore, fix), onFirst, onSecond).size());
        assertSame(fix, onFirst.getResolution());
        assertSame(ignore, onSecond.getResolution());
    }
}
