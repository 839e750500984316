// Stand-in for the IDE's BSL language model: a formal parameter of a method.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

public interface FormalParam
    extends NamedElement
{
}
