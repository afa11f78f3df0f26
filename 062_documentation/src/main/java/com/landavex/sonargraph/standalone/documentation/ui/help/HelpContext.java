/*
 * Holds one help context: an id, a title, a description and an optional list of topics, all fixed
 * once the object is built. The nested builder collects the values through its setters and
 * addTopic in any order, then build hands them to the private constructor. The constructor asserts
 * that id and title are non-empty and description is non-null.
 */
package com.landavex.sonargraph.standalone.documentation.ui.help;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HelpContext
{
    private final String m_id;
    private final String m_description;
    private final List<HelpTopic> m_topics;
    private final String m_title;

    /**
     * topics may be null here, which happens when the builder never received a topic; getTopics
     * turns that case into an empty list.
     */
    private HelpContext(String id, String title, String description, List<HelpTopic> topics)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'HelpContext' must not be empty";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'HelpContext' must not be empty";
        assert description != null : "Parameter 'description' of method 'HelpContext' must not be null";

        m_id = id;
        m_title = title;
        m_description = description;
        m_topics = topics;
    }

    public String getId()
    {
        return m_id;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getDescription()
    {
        return m_description;
    }

    /**
     * Returns a read-only view, so callers cannot change the topics. The list belongs to the
     * builder and is not copied, so topics added to the same builder after build also show up
     * here.
     */
    public List<HelpTopic> getTopics()
    {
        if (m_topics == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_topics);
    }

    @Override
    public String toString()
    {
        return "Id: " + getId() + ", title: " + getTitle();
    }

    public static class HelpContextBuilder
    {
        private String m_id;
        private String m_description;
        private String m_title;
        private List<HelpTopic> m_topics;

        public void setId(String id)
        {
            assert id != null && id.length() > 0 : "Parameter 'id' of method 'setId' must not be empty";
            m_id = id;
        }

        public void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        public void addTopic(HelpTopic topic)
        {
            assert topic != null : "Parameter 'topic' of method 'addTopic' must not be null";
            if (m_topics == null)
            {
                m_topics = new ArrayList<>();
            }
            m_topics.add(topic);
        }

        public void setTitle(String title)
        {
            assert title != null && title.length() > 0 : "Parameter 'title' of method 'setTitle' must not be empty";
            m_title = title;
        }

        /**
         * Calling build before setDescription passes a null description, which trips the
         * constructor assertion when assertions are enabled.
         */
        public HelpContext build()
        {
            return new HelpContext(m_id, m_title, m_description, m_topics);
        }
    }
}
