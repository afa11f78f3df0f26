/*
 * Collects what parsing one Java source file yields for building the model: its top-level
 * elements, package name, relative path, a duplicate marker, error messages with line and column,
 * and class files that could not be found together with their positions. A parser fills the object
 * through the add and set methods. The model builder reads it back through getters that return
 * read-only views of the internal lists. reset puts every field back to its starting state so one
 * instance can be reused for the next file, and the constructor calls it too.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to store relevant results for the model building. It is also used to store error messages.
 */
public final class JavaFileParseResult
{
    /**
     * Keeps the order in which elements are added; under assertions addTopLevelElement rejects an
     * element that is already present.
     */
    private final List<JavaElement> m_topLevelElements = new ArrayList<>();
    private final List<ErrorMessage> m_errorMessages = new ArrayList<>();
    private final List<StrictPair<String, Position>> m_missingClassFiles = new ArrayList<>();
    private String m_packageName = "";
    private String m_relativeFilePath = "";
    /**
     * Holds a string, not a flag; reset sets it to an empty string and setIsDuplicate accepts any
     * non-null value.
     */
    private String m_isDuplicate;

    public JavaFileParseResult()
    {
        reset();
    }

    /**
     * Clears all three lists and empties the strings, so after a reset getRelativeFilePath fails
     * its assertion until setRelativeFilePath is called again.
     */
    public void reset()
    {
        m_topLevelElements.clear();
        m_errorMessages.clear();
        m_missingClassFiles.clear();
        m_packageName = "";
        m_relativeFilePath = "";
        m_isDuplicate = "";
    }

    public void addTopLevelElement(JavaElement type)
    {
        assert type != null : "Parameter 'type' of method 'addType' must not be null";
        // contains scans the whole list, so each add costs time linear in the number of elements
        // already held.
        assert !m_topLevelElements.contains(type) : "Already added: " + type;
        m_topLevelElements.add(type);
    }

    public List<JavaElement> getTopLevelElements()
    {
        // The view is backed by the list, so later adds and a reset show through a list obtained
        // earlier.
        return Collections.unmodifiableList((m_topLevelElements));
    }

    public boolean hasTopLevelElements()
    {
        if (m_topLevelElements.size() > 0)
        {
            return true;
        }

        return false;
    }

    public void setPackageName(String packageName)
    {
        assert packageName != null : "Parameter 'packageName' of method 'setPackageName' must not be null";
        m_packageName = packageName;
    }

    public String getPackageName()
    {
        return m_packageName;
    }

    public void setRelativeFilePath(String relativePath)
    {
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'setRelativeFilePath' must not be empty";
        m_relativeFilePath = relativePath;
    }

    public String getRelativeFilePath()
    {
        // Precondition: setRelativeFilePath must have been called since construction or the last
        // reset, because both leave the path empty.
        assert m_relativeFilePath != null && m_relativeFilePath.length() > 0 : "'m_relativeFilePath' of method 'getRelativeFilePath' must not be empty";
        return m_relativeFilePath;
    }

    public String isDuplicate()
    {
        return m_isDuplicate;
    }

    public void setIsDuplicate(String isDuplicate)
    {
        assert isDuplicate != null : "Parameter 'isDuplicate' of method 'setIsDuplicate' must not be null";
        m_isDuplicate = isDuplicate;
    }

    public void noClassFileFound(String message, Position pos)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'noClassFileFound' must not be empty";
        assert pos != null : "Parameter 'pos' of method 'noClassFileFound' must not be null";
        // Entries are only appended, so the same message and position added twice are kept twice.
        m_missingClassFiles.add(new StrictPair<>(message, pos));
    }

    public boolean hasMissingClassFiles()
    {
        return !m_missingClassFiles.isEmpty();
    }

    public List<StrictPair<String, Position>> getNoClassFilesFound()
    {
        return Collections.unmodifiableList(m_missingClassFiles);
    }

    public void addErrorMessage(String message, int line, int column)
    {
        // Messages are stored in call order without checks; line and column are handed to
        // ErrorMessage unchanged.
        m_errorMessages.add(new ErrorMessage(message, line, column));
    }

    public boolean hasErrorMessages()
    {
        if (m_errorMessages.size() > 0)
        {
            return true;
        }

        return false;
    }

    public List<ErrorMessage> getErrorMessages()
    {
        return Collections.unmodifiableList((m_errorMessages));
    }

    @Override
    public String toString()
    {
        // Joins only the error messages, one per line; missing class files and the other fields do
        // not appear.
        final StringBuilder builder = new StringBuilder();

        for (final ErrorMessage next : m_errorMessages)
        {
            builder.append(next.toString());
            builder.append(StringUtility.LINE_SEPARATOR);
        }

        if (builder.length() > 0)
        {
            // Drops the separator after the last message, so messages a and b give "a", separator,
            // "b"; with no messages the result is an empty string.
            builder.delete(builder.length() - StringUtility.LINE_SEPARATOR.length(), builder.length());
        }

        return builder.toString();
    }
}
