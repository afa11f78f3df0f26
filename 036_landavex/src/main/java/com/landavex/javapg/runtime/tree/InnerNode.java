/*
 * Holds the ordered children of a tree node and lets callers add, look up, visit, replace, clone
 * and dump them. Children can be added one at a time or flattened from nested Lists or Object
 * arrays, and entries that are not nodes are skipped. Lookups match on node name, and visiting
 * hands each child to a Visitor through accept. A node without its own position borrows one from
 * its first or last child that has one and stores it as an attribute. The child list stays null
 * until a method that needs it creates it, so the read paths check for null first.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tree node with ordered children. The child list is created on first add or first call to
 * getChildren(), so until then m_Children stays null.
 */
public abstract class InnerNode extends Node implements Iterable<Node>
{
   /**
    * Null until first needed; size, getChild and the visit methods treat null as no children,
    * while getChildAt throws and replaceNode asserts.
    */
   ArrayList<Node> m_Children = null;
   
   public InnerNode(InnerNode parent)
   {
      super(parent);
   }
   
   public void addChild(Node child)
   {
      if (m_Children == null)
      {
         m_Children = new ArrayList<Node>(4);
      }
      
      m_Children.add(child);
   }
   
   /**
    * Nested lists are flattened recursively in order, and elements that are neither List nor Node,
    * null included, are dropped; for example [a, [b, c], "x"] adds a, b and c.
    */
   @SuppressWarnings({"rawtypes", "unchecked"})
   public void addChildren(List<Object> children)
   {
      assert children != null : "Parameter 'children' of method 'addChildren' must not be null";
      
      if (m_Children == null)
      {
         // Sized for the outer list only; elements from nested lists grow it further.
         m_Children = new ArrayList<Node>(children.size());
      }
      
      for (Object child : children)
      {
         if (child instanceof List)
         {
            addChildren((List)child);
         }
         else if (child instanceof Node)
         {
            addChild((Node)child);            
         }
      }
   }
   
   /**
    * The Node check comes first and nested arrays recurse, so { a, { b } } adds a then b; any
    * other element is ignored.
    */
   public void addChildren(Object[] children)
   {
      assert children != null : "Parameter 'children' of method 'addChildren' must not be null";
      
      if (m_Children == null)
      {
         m_Children = new ArrayList<Node>(children.length);
      }
      
      for (int i = 0; i < children.length; i++)
      {
         Object child = children[i];
         if (child instanceof Node)
         {
            addChild((Node)child);
         }
         else if (child instanceof Object[])
         {
            addChildren((Object[]) child);
         }
      }
   }
      
   public int size()
   {
      return (m_Children == null) ? 0 : m_Children.size();
   }
   
   public Node getChildAt(int i)
   {
      if (m_Children == null)
      {
         // With no list every index is invalid; once the list exists, a bad index makes
         // ArrayList.get throw IndexOutOfBoundsException instead.
         throw new IllegalArgumentException();
      }
      
      return m_Children.get(i);
   }
   
   /**
    * occurence is zero-based among children with this name: for children named A, B, A, the call
    * ("A", 1) passes the first A, drops occurence to 0 and returns the third child. It returns
    * null when there are fewer matches.
    */
   public Node getChild(String name, int occurence)
   {
      if (m_Children == null)
      {
         return null;
      }
      
      int index = 0;      
      int size = m_Children.size();
      
      while (index < size)
      {
         Node node = m_Children.get(index++);
         if (node.getNodeName().equals(name))
         {
            if (occurence == 0)
            {
               return node;
            }
            
            occurence--;
         }
      }
      
      return null;
   }

   public List<Node> getChildren(String name)
   {
      // getChildren creates the list if needed, so a childless node gives an empty result rather
      // than failing.
      return getChildren().stream().filter(n -> n.getNodeName().equals(name)).collect(Collectors.toList());
   }

   public Node getChild(String name)
   {
      return getChild(name, 0);
   }
   
   @Override
   public Object getAttribute(String key)
   {
      return super.getAttribute(key);
   }
   
   public Object getAttribute(String nodeName, String attrName)
   {
      // Only the first child with that name is consulted; null if there is none.
      Node node = getChild(nodeName);
      if (node == null)
      {
         return null;
      }
      
      return node.getAttribute(attrName);
   }
   
   /**
    * Returns the live list, not a copy, so changes made by the caller change this node's children.
    */
   public List<Node> getChildren()
   {
      if (m_Children == null)
      {
         m_Children = new ArrayList<Node>(4);
      }
      
      return m_Children; 
   }
   
