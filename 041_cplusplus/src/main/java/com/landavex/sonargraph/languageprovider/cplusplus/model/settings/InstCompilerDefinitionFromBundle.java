/*
 * A compiler definition loaded from a URL inside a bundle. Its short name is the last path segment
 * of the URL's file part, without its extension. On Mac, it makes sure the common options carry
 * the two system framework search paths.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstCompilerDefinitionFromBundle extends InstCompilerDefinition
{
    private static final String MAC_DEFAULT_SYSTEM_FRAMEWORK_2 = "-F/Library/Frameworks";
    private static final String MAC_DEFAULT_SYSTEM_FRAMEWORK_1 = "-F/System/Library/Frameworks";

    private final URL m_url;

    public InstCompilerDefinitionFromBundle(NamedElement parent, URL url, String compiler)
    {
        super(parent, compiler);

        assert url != null : "Parameter 'url' of method 'InstCompilerDefinitionFromBundle' must not be null";

        m_url = url;
    }

    public URL getUrl()
    {
        return m_url;
    }

    @Override
    public String getShortName()
    {
        // Example: "/a/b/gcc.def" gives the name from "gcc.def" with its extension removed.
        final String file = m_url.getFile();
        final int lastSlashPos = file.lastIndexOf('/');
        if (lastSlashPos >= 0)
        {
            return stripOffFileExtensionFromName(file.substring(lastSlashPos + 1));
        }

        return stripOffFileExtensionFromName(file);
    }

    /**
     * Adds the superclass's implicit options first. Then, on Mac, it appends each framework option
     * on its own line unless the text already contains it, compared case-insensitively. For
     * example, text holding only "-f/system/library/frameworks" gets just "-F/Library/Frameworks"
     * appended. Off Mac, the superclass result is returned unchanged.
     */
    @Override
    public String addImplicitCommonOptions(String rawText)
    {
        if (rawText == null)
        {
            rawText = "";
        }

        final StringBuilder sb = new StringBuilder();

        sb.append(super.addImplicitCommonOptions(rawText));

        if (Platform.isMac())
        {
            // An empty result needs no search, so both options are added in order.
            if (sb.length() == 0)
            {
                sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_1);
                sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);
                sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_2);
                sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            }
            else
            {
                // Both searches run on the same snapshot, before anything is appended. The option
                // strings are used as regular expressions, but each of their characters matches
                // literally.
                final Matcher matcher1 = Pattern.compile(MAC_DEFAULT_SYSTEM_FRAMEWORK_1, Pattern.CASE_INSENSITIVE).matcher(sb.toString());
                final Matcher matcher2 = Pattern.compile(MAC_DEFAULT_SYSTEM_FRAMEWORK_2, Pattern.CASE_INSENSITIVE).matcher(sb.toString());
                if (!matcher1.find())
                {
                    sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_1);
                    sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);
                }
                if (!matcher2.find())
                {
                    sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_2);
                    sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);
                }
            }
        }

        return sb.toString();
    }
}
