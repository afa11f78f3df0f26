package com.landavex.sonargraph.foundation.json;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * A helper utility to pretty format JSON content.
 *
 * <p>
 * Example:
 * <pre><code>
 * Object json = Jsoner.deserialize("{\"color\":\"red\",\"value\":\"#f00\"}");
 * Writer writer = new StringWriter();
 * JsonPrettyPrinter prettyPrinter = new JsonPrettyPrinter();
 * prettyPrinter.print((Map&lt;?, ?&gt;)json, writer);
 * System.out.println(writer.toString());
 *
 * // Results in:
 * // "{
 * //   "color": "red",
 * //   "value": "#f00"
 * // }"
 * </code></pre>
 * </p>
 */
public final class JsonPrettyPrinter
{
    private static final int DEFAULT_SPACES_PER_INDENT = 2;

    private static final char SPACE = ' ';
    private static final String NEW_LINE = "\n";

    private final int m_spacesPerIndent;

    /**
     * Initialize the JsonPrettyPrinter with default settings:
     * <ul>
     * <li>spacesPerIndent: {@value #DEFAULT_SPACES_PER_INDENT}</li>
     * </ul>
     */
    public JsonPrettyPrinter()
    {
        this(DEFAULT_SPACES_PER_INDENT);
    }

    /**
     * Initialize the JsonPrettyPrinter with the specified number of spaces per indent.
     *
     * @param spacesPerIndent the number of spaces per indent.
     */
    public JsonPrettyPrinter(final int spacesPerIndent)
    {
        assert spacesPerIndent >= 0 : "Parameter 'spacesPerIndent' of method 'JsonPrettyPrinter' must not be negative";

        m_spacesPerIndent = spacesPerIndent;
    }

    /**
     * Print the given JSON object into the output writer with the printer settings.
     *
     * @param object the JSON object.
     * @param writer the output writer.
     * @throws IOException when a writing error occurs.
     */
    public void print(final Map<?, ?> object, final Writer writer) throws IOException
    {
        assert object != null : "Parameter 'object' of method 'print' must not be null";
        assert writer != null : "Parameter 'writer' of method 'print' must not be null";

        writeValue(object, writer, 0);
    }

    /**
     * Print the given JSON array into the output writer with the printer settings.
     *
     * @param array the JSON array.
     * @param writer the output writer.
     * @throws IOException when a writing error occurs.
     */
    public void print(final List<?> array, final Writer writer) throws IOException
    {
        assert array != null : "Parameter 'array' of method 'print' must not be null";
        assert writer != null : "Parameter 'writer' of method 'print' must not be null";

        writeValue(array, writer, 0);
    }

    /**
     * Maps and lists recurse with the depth so nested structures are indented. Strings go through
     * writeString so slashes stay unescaped. Numbers, booleans and any other value are serialized
     * by json-simple on one line.
     */
    private void writeValue(final Object value, final Writer writer, final int depth) throws IOException
    {
        if (value instanceof final Map<?, ?> map)
        {
            writeObject(map, writer, depth);
        }
        else if (value instanceof final List<?> list)
        {
            writeArray(list, writer, depth);
        }
        else if (value instanceof final String string)
        {
            writeString(writer, string);
        }
        else
        {
            writer.write(JSONValue.toJSONString(value));
        }
    }

    private static void writeString(final Writer writer, final String value) throws IOException
    {
        writer.write('"');
        // Forward slashes are written unescaped
        writer.write(JSONValue.escape(value).replace("\\/", "/"));
        writer.write('"');
    }

    private void writeObject(final Map<?, ?> map, final Writer writer, final int depth) throws IOException
    {
        // An empty map is written as {} on one line, with no newline or indent inside.
        if (map.isEmpty())
        {
            writer.write("{}");
            return;
        }
        writer.write('{');
        writer.write(NEW_LINE);
        final int childDepth = depth + 1;
        int index = 0;
        final int lastIndex = map.size() - 1;
        for (final Map.Entry<?, ?> entry : map.entrySet())
        {
            writeIndent(writer, childDepth);

            // Keys pass through String.valueOf, so a non-string key is printed as its string form
            // and a null key as "null".
            writeString(writer, String.valueOf(entry.getKey()));
            writer.write(": ");

            writeValue(entry.getValue(), writer, childDepth);

            // A comma follows every entry but the last. The index is counted by hand because
            // entrySet has no positions, and entries appear in the map's own iteration order.
            if (index++ < lastIndex)
            {
                writer.write(',');
            }
            writer.write(NEW_LINE);
        }
        // The closing brace goes at the parent's depth, under the line that opened it.
        writeIndent(writer, depth);
        writer.write('}');
    }

    private void writeArray(final List<?> list, final Writer writer, final int depth) throws IOException
    {
        // An empty list is written as [] on one line, like an empty map.
        if (list.isEmpty())
        {
            writer.write("[]");
            return;
        }

        writer.write('[');
        writer.write(NEW_LINE);
        final int childDepth = depth + 1;
        final int lastIndex = list.size() - 1;
        for (int i = 0; i < list.size(); i++)
        {
            writeIndent(writer, childDepth);
            writeValue(list.get(i), writer, childDepth);
            if (i < lastIndex)
            {
                writer.write(',');
            }
            writer.write(NEW_LINE);
        }

        writeIndent(writer, depth);
        writer.write(']');
    }

    private void writeIndent(final Writer writer, final int depth) throws IOException
    {
        // Example: depth 3 with 2 spaces per indent writes 6 spaces. With 0 spaces per indent,
        // newlines are still written but nothing is indented.
        final int count = depth * m_spacesPerIndent;
        for (int i = 0; i < count; i++)
        {
            writer.write(SPACE);
        }
    }
}
