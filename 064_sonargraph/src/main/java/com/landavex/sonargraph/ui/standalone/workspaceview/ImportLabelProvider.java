/*
 * Renders labels for the import candidate tree. Each node supplies its own icon. The text is built
 * as a styled string whose colour and bracketed suffix depend on whether the candidate is already
 * in the workspace. Three stylers share foreground colours from the UI resource manager: normal
 * text, greyed text for candidates already present, and light blue for status annotations.
 * Listener registration and disposal do nothing, because the provider holds no resources of its
 * own and never reports label changes.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;

final class ImportLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
    /**
     * Greys out the names of candidates already in the workspace. The colour is looked up on each
     * styling call rather than cached in the field.
     */
    private final StyledString.Styler m_disabledStyler = new StyledString.Styler()
    {
        @Override
        public void applyStyles(final TextStyle textStyle)
        {
            assert textStyle != null : "Parameter 'textStyle' of method 'applyStyles' must not be null";

            textStyle.foreground = UiResourceManager.getInstance().getDisabledColor();
        }
    };

    /**
     * Normal foreground, used for the names of candidates that can still be added.
     */
    private final StyledString.Styler m_enabledStyler = new StyledString.Styler()
    {
        @Override
        public void applyStyles(final TextStyle textStyle)
        {
            assert textStyle != null : "Parameter 'textStyle' of method 'applyStyles' must not be null";

            textStyle.foreground = UiResourceManager.getInstance().getForegroundColor();
        }
    };

    /**
     * Light-blue foreground for the bracketed status annotations that follow a candidate's name.
     */
    private final StyledString.Styler m_infoStyler = new StyledString.Styler()
    {
        @Override
        public void applyStyles(final TextStyle textStyle)
        {
            assert textStyle != null : "Parameter 'textStyle' of method 'applyStyles' must not be null";

            textStyle.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE);
        }
    };

    public ImportLabelProvider()
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void addListener(final ILabelProviderListener listener)
    {
    }

    /**
     * Returning false means a property change never triggers a relabel on its own; the viewer must
     * refresh the element to update its text.
     */
    @Override
    public boolean isLabelProperty(final Object element, final String property)
    {
        return false;
    }

    @Override
    public void removeListener(final ILabelProviderListener listener)
    {
    }

    @Override
    public Image getImage(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getImage' must not be null";
        assert element instanceof UiTreeNode : "Parameter 'element' of method 'getImage' must be of class 'TreeNode': "
                + element.getClass().getName();

        // The image comes straight from the node. With assertions off, an element that is not a
        // UiTreeNode fails here with a ClassCastException.
        return ((UiTreeNode) element).getImage();
    }

    @Override
    public StyledString getStyledText(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getText' must not be null";
        assert element instanceof UiTreeNode : "Parameter 'element' of method 'getText' must be of class 'TreeNode': "
                + element.getClass().getName();

        final StyledString styledString = new StyledString();
        // The two specific candidate node types are checked before the generic UiTreeNode branch.
        // Any other UiTreeNode falls through to a plain, unstyled name.
        if (element instanceof ImportModuleCandidateUINode)
        {
            final ImportModuleCandidateUINode moduleCandidateNode = (ImportModuleCandidateUINode) element;
            final ImportModuleCandidate moduleCandidate = moduleCandidateNode.getImportCandidate();
            if (!moduleCandidate.isAlreadyInWorkspace())
            {
                styledString.append(moduleCandidateNode.getName(), m_enabledStyler);
                styledString.append(" [Can Be Added]", m_infoStyler);
            }
            else
            {
                styledString.append(moduleCandidateNode.getName(), m_disabledStyler);
            }
        }
        else if (element instanceof ImportRootDirectoryPathCandidateUINode)
        {
            final ImportRootDirectoryPathCandidateUINode rootDirectoryPathCandidateNode = (ImportRootDirectoryPathCandidateUINode) element;
            final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate = rootDirectoryPathCandidateNode.getImportCandidate();
            if (!rootDirectoryPathCandidate.isAlreadyInWorkspace())
            {
                styledString.append(rootDirectoryPathCandidateNode.getName(), m_enabledStyler);
                // The closing bracket is appended separately. An empty root directory then reads,
                // for example, "src [Can Be Added, Empty]", while one with content reads "src [Can
                // Be Added]".
                styledString.append(" [Can Be Added", m_infoStyler);

                if (!rootDirectoryPathCandidate.hasContent())
                {
                    styledString.append(", Empty]", m_infoStyler);
                }
                else
                {
                    styledString.append("]", m_infoStyler);
                }
            }
            else
            {
                styledString.append(rootDirectoryPathCandidateNode.getName(), m_disabledStyler);
            }
        }
        else if (element instanceof UiTreeNode)
        {
            // No styler is passed, so the viewer's default text style applies.
            styledString.append(((UiTreeNode) element).getName());
        }
        // An element that matches no branch yields an empty styled string.
        return styledString;
    }
}
