/*
 * Reads an XML string into a DOM that the instance keeps, then evaluates XPath expressions against
 * that document or against any node taken from earlier results. A caller can select elements first
 * and then read their attributes relative to each one. One XPath evaluator is created per instance
 * and reused by every query. parse must run before the one-argument getElementList, and a second
 * parse replaces the held document.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds a parsed XML document and answers XPath queries on it.
 */
public final class XmlSlurper
{
    /**
     * Created once with the instance and shared by all three query methods instead of being built
     * per call.
     */
    private final XPath m_xPath = XPathFactory.newInstance().newXPath();
    private Document m_document;

    public void parse(final String xml) throws ParserConfigurationException, SAXException, IOException
    {
        assert xml != null : "Parameter 'xml' of method 'parse' must not be null";
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Secure processing makes the parser apply its processing limits, and with entity
        // references left unexpanded, entities in the input are not inlined into the tree.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        m_document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The elements the expression selects in the whole document.
     */
    public List<Element> getElementList(final String xPathExpression) throws XPathExpressionException
    {
        assert m_document != null : "Nothing parsed";
        return getElementList(m_document, xPathExpression);
    }

    /**
     * The elements the expression selects relative to the context node.
     */
    public List<Element> getElementList(final Node context, final String xPathExpression) throws XPathExpressionException
    {
        assert context != null : "Parameter 'context' of method 'getElementList' must not be null";
        assert xPathExpression != null && xPathExpression.length() > 0 : "Parameter 'xPathExpression' of method 'getElementList' must not be empty";
        // The expression is evaluated as a node set, so an expression whose result is a string or
        // number raises XPathExpressionException instead of returning an empty list.
        final NodeList nodes = (NodeList) m_xPath.evaluate(xPathExpression, context, XPathConstants.NODESET);
        final List<Element> result = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++)
        {
            final Node next = nodes.item(i);
            // Nodes other than elements, such as attributes or text selected by "@id" or "text()",
            // are dropped, so such an expression yields an empty list rather than failing.
            if (next instanceof Element)
            {
                result.add((Element) next);
            }
        }
        return result;
    }

    /**
     * The text the expression selects relative to the context node, e.g. "@name" for an attribute;
     * empty if it selects nothing.
     */
    public String getString(final Node context, final String xPathExpression) throws XPathExpressionException
    {
        assert context != null : "Parameter 'context' of method 'getString' must not be null";
        assert xPathExpression != null && xPathExpression.length() > 0 : "Parameter 'xPathExpression' of method 'getString' must not be empty";
        // The STRING result uses XPath string conversion: for a node set it is the text of the
        // first node in document order, and "" when the set is empty.
        return (String) m_xPath.evaluate(xPathExpression, context, XPathConstants.STRING);
    }
}
