/*
 * Adds a flag filter to the name rule of Ignore: an element matches when its name matches and, if
 * flags were configured, it carries every one of them. A null flag array means the name alone
 * decides, while an empty array also accepts any element whose name matches.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

import java.util.List;

public abstract class IgnoreJavaElement extends Ignore
{
    private final JavaElementFlag[] m_ignoreWithElementFlags;

    public IgnoreJavaElement(NamedElement parent, JavaElementFlag[] ignoreWithElementFlags, String name)
    {
        super(parent, name);
        m_ignoreWithElementFlags = ignoreWithElementFlags;
    }

    /**
     * Example: configured flags X and Y against element flags [Y, Z] fails because X is missing.
     * elementFlags must be non-null whenever flags are configured.
     */
    public final boolean match(List<JavaElementFlag> elementFlags, String name)
    {
        if (super.match(name))
        {
            if (m_ignoreWithElementFlags == null)
            {
                return true;
            }
            //Every configured flag must be present on the element
            for (JavaElementFlag nextElementFlagToIgnore : m_ignoreWithElementFlags)
            {
                boolean flagFound = false;
                for (JavaElementFlag nextAccessFlag : elementFlags)
                {
                    if (nextElementFlagToIgnore == nextAccessFlag)
                    {
                        flagFound = true;
                        break;
                    }
                }
                if (!flagFound)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
