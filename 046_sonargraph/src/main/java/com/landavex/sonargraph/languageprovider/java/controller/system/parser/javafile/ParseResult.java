/*
 * Collects the outcome of parsing one file: the types found, parse problems, type names lacking a
 * class file with their positions, the package name, the relative file path and a duplicate flag.
 * A parser fills it through the add and set methods, and readers get unmodifiable views of the
 * lists and the map. reset clears everything back to empty collections, empty strings and false,
 * so one instance can be reused for the next file. setRelativeFilePath must be called before
 * getRelativeFilePath, whose assertion rejects the empty default.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ParseResult
{
    private final List<JavaType> javaTypes = new ArrayList<JavaType>();
    private final List<ParseProblem> parseProblems = new ArrayList<ParseProblem>();
    /**
     * Holds one position per type name; addMissingClassFile asserts that a name is not added
     * twice.
     */
    private final Map<String, Position> missingClassFiles = new HashMap<String, Position>();

    private String packageName = "";
    private String relativeFilePath = "";
    private boolean duplicate;

    ParseResult()
    {
        // Calling reset here keeps the starting state identical to the state after any later
        // reset.
        reset();
    }

    public void reset()
    {
        javaTypes.clear();
        parseProblems.clear();
        missingClassFiles.clear();
        packageName = "";
        relativeFilePath = "";
        duplicate = false;
    }

    void addJavaType(JavaType javaType)
    {
        assert javaType != null : "Parameter 'javaType' of method 'addJavaType' must not be null";
        // This check scans the list and runs only with assertions enabled; without them a repeated
        // type is appended again.
        assert !javaTypes.contains(javaType) : "Already added: " + javaType;

        javaTypes.add(javaType);
    }

    List<JavaType> getJavaTypes()
    {
        // The view tracks later additions and reset, so a caller holding it sees the list change.
        return Collections.unmodifiableList(javaTypes);
    }

    boolean hasJavaTypes()
    {
        if (javaTypes.size() > 0)
        {
            return true;
        }
        return false;
    }

    void setPackageName(String packageName)
    {
        assert packageName != null : "Parameter 'packageName' of method 'setPackageName' must not be null";
        this.packageName = packageName;
    }

    String getPackageName()
    {
        return packageName;
    }

    void setRelativeFilePath(String relativePath)
    {
        assert (relativePath != null && relativePath.length() > 0) : "Parameter 'relativePath' of method 'setRelativeFilePath' must not be empty";
        relativeFilePath = relativePath;
    }

    String getRelativeFilePath()
    {
        assert (relativeFilePath != null && relativeFilePath.length() > 0) : "'m_relativeFilePath' of method 'getRelativeFilePath' must not be empty";
        return relativeFilePath;
    }

    boolean isDuplicate()
    {
        return duplicate;
    }

    void setDuplicate(boolean isDuplicate)
    {
        this.duplicate = isDuplicate;
    }

    void addMissingClassFile(String typeName, Position pos)
    {
        assert (typeName != null && typeName.length() > 0) : "Parameter 'typeName' of method 'noClassFileFoundFor' must not be empty";
        assert pos != null : "Parameter 'pos' of method 'noClassFileFoundFor' must not be null";

        // put replaces an existing entry, so with assertions disabled a second report for the same
        // type keeps only the newest position.
        final Position previous = missingClassFiles.put(typeName, pos);
        assert previous == null : "'previous' of method 'noClassFileFoundFor' must be null";
    }

    public boolean hasMissingClassFiles()
    {
        return !missingClassFiles.isEmpty();
    }

    Map<String, Position> getMissingClassFiles()
    {
        return Collections.unmodifiableMap(missingClassFiles);
    }

    void addParseProblem(String message, int line, int column)
    {
        parseProblems.add(new ParseProblem(message, line, column));
    }

    boolean hasParseProblems()
    {
        if (parseProblems.size() > 0)
        {
            return true;
        }
        return false;
    }

    List<ParseProblem> getParseProblems()
    {
        return Collections.unmodifiableList(parseProblems);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        for (ParseProblem next : parseProblems)
        {
            builder.append(next.toString());
            builder.append(StringUtility.LINE_SEPARATOR);
        }
        if (builder.length() > 0)
        {
            // Drops the separator after the last problem, so two problems give exactly one
            // separator between them and no problems give an empty string.
            builder.delete(builder.length() - StringUtility.LINE_SEPARATOR.length(), builder.length());
        }
        return builder.toString();
    }
}
