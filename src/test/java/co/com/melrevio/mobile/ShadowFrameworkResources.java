/*
 * Intercepts the Resources(ClassLoader) constructor: a null loader becomes the loader that loaded
 * Resources itself, while any loader that is given passes through unchanged.
 */
package co.com.melrevio.mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.res.Resources;

/**
 * Host fix: Resources made with no class loader (the support library's TintResources, which an
 * AppCompat activity uses) take the system class loader. On a device that loader sees the
 * framework, so the progress spinner's framework drawable loads; here it is the test JVM's own,
 * so such Resources take the framework's loader instead.
 */
@Implements(Resources.class)
public class ShadowFrameworkResources extends ShadowResources {

	@RealObject
	private Resources resources;

	@Implementation
	protected void __constructor__(ClassLoader classLoader) {
		// The real constructor still runs through Shadow.invokeConstructor with only the loader
		// argument swapped, so the object is otherwise built normally.
		Shadow.invokeConstructor(Resources.class, resources,
				ClassParameter.from(ClassLoader.class, classLoader != null ? classLoader : Resources.class.getClassLoader()));
	}
}
