/*
 * Collects what parsing one source file produced: the types found, parse problems with line and
 * column, messages tied to a position, and the file's package name, relative path and duplicate
 * marker. Callers fill it through the add and set methods and read it back through getters, which
 * return read-only views of the lists. clear() empties every list and sets the three strings to
 * empty strings; the constructor calls it, so a new result never starts with null strings.
 * toString reports only the problems.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ParseResult
{
    /**
     * Types keep the order in which they were added; addType asserts that the same type is not
     * added twice.
     */
    private final List<JavaElement> types;
    private final List<ParseProblem> problems;
    private final List<StrictPair<String, Position>> messages;
    private String packageName;
    private String relativeFilePath;
    private String duplicateOf;

    public ParseResult()
    {
        types = new ArrayList<>();
        problems = new ArrayList<>();
        messages = new ArrayList<>();

        // Sets packageName, relativeFilePath and duplicateOf to empty strings right after the
        // lists are created.
        clear();
    }

    public void clear()
    {
        types.clear();
        problems.clear();
        messages.clear();

        packageName = "";
        relativeFilePath = "";
        duplicateOf = "";
    }

    public void addType(final JavaElement type)
    {
        assert type != null : "Parameter 'type' of method 'addType' must not be null";
        // The duplicate check scans the list with equals, so it costs one pass over the types
        // already added.
        assert !types.contains(type) : "Already added: " + type;
        types.add(type);
    }

    public List<JavaElement> getTypes()
    {
        // A read-only view, not a copy: types added later still show up through a list returned
        // earlier.
        return Collections.unmodifiableList(types);
    }

    public boolean hasTypes()
    {
        if (types.size() > 0)
        {
            return true;
        }
        return false;
    }

    public void setPackageName(final String name)
    {
        assert name != null : "Parameter 'packageName' of method 'setPackageName' must not be null";
        packageName = name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setRelativeFilePath(final String relativePath)
    {
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'setRelativeFilePath' must not be empty";
        relativeFilePath = relativePath;
    }

    public String getRelativeFilePath()
    {
        // clear() leaves the path empty, so with assertions on, setRelativeFilePath must be called
        // before this getter.
        assert relativeFilePath != null && relativeFilePath.length() > 0 : "'m_relativeFilePath' of method 'getRelativeFilePath' must not be empty";
        return relativeFilePath;
    }

    public String getDuplicateOf()
    {
        return duplicateOf;
    }

    public void setDuplicateOf(final String duplicateOf)
    {

        assert duplicateOf != null : "Parameter 'isDuplicate' of method 'setIsDuplicate' must not be null";
        this.duplicateOf = duplicateOf;
    }

    public void addMessage(final String message, final Position pos)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'noClassFileFound' must not be empty";
        assert pos != null : "Parameter 'pos' of method 'noClassFileFound' must not be null";
        messages.add(new StrictPair<>(message, pos));
    }

    public boolean hasMessages()
    {
        return !messages.isEmpty();
    }

    public List<StrictPair<String, Position>> getMessages()
    {
        return Collections.unmodifiableList(messages);
    }

    /**
     * Problems are kept apart from positioned messages, and only problems appear in toString.
     */
    public void addProblem(final String message, final int line, final int column)
    {
        problems.add(new ParseProblem(message, line, column));
    }

    public boolean hasProblems()
    {
        if (problems.size() > 0)
        {
            return true;
        }
        return false;
    }

    public List<ParseProblem> getProblems()
    {
        return Collections.unmodifiableList(problems);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        for (final ParseProblem next : problems)
        {
            builder.append(next.toString());
            builder.append(StringUtility.LINE_SEPARATOR);
        }

        // Removes the separator after the last problem, so two problems give "p1", a separator,
        // then "p2". With no problems the builder stays empty and the result is an empty string.
        if (builder.length() > 0)
        {
            builder.delete(builder.length() - StringUtility.LINE_SEPARATOR.length(), builder.length());
        }

        return builder.toString();
    }
}
