package com.landavex.sonargraph.core.persistence.qualitygate;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.landavex.sonargraph.core.persistence.qualitygate package. 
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
     * The root element is unqualified. Documents must use the tag "qualityGate" with no namespace
     * for it to bind to XsdQualityGate.
     */
    private final static QName _QualityGate_QNAME = new QName("", "qualityGate");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.landavex.sonargraph.core.persistence.qualitygate
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link XsdQualityGate }
     * 
     */
    public XsdQualityGate createXsdQualityGate()
    {
        return new XsdQualityGate();
    }

    /**
     * Create an instance of {@link XsdAbstractCondition }
     * 
     */
    public XsdAbstractCondition createXsdAbstractCondition()
    {
        // XsdAbstractCondition is concrete despite its name, so it can be created here. Its parent
        // XsdAbstractFilter is abstract and has no factory method.
        return new XsdAbstractCondition();
    }

    /**
     * Create an instance of {@link XsdThresholdIssueCondition }
     * 
     */
    public XsdThresholdIssueCondition createXsdThresholdIssueCondition()
    {
        return new XsdThresholdIssueCondition();
    }

    /**
     * Create an instance of {@link XsdIssueCondition }
     * 
     */
    public XsdIssueCondition createXsdIssueCondition()
    {
        return new XsdIssueCondition();
    }

    /**
     * Create an instance of {@link XsdExcludeFilter }
     * 
     */
    public XsdExcludeFilter createXsdExcludeFilter()
    {
        return new XsdExcludeFilter();
    }

    /**
     * Create an instance of {@link XsdIssueDiffCondition }
     * 
     */
    public XsdIssueDiffCondition createXsdIssueDiffCondition()
    {
        return new XsdIssueDiffCondition();
    }

    /**
     * Create an instance of {@link XsdThresholdIssueDiffCondition }
     * 
     */
    public XsdThresholdIssueDiffCondition createXsdThresholdIssueDiffCondition()
    {
        return new XsdThresholdIssueDiffCondition();
    }

    /**
     * Create an instance of {@link XsdMetricDiffCondition }
     * 
     */
    public XsdMetricDiffCondition createXsdMetricDiffCondition()
    {
        return new XsdMetricDiffCondition();
    }

    /**
     * Create an instance of {@link XsdCurrentSystemConditions }
     * 
     */
    public XsdCurrentSystemConditions createXsdCurrentSystemConditions()
    {
        return new XsdCurrentSystemConditions();
    }

    /**
     * Create an instance of {@link XsdDiffAgainstBaselineConditions }
     * 
     */
    public XsdDiffAgainstBaselineConditions createXsdDiffAgainstBaselineConditions()
    {
        return new XsdDiffAgainstBaselineConditions();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XsdQualityGate }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qualityGate")
    public JAXBElement<XsdQualityGate> createQualityGate(XsdQualityGate value)
    {
        // XsdQualityGate has no XmlRootElement, so writing a gate as a document needs this
        // wrapper. The null scope marks a global element declaration.
        return new JAXBElement<XsdQualityGate>(_QualityGate_QNAME, XsdQualityGate.class, null, value);
    }
}
