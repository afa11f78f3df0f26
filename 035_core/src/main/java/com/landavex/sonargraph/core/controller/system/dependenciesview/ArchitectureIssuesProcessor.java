/*
 * Turns the issues of a virtual model into dependency-view data held by a
 * DependenciesViewRepresentationInfo. process clears the info and then visits every issue once.
 * Architecture check issues from the requested architecture file are grouped by a cause string
 * into violation and deprecation lists and marked ignored or to be fixed; those not ignored are
 * reported to the overridable hooks. Kept issues whose affected element is a parser dependency are
 * also mapped per dependency. The cause lists and that map are handed to the info only after the
 * walk, so subclass hooks run before the grouped data is added.
 */
package com.landavex.sonargraph.core.controller.system.dependenciesview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract superclass for processing architecture violation issues and architecture deprecation issue.
 */
public abstract class ArchitectureIssuesProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureIssuesProcessor.class);

    /**
     * Clears the dependency information of <code>info</code>.
     * 
     * Called once at the beginning of {@link #process(IVirtualModel, String, boolean, DependenciesViewRepresentationInfo)}.
     * 
     * Can be overridden in subclasses.
     */
    protected void clear(DependenciesViewRepresentationInfo info)
    {
        assert info != null : "Parameter 'info' of method 'clear' must not be null";
        info.clearDependencyInfo(true);
    }

    /**
     * Called for every violating dependency whose issue is not ignored.
     * 
     * Can be overridden in subclasses.
     * 
     * @param from source element of violating dependency
     * @param to target element of violating dependency
     */
    protected void hasArchitectureViolation(ProgrammingElement from, ProgrammingElement to)
    {
        // Does nothing beyond checking its arguments; called during the issue walk once per
        // non-ignored violation issue, so a dependency with two such issues triggers it twice.
        assert from != null : "Parameter 'from' of method 'hasArchitectureViolation' must not be null";
        assert to != null : "Parameter 'to' of method 'hasArchitectureViolation' must not be null";
    }

    /**
     * Called for every deprecated dependency whose issue is not ignored.
     * 
     * Can be overridden in subclasses.
     * 
     * @param from source element of deprecation
     */
    protected void hasArchitectureDeprecation(ProgrammingElement from)
    {
        // Does nothing beyond checking its argument; called once per non-ignored deprecation
        // issue, and receives only the source element.
        assert from != null : "Parameter 'from' of method 'hasArchitectureDeprecation' must not be null";
    }

    /**
     * Processes violations and deprecations, filtered by <code>basedOnArchitectureFileIdentifyingPath</code>.
     * 
     * @param basedOnArchitectureFileIdentifyingPath optional: if given, process violations only for this architecture file
     */
    public void process(IVirtualModel virtualModel, final String basedOnArchitectureFileIdentifyingPath,
            final boolean isLogical,
            final DependenciesViewRepresentationInfo info)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'process' must not be null";
        assert info != null : "Parameter 'info' of method 'process' must not be null";

        // Called before anything is added, so an override sees the info as the previous call left
        // it.
        clear(info);

        // Keys are cause strings of the form "provider: restriction"; each list holds the
        // dependency once per matching issue.
        final Map<String, List<ParserDependency>> violationCauseToParserDependencies = new THashMap<>();
        final Map<String, List<ParserDependency>> deprecationCauseToParserDependencies = new THashMap<>();
        // Collects per dependency every issue the walk keeps: all issues other than architecture
        // checks, plus check issues that pass the file filter.
        final Map<ParserDependency, List<Issue>> parserDependencyToIssues = new THashMap<>();
        virtualModel.accept(new IVirtualModel.IIssueVisitor()
        {
            @Override
            public boolean visit(Issue issue)
            {
                assert issue != null : "Parameter 'issue' of method 'check' must not be null";

                final Element affected = issue.getAffectedElement();
                // Becomes true for every issue except architecture check issues rejected by the
                // file filter; only issues with this flag set enter parserDependencyToIssues.
                boolean add = false;
                if (issue instanceof ArchitectureCheckIssue)
                {
                    final IProviderId nextProviderId = issue.getProvider();

                    // A null path accepts check issues from every architecture file; otherwise the
                    // provider's standard name must match it exactly.
                    if (basedOnArchitectureFileIdentifyingPath == null || basedOnArchitectureFileIdentifyingPath.equals(nextProviderId.getStandardName()))
                    {
                        assert affected != null && affected instanceof ParserDependency : "Unexpected class in method 'check': " + affected;
                        add = true;
                        // The cast depends on the assertion above holding; with assertions
                        // disabled, a check issue on another element type fails here with a
                        // ClassCastException.
                        ParserDependency parserDependency = (ParserDependency) affected;
                        final ProgrammingElement nextFrom = parserDependency.getFrom();
                        // In logical mode, dependencies whose source is left out of the logical
                        // model are not grouped, marked or passed to hooks, yet add is already
                        // true, so the issue still lands in the per-dependency map.
                        if (!isLogical || nextFrom.includeInLogicalModel())
                        {
                            String cause = ((ArchitectureCheckIssue) issue).getRestriction();
                            final String nextProvider = issue.getProvider().getPresentationName();

                            // Example: provider presentation name "Layers" with restriction "UI to
                            // DB" gives "Layers: UI to DB"; a null or empty restriction gives
                            // "Layers: Violation" plus a warning, so all such issues of one
                            // provider share one group.
                            if (cause != null && !cause.isEmpty())
                            {
                                cause = nextProvider + ": " + cause;
                            }
                            else
                            {
                                LOGGER.warn("No restriction set for violating parser dependency: " + parserDependency);
                                cause = nextProvider + ": Violation";
                            }

                            if (issue instanceof ArchitectureViolationIssue)
                            {
                                // Lists are created on the first use of a cause; because the
                                // dependency is added once per issue, two issues with the same
                                // cause on one dependency list it twice.
                                List<ParserDependency> parserDependencies = violationCauseToParserDependencies.get(cause);
                                if (parserDependencies == null)
                                {
                                    parserDependencies = new ArrayList<>();
                                    violationCauseToParserDependencies.put(cause, parserDependencies);
                                }
                                parserDependencies.add(parserDependency);
                                // Ignored issues are only recorded as ignored and skip the hook;
                                // non-ignored ones reach the hook whether or not they are also
                                // marked to be fixed.
                                if (issue.isIgnored())
                                {
                                    info.addViolationsIgnored(Collections.singleton(parserDependency));
                                }
                                else
                                {
                                    if (issue.toBeFixed())
                                    {
                                        info.addViolationsToBeFixed(Collections.singleton(parserDependency));
                                    }
                                    hasArchitectureViolation(nextFrom, parserDependency.getTo());
                                }
                            }
                            else if (issue instanceof ArchitectureDeprecationIssue)
                            {
                                List<ParserDependency> parserDependencies = deprecationCauseToParserDependencies.get(cause);
                                if (parserDependencies == null)
                                {
                                    parserDependencies = new ArrayList<>();
                                    deprecationCauseToParserDependencies.put(cause, parserDependencies);
                                }
                                parserDependencies.add(parserDependency);
                                if (issue.isIgnored())
                                {
                                    info.addDeprecationsIgnored(Collections.singleton(parserDependency));
                                }
                                else
                                {
                                    if (issue.toBeFixed())
                                    {
                                        info.addDeprecationsToBeFixed(Collections.singleton(parserDependency));
                                    }
                                    hasArchitectureDeprecation(nextFrom);
                                }
                            }
                            else
                            {
                                // An unknown subclass is logged and not grouped, but add stays
                                // true, so the issue is still mapped to its dependency.
                                LOGGER.warn("Unhandled " + ArchitectureCheckIssue.class.getSimpleName() + " subclass: " + issue.getClass().getName());
                            }
                        }
                    }
                }
                else
                {
                    // Issues of any other kind are kept without the file filter, the logical-model
                    // check or the ignored check.
                    add = true;
                }

                // Issues whose affected element is not a parser dependency are not recorded here.
                if (add && affected instanceof ParserDependency)
                {
                    List<Issue> issues = parserDependencyToIssues.get(affected);
                    if (issues == null)
                    {
                        issues = new ArrayList<>(2);
                        parserDependencyToIssues.put((ParserDependency) affected, issues);
                    }
                    issues.add(issue);
                }
                // Returns true for every issue, whether it was kept or not.
                return true;
            }
        });

        // Each cause is passed once with its full list; the THashMap gives no defined order across
        // causes.
        for (Map.Entry<String, List<ParserDependency>> nextEntry : violationCauseToParserDependencies.entrySet())
        {
            info.addArchitectureViolation(nextEntry.getValue(), nextEntry.getKey());
        }

        for (Map.Entry<String, List<ParserDependency>> nextEntry : deprecationCauseToParserDependencies.entrySet())
        {
            info.addArchitectureDeprecation(nextEntry.getValue(), nextEntry.getKey());
        }

        // The per-dependency issue map is handed over last, after all violation and deprecation
        // groups.
        info.addIssues(parserDependencyToIssues);
    }
}
