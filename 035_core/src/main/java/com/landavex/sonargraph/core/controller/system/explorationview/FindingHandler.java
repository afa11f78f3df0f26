/*
 * Static helpers create and maintain findings, which are named sets of parser dependencies kept in
 * a finding list of an exploration view representation. A finding is created either from the view
 * dependencies the user selected, through properties whose name validator rejects empty or
 * already-used names, or from descriptor strings resolved through the representation's resolver.
 * Both creation paths compute the duplicate-dependency text before adding the finding, so the new
 * finding is not compared with itself. When violations are ignored, both paths register the
 * dependencies with the representation. The remaining helpers rebuild each finding's information
 * text, collect live dependencies, find the matching create operation and report ignored
 * violations per finding.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingContainsSameDependencies;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.CreateFindingOperation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FindingHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FindingHandler.class);

    /**
     * Builds the properties for a new finding over the given view dependencies. The validator it
     * carries checks a proposed name against the operation list and the existing findings.
     */
    static ArchitecturalViewFindingProperties createFindingProperties(PresentationMode presentationMode,
            List<ArchitecturalViewDependency> dependencies, ArchitecturalViewOperationList operationList,
            ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFindingProperties' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";
        assert operationList != null : "Parameter 'operationList' of method 'createFindingProperties' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFindingProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFindingProperties' must not be null";

        final Set<ParserDependency> parserDependencies = new THashSet<>();
        // The union is computed once, so the duplicate warning compares against the dependencies
        // as they were when the properties were made.
        dependencies.forEach(d -> parserDependencies.addAll(d.getParserDependencies()));

        return new ArchitecturalViewFindingProperties("Finding", "", true, dependencies, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(true);
                if (newInput != null)
                {
                    // Trimming makes a whitespace-only name count as empty and lets " A " clash
                    // with an existing "A".
                    newInput = newInput.trim();
                }

                if (newInput == null || newInput.isEmpty())
                {
                    result.addError("Name must not be empty");
                    return result;
                }

                // Uniqueness is checked against pending create-finding operations, using exact,
                // case-sensitive equals on the name.
                for (final CreateFindingOperation next : operationList.getChildren(CreateFindingOperation.class))
                {
                    if (next.getFindingName().equals(newInput))
                    {
                        result.addError("Operation creating finding with name '" + newInput + "' already exists");
                        // One clash is enough to reject the name, so the scan stops at the first
                        // one.
                        break;
                    }
                }

                // Duplicate-content warnings are only computed for a name that passed the checks
                // above.
                if (result.isSuccess())
                {
                    for (final ArchitecturalViewFinding next : findingList.getFindings())
                    {
                        // Set equality ignores order, and one warning is added for every finding
                        // with exactly the same members.
                        if (next.getParserDependencies().equals(parserDependencies))
                        {
                            result.addWarning("Finding with name '" + next.getName() + "' contains same dependencies");
                        }
                    }
                }
                return result;
            }
        }, representation);
    }

    /**
     * Returns null when no finding has exactly the given dependency set. Otherwise it lists the
     * matching names; for example, findings A and C matching gives "Identical: 'A' 'C'", because
     * each name is appended with a leading space.
     */
    private static String containSameDependencies(final Set<ParserDependency> parserDependencies, ArchitecturalViewFindingList findingList)
    {
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'containSameDependencies' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'containSameDependencies' must not be null";

        final StringBuilder builder = new StringBuilder();

        for (final ArchitecturalViewFinding next : findingList.getFindings())
        {
            if (next.getParserDependencies().equals(parserDependencies))
            {
                builder.append(" '").append(next.getName()).append("'");
            }
        }

        return (builder.length() == 0) ? null : "Identical:" + builder.toString();
    }

    /**
     * Creates a finding from descriptor strings. Descriptors that resolve to null are skipped
     * silently, and resolved elements that are not parser dependencies are logged and skipped.
     * Unlike the properties-based overload, it neither builds the information text nor updates
     * aggregated dependencies. The returned set holds what was actually resolved.
     */
    static Set<ParserDependency> createFinding(PresentationMode presentationMode, String name, String description, boolean ignoreViolations,
            Set<String> parserDependencyDescriptors, ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFinding' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors.isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'createFinding' must not be empty";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";

        final IElementResolver resolver = representation.getResolver();

        final Set<ParserDependency> parserDependencies = new THashSet<>(parserDependencyDescriptors.size());
        for (final String next : parserDependencyDescriptors)
        {
            final Element nextResolved = resolver.resolve(next);
            if (nextResolved != null)
            {
                if (nextResolved instanceof ParserDependency)
                {
                    parserDependencies.add((ParserDependency) nextResolved);
                }
                else
                {
                    LOGGER.warn("Not a parser dependency: " + nextResolved + " (" + next + ")");
                }
            }
        }

        // If nothing resolved, no finding is added and the empty set is returned, which lets the
        // caller detect the case.
        if (!parserDependencies.isEmpty())
        {
            if (ignoreViolations)
            {
                representation.addViolationsIgnored(parserDependencies);
            }

            // Computed before addChild so the new finding is not reported as identical to itself.
            final String sameDependencies = containSameDependencies(parserDependencies, findingList);

            final ArchitecturalViewFinding finding = new ArchitecturalViewFinding(findingList, name, description, ignoreViolations,
                    parserDependencies, findingList.getNumberOfChildren() + 1);
            findingList.addChild(finding);

            if (sameDependencies != null)
            {
                finding.addIssue(new ArchitecturalViewFindingContainsSameDependencies(finding, sameDependencies));
            }
        }
        return parserDependencies;
    }

    /**
     * Only asserts its arguments and returns whatever RepresentationHandler yields for the given
     * dependencies; presentationMode does not affect the result.
     */
    static ExplorationViewRepresentation isCreateFindingPossible(PresentationMode presentationMode, List<ArchitecturalViewDependency> dependencies)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateFindingPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCreateFindingPossible' must not be null";

        return RepresentationHandler.getRepresentation(dependencies);
    }

    /**
     * Rebuilds the finding's information text. For example, three dependencies with one deleted
     * and none ignored give "Matches 3 parser dependencies. Contains 1 deleted and 0 architecture
     * violating parser dependencies."
     */
    private static void updateInformation(ArchitecturalViewFinding finding, ExplorationViewRepresentation representation)
    {
        assert finding != null : "Parameter 'finding' of method 'updateInformation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateInformation' must not be null";

        final Set<ParserDependency> parserDependencies = finding.getParserDependencies();
        assert parserDependencies != null && !parserDependencies.isEmpty() : "'parserDependencies' of method 'updateInformation' must not be empty";

        final StringBuilder builder = new StringBuilder();
        builder.append("Matches ").append(parserDependencies.size());

        if (parserDependencies.size() == 1)
        {
            builder.append(" parser dependency.");
        }
        else
        {
            builder.append(" parser dependencies.");
        }

        int deleted = 0;
        int ignoredViolations = 0;
        for (final ParserDependency next : parserDependencies)
        {
            // Deleted is tested first, so a deleted dependency is never also counted as a
            // violation.
            if (representation.hasParserDependencyBeenDeleted(next))
            {
                ++deleted;
            }
            else if (finding.ignoreViolations() && representation.isViolation(next) != null)
            {
                ++ignoredViolations;
            }
        }

        builder.append(" Contains ").append(deleted).append(" deleted and ").append(ignoredViolations).append(" architecture violating");

        if (deleted == 1 && ignoredViolations == 1)
        {
            builder.append(" parser dependency.");
        }
        else
        {
            builder.append(" parser dependencies.");
        }

        final List<Issue> issues = finding.getIssues(CoreIssueId.ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES);
        // The same-dependencies issue is appended only when exactly one such issue is attached.
        if (issues.size() == 1)
        {
            builder.append(" ").append(issues.get(0).getId().getPresentationName()).append(" (").append(issues.get(0).getDescription()).append(")");
        }

        finding.setInformation(builder.toString());
    }

    /**
     * Creates a finding from the selected view dependencies, then refreshes its text and the
     * representation's aggregated dependencies. It returns one descriptor for each parser
     * dependency it visits, in iteration order.
     */
    static List<String> createFinding(PresentationMode presentationMode, ArchitecturalViewFindingProperties properties,
            ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createFinding' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";

        final IElementResolver resolver = representation.getResolver();

        // The list keeps duplicates when two view dependencies share a parser dependency, while
        // the set does not.
        final List<String> descriptors = new ArrayList<>();
        final Set<ParserDependency> parserDependencies = new THashSet<ParserDependency>();
        for (final ArchitecturalViewDependency next : properties.getDependencies())
        {
            for (final ParserDependency nextParserDependency : next.getParserDependencies())
            {
                descriptors.add(resolver.getDescriptor(nextParserDependency));
                parserDependencies.add(nextParserDependency);
            }
        }
        assert !parserDependencies.isEmpty() : "No parser dependencies";

        if (properties.ignoreViolations())
        {
            representation.addViolationsIgnored(parserDependencies);
        }
        // Computed before addChild for the same reason as in the other overload, so the finding is
        // not matched with itself.
        final String sameDependencies = containSameDependencies(parserDependencies, findingList);
        final ArchitecturalViewFinding finding = new ArchitecturalViewFinding(findingList, properties.getName(), properties.getDescription(),
                properties.ignoreViolations(), parserDependencies, findingList.getNumberOfChildren() + 1);
        findingList.addChild(finding);

        if (sameDependencies != null)
        {
            finding.addIssue(new ArchitecturalViewFindingContainsSameDependencies(finding, sameDependencies));
        }
        // The issue is attached before this call, so the rebuilt text already mentions the
        // duplicate dependencies.
        updateInformation(finding, representation);
        RepresentationHandler.updateAggregatedDependencies(representation);

        return descriptors;
    }

    /**
     * Recomputes the information text of every finding from the representation's current deleted
     * and violation state; an empty list does nothing, not even logging.
     */
    static void updateFindings(ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'updateFindings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFindings' must not be null";

        final List<ArchitecturalViewFinding> findings = findingList.getFindings();
        if (!findings.isEmpty())
        {
            LOGGER.debug("Update findings");
            findings.forEach(f -> updateInformation(f, representation));
            LOGGER.debug("Update findings - done");
        }
    }

    /**
     * Returns the union of the findings' dependencies that have not been deleted. No findings
     * yields the shared empty set; otherwise a new set is returned, which is empty when every
     * dependency has been deleted.
     */
    static Set<ParserDependency> getParserDependencies(List<ArchitecturalViewFinding> findings, ExplorationViewRepresentation representation)
    {
        assert findings != null : "Parameter 'findings' of method 'getParserDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getParserDependencies' must not be null";

        if (findings.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<ParserDependency> parserDependencies = new THashSet<>();
        for (final ArchitecturalViewFinding nextFinding : findings)
        {
            for (final ParserDependency nextParserDependency : nextFinding.getParserDependencies())
            {
                if (!representation.hasParserDependencyBeenDeleted(nextParserDependency))
                {
                    parserDependencies.add(nextParserDependency);
                }
            }
        }
        return parserDependencies;
    }

    /**
     * Searches the operations of the nearest enclosing file for a create-finding operation with
     * the finding's name and returns the first match. It returns null when there is no such file
     * or no match.
     */
    static ArchitecturalViewOperation getCorrespondingOperation(ArchitecturalViewFinding finding)
    {
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";

        final ArchitecturalViewFile file = finding.getParent(ArchitecturalViewFile.class);
        if (file != null)
        {
            for (final ArchitecturalViewOperation nextOp : file.getOperations())
            {
                if (nextOp instanceof CreateFindingOperation && ((CreateFindingOperation) nextOp).getFindingName().equals(finding.getName()))
                {
                    return nextOp;
                }
            }
        }
        return null;
    }

    /**
     * Stops at the first ignored violation, so it is true exactly when getIgnoredViolationsInfo
     * would return a non-empty map.
     */
    public static boolean hasIgnoredViolationsInfo(ArchitecturalViewFindingList findingList, ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'hasIgnoredViolationsInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'hasIgnoredViolationsInfo' must not be null";

        for (final ArchitecturalViewFinding nextFinding : findingList.getChildren(ArchitecturalViewFinding.class))
        {
            ViolationInfo info;
            for (final ParserDependency nextParserDependency : nextFinding.getParserDependencies())
            {
                info = representation.isViolation(nextParserDependency);
                if (info != null && info.isIgnored())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<ArchitecturalViewFinding, List<ParserDependency>> getIgnoredViolationsInfo(ArchitecturalViewFindingList findingList,
            ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'getIgnoredViolationsInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getIgnoredViolationsInfo' must not be null";

        // Keyed by finding name, so iteration is alphabetical, and findings with equal names share
        // one entry.
        final Map<ArchitecturalViewFinding, List<ParserDependency>> findingToViolations = new TreeMap<ArchitecturalViewFinding, List<ParserDependency>>(
                new Comparator<ArchitecturalViewFinding>()
                {
                    @Override
                    public int compare(ArchitecturalViewFinding f1, ArchitecturalViewFinding f2)
                    {
                        assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                        assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
                        return f1.getName().compareTo(f2.getName());
                    }
                });

        for (final ArchitecturalViewFinding nextFinding : findingList.getChildren(ArchitecturalViewFinding.class))
        {
            ViolationInfo info;
            for (final ParserDependency nextParserDependency : nextFinding.getParserDependencies())
            {
                info = representation.isViolation(nextParserDependency);
                if (info != null && info.isIgnored())
                {
                    List<ParserDependency> nextViolating = findingToViolations.get(nextFinding);
                    // The list is created lazily, so only findings with at least one ignored
                    // violation appear as keys.
                    if (nextViolating == null)
                    {
                        nextViolating = new ArrayList<>();
                        findingToViolations.put(nextFinding, nextViolating);
                    }
                    nextViolating.add(nextParserDependency);
                }
            }
        }
        return findingToViolations;
    }
}
