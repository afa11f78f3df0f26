package com.landavex.sonargraph.core.persistence.script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xsdScript complex type.
 *
 * <pre>
 * &lt;complexType name="xsdScript">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameterDefinitions" type="{}xsdParameterDefinitions"/>
 *         &lt;element name="languages" type="{}xsdLanguages"/>
 *         &lt;element name="runConfigurations" type="{}xsdRunConfigurations" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="timeout" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdScript", propOrder = { "description", "source", "parameterDefinitions", "languages", "runConfigurations" })
public class XsdScript
{
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected XsdParameterDefinitions parameterDefinitions;
    @XmlElement(required = true)
    protected XsdLanguages languages;
    protected XsdRunConfigurations runConfigurations;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "timeout")
    protected Integer timeout;

    public XsdScript()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String value)
    {
        this.source = value;
    }

    public XsdParameterDefinitions getParameterDefinitions()
    {
        return parameterDefinitions;
    }

    public void setParameterDefinitions(XsdParameterDefinitions value)
    {
        this.parameterDefinitions = value;
    }

    public XsdLanguages getLanguages()
    {
        return languages;
    }

    public void setLanguages(XsdLanguages value)
    {
        this.languages = value;
    }

    public XsdRunConfigurations getRunConfigurations()
    {
        return runConfigurations;
    }

    public void setRunConfigurations(XsdRunConfigurations value)
    {
        this.runConfigurations = value;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public Integer getTimeout()
    {
        return timeout;
    }

    public void setTimeout(Integer value)
    {
        this.timeout = value;
    }
}
