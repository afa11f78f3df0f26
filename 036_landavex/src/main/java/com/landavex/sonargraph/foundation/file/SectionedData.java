/*
 * Holds text split into named sections that are parsed from bracketed header lines such as
 * "[Name]" and written back in the same form. The static factories read a file, a stream or a
 * string through parseContent, or they wrap a ready-made map. The accessors then read and edit
 * that one map, and toString or writeToFile serialises it in the map's iteration order.
 */
package com.landavex.sonargraph.foundation.file;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class SectionedData
{
    /**
     * Maps each section name to its raw section text. The parsing factories fill a LinkedHashMap,
     * so iteration follows the order in which the headers first appeared.
     */
    private final Map<String, String> m_data;

    private SectionedData(final Map<String, String> data)
    {
        m_data = data;
    }

    final public String getRawContent(final String section)
    {
        return m_data.get(section);
    }

    final public void setRawContent(final String section, final String content)
    {
        m_data.put(section, content);

    }

    /**
     * A section mapped to null counts as absent here. That can happen through setRawContent or
     * fromMap.
     */
    final public boolean hasSection(final String section)
    {
        if (m_data.get(section) != null)
        {
            return true;
        }
        return false;
    }

    final public boolean removeSection(final String section)
    {
        if (m_data.remove(section) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the map's live key view, not a copy, so removing a name from it removes that
     * section.
     */
    final public Collection<String> getSections()
    {
        return m_data.keySet();
    }

    final public int size()
    {
        return m_data.size();
    }

    final public void writeToFile(final TFile file) throws IOException
    {
        FileUtility.writeFileContent(toString(), file);
    }

    /**
     * Each section becomes its header line, then its raw content, then a blank-line separator. A
     * section parsed from the single line x has content "x\n" and prints as "[A]\nx\n\n\n".
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        for (final String k : m_data.keySet())
        {
            sb.append("[").append(k).append("]\n");
            sb.append(m_data.get(k));
            sb.append("\n\n");
        }

        return sb.toString();
    }

    final public static SectionedData fromFile(final TFile file) throws IOException
    {
        // Returns null, not an exception, when the file is not readable.
        if (!file.canRead())
        {
            return null;
        }

        return new SectionedData(parseContent(FileUtility.getFileContent(file)));
    }

    final public static SectionedData fromStream(final InputStream input) throws IOException
    {
        return new SectionedData(parseContent(FileUtility.getFileContent(input)));
    }

    final public static SectionedData fromFile(final String fileName) throws IOException
    {
        return fromFile(new TFile(fileName));
    }

    final public static SectionedData fromString(final String data)
    {
        return new SectionedData(parseContent(data));
    }

    private static Map<String, String> parseContent(final String text)
    {
        final Map<String, String> result = new LinkedHashMap<String, String>();
        String section = null;
        String content = "";
        // Lines before the first header collect into content, but they are discarded when the
        // first header resets it.
        for (final String it : StringUtility.multiLineStringToList(text, false))
        {
            final String trimmedLine = it.trim();
            // The trimmed line must be a bracketed list of word characters separated by single
            // spaces. For example, "[Main]" and "  [Build Path]" start sections, while "[a-b]" and
            // "[A  B]" do not and become content.
            if (Pattern.matches("\\[\\w+( \\w+)*\\]", trimmedLine)) // assume new section
            {
                if (section != null)
                {
                    // A repeated section name overwrites the earlier content but keeps the earlier
                    // position in the LinkedHashMap.
                    result.put(section, content);
                }
                section = trimmedLine.substring(1, trimmedLine.length() - 1);
                content = "";
            }
            else if (!it.startsWith("#")) //ignore comments
            {
                // Only lines whose first character is '#' are dropped, so an indented "  #x" is
                // kept. Every kept line, including blank ones, gets a "\n", so content ends with a
                // newline.
                content += it + "\n";
            }
        }
        // The last section has no header after it, so it is stored here. Text with no header at
        // all yields an empty map.
        if (section != null)
        {
            result.put(section, content);
        }
        return result;
    }

    /**
     * The given map is used directly, so later changes made through either reference are visible
     * through the other.
     */
    final public static SectionedData fromMap(final Map<String, String> dataMap)
    {
        return new SectionedData(dataMap);
    }
}