   /**
    * Nodes in ignore are matched by identity. The parent is pushed and popped only when a child
    * list exists.
    */
   public void visitChildren(Visitor v, Node ... ignore)
   {
      if (m_Children == null)
      {
         return;
      }
      
      // Only this overload brackets the children with pushParent and popParent; the name-based
      // visit methods below do not.
      v.pushParent(this);
      
      if (ignore.length == 0)
      {
         for (Iterator<Node> iterator = m_Children.iterator(); iterator.hasNext();)
         {
            Node node = iterator.next();
            node.accept(v);
         }
      }
      else
      {
         // The labelled continue skips a child as soon as it is the same object as any ignore
         // entry.
         NEXT:         
         for (Iterator<Node> iterator = m_Children.iterator(); iterator.hasNext();)
         {
            Node node = iterator.next();

            for (Node nextToIgnore : ignore)
            {
               if (nextToIgnore == node)
               {
                  continue NEXT;
               }
            }
            
            node.accept(v);
         }
      }
      
      v.popParent();
   }

   public void visitChildren(Visitor v, String nodeName)
   {
      if (m_Children == null)
      {
         return;
      }

      for (Iterator<Node> iterator = m_Children.iterator(); iterator.hasNext();)
      {
         Node node = iterator.next();
         if (node.getNodeName().equals(nodeName))
         {
            node.accept(v);
         } 
      }
   }

   public void visitChildrenExcept(Visitor v, String nodeName)
   {
      if (m_Children == null)
      {
         return;
      }
      
      for (Iterator<Node> iterator = m_Children.iterator(); iterator.hasNext();)
      {
         Node node = iterator.next();
         if (!node.getNodeName().equals(nodeName))
         {
            node.accept(v);
         }
      }
   }
   
   @Override
   public Iterator<Node> iterator()
   {
      return getChildren().iterator();
   }
   
   public void replaceNode(Node oldNode, Node newNode)
   {
      assert m_Children != null;
      
      // indexOf matches by equals and gives -1 when oldNode is absent, which makes set throw
      // IndexOutOfBoundsException.
      int pos = m_Children.indexOf(oldNode);
      m_Children.set(pos, newNode);
   }
   
   @Override
   public Position getPosition()
   {
      // When this node has no position of its own, the children are scanned front to back for the
      // first one that has one, and the result is stored under "$position"; with no children, null
      // is returned.
      Position result = super.getPosition();

      if (result == null)
      {      
         int sz = this.size();
         if (sz > 0)
         {
            int i = 0;
            do
            {
               result = m_Children.get(i++).getPosition();
            }
            while (result == null && i < sz);
            
            if (result != null)
            {
               setAttribute("$position", result);
            }
            
            return result;
         }
      }
      
      return result;
   }

   @Override
   public Position getEndPosition()
   {
      Position result = super.getEndPosition();
         
      if (result == null)
      {      
         int sz = this.size();
         if (sz > 0)
         {
            // The end position is searched from the last child backwards, mirroring getPosition,
            // and stored under "$end".
            int i = sz;            
            do
            {
               result = m_Children.get(--i).getEndPosition();
            }
            while (result == null && i > 0);
            
            if (result != null)
            {
               setAttribute("$end", result);
            }
            
            return result;
         }
      }
      
      return result;
   }
   
   @Override
   public InnerNode clone() throws CloneNotSupportedException
   {
      // super.clone leaves the copy sharing this node's list, so a new list of cloned children
      // replaces it and the two trees share no child nodes.
      InnerNode result = (InnerNode)super.clone();
      
      if (m_Children != null)
      {
         result.m_Children = new ArrayList<>(m_Children.size());

         for (Node n : m_Children)
         {
            n = n.clone();
            result.addChild(n);
         }
         return result;
      }
      else
      {
         return result;
      }
   }
   
   @Override
   protected void collectTerminals(List<Node> terminals)
   {
      // Terminals are gathered depth first in child order; getChildren creates an empty list for a
      // childless node.
      getChildren().forEach(n -> n.collectTerminals(terminals));
   }
   
   @Override
   public String dump()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("InnerNodeName: " + getNodeName()).append("\n");
      sb.append("Lexeme:   " + getLexeme()).append("\n");
      sb.append("Attributes: " + getAttributes()).append("\n");
      sb.append("Children: ").append("\n");
      // Children's dumps are appended one after another without indentation.
      for (Node node : getChildren())
      {
         sb.append(node.dump());
      }
      return sb.toString();
   }

   /**
    * Shrink node capacity to current size to save memory after creation of node.
    */
   public void fitToSize()
   {
      if (m_Children != null)
      {
         m_Children.trimToSize();
      }
   }
}
