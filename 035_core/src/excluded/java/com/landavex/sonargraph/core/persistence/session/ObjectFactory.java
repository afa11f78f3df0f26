package com.landavex.sonargraph.core.persistence.session;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.landavex.sonargraph.core.persistence.session package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * The empty namespace URI makes the root "session" element unqualified. It must stay equal to
     * the namespace in the XmlElementDecl on createSession, or the written element name no longer
     * matches the declared one.
     */
    private final static QName _Session_QNAME = new QName("", "session");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: 
     * com.landavex.sonargraph.core.persistence.session
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdSession }
     * 
     */
    public XsdSession createXsdSession()
    {
        // Every create method returns a bare instance. Lists stay null until first read, and
        // optional attributes report their getter defaults.
        return new XsdSession();
    }

    /**
     * Create an instance of {@link XsdArtifactFilterOperation }
     * 
     */
    public XsdArtifactFilterOperation createXsdArtifactFilterOperation()
    {
        // The abstract bases XsdOperation, XsdTargetParentOperation and
        // XsdArtifactPropertiesOperation have no create method, because they cannot be
        // instantiated.
        return new XsdArtifactFilterOperation();
    }

    /**
     * Create an instance of {@link XsdCreateSingleArtifactOperation }
     * 
     */
    public XsdCreateSingleArtifactOperation createXsdCreateSingleArtifactOperation()
    {
        return new XsdCreateSingleArtifactOperation();
    }

    /**
     * Create an instance of {@link XsdCreateSingleArtifactFromElementsOperation }
     * 
     */
    public XsdCreateSingleArtifactFromElementsOperation createXsdCreateSingleArtifactFromElementsOperation()
    {
        return new XsdCreateSingleArtifactFromElementsOperation();
    }

    /**
     * Create an instance of {@link XsdCreateMultipleArtifactsForElementsOperation }
     * 
     */
    public XsdCreateMultipleArtifactsForElementsOperation createXsdCreateMultipleArtifactsForElementsOperation()
    {
        return new XsdCreateMultipleArtifactsForElementsOperation();
    }

    /**
     * Create an instance of {@link XsdEditSingleArtifactOperation }
     * 
     */
    public XsdEditSingleArtifactOperation createXsdEditSingleArtifactOperation()
    {
        return new XsdEditSingleArtifactOperation();
    }

    /**
     * Create an instance of {@link XsdEditMultipleArtifactsOperation }
     * 
     */
    public XsdEditMultipleArtifactsOperation createXsdEditMultipleArtifactsOperation()
    {
        return new XsdEditMultipleArtifactsOperation();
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
     * Create an instance of {@link XsdDeleteDependencyOperation }
     * 
     */
    public XsdDeleteDependencyOperation createXsdDeleteDependencyOperation()
    {
        return new XsdDeleteDependencyOperation();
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
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdSession }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "session")
    public JAXBElement<XsdSession> createSession(XsdSession value)
    {
        // XsdSession has no XmlRootElement, so JAXB refuses to marshal it bare. Wrap it here to
        // write it as the root element. The null scope marks "session" as a global element
        // declaration.
        return new JAXBElement<XsdSession>(_Session_QNAME, XsdSession.class, null, value);
    }

}
