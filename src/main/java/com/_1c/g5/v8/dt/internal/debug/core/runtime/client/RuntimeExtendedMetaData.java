/*
 * Gives each debug model EMF package the XML namespace the runtime debug protocol expects, instead
 * of the one EMF would take from the package itself. Serializers that use this metadata then write
 * and read elements under the protocol's namespaces. Packages not listed fall back to the base
 * class behaviour.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.model.area.AreaPackage;
import com._1c.g5.v8.dt.debug.model.attach.AttachPackage;
import com._1c.g5.v8.dt.debug.model.base.data.DataPackage;
import com._1c.g5.v8.dt.debug.model.breakpoints.BreakpointsPackage;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.ExceptionsPackage;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationsPackage;
import com._1c.g5.v8.dt.debug.model.core.CorePackage;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.CommandsPackage;
import com._1c.g5.v8.dt.debug.model.measure.MeasurePackage;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.ResponsePackage;
import com._1c.g5.v8.dt.debug.model.rte.filter.FilterPackage;
import com._1c.g5.v8.dt.debug.model.rte.info.InfoPackage;
import com._1c.g5.v8.dt.debug.model.virtual.VirtualPackage;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;

/**
 * Forces all Debug models to be in namespaces required by Runtime Debug Protocol. Required <code>nsURI</code> could be
 * found in xml header under model package namespace.
 *
 */
public class RuntimeExtendedMetaData
    extends BasicExtendedMetaData
{

    @Override
    public String getNamespace(EPackage ePackage)
    {
        // The checks test the package interfaces, so any object implementing one of them matches.
        // The first matching check decides the namespace.
        if (ePackage instanceof CorePackage)
            return "http://v8.1c.ru/8.1/data/core"; //$NON-NLS-1$
        if (ePackage instanceof VirtualPackage)
            return "http://v8.1c.ru/8.2/virtual-resource-system"; //$NON-NLS-1$
        if (ePackage instanceof ExceptionsPackage)
            return "http://v8.1c.ru/8.2/bsl"; //$NON-NLS-1$
        if (ePackage instanceof DataPackage)
            return "http://v8.1c.ru/8.3/debugger/debugBaseData"; //$NON-NLS-1$
        if (ePackage instanceof AreaPackage)
            return "http://v8.1c.ru/8.3/debugger/debugArea"; //$NON-NLS-1$
        if (ePackage instanceof AttachPackage)
            return "http://v8.1c.ru/8.3/debugger/debugAutoAttach"; //$NON-NLS-1$
        if (ePackage instanceof BreakpointsPackage)
            return "http://v8.1c.ru/8.3/debugger/debugBreakpoints"; //$NON-NLS-1$
        if (ePackage instanceof CalculationsPackage)
            return "http://v8.1c.ru/8.3/debugger/debugCalculations"; //$NON-NLS-1$
        if (ePackage instanceof CommandsPackage)
            return "http://v8.1c.ru/8.3/debugger/debugDBGUICommands"; //$NON-NLS-1$
        if (ePackage instanceof InfoPackage)
            return "http://v8.1c.ru/8.3/debugger/debugRTEInfo"; //$NON-NLS-1$
        if (ePackage instanceof ResponsePackage)
            return "http://v8.1c.ru/8.3/debugger/debugRDBGRequestResponse"; //$NON-NLS-1$
        if (ePackage instanceof MeasurePackage)
            return "http://v8.1c.ru/8.3/debugger/debugMeasure"; //$NON-NLS-1$
        if (ePackage instanceof FilterPackage)
            return "http://v8.1c.ru/8.3/debugger/debugRTEFilter"; //$NON-NLS-1$
        // Any other package gets the namespace the base class derives from that package's own
        // metadata, so non-debug packages keep their usual serialization.
        return super.getNamespace(ePackage);
    }

}
