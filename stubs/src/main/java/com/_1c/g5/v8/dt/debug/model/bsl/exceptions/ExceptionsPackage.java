// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.2/bsl.
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * Declares only eNS_URI, while an EMF-generated package interface also declares eNAME, eNS_PREFIX
 * and eINSTANCE.
 */
public interface ExceptionsPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.2/bsl";

    final class Impl
        extends ModelPackageImpl
        implements ExceptionsPackage
    {
        public Impl()
        {
            super(eNS_URI);
            cls(CompileError.class, "message", STRING);
            cls(CompileException.class, "*error", "CompileError");
            cls(RuntimeException.class, "message", STRING);
        }
    }
}
