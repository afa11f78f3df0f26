/*
 * Streams an XML document with StAX and returns the text of the first element whose local name
 * matches, without reading past that element.
 */
package com.landavex.sonargraph.integration.access.persistence;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class XmlElementContentExtractor
{
    private XmlElementContentExtractor()
    {
        // all methods static
    }

    public static String process(final InputStream in, final String elementName) throws IOException
    {
        assert in != null : "Parameter 'in' of method 'process' must not be null";
        assert elementName != null && elementName.length() > 0 : "Parameter 'elementName' of method 'process' must not be empty";

        final XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTD support is switched off before the reader is created, so DOCTYPE declarations are
        // not processed.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        try
        {
            final XMLStreamReader reader = factory.createXMLStreamReader(in);
            try
            {
                while (reader.hasNext())
                {
                    // Matching uses the local name only, so namespace prefixes are ignored;
                    // getElementText fails if the element has child elements.
                    if (reader.next() == XMLStreamConstants.START_ELEMENT && elementName.equals(reader.getLocalName()))
                    {
                        return reader.getElementText();
                    }
                }
                // Null means the element never occurred. The finally block closes the stream
                // reader in every case, but per the StAX API this does not close the caller's
                // InputStream.
                return null;
            }
            finally
            {
                reader.close();
            }
        }
        catch (final XMLStreamException e)
        {
            // Stream errors surface as IOException naming the element and keeping the original
            // exception as cause.
            throw new IOException("Failed to read element '" + elementName + "': " + e.getMessage(), e);
        }
    }
}
