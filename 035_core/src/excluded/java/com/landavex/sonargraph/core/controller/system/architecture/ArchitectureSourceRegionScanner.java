/*
 * Scans the text of an architecture file and reports to a region visitor where literals, comments,
 * keywords and annotations lie, each with its start offset and length. process hands the content
 * to a SourceLineProcessor, which calls back the on* methods of this scanner as it meets each
 * token. The visitor is held only for the length of one process call, and atFirstWord is restored
 * afterwards, so one scanner can handle several texts in turn but not two at once. A hyphen counts
 * as an identifier character, so hyphenated names reach onWord as a single word.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.KeywordSet;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceParser;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

public final class ArchitectureSourceRegionScanner extends SourceParser.SourceVisitor
{
    /**
     * Tokenizes the content and drives the callbacks below; process passes this scanner to it as
     * the receiver.
     */
    private final SourceParser lineProcessor = new SourceLineProcessor();
    private final KeywordSet lexer = new KeywordSet(0, ArchitectureLexer.KEYWORDS, false);
    private ISourceFileRegionVisitor visitor;
    /**
     * True until the first word of the current text has been seen; "model" is reported as a
     * keyword only in that position.
     */
    private boolean atFirstWord = true;

    public void process(final ISourceFileRegionVisitor visitor, final String content)
    {
        // One scan at a time: the visitor must be unset, which holds because it is cleared again
        // once parsing returns.
        assert this.visitor == null : "'m_visitor' of method 'process' must be null";
        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert content != null : "Parameter 'content' of method 'process' must not be null";

        this.visitor = visitor;
        lineProcessor.parseContent(content, this);
        this.visitor = null;
        // Restored so that the next text again treats its first word as the possible "model"
        // keyword.
        this.atFirstWord = true;
    }

    @Override
    public boolean isIdentifierPart(final int ch)
    {
        // Lets hyphenated words such as "a-b" arrive as one word rather than as two words around a
        // hyphen.
        if (ch == '-')
        {
            return true;
        }
        return super.isIdentifierPart(ch);
    }

    @Override
    public void onCharLiteral(final int offset, final String c)
    {
        assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
        visitor.visitLiteral(offset, c.length());
    }

    @Override
    public void onStringLiteral(final int offset, final String s)
    {
        assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
        visitor.visitLiteral(offset, s.length());
    }

    @Override
    public void onLineComment(final int offset, final String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
        visitor.visitComment(offset, comment.length());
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
                    visitor.visitAnnotation(offset + atIndex, nextSpaceIndex - atIndex, true);
                    atIndex = comment.indexOf("@", nextSpaceIndex);
                }

                // The loop ends once no space follows the current "@", or no further "@" follows
                // that space; a final "@" with no space after it is not reported.
                if (nextSpaceIndex == -1 || atIndex == -1)
                {
                    stillAtsRemaining = false;
                }

            }
        }
    }

    @Override
    public void onWord(final int offset, final String word)
    {
        assert word != null : "Parameter 'word' of method 'word' must not be null";
        // Words in the keyword set are keywords anywhere, while "model" counts only as the very
        // first word of the text.
        if (lexer.contains(word) || atFirstWord && "model".equals(word))
        {
            visitor.visitKeyword(offset, word.length());
        }
        // Cleared after every word, keyword or not, so only the first word can qualify through the
        // "model" check.
        atFirstWord = false;
    }

    @Override
    public void onAnnotation(final int offset, final String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";
        // Annotations met outside comments are reported with the flag false, unlike those found
        // inside block comments.
        visitor.visitAnnotation(offset, atWord.length(), false);
    }
}
