package com._1c.g5.v8.dt.debug.core;

import java.util.UUID;

/**
 * Constants of the BSL debug model.
 *
 */
public interface IDebugConstants
{
    /**
     * The empty UUID: the parent of the local variables of a stack frame.
     */
    UUID NULL_UUID = new UUID(0L, 0L);
}
