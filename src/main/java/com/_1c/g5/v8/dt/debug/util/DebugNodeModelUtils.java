package com._1c.g5.v8.dt.debug.util;

import com._1c.g5.v8.dt.bsl.model.BslPackage;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.lcore.nodemodel.util.CustomNodeModelUtils;
import com._1c.g5.v8.dt.mcore.NamedElement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextResource;

/**
 * Node model utils related to debug.
 */
public final class DebugNodeModelUtils
{
	/**
	 * Function gets offset from module resource corresponding to the line number,
	 * returned offset is the first offset matching line.
	 *
	 * @param module source module, not <code>null</code>
	 * @param line line number
	 * @return offset from module resource, corresponding to requested line
	 */
	public static int getModuleResourceOffset(Module module, int line)
	{
		// Stays 0 when the tree has no nodes.
		int result = 0;
		INode rootNode = getRootNode(module);

		for (INode node : rootNode.getAsTreeIterable())
		{
			result = node.getOffset();
			if (node.getStartLine() >= line)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Function gets safe offset from module resource to set breakpoint.
	 *
	 * @param module source module, not <code>null</code>
	 * @param line line number of breakpoint
	 * @return offset from module resource
	 */
	public static int getValidModuleResourceOffset(Module module, int line)
	{
		// On the method header line the breakpoint should be set after the end of the method header
		Method method = getLineMethod(module, line);
		// Only applies when the method's node starts on this very line, that is, the header line.
		if (method != null && NodeModelUtils.findActualNodeFor(method).getStartLine() == line)
		{
			// Method export nodes
			List<INode> nodes = NodeModelUtils.findNodesForFeature(method, BslPackage.Literals.METHOD__EXPORT);
			if (!nodes.isEmpty())
			{
				// Returns the position just after the first Export node.
				INode exportNode = nodes.get(0);
				return exportNode.getOffset() + exportNode.getLength();
			}
			// If method haven't export - only ")" keyword, it's a mark for end of method header
			for (INode node : NodeModelUtils.findActualNodeFor(method).getAsTreeIterable())
			{
				if (node.getGrammarElement() instanceof Keyword && (")").equals(node.getText()))
				{
					return node.getOffset() + node.getLength();
				}
			}
		}

		// Used for non-header lines and for lines outside any method.
		return getModuleResourceOffset(module, line);
	}

	/**
	 * Function gets line from module resource corresponding to the offset,
	 * returned line is the start line of the first node at or after the offset.
	 *
	 * @param module source module, not <code>null</code>
	 * @param offset offset in module resource
	 * @return line from module resource, corresponding to requested offset
	 */
	public static int getModuleResourceLine(Module module, int offset)
	{
		int result = 0;
		INode rootNode = getRootNode(module);

		// Mirrors getModuleResourceOffset: returns the start line of the first node at or after
		// the offset, the last node's line if no node reaches it, and 0 for an empty tree.
		for (INode node : rootNode.getAsTreeIterable())
		{
			result = node.getStartLine();
			if (node.getOffset() >= offset)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Function gets all content of the module resource.
	 *
	 * @param module source module, not <code>null</code>
	 * @return module source
	 */
	public static String getModuleResourceContent(Module module)
	{
		RootNode rootNode = getRootNode(module);
		return rootNode.getCompleteContent();
	}

	/**
	 * Function gets method related to the module line number.
	 *
	 * @param module source module, not <code>null</code>
	 * @param line number
	 * @return Method object of line or <code>null</code> if no method related to this line
	 */
	public static Method getLineMethod(Module module, int line)
	{
		int lineOffset = getModuleResourceOffset(module, line);
		INode rootNode = NodeModelUtils.findActualNodeFor(module);
		INode offsetNode = CustomNodeModelUtils.findLeafNodeAtOffset(rootNode, lineOffset);
		EObject offsetObject = NodeModelUtils.findActualSemanticObjectFor(offsetNode);
		// Returns null when the leaf's semantic object has no enclosing Method.
		return EcoreUtil2.getContainerOfType(offsetObject, Method.class);
	}

	/**
	 * Checks if variable belongs to method.
	 *
	 * @param variable source variable, not <code>null</code>
	 * @param method method to check
	 * @return <code>true</code> if variable belongs to method, <code>false</code> otherwise
	 */
	public static boolean belongToMethod(EObject variable, Method method)
	{
		Method container = EcoreUtil2.getContainerOfType(variable, Method.class);
		// Methods are compared by URI, so different instances of the same method match. A variable
		// outside any method gives false.
		return container != null && EcoreUtil.getURI(container).equals(EcoreUtil.getURI(method));
	}

	/**
	 * Checks if method element is located earlier in the module then line offset.
	 *
	 * @param element method element, not <code>null</code>
	 * @param offset source line offset
	 * @return true - if method element is located earlier in the module then {@code offset}
	 */
	public static boolean isElementBeforeOffset(EObject element, int offset)
	{
		if (NodeModelUtils.findActualNodeFor(element).getOffset() < offset)
			return true;
		return false;
	}

	/**
	 * Builds signature of source method, for example: "calculateSalary()", "calculateSalary(Сотрудник, Дата)".
	 *
	 * @param method source method, not <code>null</code>
	 * @return source method signature
	 */
	public static String getMethodSignature(Method method)
	{
		// Parameters with a null name are dropped. No parameters gives "name()".
		return method.getFormalParams().stream()
				.map(NamedElement::getName)
				.filter(Objects::nonNull)
				.collect(Collectors.joining(", ", method.getName() + "(", ")"));
	}

	private static RootNode getRootNode(final Module module)
	{
		// Assumes the module sits in an XtextResource with a parse result. Otherwise the casts
		// throw.
		return (RootNode) ((XtextResource) module.eResource()).getParseResult().getRootNode();
	}

	private DebugNodeModelUtils()
	{
		// do nothing
	}
}
