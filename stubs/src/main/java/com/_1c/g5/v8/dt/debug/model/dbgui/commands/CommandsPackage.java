// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugDBGUICommands.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public interface CommandsPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugDBGUICommands";

    final class Impl
        extends ModelPackageImpl
        implements CommandsPackage
    {
        public Impl()
        {
            super(eNS_URI);
            enm(DbguiExtCmds.class);
            cls(DBGUIExtCmdInfoBase.class, "cmdID", "DbguiExtCmds", "targetID", "DebugTargetId");
            cls(DBGUIExtCmdInfoStarted.class);
            cls(DBGUIExtCmdInfoQuit.class);
            cls(DBGUIExtCmdInfoRte.class, "exception", "GenericException", "*callStack", "StackItemViewInfoData");
            cls(DBGUIExtCmdInfoRteBPCondition.class, "errorInfo", "CheckBPCondErrorInfo");
            cls(DBGUIExtCmdInfoCallStackFormed.class, "*callStack", "StackItemViewInfoData", "stopByBP", BOOLEAN);
            cls(DBGUIExtCmdInfoExprEvaluated.class, "evalExprResBaseData", "CalculationResultBaseData");
            cls(DBGUIExtCmdInfoValueModifyResult.class, "newValState", "CalculationResultBaseData", "processed",
                BOOLEAN, "errorStr", BYTES);
            cls(DBGUIExtCmdInfoErrorViewInfo.class, "requestConnection", BOOLEAN, "*addTargetID", "DebugTargetId",
                "*errorInfo", "ErrorViewInfoData");
            cls(DBGUIExtCmdShowMetadataObject.class, "metadataObjectName", STRING);
        }
    }
}
