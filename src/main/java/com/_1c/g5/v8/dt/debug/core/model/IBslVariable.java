package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;

import java.util.UUID;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * A named BSL variable of a stack frame or of a parent value.
 *
 */
public interface IBslVariable
    extends IVariable, IRuntimeDebugElement
{
    @Override
    IBslValue getValue();

    @Override
    String getName();

    @Override
    IRuntimeDebugClientTarget getDebugTarget();

    /**
     * @return the UUID of the parent value
     */
    UUID getUuid();

    /**
     * @return the stack frame of the variable
     */
    IBslStackFrame getStackFrame();

    /**
     * Sets a typed value.
     *
     * @param <T> the value type
     * @param value the new value
     * @throws DebugException in case of errors
     */
    <T> void setTypedValue(T value) throws DebugException;

    /**
     * @param <T> the value type
     * @param value the new value
     * @return {@code true} if the value can be set
     * @throws DebugException in case of errors
     */
    <T> boolean verifyTypedValue(T value) throws DebugException;

    /**
     * @return the expression that evaluates the variable, {@code null} if it cannot be evaluated
     */
    String toWatchExpression();

    /**
     * Evaluates the variable value.
     *
     * @throws DebugException in case of errors
     */
    void evaluate() throws DebugException;

    /**
     * @return {@code true} if the value has been evaluated
     */
    boolean isEvaluated();

    /**
     * @return the chain that re-evaluates the variable, may be {@code null}
     */
    IEvaluationChain reevaluate();
}
