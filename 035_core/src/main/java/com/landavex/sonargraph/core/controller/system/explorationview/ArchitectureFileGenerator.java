/*
 * Turns an exploration view representation into the text of an architecture file and writes it to
 * disk. generate first runs the info collector, which counts references, records connect-to names
 * and marks exposed artifacts. It then runs the include-pattern collector, which reads those
 * counts. Next it temporarily fills the filters of automatic-filter artifacts and pushes their
 * patterns into affected manual-filter siblings and parents. addArtifact then prints each artifact
 * recursively from those filters and the collected info. Afterwards the filter changes are undone
 * and all three collectors, which are instance fields keeping state across visits, are reset so
 * the generator can run again.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterExclude;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterInclude;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the three collectors as per-instance state, so one generate call has to finish, including
 * its reset step, before the next one starts.
 */
public final class ArchitectureFileGenerator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureFileGenerator.class);

    private static final String LINE_BREAK = "\n";
    /**
     * One indentation level is four spaces; indent appends this once per level.
     */
    private static final String IDENT = "    ";
    private static final String BLANK = " ";
    private static final String COMMA = ",";
    private static final String COLON = ":";
    private static final String QUOTATION_MARK = "\"";
    private static final String LINE_COMMENT = "//";
    private static final String GENERATED_FROM = "Generated from";
    private static final String DESCRIPTION = "Description";
    private static final String MODEL = "model";
    private static final String ARTIFACT = "artifact";
    private static final String EXPOSED = "exposed";
    private static final String INCLUDE = "include";
    private static final String EXCLUDE = "exclude";
    private static final String STARSTAR = "**";
    private static final String INTERFACE = "interface";
    private static final String DEFAULT = "default";
    private static final String CONNECT_TO = "connect to";

    private static final String CURLY_BRACKET_OPEN = "{";
    private static final String CURLY_BRACKET_CLOSE = "}";

    /**
     * Declared before the other two collectors because both are constructed with it as their
     * IReferenceCountProvider; field initialisers run in declaration order, so it is already set
     * when they are built.
     */
    private final ArchitectureFileGeneratorInfoCollector m_infoCollector = new ArchitectureFileGeneratorInfoCollector();
    private final ArtifactNodeFilterIncludePatternCollector m_includePatternsCollector = new ArtifactNodeFilterIncludePatternCollector(
            m_infoCollector);

    private final HiddenAssignablesArchitectureFilterNameCollector m_hiddenCollector = new HiddenAssignablesArchitectureFilterNameCollector(
            m_infoCollector);

    /**
     * True only when the representation has at least one direct ArtifactNode child; with none,
     * generate still writes a file, but it holds only the header.
     */
    public static boolean isGenerationPossible(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isGenerationPossible' must not be null";

        return !representation.getChildren(ArtifactNode.class).isEmpty();
    }

    /**
     * Runs the hidden collector over the direct AssignableNode children only, then consumes its
     * names, which swaps in a fresh set so the next artifact starts empty. Artifacts without
     * hidden elements skip the visit entirely and get an empty set.
     */
    private Collection<String> getArchitectureFilterNamesOfHiddenAssignables(ArtifactNode artifactNode)
    {
        assert artifactNode != null : "Parameter 'artifactNode' of method 'getArchitectureFilterNamesOfHiddenAssignables' must not be null";

        if (artifactNode.hasHiddenElements())
        {
            artifactNode.getChildren(AssignableNode.class).forEach(a -> a.accept(m_hiddenCollector));

            return m_hiddenCollector.consumeArchitectureFilterNames();
        }
        return Collections.emptySet();
    }

    /**
     * Appends IDENT once per level, so level 2 adds eight spaces; returning the builder lets
     * callers chain the following appends.
     */
    private StringBuilder indent(int identation, StringBuilder builder)
    {
        assert identation >= 0 : "'identation' must not be negative";
        assert builder != null : "Parameter 'builder' of method 'indent' must not be null";

        for (int i = 0; i < identation; i++)
        {
            builder.append(IDENT);
        }
        return builder;
    }

    /**
     * Writes a line such as //Generated from 'src' on <ISO date> (no space after the slashes), an
     * optional description line, a blank line and then the model line. The model line is left
     * without a trailing line break; each artifact written afterwards starts with its own break.
     */
    private void addHeader(StringBuilder builder, String source, String description, ExplorationViewRepresentation representation)
    {
        assert builder != null : "Parameter 'builder' of method 'addHeader' must not be null";
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'addHeader' must not be empty";
        assert description != null : "Parameter 'description' of method 'addHeader' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addHeader' must not be null";

        builder.append(LINE_COMMENT).append(GENERATED_FROM).append(BLANK).append("'").append(source).append("'").append(BLANK).append("on")
                .append(BLANK).append(Iso8601DateFormat.formatDateAndTime(new Date(System.currentTimeMillis()))).append(LINE_BREAK);

        // An empty description omits the whole Description line instead of printing an empty
        // value.
        if (!description.isEmpty())
        {
            builder.append(LINE_COMMENT).append(DESCRIPTION).append(COLON).append(BLANK).append(description).append(LINE_BREAK);
        }
        builder.append(LINE_BREAK);

        // The structure mode alone picks the model name: physical modes get the physical standard
        // name, every other mode gets the logical one.
        if (representation.getStructureMode().isPhysical())
        {
            builder.append(MODEL).append(BLANK).append(QUOTATION_MARK)
                    .append(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL.getStandardName()).append(QUOTATION_MARK);
        }
        else
        {
            builder.append(MODEL).append(BLANK).append(QUOTATION_MARK)
                    .append(IArchitecturalModelProvider.ArchitectureModel.LOGICAL.getStandardName()).append(QUOTATION_MARK);
        }
    }

    /**
     * Prints one artifact block, recursing for nested artifacts. Inside the braces the order is
     * includes, excludes, nested artifacts, a default interface for hidden assignables, then
     * connect to. Modifier keywords come first on the header line, in this order: incoming mode,
     * visibility, outgoing mode, assignment mode, exposed.
     */
    private void addArtifact(ArtifactNode artifactNode, int indentation, boolean isFirstNestedArtifact, StringBuilder builder)
    {
        assert artifactNode != null : "Parameter 'artifactNode' of method 'addArtifact' must not be null";
        assert builder != null : "Parameter 'builder' of method 'addArtifact' must not be null";

        // The preceding content never ends with a line break, so every artifact begins by opening
        // its own line.
        builder.append(LINE_BREAK);

        // Top-level artifacts are passed false, so each one, including the first after the model
        // line, is preceded by a blank line. Only the first nested child of an artifact follows
        // its parent's content directly.
        if (!isFirstNestedArtifact)
        {
            builder.append(LINE_BREAK); //add blank line to separate components
        }
        indent(indentation, builder);

        String keyword = artifactNode.getIncomingDependencyMode().getKeyword();
        // A mode without a keyword returns null and prints nothing; a present keyword must be
        // non-empty or the output would get a stray blank.
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(BLANK);
        }

        artifactNode.getVisibility().forEach(v -> builder.append(v.getKeyword()).append(BLANK));

        keyword = artifactNode.getOutgoingDependencyMode().getKeyword();
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(BLANK);
        }

        keyword = artifactNode.getAssignmentMode().getKeyword();
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(BLANK);
        }

        // Reads the exposed set filled while the info collector visited the representation, so
        // generate must run that collector before writing any artifact.
        if (m_infoCollector.needsToBeExposed(artifactNode))
        {
            builder.append(EXPOSED).append(BLANK);
        }
        builder.append(ARTIFACT).append(BLANK).append(artifactNode.getShortName()).append(LINE_BREAK);
        indent(indentation, builder).append(CURLY_BRACKET_OPEN);

        // For automatic-filter artifacts these children are the patterns that generate added just
        // before writing, not the filter's normal contents.
        List<PatternFilterInclude> includePatterns = artifactNode.getFilter().getChildren(PatternFilterInclude.class);
        for (PatternFilterInclude next : includePatterns)
        {
            builder.append(LINE_BREAK);
            indent(indentation + 1, builder).append(INCLUDE).append(BLANK).append(QUOTATION_MARK).append(next.getName())
                    .append(QUOTATION_MARK);
        }

        List<PatternFilterExclude> excludePatterns = artifactNode.getFilter().getChildren(PatternFilterExclude.class);
        for (PatternFilterExclude next : excludePatterns)
        {
            builder.append(LINE_BREAK);
            indent(indentation + 1, builder).append(EXCLUDE).append(BLANK).append(QUOTATION_MARK).append(next.getName())
                    .append(QUOTATION_MARK);
        }

        List<ArtifactNode> artifactNodeChildren = artifactNode.getChildren(ArtifactNode.class);
        if (!artifactNodeChildren.isEmpty())
        {
            // A blank line separates the pattern lines from the first nested artifact, but only
            // when there are pattern lines.
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty())
            {
                builder.append(LINE_BREAK);
            }
            boolean isFirstNested = true;
            for (ArtifactNode next : artifactNodeChildren)
            {
                addArtifact(next, indentation + 1, isFirstNested, builder);
                isFirstNested = false;
            }
        }

        // Hidden assignables are shut out of the default interface. It includes "**" and then
        // excludes each collected name in sorted order, for example include "**" followed by
        // exclude "a" and exclude "b".
        Collection<String> hidden = getArchitectureFilterNamesOfHiddenAssignables(artifactNode);
        if (!hidden.isEmpty())
        {
            builder.append(LINE_BREAK);
            // The extra break adds a blank line only when something already sits inside the
            // braces, so an artifact holding just the interface has no empty line after its
            // opening brace.
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty() || !artifactNodeChildren.isEmpty())
            {
                builder.append(LINE_BREAK);
            }
            indent(indentation + 1, builder).append(INTERFACE).append(BLANK).append(DEFAULT).append(LINE_BREAK);
            indent(indentation + 1, builder).append(CURLY_BRACKET_OPEN).append(LINE_BREAK);
            indent(indentation + 2, builder).append(INCLUDE).append(BLANK).append(QUOTATION_MARK).append(STARSTAR).append(QUOTATION_MARK);
            for (String next : hidden)
            {
                builder.append(LINE_BREAK);
                indent(indentation + 2, builder).append(EXCLUDE).append(BLANK).append(QUOTATION_MARK).append(next).append(QUOTATION_MARK);
            }
            builder.append(LINE_BREAK);
            indent(indentation + 1, builder).append(CURLY_BRACKET_CLOSE);
        }

        // Prints comma-separated target names, for example two targets named A and B.C give
        // connect to A, B.C. The names come from the info collector, which asserts that a name
        // exists for each from/to pair.
        List<ArtifactNode> allowed = artifactNode.getAllowed();
        if (!allowed.isEmpty())
        {
            builder.append(LINE_BREAK);
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty() || !artifactNodeChildren.isEmpty() || !hidden.isEmpty())
            {
                builder.append(LINE_BREAK);
            }
            indent(indentation + 1, builder).append(CONNECT_TO).append(BLANK);
            boolean addSeparator = false;
            for (ArtifactNode nextAllowed : allowed)
            {
                if (addSeparator)
                {
                    builder.append(COMMA).append(BLANK);
                }
                builder.append(m_infoCollector.getConnectToName(artifactNode, nextAllowed));
                addSeparator = true;
            }
        }
        // Closes the block on its own line; no line break follows, so the finished file ends
        // directly after the last top-level closing brace.
        builder.append(LINE_BREAK);
        indent(indentation, builder).append(CURLY_BRACKET_CLOSE);
    }

    /**
     * Acts only on artifacts with a manual filter; automatic-filter artifacts pass through
     * untouched. Depending on patternKind, each pattern in the set is added as an include or an
     * exclude when the filter reports it as missing. The artifact is recorded in
     * modifiedManualArtifacts only if something was actually added, so generate can later remove
     * exactly those additions.
     */
    private static void processArtifactFilter(ArtifactNode artifact, String info, Set<String> includePatterns,
            ArtifactNodeFilter.PatternKind patternKind, Set<ArtifactNode> modifiedManualArtifacts, ExplorationViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'processArtifactFilter' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'processArtifactFilter' must not be empty";
        assert includePatterns != null : "Parameter 'includePatterns' of method 'processArtifactFilter' must not be null";
        assert patternKind != null : "Parameter 'patternKind' of method 'processArtifactFilter' must not be null";
        assert modifiedManualArtifacts != null : "Parameter 'modifiedManualArtifacts' of method 'processArtifactFilter' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processArtifactFilter' must not be null";

        if (artifact.hasManualFilter())
        {
            LOGGER.debug("Processing " + info + " '" + artifact.getName() + "'");
            ArtifactNodeFilter filter = artifact.getFilter();

            boolean filterModified = false;
            switch (patternKind)
            {
            case INCLUDE:
                for (String next : includePatterns)
                {
                    if (filter.needsToBeAdded(next, ArtifactNodeFilter.PatternKind.INCLUDE))
                    {
                        // New patterns use the representation's default attribute retriever, with
                        // the pattern string passed as both of the constructor's name arguments.
                        filter.addChild(new PatternFilterInclude(filter, representation.getAttributeRetriever(representation
                                .getDefaultRetrieverName()), next, next, false, null, false));

                        filterModified = true;
                    }
                }
                break;

            case EXCLUDE:
                for (String next : includePatterns)
                {
                    if (filter.needsToBeAdded(next, ArtifactNodeFilter.PatternKind.EXCLUDE))
                    {
                        filter.addChild(new PatternFilterExclude(filter, representation.getAttributeRetriever(representation
                                .getDefaultRetrieverName()), next, next, false, null, false));

                        filterModified = true;
                    }
                }
                break;

            default:
                assert false : "Unhandled pattern kind: " + patternKind;
                break;
            }

            if (filterModified)
            {
                modifiedManualArtifacts.add(artifact);
            }
        }
    }

    /**
     * Propagates an automatic artifact's patterns. Manual-filter siblings that come before it
     * under the same direct parent get them as excludes, and manual-filter ancestor artifacts get
     * them as includes. For parent P with children [M1, A, M2], M1 gets excludes, M2 is left alone
     * and P, if manual, gets includes.
     */
    private static void processAffectedManualFilterArtifacts(ArtifactNode automaticFilterArtifact, Set<String> includePatterns,
            Set<ArtifactNode> modifiedManualArtifacts, ExplorationViewRepresentation representation)
    {
        assert automaticFilterArtifact != null : "Parameter 'automaticFilterArtifact' of method 'processAffectedManualFilterArtifacts' must not be null";
        assert includePatterns != null : "Parameter 'includePatterns' of method 'processAffectedManualFilterArtifacts' must not be null";
        assert modifiedManualArtifacts != null : "Parameter 'modifiedManualArtifacts' of method 'processAffectedManualFilterArtifacts' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processAffectedManualFilterArtifacts' must not be null";

        LOGGER.debug("Processing automatic filter artifact '" + automaticFilterArtifact.getName() + "'");

        IAssignableTarget parent = automaticFilterArtifact.getParent(IAssignableTarget.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "Parameter 'parent' of method 'processAffectedManualFilterArtifacts' must not be null";

        List<ArtifactNode> children = parent.getArchitecturalViewElement().getChildren(ArtifactNode.class);
        for (ArtifactNode nextSibling : children)
        {
            // The loop stops at the automatic artifact itself, so only siblings ordered before it
            // are touched.
            if (nextSibling == automaticFilterArtifact)
            {
                break;
            }
            processArtifactFilter(nextSibling, "leading manual artifact sibling", includePatterns, ArtifactNodeFilter.PatternKind.EXCLUDE,
                    modifiedManualArtifacts, representation);
        }

        // Every ArtifactNode ancestor up to the representation is checked, not only the direct
        // parent; those with automatic filters are skipped inside processArtifactFilter.
        List<ArtifactNode> parents = automaticFilterArtifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
        for (ArtifactNode nextParent : parents)
        {
            processArtifactFilter(nextParent, "manual artifact parent", includePatterns, ArtifactNodeFilter.PatternKind.INCLUDE,
                    modifiedManualArtifacts, representation);
        }

        LOGGER.debug("Processing automatic filter artifact '" + automaticFilterArtifact.getName() + "' - done");
    }

    /**
     * Builds the whole file text in memory and writes it in one call. Write errors land in result
     * rather than being thrown. The header is always written; the artifact steps run only when
     * there are top-level artifacts.
     */
    public void generate(IWorkerContext workerContext, TFile targetFile, String source, String description,
            ExplorationViewRepresentation representation, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generate' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'generate' must not be null";
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'generate' must not be empty";
        assert description != null : "Parameter 'description' of method 'generate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'generate' must not be null";
        assert result != null : "Parameter 'result' of method 'generate' must not be null";

        workerContext.working("Generating architecture file", true);
        LOGGER.debug("Generating architecture file '" + targetFile.getAbsolutePath() + "'");

        StringBuilder builder = new StringBuilder();
        addHeader(builder, source, description, representation);

        List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);

        if (!topLevelArtifacts.isEmpty())
        {
            LOGGER.debug("Collect generation info");

            // The order matters: the include-pattern collector asks m_infoCollector for reference
            // counts, and getReferenceCount asserts that the element was already counted.
            representation.accept(m_infoCollector);
            representation.accept(m_includePatternsCollector);
            LOGGER.debug("Collect generation info - done");

            LOGGER.debug("Complete artifact filter patterns");
            Set<ArtifactNode> modifiedManualArtifacts = new THashSet<>();

            // Entries come in LinkedHashMap insertion order, so automatic artifacts are processed
            // in the order the collector first recorded them.
            Map<ArtifactNode, FilterNamesEntry> automaticArtifactToArchitectureFilterNames = m_includePatternsCollector
                    .getArchitectureFilterNames();
            for (Map.Entry<ArtifactNode, FilterNamesEntry> nextEntry : automaticArtifactToArchitectureFilterNames.entrySet())
            {
                ArtifactNode nextArtifact = nextEntry.getKey();
                assert !nextArtifact.hasManualFilter() : "Has manual filter: " + nextArtifact;
                ArtifactNodeFilter nextFilter = nextArtifact.getFilter();
                // Existing filter content of the automatic artifact is dropped before the
                // collected includes are added, so the written patterns come only from this run.
                nextFilter.clear(false);

                FilterNamesEntry nextFilterNamesEntry = nextEntry.getValue();
                Set<String> nextIncludePatterns = nextFilterNamesEntry.getFilterNames();

                // Only the innermost automatic artifact enclosing an assigned element gets the
                // flag, so enclosing automatic artifacts print no includes of their own. Their
                // patterns still go to manual siblings and parents below.
                if (nextFilterNamesEntry.containsAssignedElements())
                {
                    for (String next : nextIncludePatterns)
                    {
                        nextFilter.addChild(new PatternFilterInclude(nextFilter, representation.getAttributeRetriever(representation
                                .getDefaultRetrieverName()), next, next, false, null, false));
                    }
                }
                // Runs even when the set is empty, which happens for entries created without any
                // names; in that case nothing is added anywhere.
                processAffectedManualFilterArtifacts(nextArtifact, nextIncludePatterns, modifiedManualArtifacts, representation);
            }
            LOGGER.debug("Complete artifact filter patterns - done");

            LOGGER.debug("Write artifacts");
            topLevelArtifacts.forEach(a -> addArtifact(a, 0, false, builder));
            LOGGER.debug("Write artifacts - done");

            LOGGER.debug("Reset created info");
            // Undoes the temporary changes: automatic filters are cleared with false and modified
            // manual filters with true. Collector state is then emptied so a later call starts
            // from nothing.
            automaticArtifactToArchitectureFilterNames.keySet().forEach(a -> a.getFilter().clear(false));
            modifiedManualArtifacts.forEach(m -> m.getFilter().clear(true));
            m_infoCollector.reset();
            m_includePatternsCollector.reset();
            m_hiddenCollector.reset();
            LOGGER.debug("Reset created info - done");
        }

        try
        {
            LOGGER.debug("Write file");
            // String.getBytes() without arguments encodes with the platform default charset. The
            // model filters have already been restored at this point, so a write failure leaves
            // them as they were before the call.
            Files.write(Paths.get(targetFile.getAbsolutePath()), builder.toString().getBytes());
            LOGGER.debug("Write file - done");
        }
        catch (IOException e)
        {
            result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, e);
        }
        LOGGER.debug("Generating architecture file '" + targetFile.getAbsolutePath() + "' - done");
    }

    /**
     * Counts, for each underlying NamedElement, how many assignable nodes in the visited tree
     * refer to it, and answers getReferenceCount for the filter-name collectors built on top of
     * it.
     */
    static abstract class ReferenceCountCalculator extends ArchitecturalViewVisitor
            implements AssignableNode.IVisitor, AssignableToArtifactNode.IVisitor, ArchitectureFilterNameCollector.IReferenceCountProvider
    {
        /**
         * A mutable counter stored in the map, so incrementing does not need another map put.
         */
        static final class ReferenceCounter
        {
            private int m_count;

            void increment()
            {
                m_count++;
            }

            int getCount()
            {
                // Holds for every stored counter, because processAssignableNode increments a
                // counter right after creating it.
                assert m_count > 0 : "'m_count' must be greater that 0";
                return m_count;
            }
        }

        private final Map<NamedElement, ReferenceCounter> m_elementToRefCount = new THashMap<>();

        /**
         * Adds one per underlying element each time a node is processed; an element under two
         * assignable nodes ends with a count of 2.
         */
        private void processAssignableNode(AssignableNode assignableNode)
        {
            assert assignableNode != null : "Parameter 'assignableNode' of method 'processAssignableNode' must not be null";

            for (NamedElement next : assignableNode.getUnderlyingElements())
            {
                ReferenceCounter nextRefCount = m_elementToRefCount.get(next);
                if (nextRefCount == null)
                {
                    nextRefCount = new ReferenceCounter();
                    m_elementToRefCount.put(next, nextRefCount);
                }
                nextRefCount.increment();
            }
        }

        @Override
        public final void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            processAssignableNode(element);

            // Assignable nodes recurse into their children, while visitAssignableToArtifactNode
            // below counts its node without descending.
            visitChildrenOf(element);
        }

        @Override
        public final void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";

            processAssignableNode(element);
        }

        void reset()
        {
            m_elementToRefCount.clear();
        }

        /**
         * Valid only for elements seen during this calculator's visit; any other element fails the
         * assertion on the missing counter.
         */
        @Override
        public final int getReferenceCount(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'getReferenceCount' must not be null";

            ReferenceCounter counter = m_elementToRefCount.get(element);
            assert counter != null : "'counter' of method 'getReferenceCount' must not be null";

            return counter.getCount();
        }
    }

    /**
     * Gathers the architecture filter names of hidden assignable nodes into a sorted set, which
     * addArtifact consumes once per artifact.
     */
    static final class HiddenAssignablesArchitectureFilterNameCollector extends ArchitectureFilterNameCollector
    {
        private Set<String> m_architectureFilterNames = new TreeSet<>();

        HiddenAssignablesArchitectureFilterNameCollector(IReferenceCountProvider provider)
        {
            super(provider);
        }

        void reset()
        {
            m_architectureFilterNames.clear();
        }

        @Override
        protected boolean skipAssignableNode(AssignableNode assignableNode)
        {
            assert assignableNode != null : "Parameter 'assignableNode' of method 'skipAssignableNode' must not be null";

            //Skip all non hidden nodes which have a type of interest
            if (!super.skipAssignableNode(assignableNode))
            {
                if (assignableNode.isHidden())
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected final void process(Set<String> architectureFilterNames)
        {
            assert architectureFilterNames != null && !architectureFilterNames.isEmpty() : "Parameter 'architectureFilterNames' of method 'process' must not be empty";

            m_architectureFilterNames.addAll(architectureFilterNames);
        }

        /**
         * Returns a read-only view of the collected set and replaces the field with a new empty
         * set. Later additions therefore never show up in a set already handed out.
         */
        final Set<String> consumeArchitectureFilterNames()
        {
            Set<String> consume = m_architectureFilterNames;
            m_architectureFilterNames = new TreeSet<>();
            return Collections.unmodifiableSet(consume);
        }
    }

    /**
     * Per-artifact result of the include-pattern collector: the sorted filter names found beneath
     * it, plus whether it was the innermost automatic artifact for some assigned element.
     */
    private final static class FilterNamesEntry
    {
        private Set<String> m_filterNames;
        private boolean m_containsAssignedElements;

        FilterNamesEntry()
        {
        }

        void addFilterNames(Set<String> filterNames)
        {
            assert filterNames != null && !filterNames.isEmpty() : "Parameter 'filterNames' of method 'addFilterNames' must not be empty";

            // The set is created on first use; getFilterNames returns an empty set until then.
            if (m_filterNames == null)
            {
                m_filterNames = new TreeSet<>();
            }
            m_filterNames.addAll(filterNames);
        }

        Set<String> getFilterNames()
        {
            return m_filterNames == null ? Collections.<String> emptySet() : Collections.unmodifiableSet(m_filterNames);
        }

        void setContainsAssignedElements(boolean contains)
        {
            m_containsAssignedElements = contains;
        }

        boolean containsAssignedElements()
        {
            return m_containsAssignedElements;
        }
    }

    /**
     * Walks the representation while keeping a stack of enclosing automatic-filter artifacts.
     * Manual-filter artifacts are walked but never pushed, so names found below them are credited
     * to the nearest automatic artifacts above.
     */
    private final static class ArtifactNodeFilterIncludePatternCollector extends ArchitectureFilterNameCollector implements
            ExplorationViewRepresentation.IVisitor, ArtifactNode.IVisitor
    {
        private final Map<ArtifactNode, FilterNamesEntry> m_automaticArtifactToFilterNames = new LinkedHashMap<>();

        private final Deque<ArtifactNode> m_stack = new ArrayDeque<>();

        ArtifactNodeFilterIncludePatternCollector(IReferenceCountProvider provider)
        {
            super(provider);
        }

        void reset()
        {
            m_automaticArtifactToFilterNames.clear();
            m_stack.clear();
        }

        @Override
        protected void reachedNonRecursiveLeafNode(AssignableToArtifactNode element, boolean match)
        {
            assert element != null : "Parameter 'element' of method 'reachedNonRecursiveLeafNode' must not be null";

            // Expects every non-recursive leaf reached during this walk to be a match; nothing is
            // recorded for these leaves.
            assert match : "Must be a match: " + element.getElementInfo();
        }

        @Override
        public void visitExplorationViewRepresentation(ExplorationViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";

            visitChildrenOf(element);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            // Automatic artifacts get an entry after their children are visited, even when nothing
            // below produced names. That way generate also clears and processes their filters.
            if (!element.hasManualFilter())
            {
                m_stack.push(element);

                visitChildrenOf(element);

                if (!m_automaticArtifactToFilterNames.containsKey(element))
                {
                    m_automaticArtifactToFilterNames.put(element, new FilterNamesEntry());
                }

                m_stack.pop();
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        /**
         * ArrayDeque.push adds at the head and the iterator starts there, so the first artifact
         * seen is the innermost automatic artifact. Only that one gets the assigned flag, while
         * every stacked artifact receives the names. With automatic A containing automatic B
         * containing a match with names {x}, B is flagged and both A and B hold {x}. If the stack
         * is empty, the names are dropped.
         */
        @Override
        protected void process(Set<String> architectureFilterNames)
        {
            assert architectureFilterNames != null && !architectureFilterNames.isEmpty() : "Parameter 'architectureFilterNames' of method 'process' must not be empty";

            if (!m_stack.isEmpty())
            {
                boolean isFirst = true;
                Iterator<ArtifactNode> iter = m_stack.iterator();
                while (iter.hasNext())
                {
                    ArtifactNode nextAutomaticArtifact = iter.next();
                    assert !nextAutomaticArtifact.hasManualFilter() : "Has manual filter: " + nextAutomaticArtifact;
                    FilterNamesEntry assigned = m_automaticArtifactToFilterNames.get(nextAutomaticArtifact);
                    if (assigned == null)
                    {
                        assigned = new FilterNamesEntry();
                        m_automaticArtifactToFilterNames.put(nextAutomaticArtifact, assigned);
                    }

                    if (isFirst)
                    {
                        assigned.setContainsAssignedElements(true);
                        isFirst = false;
                    }
                    assigned.addFilterNames(architectureFilterNames);
                }
                return;
            }
        }

        Map<ArtifactNode, FilterNamesEntry> getArchitectureFilterNames()
        {
            return Collections.unmodifiableMap(m_automaticArtifactToFilterNames);
        }
    }

    /**
     * Extends the reference counter, so a single visit both counts references and records, for
     * each artifact, the names of its allowed targets and which targets must be marked exposed.
     */
    static final class ArchitectureFileGeneratorInfoCollector extends ReferenceCountCalculator implements ArtifactNode.IVisitor
    {
        private final Set<ArtifactNode> m_toBeExposedArtifacts = new THashSet<>();
        /**
         * Nested map from source artifact to target artifact to the name printed after connect to;
         * a later put for the same pair overwrites the earlier one.
         */
        private final Map<ArtifactNode, Map<ArtifactNode, String>> m_fromArtifactToConnectToName = new THashMap<>();

        private void addConnectToName(ArtifactNode from, ArtifactNode to, String name)
        {
            assert from != null : "Parameter 'from' of method 'addConnectToName' must not be null";
            assert to != null : "Parameter 'to' of method 'addConnectToName' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'addConnectToName' must not be empty";
            assert from != to : "Same instances";

            Map<ArtifactNode, String> connectsToName = m_fromArtifactToConnectToName.get(from);
            if (connectsToName == null)
            {
                connectsToName = new THashMap<>();
                m_fromArtifactToConnectToName.put(from, connectsToName);
            }
            connectsToName.put(to, name);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            // Both parent chains are reversed into root-to-leaf order before the qualified name is
            // computed. The exposed set is passed along, and that call is the only place this
            // class fills it, which is what needsToBeExposed later reads.
            List<ArtifactNode> allowed = element.getAllowed();
            if (!allowed.isEmpty())
            {
                List<ArtifactNode> elementParents = element.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
                Collections.reverse(elementParents); //Get parents sorted from root ->leaf

                for (ArtifactNode nextAllowed : allowed)
                {

                    List<ArtifactNode> nextAllowedParents = nextAllowed.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
                    Collections.reverse(nextAllowedParents); //Get parents sorted from root ->leaf

                    String nextQualifiedName = ArtifactNodeQualifiedNameSupport.getQualifiedName(elementParents, nextAllowedParents,
                            nextAllowed, m_toBeExposedArtifacts);

                    addConnectToName(element, nextAllowed, nextQualifiedName);
                }
            }
            // Continues into the artifact's children, so assignable nodes below it are still
            // counted by the reference calculator.
            super.visitArchitecturalViewElement(element);
        }

        @Override
        void reset()
        {
            // Also clears the inherited reference counts, so after reset the include-pattern
            // collector must not query counts until the next visit.
            super.reset();

            m_toBeExposedArtifacts.clear();
            m_fromArtifactToConnectToName.clear();
        }

        boolean needsToBeExposed(ArtifactNode artifactNode)
        {
            assert artifactNode != null : "Parameter 'artifactNode' of method 'needsToBeExposed' must not be null";

            return m_toBeExposedArtifacts.contains(artifactNode);
        }

        String getConnectToName(ArtifactNode from, ArtifactNode to)
        {
            assert from != null : "Parameter 'from' of method 'getConnectToName' must not be null";
            assert to != null : "Parameter 'to' of method 'getConnectToName' must not be null";
            assert from != to : "Same instances";

            Map<ArtifactNode, String> connectToName = m_fromArtifactToConnectToName.get(from);
            assert connectToName != null : "'connectToName' of method 'getConnectToName' must not be null";

            String name = connectToName.get(to);
            assert name != null && name.length() > 0 : "'name' of method 'getConnectToName' must not be empty";
            return name;
        }
    }
}
