/*
 * Models a compiled C or C++ source file that holds the latest parsing result and a model service
 * provider. Children, parent, managers and the current model are reached through that provider.
 * Parse success and messages are answered from the stored result, and a missing result counts as
 * not parsed with no messages. The file never reports itself as an include file and reports no
 * sources depending on it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserMessage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParsingResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public final class CppSourceFile extends CppSource
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppSourceFile(CppSourceFile file);
    }

    private ParsingResult m_parsingResult;
    /**
     * Null after the single-argument constructor; the delegating getters throw until
     * setModelServiceProvider is called.
     */
    private IModelServiceProvider m_msp;

    public CppSourceFile(NamedElement parent)
    {
        super(parent);
    }

    public CppSourceFile(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(parent, file);
        m_msp = msp;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        return getChildren(m_msp.getCurrentModel());
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp;
    }

    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public IFileType getFileType()
    {
        // Only an extension registered for C sources gives C_SOURCE, and every other extension,
        // including an unknown one, is reported as CPP_SOURCE.
        if (CPlusPlusFileType.C_SOURCE.hasExtension(getExtension()))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        return CPlusPlusFileType.CPP_SOURCE;
    }

    public boolean hasBeenParsedSuccessfully()
    {
        // False both when no result has been set and when the stored result reports failure.
        if (m_parsingResult != null && m_parsingResult.wasSuccessful())
        {
            return true;
        }

        return false;
    }

    public void setParsingResult(ParsingResult parsingResult)
    {
        // Passing null resets the file to the not-parsed state, with no messages.
        m_parsingResult = parsingResult;
    }

    public List<ParserMessage> getErrorMessages()
    {
        if (m_parsingResult == null)
        {
            return Collections.emptyList();
        }

        // Hands back the result's message list without filtering it.
        return m_parsingResult.getMessages();
    }

    @Override
    public Collection<CppSource> getSourcesdependingOnMe(Predicate<ParserDependency> dependencyFilter)
    {
        // Answers an empty collection whatever filter is passed.
        return Collections.emptyList();
    }

    @Override
    public boolean isIncludeFile()
    {
        return false;
    }

    @Override
    public FilePath getElement()
    {
        return this;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor implementations get the source-file callback, and others go on to CppSource's
        // dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
