/*
 * Pairs a SourceFile with a line number as an Element, so a specific line can be passed where an
 * element is expected. Every overridden query except getLineNumber is delegated to the source
 * file. Validity, issue flags, exclusion, refactoring state, properties, names and image therefore
 * all come from the file.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.RefactoringState;

public class SourceFileReferenceWithLineNumber extends Element
{
    private final SourceFile m_sourceFile;
    private final int m_lineNumber;

    /**
     * The source file must not be null, since every delegating method dereferences it. The line
     * number is stored as given, without a range check.
     */
    public SourceFileReferenceWithLineNumber(SourceFile sourceFile, int lineNumber)
    {
        assert sourceFile != null : "Parameter 'filePath' of method 'SourceFileReferenceWithLineNumber' must not be null";
        m_sourceFile = sourceFile;
        m_lineNumber = lineNumber;
    }

    @Override
    public boolean isValid()
    {
        return m_sourceFile.isValid();
    }

    @Override
    public String getShortName()
    {
        return m_sourceFile.getShortName();
    }

    @Override
    public boolean hasUnresolvedErrorIssues()
    {
        return m_sourceFile.hasUnresolvedErrorIssues();
    }

    @Override
    public boolean hasUnresolvedWarningIssues()
    {
        return m_sourceFile.hasUnresolvedWarningIssues();
    }

    @Override
    public boolean isExcluded()
    {
        return m_sourceFile.isExcluded();
    }

    @Override
    public boolean ignoreIssues()
    {
        return m_sourceFile.ignoreIssues();
    }

    @Override
    public RefactoringState getRefactoringState()
    {
        return m_sourceFile.getRefactoringState();
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return m_sourceFile.hasBeenDirectlyRefactored();
    }

    @Override
    public IPropertiesManager getPropertiesManager()
    {
        return m_sourceFile.getPropertiesManager();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_sourceFile.getPresentationName(shortName);
    }

    @Override
    public String getImageResourceName()
    {
        return m_sourceFile.getImageResourceName();
    }

    public SourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    /**
     * This is the only value not taken from the source file, and it overrides the line number
     * declared by Element.
     */
    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }
}
