/*
 * Immutable pair of a help HTML link, possibly carrying a "#" anchor, and its display text.
 * HelpRegistry shows the text as a clickable link and resolves the link to a local file URL.
 */
package com.landavex.sonargraph.standalone.documentation.ui.help;

public final class HelpTopic
{
    private final String m_link;
    private final String m_description;

    HelpTopic(String link, String description)
    {
        assert link != null && link.length() > 0 : "Parameter 'link' of method 'HelpTopic' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'HelpTopic' must not be empty";

        m_link = link;
        m_description = description;
    }

    public String getLink()
    {
        return m_link;
    }

    public String getDescription()
    {
        return m_description;
    }
}
