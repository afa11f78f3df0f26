/*
 * Highlights a source text by feeding it through a line lexer and turning the lexer's callbacks
 * into regions on a region visitor: literals, comments, keywords and annotations, each given as a
 * start offset and a length. process puts the visitor and keyword set into static fields, runs the
 * lexer with the single shared instance as its callback, and then clears those fields again. The
 * callbacks therefore only work inside a process call, and calls must not overlap. A static flag
 * remembers whether the last token was a dot, so a word right after a dot is never reported as a
 * keyword.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

import java.util.Set;

public final class SourceHighlightProcessor extends SourceParser.SourceVisitor
{
    /**
     * The one callback object handed to the lexer on every run; all state it uses is static.
     */
    private static final SourceHighlightProcessor INSTANCE = new SourceHighlightProcessor();
    private static final SourceParser lexer = new SourceLineProcessor();
    private static final String DOT = ".";

    private SourceHighlightProcessor()
    {
    }

    /**
     * Set for the duration of process and null otherwise; the asserts at the start of process rely
     * on that.
     */
    private static ISourceFileRegionVisitor visitor;

    private static Set<String> keywords;

    public static void process(final ISourceFileRegionVisitor visitor, final String content, final Set<String> keywords)
    {
        // These check that no earlier run is still in progress and that both inputs are present.
        assert SourceHighlightProcessor.visitor == null : "'m_visitor' of method 'process' must be null";
        assert SourceHighlightProcessor.keywords == null : "'s_annotations' of method 'process' must be null";
        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert keywords != null : "Parameter 'keywords' of method 'process' must not be null";

        SourceHighlightProcessor.visitor = visitor;
        SourceHighlightProcessor.keywords = keywords;
        // Reset before and after the run so that a dot at the end of one text cannot suppress a
        // keyword at the start of the next.
        SourceHighlightProcessor.afterDot = false;
        lexer.parseContent(content, INSTANCE);
        SourceHighlightProcessor.visitor = null;
        SourceHighlightProcessor.keywords = null;
        SourceHighlightProcessor.afterDot = false;
    }

    // Also treats '-' as part of an identifier
    @Override
    public boolean isIdentifierPart(final int ch)
    {
        // Lets a hyphenated word such as "non-sealed" arrive as a single word, which onWord then
        // matches.
        if (super.isIdentifierPart(ch) || ch == '-')
        {
            return true;
        }
        return false;
    }

    /**
     * True only right after the lexer reported a "." token; every other callback sets it back to
     * false.
     */
    static private boolean afterDot = false;

    @Override
    public void onCharLiteral(final int offset, final String c)
    {
        assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
        visitor.visitLiteral(offset, c.length());
        afterDot = false;
    }

    @Override
    public void onStringLiteral(final int offset, final String s)
    {
        assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
        visitor.visitLiteral(offset, s.length());
        afterDot = false;
    }

    @Override
    public void onLineComment(final int offset, final String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
        visitor.visitComment(offset, comment.length());
        afterDot = false;
    }

    @Override
    public void onBlockComment(final int offset, final String comment)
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
                    visitor.visitAnnotation(offset + atIndex, (nextSpaceIndex - atIndex), true);
                    atIndex = comment.indexOf("@", nextSpaceIndex);
                }
                if (nextSpaceIndex == -1 || atIndex == -1)
                {
                    stillAtsRemaining = false;
                }
            }
        }
        afterDot = false;
    }

    @Override
    public void onWord(final int offset, final String word)
    {
        assert word != null : "Parameter 'word' of method 'word' must not be null";
        assert keywords != null : "'s_keywords' of method 'visitWord' must not be null";
        // A word after a dot is a member name, as in "x.default", and is left unmarked.
        if (!afterDot)
        {
            if (keywords.contains(word) || "non-sealed".equals(word))
            {
                visitor.visitKeyword(offset, word.length());
            }
        }
        afterDot = false;
    }

    @Override
    public void onOther(final int offset, final String word)
    {
        assert word != null : "Parameter 'word' of method 'visitOther' must not be null";
        // Only a token equal to "." sets the flag; any other token reported here clears it.
        afterDot = DOT.equals(word);
    }

    @Override
    public void onAtWord(final int offset, final String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";
        // Annotations in code pass false where the block-comment tags above pass true.
        visitor.visitAnnotation(offset, atWord.length(), false);
        afterDot = false;
    }

    @Override
    public void onCodeLineWithComment()
    {
        afterDot = false;
    }

    @Override
    public void onHashWord(int offset, String numberWord)
    {
        afterDot = false;
    }

    @Override
    public void onCommentLine()
    {
        afterDot = false;
    }
}
