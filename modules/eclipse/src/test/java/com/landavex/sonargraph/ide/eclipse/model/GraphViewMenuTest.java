/*
 * Parses fragment.e4xmi from the classpath with DOM and finds the part descriptor whose
 * contributionURI ends with GraphView's class name. For each view-option item id that
 * DrawableSlaveView's getters return for a GraphView, the test requires a matching child in that
 * descriptor's first menu. It also requires a commands:Handler element on the same command whose
 * class can be loaded. A getter returning null is skipped.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.graph.GraphView;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The IDE's Graph view looks up its view options in the first menu of its part descriptor (DrawableSlaveView); the
 * model fragment must hold them, each with a command that a handler of the fragment serves.
 */
public class GraphViewMenuTest
{
    /**
     * getElementsByTagName searches all descendants in document order, not only direct children,
     * and the cast assumes every match is an element.
     */
    private static List<Element> elements(final Element parent, final String tag)
    {
        final List<Element> result = new ArrayList<>();
        final NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    @Test
    public void graphViewMenuItemsAreInTheFragment() throws Exception
    {
        final Document fragment;
        try (InputStream in = GraphViewMenuTest.class.getResourceAsStream("/fragment.e4xmi"))
        {
            fragment = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }

        Element graphDescriptor = null;
        for (final Element next : elements(fragment.getDocumentElement(), "elements"))
        {
            // If several descriptors match, the last one found is used.
            if (next.getAttribute("contributionURI").endsWith("/" + GraphView.class.getName()))
            {
                graphDescriptor = next;
            }
        }
        Assert.assertNotNull("Graph part descriptor", graphDescriptor);
        final List<Element> menus = elements(graphDescriptor, "menus");
        Assert.assertFalse("Graph view menu", menus.isEmpty());

        final GraphView view = new GraphView();
        for (final String getter : new String[] { "getHighlightOriginalSelectionHandledItemId", "getAutozoomHandledItemId",
                "getShowOnlyDependenciesOfSelectedNodesHandledItemId", "getShowOnlyViolationsHandledItemId", "getHideSelfArcsHandledItemId" })
        {
            // getDeclaredMethod finds the getter on DrawableSlaveView whatever its access, and
            // setAccessible allows calling it from here.
            final Method method = DrawableSlaveView.class.getDeclaredMethod(getter);
            method.setAccessible(true);
            // The call goes through dynamic dispatch, so an override in GraphView decides the id.
            final String itemId = (String) method.invoke(view);
            if (itemId == null)
            {
                continue;
            }
            Element item = null;
            // Only the first menu's descendants are searched. An item placed in a later menu would
            // fail the assertion below.
            for (final Element next : elements(menus.get(0), "children"))
            {
                if (itemId.equals(next.getAttribute("elementId")))
                {
                    item = next;
                }
            }
            Assert.assertNotNull("Menu item " + itemId, item);

            String handlerClass = null;
            for (final Element next : elements(fragment.getDocumentElement(), "elements"))
            {
                // A handler matches when its command attribute equals the item's command attribute
                // exactly.
                if ("commands:Handler".equals(next.getAttribute("xsi:type")) && item.getAttribute("command").equals(next.getAttribute("command")))
                {
                    final String uri = next.getAttribute("contributionURI");
                    // The class name is the text after the last '/', so "x/y/com.a.H" yields
                    // "com.a.H".
                    handlerClass = uri.substring(uri.lastIndexOf('/') + 1);
                }
            }
            Assert.assertNotNull("Handler of " + itemId, handlerClass);
            // Class.forName throws if the handler class is not on the classpath, which fails the
            // test.
            Class.forName(handlerClass);
        }
    }
}
