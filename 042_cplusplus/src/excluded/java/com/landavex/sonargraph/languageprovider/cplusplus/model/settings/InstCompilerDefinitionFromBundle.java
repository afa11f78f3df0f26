/*
 * A compiler definition loaded from a bundle URL, whose short name is the URL's last path segment
 * without extension. On macOS it adds the two default framework search-path flags to the common
 * options when the text does not already contain them.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a compiler definition loaded from a bundle URL, its short name corresponds to the filename.
 */
public class InstCompilerDefinitionFromBundle extends InstCompilerDefinition
{
    //default framework search paths added on macOS
    private static final String MAC_DEFAULT_SYSTEM_FRAMEWORK_2 = "-F/Library/Frameworks";
    private static final String MAC_DEFAULT_SYSTEM_FRAMEWORK_1 = "-F/System/Library/Frameworks";

    /**
     * Never null; the constructor asserts it.
     */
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
        // Takes the last path segment without its extension. A slash at index 0 is stripped as well,
        // so "/gcc.x" passes "gcc.x" to stripOffFileExtensionFromName.
        final String file = m_url.getFile();
        final int lastSlashPos = file.lastIndexOf('/');
        if (lastSlashPos >= 0)
        {
            return stripOffFileExtensionFromName(file.substring(lastSlashPos + 1));
        }
        return stripOffFileExtensionFromName(file);
    }

    /**
     * Null input is treated as empty before the superclass adds its own implicit options. On macOS
     * each framework flag is appended, one per line, only if a case-insensitive search finds it
     * nowhere in the text.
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
            if (sb.length() == 0)
            {
                sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_1);
                sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);

                sb.append(MAC_DEFAULT_SYSTEM_FRAMEWORK_2);
                sb.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            }
            else
            {
                // The search also matches inside longer text, so a line such as
                // "-F/Library/Frameworks/Sub" counts as present. Text holding only
                // "-F/System/Library/Frameworks" still gets the second flag, since "-F/Library"
                // does not occur in it.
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
