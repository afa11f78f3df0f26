/*
 * A Groovy template element whose text lists compiler options one per line. It can return those
 * lines with blank and comment lines removed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;

import java.util.ArrayList;
import java.util.List;

public class OptionsGroovyTemplate extends GroovyTemplateElement
{
    public OptionsGroovyTemplate(NamedElement parent)
    {
        super(parent);
    }

    public OptionsGroovyTemplate(NamedElement parent, String name, String templateText)
    {
        super(parent, name, templateText, null);
    }

    /**
     * Works on the raw template text and returns null when there is none. A line is dropped only
     * when it is empty or starts with # or //. For example, lines '-DA', '# x', '' and '-Iinc'
     * give ['-DA', '-Iinc'], while an indented '  # x' is kept.
     */
    public List<String> getResolvedTextLines()
    {
        if (getTemplateText() == null)
        {
            return null;
        }

        final List<String> resolvedLines = new ArrayList<>();
        for (final String line : StringUtility.multiLineStringToList(getTemplateText()))
        {
            if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("//"))
            {
                resolvedLines.add(line);
            }
        }
        return resolvedLines;
    }

    /**
     * Reuses the image name of the base template element.
     */
    @Override
    public String getImageResourceName()
    {
        return GroovyTemplateElement.class.getSimpleName();
    }

}
