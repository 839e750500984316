/*
 * Checks, on the sample project's Orders module, how source lines map to methods, valid breakpoint
 * lines and character offsets, and also cross-reference lookup and method membership of model
 * nodes. The module comes from the plug-in's module locator service, while the text is read from
 * the repository copy of the sample. Offsets computed on that text must match the ones the model
 * reports.
 */
package com._1c.g5.v8.dt.debug.util;

import static com._1c.g5.v8.dt.debug.util.DebugNodeModelUtils.getLineMethod;
import static com._1c.g5.v8.dt.debug.util.DebugNodeModelUtils.getMethodSignature;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;

import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** BSL utilities on the sample module. */
@ExtendWith(EclipseRuntime.class)
class BslUtilitiesTest
{
	@Test
	void module(IProject project) throws Exception
	{
		String path = "src/CommonModules/Orders/Module.bsl";
		Module module = TestSessions.service(IBslModuleLocator.class).getModule(project.getFile(path), true);
		// Expected offsets are computed with indexOf on this text, so they follow the file's
		// characters rather than fixed numbers.
		String text = Files.readString(TestSessions.sample().resolve(path));
		assertEquals("Sum(A, B)", getMethodSignature(getLineMethod(module, 4)));
		assertEquals(4, BreakpointLocationValidator.getValidLocation(module, 4));
		// a blank line before a method goes to the method's header
		assertEquals("Calculate()", getMethodSignature(getLineMethod(module, 7)));
		assertEquals(8, BreakpointLocationValidator.getValidLocation(module, 7));
		// the line after the last method is in none
		assertNull(getLineMethod(module, 32));
		// A line outside every method is still returned unchanged as a breakpoint location.
		assertEquals(32, BreakpointLocationValidator.getValidLocation(module, 32));
		// on a header line the offset is after the header
		assertEquals(text.indexOf("Fail() Export") + 13, DebugNodeModelUtils.getValidModuleResourceOffset(module, 28));
		assertEquals(text.indexOf("Raise"), DebugNodeModelUtils.getValidModuleResourceOffset(module, 30));
		assertEquals(30, DebugNodeModelUtils.getModuleResourceLine(module, text.indexOf("Raise")));
		// Searching the resolved owner for the module gives the reference named module.
		assertEquals("module",
			CrossReferenceFinder.findCrossReference(EcoreUtil.resolve(module.getOwner(), module), module).getName());
		// Searching the module for one of its own methods is expected to throw rather than return
		// null.
		assertThrows(IllegalStateException.class,
			() -> CrossReferenceFinder.findCrossReference(module, module.getMethods().get(0)));
		// a parameter is in its method; what stands outside every method is in none
		Method sum = module.getMethods().get(0);
		// A formal parameter counts as part of its method.
		assertTrue(DebugNodeModelUtils.belongToMethod(sum.getFormalParams().get(0), sum));
		assertFalse(DebugNodeModelUtils.belongToMethod(module, sum));
	}
}
