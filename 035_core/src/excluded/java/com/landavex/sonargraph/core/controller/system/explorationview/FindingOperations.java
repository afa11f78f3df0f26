/*
 * Static helpers that create, describe and query findings, which are named sets of parser
 * dependencies held in an ArchitecturalViewFindingList. Interactive creation is a two-step path:
 * createFindingProperties builds an editable properties object with a name validator, then
 * addFindingFromProperties turns the confirmed properties into a finding, flags duplicates, writes
 * its information text and refreshes aggregated dependencies. createFinding rebuilds a finding
 * from string descriptors through the representation's resolver instead. Both creation paths
 * mutate the same shared state, the finding list and the representation's ignored violations. The
 * remaining methods read deleted and violation state from the representation to refresh
 * information text or report ignored violations.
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
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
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

public final class FindingOperations implements ExplorationDependencyHandler
{
    private final static Logger logger = LoggerFactory.getLogger(FindingOperations.class);

    /**
     * Collects the union of parser dependencies from the selected view dependencies and returns
     * properties with the default name "Finding", an empty description and ignore-violations
     * switched on. The validator closes over that union and over both lists, so it reads the lists
     * when a name is validated, not when the properties are built.
     */
    static ArchitecturalViewFindingProperties createFindingProperties(final PresentationMode presentationMode,
            final List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies,
            final ArchitecturalViewOperationList operationList, final ArchitecturalViewFindingList findingList,
            final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFindingProperties' must not be null";
        assert dependencies != null && !dependencies
                .isEmpty() : "Parameter 'dependencies' of method 'createFindingProperties' must not be empty";
        assert operationList != null : "Parameter 'operationList' of method 'createFindingProperties' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFindingProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFindingProperties' must not be null";

        // A set removes parser dependencies shared by several view dependencies, so the later
        // comparison with existing findings ignores repeats and order.
        final Set<ParserDependency> parserDependencies = new THashSet<>();
        dependencies.forEach(d -> {
            parserDependencies.addAll(d.getParserDependencies());
        });

        final ITextValidator validator = new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(true);

                // Only the trimmed new input is checked, so "  A " is treated as "A"; currentInput
                // plays no part.
                if (newInput != null)
                {
                    newInput = newInput.trim();
                }

                if (newInput == null || newInput.isEmpty())
                {
                    result.addError("Name must not be empty");
                    return result;
                }

                // A name already used by a create-finding operation is an error; the match is
                // exact and case-sensitive, and the first hit ends the loop.
                for (final CreateFindingOperation next : operationList.getChildren(CreateFindingOperation.class))
                {
                    if (next.getFindingName().equals(newInput))
                    {
                        result.addError("Operation creating finding with name '" + newInput + "' already exists");
                        break;
                    }
                }

                // Duplicate-dependency warnings are only gathered when the name passed, and they
                // do not make the result fail; one warning is added per finding whose set is
                // equal.
                if (result.isSuccess())
                {
                    for (final ArchitecturalViewFinding next : findingList.getFindings())
                    {
                        if (next.getParserDependencies().equals(parserDependencies))
                        {
                            result.addWarning("Finding with name '" + next.getName() + "' contains same dependencies");
                        }
                    }
                }

                return result;
            }
        };

        return new ArchitecturalViewFindingProperties("Finding", "", true, dependencies, validator,
                representation);
    }

    /**
     * Lists every finding whose parser dependency set equals the given one. Two matches A and B
     * give "Identical: 'A' 'B'", since each name carries its own leading space. With no match it
     * returns null, and callers use that null to decide whether to attach an issue.
     */
    private static String getSameDependenciesDescription(final Set<ParserDependency> parserDependencies,
            final ArchitecturalViewFindingList findingList)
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

        return builder.length() == 0 ? null : "Identical:" + builder.toString();
    }

    /**
     * Resolves each descriptor to a parser dependency. Descriptors that resolve to nothing are
     * dropped silently, and those resolving to another element kind are logged and dropped. The
     * returned set holds only what resolved, so a caller can compare its size with the descriptor
     * count. Information text is not computed here; updateFindings can fill it in later.
     */
    static Set<ParserDependency> createFinding(final PresentationMode presentationMode, final String name,
            final String description, final boolean ignoreViolations, final Set<String> parserDependencyDescriptors,
            final ArchitecturalViewFindingList findingList, final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFinding' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors
                .isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'createFinding' must not be empty";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";

        final IElementResolver resolver = representation.getResolver();
        final Set<ParserDependency> parserDependencies = new THashSet<>(parserDependencyDescriptors.size());
        for (final String next : parserDependencyDescriptors)
        {
            final Element nextResolved = resolver.resolve(next);
            if (nextResolved != null)
            {
                if (!(nextResolved instanceof ParserDependency))
                {
                    logger.warn("Not a parser dependency: " + nextResolved + " (" + next + ")");
                    continue;
                }

                parserDependencies.add((ParserDependency) nextResolved);
            }
        }

        // When nothing resolved, no finding is created and no violations are marked ignored; the
        // empty set is still returned.
        if (!parserDependencies.isEmpty())
        {
            if (ignoreViolations)
            {
                representation.addViolationsIgnored(parserDependencies);
            }

            // Computed before addChild, so the new finding is not compared with itself.
            final String sameDependencies = getSameDependenciesDescription(parserDependencies, findingList);

            // The last argument is one more than the current child count, e.g. 3 existing children
            // give 4; it must be read before addChild increases the count.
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
     * Only delegates to ExplorationViewOperations; presentationMode is checked by assertion but
     * not used.
     */
    static ExplorationViewRepresentation createViewRepresentation(final PresentationMode presentationMode,
            final List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'isCreateFindingPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isCreateFindingPossible' must not be null";
        final ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(dependencies);
        return representation;
    }

    /**
     * Builds the finding's information text from its set, the representation's deleted and
     * violation state, and any same-dependencies issue. For 3 dependencies with 1 deleted and 1
     * ignored violation it gives "Matches 3 parser dependencies. Contains 1 deleted and 1
     * architecture violating parser dependency." The assertion requires a non-empty set.
     */
    private static void updateInformation(final ArchitecturalViewFinding finding, final ExplorationViewRepresentation representation)
    {
        assert finding != null : "Parameter 'finding' of method 'updateInformation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateInformation' must not be null";

        final Set<ParserDependency> parserDependencies = finding.getParserDependencies();
        assert parserDependencies != null && !parserDependencies
                .isEmpty() : "'parserDependencies' of method 'updateInformation' must not be empty";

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

        // A deleted dependency is counted as deleted and skipped, so it is never also counted as a
        // violation; the two counts are disjoint.
        int deleted = 0;
        int ignoredViolations = 0;

        for (final ParserDependency next : parserDependencies)
        {
            if (representation.hasParserDependencyBeenDeleted(next))
            {
                deleted++;
                continue;
            }

            // Violations are only counted for findings that ignore violations, so otherwise the
            // count stays 0.
            if (finding.ignoreViolations() && representation.isViolation(next) != null)
            {
                ignoredViolations++;
            }
        }

        builder.append(" Contains ").append(deleted).append(" deleted and ").append(ignoredViolations)
                .append(" architecture violating");
        if (deleted == 1 && ignoredViolations == 1)
        {
            builder.append(" parser dependency.");
        }
        else
        {
            builder.append(" parser dependencies.");
        }

        // The issue text is appended only when there is exactly one such issue, which is what the
        // creation paths attach.
        final List<Issue> issues = finding.getIssues(CoreIssueId.ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES);
        if (issues.size() == 1)
        {
            builder.append(" ").append(issues.get(0).getId().getPresentationName()).append(" (")
                    .append(issues.get(0).getDescription()).append(")");
        }

        finding.setInformation(builder.toString());
    }

    /**
     * Flattens the properties' view dependencies into a descriptor list and a deduplicated set.
     * The list keeps one descriptor per occurrence, so a parser dependency shared by two view
     * dependencies appears twice in the returned list but once in the finding.
     */
    static List<String> addFindingFromProperties(final PresentationMode presentationMode,
            final ArchitecturalViewFindingProperties properties, final ArchitecturalViewFindingList findingList,
            final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createFinding' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createFinding' must not be null";
        assert findingList != null : "Parameter 'findingList' of method 'createFinding' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFinding' must not be null";

        final IElementResolver resolver = representation.getResolver();
        final List<String> descriptors = new ArrayList<>();
        final Set<ParserDependency> parserDependencies = new THashSet<>();
        for (final ArchitecturalViewNode.ArchitecturalViewDependency next : properties.getDependencies())
        {
            for (final ParserDependency nextParserDependency : next.getParserDependencies())
            {
                descriptors.add(resolver.getDescriptor(nextParserDependency));
                parserDependencies.add(nextParserDependency);
            }
        }

        assert !parserDependencies.isEmpty() : "No parser dependencies";

        // Ignored violations are registered before the finding is built and before aggregated
        // dependencies are refreshed at the end.
        if (properties.ignoreViolations())
        {
            representation.addViolationsIgnored(parserDependencies);
        }

        // Computed before addChild so the new finding does not match itself.
        final String sameDependencies = getSameDependenciesDescription(parserDependencies, findingList);

        final ArchitecturalViewFinding finding = new ArchitecturalViewFinding(findingList, properties.getName(),
                properties.getDescription(), properties.ignoreViolations(), parserDependencies,
                findingList.getNumberOfChildren() + 1);
        findingList.addChild(finding);
        if (sameDependencies != null)
        {
            finding.addIssue(new ArchitecturalViewFindingContainsSameDependencies(finding, sameDependencies));
        }

        // Runs after addIssue, so a same-dependencies issue is included in the text.
        updateInformation(finding, representation);

        // Refreshes aggregated dependencies after both the list and the ignored violations
        // changed.
        ExplorationViewOperations.updateAggregatedDependencies(representation);

        return descriptors;
    }

    /**
     * Recomputes the information text of every finding in list order, e.g. after dependencies were
     * deleted; an empty list skips the work and the logging.
     */
    static void updateFindings(final ArchitecturalViewFindingList findingList, final ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'updateFindings' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFindings' must not be null";

        final List<ArchitecturalViewFinding> findings = findingList.getFindings();

        if (!findings.isEmpty())
        {
            logger.debug("Update findings");
            findings.forEach(f -> {
                updateInformation(f, representation);
            });
            logger.debug("Update findings - done");
        }
    }

    /**
     * Returns the union of all findings' parser dependencies that have not been deleted. An empty
     * findings list returns the immutable Collections.emptySet(), so callers must not add to the
     * result in that case.
     */
    static Set<ParserDependency> collectActiveParserDependencies(final List<ArchitecturalViewFinding> findings,
            final ExplorationViewRepresentation representation)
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
     * Links a finding to its create-finding operation only by name. It searches the operations of
     * the enclosing file and returns the first match, or null when the finding has no file
     * ancestor or no operation has that name.
     */
    static ArchitecturalViewOperation getCorrespondingOperation(final ArchitecturalViewFinding finding)
    {
        assert finding != null : "Parameter 'finding' of method 'getCorrespondingOperation' must not be null";

        final ArchitecturalViewFile file = finding.getParent(ArchitecturalViewFile.class);
        if (file == null)
        {
            return null;
        }

        for (final ArchitecturalViewOperation nextOp : file.getOperations())
        {
            if (nextOp instanceof CreateFindingOperation)
            {
                if (((CreateFindingOperation) nextOp).getFindingName().equals(finding.getName()))
                {
                    return nextOp;
                }
            }
        }

        return null;
    }

    /**
     * Returns true at the first parser dependency of any finding whose violation info is marked
     * ignored, and false if none is found or there are no findings.
     */
    public static boolean hasIgnoredViolationsInfo(final ArchitecturalViewFindingList findingList,
            final ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'hasIgnoredViolationsInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'hasIgnoredViolationsInfo' must not be null";

        for (final ArchitecturalViewFinding nextFinding : findingList.getChildren(ArchitecturalViewFinding.class))
        {
            for (final ParserDependency nextParserDependency : nextFinding.getParserDependencies())
            {
                final ViolationInfo info = representation.isViolation(nextParserDependency);
                if (info != null && info.isIgnored())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps each finding that has at least one ignored violation to those parser dependencies, in
     * the iteration order of its set. Findings without one do not appear, so an empty map means
     * none was found.
     */
    public static Map<ArchitecturalViewFinding, List<ParserDependency>> getIgnoredViolationsInfo(
            final ArchitecturalViewFindingList findingList, final ExplorationViewRepresentation representation)
    {
        assert findingList != null : "Parameter 'findingList' of method 'getIgnoredViolationsInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getIgnoredViolationsInfo' must not be null";

        // The map is ordered by finding name; because the comparator uses only the name, two
        // findings with equal names share one entry and their dependencies end up in one list.
        final Map<ArchitecturalViewFinding, List<ParserDependency>> findingToViolations = new TreeMap<>(
                new Comparator<ArchitecturalViewFinding>()
                {

                    @Override
                    public int compare(final ArchitecturalViewFinding f1, final ArchitecturalViewFinding f2)
                    {
                        assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                        assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
                        return f1.getName().compareTo(f2.getName());
                    }
                });
        for (final ArchitecturalViewFinding nextFinding : findingList.getChildren(ArchitecturalViewFinding.class))
        {
            for (final ParserDependency nextParserDependency : nextFinding.getParserDependencies())
            {
                final ViolationInfo info = representation.isViolation(nextParserDependency);
                if (info != null && info.isIgnored())
                {
                    // The list is created lazily, so a finding gets an entry only on its first
                    // ignored violation.
                    List<ParserDependency> nextViolating = findingToViolations.get(nextFinding);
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
