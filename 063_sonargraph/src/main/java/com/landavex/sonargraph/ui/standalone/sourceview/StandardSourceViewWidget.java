/*
 * Supplies syntax highlighting for the standalone source view by handing the text to the language
 * provider from the base widget. The provider is called back with this widget, the content and its
 * file type, so it computes the style ranges.
 */
package com.landavex.sonargraph.ui.standalone.sourceview;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.ui.standalone.base.sourceview.LanguageBasedSourceViewWidget;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import org.eclipse.swt.widgets.Composite;

final class StandardSourceViewWidget extends LanguageBasedSourceViewWidget
{

    public StandardSourceViewWidget(final Composite parent, final IWorkbenchView workbenchView)
    {
        super(parent, workbenchView);
    }

    @Override
    protected void calculateStyleRangesForSyntaxHighlighting(final String content, final IFileType fileType)
    {
        assert content != null : "Parameter 'content' of method 'performSyntaxHighlighting' must not be null";

        final ILanguageProvider languageProvider = getLanguageProvider();
        // The widget passes itself so the provider can work on it; fileType is not checked here
        // and goes to the provider as given.
        languageProvider.accept(this, content, fileType);
    }
}
