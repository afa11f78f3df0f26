/*
 * Opens Java elements in the Eclipse workbench. selectAndRevealLine opens an element in its Java
 * editor and, when the model element is an issue, selects the issue's line through goToLine.
 * selectAndRevealPackage shows an element in the Package Explorer, opening that view in the active
 * perspective when it is absent. Checked failures are logged or ignored rather than passed to the
 * caller.
 */
package com.landavex.sonargraph.ide.eclipse.e3;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class E3EditorPart
{
    private static final Logger LOGGER = LoggerFactory.getLogger(E3EditorPart.class);

    private E3EditorPart()
    {
    }

    public static void selectAndRevealLine(Element selection, IJavaElement eclipseJavaElement)
    {
        assert eclipseJavaElement != null : "Parameter 'eclipseJavaElement' of method 'selectAndRevealLine' must not be null";

        try
        {
            LOGGER.info("Trying to open {} in Editor", eclipseJavaElement);
            // A null part would be harmless further on, because goToLine's instanceof test rejects
            // it.
            IEditorPart part = JavaUI.openInEditor(eclipseJavaElement);
            // When selection is null or not an issue, the editor opens without moving to a line.
            if (selection instanceof IIssue)
            {
                int lineNumber = ((IIssue) selection).getLineNumber();
                goToLine(part, lineNumber);
            }
        }
        catch (PartInitException | JavaModelException e)
        {
            LOGGER.warn("Could not open {} in Editor", eclipseJavaElement);
        }
    }

    public static void selectAndRevealPackage(IJavaElement eclipseJavaElement)
    {
        assert eclipseJavaElement != null : "Parameter 'eclipseJavaElement' of method 'selectAndRevealPackage' must not be null";

        // Prefers an explorer already present in the active perspective and opens one only when
        // none exists. If that also yields null, the reveal is skipped with a warning.
        PackageExplorerPart part = PackageExplorerPart.getFromActivePerspective();
        if (part == null)
        {
            part = PackageExplorerPart.openInActivePerspective();
        }

        if (part != null)
        {
            part.selectAndReveal(eclipseJavaElement);
        }
        else
        {
            LOGGER.warn("Could not open {} in Package View", eclipseJavaElement);
        }
    }

    /**
     * Selects the whole line in a text editor. The method returns silently for non-text editors,
     * line numbers of zero or below, or a missing document provider or document.
     */
    private static void goToLine(IEditorPart editorPart, int lineNumber)
    {
        if (!(editorPart instanceof ITextEditor) || lineNumber <= 0)
        {
            return;
        }
        ITextEditor editor = (ITextEditor) editorPart;
        IDocumentProvider documentProvider = editor.getDocumentProvider();
        if (documentProvider == null)
        {
            return;
        }
        IDocument document = documentProvider.getDocument(editor.getEditorInput());
        if (document != null)
        {
            try
            {
                IRegion lineInfo = document.getLineInformation(lineNumber - 1);
                if (lineInfo != null)
                {
                    editor.selectAndReveal(lineInfo.getOffset(), lineInfo.getLength());
                }
            }
            catch (BadLocationException e)
            {
                // ignore
            }
        }
    }
}
