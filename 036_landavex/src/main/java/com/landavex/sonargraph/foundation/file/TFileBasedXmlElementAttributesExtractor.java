/*
 * Reads a file through TrueZIP's TFileInputStream and pulls the attributes of its first element
 * with a StAX stream reader, stopping as soon as that element is reached. The result is null when
 * the first element has another local name or the content cannot be parsed as XML. An IOException
 * from opening the file is passed on to the caller.
 */
package com.landavex.sonargraph.foundation.file;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the attributes of an XML file's root element without parsing the rest of the file.
 */
public final class TFileBasedXmlElementAttributesExtractor
{
    private TFileBasedXmlElementAttributesExtractor()
    {
    }

    /**
     * @return the root element's attributes by local name, or null if the file is no XML or its root
     *         element has another local name
     */
    public static Map<String, String> process(final TFile file, final String rootElementName) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'process' must not be null";
        assert rootElementName != null && rootElementName.length() > 0 : "Parameter 'rootElementName' of method 'process' must not be empty";

        final XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTD processing and external entities are switched off, so the reader does not resolve
        // references to outside resources.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        try (InputStream input = new TFileInputStream(file))
        {
            final XMLStreamReader reader = factory.createXMLStreamReader(input);
            try
            {
                while (reader.hasNext())
                {
                    // Events before the first element, such as the XML declaration, comments or
                    // processing instructions, are skipped, so the first START_ELEMENT met is the
                    // root.
                    if (reader.next() == XMLStreamConstants.START_ELEMENT)
                    {
                        if (!rootElementName.equals(reader.getLocalName()))
                        {
                            return null;
                        }
                        final Map<String, String> attributes = new LinkedHashMap<>();
                        for (int i = 0; i < reader.getAttributeCount(); i++)
                        {
                            // Keys are local names in document order; two attributes with the same
                            // local name in different namespaces keep only the later value.
                            attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                        }
                        return attributes;
                    }
                }
                // Reached only when the input ends without any element.
                return null;
            }
            finally
            {
                reader.close();
            }
        }
        catch (final XMLStreamException e)
        {
            // Any parse failure, including one while creating the reader, gives null instead of an
            // exception.
            return null;
        }
    }
}
