// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugRTEInfo.
package com._1c.g5.v8.dt.debug.model.rte.info;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface InfoPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugRTEInfo";

    final class Impl
        extends ModelPackageImpl
        implements InfoPackage
    {
        public Impl()
        {
            super(eNS_URI);
            cls(CheckBPCondErrorInfo.class, "moduleID", "BSLModuleIdInternal", "lineNo", DECIMAL, "exception",
                "GenericException");
            cls(ErrorViewInfoData.class, "moduleID", "BSLModuleIdInternal", "lineNo", DECIMAL, "posInLine", DECIMAL,
                "moduleName", STRING, "descr", BYTES, "longPresentation", BYTES);
        }
    }
}
