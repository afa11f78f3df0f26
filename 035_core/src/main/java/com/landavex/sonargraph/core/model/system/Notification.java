/*
 * A named model element carrying a message with its severity, its origin (client or model) and a
 * keep flag, all fixed at construction. The message text doubles as the element's short name, so
 * the text is what identifies a notification wherever a name is shown. The presentation kind is
 * the runtime simple class name.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Notification extends NamedElement
{
    public enum Source
    {
        CLIENT, MODEL
    }

    /**
     * Holds the notification text; it is returned as the short name rather than stored as a
     * separate display label.
     */
    private final String m_name;
    private final Severity m_severity;
    private final Source m_source;
    private final boolean m_keep;

    public Notification(final NamedElement parent, final String text, final Severity severity, final Source source, final boolean keep)
    {
        super(parent);

        // The text must be non-empty because it also serves as the element's short name.
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'Notification' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'Notification' must not be null";
        assert source != null : "Parameter 'source' of method 'Notification' must not be null";

        m_name = text;
        m_severity = severity;
        m_source = source;
        m_keep = keep;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public String getText()
    {
        // Delegates to the inherited name instead of reading m_name directly, so the text follows
        // however NamedElement builds its name.
        return getName();
    }

    public Severity getSeverity()
    {
        return m_severity;
    }

    public Source getSource()
    {
        return m_source;
    }

    public boolean keep()
    {
        return m_keep;
    }

    @Override
    public String getPresentationKind()
    {
        return getClass().getSimpleName();
    }
}
