package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GroovyTemplate
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GroovyTemplate.class);

    private final Map<String, ? extends Object> m_mappings;

    private final String m_templateText;
    private String m_resolvedText;
    private String m_errorMsg;

    /**
     * Resolves the placeholders against the process environment variables.
     */
    public GroovyTemplate(String templateText)
    {
        this(templateText, System.getenv());
    }

    public GroovyTemplate(String templateText, Map<String, ? extends Object> mappings)
    {
        assert templateText != null : "Parameter 'templateText' of method 'GroovyTemplate' must not be null";
        assert mappings != null : "Parameter 'mappings' of method 'GroovyTemplate' must not be null";

        m_templateText = templateText;
        m_mappings = mappings;

        try
        {
            // Backslashes are doubled before expansion, so a path like C:\dir reaches the expander
            // as C:\\dir. The stored template text keeps the single backslashes.
            m_resolvedText = TemplateUtility.expandTemplateText(m_templateText.replace("\\", "\\\\"), m_mappings);
        }
        catch (Throwable e)
        {
            m_errorMsg = "Failed to expand groovy template text: " + e.getMessage();
            LOGGER.debug(m_errorMsg);
        }
    }

    public String getTemplateText()
    {
        return m_templateText;
    }

    /**
     * Null when expansion failed; check getErrorMessage() first.
     */
    public String getResolvedText()
    {
        return m_resolvedText;
    }

    public Map<String, ? extends Object> getMappings()
    {
        return m_mappings;
    }

    public String getErrorMessage()
    {
        return m_errorMsg;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_mappings == null) ? 0 : m_mappings.hashCode());
        result = prime * result + ((m_resolvedText == null) ? 0 : m_resolvedText.hashCode());
        result = prime * result + ((m_templateText == null) ? 0 : StringUtility.harmonizeNewLineBreaks(m_templateText).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        GroovyTemplate other = (GroovyTemplate) obj;
        if (m_mappings == null)
        {
            if (other.m_mappings != null)
            {
                return false;
            }
        }
        else if (!m_mappings.equals(other.m_mappings))
        {
            return false;
        }
        if (m_resolvedText == null)
        {
            if (other.m_resolvedText != null)
            {
                return false;
            }
        }
        else if (!m_resolvedText.equals(other.m_resolvedText))
        {
            return false;
        }
        if (m_templateText == null)
        {
            if (other.m_templateText != null)
            {
                return false;
            }
        }
        // Template texts that differ only in their line-break style count as equal.
        if (!StringUtility.harmonizeNewLineBreaks(getTemplateText()).equals(StringUtility.harmonizeNewLineBreaks(other.getTemplateText())))
        {
            return false;
        }
        return true;
    }
}
