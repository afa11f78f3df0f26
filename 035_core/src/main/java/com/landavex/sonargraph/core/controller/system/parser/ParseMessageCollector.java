/*
 * Gathers the errors and warnings found while parsing one source file, each wrapped as a
 * ParseProblem with line, column and message. The plain add methods attach the collector's own
 * file, while the InFile variants let a problem point at a different file. Callers read the two
 * lists back, check hasMessages, or print everything through toString.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseMessageCollector
{
    private final SourceFile file;
    private final List<ParseProblem> errors = new ArrayList<>();
    private final List<ParseProblem> warnings = new ArrayList<>();

    public ParseMessageCollector(SourceFile sourceFile)
    {
        file = sourceFile;
    }

    public void addError(int line, int column, String message)
    {
        errors.add(new ParseProblem(file, line, column, message));
    }

    public void addErrorInFile(SourceFile file, int line, int column, String message)
    {
        errors.add(new ParseProblem(file, line, column, message));
    }

    public void addWarning(int line, int column, String message)
    {
        warnings.add(new ParseProblem(file, line, column, message));
    }

    public void addWarningInFile(SourceFile file, int line, int column, String message)
    {
        warnings.add(new ParseProblem(file, line, column, message));
    }

    public List<ParseProblem> getErrors()
    {
        // Returns a read-only view, so problems added later also appear in a list already handed
        // out.
        return Collections.unmodifiableList(errors);
    }

    public List<ParseProblem> getWarnings()
    {
        return Collections.unmodifiableList(warnings);
    }

    public SourceFile getFile()
    {
        return file;
    }

    public boolean hasMessages()
    {
        return errors.size() > 0 || warnings.size() > 0 ? true : false;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Warnings come first, then errors, one problem per line, each followed by a newline; the
        // result is empty when nothing was added.
        warnings.forEach(m -> sb.append(m.toString()).append('\n'));
        errors.forEach(m -> sb.append(m.toString()).append('\n'));
        return sb.toString();
    }

}
