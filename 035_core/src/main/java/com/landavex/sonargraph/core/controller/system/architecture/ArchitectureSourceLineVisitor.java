/*
 * Marks the regions of architecture-file text: content goes through a SourceLineProcessor, which
 * calls back this visitor for literals, comments, words and '@' tokens, and each callback passes
 * an offset and length to the ISourceFileRegionVisitor given to process. That target is held only
 * for the duration of a process call. Keywords come from the ArchitectureLexer keyword table, and
 * 'model' also counts when it is the first word.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

public final class ArchitectureSourceLineVisitor extends ISourceLineProcessor.SourceLineVisitor
{
    private final ISourceLineProcessor m_processor = new SourceLineProcessor();
    private final KeywordToken m_keywords = new KeywordToken(0, ArchitectureLexer.kw_IDENT, false);
    /**
     * Set only while process runs; every callback uses it, so the callbacks must be driven from
     * within process.
     */
    private ISourceFileRegionVisitor m_visitor;

    //Tracks whether the next word is the first one of the content, where 'model' counts as keyword
    private boolean m_isFirstWord = true;

    public void process(ISourceFileRegionVisitor visitor, String content)
    {
        assert m_visitor == null : "'m_visitor' of method 'process' must be null";
        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert content != null : "Parameter 'content' of method 'process' must not be null";
        m_visitor = visitor;
        m_processor.accept(content, this);
        // Resetting both fields lets the next process call pass its assertion and treat its first
        // word as a possible 'model' again.
        m_visitor = null;
        m_isFirstWord = true;
    }

    /**
     *  Allow '-' as word character.
     */
    @Override
    public boolean isWordCharacter(int ch)
    {
        if (ch == '-' || super.isWordCharacter(ch))
        {
            return true;
        }
        return false;
    }

    @Override
    public void visitCharLiteral(int offset, String c)
    {
        assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
        m_visitor.visitLiteral(offset, c.length());
    }

    @Override
    public void visitStringLiteral(int offset, String s)
    {
        assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
        m_visitor.visitLiteral(offset, s.length());
    }

    @Override
    public void visitSingleLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
        m_visitor.visitComment(offset, comment.length());
    }

    @Override
    public void visitMultiLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";
        // The whole comment is marked first; each '@' inside it is then reported as an annotation
        // with the flag true, unlike visitAt, which passes false.
        m_visitor.visitComment(offset, comment.length());

        int atIndex = comment.indexOf("@");
        if (atIndex != -1)
        {
            boolean stillAtsRemaining = true;
            while (stillAtsRemaining)
            {
                final int nextSpaceIndex = findAnnotationEnd(comment, atIndex);
                if (nextSpaceIndex > 0)
                {
                    m_visitor.visitAnnotation(offset + atIndex, nextSpaceIndex - atIndex, true);
                    atIndex = comment.indexOf("@", nextSpaceIndex);
                }

                // The scan stops when no further '@' remains.
                stillAtsRemaining = !(nextSpaceIndex == -1 || atIndex == -1);
            }
        }
    }

    @Override
    public void visitWord(int offset, String word)
    {
        assert word != null : "Parameter 'word' of method 'word' must not be null";
        // '&&' binds tighter than '||', so 'model' is a keyword only as the first word, while
        // table keywords match anywhere.
        if (m_keywords.isKeyword(word) || m_isFirstWord && "model".equals(word))
        {
            m_visitor.visitKeyword(offset, word.length());
        }
        // Cleared after any word, keyword or not.
        m_isFirstWord = false;
    }

    @Override
    public void visitAt(int offset, String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";
        m_visitor.visitAnnotation(offset, atWord.length(), false);
    }
}
