// Stand-in for the IDE's common utilities (com._1c.g5.v8.dt.common): an immutable pair.
package com._1c.g5.v8.dt.common;

public class Pair<F, S>
{
    public final F first;

    public final S second;

    public Pair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }
}
