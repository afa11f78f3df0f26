/*
 * Two independent helpers for XML handling: a case-insensitive attribute lookup over SAX
 * attributes, and xs:dateTime values built from millisecond timestamps, which share one lazily
 * created DatatypeFactory.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.xml.sax.Attributes;

public final class XmlUtility
{
    /**
     * Null until the first call of getDatatypeFactory; after that the same factory serves every
     * timestamp conversion.
     */
    private static DatatypeFactory s_datatypeFactory;

    private XmlUtility()
    {
    }

    /**
     * The value of the attribute whose local or qualified name equals the given name ignoring case,
     * or null.
     */
    public static String getAttributeValueIgnoreCase(final Attributes attributes, final String name)
    {
        assert attributes != null : "Parameter 'attributes' of method 'getAttributeValueIgnoreCase' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getAttributeValueIgnoreCase' must not be empty";
        for (int i = 0; i < attributes.getLength(); i++)
        {
            // Both the local and the qualified name are compared, so a match works whether or not
            // namespace processing filled in local names; the first match in attribute order wins,
            // e.g. "ID" finds "id".
            if (name.equalsIgnoreCase(attributes.getLocalName(i)) || name.equalsIgnoreCase(attributes.getQName(i)))
            {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create only one factory; if creation fails the
     * field stays null and the next call tries again.
     */
    private static synchronized DatatypeFactory getDatatypeFactory()
    {
        if (s_datatypeFactory == null)
        {
            try
            {
                s_datatypeFactory = DatatypeFactory.newInstance();
            }
            catch (final DatatypeConfigurationException e)
            {
                throw new IllegalStateException("No XML datatype factory available", e);
            }
        }
        return s_datatypeFactory;
    }

    /**
     * The current time as an xs:dateTime value.
     */
    public static XMLGregorianCalendar createDateTimeObject()
    {
        return createDateTimeObject(System.currentTimeMillis());
    }

    public static XMLGregorianCalendar createDateTimeObject(final long timeInMillis)
    {
        // GregorianCalendar uses the default time zone, so the resulting value carries the JVM's
        // default zone offset.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return getDatatypeFactory().newXMLGregorianCalendar(calendar);
    }
}
