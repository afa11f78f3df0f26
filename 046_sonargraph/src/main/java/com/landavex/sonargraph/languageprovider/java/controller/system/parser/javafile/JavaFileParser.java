/*
 * Parses one Java file, walks the syntax tree to fill a shared JavaFileParseResult, then turns
 * that result into a JavaSourceFile with issues attached. A single parser and a single result
 * object are reused across calls and cleared after each file, so parse calls on one instance must
 * not overlap. The parser's message handler and the syntax tree visitor both write into the same
 * result. The instance also tells the lexer which short names are class names.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ErrorMessage;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaFileParseResult;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileParseError;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileUnparseable;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class JavaFileParser extends JavaFileProcessor implements JavaLookaheadLexer.ClassNameDetector
{
    private final Parser m_parser;
    /**
     * Written by the message handler, the visitor and the catch block; reset at the end of every
     * parse call.
     */
    private final JavaFileParseResult m_currentResult;

    public JavaFileParser(IJavaGlobalModel globalModel, IJavaModuleModel moduleModel, IFilePathListener listener)
    {
        super(globalModel, moduleModel, listener);
        m_parser = new Parser(new ParserMessageHandler());
        m_currentResult = new JavaFileParseResult();
        // From here on, the lexer calls isClassName on this instance while lexing.
        m_parser.getLexer().setClassNameDetector(this);
    }

    private final class ParserMessageHandler implements MessageReporter
    {
        public void reportMessage(int severity, Position pos, String msg)
        {
            // Only severities 2 and 3 are recorded as errors
            if (severity == 2 || severity == 3)
            {
                // A message with no position is recorded at line and column -1.
                final int line = pos != null ? pos.getLine() : -1;
                final int column = pos != null ? pos.getColumn() : -1;
                m_currentResult.addErrorMessage(msg, line, column);
            }
        }
    }

    @Override
    public boolean isClassName(String shortName)
    {
        assert shortName != null : "Parameter 'shortName' of method 'isClassName' must not be null";

        /*
         * We assume that classes start with upper case, otherwise the global model is asked
         */
        if (!Character.isUpperCase(shortName.charAt(0)) && !getGlobalModel().isTypeName(shortName))
        {
            return false;
        }

        return true;
    }

    public void parse(JavaSourceRootDirectoryPath sourceRootDirectory, TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'parse' must not be null";
        assert file != null : "Parameter 'file' of method 'parse' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.JAVA_FILE : "Parameter 'file' of method 'parse' must be a Java file: " + file;

        boolean isUnparseable = false;
        try
        {

            // A null tree is handled as unparseable; any exception from the parser ends up in the
            // catch block.
            final InnerNode root = m_parser.parse(file.getAbsolutePath());
            if (root != null)
            {
                final JavaSyntaxTreeVisitor visitor = new JavaSyntaxTreeVisitor(file, getGlobalModel(), getModuleModel(), m_currentResult);
                root.accept(visitor);
                // The visitor completes its work here, and only then is the result read.
                visitor.finished();

                boolean typesFoundWithoutParsingProblems = true;
                JavaSourceFile javaSourceFile = null;
                // Top-level elements take precedence; a duplicate is reported only when none were
                // found, and a file with neither is still added without types.
                if (m_currentResult.hasTopLevelElements())
                {
                    javaSourceFile = createSourceFile(JavaFileType.JAVA_FILE, sourceRootDirectory, file, m_currentResult.getTopLevelElements());
                }
                else if (!m_currentResult.isDuplicate().isEmpty())
                {
                    javaSourceFile = createSourceFile(JavaFileType.JAVA_FILE, sourceRootDirectory, file);
                    javaSourceFile.addIssue(new JavaFileDuplicate(javaSourceFile, m_currentResult.isDuplicate()));
                    typesFoundWithoutParsingProblems = false;
                }
                else
                {
                    javaSourceFile = createSourceFile(JavaFileType.JAVA_FILE, sourceRootDirectory, file);
                    typesFoundWithoutParsingProblems = false;
                }

                // Each class file that could not be found becomes its own issue at the position
                // where it was reported.
                if (m_currentResult.hasMissingClassFiles())
                {
                    for (StrictPair<String, Position> next : m_currentResult.getNoClassFilesFound())
                    {
                        javaSourceFile.addIssue(new JavaFileClassFileMissing(javaSourceFile, next.getFirst(), next.getSecond().getLine(), next.getSecond().getColumn()));
                    }
                    typesFoundWithoutParsingProblems = false;
                }

                // Errors collected by the message handler during parsing become parse-error issues
                // here.
                if (m_currentResult.hasErrorMessages())
                {
                    for (ErrorMessage next : m_currentResult.getErrorMessages())
                    {
                        javaSourceFile.addIssue(new JavaFileParseError(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                    }
                    typesFoundWithoutParsingProblems = false;
                }

                // True only if top-level elements were found with no missing class files and no
                // error messages.
                if (typesFoundWithoutParsingProblems)
                {
                    assert javaSourceFile != null : "'javaSourceFile' of method 'parse' must not be null";
                    javaSourceFile.setHasBeenParsedSuccessfully(true);
                }
                else if (javaSourceFile != null)
                {
                    javaSourceFile.setHasBeenParsedSuccessfully(false);
                }
            }
            else
            {
                // Without a tree nothing is registered in the try block, so the finally block
                // creates the file.
                isUnparseable = true; // no tree
            }
        }
        catch (Throwable t)
        {
            //A failure while parsing is turned into an error message instead of breaking the whole analysis
            m_currentResult.addErrorMessage(ExceptionUtility.collectFirstAndLast(t), 1, 1);
            // Line and column 1 are used because an exception carries no source position.
            isUnparseable = true;
        }
        finally
        {
            // An unparseable file gets every collected message, including any from the parser's
            // handler, as an unparseable issue rather than as a parse error.
            if (isUnparseable)
            {
                JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.JAVA_FILE, sourceRootDirectory, file);

                for (ErrorMessage next : m_currentResult.getErrorMessages())
                {
                    javaSourceFile.addIssue(new JavaFileUnparseable(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                }
            }

            // Runs on every path, including after an exception, so the next file starts with an
            // empty result.
            m_currentResult.reset();
        }
    }
}
