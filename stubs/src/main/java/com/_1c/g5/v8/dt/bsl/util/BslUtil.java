// Stand-in for the IDE's BslUtil (com._1c.g5.v8.dt.bsl.util): sets a module's derived type and owner.
package com._1c.g5.v8.dt.bsl.util;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.model.resource.owner.IBslOwnerComputerService;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

public final class BslUtil
{
    /**
     * Sets the module type from the module's URI (a proxy's is enough): {@code ObjectModule.bsl},
     * {@code ManagerModule.bsl}, or {@code Module.bsl} of a common module or a form. The stand-in reads the file
     * path itself, so the converter is not needed.
     */
    public static void setModuleType(Module module, IQualifiedNameFilePathConverter converter)
    {
        URI uri = EcoreUtil.getURI(module).trimFragment();
        String types = uri.segmentCount() < 3 ? "" : uri.segment(uri.segmentCount() - 3);
        switch (uri.lastSegment())
        {
        case "ObjectModule.bsl":
            module.setModuleType(ModuleType.OBJECT_MODULE);
            break;
        case "ManagerModule.bsl":
            module.setModuleType(ModuleType.MANAGER_MODULE);
            break;
        case "Module.bsl":
            module.setModuleType("CommonModules".equals(types) ? ModuleType.COMMON_MODULE : ModuleType.FORM_MODULE);
            break;
        default:
            break;
        }
    }

    /** Sets the owner computed by the service from the module's URI, without resolving a proxy module. */
    public static void setModuleOwner(Module module, IBslOwnerComputerService service)
    {
        module.setOwner(service.computeOwner(EcoreUtil.getURI(module)));
    }

    private BslUtil()
    {
    }
}
