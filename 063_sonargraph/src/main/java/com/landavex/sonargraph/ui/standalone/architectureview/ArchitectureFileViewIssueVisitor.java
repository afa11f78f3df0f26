/*
 * Walks an architecture file's element tree and adds one source-view marker for each non-ignored
 * issue. Each marker carries the issue's line, provider name, presentation name and description.
 * Every visit method passes its element to visitArchitectureElementWithIssues, which marks that
 * element's own issues and then recurses through visitChildrenOf. The visitor never clears
 * markers, so ArchitectureFileView.updateMarkers clears them before each walk.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ConnectionScheme;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidget;

public final class ArchitectureFileViewIssueVisitor extends NamedElementVisitor
        implements ArchitectureElement.IVisitor, ConnectionScheme.IVisitor, FilePath.IVisitor
{
    private final SourceViewWidget m_sourceViewWidget;

    public ArchitectureFileViewIssueVisitor(SourceViewWidget sourceViewWidget)
    {
        assert sourceViewWidget != null : "Parameter 'sourceViewWidget' of method 'SourceViewIssueVisitor' must not be null";
        m_sourceViewWidget = sourceViewWidget;
    }

    /**
     * Issues of the given element are marked first, then its children are visited, so a parent's
     * markers are added before those of its descendants.
     */
    public void visitArchitectureElementWithIssues(NamedElement element)
    {
        assert element != null
                && (element instanceof ArchitectureElement || element instanceof ConnectionScheme || element instanceof ArchitectureFile) : "Unexpected class in method 'visitArchitectureElementWithIssues': "
                        + element;
        for (Issue issue : element.getIssues())
        {
            if (issue.isIgnored())
            {
                continue;
            }
            // The image resource name gets "Annotation" appended; an issue image "Warning" would
            // become "WarningAnnotation".
            String imageResourceName = issue.getImageResourceName() + "Annotation";
            String description = issue.getDescription();
            m_sourceViewWidget.addMarker(issue.getLineNumber(), issue.getProvider().getPresentationName(), issue.getPresentationName(false),
                    description, imageResourceName);
        }
        visitChildrenOf(element);
    }

    @Override
    public void visitConnectionScheme(ConnectionScheme element)
    {
        visitArchitectureElementWithIssues(element);
    }

    @Override
    public void visitArchitectureElement(ArchitectureElement element)
    {
        visitArchitectureElementWithIssues(element);
    }

    @Override
    public void visitFilePath(FilePath element)
    {
        visitArchitectureElementWithIssues(element);
    }

    /**
     * Only children that are architecture elements or connection schemes are visited; other child
     * kinds and their subtrees are skipped.
     */
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (NamedElement next : element.getChildren())
        {
            if (next instanceof ArchitectureElement || next instanceof ConnectionScheme)
            {
                next.accept(this);
            }
        }
    }
}
