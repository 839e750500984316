// Stand-in for the IDE's CustomNodeModelUtils (com._1c.g5.v8.dt.lcore.nodemodel.util): node model helpers.
package com._1c.g5.v8.dt.lcore.nodemodel.util;

import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

public final class CustomNodeModelUtils
{
    /** The leaf (hidden or not) at {@code offset} under {@code node}; at the end of the text, the last leaf. */
    public static ILeafNode findLeafNodeAtOffset(INode node, int offset)
    {
        ILeafNode leaf = NodeModelUtils.findLeafNodeAtOffset(node, offset);
        return leaf == null && offset > 0 ? NodeModelUtils.findLeafNodeAtOffset(node, offset - 1) : leaf;
    }

    private CustomNodeModelUtils()
    {
    }
}
