/*
 * Immutable parameters for evaluating one value path in a debugged runtime, made only through
 * builder(path). The builder collects settings by chained setters and checks the required ones
 * only in build(). The private constructor then copies each builder field. The evaluation page is
 * optional and is exposed as an Optional.
 */
package com._1c.g5.v8.dt.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class RuntimeEvaluationRequest
{
	private final BslValuePath expressionPath;
	private final int stackLevel;
	private final List<ViewInterface> interfaces;
	private final int maxSize;
	private final boolean isMultiLine;
	private final UUID expressionUuid;
	private final UUID evaluationUuid;
	/**
	 * Null unless setEvaluationPage was called; getEvaluationPage wraps it, so callers need no
	 * null check.
	 */
	private final RuntimeEvaluationPage evaluationPage;

	public static RuntimeEvaluationRequestBuilder builder(BslValuePath expressionPath)
	{
		return new RuntimeEvaluationRequestBuilder(expressionPath);
	}

	private RuntimeEvaluationRequest(RuntimeEvaluationRequestBuilder builder)
	{
		this.expressionPath = builder.expressionPath;
		this.stackLevel = builder.stackLevel;
		// The list is stored as the caller passed it, without a copy, and is null if never set.
		this.interfaces = builder.interfaces;
		this.maxSize = builder.maxSize;
		this.isMultiLine = builder.isMultiLine;
		this.expressionUuid = builder.expressionUuid;
		this.evaluationUuid = builder.evaluationUuid;
		this.evaluationPage = builder.evaluationPage;
	}

	public BslValuePath getExpressionPath()
	{
		return expressionPath;
	}

	public int getStackLevel()
	{
		return stackLevel;
	}

	public List<ViewInterface> getInterfaces()
	{
		return interfaces;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public boolean isMultiLine()
	{
		return isMultiLine;
	}

	public UUID getExpressionUuid()
	{
		return expressionUuid;
	}

	public UUID getEvaluationUuid()
	{
		return evaluationUuid;
	}

	public Optional<RuntimeEvaluationPage> getEvaluationPage()
	{
		return Optional.ofNullable(evaluationPage);
	}

	public static final class RuntimeEvaluationRequestBuilder
	{
		private final BslValuePath expressionPath;
		/**
		 * Defaults to 0, which passes the build check; a negative level is rejected in build().
		 */
		private int stackLevel;
		private List<ViewInterface> interfaces;
		/**
		 * Stays 0, and isMultiLine stays false, unless set; build() checks neither.
		 */
		private int maxSize;
		private boolean isMultiLine;
		private UUID expressionUuid;
		private UUID evaluationUuid;
		private RuntimeEvaluationPage evaluationPage;

		private RuntimeEvaluationRequestBuilder(BslValuePath expressionPath)
		{
			// A null path fails here with IllegalArgumentException, before any setter can run.
			Preconditions.checkArgument(expressionPath != null);

			this.expressionPath = expressionPath;
		}

		public RuntimeEvaluationRequestBuilder setStackLevel(int stackLevel)
		{
			this.stackLevel = stackLevel;
			return this;
		}

		public RuntimeEvaluationRequestBuilder setInterfaces(List<ViewInterface> interfaces)
		{
			this.interfaces = interfaces;
			return this;
		}

		public RuntimeEvaluationRequestBuilder setMaxSize(int maxSize)
		{
			this.maxSize = maxSize;
			return this;
		}

		public RuntimeEvaluationRequestBuilder setMultiLine(boolean isMultiLine)
		{
			this.isMultiLine = isMultiLine;
			return this;
		}

		public RuntimeEvaluationRequestBuilder setExpressionUuid(UUID expressionUuid)
		{
			this.expressionUuid = expressionUuid;
			return this;
		}

		public RuntimeEvaluationRequestBuilder setEvaluationUuid(UUID evaluationUuid)
		{
			this.evaluationUuid = evaluationUuid;
			return this;
		}

		/**
		 * Replaces any earlier page; both numbers are stored without range checks.
		 */
		public RuntimeEvaluationRequestBuilder setEvaluationPage(int startIndex, int pageSize)
		{
			this.evaluationPage = new RuntimeEvaluationPage(startIndex, pageSize);
			return this;
		}

		public RuntimeEvaluationRequest build()
		{
			// Only the stack level and the two UUIDs are checked; for example, stackLevel -1 or an
			// unset evaluationUuid throws IllegalArgumentException.
			Preconditions.checkArgument(stackLevel >= 0);
			Preconditions.checkArgument(expressionUuid != null);
			Preconditions.checkArgument(evaluationUuid != null);

			// The builder keeps its values, so each later build() gives a new request from its
			// current settings.
			return new RuntimeEvaluationRequest(this);
		}
	}

	/**
	 * Start index and size of a page of results; the private constructor means only the builder
	 * creates it.
	 */
	public final static class RuntimeEvaluationPage
	{
		private final int startIndex;
		private final int pageSize;

		private RuntimeEvaluationPage(int startIndex, int pageSize)
		{
			this.startIndex = startIndex;
			this.pageSize = pageSize;
		}

		public int getStartIndex()
		{
			return startIndex;
		}

		public int getPageSize()
		{
			return pageSize;
		}
	}
}
