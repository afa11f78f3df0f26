/*
 * Reads a help contexts XML document through SAX callbacks and collects each context element into
 * a map keyed by its id. A contexts element creates the map, and a context element starts a new
 * builder from its id and title attributes. Nested topic elements add href/label topics to that
 * builder, and a description element's text becomes its description. The builder is built and
 * stored when its context element closes, and getContexts then returns the map.
 */
package com.landavex.sonargraph.standalone.documentation.ui.help;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class HelpContextFileReader extends DefaultHandler
{
    private static final String CONTEXTS_ELEMENT = "contexts";
    private static final String CONTEXT_ELEMENT = "context";
    private static final String DESCRIPTION_ELEMENT = "description";
    private static final String TOPIC_ELEMENT = "topic";
    private static final String ID_ATTRIBUTE = "id";
    private static final String TITLE_ATTRIBUTE = "title";
    private static final String HREF_ATTRIBUTE = "href";
    private static final String LABEL_ATTRIBUTE = "label";

    private Map<String, HelpContext> m_contextMap;
    private HelpContext.HelpContextBuilder m_currentBuilder;
    private StringBuilder m_currentValue;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // The text buffer is reset at every start tag, so a description's value holds only the
        // characters after its own opening tag, including surrounding whitespace, which is not
        // trimmed.
        m_currentValue = new StringBuilder();
        switch (qName)
        {
            case CONTEXT_ELEMENT:
                m_currentBuilder = new HelpContext.HelpContextBuilder();
                String id = attributes.getValue(ID_ATTRIBUTE);
                assert id != null && id.length() > 0 : "'" + ID_ATTRIBUTE + "' must not be empty";
                m_currentBuilder.setId(id.trim());
                String title = attributes.getValue(TITLE_ATTRIBUTE);
                assert title != null && title.length() > 0 : "'" + TITLE_ATTRIBUTE + "' must not be empty";
                m_currentBuilder.setTitle(title.trim());
                break;
            // Topics must sit inside a context element, since they are added to the builder that
            // context started.
            case TOPIC_ELEMENT:
                String href = attributes.getValue(HREF_ATTRIBUTE);

                assert href != null && href.length() > 0 : "'" + HREF_ATTRIBUTE + "' must not be empty";

                String label = attributes.getValue(LABEL_ATTRIBUTE);
                assert label != null && label.length() > 0 : "'" + LABEL_ATTRIBUTE + "' must not be empty";
                HelpTopic topic = new HelpTopic(href.trim(), label.trim());
                m_currentBuilder.addTopic(topic);
                break;
            case CONTEXTS_ELEMENT:
                m_contextMap = new HashMap<>();
                break;
            default:
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        m_currentValue.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        switch (qName)
        {
            case CONTEXT_ELEMENT:
                HelpContext context = m_currentBuilder.build();
                // A later context with the same id replaces the earlier one in the map.
                m_contextMap.put(context.getId(), context);
                m_currentBuilder = null;
                break;
            case DESCRIPTION_ELEMENT:
                m_currentBuilder.setDescription(m_currentValue.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Returns null if the document had no contexts element.
     */
    Map<String, HelpContext> getContexts()
    {
        return m_contextMap;
    }
}
