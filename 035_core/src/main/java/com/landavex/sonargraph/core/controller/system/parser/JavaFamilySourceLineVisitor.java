/*
 * Marks keywords, annotations, comments and literals in Java-like source by turning
 * SourceLineProcessor callbacks into calls on an ISourceFileRegionVisitor. process is the only
 * entry point. It stores the target visitor and the keyword set in static fields, runs the
 * processor over the content with the single shared instance, and then clears the fields. Calls
 * therefore must not overlap or nest, and the entry asserts check that the fields are empty.
 * s_previousStateIsDot carries state between callbacks: it is true only when the last token was
 * '.', and it blocks keyword marking for the next word.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;

import java.util.Set;

public final class JavaFamilySourceLineVisitor extends ISourceLineProcessor.SourceLineVisitor
{
    private final static JavaFamilySourceLineVisitor s_instance = new JavaFamilySourceLineVisitor();
    private final static ISourceLineProcessor s_sourceLineProcessor = new SourceLineProcessor();
    private static final String DOT = ".";

    private static ISourceFileRegionVisitor s_visitor;
    private static Set<String> s_keywords;
    private static boolean s_previousStateIsDot = false;

    private JavaFamilySourceLineVisitor()
    {
        //Prevent instantiation
    }

    public static void process(ISourceFileRegionVisitor visitor, String content, Set<String> keywords)
    {
        assert s_visitor == null : "'m_visitor' of method 'process' must be null";
        assert s_keywords == null : "'s_annotations' of method 'process' must be null";

        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert keywords != null : "Parameter 'keywords' of method 'process' must not be null";

        s_visitor = visitor;
        s_keywords = keywords;
        s_previousStateIsDot = false;

        s_sourceLineProcessor.accept(content, s_instance);

        s_visitor = null;
        s_keywords = null;
        s_previousStateIsDot = false;
    }

    @Override
    public boolean isWordCharacter(int ch)
    {
        // Adding '-' makes a hyphenated word arrive as one word, which is what lets visitWord
        // recognise 'non-sealed'.
        return super.isWordCharacter(ch) || ch == '-';
    }

    @Override
    public void visitCharLiteral(int offset, String literal)
    {
        assert literal != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
        s_visitor.visitLiteral(offset, literal.length());
        s_previousStateIsDot = false;
    }

    @Override
    public void visitStringLiteral(int offset, String literal)
    {
        assert literal != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
        s_visitor.visitLiteral(offset, literal.length());
        s_previousStateIsDot = false;
    }

    @Override
    public void visitSingleLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
        s_visitor.visitComment(offset, comment.length());
        s_previousStateIsDot = false;
    }

    @Override
    public void visitMultiLineComment(int offset, String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";
        s_visitor.visitComment(offset, comment.length());

        int atIndex = comment.indexOf("@");
        if (atIndex != -1)
        {
            boolean stillAtsRemaining = true;
            while (stillAtsRemaining)
            {
                final int nextSpaceIndex = findAnnotationEnd(comment, atIndex);
                //Each at-word up to the next whitespace is reported as an annotation.
                if (nextSpaceIndex > 0)
                {
                    s_visitor.visitAnnotation(offset + atIndex, nextSpaceIndex - atIndex, true);
                    atIndex = comment.indexOf("@", nextSpaceIndex);
                }

                // Stops when no further '@' exists.
                if (nextSpaceIndex == -1 || atIndex == -1)
                {
                    stillAtsRemaining = false;
                }
            }
        }

        s_previousStateIsDot = false;
    }

    @Override
    public void visitWord(int offset, String word)
    {
        assert word != null : "Parameter 'word' of method 'word' must not be null";
        assert s_keywords != null : "'s_keywords' of method 'visitWord' must not be null";
        // 'non-sealed' is marked even when it is absent from the keyword set. In 'import
        // a.record;', 'record' follows '.', so it is not marked, whereas a 'record' that does not
        // follow a dot is marked when the set contains it.
        if (!s_previousStateIsDot && (s_keywords.contains(word) || "non-sealed".equals(word)))
        {
            //Keywords could be used as package names, like for instance "record".
            //This means keywords must not be preceded by a dot.
            s_visitor.visitKeyword(offset, word.length());
        }

        s_previousStateIsDot = false;
    }

    @Override
    public void visitOther(int offset, String other)
    {
        assert other != null : "Parameter 'word' of method 'visitOther' must not be null";
        // Only text that is exactly '.' sets the flag; any other text, such as '...', clears it.
        s_previousStateIsDot = DOT.equals(other);
    }

    @Override
    public void visitAt(int offset, String atWord)
    {
        assert atWord != null : "Parameter 'word' of method 'visitAtWord' must not be null";
        // Annotations in code are reported with flag false, which sets them apart from the '@'
        // words found inside multi-line comments.
        s_visitor.visitAnnotation(offset, atWord.length(), false);
        s_previousStateIsDot = false;
    }

    @Override
    public void visitEndOfCodeCommentLine()
    {
        // Lines that end in a comment reset the flag. visitEndOfLine is not overridden, so a dot
        // ending a plain code line still blocks a keyword at the start of the next line.
        s_previousStateIsDot = false;
    }

    @Override
    public void visitEndOfCommentLine()
    {
        s_previousStateIsDot = false;
    }

    @Override
    public void visitNumberSign(int offset, String numberWord)
    {
        // Number-sign words are not reported to the region visitor; they only clear the flag.
        s_previousStateIsDot = false;
    }
}
