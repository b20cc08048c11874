package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeNode class represents one node in a tree.  Each node may have an arbitrary number of child nodes.
 * 
  */
public class TreeNode<T> 
{
    private T m_node               = null;
    private List<TreeNode<T>> m_nodes = new ArrayList<TreeNode<T>>();  // empty list of nodes

    /**
     * Package-private, so roots are made only inside this package. Other callers grow a tree
     * through addChildNode.
     */
    TreeNode (T t)    { m_node = t; } // Constructor.

    /**
     * Returns the new child so callers can keep adding beneath it. getChildNodes hands out this
     * same live list.
     */
    public TreeNode<T> addChildNode (T t)
    {
        TreeNode<T> node = new TreeNode<T>(t);
        m_nodes.add(node);            // add node to list
        return node;
    }

    public boolean hasChildren()    { return (m_nodes.size() > 0);}

    public T getNode()              { return m_node;  }

    public List<TreeNode<T>> getChildNodes() { return m_nodes; }    

}
