/*
 * Tracks an edit of a module options template text against the text it started from. The original
 * is fixed at construction, setTemplateText replaces the current text, and reset restores the
 * original.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public class ModuleOptionsDelta implements ISettingsDelta
    {
    private final String m_originalTemplateText;
    private String m_templateText;

    public ModuleOptionsDelta(final String originalTemplateText)
        {
        assert originalTemplateText != null : "Parameter 'originalTemplateText' of method 'ModuleOptionsDelta' must not be null";

        m_originalTemplateText = originalTemplateText;
        m_templateText = originalTemplateText;
        }

    public void setTemplateText(final String templateText)
        {
        assert templateText != null : "Parameter 'templateText' of method 'setTemplateText' must not be null";

        m_templateText = templateText;
        }

    public boolean isModified()
        {
        // Both texts pass through StringUtility.harmonizeNewLineBreaks before comparison, so
        // differences that this function evens out do not count as a modification.
        return !StringUtility.harmonizeNewLineBreaks(m_originalTemplateText).equals(StringUtility.harmonizeNewLineBreaks(m_templateText));
        }

    public void reset()
        {
        m_templateText = m_originalTemplateText;
        }

    public void dispose()
        {
        // Nothing to dispose
        }

    public String getOriginalTemplateText()
        {
        return m_originalTemplateText;
        }

    public String getTemplateText()
        {
        return m_templateText;
        }
    }
