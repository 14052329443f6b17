// Device stand-in, for the tests only: the EGL calls that libGDX makes when its Android
// activity starts. Robolectric has no GL; the real interface ends in native code.
package javax.microedition.khronos.egl;

/**
 * Declares only four of EGL10's methods, unlike Android's interface.
 */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

    boolean eglTerminate(EGLDisplay display);
}
