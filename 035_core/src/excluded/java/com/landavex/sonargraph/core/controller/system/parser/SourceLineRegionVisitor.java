/*
 * Turns the tokens that SourceLineProcessor finds in a list of source lines into region callbacks
 * on an ISourceFileRegionVisitor: literals, comments, keywords and annotation-like words, each as
 * an offset and a length. process stores the target visitor and keyword set in static fields, runs
 * the shared line processor with the single private instance, and clears the fields afterwards.
 * The callbacks below therefore only work during a process call, and the asserts on entry require
 * that calls never overlap or nest.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

import java.util.List;
import java.util.Set;

public final class SourceLineRegionVisitor extends SourceLineProcessor.SourceLineVisitor
{
    private static final SourceLineRegionVisitor INSTANCE = new SourceLineRegionVisitor();
    private static final SourceLineProcessor lineProcessor = new SourceLineProcessor();

    private static ISourceFileRegionVisitor visitor;
    private static Set<String> keywords;

    private SourceLineRegionVisitor()
    {
        //internal class
    }

    public static void process(final ISourceFileRegionVisitor visitor, final List<String> lines, final Set<String> keywords)
    {
        assert SourceLineRegionVisitor.visitor == null : "'m_visitor' of method 'process' must be null";
        assert SourceLineRegionVisitor.keywords == null : "'s_annotations' of method 'process' must be null";

        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert keywords != null : "Parameter 'keywords' of method 'process' must not be null";

        SourceLineRegionVisitor.visitor = visitor;
        SourceLineRegionVisitor.keywords = keywords;
        // INSTANCE receives the callbacks, which read the statics set just above.
        lineProcessor.processLines(lines, INSTANCE);
        SourceLineRegionVisitor.visitor = null;
        SourceLineRegionVisitor.keywords = null;
    }

    @Override
    protected void visitCharLiteral(final int offset, final String c)
    {
        assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
        visitor.visitLiteral(offset, c.length());
    }

    @Override
    protected void visitStringLiteral(final int offset, final String s)
    {
        assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
        visitor.visitLiteral(offset, s.length());
    }

    @Override
    protected void visitSingleLineComment(final int offset, final String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
        visitor.visitComment(offset, comment.length());
    }

    @Override
    protected void visitMultiLineComment(final int offset, final String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";
        visitor.visitComment(offset, comment.length());

        int atIndex = comment.indexOf("@");
        if (atIndex != -1)
        {
            boolean stillAtsRemaining = true;
            while (stillAtsRemaining)
            {
                final int nextSpaceIndex = comment.indexOf(' ', atIndex);
                if (nextSpaceIndex > 0)
                {
                    visitor.visitAnnotation(offset + atIndex, nextSpaceIndex - atIndex, true);
                    atIndex = comment.indexOf("@", nextSpaceIndex);
                }
                if (nextSpaceIndex == -1 || atIndex == -1)
                {
                    stillAtsRemaining = false;
                }
            }
        }
    }

    @Override
    protected void visitWord(final int offset, final String word)
    {
        assert word != null : "Parameter 'word' of method 'word' must not be null";
        assert keywords != null : "'s_keywords' of method 'visitWord' must not be null";

        // Words outside the keyword set produce no callback.
        if (keywords.contains(word))
        {
            visitor.visitKeyword(offset, word.length());
        }
    }

    @Override
    protected void visitAtWord(final int offset, final String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";

        // Passes false where the comment scan passes true.
        visitor.visitAnnotation(offset, atWord.length(), false);
    }
}
