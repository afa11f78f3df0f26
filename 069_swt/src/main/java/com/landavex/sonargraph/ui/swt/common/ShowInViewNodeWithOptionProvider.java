/*
 * A show-in-view node that also carries an option provider alongside its elements. The text is
 * used exactly as passed, without the default 'Show in ... View' wording, and the provider must
 * not be null.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.element.Element;

import java.util.List;

public final class ShowInViewNodeWithOptionProvider extends ShowInViewNode
{
    private final IShowInViewOptionProvider m_showInViewOptionProvider;

    public ShowInViewNodeWithOptionProvider(List<Element> elements, String text, String imageName,
            IShowInViewOptionProvider showInViewOptionProvider)
    {
        super(elements, text, imageName, false);

        assert showInViewOptionProvider != null : "Parameter 'optionProvider' of method 'ShowInViewNodeWithOptionProvider' must not be null";
        m_showInViewOptionProvider = showInViewOptionProvider;
    }

    public IShowInViewOptionProvider getOptionProvider()
    {
        return m_showInViewOptionProvider;
    }
}
