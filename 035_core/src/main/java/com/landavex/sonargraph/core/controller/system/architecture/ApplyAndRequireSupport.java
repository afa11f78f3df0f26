/*
 * Finds the quoted file names in apply and require declarations that refer to a given set of
 * architecture elements, and rewrites them when those elements are renamed or moved. Each public
 * entry point builds one instance from the elements' apply names. For each candidate file it
 * resets that instance, parses the file content and walks the tree, and visitApplyDecl and
 * visitRequireDecl collect the matching STRING nodes along the way. The positions of the collected
 * nodes are then used to splice replacement text, supplied by an
 * ArchitectureFileNameReplaceStrategy, into a copy of the content. The node list is per-file
 * state, so a reset must come before every walk.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements support for the following functionality:
 * - Finding apply and require statements matching a particular architecture file (checkNode())
 * - Replacing these statements when the file is renamed (processApplyAndRequireStatements())
 * - Replacing these statements when the file is moved to another location (processApplyAndRequireStatementsForMove())
 * - Replacing these statements when a target location (directory or group) is refactored (processApplyAndRequireStatementsForMove())
 */
public final class ApplyAndRequireSupport extends ArchitectureVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplyAndRequireSupport.class);

    /**
     * These are the apply names to look for. They are compared against declaration strings whose
     * quotes and extension have been stripped, and a name that appears more than once does no
     * harm.
     */
    private final Collection<String> m_names;
    /**
     * Holds the STRING nodes matched during the current walk, in visiting order. reset clears it
     * before each file, so counts never carry over from one file to the next.
     */
    private final List<Node> m_stringNodes;

    /**
     * Only the static entry points create instances. The names must not be empty, so every caller
     * passes at least one element.
     */
    private ApplyAndRequireSupport(final Collection<String> names)
    {
        assert names != null && names.isEmpty() == false : "Parameter 'names' of method 'ApplyAndRequireSupport' must not be null";
        m_stringNodes = new ArrayList<>();
        m_names = names;
    }

    @Override
    public void visitApplyDecl(final InnerNode declaration)
    {
        checkNode(declaration);
    }

    @Override
    public void visitRequireDecl(final InnerNode declaration)
    {
        checkNode(declaration);
    }

    /**
     * The STRING lexeme still carries its surrounding quotes, so the first and last characters are
     * cut off before FileUtility.removeExtension is applied. For example, the six-character lexeme
     * "base" with its quotes becomes base. The node is kept rather than its text so that its
     * position can be used later for in-place replacement.
     */
    private void checkNode(final InnerNode declaration)
    {
        final Node node = declaration.getChild("STRING");
        assert node != null;
        String fileName = node.getLexeme();
        // At least two characters are required because both quote characters are removed.
        assert fileName != null && fileName.length() >= 2;
        fileName = fileName.substring(1, fileName.length() - 1);
        fileName = FileUtility.removeExtension(fileName);

        if (m_names.contains(fileName))
        {
            m_stringNodes.add(node);
        }
    }

    /**
     * Returns a copy because replace reverses the list it receives in place, and the copy leaves
     * m_stringNodes untouched.
     */
    private List<Node> getStringNodes()
    {
        return new ArrayList<>(m_stringNodes);
    }

    private int getOccurrences()
    {
        return m_stringNodes.size();
    }

    /**
     * Must run before each new walk, as applyVisitor does, because one instance is reused across
     * files.
     */
    private void reset()
    {
        m_stringNodes.clear();
    }

    /**
     * Splices the replacement text into a copy of the content at each node's offset and length,
     * and returns the whole content with every collected string replaced.
     */
    private static String replace(final String content, final List<Node> nodes, final IReplaceStrategy replaceStrategy)
    {
        assert content != null && content.length() > 0 : "Parameter 'content' of method 'replace' must not be empty";
        assert nodes != null : "Parameter 'nodes' of method 'replace' must not be null";
        assert replaceStrategy != null : "Parameter 'replaceStrategy' of method 'replace' must not be null";

        // The list is processed in reverse so that, for nodes collected in source order, each edit
        // lies after the ones still pending and a change in length cannot shift their offsets. For
        // example, replacing five characters at offset 6 with seven characters first would move a
        // node at offset 20 to offset 22.
        Collections.reverse(nodes);
        final StringBuilder sb = new StringBuilder(content);
        for (final Node node : nodes)
        {
            final Position position = node.getPosition();
            // The strategy receives the raw lexeme, quotes included, and returns the complete text
            // to insert.
            sb.replace(position.getOffset(), position.getOffset() + position.getLength(), replaceStrategy.replace(node.getLexeme()));
        }
        return sb.toString();
    }

    /**
     * Runs the visitor over one file by clearing earlier matches, parsing the content and walking
     * the tree. A parse failure or a null root leaves the visitor with zero occurrences, so
     * callers treat that file as unaffected.
     */
    private static void applyVisitor(final ApplyAndRequireSupport visitor, final ArchitectureFile architectureFile)
    {
        assert visitor != null : "Parameter 'visitor' of method 'applyVisitor' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'applyVisitor' must not be null";

        // Parser messages are only logged, together with the full content with its whitespace made
        // visible, and they do not stop the search.
        final ArchitectureParser parser = new ArchitectureParser(new MessageReporter()
        {
            @Override
            public void reportMessage(final int severity, final Position pos, final String msg)
            {
                LOGGER.warn("{}: '{}' in architecture file {} at line {} position {}", severity, msg, architectureFile, pos.getLine(),
                        pos.getColumn());
                LOGGER.warn("###" + StringUtility.showWhitespace(architectureFile.getContent()) + "###");
            }
        });

        // The reset happens before parsing so that matches from the previously processed file are
        // not counted again.
        visitor.reset();
        try
        {
            final InnerNode root = parser.parse(new StringReader(architectureFile.getContent()), architectureFile.getName());
            if (root != null)
            {
                root.accept(visitor);
            }
        }
        catch (final IOException e)
        {
            ApplyAndRequireSupport.LOGGER.warn("Parsing architecture file " + architectureFile, e);
        }
    }

    /**
     * Concatenates the apply names of every element into one list, which becomes the visitor's
     * search set.
     */
    private static Collection<String> getNames(final Collection<? extends IPhysicalArchitectureElement> elements)
    {
        final List<String> result = new ArrayList<>();
        for (final IPhysicalArchitectureElement element : elements)
        {
            result.addAll(element.getApplyNames());
        }

        return result;
    }

    /**
     * Builds the old-to-new name map for a move by merging each element's map. When two elements
     * supply the same key, the later element's entry wins.
     */
    private static Map<String, String> getNamesChangeMap(final Collection<? extends IPhysicalArchitectureElement> elements,
            final DirectoryPath targetDirectory)
    {
        final Map<String, String> result = new HashMap<>();
        final String targetDirectoryPath;
        // A move to the architecture root uses an empty prefix. Any other directory uses its
        // identifying path plus a slash, so a/b becomes a/b/.
        if (targetDirectory instanceof Architecture)
        {
            targetDirectoryPath = "";
        }
        else
        {
            targetDirectoryPath = targetDirectory.getIdentifyingPath() + "/";
        }

        for (final IPhysicalArchitectureElement element : elements)
        {
            result.putAll(element.getNameChangeMapForMove(targetDirectoryPath));
        }

        return result;
    }

    /**
     * Computes new content for every file whose apply or require statements reference one of the
     * moved elements. Only changed files are returned, each mapped to its full new content, and
     * files without matches are absent. Nothing is written here. Unlike the rename variant, no
     * file is skipped, so a moved file that references another moved element is rewritten as well.
     */
    public static Map<ArchitectureFile, String> processApplyAndRequireStatementsForMove(
            final List<ArchitectureFile> availableArchitectureFiles, final List<? extends IPhysicalArchitectureElement> elements,
            final DirectoryPath targetDirectory)
    {
        assert availableArchitectureFiles != null : "Parameter 'availableArchitectureFiles' of method 'processApplyAndRequireStatementsForMove' must not be null";
        assert elements != null && elements.size() > 0 : "Parameter 'elements' of method 'changeApplyStatementsForMove' must not be empty";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'processApplyStatementsForMove' must not be null";

        final Map<ArchitectureFile, String> result = new HashMap<>();
        final ApplyAndRequireSupport visitor = new ApplyAndRequireSupport(getNames(elements));
        final Map<String, String> applyMap = getNamesChangeMap(elements, targetDirectory);
        for (final ArchitectureFile nextArchitectureFile : availableArchitectureFiles)
        {
            applyVisitor(visitor, nextArchitectureFile);
            if (visitor.getOccurrences() > 0)
            {
                // A strategy is built for each matching file from the shared map, and every
                // collected lexeme must have an entry in that map.
                final IReplaceStrategy replaceStrategy = new ArchitectureFileNameReplaceStrategy(applyMap);
                final String newContent = replace(nextArchitectureFile.getContent(), visitor.getStringNodes(), replaceStrategy);
                result.put(nextArchitectureFile, newContent);
            }
        }

        return result;
    }

    /**
     * Update apply statements in all architecture files in which the renamed architecture file is used.
     * The new names of elements contained in the renamed architecture file are computed based on 'newName'.
     * @param availableArchitectureFiles the architecture files which may contain the old apply name
     * @param renamedArchitectureElement the renamed architecture file
     * @param newName the new name of the architecture element.
     */
    public static Map<ArchitectureFile, String> processApplyAndRequireStatements(final List<ArchitectureFile> availableArchitectureFiles,
            final IPhysicalArchitectureElement renamedArchitectureElement, final String newName)
    {
        assert availableArchitectureFiles != null : "Parameter 'availableArchitectureFiles' of method 'processApplyAndRequireStatements' must not be null";
        assert renamedArchitectureElement != null : "Parameter 'renamedArchitectureFile' of method 'changeApplyStatements' must not be null";
        assert newName != null : "Parameter 'newName' of method 'processApplyStatements' must not be null";

        final Map<ArchitectureFile, String> result = new HashMap<>();
        final ApplyAndRequireSupport visitor = new ApplyAndRequireSupport(renamedArchitectureElement.getApplyNames());
        final Map<String, String> applyMap = renamedArchitectureElement.getNameChangeMap(newName);
        for (final ArchitectureFile nextArchitectureFile : availableArchitectureFiles)
        {
            // The renamed file itself is skipped by reference comparison, so its own statements
            // are left alone.
            if (nextArchitectureFile != renamedArchitectureElement)
            {
                applyVisitor(visitor, nextArchitectureFile);
                if (visitor.getOccurrences() > 0)
                {
                    final IReplaceStrategy replaceStrategy = new ArchitectureFileNameReplaceStrategy(applyMap);
                    final String newContent = replace(nextArchitectureFile.getContent(), visitor.getStringNodes(), replaceStrategy);
                    result.put(nextArchitectureFile, newContent);
                }
            }
        }

        return result;
    }

    /**
     * Returns all architecture files where the given elements are either applied or required.
     * @param availableArchitectureFiles the architecture files to search
     * @param architectureElements the elements used to search
     * @return the files which either require or apply at least one of the given elements.
     */
    public static Collection<ArchitectureFile> getApplyingAndRequiringFiles(final List<ArchitectureFile> availableArchitectureFiles,
            final Collection<? extends IPhysicalArchitectureElement> architectureElements)
    {
        assert availableArchitectureFiles != null : "Parameter 'availableArchitectureFiles' of method 'getApplyingAndRequiringFiles' must not be null";
        assert architectureElements != null && architectureElements.isEmpty() == false : "Parameter 'architectureElements' of method 'getApplyingFiles' must not be empty";

        final List<ArchitectureFile> result = new ArrayList<>();
        final ApplyAndRequireSupport visitor = new ApplyAndRequireSupport(getNames(architectureElements));
        // With a single element, that element is not searched, so a file never reports itself.
        // With several elements, every file is searched, including the given elements themselves.
        for (final ArchitectureFile other : availableArchitectureFiles)
        {
            //find all other architecture files applying at least one of the given elements
            if (architectureElements.size() > 1 || architectureElements.contains(other) == false)
            {
                applyVisitor(visitor, other);
                if (visitor.getOccurrences() > 0)
                {
                    result.add(other);
                }
            }
        }

        return result;
    }
}
