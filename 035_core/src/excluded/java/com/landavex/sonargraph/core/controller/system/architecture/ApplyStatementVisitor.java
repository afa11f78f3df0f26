/*
 * Finds architecture files whose apply or require statements name a given architecture file, and
 * can rewrite those statements for a rename. Each public static entry point builds one visitor
 * bound to the target file and runs it over every other available file in turn through
 * applyVisitor. For each file, applyVisitor clears the visitor's matches and parses that file's
 * content. While the tree is walked, apply and require statements both go to collectApplyNode,
 * which keeps the quoted string node when its name, without quotes and extension, is among the
 * target's apply names. The matches of the current file are then either counted or written over in
 * the text.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplyStatementVisitor extends ArchitectureVisitor
{
    private static final Logger LOG = LoggerFactory.getLogger(ApplyStatementVisitor.class);

    private final ArchitectureFile architectureFile;
    /**
     * String nodes of the file visited last. The visitor is reused across files, so this list only
     * holds valid matches between one applyVisitor call and the next.
     */
    private final List<Node> matchedNodes = new ArrayList<>();

    private ApplyStatementVisitor(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'file' of method 'ApplyAndRequireSupport' must not be null";
        this.architectureFile = architectureFile;
    }

    @Override
    public void visitApplyStatement(InnerNode applyStatement)
    {
        collectApplyNode(applyStatement);
    }

    @Override
    public void visitRequireStatement(InnerNode requireStatement)
    {
        collectApplyNode(requireStatement);
    }

    private void collectApplyNode(InnerNode innerNode)
    {
        // Both statement kinds carry the referenced file as a STRING child, so one routine serves
        // them.
        final Node applyStringNode = innerNode.getChild("STRING");
        assert applyStringNode != null;

        String applyFileName = applyStringNode.getLexeme();
        assert applyFileName != null && applyFileName.length() >= 2;
        // The lexeme still has its quotes: for a quoted layers.arc, length 12, substring(1, 11)
        // yields layers.arc before the extension is dropped.
        applyFileName = applyFileName.substring(1, applyFileName.length() - 1);
        applyFileName = FileUtility.removeExtension(applyFileName);

        final List<String> applyNames = architectureFile.getApplyNames();
        if (applyNames.contains(applyFileName))
        {
            // The string node is kept rather than the statement, because its position covers
            // exactly the quoted text that replaceNodes overwrites.
            matchedNodes.add(applyStringNode);
        }
    }

    private List<Node> getMatchedNodes()
    {
        // Returns a copy, so replaceNodes can reverse it without disturbing the stored matches.
        return new ArrayList<>(matchedNodes);
    }

    private int getMatchCount()
    {
        return matchedNodes.size();
    }

    private void clearMatches()
    {
        matchedNodes.clear();
    }

    private static String replaceNodes(String source, List<Node> matches, NameConverter replaceStrategy)
    {
        assert source != null && source.length() > 0 : "Parameter 'content' of method 'replace' must not be empty";
        assert matches != null : "Parameter 'nodes' of method 'replace' must not be null";
        assert replaceStrategy != null : "Parameter 'replaceStrategy' of method 'replace' must not be null";
        // Replacements run from the last match backwards. With matches gathered in ascending
        // offset order, a replacement of a different length never shifts the offsets of matches
        // still to be replaced.
        Collections.reverse(matches);
        final StringBuilder sb = new StringBuilder(source);
        for (Node node : matches)
        {
            final Position position = node.getPosition();
            // Each match's offset and length index the original source. The converter receives the
            // old lexeme, quotes included, and returns the text put in its place.
            sb.replace(position.getOffset(), position.getOffset() + position.getLength(), replaceStrategy.convert(node.getLexeme()));
        }
        return sb.toString();
    }

    private static void applyVisitor(ApplyStatementVisitor visitor, ArchitectureFile architectureFile)
    {
        assert visitor != null : "Parameter 'visitor' of method 'applyVisitor' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'applyVisitor' must not be null";

        // Parse problems are only logged, along with the whole content with its whitespace made
        // visible, so the caller never learns that a file failed to parse cleanly.
        final ArchitectureGrammarParser parser = new ArchitectureGrammarParser(new MessageReporter()
        {
            @Override
            public void report(int severity, Position pos, String msg)
            {
                LOG.warn("{}: '{}' in architecture file {} at line {} position {}", severity, msg, architectureFile, pos.getLine(),
                        pos.getColumn());
                LOG.warn("###" + StringUtility.showWhitespace(architectureFile.getContent()) + "###");
            }
        });
        // Reset per file so that counts and nodes from a previously visited file do not leak into
        // this one, even when it fails to parse.
        visitor.clearMatches();
        try
        {
            final InnerNode root = parser.parse(new StringReader(architectureFile.getContent()), architectureFile.getName());
            // A null root leaves the matches cleared, so the caller sees a count of zero for this
            // file.
            if (root != null)
            {
                root.accept(visitor);
            }
        }
        catch (IOException e)
        {
            // On a read failure the file likewise counts as having no matches.
            LOG.warn("Parsing architecture file " + architectureFile, e);
        }
    }

    public static Map<ArchitectureFile, String> computeApplyRenames(List<ArchitectureFile> availableArchitectureFiles,
            ArchitectureFile renamedArchitectureFile, String newName)
    {
        assert availableArchitectureFiles != null : "Parameter 'availableArchitectureFiles' of method 'processApplyAndRequireStatements' must not be null";
        assert renamedArchitectureFile != null : "Parameter 'renamedArchitectureFile' of method 'changeApplyStatements' must not be null";
        assert newName != null : "Parameter 'newName' of method 'processApplyStatements' must not be null";

        final Map<ArchitectureFile, String> result = new HashMap<>();
        final ApplyStatementVisitor visitor = new ApplyStatementVisitor(renamedArchitectureFile);
        for (ArchitectureFile nextArchitectureFile : availableArchitectureFiles)
        {
            // The identity comparison skips the renamed file itself, so its own statements are
            // never rewritten here.
            if (nextArchitectureFile != renamedArchitectureFile)
            {
                applyVisitor(visitor, nextArchitectureFile);
                if (visitor.getMatchCount() > 0)
                {
                    //at least one match
                    final NameConverter replaceStrategy = new ArchitectureFileNameReplaceStrategy(nextArchitectureFile.getNewApplyName(newName));
                    // The replacement text comes from the new name as this referencing file would
                    // write it. The map gets an entry holding the full rewritten content only for
                    // files with at least one match; files without matches are absent.
                    final String newContent = replaceNodes(nextArchitectureFile.getContent(), visitor.getMatchedNodes(), replaceStrategy);
                    result.put(nextArchitectureFile, newContent);
                }
            }
        }
        return result;
    }

    public static List<ArchitectureFile> getApplyingAndRequiringFiles(List<ArchitectureFile> availableArchitectureFiles,
            ArchitectureFile architectureFile)
    {
        assert availableArchitectureFiles != null : "Parameter 'availableArchitectureFiles' of method 'getApplyingAndRequiringFiles' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getApplyingFiles' must not be null";
        // Files are returned in the order of the available list, each at most once however many
        // statements reference the target.
        final List<ArchitectureFile> result = new ArrayList<>();
        final ApplyStatementVisitor visitor = new ApplyStatementVisitor(architectureFile);
        for (ArchitectureFile nextArchitectureFile : availableArchitectureFiles)
        {
            if (nextArchitectureFile != architectureFile)
            {
                applyVisitor(visitor, nextArchitectureFile);
                if (visitor.getMatchCount() > 0)
                {
                    //at least one match
                    result.add(nextArchitectureFile);
                }
            }
        }
        return result;
    }
}
