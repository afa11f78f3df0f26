/*
 * Validates edited template input by trimming it, building a GroovyTemplate from it and turning an
 * expansion failure into an error on the ValidationResult. The resolved text of the latest call is
 * kept for getResolvedText. The base directory is only stored and returned; isValid does not read
 * it.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public class GroovyTemplateValidator implements IGroovyTemplateValidator
{
    private GroovyTemplate m_modifiedTemplate;
    private String m_resolvedText = "";
    private TFile m_baseDirectory;

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // Null input is treated as empty, and input is trimmed before the comparison, so " x "
        // against an initial "x" is not a difference.
        newInput = newInput == null ? "" : newInput.trim();

        // The flag passed to ValidationResult is true when the trimmed input differs from
        // initialInput.
        ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        m_modifiedTemplate = new GroovyTemplate(newInput);

        if (m_modifiedTemplate.getErrorMessage() != null)
        {
            result.addError(m_modifiedTemplate.getErrorMessage());
            // Reset to empty so the resolved text of an earlier valid input does not outlive a
            // failing one.
            m_resolvedText = "";
            return result;
        }
        m_resolvedText = m_modifiedTemplate.getResolvedText();
        return result;
    }

    @Override
    public String getResolvedText()
    {
        return m_resolvedText;
    }

    @Override
    public final void setBaseDirectory(TFile baseDirectory)
    {
        m_baseDirectory = baseDirectory;
    }

    public final TFile getBaseDirectory()
    {
        return m_baseDirectory;
    }
}
