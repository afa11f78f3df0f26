/*
 * Returns the qualified name of the first element in an XML file, reading only as far as that
 * start tag. One SAX parser and one handler are built lazily and kept in static fields; the
 * handler stops parsing by throwing an exception that carries the element name, and process turns
 * that exception into its result. Parse errors, a missing file and other I/O, configuration or SAX
 * errors all yield null, the last three after logging.
 */
package com.landavex.sonargraph.core.persistence.base;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlRootElementDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(XmlRootElementDetector.class);

    /**
     * Created on first use and reused by every later call. Access is guarded by the class lock
     * held in process.
     */
    private static SAXParserFactory s_factory;
    private static SAXParser s_saxParser;
    private static DefaultHandler s_processor;

    /**
     * Used as a signal to stop parsing, not as an error: its message is the root element's qName.
     */
    private static class RootElementProcessedException extends SAXException
    {
        private static final long serialVersionUID = 2126363921505871938L;

        public RootElementProcessedException(final String rootElement)
        {
            super(rootElement);
        }
    }

    private XmlRootElementDetector()
    {
    }

    public static synchronized String process(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'process' must not be null";

        // The file is opened before parser setup, so a missing file reaches the
        // FileNotFoundException catch without creating the parser.
        try (InputStream is = new TFileInputStream(file))
        {
            if (s_factory == null)
            {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                // Do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                s_factory = factory;
            }

            if (s_saxParser == null)
            {
                s_saxParser = s_factory.newSAXParser();
            }

            if (s_processor == null)
            {
                s_processor = new DefaultHandler()
                {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                    {
                        // The first start tag is the root, so throwing here means the rest of the
                        // document is never read.
                        throw new RootElementProcessedException(qName);
                    }
                };
            }

            s_saxParser.parse(is, s_processor);
        }
        catch (final RootElementProcessedException ex)
        {
            // This catch must stay ahead of the SAXException one, because
            // RootElementProcessedException extends SAXException.
            return ex.getMessage();
        }
        catch (final SAXParseException | FileNotFoundException ex)
        {
            //ignore
        }
        catch (final IOException ex)
        {
            LOGGER.error("Failed to determine root element of " + file.getAbsolutePath(), ex);
        }
        catch (final ParserConfigurationException ex)
        {
            LOGGER.error("Fatal configuration exception", ex);
        }
        catch (final SAXException ex)
        {
            LOGGER.error("Generic SAXException while processing " + file.getAbsolutePath(), ex);
        }

        // Reached after any of the caught failures.
        return null;
    }
}
