/*
 * Decides whether a selection can be shown in a source view. A single selected element is reduced
 * to one showable element: an issue, a parser dependency, a named element or a source file
 * reference with line number. Its source file is then resolved through the language provider of
 * the element's language. A ShowInView node is returned only when a source file is found, with the
 * secondary id derived from the file name. Every other selection yields null.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.ParserLogEntry;
import com.landavex.sonargraph.core.model.path.SourceFileReferenceWithLineNumber;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SourceViewShowInViewSupport extends SupportsShowInView
{

    public SourceViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Returns true only for a non-empty collection whose every dependency has a from-element with
     * a language and a source file, all files being the same instance. For example, two
     * dependencies whose from-elements both map to one FilePath object give true; if the second
     * maps to another file, the result is false. An empty collection, or any element without a
     * language or file, gives false.
     */
    private static boolean fromSameFile(Collection<ParserDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'inSameFile' must not be null";
        FilePath inSource = null;
        if (!dependencies.isEmpty())
        {
            for (ParserDependency nextDependency : dependencies)
            {
                final NamedElement nextFrom = nextDependency.getFrom();
                final Language language = nextFrom.getLanguage();
                if (language == null)
                {
                    return false;
                }

                final ILanguageProvider languageProvider = WorkbenchRegistry.getInstance().getProvider().getLanguageProvider(language);
                assert languageProvider != null : "Parameter 'languageProvider' of method 'getSourceFile' must not be null";
                final FilePath nextSource = languageProvider.getSourceFile(nextFrom);
                if (nextSource != null)
                {
                    if (inSource == null)
                    {
                        inSource = nextSource;
                    }
                    else
                    {
                        if (inSource != nextSource)
                        {
                            return false;
                        }
                    }
                }
                else
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works only on single-element selections, so an empty or multi-element list returns null. The
     * element is unwrapped step by step, and whatever survives must be a parser dependency, issue,
     * named element or source file reference with line number.
     */
    private List<Element> getElementsForShowInView(List<Element> selectedElements)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'getElementsForShowInView' must not be null";

        if (selectedElements.size() == 1)
        {
            Element element = selectedElements.get(0);
            // A source element provider is replaced by its source element, and a provider with no
            // source element makes the whole selection unsuitable.
            if (element instanceof ISourceElementProvider)
            {
                element = ((ISourceElementProvider) element).getSourceElement();
                if (element == null)
                {
                    return null;
                }
            }

            // Issues are returned as they are, before any node or edge unwrapping.
            if (element instanceof Issue)
            {
                return Collections.singletonList(element);
            }

            if (element instanceof INamedElementNode)
            {
                element = ((INamedElementNode) element).getNamedElement();
            }
            else
            {
                if (element instanceof RepresentationEdge<?>)
                {
                    final RepresentationEdge<?> edge = (RepresentationEdge<?>) element;
                    // An edge that cannot expand to component level is narrowed to its first
                    // dependency. Otherwise the edge itself stays and must pass the type checks
                    // below.
                    if (RepresentationUtility.isSuitableToExpandToComponentLevel(edge) == false)
                    {
                        element = edge.getFirstDependency();
                    }
                }
                else
                {
                    if (element instanceof IParserDependenciesProvidingEdge)
                    {
                        final Collection<ParserDependency> parserDependencies = ((IParserDependenciesProvidingEdge) element).getParserDependencies();
                        if (!parserDependencies.isEmpty())
                        {
                            // The first parser dependency is chosen only when it is the only one
                            // or all of them come from one file; otherwise the edge is kept
                            // unchanged.
                            if ((parserDependencies.size() == 1) || fromSameFile(parserDependencies))
                            {
                                element = parserDependencies.iterator().next();
                            }
                        }
                    }
                }
            }

            if (element instanceof ParserDependency)
            {
                return Collections.singletonList(element);
            }

            // Assigned elements are replaced by the element they represent before the final type
            // check.
            if (element instanceof AssignedElement)
            {
                element = ((AssignedElement) element).getRepresentedElement();
            }

            if (element instanceof NamedElement || element instanceof SourceFileReferenceWithLineNumber)
            {
                return Collections.singletonList(element);
            }
        }
        return null;
    }

    /**
     * Requires exactly one element. An issue is first replaced by its affected element. File
     * references and parser log entries carry their file directly, a parser dependency uses its
     * from-element, and named elements go through their language provider. The result is null when
     * there is no language, no provider or an unhandled type.
     */
    public static FilePath getSourceFile(List<Element> elements)
    {
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'getSourceFile' must have exactly one element";
        Element element = elements.get(0);

        if (element instanceof Issue)
        {
            element = ((Issue) element).getAffectedElement();
        }
        if (element instanceof SourceFileReferenceWithLineNumber)
        {
            return ((SourceFileReferenceWithLineNumber) element).getSourceFile();
        }
        if (element instanceof ParserLogEntry)
        {
            return ((ParserLogEntry) element).getSource();
        }
        NamedElement namedElement;
        if (element instanceof ParserDependency)
        {
            namedElement = ((ParserDependency) element).getFrom();
        }
        else if (element instanceof PluginProgrammingElement)
        {
            if (!(element instanceof NamedElement))
            {
                return null;
            }
            // Plugin programming elements have no file of their own, so the nearest named ancestor
            // that is not a plugin programming element is used; none found gives null.
            namedElement = ((NamedElement) element).getFirstParent(NamedElement.class, e -> !(e instanceof PluginProgrammingElement));
            if (namedElement == null)
            {
                return null;
            }
        }
        else if (element instanceof NamedElement)
        {
            namedElement = (NamedElement) element;
        }
        else
        {
            return null;
        }

        final Language language = namedElement.getLanguage();
        if (language != null)
        {
            final ILanguageProvider langProvider = WorkbenchRegistry.getInstance().getProvider().getLanguageProvider(language);
            if (langProvider != null)
            {
                return langProvider.getSourceFile(namedElement);
            }
        }

        return null;
    }

    /**
     * The secondary id for reuse must be null because this support derives its own from the
     * resolved file name. The inherited getSecondaryId receives that name, so showing elements of
     * different files leads to different secondary ids.
     */
    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        if (elementsForShowInView != null)
        {
            FilePath sourceFile = getSourceFile(elementsForShowInView);
            if (sourceFile != null)
            {
                assert elementsForShowInView.size() == 1 : "Only one element expected";
                return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                        getSecondaryId(sourceFile.getName())));
            }
        }
        return null;
    }
}
