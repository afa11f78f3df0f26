/*
 * Describes a file type by its list of extensions and derives the default extension, an
 * exact-extension check and a name-suffix check from that list.
 */
package com.landavex.sonargraph.foundation.file;

public interface IFileType extends IPathType
{
    public static final String XML_EXTENSION = ".xml";

    /**
     * All file extensions including the leading '.', if any, e.g. ".java".
     */
    String[] getExtensions();

    default String getDefaultExtension()
    {
        // Takes the first extension, so an implementation must return a non-empty array, listing
        // the preferred extension first.
        return getExtensions()[0];
    }

    default boolean hasExtension(String extension)
    {
        assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";

        for (String ext : getExtensions())
        {
            if (extension.equals(ext))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Suffix test against each extension in turn; for example, "Foo.java" matches ".java".
     */
    default boolean endsWith(String name)
    {
        assert name != null : "'name' must not be null";

        for (String nextExtension : getExtensions())
        {
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }
        return false;
    }

    default String getImageResourceName()
    {
        return getStandardName();
    }
}
