/*
 * Expands template text with a variable binding through Groovy's SimpleTemplateEngine, creating
 * the engine on first use and removing every carriage return from the output.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import gnu.trove.map.hash.THashMap;

import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;

import java.util.Map;

public final class TemplateUtility
{
    private static SimpleTemplateEngine ENGINE;

    /**
     * Apply variable substitutions to the template text. 
     * All \r characters are removed!!
     */
    public static String expandTemplateText(final String templateText, final Map<String, ? extends Object> binding) throws Exception
    {
        // Null text returns null before the binding is checked.
        if (templateText == null)
        {
            return null;
        }
        assert binding != null : "Parameter 'binding' of method 'expandTemplateText' must not be null";

        if (ENGINE == null)
        {
            ENGINE = new SimpleTemplateEngine();
        }

        Template template = ENGINE.createTemplate(templateText);
        // The binding is copied into a new map, so the template is given its own map rather than
        // the caller's.
        String result = template.make(new THashMap<>(binding)).toString();
        return result.replaceAll("\\r", "");
    }
}
