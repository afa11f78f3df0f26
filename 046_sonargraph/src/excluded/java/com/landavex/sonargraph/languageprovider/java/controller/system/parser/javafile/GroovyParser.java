/*
 * Parses one source file per call into the model. The JavaFileParser builds a tree, a
 * JavaFileParseVisitor walks it and fills the shared ParseResult with types, missing-class
 * messages and problems, and the inherited helpers turn that result into a JavaSourceFile carrying
 * issues. The parser's own error messages reach the same ParseResult through the inner forwarder,
 * and the lexer calls back into isClassName. Because the ParseResult is held in a field and only
 * cleared at the end of parse, calls on one instance must not overlap.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.javapg.runtime.messaging.MessageHandler;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParseProblem;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParseResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileParseError;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileUnparseable;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class GroovyParser extends AbstractJavaFileProcessor implements JavaLexer.ClassNameChecker
{
    private final JavaFileParser parser;
    /**
     * Written by both the visitor and ParserMessageForwarder during one parse call, then read and
     * emptied at its end.
     */
    private final ParseResult problems;

    public GroovyParser(ModelBuilder javaProgrammingModel, TypeRegistry moduleModel, IFilePathListener filePathListener)
    {
        super(javaProgrammingModel, moduleModel, filePathListener);
        parser = new JavaFileParser(new ParserMessageForwarder());
        problems = new ParseResult();
        // Registers this object with the lexer, so the lexer's class-name decisions use
        // isClassName below.
        parser.getJavaLexer().setClassNameDetector(this);
    }

    @Override
    public boolean isClassName(String shortName)
    {
        assert shortName != null : "Parameter 'shortName' of method 'isClassName' must not be null";
        // A name counts as a class if it starts upper case or the programming model has a file of
        // that name; for example "List" is true by case alone. shortName must be non-empty, since
        // charAt(0) is read.
        if (Character.isUpperCase(shortName.charAt(0)) || getProgrammingModel().hasFile(shortName))
        {
            return true;
        }
        return false;
    }

    public void parse(JavaSourceRootDirectoryPath sourceRootDirectory, TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'parse' must not be null";
        assert file != null : "Parameter 'file' of method 'parse' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.JAVA_FILE : "Parameter 'file' of method 'parse' must be a Java file: "
                + file;
        boolean isUnparseable = false;
        try
        {
            // A null root is treated like a failed parse and sends the file to the unparseable
            // branch in finally.
            final InnerNode root = parser.parse(file.getAbsolutePath());
            if (root != null)
            {
                final JavaFileParseVisitor visitor = new JavaFileParseVisitor(file, getProgrammingModel(), getModuleModel(), problems);
                root.accept(visitor);
                // finish must run after the whole tree is visited and before problems is read
                // below.
                visitor.finish();

                // Cleared by any of the branches below: no types, duplicates, missing class
                // messages or parse problems.
                boolean typesFoundWithoutParsingProblems = true; // Assume the best
                JavaSourceFile javaSourceFile = null;
                if (problems.hasTypes())
                {
                    // Builds the source file from the found types, which may add a type-location
                    // issue when they belong to several relative paths.
                    javaSourceFile = createSourceFileFromElements(JavaFileType.JAVA_FILE, sourceRootDirectory, file, problems.getTypes());
                }
                else if (!problems.getDuplicateOf().isEmpty())
                {
                    // With no types but a known duplicate, an empty source file is created only to
                    // carry the duplicate issue.
                    javaSourceFile = createSourceFileForPath(JavaFileType.JAVA_FILE, sourceRootDirectory, file);
                    javaSourceFile.addIssue(new JavaFileDuplicate(javaSourceFile, problems.getDuplicateOf()));
                    typesFoundWithoutParsingProblems = false;
                }
                else
                {
                    /*
                     * No types and no duplicates were found.
                     * Just create a source file, but do not mark it as parsed successfully.
                     */
                    javaSourceFile = createSourceFileForPath(JavaFileType.JAVA_FILE, sourceRootDirectory, file);
                    typesFoundWithoutParsingProblems = false;
                }

                if (problems.hasMessages())
                {
                    for (StrictPair<String, Position> next : problems.getMessages())
                    {
                        // Each message becomes an issue at its recorded line and column.
                        javaSourceFile.addIssue(new JavaFileClassFileMissing(javaSourceFile, next.getFirst(), next.getSecond().getLine(), next.getSecond()
                                .getColumn()));
                    }
                    typesFoundWithoutParsingProblems = false;
                }

                if (problems.hasProblems())
                {
                    for (ParseProblem next : problems.getProblems())
                    {
                        // These include problems forwarded by ParserMessageForwarder during
                        // parser.parse.
                        javaSourceFile.addIssue(new JavaFileParseError(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                    }
                    typesFoundWithoutParsingProblems = false;
                }

                if (typesFoundWithoutParsingProblems)
                {
                    assert javaSourceFile != null : "'javaSourceFile' of method 'parse' must not be null";
                    javaSourceFile.setHasBeenParsedSuccessfully(true);
                }
                else
                {
                    // Null is checked here because the success branch is the only one that asserts
                    // a file was created.
                    if (javaSourceFile != null)
                    {
                        javaSourceFile.setHasBeenParsedSuccessfully(false);
                    }
                }
            }
            else
            {
                isUnparseable = true;
            }
        }
        catch (final Throwable t)
        {
            problems.addProblem(ExceptionUtility.collectFirstAndLast(t), 1, 1);
            isUnparseable = true;
        }
        finally
        {
            if (isUnparseable)
            {
                // Creates a bare source file for the path and turns every collected problem into
                // an unparseable issue.
                final JavaSourceFile javaSourceFile = createSourceFileForPath(JavaFileType.JAVA_FILE, sourceRootDirectory, file);
                for (final ParseProblem next : problems.getProblems())
                {
                    javaSourceFile.addIssue(new JavaFileUnparseable(javaSourceFile, next.getMessage(), next.getLine(), next.getColumn()));
                }
            }
            // Runs on every path, so the next parse call starts with an empty result.
            problems.clear();
        }
    }

    /*
     * Forwards the parser's messages of severity 2 and 3 as problems to the parse result.
     */
    private final class ParserMessageForwarder implements MessageHandler
    {

        @Override
        public void handleMessage(int severity, Position pos, String msg)
        {
            // Other severities are dropped; when the position is missing, line and column become
            // -1.
            if (severity == 2 || severity == 3)
            {
                final int line = pos != null ? pos.getLine() : -1;
                final int column = pos != null ? pos.getColumn() : -1;
                problems.addProblem(msg, line, column);
            }
        }
    }
}
