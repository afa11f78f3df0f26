package com.landavex.foundation.utilities;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Closure;
import groovy.lang.Reference;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.groovy.runtime.IOGroovyMethods;
import org.codehaus.groovy.runtime.ResourceGroovyMethods;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.StringGroovyMethods;

/**
 * Reads data key, value pairs from a file. This parser supports key value pairs of this kind: [key] some text.
 * The key is surrounded by brackets and represents the key in a map. Key value pairs may contain multiple lines.
 * Lines starting with '#' are ignored.
 */
public class SectionedData
{
    /**
     * Returns the content of one section.
     * 
     * @param section name of the section to be returned
     * @return the content of the section with the given name
     */
    public String getRawContent(String section)
    {
        return m_data.get(section);
    }

    /**
     * Sets the content of one section.
     * 
     * @param section name of the section to be set
     * @param content content of the section to be set
     */
    public void setRawContent(String section, String content)
    {
        m_data.put(section, content);
    }
    
    /**
     * Checks whether a section with the given name exists in the map or not.
     * 
     * @param section name of the section to be checked
     * @return true if the section exists in the map otherwise false
     */
    public boolean hasSection(String section)
    {
        // A section that is mapped to a null value counts as absent.
        if (m_data.get(section) != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Removes a section from the map.
     * 
     * @param section name of the section to be removed
     * @return true if the section has been removed from then map
     */
    public boolean removeSection(String section)
    {
        if (m_data.remove(section) != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns all section names stored in the data structure.
     * 
     * @return the keys of the data structure
     */
    public Collection<String> getSections()
    {
        // This is the map's live key view, so removing a name from it also removes that section.
        return m_data.keySet();
    }
    
    /**
     * Returns the number of key value pairs stored in the data structure.
     * 
     * @return the number of key/pairs stored in the data structure
     */
    public int size()
    {
        return m_data.size();
    }
    
    /**
     * Writes the key value pairs into a file.
     * 
     * @param file file were the data should be written into
     */
    public void writeToFile(TFile file)
    {
        try
        {
            ResourceGroovyMethods.setText(file, toString());
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Returns the key value pairs as {@link String}.
     * 
     * @return the {@link String} representation of a {@link SectionedData}
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        String key = null;
        // A line break is appended after a section only when its content does not already end with one.
        for (final Iterator<String> iterator = m_data.keySet().iterator(); iterator.hasNext();)
        {
            key = iterator.next();
            sb.append("[").append(key).append("]\n");
            sb.append(m_data.get(key));
            if (sb.charAt(sb.length() - 1) != '\n')
            {
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    //-------------------------------------------------------------------------
    private SectionedData(Map<String, String> data)
    {
        // The map is stored as given, so fromMap shares the caller's map and later changes on
        // either side are visible to both.
        m_data = data;
    }

    public static SectionedData fromFile(TFile file)
    {
        // A missing or unreadable file returns null instead of throwing, so callers must check the
        // result.
        if (!file.canRead())
        {
            return null;
        }
        try
        {
            return new SectionedData(parseContent(ResourceGroovyMethods.getText(file)));
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Creates a {@link SectionedData} from an {@link InputStream}.
     * 
     * @param input the stream whose content is to be parsed
     * @return the {@link SectionedData} corresponding to the content of the {@link InputStream}
     */
    public static SectionedData fromStream(InputStream input)
    {
        try
        {
            return new SectionedData(parseContent(IOGroovyMethods.getText(input)));
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Creates a {@link SectionedData} from the content of a file with the given file name.
     * 
     * @param fileName a {@link String} describing a file name
     * @return the {@link SectionedData} corresponding to the content of the file
     */
    public static SectionedData fromFile(String fileName)
    {
        return fromFile(new TFile(fileName));
    }
    
    public static SectionedData fromString(String data)
    {
        return new SectionedData(parseContent(data));
    }

    private static Map<String, String> parseContent(String data)
    {
        // Parser state lives in Reference holders because the anonymous closure cannot assign to
        // the enclosing method's locals. The LinkedHashMap keeps sections in file order, and
        // toString writes them back in that order.
        final Reference<Map<String, String>> result = new Reference<Map<String, String>>(new LinkedHashMap<String, String>());
        final Reference<String> section = new Reference<String>(null);
        final Reference<String> content = new Reference<String>("");
        try
        {
            StringGroovyMethods.eachLine(data, new Closure<Object>(SectionedData.class, SectionedData.class)
            {
                public Object doCall(Object it)
                {
                    final String line = (String) it;
                    final String trimmedLine = line.trim();
                    // The whole trimmed line must be bracketed words separated by single spaces.
                    // "[Main Section]" is a header, while "[a-b]" or "[a  b]" is treated as
                    // ordinary content.
                    if (ScriptBytecodeAdapter.matchRegex(trimmedLine, "\\[\\w+( \\w+)*\\]"))
                    {
                        // A new section header ends the previous section
                        if (section.get() != null)
                        {
                            // A repeated header replaces the earlier section's content, because
                            // put overwrites the key.
                            result.get().put(section.get(), content.get());
                        }
                        // Strips the brackets, so "[Main Section]" becomes the key "Main Section".
                        // Any indentation around the header was already removed by trim.
                        section.set(trimmedLine.substring(1, trimmedLine.length() - 1));
                        content.set("");
                        return "";
                    }
                    // This tests the untrimmed line, so only a '#' in the first column marks a
                    // comment. An indented "  # x" is kept as content.
                    if (!line.startsWith("#"))
                    {
                        // Every kept line, blank ones included, gets a trailing newline. Text
                        // before the first header also collects here but is discarded when the
                        // first header resets it.
                        final String newContent = content.get() + line + "\n";
                        content.set(newContent);
                        return newContent;
                    }
                    else
                    {
                        return null;
                    }
                }
            });
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
        // The last section has no following header, so it is stored here. Input without any header
        // yields an empty map.
        if (section.get() != null)
        {
            result.get().put(section.get(), content.get());
        }
        return result.get();
    }
       
    /**
     * Creates a {@link SectionedData} directly from a {@link Map}.
     * 
     * @param dataMap the {@link Map} from which the {@link SectionedData} object is to be created
     * @return the {@link SectionedData} corresponding to the data from a {@link Map}
     */
    public static SectionedData fromMap(Map<String, String> dataMap)
    {
        return new SectionedData(dataMap);
    }

    /**
     * Rethrows a checked exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at call sites, so a checked IOException escapes
        // undeclared. The return type lets callers write "throw rethrow(e)", which the compiler
        // accepts as ending the method.
        throw (T) thrown;
    }
    
    //-------------------------------------------------------------------------
    private final Map<String, String> m_data;
}
