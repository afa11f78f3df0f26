/*
 * Finds the name of an XML file's root element without reading the whole document. A SAX handler
 * throws a private exception at the first start tag, and that exception carries the tag's
 * qualified name out of the parse. The factory, parser and handler are static fields, created
 * lazily on the first call and reused on later calls. The method returns null for malformed XML, a
 * missing file, or any other failure; some of these failures are logged.
 */
package com.landavex.sonargraph.core.controller.system;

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

public final class RootElementReader
{
    private static final Logger logger = LoggerFactory.getLogger(RootElementReader.class);

    private static SAXParserFactory saxParserFactory;
    private static SAXParser saxParser;
    private static DefaultHandler defaultHandler;

    /**
     * Used as a control-flow signal, not as an error: its message is the root element's qualified
     * name.
     */
    private static class RootElementFoundException extends SAXException
    {
        private static final long serialVersionUID = 2126363921505871938L;

        public RootElementFoundException(final String rootElement)
        {
            super(rootElement);
        }
    }

    private RootElementReader()
    {
    }

    public static String getRootElement(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'process' must not be null";

        try (InputStream is = new TFileInputStream(file);)
        {
            // All three objects are created only once and then shared by every later call through
            // the static fields.
            if (saxParserFactory == null)
            {
                //External entities and DTDs are not needed to read the root element
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                saxParserFactory = factory;
            }
            if (saxParser == null)
            {
                saxParser = saxParserFactory.newSAXParser();
            }
            if (defaultHandler == null)
            {
                defaultHandler = new DefaultHandler()
                {
                    @Override
                    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
                            throws SAXException
                    {
                        // Throwing at the first start tag ends the parse right away, so the rest
                        // of the file is never read.
                        throw new RootElementFoundException(qName);
                    }
                };
            }
            saxParser.parse(is, defaultHandler);
        }
        catch (final RootElementFoundException rootElementFound)
        {
            // This is the only path that returns a non-null value.
            return rootElementFound.getMessage();
        }
        catch (final SAXParseException saxParseException)
        {
            //Ignore
        }
        catch (final FileNotFoundException notFound)
        {
            //Ignore
        }
        catch (final IOException ex)
        {
            // Other I/O failures are logged and fall through to return null; a missing file,
            // caught above, is not logged.
            logger.error("Failed to determine root element of " + file.getAbsolutePath(), ex);
        }
        catch (final ParserConfigurationException parserConfigException)
        {
            logger.error("Fatal configuration exception", parserConfigException);
        }
        //Generic SAX errors which can not be ignored
        catch (final SAXException saxException)
        {
            // This catch must come after the RootElementFoundException and SAXParseException
            // catches, because both of those are subclasses of SAXException.
            logger.error("Generic SAXException while processing " + file.getAbsolutePath(), saxException);
        }
        // Reached after every caught failure, so callers must handle a null result.
        return null;
    }
}
