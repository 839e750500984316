// Stand-in for the IDE's applications API (com.e1c.g5.dt.applications.infobases): an application backed by an infobase.
package com.e1c.g5.dt.applications.infobases;

import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com.e1c.g5.dt.applications.IApplication;

public interface IInfobaseApplication
    extends IApplication
{
    InfobaseReference getInfobase();
}
