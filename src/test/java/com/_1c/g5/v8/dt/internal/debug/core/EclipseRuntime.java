/*
 * Gives JUnit 5 tests one workspace with the sample project imported, kept in the root extension
 * context's store so that every test class using the extension shares it. beforeAll creates it
 * eagerly, and parameter resolution fetches the same instance and returns the host or the project
 * by declared parameter type. When the root context closes, JUnit closes the stored resource,
 * which closes the host.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.stub.host.IdeHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ExtensionContext.Namespace;
import org.junit.jupiter.api.extension.ExtensionContext.Store.CloseableResource;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolver;

/**
 * JUnit 5 extension: one Eclipse runtime per JVM (fresh area under {@code target/}) with {@code sample/DebugSample}
 * imported, closed at the end of the run. Tests get the {@link IdeHost} or the {@link IProject} as parameters.
 */
public class EclipseRuntime
	implements BeforeAllCallback, ParameterResolver
{
	/**
	 * Keys the store entry so it cannot clash with entries of other extensions.
	 */
	private static final Namespace NAMESPACE = Namespace.create(EclipseRuntime.class);

	@Override
	public void beforeAll(ExtensionContext context)
	{
		runtime(context);
	}

	@Override
	public boolean supportsParameter(ParameterContext parameter, ExtensionContext context)
	{
		Class<?> type = parameter.getParameter().getType();
		return type == IdeHost.class || type == IProject.class;
	}

	@Override
	public Object resolveParameter(ParameterContext parameter, ExtensionContext context)
	{
		Started runtime = runtime(context);
		return parameter.getParameter().getType() == IdeHost.class ? runtime.host : runtime.project;
	}

	private static Started runtime(ExtensionContext context)
	{
		// getOrComputeIfAbsent on the root store creates Started at most once per root context,
		// and each later call from any test class gets that same object.
		return context.getRoot().getStore(NAMESPACE).getOrComputeIfAbsent(Started.class, key -> new Started(),
			Started.class);
	}

	private static final class Started
		implements CloseableResource
	{
		private final IdeHost host;

		private final IProject project;

		private Started()
		{
			try
			{
				// Each run gets a new temporary directory under target, and target is created
				// first if absent, so workspaces of earlier runs are never reused.
				host = new IdeHost(Files.createTempDirectory(Files.createDirectories(Path.of("target")), "eclipse"));
				project = host.importProject(Path.of("sample", "DebugSample"));
			}
			catch (Exception e)
			{
				// The store's factory is a plain Function and cannot throw checked exceptions, so
				// they are wrapped here.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void close() throws Exception
		{
			host.close();
		}
	}
}
