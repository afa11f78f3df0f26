package com.landavex.sonargraph.core.persistence.architecturalview;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    private final static QName _ArchitecturalView_QNAME = new QName("", "architecturalView");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.core.persistence.architecturalview
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdArchitecturalView }
     * 
     */
    public XsdArchitecturalView createXsdArchitecturalView()
    {
        // Each create method returns an empty instance. List properties on these instances are
        // created lazily by their getters.
        return new XsdArchitecturalView();
    }

    /**
     * Create an instance of {@link XsdCreateArtifactOperation }
     * 
     */
    public XsdCreateArtifactOperation createXsdCreateArtifactOperation()
    {
        return new XsdCreateArtifactOperation();
    }

    /**
     * Create an instance of {@link XsdCreateArtifactFromElementsOperation }
     * 
     */
    public XsdCreateArtifactFromElementsOperation createXsdCreateArtifactFromElementsOperation()
    {
        return new XsdCreateArtifactFromElementsOperation();
    }

    /**
     * Create an instance of {@link XsdCreateArtifactsForElementsOperation }
     * 
     */
    public XsdCreateArtifactsForElementsOperation createXsdCreateArtifactsForElementsOperation()
    {
        return new XsdCreateArtifactsForElementsOperation();
    }

    /**
     * Create an instance of {@link XsdEditArtifactOperation }
     * 
     */
    public XsdEditArtifactOperation createXsdEditArtifactOperation()
    {
        return new XsdEditArtifactOperation();
    }

    /**
     * Create an instance of {@link XsdEditArtifactsOperation }
     * 
     */
    public XsdEditArtifactsOperation createXsdEditArtifactsOperation()
    {
        return new XsdEditArtifactsOperation();
    }

    /**
     * Create an instance of {@link XsdCreateAllowedArtifactConnectionOperation }
     * 
     */
    public XsdCreateAllowedArtifactConnectionOperation createXsdCreateAllowedArtifactConnectionOperation()
    {
        return new XsdCreateAllowedArtifactConnectionOperation();
    }

    /**
     * Create an instance of {@link XsdDependency }
     * 
     */
    public XsdDependency createXsdDependency()
    {
        return new XsdDependency();
    }

    /**
     * Create an instance of {@link XsdCreateFindingOperation }
     * 
     */
    public XsdCreateFindingOperation createXsdCreateFindingOperation()
    {
        return new XsdCreateFindingOperation();
    }

    /**
     * Create an instance of {@link XsdDeleteDependenciesOperation }
     * 
     */
    public XsdDeleteDependenciesOperation createXsdDeleteDependenciesOperation()
    {
        return new XsdDeleteDependenciesOperation();
    }

    /**
     * Create an instance of {@link XsdMoveElementsOperation }
     * 
     */
    public XsdMoveElementsOperation createXsdMoveElementsOperation()
    {
        return new XsdMoveElementsOperation();
    }

    /**
     * Create an instance of {@link XsdDeleteElementsOperation }
     * 
     */
    public XsdDeleteElementsOperation createXsdDeleteElementsOperation()
    {
        return new XsdDeleteElementsOperation();
    }

    /**
     * Create an instance of {@link XsdHideElementsOperation }
     * 
     */
    public XsdHideElementsOperation createXsdHideElementsOperation()
    {
        return new XsdHideElementsOperation();
    }

    /**
     * Create an instance of {@link XsdCreateElementOperation }
     * 
     */
    public XsdCreateElementOperation createXsdCreateElementOperation()
    {
        return new XsdCreateElementOperation();
    }

    /**
     * Create an instance of {@link XsdRenameElementOperation }
     * 
     */
    public XsdRenameElementOperation createXsdRenameElementOperation()
    {
        return new XsdRenameElementOperation();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdArchitecturalView }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "architecturalView")
    public JAXBElement<XsdArchitecturalView> createArchitecturalView(XsdArchitecturalView value)
    {
        // XsdArchitecturalView carries no @XmlRootElement, so a view must be wrapped here with the
        // root QName to marshal as <architecturalView>. The null scope marks a global declaration.
        return new JAXBElement<XsdArchitecturalView>(_ArchitecturalView_QNAME, XsdArchitecturalView.class, null, value);
    }

}
