// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugMeasure.
package com._1c.g5.v8.dt.debug.model.measure;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface MeasurePackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugMeasure";

    final class Impl
        extends ModelPackageImpl
        implements MeasurePackage
    {
        public Impl()
        {
            super(eNS_URI);
        }
    }
}
