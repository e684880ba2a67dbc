// Shell standing in for a library internal: core's ActivityRecreator reflection handles.
package recreate;

import android.os.Handler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RecreateReflection {
    public static Class<?> activityClass;
    public static Method performMethod;
    public static Field resumeField;
    public static Field clientField;
    public static Field tokenField;
    public static Field recordField;
    public static Handler handler;
}
