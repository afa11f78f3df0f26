/*
 * Reads and writes XML for a JAXB-bound root type T, creating a new JAXBContext from the stored
 * context path and class loader on every load or save. When schema URLs are present, they are
 * compiled into one W3C XML Schema that both the unmarshaller and the marshaller validate against.
 * With none, the schema is null and no validation takes place. load reports failure by returning
 * null after a debug log, while save turns failures into an IOException. A marshal listener set
 * beforehand is attached to each later save.
 */
package com.landavex.sonargraph.integration.access.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class JaxbAdapter<T>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JaxbAdapter.class);
    private final String m_namespaces;
    private final ClassLoader m_classLoader;
    private final List<URL> m_schemaUrls;
    /**
     * Optional and mutable; null means save attaches no listener, and only saves started after
     * setMarshalListener see a new value.
     */
    private Marshaller.Listener m_marshalListener;

    public JaxbAdapter(final XmlPersistenceContext context, final ClassLoader classLoader)
    {
        assert context != null : "Parameter 'context' of method 'JaxbAdapter' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'JaxbAdapter' must not be null";
        m_namespaces = context.getNamespaceList();
        m_schemaUrls = context.getSchemaUrls();
        m_classLoader = classLoader;
    }

    public JaxbAdapter(final ClassLoader classLoader, final String namespaces)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'JaxbAdapter' must not be null";
        assert namespaces != null && namespaces.length() > 0 : "Parameter 'namespaces' of method 'JaxbAdapter' must not be empty";
        m_namespaces = namespaces;
        // This constructor carries no schemas, so createSchema returns null and documents are not
        // validated.
        m_schemaUrls = List.of();
        m_classLoader = classLoader;
    }

    public void setMarshalListener(final Marshaller.Listener listener)
    {
        m_marshalListener = listener;
    }

    private JAXBContext createContext() throws JAXBException
    {
        return JAXBContext.newInstance(m_namespaces, m_classLoader);
    }

    private Schema createSchema() throws SAXException
    {
        // Both callers pass this null to setSchema, which turns schema validation off.
        if (m_schemaUrls.isEmpty())
        {
            return null;
        }
        final Source[] sources = new Source[m_schemaUrls.size()];
        for (int i = 0; i < sources.length; i++)
        {
            // Each URL is handed over by its external string form as the system id of its source.
            sources[i] = new StreamSource(m_schemaUrls.get(i).toExternalForm());
        }
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
    }

    @SuppressWarnings("unchecked")
    public T load(final InputStream in, final ValidationEventHandler eventHandler)
    {
        assert in != null : "Parameter 'in' of method 'load' must not be null";
        try
        {
            final Unmarshaller unmarshaller = createContext().createUnmarshaller();
            // Without a handler, JAXB's default event handling stays in place.
            unmarshaller.setSchema(createSchema());
            if (eventHandler != null)
            {
                unmarshaller.setEventHandler(eventHandler);
            }
            return (T) unmarshaller.unmarshal(in);
        }
        catch (final JAXBException | SAXException e)
        {
            // Errors are not rethrown; callers must treat a null return as a failed load.
            LOGGER.debug("Failed to load XML: {}", e.toString());
            return null;
        }
    }

    public void save(final T root, final OutputStream out) throws IOException
    {
        assert root != null : "Parameter 'root' of method 'save' must not be null";
        assert out != null : "Parameter 'out' of method 'save' must not be null";
        try
        {
            final Marshaller marshaller = createContext().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setSchema(createSchema());
            if (m_marshalListener != null)
            {
                marshaller.setListener(m_marshalListener);
            }
            marshaller.marshal(root, out);
        }
        catch (final JAXBException | SAXException e)
        {
            // Schema and JAXB failures both surface as an IOException with the original exception
            // as cause.
            throw new IOException("Failed to save XML: " + e.getMessage(), e);
        }
    }
}
