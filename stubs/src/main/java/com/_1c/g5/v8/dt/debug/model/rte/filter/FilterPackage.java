// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugRTEFilter.
package com._1c.g5.v8.dt.debug.model.rte.filter;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface FilterPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugRTEFilter";

    final class Impl
        extends ModelPackageImpl
        implements FilterPackage
    {
        public Impl()
        {
            super(eNS_URI);
        }
    }
}
