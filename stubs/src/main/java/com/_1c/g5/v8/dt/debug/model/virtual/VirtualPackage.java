// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.2/virtual-resource-system.
package com._1c.g5.v8.dt.debug.model.virtual;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface VirtualPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.2/virtual-resource-system";

    final class Impl
        extends ModelPackageImpl
        implements VirtualPackage
    {
        public Impl()
        {
            super(eNS_URI);
        }
    }
}
