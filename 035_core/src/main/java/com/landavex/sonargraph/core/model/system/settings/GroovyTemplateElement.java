/*
 * Stores a named Groovy template and expands it once, in the constructor, against a variable map.
 * That map starts as the process environment, takes the caller's mappings on top, then gets
 * whatever a subclass adds in addMappings. Any expansion failure is caught, so construction still
 * succeeds and the error message also becomes the resolved text. areEqual compares two elements by
 * class, name, normalized template text and resolved text.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public class GroovyTemplateElement extends NamedElement
{
    private String m_name;
    private String m_templateText;
    private String m_resolvedText;
    /**
     * Environment entries go in first, so a given mapping with the same key, such as PATH,
     * replaces the environment value.
     */
    private Map<String, Object> m_mappings;
    private String m_errorMsg;

    /**
     * Leaves name, template text and resolved text null; areEqual treats two null resolved texts
     * as equal.
     */
    public GroovyTemplateElement(NamedElement parent)
    {
        super(parent);
    }

    public GroovyTemplateElement(NamedElement parent, String name, String templateText)
    {
        this(parent, name, templateText, null);
    }

    /**
     * Hook run by the full constructor just before expansion, receiving the element's own map, so
     * entries added here take part in expansion; does nothing by default.
     */
    protected void addMappings(Map<String, Object> mappings)
    {
        assert mappings != null : "Parameter 'mappings' of method 'addMappings' must not be null";
        //empty
    }

    public GroovyTemplateElement(NamedElement parent, String name, String templateText, Map<String, ? extends Object> mappings)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'GroovyTemplate' must not be empty";
        assert templateText != null : "Parameter 'templateText' of method 'GroovyTemplate' must not be null";

        m_name = name;
        m_templateText = templateText;
        //Start with the environment variables, then add the given mappings
        m_mappings = new THashMap<String, Object>(System.getenv());
        if (mappings != null)
        {
            for (Map.Entry<String, ? extends Object> entry : mappings.entrySet())
            {
                m_mappings.put(entry.getKey(), entry.getValue());
            }
        }
        addMappings(m_mappings);

        try
        {
            //Escape backslashes before expanding the template
            m_resolvedText = TemplateUtility.expandTemplateText(m_templateText.trim().replace("\\", "\\\\"), m_mappings);
        }
        catch (Throwable e)
        {
            m_errorMsg = "Failed to expand groovy template text for " + getName() + ": " + e.getMessage();
            m_resolvedText = m_errorMsg;
        }
    }

    @Override
    final public String getShortName()
    {
        return m_name;
    }

    final public String getTemplateText()
    {
        return m_templateText;
    }

    final public String getResolvedText()
    {
        return m_resolvedText;
    }

    final public Map<String, ? extends Object> getMappings()
    {
        // Returns the live map rather than a copy.
        return m_mappings;
    }

    final public String getErrorMessage()
    {
        return m_errorMsg;
    }

    @Override
    final public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public static boolean areEqual(GroovyTemplateElement template1, GroovyTemplateElement template2)
    {
        if (template1 == template2)
        {
            return true;
        }
        if ((template1 == null || template2 == null))
        {
            return false;
        }

        if (!template1.getClass().equals(template2.getClass()))
        {
            return false;
        }

        if (!template1.getName().equals(template2.getName()))
        {
            return false;
        }

        // Line endings are normalized and surrounding whitespace is trimmed, so texts that differ
        // only in CRLF versus LF or in leading and trailing blanks count as equal.
        if (!StringUtility.harmonizeNewLineBreaks(template1.getTemplateText()).trim()
                .equals(StringUtility.harmonizeNewLineBreaks(template2.getTemplateText()).trim()))
        {
            return false;
        }

        // An expansion error string compares like any other resolved text.
        if (template1.getResolvedText() == null && template2.getResolvedText() == null)
        {
            return true;
        }
        else if (template1.getResolvedText() == null && template2.getResolvedText() != null)
        {
            return false;
        }
        else if (!template1.getResolvedText().equals(template2.getResolvedText()))
        {
            return false;
        }

        return true;
    }
}
