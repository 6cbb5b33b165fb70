// Stand-in for the app host's CoronaRuntimeTask: work that a plug-in queues for the runtime's thread.
package com.ansca.corona;

public interface CoronaRuntimeTask
{
	void executeUsing(CoronaRuntime runtime);
}
