/*
 * Collects a virtual model's architecture check issues into a DependenciesViewRepresentationInfo.
 * process first clears the info, then walks every issue with a visitor. The visitor groups
 * violation and deprecation issues by a cause string that includes the provider, and flags ignored
 * and to-be-fixed parser dependencies as it goes. After the walk it hands each cause group to the
 * info and attaches, per parser dependency, the list of all issues affecting it. Subclasses can
 * react to each non-ignored violation or deprecation by overriding the two protected hooks, which
 * receive the source element of the dependency.
 */
package com.landavex.sonargraph.core.controller.system.c;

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

public abstract class ArchitectureIssueProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitectureIssueProcessor.class);

    /**
     * Resets the dependency data held by the info so that a run starts from an empty state;
     * process calls this before collecting anything.
     */
    protected void clear(DependenciesViewRepresentationInfo info)
    {
        assert info != null : "Parameter 'info' of method 'clear' must not be null";
        info.clearDependencyInfo(true);
    }

    /**
     * Hook called once per non-ignored violation issue with the source of the violating
     * dependency; here it only checks for null, so any reaction belongs in an override.
     */
    protected void hasArchitectureViolation(ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureViolation' must not be null";
    }

    /**
     * Hook called once per non-ignored deprecation issue with the source of the dependency; like
     * the violation hook it only checks for null here.
     */
    protected void hasArchitectureDeprecation(ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'hasArchitectureDeprecation' must not be null";
    }

    /**
     * A null architecture file path accepts issues from all providers; otherwise only issues whose
     * provider standard name equals it are grouped. With isLogical set, dependencies whose source
     * cannot belong to a namespace are skipped. These filters only decide the cause groups; the
     * per-dependency issue map filled at the end of the visitor sees every issue.
     */
    public void process(IVirtualModel virtualModel, String basedOnArchitectureFileIdentifyingPath, boolean isLogical, DependenciesViewRepresentationInfo info)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'process' must not be null";
        assert info != null : "Parameter 'info' of method 'process' must not be null";

        clear(info);

        // Cause string to dependencies, one map for violations and one for deprecations; a
        // dependency is added once per matching issue, so a list can hold it more than once.
        final Map<String, List<ParserDependency>> violationCauseToParserDependencies = new THashMap<>();
        final Map<String, List<ParserDependency>> deprecationCauseToParserDependencies = new THashMap<>();
        // Every visited issue whose affected element is a parser dependency, grouped by that
        // dependency, whether or not it passed the filters.
        final Map<ParserDependency, List<Issue>> parserDependencyToIssues = new THashMap<>();

        virtualModel.accept(new IVirtualModel.IIssueVisitor()
        {
            @Override
            public boolean visit(Issue issue)
            {
                assert issue != null : "Parameter 'issue' of method 'check' must not be null";

                final Element affected = issue.getAffectedElement();
                if (issue instanceof ArchitectureCheckIssue)
                {
                    IProviderId nextProviderId = issue.getProvider();
                    if (basedOnArchitectureFileIdentifyingPath == null || basedOnArchitectureFileIdentifyingPath.equals(nextProviderId.getStandardName()))
                    {
                        // Architecture check issues are expected to affect a parser dependency;
                        // the cast below relies on it.
                        assert affected != null && (affected instanceof ParserDependency) : "Unexpected class in method 'check': " + affected;

                        ParserDependency parserDependency = (ParserDependency) affected;
                        final ProgrammingElement nextFrom = parserDependency.getFrom();

                        if (!isLogical || nextFrom.canBelongToNamespace())
                        {
                            // The key joins the provider's presentation name and the restriction.
                            // For example, provider Arch with restriction "no access" gives "Arch:
                            // no access". A missing or empty restriction gives "Arch: Violation",
                            // for deprecations too, so all such issues of one provider share a
                            // group.
                            String cause = ((ArchitectureCheckIssue) issue).getRestriction();
                            final String nextProvider = issue.getProvider().getPresentationName();
                            if (cause == null || cause.isEmpty())
                            {
                                logger.warn("No restriction set for violating parser dependency: " + parserDependency);
                                cause = nextProvider + ": Violation";
                            }
                            else
                            {
                                cause = nextProvider + ": " + cause;
                            }
                            if (issue instanceof ArchitectureViolationIssue)
                            {
                                // The list for a cause is created on its first issue, so grouping
                                // needs a single pass.
                                List<ParserDependency> parserDependencies = violationCauseToParserDependencies.get(cause);
                                if (parserDependencies == null)
                                {
                                    parserDependencies = new ArrayList<>();
                                    violationCauseToParserDependencies.put(cause, parserDependencies);
                                }
                                parserDependencies.add(parserDependency);

                                // An ignored violation stays in its cause group but is only
                                // flagged as ignored and never reaches the hook; a non-ignored one
                                // may first be flagged as to be fixed, then goes to the hook.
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
                                    hasArchitectureViolation(nextFrom);
                                }
                            }
                            else if (issue instanceof ArchitectureDeprecationIssue)
                            {
                                // Same handling as for violations, but into the deprecation
                                // groups, sets and hook.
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
                                logger.warn("Unhandled ArchitectureCheckIssue subclass: " + issue.getClass().getName());
                            }
                        }
                    }
                }
                // Runs for every visited issue, architecture or not; lists start with capacity two
                // and grow as needed.
                if (affected instanceof ParserDependency)
                {
                    List<Issue> issues = parserDependencyToIssues.get(affected);
                    if (issues == null)
                    {
                        issues = new ArrayList<>(2);
                        parserDependencyToIssues.put((ParserDependency) affected, issues);
                    }
                    issues.add(issue);
                }
                return true;
            }
        });

        // Groups are handed over only after the walk, so each call gets the complete list for its
        // cause; the hash maps give no fixed order between causes.
        for (Map.Entry<String, List<ParserDependency>> nextEntry : violationCauseToParserDependencies.entrySet())
        {
            info.addArchitectureViolation(nextEntry.getValue(), nextEntry.getKey());
        }
        for (Map.Entry<String, List<ParserDependency>> nextEntry : deprecationCauseToParserDependencies.entrySet())
        {
            info.addArchitectureDeprecation(nextEntry.getValue(), nextEntry.getKey());
        }

        // All per-dependency issue lists go to the info in one call at the end.
        info.addIssues(parserDependencyToIssues);
    }
}
