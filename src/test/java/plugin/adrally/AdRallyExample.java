package plugin.adrally;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the app host's part, under Robolectric. Runs the Lua script named by -Dscript
 * (examples/main.lua by default), then suspends, resumes and exits the runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRallyExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoronaEnvironment.setCoronaActivity(activity);
		CoronaRuntime runtime = new CoronaRuntime();
		String script = System.getProperty("script", "examples/main.lua");
		LuaState L = runtime.getLuaState();
		// The leading @ tells Lua the chunk came from a file, so error messages and tracebacks
		// name the script's path.
		L.load(new String(Files.readAllBytes(Paths.get(script)), "UTF-8"), "@" + script);
		L.call(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		runtime.suspend();
		shadowOf(Looper.getMainLooper()).idle();
		runtime.resume();
		shadowOf(Looper.getMainLooper()).idle();
		runtime.exit();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
