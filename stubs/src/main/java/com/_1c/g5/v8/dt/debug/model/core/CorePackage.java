// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.1/data/core.
package com._1c.g5.v8.dt.debug.model.core;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface CorePackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.1/data/core";

    final class Impl
        extends ModelPackageImpl
        implements CorePackage
    {
        public Impl()
        {
            super(eNS_URI);
            cls(GenericException.class, "descr", STRING);
        }
    }
}
