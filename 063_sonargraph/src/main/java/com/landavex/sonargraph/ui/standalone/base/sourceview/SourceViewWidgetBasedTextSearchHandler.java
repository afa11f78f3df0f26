/*
 * Adapts a source view widget to text search. The widget's source control goes to the base search
 * handler. Selected-text information and the start position for finding come from the widget.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.textsearch.SelectedTextInfo;
import com.landavex.sonargraph.ui.swt.base.textsearch.SourceBasedTextSearchHandler;

public class SourceViewWidgetBasedTextSearchHandler extends SourceBasedTextSearchHandler
{
    public SourceViewWidgetBasedTextSearchHandler(final SourceViewWidget sourceViewWidget, final boolean supportsReplace,
            final String connectedTo)
    {
        super(sourceViewWidget.getSourceWidget(), supportsReplace, connectedTo);

        assert sourceViewWidget != null : "Parameter 'sourceViewWidget' of method 'SourceViewWidgetBasedTextSearchHandler' must not be null";

        m_sourceViewWidget = sourceViewWidget;
    }

    @Override
    protected SelectedTextInfo getSelectedTextInfo()
    {
        return m_sourceViewWidget.getSelectedTextInfo();
    }

    /**
     * Find starts at the current caret offset of the source control. The handler must still be
     * connected.
     */
    @Override
    protected int calculatePositionForFind()
    {
        assert canConnect() : "no longer connected";
        return m_sourceViewWidget.getSourceWidget().getCaretOffset();
    }

    private final SourceViewWidget m_sourceViewWidget;

}
