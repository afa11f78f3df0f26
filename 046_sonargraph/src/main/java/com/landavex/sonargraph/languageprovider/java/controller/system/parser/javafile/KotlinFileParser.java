/*
 * Parses one Kotlin source file with an ANTLR lexer and parser, walks the tree with a visitor that
 * fills a shared parse result, and turns that result into a source-file model element with issues
 * attached. Syntax errors from both lexer and parser are routed by an inner listener into the same
 * result object, which parse reads after the visit and resets in its finally block. Because that
 * result is an instance field, one parser instance handles one file at a time and relies on the
 * reset before the next call. A null tree or a non-IO throwable yields a bare source file carrying
 * unparseable issues.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.SmartReader;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ErrorMessage;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaFileParseResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinLexer;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinSyntaxTreeVisitor;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileUnparseable;
import com.landavex.sonargraph.languageprovider.java.model.element.KotlinFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.element.KotlinFileParserError;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.IOException;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KotlinFileParser extends JavaFileProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(KotlinFileParser.class);

    /**
     * Collects top-level elements, duplicates, missing class files and error messages for the file
     * being parsed; the listener and the visitor both write to it, and parse reads it and then
     * clears it.
     */
    private final JavaFileParseResult m_currentResult = new JavaFileParseResult();

    public KotlinFileParser(final IJavaGlobalModel javaProgrammingModel, final IJavaModuleModel moduleModel, final IFilePathListener listener)
    {
        super(javaProgrammingModel, moduleModel, listener);
    }

    /**
     * Non-static so it can write into the enclosing parser's m_currentResult; one instance is
     * attached to the lexer and another to the parser.
     */
    private class ErrorListener extends BaseErrorListener
    {
        ErrorListener()
        {
        }

        @Override
        public void syntaxError(final Recognizer<?, ?> recognizer, final Object offendingSymbol, final int line, final int charPositionInLine,
                final String msg, final RecognitionException e)
        {
            // ANTLR reports a 1-based line and a 0-based column, and both are stored unchanged.
            m_currentResult.addErrorMessage(msg, line, charPositionInLine);
        }
    }

    private ParseTree parseFile(final TFile source) throws IOException
    {
        // The file name becomes the stream's source name, so ANTLR can tie positions to this file.
        final CharStream inputStream = CharStreams.fromReader(new SmartReader(new TFileInputStream(source)), source.getName());
        final KotlinLexer lexer = new KotlinLexer(inputStream);
        // Removing the default listeners keeps lexer errors from reaching the console, so they are
        // recorded only in the result.
        lexer.removeErrorListeners();
        lexer.addErrorListener(new ErrorListener());
        final CommonTokenStream tokens = new CommonTokenStream(lexer);
        final KotlinParser parser = new KotlinParser(tokens);
        parser.removeErrorListeners();
        parser.addErrorListener(new ErrorListener());
        // kotlinFile is the start rule; with ANTLR's default error recovery a tree is normally
        // still returned after syntax errors, which then appear only as recorded messages.
        final ParseTree result = parser.kotlinFile();

        KotlinParser.finishParsing();
        KotlinLexer.finishParsing();

        return result;
    }

    public void parse(final JavaSourceRootDirectoryPath sourceRootDirectory, final TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'parse' must not be null";
        assert file != null : "Parameter 'file' of method 'parse' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.KOTLIN_FILE : "Parameter 'file' of method 'parse' must be a Kotlin file: "
                + file;

        JavaSourceFile javaSourceFile = null;
        boolean isUnparseable = false;
        try
        {
            final ParseTree ast = parseFile(file);
            if (ast != null)
            {
                final KotlinSyntaxTreeVisitor visitor = new KotlinSyntaxTreeVisitor(file.getName(), m_currentResult, getGlobalModel(),
                        getModuleModel());
                ast.accept(visitor);

                // Stays true only when top-level elements exist and no class file is missing;
                // syntax errors alone do not clear it.
                boolean typesFoundWithoutParsingProblems = true;

                if (m_currentResult.hasTopLevelElements())
                {
                    javaSourceFile = createSourceFile(JavaFileType.KOTLIN_FILE, sourceRootDirectory, file, m_currentResult.getTopLevelElements());
                }
                else if (!m_currentResult.isDuplicate().isEmpty())
                {
                    // No top-level elements but duplicates were reported: an empty source file
                    // that carries a duplicate issue.
                    javaSourceFile = createSourceFile(JavaFileType.KOTLIN_FILE, sourceRootDirectory, file);
                    javaSourceFile.addIssue(new KotlinFileDuplicate(javaSourceFile, m_currentResult.isDuplicate()));
                    typesFoundWithoutParsingProblems = false;
                }
                else
                {
                    // Neither elements nor duplicates: an empty source file that counts as not
                    // successfully parsed.
                    javaSourceFile = createSourceFile(JavaFileType.KOTLIN_FILE, sourceRootDirectory, file);
                    typesFoundWithoutParsingProblems = false;
                }

                if (m_currentResult.hasMissingClassFiles())
                {
                    // Each missing class file becomes an issue with its name and the line and
                    // column where it was referenced.
                    for (final StrictPair<String, Position> next : m_currentResult.getNoClassFilesFound())
                    {
                        javaSourceFile.addIssue(new JavaFileClassFileMissing(javaSourceFile, next.getFirst(), next.getSecond().getLine(), next
                                .getSecond().getColumn()));
                    }
                    typesFoundWithoutParsingProblems = false;
                }

                if (m_currentResult.hasErrorMessages())
                {
                    // Syntax errors are attached as parser-error issues while the file still
                    // counts as parsed.
                    for (final ErrorMessage next : m_currentResult.getErrorMessages())
                    {
                        javaSourceFile.addIssue(new KotlinFileParserError(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                    }
                }

                if (javaSourceFile != null)
                {
                    javaSourceFile.setHasBeenParsedSuccessfully(typesFoundWithoutParsingProblems);
                }
            }
            else
            {
                // A null tree is handled in the finally block like a failed parse.
                isUnparseable = true;
            }
        }
        catch (final IOException e)
        {
            // isUnparseable stays false here, so the finally block creates no source file and
            // reset discards this message.
            LOGGER.error("IO Error while parsing " + file.getAbsolutePath(), e);
            m_currentResult.addErrorMessage("IO Error: " + e.getMessage(), 1, 1);
        }
        catch (final Throwable t)
        {
            m_currentResult.addErrorMessage(ExceptionUtility.collectFirstAndLast(t), 1, 1);
            isUnparseable = true;
        }
        finally
        {
            if (isUnparseable)
            {
                // Replaces any source file built before a throwable; every recorded message,
                // including earlier syntax errors, becomes an unparseable issue.
                javaSourceFile = createSourceFile(JavaFileType.KOTLIN_FILE, sourceRootDirectory, file);
                for (final ErrorMessage next : m_currentResult.getErrorMessages())
                {
                    javaSourceFile.addIssue(new JavaFileUnparseable(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                }
            }
            // Runs on every path, so the next file starts with an empty result even after a
            // failure.
            m_currentResult.reset();
        }
    }
}
