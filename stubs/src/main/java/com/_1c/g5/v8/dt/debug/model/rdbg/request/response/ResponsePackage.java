// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugRDBGRequestResponse.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface ResponsePackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugRDBGRequestResponse";

    ResponsePackage eINSTANCE = ModelPackageImpl.get(eNS_URI);

    final class Impl
        extends ModelPackageImpl
        implements ResponsePackage
    {
        public Impl()
        {
            super(eNS_URI);
            cls(MiscRDbgGetAPIVerResponse.class, "version", STRING);
            cls(RDBGRequest.class, "infoBaseAlias", STRING, "idOfDebuggerUI", STRING);
            cls(RDBGAttachDebugUIRequest.class, "userName", STRING, "password", BYTES);
            cls(RDBGAttachDebugUIResponse.class, "result", "AttachDebugUIResult");
            cls(RDBGResultResponse.class, "result", BOOLEAN);
            cls(RDBGTargetsRequest.class, "attach", BOOLEAN, "*targetID", "DebugTargetId");
            cls(RDBGTargetRequest.class, "targetID", "DebugTargetId");
            cls(RDBGStepRequest.class, "action", "DebugStepAction");
            cls(RDBGStepResponse.class, "*item", "DbgTargetStateInfo");
            cls(RDBGGetDbgTargetStateResponse.class, "state", "DbgTargetState");
            cls(RDBGSetBreakpointsRequest.class, "*moduleBPInfo", "ModuleBPInfoInternal");
            cls(RDBGSetRunTimeErrorProcessingRequest.class, "stopOnErrors", BOOLEAN, "*strTemplate", STRING);
            cls(RDBGPingDebugUIResponse.class, "*result", "DBGUIExtCmdInfoBase");
            cls(RDBGGetDbgTargetsRequest.class, "debugAreaName", STRING);
            cls(RDBGGetDbgTargetsResponse.class, "*id", "DebugTargetId");
            cls(RDBGGetCallStackResponse.class, "*callStack", "StackItemViewInfoData");
            cls(RDBGEvalExprRequest.class, "timeout", INT, "*expr", "CalculationSourceDataStorage");
            cls(RDBGEvalExprResponse.class, "*result", "CalculationResultBaseData");
            cls(RDBGModifyValueRequest.class, "newValueExpression", STRING, "newValue", "BaseValueInfoData");
            cls(RDBGModifyValueResponse.class, "newValueState", "CalculationResultBaseData", "processed", BOOLEAN,
                "errorDescr", BYTES);
            cls(RDBGSetListOfDebugAreaRequest.class, "*debugAreaInfo", "DebugAreaInfo");
            cls(RDBGGetListOfDebugAreaResponse.class, "*debugAreaInfo", "DebugAreaInfo");
            cls(RDBGSetAutoAttachSettingsRequest.class, "*targetType", "DebugTargetType", "*areaName", STRING);
            cls(RDBGSetMeasureModeRequest.class, "measureModeSeanceID", STRING);
        }
    }
}
