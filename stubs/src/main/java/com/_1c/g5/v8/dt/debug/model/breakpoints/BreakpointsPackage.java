// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugBreakpoints.
package com._1c.g5.v8.dt.debug.model.breakpoints;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * Declares only eNS_URI, while an EMF-generated package interface also declares eNAME, eNS_PREFIX
 * and eINSTANCE.
 */
public interface BreakpointsPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugBreakpoints";

    final class Impl
        extends ModelPackageImpl
        implements BreakpointsPackage
    {
        public Impl()
        {
            super(eNS_URI);
            cls(BPInfo.class, "line", INT, "condition", STRING);
            cls(ModuleBPInfoInternal.class, "id", "BSLModuleIdInternal", "*bpInfo", "BPInfo");
        }
    }
}
