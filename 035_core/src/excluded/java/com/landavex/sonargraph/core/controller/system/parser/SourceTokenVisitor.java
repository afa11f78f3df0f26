/*
 * Turns the scanner's callbacks for one source text into region callbacks on an
 * ISourceFileRegionVisitor: literals and comments are reported by offset and length, words only
 * when they are in the given keyword set, and @-words as annotations. The visitor and keyword set
 * live in static fields that are set only for the length of one process call, so calls must not
 * overlap or nest.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

import java.util.Set;

public final class SourceTokenVisitor extends SourceScanner.ScannerListener
{
    /**
     * The one listener handed to the scanner; its callbacks read the static visitor and keyword
     * fields because the scanner passes them nothing else.
     */
    private static final SourceTokenVisitor INSTANCE = new SourceTokenVisitor();
    private static final SourceScanner scanner = new SourceLineProcessor();
    private static ISourceFileRegionVisitor visitor;
    private static Set<String> keywords;

    private SourceTokenVisitor()
    {
    }

    public static void process(ISourceFileRegionVisitor visitor, String content, Set<String> keywords)
    {
        assert SourceTokenVisitor.visitor == null : "'m_visitor' of method 'process' must be null";
        assert SourceTokenVisitor.keywords == null : "'s_annotations' of method 'process' must be null";

        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert keywords != null : "Parameter 'keywords' of method 'process' must not be null";

        // Both fields must be set before scanning, since every callback reads them; they are
        // cleared afterwards so the entry assertions hold on the next call.
        SourceTokenVisitor.visitor = visitor;
        SourceTokenVisitor.keywords = keywords;
        scanner.scan(content, INSTANCE);
        SourceTokenVisitor.visitor = null;
        SourceTokenVisitor.keywords = null;
    }

    @Override
    public void visitCharLiteral(int offset, String c)
    {
        assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";

        visitor.visitLiteral(offset, c.length());
    }

    @Override
    public void visitStringLiteral(int offset, String s)
    {
        assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";

        visitor.visitLiteral(offset, s.length());
    }

    @Override
    public void visitSingleLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";

        visitor.visitComment(offset, comment.length());
    }

    @Override
    public void visitMultiLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";

        visitor.visitComment(offset, comment.length());

        final int atIndex = comment.indexOf("@");
        if (atIndex != -1)
        {
            boolean stillAtsRemaining = true;
            int start = atIndex;

            while (stillAtsRemaining)
            {
                final int nextSpaceIndex = comment.indexOf(' ', start);
                if (nextSpaceIndex > 0)
                {
                    visitor.visitAnnotation(offset + start, nextSpaceIndex - start, true);
                    start = comment.indexOf("@", nextSpaceIndex);
                }
                // Stops when no space follows the current @, so a final @-word with no space after
                // it is not reported, or when no further @ exists.
                if (nextSpaceIndex == -1 || start == -1)
                {
                    stillAtsRemaining = false;
                }
            }
        }
    }

    @Override
    public void visitWord(int offset, String word)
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
    public void visitAtWord(int offset, String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";

        // Passes false, where @-words found inside comments pass true.
        visitor.visitAnnotation(offset, atWord.length(), false);
    }
}
