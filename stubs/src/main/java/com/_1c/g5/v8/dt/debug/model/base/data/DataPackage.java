// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugBaseData.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * Declares only eNS_URI, while an EMF-generated package interface also declares eNAME, eNS_PREFIX
 * and eINSTANCE.
 */
public interface DataPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugBaseData";

    final class Impl
        extends ModelPackageImpl
        implements DataPackage
    {
        public Impl()
        {
            super(eNS_URI);
            enm(AttachDebugUIResult.class);
            enm(BSLModuleType.class);
            enm(DbgTargetState.class);
            enm(DebugTargetType.class);
            enm(DebugStepAction.class);
            cls(DebugTargetId.class, "id", STRING, "targetType", "DebugTargetType", "seanceId", STRING, "seanceNo",
                DECIMAL, "userName", STRING);
            cls(BSLModuleIdInternal.class, "type", "BSLModuleType", "objectID", STRING, "propertyID", STRING,
                "extensionName", STRING, "url", STRING);
            cls(StackItemViewInfoData.class, "moduleID", "BSLModuleIdInternal", "lineNo", DECIMAL, "presentation",
                BYTES);
            cls(DbgTargetStateInfo.class, "targetID", "DebugTargetId");
        }
    }
}
