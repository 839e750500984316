// Stand-in for the IDE's applications API (com.e1c.g5.dt.applications): an application a launch runs.
package com.e1c.g5.dt.applications;

public interface IApplication
{
}
