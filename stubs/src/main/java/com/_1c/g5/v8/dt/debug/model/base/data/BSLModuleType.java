// Stand-in for the IDE's debug protocol model: the kind of a BSL module (configuration, external object, extension).
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum BSLModuleType
    implements ModelEnum
{
    CONFIG_MODULE, EXT_MD_MODULE, EXTENSION_MODULE
}
