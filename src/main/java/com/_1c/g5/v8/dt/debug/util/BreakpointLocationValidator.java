package com._1c.g5.v8.dt.debug.util;

import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.lcore.nodemodel.util.CustomNodeModelUtils;

import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * Verifies breakpoint line locations within the module and proposes the closest valid line position.
 * <p>
 * Beware the potential pitfalls of this heuristic:
 * <p>
 * All line positions that do not belong to a method in the module resource will be regarded as
 * valid for the breakpoints.
 */
public final class BreakpointLocationValidator
{
	/**
	 * Determines actual breakpoint location for specified module resource.
	 *
	 * @param module the related {@link Module} resource, not <code>null</code>
	 * @param line source line number in the editor
	 * @return a line number where breakpoint should be set instead of the original position, may be the same
	 */
	public static int getValidLocation(Module module, int line)
	{
		Method method = DebugNodeModelUtils.getLineMethod(module, line);
		if (method != null)
		{
			INode methodNode = NodeModelUtils.findActualNodeFor(method);
			// getLineMethod maps the line to the first node starting on or after it, so a blank or
			// comment line above a method can resolve to that method without lying inside its
			// node.
			boolean locationInsideMethod = methodNode.getStartLine() <= line && methodNode.getEndLine() >= line; 
			if (!locationInsideMethod)
			{
				// A line outside the method's node moves to the line where the method's node
				// begins.
				return DebugNodeModelUtils.getModuleResourceLine(module, NodeModelUtils.getNode(method).getOffset());
			}
			return getValidLocationInsideMethod(module, line);
		}
		return line;
	}

	/**
	 * Searches for a valid line inside a method located in original requested line offset.
	 *
	 * @param module the related {@link Module} resource, not <code>null</code>
	 * @param line source line number in the editor
	 * @return a line number where breakpoint should be set instead of the original position, may be the same
	 */
	public static int getValidLocationInsideMethod(Module module, int line)
	{
		int lineOffset = DebugNodeModelUtils.getModuleResourceOffset(module, line);
		INode rootNode = NodeModelUtils.findActualNodeFor(module);
		// This is the leaf at the first offset found for the line. Its start line can be later
		// than the requested line when that line holds no node.
		INode offsetNode = CustomNodeModelUtils.findLeafNodeAtOffset(rootNode, lineOffset);

		// Returning the line of the leaf node found at the line offset
		return offsetNode.getStartLine();
	}

	private BreakpointLocationValidator()
	{
		// do nothing
	}
}
