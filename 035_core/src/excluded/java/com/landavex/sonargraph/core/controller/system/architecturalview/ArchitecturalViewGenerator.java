/*
 * Turns an architectural view representation into the text of an architecture file and writes it
 * to a target file. generate writes a header and, when there are top-level artifacts, first runs
 * two visitors over the representation: one counts references to underlying elements and works out
 * connect-to names and exposed artifacts, the other gathers architecture filter names for each
 * artifact without a manual filter. It then temporarily fills those artifacts' filters with
 * include patterns and adds matching patterns to affected manual-filter artifacts. Next it writes
 * every artifact recursively, then removes the added patterns and resets all three collectors. The
 * two filter-name collectors are built with the connect-to collector as their reference-count
 * provider, so it must visit the representation before them.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeQualifiedNameSupport;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.PatternFilterExclude;
import com.landavex.sonargraph.core.model.architecturalview.PatternFilterInclude;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The collector fields hold state only while generate runs and are reset before it writes the
 * file; two concurrent generate calls on one instance would share that state.
 */
public final class ArchitecturalViewGenerator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewGenerator.class);

    /**
     * Tokens of the generated text. NEWLINE is a fixed line feed whatever the platform separator
     * is.
     */
    private static final String NEWLINE = "\n";
    private static final String INDENT = "    ";
    private static final String SPACE = " ";
    private static final String COMMA = ",";
    private static final String COLON = ":";
    private static final String QUOTE = "\"";
    private static final String COMMENT = "//";
    private static final String GENERATED_FROM = "Generated from";
    private static final String DESCRIPTION = "Description";
    private static final String MODEL = "model";
    private static final String ARTIFACT = "artifact";
    private static final String EXPOSED = "exposed";
    private static final String INCLUDE_KEYWORD = "include";
    private static final String EXCLUDE_KEYWORD = "exclude";
    private static final String ANY_PATTERN = "**";
    private static final String INTERFACE = "interface";
    private static final String DEFAULT_KEYWORD = "default";
    private static final String CONNECT_TO = "connect to";
    private static final String OPEN_BRACE = "{";
    private static final String CLOSE_BRACE = "}";

    /**
     * Visited first in generate. It also serves as the reference-count provider for the two
     * collectors below, and addArtifact reads its exposed set and connect-to names.
     */
    private final ConnectToNameCollector connectToNameCollector = new ConnectToNameCollector();
    private final ArchitectureFilterNameCollector architectureFilterNameCollector = new ArchitectureFilterNameCollector(connectToNameCollector);
    private final HiddenAssignableFilterNameCollector hiddenAssignableFilterNameCollector = new HiddenAssignableFilterNameCollector(connectToNameCollector);

    /**
     * True when the representation has at least one top-level ArtifactNode; generate still writes
     * a header-only file when there are none.
     */
    public static boolean isGenerationPossible(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isGenerationPossible' must not be null";
        return !representation.getChildren(ArtifactNode.class).isEmpty();
    }

    /**
     * Returns the sorted filter names of hidden assignable children, and only when the artifact
     * reports hidden elements. getFilterNames hands over the collected set and starts a new one,
     * so each call returns only the names gathered for this artifact; otherwise an empty set is
     * returned.
     */
    private Collection<String> getArchitectureFilterNamesOfHiddenAssignables(ArtifactNode artifactNode)
    {
        assert artifactNode != null : "Parameter 'artifactNode' of method 'getArchitectureFilterNamesOfHiddenAssignables' must not be null";
        if (artifactNode.hasHiddenElements())
        {
            artifactNode.getChildren(AssignableNode.class).forEach(child -> child.accept(hiddenAssignableFilterNameCollector));
            return hiddenAssignableFilterNameCollector.getFilterNames();
        }
        return Collections.emptySet();
    }

    /**
     * Appends INDENT (four spaces) once per level, so 2 gives eight spaces. Returns the same
     * builder so an append can follow.
     */
    private StringBuilder indent(int identation, StringBuilder builder)
    {
        assert identation >= 0 : "'identation' must not be negative";
        assert builder != null : "Parameter 'builder' of method 'indent' must not be null";
        for (int i = 0; i < identation; i++)
        {
            builder.append(INDENT);
        }
        return builder;
    }

    /**
     * Writes a comment line with the source and the current time in ISO 8601 form, then a
     * description comment line only if the description is non-empty, then a blank line. Last comes
     * the model line quoting the physical or logical standard name, chosen from the structure
     * mode. The model line has no trailing newline because addArtifact starts with one.
     */
    private void addHeader(StringBuilder builder, String source, String description, ArchitecturalViewRepresentation representation)
    {
        assert builder != null : "Parameter 'builder' of method 'addHeader' must not be null";
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'addHeader' must not be empty";
        assert description != null : "Parameter 'description' of method 'addHeader' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addHeader' must not be null";

        builder.append(COMMENT).append(GENERATED_FROM).append(" '").append(source).append("' on ")
                .append(Iso8601DateFormat.formatDateAndTime(new Date(System.currentTimeMillis()))).append(NEWLINE);
        if (!description.isEmpty())
        {
            builder.append(COMMENT).append(DESCRIPTION).append(COLON).append(SPACE).append(description).append(NEWLINE);
        }
        builder.append(NEWLINE);
        if (representation.getStructureMode().isPhysical())
        {
            builder.append(MODEL).append(SPACE).append(QUOTE).append(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL.getStandardName()).append(QUOTE);
        }
        else
        {
            builder.append(MODEL).append(SPACE).append(QUOTE).append(IArchitecturalModelProvider.ArchitectureModel.LOGICAL.getStandardName()).append(QUOTE);
        }
    }

    /**
     * Writes one artifact block and recurses into nested artifacts. The modifiers come in this
     * order: incoming dependency keyword, visibility keywords, outgoing keyword, assignment
     * keyword, then "exposed". After them comes "artifact <short name>" and a braced body holding
     * include patterns, exclude patterns, nested artifacts, an "interface default" block for
     * hidden elements and a "connect to" list, each section only when non-empty.
     */
    private void addArtifact(ArtifactNode artifactNode, int indentation, boolean isFirstNestedArtifact, StringBuilder builder)
    {
        assert artifactNode != null : "Parameter 'artifactNode' of method 'addArtifact' must not be null";
        assert builder != null : "Parameter 'builder' of method 'addArtifact' must not be null";

        builder.append(NEWLINE);
        // A second newline leaves a blank line before every artifact except the first nested one.
        // Top-level artifacts are passed false, so each gets a blank line after the header. A
        // first nested child follows "{" directly unless patterns precede it, in which case the
        // newline added below the patterns yields a blank line.
        if (!isFirstNestedArtifact)
        {
            builder.append(NEWLINE);
        }
        indent(indentation, builder);

        // A mode whose keyword is null writes nothing; a non-null keyword is asserted non-empty
        // and followed by one space.
        String keyword = artifactNode.getIncomingDependencyMode().getKeyword();
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(SPACE);
        }
        artifactNode.getVisibility().forEach(visibility ->
        {
            builder.append(visibility.getKeyword()).append(SPACE);
        });
        keyword = artifactNode.getOutgoingDependencyMode().getKeyword();
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(SPACE);
        }
        keyword = artifactNode.getAssignmentMode().getKeyword();
        if (keyword != null)
        {
            assert keyword.length() > 0 : "'keyword' of method 'addArtifact' must not be empty";
            builder.append(keyword).append(SPACE);
        }
        // The exposed set is filled only while connectToNameCollector visits the representation
        // (it is passed to getQualifiedName there), so this test needs that visit to have happened
        // first.
        if (connectToNameCollector.needsToBeExposed(artifactNode))
        {
            builder.append(EXPOSED).append(SPACE);
        }
        builder.append(ARTIFACT).append(SPACE).append(artifactNode.getShortName()).append(NEWLINE);
        indent(indentation, builder).append(OPEN_BRACE);

        // For artifacts without a manual filter, these are the include patterns generate placed
        // into the filter just before writing.
        final List<PatternFilterInclude> includePatterns = artifactNode.getFilter().getChildren(PatternFilterInclude.class);
        Iterator<PatternFilterInclude> iter = includePatterns.iterator();
        PatternFilterInclude next;
        while (iter.hasNext())
        {
            next = iter.next();
            builder.append(NEWLINE);
            indent(indentation + 1, builder).append(INCLUDE_KEYWORD).append(SPACE).append(QUOTE).append(next.getName()).append(QUOTE);
        }
        final List<PatternFilterExclude> excludePatterns = artifactNode.getFilter().getChildren(PatternFilterExclude.class);
        Iterator<PatternFilterExclude> iter2 = excludePatterns.iterator();
        PatternFilterExclude next2;
        while (iter2.hasNext())
        {
            next2 = iter2.next();
            builder.append(NEWLINE);
            indent(indentation + 1, builder).append(EXCLUDE_KEYWORD).append(SPACE).append(QUOTE).append(next2.getName()).append(QUOTE);
        }
        // A blank line separates the pattern lines from the first nested artifact, but only when
        // there are patterns.
        List<ArtifactNode> artifactNodeChildren = artifactNode.getChildren(ArtifactNode.class);
        if (!artifactNodeChildren.isEmpty())
        {
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty())
            {
                builder.append(NEWLINE);
            }
            boolean isFirstNested = true;
            Iterator<ArtifactNode> iter3 = artifactNodeChildren.iterator();
            ArtifactNode next3;
            while (iter3.hasNext())
            {
                next3 = iter3.next();
                addArtifact(next3, indentation + 1, isFirstNested, builder);
                isFirstNested = false;
            }
        }
        // Hidden elements produce an "interface default" block that includes "**" and then
        // excludes each hidden filter name. For example, names {"a", "b"} give include "**",
        // exclude "a", exclude "b", each at indentation + 2.
        final Collection<String> hidden = getArchitectureFilterNamesOfHiddenAssignables(artifactNode);
        if (!hidden.isEmpty())
        {
            builder.append(NEWLINE);
            // The extra newline makes a blank line only when some earlier section of the body was
            // written.
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty() || !artifactNodeChildren.isEmpty())
            {
                builder.append(NEWLINE);
            }
            indent(indentation + 1, builder).append(INTERFACE).append(SPACE).append(DEFAULT_KEYWORD).append(NEWLINE);
            indent(indentation + 1, builder).append(OPEN_BRACE).append(NEWLINE);
            indent(indentation + 2, builder).append(INCLUDE_KEYWORD).append(SPACE).append(QUOTE).append(ANY_PATTERN).append(QUOTE);
            Iterator<String> iter4 = hidden.iterator();
            String next4;
            while (iter4.hasNext())
            {
                next4 = iter4.next();
                builder.append(NEWLINE);
                indent(indentation + 2, builder).append(EXCLUDE_KEYWORD).append(SPACE).append(QUOTE).append(next4).append(QUOTE);
            }
            builder.append(NEWLINE);
            indent(indentation + 1, builder).append(CLOSE_BRACE);
        }
        // Targets are joined with ", ". Each name comes from connectToNameCollector, which asserts
        // a name was recorded for the pair, so the representation must have been visited before
        // writing.
        final List<ArtifactNode> allowed = artifactNode.getAllowed();
        if (!allowed.isEmpty())
        {
            builder.append(NEWLINE);
            if (!includePatterns.isEmpty() || !excludePatterns.isEmpty() || !artifactNodeChildren.isEmpty() || !hidden.isEmpty())
            {
                builder.append(NEWLINE);
            }
            indent(indentation + 1, builder).append(CONNECT_TO).append(SPACE);
            boolean addSeparator = false;
            Iterator<ArtifactNode> iter5 = allowed.iterator();
            ArtifactNode nextAllowed;
            while (iter5.hasNext())
            {
                nextAllowed = iter5.next();
                if (addSeparator)
                {
                    builder.append(COMMA).append(SPACE);
                }
                builder.append(connectToNameCollector.getConnectToName(artifactNode, nextAllowed));
                addSeparator = true;
            }
        }
        // The closing brace sits on its own line at the artifact's own indentation level.
        builder.append(NEWLINE);
        indent(indentation, builder).append(CLOSE_BRACE);
    }

    /**
     * Acts only on artifacts with a manual filter. Each pattern that needsToBeAdded reports as
     * absent is added as an include or exclude child, depending on patternKind; despite its name,
     * includePatterns supplies the patterns for either kind. An artifact gains an entry in
     * modifiedManualArtifacts only when something was added, so generate can clear exactly those
     * filters afterwards.
     */
    private static void processArtifactFilter(ArtifactNode artifact, String info, Set<String> includePatterns, ArtifactNodeFilter.PatternKind patternKind,
            Set<ArtifactNode> modifiedManualArtifacts)
    {
        assert artifact != null : "Parameter 'artifact' of method 'processArtifactFilter' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'processArtifactFilter' must not be empty";
        assert includePatterns != null : "Parameter 'includePatterns' of method 'processArtifactFilter' must not be null";
        assert patternKind != null : "Parameter 'patternKind' of method 'processArtifactFilter' must not be null";
        assert modifiedManualArtifacts != null : "Parameter 'modifiedManualArtifacts' of method 'processArtifactFilter' must not be null";

        if (artifact.hasManualFilter())
        {
            LOGGER.debug("Processing " + info + " '" + artifact.getName() + "'");

            final ArtifactNodeFilter filter = artifact.getFilter();
            boolean filterModified = false;

            switch (patternKind)
            {
            case INCLUDE:
                for (String next : includePatterns)
                {
                    if (filter.needsToBeAdded(next, ArtifactNodeFilter.PatternKind.INCLUDE))
                    {
                        filter.addChild(new PatternFilterInclude(filter, null, next, next, false, null, false));
                        filterModified = true;
                    }
                }
                break;
            case EXCLUDE:
                for (String next : includePatterns)
                {
                    if (filter.needsToBeAdded(next, ArtifactNodeFilter.PatternKind.EXCLUDE))
                    {
                        filter.addChild(new PatternFilterExclude(filter, null, next, next, false, null, false));
                        filterModified = true;
                    }
                }
                break;
            default:
                // With assertions disabled, an unknown kind adds nothing and the artifact is not
                // recorded.
                assert false : "Unhandled pattern kind: " + patternKind;
            }
            if (filterModified)
            {
                modifiedManualArtifacts.add(artifact);
            }
        }
    }

    /**
     * Spreads one automatic artifact's patterns to manual-filter artifacts around it. Siblings
     * under the same direct parent that come before it get the patterns as excludes, and every
     * enclosing ArtifactNode up to the representation gets them as includes. For example, under
     * parent P with children M1, A, M2 in that order, processing A adds excludes to M1, leaves M2
     * untouched and adds includes to P. processArtifactFilter skips any of these that have no
     * manual filter.
     */
    private static void processAffectedManualFilterArtifacts(ArtifactNode automaticFilterArtifact, Set<String> includePatterns,
            Set<ArtifactNode> modifiedManualArtifacts)
    {
        assert automaticFilterArtifact != null : "Parameter 'automaticFilterArtifact' of method 'processAffectedManualFilterArtifacts' must not be null";
        assert includePatterns != null : "Parameter 'includePatterns' of method 'processAffectedManualFilterArtifacts' must not be null";
        assert modifiedManualArtifacts != null : "Parameter 'modifiedManualArtifacts' of method 'processAffectedManualFilterArtifacts' must not be null";
        LOGGER.debug("Processing automatic filter artifact '" + automaticFilterArtifact.getName() + "'");

        final IAssignableTarget parent = automaticFilterArtifact.getParent(IAssignableTarget.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "Parameter 'parent' of method 'processAffectedManualFilterArtifacts' must not be null";

        // (1) leading artifact siblings
        final List<ArtifactNode> children = parent.getArchitecturalViewElement().getChildren(ArtifactNode.class);
        // Stopping at the automatic artifact itself limits this to siblings that precede it in
        // child order.
        for (ArtifactNode nextSibling : children)
        {
            if (nextSibling == automaticFilterArtifact)
            {
                break;
            }
            processArtifactFilter(nextSibling, "leading manual artifact sibling", includePatterns, ArtifactNodeFilter.PatternKind.EXCLUDE,
                    modifiedManualArtifacts);
        }

        // (2) artifact parents
        final List<ArtifactNode> parents = automaticFilterArtifact.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
        for (ArtifactNode nextParent : parents)
        {
            processArtifactFilter(nextParent, "manual artifact parent", includePatterns, ArtifactNodeFilter.PatternKind.INCLUDE, modifiedManualArtifacts);
        }
        LOGGER.debug("Processing automatic filter artifact '" + automaticFilterArtifact.getName() + "' - done");
    }

    /**
     * Builds the whole text in memory and then writes it in one call. Only the file write can add
     * an error to result; the model changes are undone before writing, so a failed write still
     * leaves filters and collectors reset.
     */
    public void generate(IWorkerContext workerContext, TFile targetFile, String source, String description, ArchitecturalViewRepresentation representation,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generate' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'generate' must not be null";
        assert source != null && source.length() > 0 : "Parameter 'source' of method 'generate' must not be empty";
        assert description != null : "Parameter 'description' of method 'generate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'generate' must not be null";
        assert result != null : "Parameter 'result' of method 'generate' must not be null";

        workerContext.working("Generating architecture file", true);

        LOGGER.debug("Generating architecture file '" + targetFile.getAbsolutePath() + "'");
        final StringBuilder builder = new StringBuilder();

        addHeader(builder, source, description, representation);
        final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);
        // With no top-level artifacts, collection and writing are skipped and the file holds just
        // the header.
        if (!topLevelArtifacts.isEmpty())
        {
            LOGGER.debug("Collect generation info");
            // This order matters: the architecture filter collector gets its reference counts from
            // connectToNameCollector, which therefore has to visit first.
            representation.accept(connectToNameCollector);
            representation.accept(architectureFilterNameCollector);
            LOGGER.debug("Collect generation info - done");

            LOGGER.debug("Complete artifact filter patterns");
            final Set<ArtifactNode> modifiedManualArtifacts = new HashSet<>();
            final Map<ArtifactNode, Set<String>> automaticArtifactToArchitectureFilterNames = architectureFilterNameCollector.getArtifactToFilterNames();
            // Entries come in the map's first-insertion order. Each automatic artifact gets a
            // fresh filter made of include patterns for its collected names. An artifact collected
            // with an empty set ends up with an empty filter and propagates nothing.
            for (Map.Entry<ArtifactNode, Set<String>> nextEntry : automaticArtifactToArchitectureFilterNames.entrySet())
            {
                final ArtifactNode nextArtifact = nextEntry.getKey();
                assert !nextArtifact.hasManualFilter() : "Has manual filter: " + nextArtifact;
                final ArtifactNodeFilter nextFilter = nextArtifact.getFilter();
                // The same clear(false) call runs again after writing, so automatic filters end up
                // without the patterns added here.
                nextFilter.clear(false);
                final Set<String> nextIncludePatterns = nextEntry.getValue();
                for (String next : nextIncludePatterns)
                {
                    nextFilter.addChild(new PatternFilterInclude(nextFilter, null, next, next, false, null, false));
                }
                processAffectedManualFilterArtifacts(nextArtifact, nextIncludePatterns, modifiedManualArtifacts);
            }
            LOGGER.debug("Complete artifact filter patterns - done");

            LOGGER.debug("Write artifacts");
            // Indentation 0 and isFirstNestedArtifact false give every top-level artifact a blank
            // line before it.
            topLevelArtifacts.forEach(artifact -> addArtifact(artifact, 0, false, builder));
            LOGGER.debug("Write artifacts - done");

            LOGGER.debug("Reset created info");
            // The key set is a view over the collector's map, so these filters must be cleared
            // before architectureFilterNameCollector.reset empties it below. Resetting all
            // collectors lets the same generator run generate again from a clean state.
            automaticArtifactToArchitectureFilterNames.keySet().forEach(artifact -> artifact.getFilter().clear(false));
            modifiedManualArtifacts.forEach(manualArtifact -> manualArtifact.getFilter().clear(true));
            connectToNameCollector.reset();
            architectureFilterNameCollector.reset();
            hiddenAssignableFilterNameCollector.reset();
            LOGGER.debug("Reset created info - done");
        }
        try
        {
            LOGGER.debug("Write file");
            // Files.write creates or truncates the file. getBytes() uses the platform default
            // charset. An IOException is recorded in result rather than thrown.
            Files.write(Paths.get(targetFile.getAbsolutePath()), builder.toString().getBytes());
            LOGGER.debug("Write file - done");
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, e);
        }
        LOGGER.debug("Generating architecture file '" + targetFile.getAbsolutePath() + "' - done");
    }

    /**
     * One visit both counts references to the elements under assignable nodes (through the base
     * class) and records, for each artifact, the qualified name to write for each allowed target.
     * It also fills the set of artifacts that have to be marked exposed.
     */
    static final class ConnectToNameCollector extends ReferenceCountingVisitor implements ArtifactNode.IVisitor
    {
        private final Set<ArtifactNode> exposedArtifacts = new HashSet<>();
        /**
         * Maps a source artifact to its targets and from each target to the name written after
         * "connect to".
         */
        private final Map<ArtifactNode, Map<ArtifactNode, String>> connectToNameMap = new HashMap<>();

        /**
         * Creates the inner map on first use; recording the same pair again replaces the earlier
         * name.
         */
        private void addConnectToName(ArtifactNode from, ArtifactNode to, String name)
        {
            assert from != null : "Parameter 'from' of method 'addConnectToName' must not be null";
            assert to != null : "Parameter 'to' of method 'addConnectToName' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'addConnectToName' must not be empty";
            assert from != to : "Same instances";
            Map<ArtifactNode, String> connectsToName = connectToNameMap.get(from);
            if (connectsToName == null)
            {
                connectsToName = new HashMap<>();
                connectToNameMap.put(from, connectsToName);
            }
            connectsToName.put(to, name);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            final List<ArtifactNode> allowed = element.getAllowed();
            if (!allowed.isEmpty())
            {
                final List<ArtifactNode> elementParents = element.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
                // The parent lists of the element and of each target are reversed the same way
                // before both are passed to getQualifiedName together with the exposed set.
                Collections.reverse(elementParents);

                List<ArtifactNode> nextAllowedParents;
                for (ArtifactNode nextAllowed : allowed)
                {
                    nextAllowedParents = nextAllowed.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
                    Collections.reverse(nextAllowedParents);
                    final String nextQualifiedName = ArtifactNodeQualifiedNameSupport.getQualifiedName(elementParents, nextAllowedParents, nextAllowed,
                            exposedArtifacts);
                    addConnectToName(element, nextAllowed, nextQualifiedName);
                }
            }
            super.visitArchitecturalViewElement(element);
        }

        @Override
        void reset()
        {
            super.reset();
            exposedArtifacts.clear();
            connectToNameMap.clear();
        }

        /**
         * Only artifacts added to the exposed set during the last visit answer true; after reset
         * every artifact answers false.
         */
        boolean needsToBeExposed(ArtifactNode artifactNode)
        {
            assert artifactNode != null : "Parameter 'artifactNode' of method 'needsToBeExposed' must not be null";
            return exposedArtifacts.contains(artifactNode);
        }

        /**
         * Valid only for pairs recorded during the visit; the asserts require both the inner map
         * and a non-empty name to exist.
         */
        String getConnectToName(ArtifactNode from, ArtifactNode to)
        {
            assert from != null : "Parameter 'from' of method 'getConnectToName' must not be null";
            assert to != null : "Parameter 'to' of method 'getConnectToName' must not be null";
            assert from != to : "Same instances";
            final Map<ArtifactNode, String> connectToName = connectToNameMap.get(from);
            assert connectToName != null : "'connectToName' of method 'getConnectToName' must not be null";
            final String name = connectToName.get(to);
            assert name != null && name.length() > 0 : "'name' of method 'getConnectToName' must not be empty";
            return name;
        }
    }

    /**
     * For each artifact without a manual filter, gathers the architecture filter names reported
     * through process while it or any nested artifact is being visited. Automatic artifacts are
     * kept on a stack, so names found inside a nested automatic artifact also go to every
     * enclosing automatic one. For example, with automatic A containing automatic B, names {x}
     * reported inside B are added to both B and A. Manual-filter artifacts are traversed but never
     * pushed.
     */
    private static final class ArchitectureFilterNameCollector extends AssignableCollector implements ArchitecturalViewRepresentation.IVisitor,
            ArtifactNode.IVisitor
    {
        /**
         * A LinkedHashMap keeps first-insertion order, which is the order generate later processes
         * entries in.
         */
        private final Map<ArtifactNode, Set<String>> artifactToFilterNames = new LinkedHashMap<>();
        private final Deque<ArtifactNode> artifactStack = new ArrayDeque<>();

        ArchitectureFilterNameCollector(AssignableCollector.ReferenceCountProvider provider)
        {
            super(provider);
        }

        void reset()
        {
            artifactToFilterNames.clear();
            artifactStack.clear();
        }

        @Override
        protected void reachedNonRecursiveLeafNode(AssignableToArtifactNode element, boolean match)
        {
            assert element != null : "Parameter 'element' of method 'reachedNonRecursiveLeafNode' must not be null";
            assert match : "Must be a match: " + element.getElementInfo();
        }

        @Override
        public void visitArchitecturalViewRepresentation(ArchitecturalViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            visitChildrenOf(element);
        }

        /**
         * The push comes before the children and the pop after them, so process sees exactly the
         * automatic artifacts enclosing the current point. The immutable empty set is stored only
         * after the artifact has been popped, so process never adds to it. It gives every
         * automatic artifact an entry, and generate therefore clears its filter as well.
         */
        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            if (!element.hasManualFilter())
            {
                artifactStack.push(element);
                visitChildrenOf(element);
                if (!artifactToFilterNames.containsKey(element))
                {
                    artifactToFilterNames.put(element, Collections.emptySet());
                }
                artifactStack.pop();
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        /**
         * Adds the names to every artifact currently on the stack, creating a sorted TreeSet for
         * an artifact the first time it receives names.
         */
        @Override
        protected void process(Set<String> architectureFilterNames)
        {
            assert architectureFilterNames != null && !architectureFilterNames.isEmpty() : "Parameter 'architectureFilterNames' of method 'process' must not be empty";

            ArtifactNode nextAutomaticArtifact;
            for (final Iterator<ArtifactNode> iter = artifactStack.iterator(); iter.hasNext();)
            {
                nextAutomaticArtifact = iter.next();
                assert !nextAutomaticArtifact.hasManualFilter() : "Has manual filter: " + nextAutomaticArtifact;

                Set<String> assigned = artifactToFilterNames.get(nextAutomaticArtifact);
                if (assigned == null)
                {
                    assigned = new TreeSet<>();
                    artifactToFilterNames.put(nextAutomaticArtifact, assigned);
                }
                assigned.addAll(architectureFilterNames);
            }
        }

        /**
         * Returns a read-only view, not a copy, so it becomes empty once reset runs.
         */
        Map<ArtifactNode, Set<String>> getArtifactToFilterNames()
        {
            return Collections.unmodifiableMap(artifactToFilterNames);
        }
    }

    /**
     * Collects the filter names of hidden assignable nodes only: a node is skipped if the base
     * class skips it or if it is not hidden. The names build up in a sorted set until
     * getFilterNames takes them.
     */
    static final class HiddenAssignableFilterNameCollector extends AssignableCollector
    {
        private Set<String> filterNames = new TreeSet<>();

        HiddenAssignableFilterNameCollector(AssignableCollector.ReferenceCountProvider provider)
        {
            super(provider);
        }

        void reset()
        {
            filterNames.clear();
        }

        @Override
        protected boolean skipAssignableNode(AssignableNode assignableNode)
        {
            assert assignableNode != null : "Parameter 'assignableNode' of method 'skipAssignableNode' must not be null";
            return super.skipAssignableNode(assignableNode) || !assignableNode.isHidden();
        }

        @Override
        protected final void process(Set<String> architectureFilterNames)
        {
            assert architectureFilterNames != null && !architectureFilterNames.isEmpty() : "Parameter 'architectureFilterNames' of method 'process' must not be empty";
            filterNames.addAll(architectureFilterNames);
        }

        /**
         * Returns the names gathered so far and swaps in a new empty set, so consecutive calls for
         * different artifacts don't see each other's names.
         */
        final Set<String> getFilterNames()
        {
            final Set<String> result = filterNames;
            filterNames = new TreeSet<>();
            return Collections.unmodifiableSet(result);
        }
    }

    /**
     * Counts, for each underlying NamedElement, how many visited assignable nodes refer to it, and
     * provides these counts to the collectors. For example, an element under two assignable nodes
     * has a count of 2.
     */
    static abstract class ReferenceCountingVisitor extends ArchitecturalViewVisitor implements AssignableCollector.ReferenceCountProvider,
            AssignableNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
        private final Map<NamedElement, ReferenceCount> referenceCounts = new HashMap<>();

        private void processAssignableNode(AssignableNode assignableNode)
        {
            assert assignableNode != null : "Parameter 'assignableNode' of method 'processAssignableNode' must not be null";
            ReferenceCount nextRefCount;
            for (NamedElement next : assignableNode.getUnderlyingElements())
            {
                nextRefCount = referenceCounts.get(next);
                if (nextRefCount == null)
                {
                    nextRefCount = new ReferenceCount();
                    referenceCounts.put(next, nextRefCount);
                }

                nextRefCount.increment();
            }
        }

        @Override
        public final void visitAssignableNode(AssignableNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            processAssignableNode(element);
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
            referenceCounts.clear();
        }

        @Override
        public final int getReferenceCount(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'getReferenceCount' must not be null";
            final ReferenceCount counter = referenceCounts.get(element);
            assert counter != null : "'counter' of method 'getReferenceCount' must not be null";
            return counter.getCount();
        }

        /**
         * A mutable counter kept in the map and incremented in place. processAssignableNode
         * increments each counter right after creating it, so any stored count is at least 1,
         * which is what getCount asserts.
         */
        static final class ReferenceCount
        {
            private int m_count;

            void increment()
            {
                ++m_count;
            }

            int getCount()
            {
                assert m_count > 0 : "'m_count' must be greater that 0";
                return m_count;
            }
        }
    }
}
